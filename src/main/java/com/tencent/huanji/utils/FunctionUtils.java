/*
 * Static app-level helpers around exiting. finishOrShowExistDialog closes the app when no download
 * is active and otherwise shows a two-button exit dialog with a checkbox view. existDialog is
 * shared with ShowDownUrlErrorRunnable, which postDownUrlErrorDialog queues on the main handler.
 * startBackgroundTask hands a BackgroundTaskRunnable to TemporaryThreadManager.
 */
package com.tencent.huanji.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.manager.NetworkMonitorManager;

public class FunctionUtils {

    /**
     * Written by ShowDownUrlErrorRunnable with the dialog it shows, so further error posts are
     * skipped while that dialog is visible.
     */
    public static Dialog existDialog = null;

    public synchronized static void postDownUrlErrorDialog() {
        HandlerUtils.getMainHandler().post(new ShowDownUrlErrorRunnable());
    }

    public synchronized static void startBackgroundTask() {
        TemporaryThreadManager.get().start(new BackgroundTaskRunnable());
    }

    public static void finishOrShowExistDialog(Activity activity) {
        DownloadProxy dm = DownloadProxy.getInstance();
        int active = dm.countActive();
        // With zero active downloads the activity is finished and the app exits; otherwise the
        // count goes into the dialog text instead.
        if (active == 0) {
            activity.finish();
            AstApp.getInstance().exitApp(AstApp.getInstance());
        } else {
            showExistDownloadingDialog(activity, active);
        }
    }

    public static void showExistDownloadingDialog(Activity activity, int number) {
        AppConst.TwoBtnDialogInfo twoBtnDialogInfo = new ExistDialogInfo(activity);
        twoBtnDialogInfo.titleRes = activity.getResources().getString(R.string.dialog_exist_title);
        // The active download count fills the format argument of dialog_exist_downloading.
        twoBtnDialogInfo.contentRes = activity.getString(R.string.dialog_exist_downloading, number);
        twoBtnDialogInfo.rBtnTxtRes = activity.getResources().getString(R.string.ok);
        twoBtnDialogInfo.extraMsgView = createExistDialogView(activity);
        // No dialog is shown over an activity that is already finishing.
        if (!activity.isFinishing()){
            DialogUtils.showTwoBtnDialog(twoBtnDialogInfo);
        }
    }

    public static boolean moveAppTaskToBack(Activity activity){
        // An embedded child activity moves its parent's task instead, so the whole task goes to
        // the background; the result is moveTaskToBack's success flag.
        if (activity.getParent() != null) {
            return activity.getParent().moveTaskToBack(true);
        } else {
            return activity.moveTaskToBack(true);
        }
    }

    public static View createExistDialogView(Activity activity) {
        View layout = null;
        try {
            layout = activity.getLayoutInflater().inflate(R.layout.dialog_exist_layout, null);
        } catch (Throwable th) {
            th.printStackTrace();
            NetworkMonitorManager.getInstance().release();
            return layout;
        }
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.exist_check);
        // The checkbox starts from the stored AppConfig value and reports changes to
        // ExistCheckChangeListener.
        checkBox.setChecked(AppConfig.getInstance().isExistCheckEnabled());
        checkBox.setOnCheckedChangeListener(new ExistCheckChangeListener());
        return layout;
    }
}
