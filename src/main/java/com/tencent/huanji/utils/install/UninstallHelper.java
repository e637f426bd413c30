/*
 * uninstallToFreeSpace blocks its caller: it posts the storage screen to the main thread, sleeps
 * on InstallTaskManager's installLock, and then turns a fresh space check into a dialog result.
 * That result is the right button when there is room and cancel otherwise.
 */
package com.tencent.huanji.utils.install;

import android.content.Intent;
import android.provider.Settings;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.manager.InstallUninstallDialogManager;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.utils.HandlerUtils;

/**
 * Frees space for an install: opens the system storage screen, where the user removes apps, and
 * checks the space again once the user is back in the app (or after 90 s).
 */
public class UninstallHelper {
	private static UninstallHelper instance;

	public static synchronized UninstallHelper getInstance() {
		if (instance == null) {
			instance = new UninstallHelper();
		}
		return instance;
	}

	public InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT uninstallToFreeSpace(InstallUninstallTaskBean task) {
		final Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Posted because this thread is about to block; if this were called on the main thread,
		// the screen would open only after the wait.
		HandlerUtils.getMainHandler().post(() -> AstApp.self().startActivity(intent));
		Object lock = InstallTaskManager.getInstance().installLock;
		synchronized (lock) {
			try {
				// Any notifyAll on installLock, such as a worker's release, ends this wait early,
				// and so does an interrupt.
				lock.wait(90000);
			} catch (InterruptedException e) {
			}
		}
		return InstallUninstallUtil.checkSpace(task.fileSize).first
				? InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT.RESULT_RIGHT_BUTTON
				: InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT.RESULT_CANCEL;
	}
}
