/*
 * When run, it calls the manager's stopCurrentTask; it holds no state except the manager.
 */
package com.tencent.huanji.utils.install;

/**
 * Ends the wait for an installer that has not finished within the timeout.
 */
class TimeoutRunnable implements Runnable {
	final InstallTaskManager manager;

	TimeoutRunnable(InstallTaskManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.stopCurrentTask();
	}
}
