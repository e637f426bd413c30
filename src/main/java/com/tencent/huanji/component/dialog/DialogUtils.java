/*
 * Builds and shows the app's modal dialogs: two-button, one-button (centered or bottom-anchored)
 * and radio-list. Every entry point follows the same sequence. It checks that the host activity
 * exists and is not finishing, creates a Dialog with R.style.dialog, installs cancel and button
 * listeners built from the caller's info object, adds the matching custom view as content, sizes
 * and positions the window, and shows the dialog only if the activity is still not finishing.
 * Variants without an Activity argument take the host from AstApp.getCurrentActivity(), and three
 * methods hand their dialog to BaseActivity.setDialog unless blockCaller is set. Five of the six
 * show methods wrap their whole body in a Throwable catch, so a failed dialog is printed rather
 * than thrown.
 */
package com.tencent.huanji.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.activity.BaseActivity;

public class DialogUtils {

    /**
     * A single shared instance; the field is public and not final, so reassigning it changes it
     * for every user at once.
     */
    public static DialogInterface.OnClickListener DISMISS_LISTENER = new DismissClickListener();

    /**
     * Unlike the Activity overload, this one makes the dialog cancelable whatever
     * dialogInfo.cancelable says, and after showing it registers the dialog with a BaseActivity
     * host unless blockCaller is set.
     */
    public static void showTwoBtnDialog(AppConst.TwoBtnDialogInfo dialogInfo) {
        // Uses the activity from AstApp.getCurrentActivity(); nothing is shown when it is absent or finishing.
        Activity outerActivity = AstApp.getCurrentActivity();

        if (outerActivity == null || outerActivity.isFinishing()) {
            return;
        }

        try {
            final Dialog dialog = new Dialog(outerActivity, R.style.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(dialogInfo.cancelOnTouchOutside);
            // Cancel events, from the back key or from outside taps when these are enabled, go to
            // a listener built around dialogInfo.
            dialog.setOnCancelListener(new TwoBtnInfoCancelListener(dialogInfo));

            TwoButtonDialogView containView = new TwoButtonDialogView(outerActivity);
            // TwoButtonDialogView catches its own inflation errors and leaves its child views
            // null, so this must be checked before any setter runs; on failure nothing is shown.
            if (!containView.isInflateSucc()) {
                return;
            }
            containView.setMsg(dialogInfo.contentRes);
            containView.setHasTitle(dialogInfo.hasTitle);
            containView.setTitleAndMsg(dialogInfo.titleRes, dialogInfo.contentRes);
            if (dialogInfo.extraMsgView != null) {
            }

            // The negative listener is attached to the left button and the positive one to the
            // right, matching the order of lBtnTxtRes and rBtnTxtRes in setButton.
            OnClickListener nbtl = new TwoBtnInfoNegativeListener(dialogInfo, dialog);
            OnClickListener pbtl = new TwoBtnInfoPositiveListener(dialogInfo, dialog);

            containView.setButton(dialogInfo.lBtnTxtRes, dialogInfo.rBtnTxtRes, nbtl, pbtl);

            if (dialogInfo.rBtnTextColorResId != 0 && dialogInfo.rBtnBackgroundResId != 0) {
            }
            // The content is added at full width with wrapped height; the final width comes from
            // the window attributes below.
            dialog.addContentView(containView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            dialog.setOwnerActivity(outerActivity);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // Only a NullPointerException from reading or applying the attributes is caught,
                // which leaves the full-width layout set just above.
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.CENTER;
                    // The width is 84.4% of the display width, truncated: a 1080-pixel display
                    // gives (int) 911.52 = 911 pixels.
                    lp.width = (int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.844F);
                    window.setAttributes(lp);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // Rechecked because the activity may have started finishing while the view was built;
            // in that case the dialog is simply never shown.
            if (!outerActivity.isFinishing()) {
                dialog.show();
                // Registration happens only after show() has returned, and only for BaseActivity
                // hosts.
                if (!dialogInfo.blockCaller && (outerActivity instanceof BaseActivity))
                    ((BaseActivity)outerActivity).setDialog(dialog);
            }
        } catch (Throwable e) {
            // Any failure, including one from show(), is printed and the method returns without a
            // dialog.
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the current-activity overload, but cancelability follows
     * dialogInfo.cancelable and the dialog is never registered with the host activity.
     */
    public static void showTwoBtnDialog(Activity activity, AppConst.TwoBtnDialogInfo dialogInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            dialog.setCancelable(dialogInfo.cancelable);
            dialog.setCanceledOnTouchOutside(dialogInfo.cancelOnTouchOutside);
            dialog.setOnCancelListener(new TwoBtnActivityCancelListener(dialogInfo));

            TwoButtonDialogView containView = new TwoButtonDialogView(activity);
            if (!containView.isInflateSucc()) {
                return;
            }
            containView.setMsg(dialogInfo.contentRes);
            containView.setHasTitle(dialogInfo.hasTitle);
            containView.setTitleAndMsg(dialogInfo.titleRes, dialogInfo.contentRes);
            if (dialogInfo.extraMsgView != null) {
            }

            OnClickListener nbtl = new TwoBtnActivityNegativeListener(dialogInfo, dialog);
            OnClickListener pbtl = new TwoBtnActivityPositiveListener(dialogInfo, dialog);

            containView.setButton(dialogInfo.lBtnTxtRes, dialogInfo.rBtnTxtRes, nbtl, pbtl);

            if (dialogInfo.rBtnTextColorResId != 0 && dialogInfo.rBtnBackgroundResId != 0) {
            }
            dialog.addContentView(containView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            dialog.setOwnerActivity(activity);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.CENTER;
                    lp.width = (int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.844F);
                    window.setAttributes(lp);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the AstApp.getCurrentActivity() activity; returns null if it is missing, finishing, or the view fails to
     * inflate.
     */
    public static Dialog createTwoBtnDialog(AppConst.TwoBtnDialogInfo dialogInfo) {
        Activity outerActivity = AstApp.getCurrentActivity();
        // The argument is typed Activity, so this resolves to the Activity overload rather than
        // the Context one, and the Context overload's fallback therefore cannot loop.
        return createTwoBtnDialog(outerActivity, dialogInfo);
    }

    /**
     * A non-Activity context falls back to the AstApp.getCurrentActivity() activity.
     */
    public static Dialog createTwoBtnDialog(Context context, AppConst.TwoBtnDialogInfo dialogInfo) {
        if (context instanceof Activity) {
            return createTwoBtnDialog((Activity)context, dialogInfo);
        }
        return createTwoBtnDialog(dialogInfo);
    }

    /**
     * Builds the dialog without showing it, so the caller must call show(). With no outer catch,
     * any exception except the window NullPointerException reaches the caller. Touch-outside
     * cancellation is left at the Dialog default.
     */
    public static Dialog createTwoBtnDialog(Activity activity, AppConst.TwoBtnDialogInfo dialogInfo) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new TwoBtnCreateCancelListener(dialogInfo));

        TwoButtonDialogView containView = new TwoButtonDialogView(activity);
        if (!containView.isInflateSucc()) {
            // Returns null instead of a half-built dialog when inflation failed.
            return null;
        }
        containView.setMsg(dialogInfo.contentRes);
        containView.setHasTitle(dialogInfo.hasTitle);
        containView.setTitleAndMsg(dialogInfo.titleRes, dialogInfo.contentRes);
        if (dialogInfo.extraMsgView != null) {
        }

        OnClickListener nbtl = new TwoBtnCreateNegativeListener(dialogInfo, dialog);
        OnClickListener pbtl = new TwoBtnCreatePositiveListener(dialogInfo, dialog);

        containView.setButton(dialogInfo.lBtnTxtRes, dialogInfo.rBtnTxtRes, nbtl, pbtl);

        dialog.addContentView(containView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);

        Window window = dialog.getWindow();
        if (window != null) {
            try {
                // Here setLayout sits inside the try, so a NullPointerException from it is caught
                // too.
                window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.844F);
                window.setAttributes(lp);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The dialog is registered with a BaseActivity host before it has ever been shown.
        if (!dialogInfo.blockCaller && (activity instanceof BaseActivity))
            ((BaseActivity)activity).setDialog(dialog);
        return dialog;
    }

    /**
     * Returns the dialog, or null when there is no usable activity, the view cannot be
     * constructed, or show() throws. If the activity starts finishing before the show step, the
     * unshown dialog is still returned. This variant sets no title.
     */
    public static Dialog showOneBtnDialog(AppConst.OneBtnDialogInfo dialogInfo) {
        Activity outerActivity = AstApp.getCurrentActivity();
        if (outerActivity == null || outerActivity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(outerActivity, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(dialogInfo.cancelOnTouchOutside);
        dialog.setOnCancelListener(new OneBtnCancelListener(dialogInfo));
        OneButtonDialogView containView;
        // OneButtonDialogView has no inflation flag, so construction errors are caught here and
        // turned into a null result.
        try {
            containView = new OneButtonDialogView(outerActivity);
        } catch (Throwable e) {
            return null;
        }
        containView.setMsg(dialogInfo.contentRes);
        OnClickListener pbtl = new OneBtnButtonListener(dialogInfo, dialog);
        containView.setButton(dialogInfo.btnTxtRes, pbtl);

        dialog.addContentView(containView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(outerActivity);

        Window window = dialog.getWindow();
        if (window != null) {
            try {
                window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.844F);
                window.setAttributes(lp);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (!outerActivity.isFinishing()) {
            try {
                dialog.show();
                if (!dialogInfo.blockCaller && (outerActivity instanceof BaseActivity))
                    ((BaseActivity) outerActivity).setDialog(dialog);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed show discards the dialog, so callers never receive one that did not
                // appear.
                return null;
            }
        }
        return dialog;
    }

    /**
     * Takes the host activity directly and returns nothing. It sets a title when one is given and
     * never registers the dialog with the host.
     */
    public static void showOneBtnDialog(Activity activity, AppConst.OneBtnDialogInfo dialogInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(dialogInfo.cancelOnTouchOutside);
            dialog.setOnCancelListener(new OneBtnActivityCancelListener(dialogInfo));
            OneButtonDialogView containView = new OneButtonDialogView(activity);
            // Only a non-empty title is applied, because OneButtonDialogView.setTitle also makes
            // the title row and divider visible.
            if (!TextUtils.isEmpty(dialogInfo.titleRes)) {
                containView.setTitle(dialogInfo.titleRes);
            }
            containView.setMsg(dialogInfo.contentRes);
            OnClickListener pbtl = new OneBtnActivityButtonListener(dialogInfo, dialog);
            containView.setButton(dialogInfo.btnTxtRes, pbtl);

            dialog.addContentView(containView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            dialog.setOwnerActivity(activity);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.CENTER;
                    lp.width = (int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.844F);
                    window.setAttributes(lp);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom-anchored variant built on OneButtonBottomDialogView; it keeps the full display width
     * instead of the 84.4% used by the centered dialogs.
     */
    public static void showOneBottomBtnDialog(Activity activity, AppConst.OneBtnDialogInfo dialogInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(dialogInfo.cancelOnTouchOutside);
            dialog.setOnCancelListener(new OneBottomBtnCancelListener(dialogInfo));
            OneButtonBottomDialogView containView = new OneButtonBottomDialogView(activity);
            containView.setMsg(dialogInfo.contentRes);
            if (!TextUtils.isEmpty(dialogInfo.titleRes)) {
                containView.setTitle(dialogInfo.titleRes);
            }

            OnClickListener pbtl = new OneBottomBtnButtonListener(dialogInfo, dialog);
            containView.setButton(dialogInfo.btnTxtRes, pbtl);

            dialog.addContentView(containView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            dialog.setOwnerActivity(activity);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Only gravity changes here; the width stays at the FILL_PARENT set by
                    // setLayout above.
                    lp.gravity = Gravity.BOTTOM;
                    window.setAttributes(lp);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showRadioGroupDialog(Activity activity, AppConst.RadioGroupDialogInfo dialogInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A missing or empty item list shows nothing. No other filtering happens here, but
        // addContentItem drops items with an empty title or a negative index, so a list made only
        // of such items still shows a dialog with no rows.
        if (dialogInfo.itemInfos == null || dialogInfo.itemInfos.size() == 0) {
            return;
        }
        try {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(dialogInfo.cancelOnTouchOutside);
            dialog.setOnCancelListener(new RadioGroupCancelListener(dialogInfo));
            RadioGroupDialogView containView = new RadioGroupDialogView(activity);
            if (!containView.isInflateSucc()) {
                return;
            }
            containView.setHasTitle(dialogInfo.hasTitle);
            containView.setTitle(dialogInfo.titleRes);
            for (AppConst.RadioGroupDialogItemInfo info : dialogInfo.itemInfos) {
                // Each row keeps the caller-supplied index rather than its position in the list.
                containView.addContentItem(info.itemTitle, info.itemDes, info.index);
            }
            // The selection handler built from dialogInfo is stored on the view, not on the
            // dialog.
            containView.setOnRadioGroupDialogItemSelectListener(new RadioGroupItemSelectHandler(dialogInfo));
            OnClickListener nbtl = new RadioGroupNegativeListener(dialogInfo,dialog);
            OnClickListener pbtl = new RadioGroupPositiveListener(dialogInfo, dialog);
            containView.setButton(dialogInfo.lBtnTxtRes, dialogInfo.rBtnTxtRes, nbtl, pbtl);

            if (dialogInfo.rBtnTextColorResId != 0 && dialogInfo.rBtnBackgroundResId != 0) {
            }
            dialog.addContentView(containView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            dialog.setOwnerActivity(activity);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.CENTER;
                    lp.width = (int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.844F);
                    window.setAttributes(lp);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
