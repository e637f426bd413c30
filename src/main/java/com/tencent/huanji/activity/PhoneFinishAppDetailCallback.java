/*
 * Takes an app's simple detail, converts it to a SimpleAppModel on the calling thread, then on the
 * main thread puts a group title and a launcher card at the top of appModels and refreshes the
 * list. Both result callbacks share this path, and the appDetailRequested flag lets only the first
 * result that reaches the main thread add the card.
 */
package com.tencent.huanji.activity;

import com.jpg.banma.R;
import com.tencent.huanji.component.RMDSPFinishMicroLauncherCardModel;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.protocol.jce.AppSimpleDetail;
import com.tencent.huanji.utils.HandlerUtils;

/** The launcher app's detail: its card goes to the top of the list under its group title (main thread). */
class PhoneFinishAppDetailCallback implements AppDetailCallback {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishAppDetailCallback(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDetailResult(int requestId, int errorCode, byte mode, byte subMode, AppSimpleDetail detail) {
        // Mode and sub-mode are dropped, so both callbacks act alike.
        onDetailLoaded(requestId, errorCode, detail);
    }

    @Override
    public void onDetailLoaded(int requestId, int errorCode, AppSimpleDetail detail) {
        // A null detail adds nothing and leaves the flag unset, so a later result can still add
        // the card.
        if (detail == null) {
            return;
        }
        SimpleAppModel app = DownloadModelUtils.convertSimpleDetail(detail);
        HandlerUtils.getMainHandler().post(() -> {
            // The flag is read and set on the main thread only, so two results posted back to back
            // still add the title and card once.
            if (activity.appDetailRequested) {
                return;
            }
            activity.appDetailRequested = true;
            RMDSPFinishMicroLauncherCardModel card = new RMDSPFinishMicroLauncherCardModel();
            card.title = activity.getString(R.string.restore_qlauncher_style);
            card.content = activity.getString(R.string.micro_launcher_support);
            card.iconText = R.string.icon_photo;
            card.downloadInfo = app;
            // Inserting at 0 and then at 1 puts the title above the card and both above earlier
            // entries: [a, b] becomes [title, card, a, b].
            activity.appModels.add(0, activity.getString(R.string.sp_finish_group_title1));
            activity.appModels.add(1, card);
            activity.refreshAppList(app);
        });
    }

    /**
     * A timeout adds nothing and leaves the flag unset.
     */
    @Override
    public void onDetailTimeout(int requestId, int errorCode) {
    }
}
