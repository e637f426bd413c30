/*
 * Takes the package name from the intent's data, the part after the scheme, and passes it to both
 * workers. Each worker stops only if it is installing that package, and an intent without data
 * does nothing.
 */
package com.tencent.huanji.utils.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A package was added: the worker installing it stops waiting for the installer.
 */
class PackageAddedReceiver extends BroadcastReceiver {
	final InstallTaskManager manager;

	PackageAddedReceiver(InstallTaskManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getData() != null) {
			String packageName = intent.getData().getSchemeSpecificPart();
			manager.taskWorker.release(packageName);
			manager.pendingWorker.release(packageName);
		}
	}
}
