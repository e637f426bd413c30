/*
 * Transfer-state listener for SelectItemsActivity that acts only on disconnection; every other
 * ItemStateListener method has an empty body. On disconnect it builds a one-button
 * NewPhoneDisconnectDialogInfo that blocks its caller. It then posts a ShowDialogTask to
 * HandlerUtils' handler, so the dialog is shown when that handler runs the task rather than inside
 * the callback itself.
 */
package com.tencent.huanji.activity;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst.OneBtnDialogInfo;
import com.tencent.huanji.switchphone.ItemStateListener;
import com.tencent.huanji.switchphone.TransferProgress;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.util.ArrayList;
import java.util.HashMap;

class SelectItemsCallback implements ItemStateListener {
    final SelectItemsActivity activity;

    SelectItemsCallback(final SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemStarted(int itemID) {
    }

    @Override
    public void onItemFinished(int itemID, boolean success) {
    }

    @Override
    public void onItemStopped(int itemID,
                  boolean interrupted) {
    }

    @Override
    public void onStatusMessage(String name) {
    }

    @Override
    public void onDisconnected() {
        OneBtnDialogInfo dialog = new NewPhoneDisconnectDialogInfo(this);
        dialog.contentRes = "新机已断开连接";
        dialog.btnTxtRes = activity.getString(R.string.common_dialog_i_know);
        dialog.blockCaller = true;
        // With cancelOnTouchOutside false, a tap outside the dialog does not dismiss the notice;
        // only the button or a cancel does.
        dialog.cancelOnTouchOutside = false;
        HandlerUtils.getHandler().post(new ShowDialogTask(this, dialog));
    }

    @Override
    public void onProgressChanged(TransferProgress progress) {
    }

    @Override
    public void onTrafficChanged(ArrayList<SwitchItem> arrayList,
                  HashMap<Integer, SwitchItem> trafficMap) {
    }

    @Override
    public void onItemsChanged(ArrayList<SwitchItem> arrayList,
                  HashMap<Integer, SwitchItem> excChangedItems) {
    }

    @Override
    public void onTransferStarted() {
    }

    @Override
    public void onTransferFinished() {
    }

    @Override
    public void onRequestDefaultSms() {
    }

    @Override
    public void onCancelled() {
    }
}
