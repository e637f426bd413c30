/*
 * Built per card app together with its model. On each download state change, it asks the adapter
 * for a slot id and logs the state's string with action 200.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.DownloadActionListener;
import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.download.model.ClassifyCardModel;

/** Reports a click on a card app's download button under the row's slot id, with the state it had. */
class AppItemClickListener extends DownloadActionListener {
    final SwitchPhoneFinishAdapterV2 adapter;
    final ClassifyCardModel model;

    AppItemClickListener(SwitchPhoneFinishAdapterV2 adapter, ClassifyCardModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onStateChanged(DownloadButton button, AppConst.AppState state) {
        // The group index is shifted by 4; for example, group 0 and item 2 pass buildSlotId(4, 2).
        adapter.logReport(adapter.buildSlotId(model.groupIndex + 4, model.index), String.valueOf(state), 200);
    }
}
