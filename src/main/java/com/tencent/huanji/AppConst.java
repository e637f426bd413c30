/*
 * Holds the shared description objects for dialogs and two app-wide enums. A caller describes a
 * dialog by filling the public fields of a DialogInfo subclass and implementing its abstract
 * callbacks. The one- and two-button kinds add button texts and click callbacks, and the
 * radio-group kind adds choice rows.
 */
package com.tencent.huanji;

import android.view.View;

import java.util.ArrayList;

/**
 * App-wide constants and the dialog descriptions DialogUtils shows. The *Res fields hold the
 * texts themselves.
 */
public class AppConst {

    public static abstract class DialogInfo {
        public String titleRes;
        public String contentRes;
        /**
         * Starts true, unlike the other flags, which start false until set.
         */
        public boolean hasTitle = true;
        public boolean blockCaller;
        public boolean cancelOnTouchOutside;
        public int pageId;
        public View extraMsgView;

        public abstract void onCancell();
    }

    public static abstract class TwoBtnDialogInfo extends DialogInfo {
        public String lBtnTxtRes;
        public String rBtnTxtRes;
        public String rBtnTailTxtRes;
        /**
         * Starts true, so a two-button dialog is cancelable unless a caller clears it.
         */
        public boolean cancelable = true;
        public int rBtnTextColorResId;
        public int rBtnBackgroundResId;

        public abstract void onLeftBtnClick();

        public abstract void onRightBtnClick();
    }

    public static abstract class OneBtnDialogInfo extends DialogInfo {
        public String btnTxtRes;

        public abstract void onBtnClick();
    }

    /**
     * Two-button dialog with a list of single-choice rows; a tapped row's index is passed to
     * onItemSelect, which keeps it in selectedIndex.
     */
    public static abstract class RadioGroupDialogInfo extends TwoBtnDialogInfo {
        public ArrayList<RadioGroupDialogItemInfo> itemInfos;
        /**
         * -1 means no row is chosen yet; onItemSelect stores the given index as it is, without
         * checking it against itemInfos.
         */
        public int selectedIndex = -1;

        public void onItemSelect(int index) {
            selectedIndex = index;
        }
    }

    public static class RadioGroupDialogItemInfo {
        public int index;
        public String itemTitle;
        public String itemDes;
    }

    public enum AppState {
        DOWNLOAD, DOWNLOADING, DOWNLOADED, PAUSED, FAIL, QUEUING, INSTALLED, INSTALLING, UNINSTALLING, UPDATE, ILLEGAL,
        SDKUNSUPPORT
    }

    public enum IdentityType {
        WX, MOBILEQ
    }
}
