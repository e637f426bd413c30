/*
 * Runs its parent's install loop on the pending queue, changing only where tasks come from and the
 * hooks around the installer. These hooks replace the parent's entirely, so installs from this
 * queue never add to the day's system-install count.
 */
package com.tencent.huanji.utils.install;

import com.tencent.huanji.accessibility.AccessibilityEventDispatcher;
import com.tencent.huanji.accessibility.HJBAccessibilityService;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;

/**
 * Runs the pending queue, the installs the accessibility service clicks through: around each
 * installer it turns the auto-install handling on (event 1025, arg1 0 starts the watch) and off
 * again (1025 with arg1 1); 1026 tells that the queue has run empty.
 */
class PendingWorkerThread extends InstallWorkerThread {
	/**
	 * Set once a task is handed out and cleared when the queue is next found empty, so 1026 goes
	 * out once per run of tasks. For example, tasks A and B followed by an empty queue send one
	 * 1026, and further empty polls send none.
	 */
	private boolean busy;

	PendingWorkerThread(InstallTaskManager manager) {
		super(manager);
		setName("PendingInstallWorker");
	}

	@Override
	InstallUninstallTaskBean nextTask() {
		InstallUninstallTaskBean task = manager.pollPendingQueue();
		if (task == null) {
			if (busy) {
				busy = false;
				manager.eventDispatcher.sendEmptyMessage(1026);
			}
			synchronized (this) {
				if (manager.pendingTasks.isEmpty()) {
					manager.waitForPendingTask();
				}
			}
		}
		busy |= task != null;
		return task;
	}

	@Override
	void beforeInstall(InstallUninstallTaskBean task) {
		HJBAccessibilityService service = HJBAccessibilityService.getInstance();
		if (service != null) {
			service.addPendingPackage(task.packageName);
		}
		AccessibilityEventDispatcher.getInstance().setAction(2);
		manager.eventDispatcher.sendMessage(manager.eventDispatcher.obtainMessage(1025, 0, 0, task));
	}

	@Override
	void afterInstall(InstallUninstallTaskBean task) {
		AccessibilityEventDispatcher.getInstance().resetAction("install finished");
		manager.eventDispatcher.sendMessage(manager.eventDispatcher.obtainMessage(1025, 1, 0, task));
	}
}
