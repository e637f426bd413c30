/*
 * Click handler for one item in the recommendation list, bound to a fixed position. It reads the
 * app model at that position and starts its download through the adapter only when the model
 * exists, has a positive app id and has a non-empty package name.
 */
package com.tencent.huanji.adapter;

import android.text.TextUtils;
import android.view.View;

import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.download.model.SimpleAppModel;

/**
 * 推荐item点击监听器
 */
class RecommendItemClickListener extends ExposableClickListener {
    /**
     * 外部类
     */
    final RecommendAppAdapter adapter;
    /**
     * 列表位置
     */
    final int position;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     * @param position 列表位置
     */
    RecommendItemClickListener(RecommendAppAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClicked(View view) {
        SimpleAppModel sam = this.adapter.appModels.get(this.position);
        if (sam != null && sam.appId > 0 && !TextUtils.isEmpty(sam.packageName)) {
            this.adapter.startDownload(this.adapter.appModels.get(this.position), view, this.position);
        }
    }
}
