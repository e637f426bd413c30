/*
 * Reacts to the end of the install screen's loading animation by hiding the loading view. On a
 * first pass only, it also shows the patch progress view and starts the activity's install task
 * through TemporaryThreadManager. Start and repeat events are ignored.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.huanji.Global;
import com.tencent.huanji.apkpatchgear.ui.PatchDialogManager;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

class LoadingAnimListener implements Animation.AnimationListener {

	final AppInstallActivity activity;

	LoadingAnimListener(AppInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// The loading view may be absent, so it is null-checked.
		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(View.GONE);
		}
		if(!Global.isSecondPassReceive){
			LogUtil.debug("AppInstallActivity",
					"loadingFinishAnimAnimationListener onAnimationEnd. start showProgressView.. Global.isSecondPassReceive="+Global.isSecondPassReceive);
			PatchDialogManager.getInstance().showProgressView(null);
			TemporaryThreadManager.get().start(activity.installTask);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

}
