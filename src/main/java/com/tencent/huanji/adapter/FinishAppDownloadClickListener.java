/*
 * Turns a list position into an app index and logs download-button state changes of the recommend
 * finish page under slot prefix "04_".
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.DownloadActionListener;
import com.tencent.huanji.component.DownloadButton;

/** Reports a click on a recommended app's download button under the row's slot id, with the state it had. */
class FinishAppDownloadClickListener extends DownloadActionListener {
    final RMDPhoneFinishAdapterV2 adapter;
    final int position;

    FinishAppDownloadClickListener(RMDPhoneFinishAdapterV2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onStateChanged(DownloadButton button, AppConst.AppState state) {
        // Positions at or after nonAppModelCount are shifted down so apps count from 0. For
        // example, with 3 non-app rows, position 5 reports index 2. Smaller positions pass through
        // unchanged.
        int index = position >= adapter.nonAppModelCount ? position - adapter.nonAppModelCount : position;
        adapter.reportLog(adapter.buildSlotId("04_", index), String.valueOf(state), 200);
    }
}
