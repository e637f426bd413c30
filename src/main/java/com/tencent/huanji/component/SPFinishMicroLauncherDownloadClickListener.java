/*
 * Hooked to the card's download button; it looks only at the state the button was in before the
 * click.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.AppConst;

/** Once the card's button starts or resumes a download, the card shows the progress row. */
class SPFinishMicroLauncherDownloadClickListener extends DownloadActionListener {
    final SPFinishMicroLauncherCardView card;

    SPFinishMicroLauncherDownloadClickListener(SPFinishMicroLauncherCardView card, LauncherCardModel model) {
        this.card = card;
    }

    @Override
    public void onStateChanged(DownloadButton button, AppConst.AppState state) {
        // state is the pre-click one; any state outside these four leaves the row untouched.
        if (state == AppConst.AppState.DOWNLOAD || state == AppConst.AppState.UPDATE
                || state == AppConst.AppState.PAUSED || state == AppConst.AppState.FAIL) {
            card.showListItemInfoView(true);
        }
    }
}
