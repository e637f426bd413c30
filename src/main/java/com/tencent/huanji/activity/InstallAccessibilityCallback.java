/*
 * Accessibility listener for the install screen. Success and failure are handled alike: each asks
 * the shared patch dialog manager to refresh its progress view.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.accessibility.AccessibilityListener;
import com.tencent.huanji.apkpatchgear.ui.PatchDialogManager;

class InstallAccessibilityCallback implements AccessibilityListener{

	final AppInstallActivity activity;
	
	InstallAccessibilityCallback(AppInstallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess() {
		PatchDialogManager.getInstance().updateProgressView();
	}
	@Override
	public void onFailure() {
		PatchDialogManager.getInstance().updateProgressView();
	}

}
