/*
 * Posts the event numbered by type through the manager's dispatcher, with the task as the message
 * object, and then calls the manager's task listener with the same task.
 */
package com.tencent.huanji.utils.install;

import com.tencent.huanji.download.model.InstallUninstallTaskBean;

/**
 * Sends an install result event (type is its id) with the task and tells the task listener.
 */
class InstallResultTask implements Runnable {
	final InstallTaskManager manager;
	final int type;
	final InstallUninstallTaskBean task;

	InstallResultTask(InstallTaskManager manager, int type, InstallUninstallTaskBean task) {
		this.manager = manager;
		this.type = type;
		this.task = task;
	}

	@Override
	public void run() {
		manager.eventDispatcher.sendMessage(manager.eventDispatcher.obtainMessage(type, task));
		// The listener is called only after the event has been posted.
		manager.notifyTaskListener(task);
	}
}
