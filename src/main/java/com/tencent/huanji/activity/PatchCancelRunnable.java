/*
 * Runnable that, when run, hides the progress view held by the shared patch dialog manager.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.apkpatchgear.ui.PatchDialogManager;

class PatchCancelRunnable implements Runnable {

	final InstallRunnable task;

	PatchCancelRunnable(InstallRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		PatchDialogManager.getInstance().hideProgressView();
	}

}
