/*
 * Click handler that empties the adapter's completed list and deletes the files behind it in the
 * background. It copies the completed entries, then, while holding a lock on completedList, clears
 * both the completed and filtered lists, sets showAll and refreshes the view. The copy is then
 * handed to a DeleteFilesTask on a temporary thread.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.download.DownloadInfoWrapper;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.util.ArrayList;

/**
 * 清空列表动作
 */
class ClearListAction extends ExposableClickListener {
    /**
     * 外部类
     */
    final DownloadInfoMultiAdapter adapter;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     */
    ClearListAction(DownloadInfoMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
        if (this.adapter.completedList.size() > 0) {
            // The copy is taken before clearing because the delete task still needs the entries
            // after both lists are emptied.
            ArrayList<DownloadInfoWrapper> files = new ArrayList<>(this.adapter.completedList);
            synchronized (this.adapter.completedList) {
                this.adapter.completedList.clear();
                this.adapter.filteredCompletedList.clear();
                this.adapter.showAll = true;
                this.adapter.notifyDataSetChanged();
            }
            TemporaryThreadManager.get().start(new DeleteFilesTask(this, files));
        }
    }

    @Override
    public STInfoV2 getStInfo() {
        STInfoV2 st = StPageInfoFactory.build(this.adapter.context, 200);
        st.subPosition = "02_000";
        return st;
    }
}
