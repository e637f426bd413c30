/*
 * Handles the show-all banner under the download list. A click hides the banner, sets the
 * adapter's showAll flag and refreshes so every row is shown. Its statistics record uses a fixed
 * sub-position. The flag stays set on the adapter, and this class never clears it.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

/**
 * 隐藏视图并显示全部动作
 */
class ShowAllAction extends ExposableClickListener {
    /**
     * 外部类
     */
    final DownloadInfoMultiAdapter adapter;
    /**
     * 视图持有者
     */
    final MoreButtonHolder holder;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     * @param banner 视图持有者
     */
    ShowAllAction(DownloadInfoMultiAdapter adapter, MoreButtonHolder banner) {
        this.adapter = adapter;
        this.holder = banner;
    }

    @Override
    public void onClicked(View view) {
        // GONE, so the banner stops taking layout space.
        this.holder.viewAllLayout.setVisibility(View.GONE);
        this.adapter.showAll = true;
        // The display lists are rebuilt with showAll set before the adapter is notified, otherwise
        // the refresh would show the old subset.
        this.adapter.updateDisplayLists();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public STInfoV2 getStInfo() {
        // No slot id is set here, unlike the resume-all action; only the sub-position marks this
        // banner.
        STInfoV2 st = StPageInfoFactory.build(this.adapter.context, 200);
        st.subPosition = "02_999";
        return st;
    }
}
