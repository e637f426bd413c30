/*
 * Click handler for SelectItemsActivity's send button. It hands the selected items to
 * SwitchPhoneManager and moves on to TransferActivity. In order, it sets the items on the manager,
 * sends the switch list and prepares the transfer. It then detaches the activity's transfer
 * listeners, starts TransferActivity with phone_type_key 2, reports stats and finishes the
 * activity.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发送按钮点击监听器
 *
 */

class SendClickListener extends ExposableClickListener {
    final SelectItemsActivity activity;

    SendClickListener(final SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClicked(View v) {
        HashMap<Integer, Boolean> requireRoot = new HashMap<Integer, Boolean>();
        ArrayList<SwitchItem> items = activity.adapter.getSwitchItems(requireRoot);
        // A null item list stops here, before any manager call, so nothing is sent and the screen
        // stays open.
        if (items == null) {
            return;
        }

        SwitchPhoneManager.getInstance(activity).setItems(items);
        SwitchPhoneManager.getInstance(activity).sendSwitchList();
        SwitchPhoneManager.getInstance(activity).prepareTransfer();
        // The listeners are cleared so this activity, which is about to finish, stops receiving
        // progress and state callbacks.
        activity.transferManager.setProgressListener(null);
        activity.transferManager.setStateListener(null);
        Intent intent = new Intent(activity, TransferActivity.class);
        intent.putExtra("phone_type_key", 2);
        activity.startActivity(intent);
        ActionStatUtils.report("OldPhone_StartSend");

        // Only the first item of type 16 is reported, and the loop breaks after it; a selection
        // without one reports nothing.
        for (SwitchItem item : items) {
            if (item.type != 16) {
                continue;
            }
            STInfoV2 sti = StPageInfoFactory.createInfo(activity, 100);
            sti.slotId = "04_001";
            sti.extraData = String.valueOf(item.count);
            StReporter.report(sti);
            ActionStatUtils.report("OldPhone_SendApkCount", true, new String[]{String.valueOf(item.count)});
            break;
        }
        activity.finish();
        // finish does not end the current method, so this event is still reported after finish is
        // called.
        SelectItemsActivity.reportStEvent(activity, "14", 200, "");
    }
}
