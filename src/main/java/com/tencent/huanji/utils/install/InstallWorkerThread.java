/*
 * Each worker takes one task at a time and blocks on the manager's shared installLock until its
 * own waiting flag is cleared. release clears that flag from other threads when the added package
 * matches currentTask, or for any package when given null. scheduleTimeout and cancelTimeout
 * bracket each wait. PendingWorkerThread reuses this loop and replaces nextTask and the two
 * install hooks.
 */
package com.tencent.huanji.utils.install;

import android.util.Pair;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.manager.InstallUninstallDialogManager;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.business.StatAppInstallManager;
import com.tencent.huanji.utils.ApkFileCheck;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.LogUtil;

/**
 * Runs the install queue one task at a time: the checks, then the system installer, then waits
 * until the package is added, the user is back in the app, or 60 s pass. Sends 1032 when a task
 * starts, then 1033 (installed) or 1034 (not installed) with the task.
 */
class InstallWorkerThread extends Thread {
	final InstallTaskManager manager;
	/**
	 * Volatile because release reads it from other threads. It is null between tasks, so at those
	 * times only release(null) ends a wait.
	 */
	volatile InstallUninstallTaskBean currentTask;
	/**
	 * Guarded by installLock. Both workers wait on that one lock but each keeps its own flag, so a
	 * notifyAll meant for one worker sends the other back into its wait loop.
	 */
	private boolean waiting;
	private final InstallUninstallDialogManager dialogManager = new InstallUninstallDialogManager();

	InstallWorkerThread(InstallTaskManager manager) {
		super("InstallWorker");
		this.manager = manager;
		setDaemon(true);
	}

	/** The next task, or null after waiting for the queue to fill. */
	InstallUninstallTaskBean nextTask() {
		InstallUninstallTaskBean task = manager.pollTaskQueue();
		if (task == null) {
			synchronized (manager.workerLock) {
				if (manager.taskQueue.isEmpty()) {
					manager.waitForInstallTask();
				}
			}
		}
		return task;
	}

	/** Counts the day's installs through the system installer (read by the auto-install intro). */
	void beforeInstall(InstallUninstallTaskBean task) {
		AppConfig config = AppConfig.getInstance();
		int today = ApkFileCheck.getTodayDate();
		// Example: if the stored date is today and the count is 3, then 4 is written; any other
		// stored date restarts the count at 1.
		int times = config.getInt("key_accessibility_last_system_install_date", 0) == today
				? config.getInt("key_accessibility_system_install_times_of_day", 0) : 0;
		config.set("key_accessibility_last_system_install_date", today);
		config.set("key_accessibility_system_install_times_of_day", times + 1);
	}

	void afterInstall(InstallUninstallTaskBean task) {
	}

	@Override
	public void run() {
		while (true) {
			InstallUninstallTaskBean task = nextTask();
			if (task != null) {
				currentTask = task;
				try {
					install(task);
				} catch (RuntimeException e) {
					LogUtil.logError("InstallWorker", "install " + task.packageName, e);
					send(1034, task);
				}
				currentTask = null;
			}
		}
	}

	private void install(InstallUninstallTaskBean task) {
		StatAppInstallManager stat = StatAppInstallManager.getInstance();
		byte installType = stat.mapInstallType(task.actionType);
		ApkDownloadInfo info = DownloadProxy.getInstance().findTask(task.downloadTicket);
		if (task.reportSt && info != null) {
			stat.recordInstall(info, installType, false, (int) task.fileSize);
		}
		send(1032, task);
		Pair<Boolean, Boolean> checks = manager.checkInstallPrerequisites(dialogManager, task);
		synchronized (manager.installLock) {
			// Raised before installApk, so a release that arrives while the installer is still
			// starting is not lost. If it were raised afterwards, that notify could come first and
			// the worker would wait for the timeout.
			waiting = true;
		}
		if (checks.first) {
			beforeInstall(task);
			manager.installApk(dialogManager, task);
		}
		// (false, false): the task went to uninstall-and-reinstall, whose installer is awaited too
		if (checks.first || !checks.second) {
			manager.scheduleTimeout();
			synchronized (manager.installLock) {
				// A loop rather than one wait, because UninstallHelper and the other worker are
				// woken by the same notifyAll.
				while (waiting) {
					try {
						manager.installLock.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			manager.cancelTimeout();
			afterInstall(task);
			// Decided by what is installed, not by what ended the wait: timeout, release or
			// interrupt.
			boolean installed = ApkIntegrityChecker.isInstalled(task.packageName, task.versionCode);
			StReporter.reportResult(task.packageName, task.versionCode, installType, (byte) (installed ? 0 : 1),
					installed ? "installed" : "not installed", false);
			send(installed ? 1033 : 1034, task);
		} else {
			send(1034, task);
		}
	}

	/** Ends the wait of this worker when it installs packageName (any package when null). */
	void release(String packageName) {
		InstallUninstallTaskBean task = currentTask;
		// Example: while this worker installs P, a broadcast for P or release(null) ends its wait;
		// a broadcast for any other package leaves it waiting.
		if (packageName == null || (task != null && packageName.equals(task.packageName))) {
			synchronized (manager.installLock) {
				waiting = false;
				manager.installLock.notifyAll();
			}
		}
	}

	void send(int what, InstallUninstallTaskBean task) {
		manager.eventDispatcher.sendMessage(manager.eventDispatcher.obtainMessage(what, task));
	}
}
