/*
 * Queues APK install tasks for two background worker threads and checks whether a task can be
 * installed. Ordinary tasks go through dispatchInstall into taskQueue, guarded by listLock, with
 * taskWorker woken through workerLock. Pending tasks go into pendingTasks, guarded by pendingLock,
 * with pendingWorker woken on its own monitor. On both paths a task is dropped if its package name
 * and version match the worker's current task or a queued one, and the worker is woken only when
 * the queue was empty before the add. checkInstallPrerequisites runs the broken-file, signature,
 * space and ROM checks in that order, reporting each step and showing dialogs when the task asks
 * for prompts.
 */
package com.tencent.huanji.utils.install;

import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.autoinstall.AutoInstallConfig;
import com.tencent.huanji.accessibility.autoinstall.AutoInstallHelper;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.manager.InstallUninstallDialogManager;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.event.EventDispatcher;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.business.StatAppInstallManager;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstallTaskManager {
	/**
	 * reinstallAfterUninstall blocks on this monitor after starting an uninstall and resumes only
	 * when other code notifies it.
	 */
	public final Object installLock = new Object();
	/**
	 * Created lazily by getInstance.
	 */
	public static InstallTaskManager instance = null;

	/**
	 * waitForInstallTask blocks on this monitor and wakeInstallWorker notifies all its waiters.
	 */
	public final Object workerLock = new Object();

	/**
	 * Guards taskQueue for polling, empty checks, dispatch, reordering and path updates.
	 * isInstallQueued reads the queue without taking it and relies on dispatchInstall already
	 * holding it.
	 */
	public final Object listLock = new Object();

	public ArrayList<InstallUninstallTaskBean> taskQueue = new ArrayList<InstallUninstallTaskBean>();

	/**
	 * Built with a reference to this manager but not started until the first wakeInstallWorker
	 * call.
	 */
	public InstallWorkerThread taskWorker = new InstallWorkerThread(this);

	private final Object pendingLock = new Object();

	/**
	 * The synchronized list makes single calls atomic, but multi-step operations such as
	 * check-then-add or find-then-move still take pendingLock.
	 */
	List<InstallUninstallTaskBean> pendingTasks = Collections
			.synchronizedList(new ArrayList<InstallUninstallTaskBean>());
	/**
	 * The thread object doubles as the monitor that waitForPendingTask and wakePendingWorker use.
	 */
	final PendingWorkerThread pendingWorker = new PendingWorkerThread(
			this);

	private Handler handler = HandlerUtils
			.getHandler(HandlerUtils.HandlerId.AccessibilityInstall);
	/**
	 * Posted to the accessibility-install handler by scheduleTimeout and removed by cancelTimeout.
	 */
	private Runnable timeoutTask = new TimeoutRunnable(this);
	public final Object threadLock = new Object();

	public ArrayList<InstallUninstallTaskBean> backupTasks = new ArrayList<InstallUninstallTaskBean>();

	/**
	 * Left null, notifyBeforeInstall and notifyAfterInstall do nothing.
	 */
	public InstallCallback installCallback;

	public InstallTaskListener taskListener;

	public EventDispatcher eventDispatcher = AstApp.self().getEventDispatcher();

	public InstallEventListener uiEventListener = new InstallEventListener(this);

	/**
	 * Synchronized so that concurrent first calls build one instance, and the constructor's
	 * receiver and listener registrations run once along this path.
	 */
	public static synchronized InstallTaskManager getInstance() {
		if (instance == null) {
			instance = new InstallTaskManager();
		}
		return instance;
	}

	public static final Object instanceLock = new Object();

	// first: all checks passed; second: false when the task was handed over to a reinstall
	public Pair<Boolean, Boolean> checkInstallPrerequisites(
			InstallUninstallDialogManager dialogManager,
			InstallUninstallTaskBean task) {
		// Here first is true when the file is broken, the reverse of the later checks, where first
		// is true on success. second carries the reason text for the report.
		Pair destPair = ApkIntegrityChecker.checkBroken(AstApp.self(),
				task.filePath);

		if (((Boolean) destPair.first).booleanValue()) {
			String errorMsg = "broken[" + (String) destPair.second + "]";

			StReporter.reportStep(task.packageName, task.versionCode, (byte) -10,
					(byte) 1, errorMsg);
			StReporter.reportResult(task.packageName, task.versionCode,
					StatAppInstallManager.getInstance().mapInstallType(
							task.actionType), (byte) 1, errorMsg, false);

			// The failure is reported whether or not a prompt is shown; the dialog only informs
			// the user.
			if (task.showPrompt) {
				dialogManager.handleDialog(
						InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE.BROKEN,
						task);
			}

			return Pair.create(Boolean.valueOf(false), Boolean.valueOf(true));
		}

		StReporter.reportStep(task.packageName, task.versionCode, (byte) -10,
				(byte) 0, "check broken");

		destPair = InstallUninstallUtil.checkSignature(
				task.packageName, task.signature);
		// A signature mismatch with prompts enabled lets the user choose to uninstall the
		// installed copy and reinstall. The dialogEnabled flag is raised only while that dialog
		// call runs.
		if (!((Boolean) destPair.first).booleanValue()) {
			if (task.showPrompt) {
				startAutoInstallRecord(task);
				dialogManager.dialogEnabled = true;
				boolean result = dialogManager
						.handleDialog(InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE.DIFF_SIGNATURE,
								task);
				dialogManager.dialogEnabled = false;

				// A confirmed reinstall returns second as false, so the caller knows
				// reinstallAfterUninstall has taken over the task. A declined dialog falls through
				// and reports the mismatch as a failure.
				if (result) {
					reinstallAfterUninstall(dialogManager, task);
					return Pair
							.create(Boolean.valueOf(false), Boolean.valueOf(false));
				}
			}

			String errorMsg = "diff signature[" + (String) destPair.second
					+ "]";

			StReporter.reportStep(task.packageName, task.versionCode, (byte) -10,
					(byte) 1, errorMsg);
			StReporter.reportResult(task.packageName, task.versionCode,
					StatAppInstallManager.getInstance().mapInstallType(
							task.actionType), (byte) 1, errorMsg, false);

			return Pair.create(Boolean.valueOf(false), Boolean.valueOf(true));
		} else {
			StReporter.reportStep(task.packageName, task.versionCode, (byte) -10,
					(byte) 0, "check signature");
		}

		destPair = InstallUninstallUtil.checkSpace(task.fileSize);
		if (!((Boolean) destPair.first).booleanValue()) {
			// Message 1198 with the task is sent on every space shortage, before deciding whether
			// to prompt.
			eventDispatcher.sendMessage(eventDispatcher.obtainMessage(1198,
					task));
			// Without prompts a space shortage ends the task at once, with no chance to free
			// space.
			if (!task.showPrompt) {
				String errorMsg = "space not enough[" + (String) destPair.second
						+ "], cancel no prompt";

				StReporter.reportStep(task.packageName, task.versionCode,
						(byte) -10, (byte) 1, errorMsg);
				StReporter.reportResult(task.packageName, task.versionCode,
						StatAppInstallManager.getInstance().mapInstallType(
								task.actionType), (byte) 1, errorMsg, false);

				return Pair.create(Boolean.valueOf(false),
						Boolean.valueOf(true));
			}

			// The message is stored on the task before dealWithDialog, which receives the task.
			task
					.message = ("手机存储空间不够，无法安装更多应用，请清理后再试 !");

			startAutoInstallRecord(task);

			dialogManager.dialogEnabled = true;
			InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT result = dialogManager
					.dealWithDialog(InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE.DOWNLOAD_SPACE_NOT_ENOUGH,
							task);
			dialogManager.dialogEnabled = false;
			// The right button starts uninstallToFreeSpace. Only a cancel result from it stops the
			// task; any other result falls through and reports the space check as passed.
			if (result == InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT.RESULT_RIGHT_BUTTON) {
				if (UninstallHelper.getInstance().uninstallToFreeSpace(task) == InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT.RESULT_CANCEL) {
					String errorMsg = "space not enough["
							+ (String) destPair.second
							+ "], cancel after app uninstall";

					StReporter.reportStep(task.packageName, task.versionCode,
							(byte) -10, (byte) 1, errorMsg);
					StReporter.reportResult(task.packageName, task.versionCode,
							StatAppInstallManager.getInstance().mapInstallType(
									task.actionType), (byte) 1, errorMsg, false);

					return Pair.create(Boolean.valueOf(false),
							Boolean.valueOf(true));
				}
			} else if (result == InstallUninstallDialogManager.DIALOG_DEALWITH_RESULT.RESULT_CANCEL) {
				// Cancelling the first dialog ends the task. A dialog result that is neither the
				// right button nor cancel continues to the ROM check.
				String errorMsg = "space not enough[" + (String) destPair.second
						+ "], cancel before app uninstall";

				StReporter.reportStep(task.packageName, task.versionCode,
						(byte) -10, (byte) 1, errorMsg);
				StReporter.reportResult(task.packageName, task.versionCode,
						StatAppInstallManager.getInstance().mapInstallType(
								task.actionType), (byte) 1, errorMsg, false);

				return Pair.create(Boolean.valueOf(false),
						Boolean.valueOf(true));
			}

		}

		StReporter.reportStep(task.packageName, task.versionCode, (byte) -10,
				(byte) 0, "check space");

		// The ROM check runs last and, unlike the signature check, reports the failure before
		// showing its dialog.
		destPair = InstallUninstallUtil.checkRomSupport(task.filePath);
		if (!((Boolean) destPair.first).booleanValue()) {
			String errorMsg = "rom unsupport[" + (String) destPair.second + "]";

			StReporter.reportStep(task.packageName, task.versionCode, (byte) -10,
					(byte) 1, errorMsg);
			StReporter.reportResult(task.packageName, task.versionCode,
					StatAppInstallManager.getInstance().mapInstallType(
							task.actionType), (byte) 1, errorMsg, false);

			if (task.showPrompt) {
				startAutoInstallRecord(task);
				dialogManager.handleDialog(
						InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE.ROM_UNSUPPORT,
						task);
			}

			return Pair.create(Boolean.valueOf(false), Boolean.valueOf(true));
		}

		StReporter.reportStep(task.packageName, task.versionCode, (byte) -10,
				(byte) 0, "check rom");

		// Both true only when all four checks passed or the space shortage was resolved through
		// the dialogs.
		return Pair.create(Boolean.valueOf(true), Boolean.valueOf(true));
	}

	/**
	 * Each construction registers UI event 1038 and a new PACKAGE_ADDED receiver. The "package"
	 * data scheme is needed because those broadcasts carry a package: URI, and a filter without a
	 * scheme would not match them.
	 */
	public InstallTaskManager() {
		registerListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		AstApp.self().registerReceiver(new PackageAddedReceiver(this), filter);
	}

	public void registerListener() {
		AstApp.self().getEventController().addUIEventListener(1038, uiEventListener);
	}

	public void reinstallAfterUninstall(InstallUninstallDialogManager manager,
			InstallUninstallTaskBean task) {
		// Only tasks with action type 0 are reinstalled; a null task or any other action type is
		// ignored.
		if ((task == null) || (task.actionType != 0)) {
			return;
		}

		InstallUninstallUtil.uninstall(task.packageName);

		try {
			// Blocks the calling thread until installLock is notified. An interrupt is swallowed
			// and execution goes on to the local-package check.
			synchronized (installLock) {
				installLock.wait();
			}
		} catch (InterruptedException localInterruptedException) {
		}

		// The install runs only if the package is no longer installed. If the uninstall did not
		// happen, the method ends without installing.
		if (ApkManager.getInstance().getLocalApkInfo(task.packageName) == null) {
			ApkDownloadInfo downloadInfo = DownloadProxy.getInstance().getTaskByTicket(task.downloadTicket);
			if (downloadInfo != null) {
				downloadInfo.installType = 0;
			}
			installApk(manager, task);
		}
	}

	public boolean isTaskQueueEmpty() {
		synchronized (listLock) {
			return taskQueue.isEmpty();
		}
	}

	/**
	 * Takes from the head, so tasks come out in insertion order; returns null when the queue is
	 * empty.
	 */
	public InstallUninstallTaskBean pollTaskQueue() {
		synchronized (listLock) {
			InstallUninstallTaskBean bean = null;
			if (!taskQueue.isEmpty()) {
				bean = (InstallUninstallTaskBean) taskQueue.remove(0);
			}
			return bean;
		}
	}

	public void enqueueInstall(String packageName, String softName,
			int versionCode, String filePath, String strMd5, String signature,
			long size, boolean reportSt) {
		// An empty or null package name is dropped before any task is built.
		if (TextUtils.isEmpty(packageName)) {
			return;
		}
		InstallUninstallTaskBean task = new InstallUninstallTaskBean(0,
				1, packageName, softName, versionCode, filePath,
				strMd5, signature, size);
		task.reportSt = reportSt;

		addToInstallQueue(task);
	}

	// A task without a package name counts as queued, so it is never added
	public boolean isInstallQueued(InstallUninstallTaskBean task) {
		if (!TextUtils.isEmpty(task.packageName)) {
			// Matching uses a case-insensitive package name and an exact version. For example,
			// "com.A" version 5 matches a current task "com.a" version 5, but not version 6.
			InstallUninstallTaskBean current = this.taskWorker.currentTask;
			if ((current != null)
					&& (task.packageName.equalsIgnoreCase(current.packageName))
					&& (current.versionCode == task.versionCode)) {
				return true;
			}
			int count = this.taskQueue.size();
			for (int i = 0; i < count; i++) {
				InstallUninstallTaskBean item = (InstallUninstallTaskBean) this.taskQueue
						.get(i);
				if ((item == null) || (TextUtils.isEmpty(item.packageName))) {
					continue;
				}

				if ((task.packageName.equalsIgnoreCase(item.packageName))
						&& (item.versionCode == task.versionCode))
					return true;
			}

			return false;
		}

		return true;
	}

	public void addToInstallQueue(InstallUninstallTaskBean task) {
		// When the intro dialog is shown, dispatchInstall is not called here and the task is
		// handed to showIntroDialog.
		if (AutoInstallHelper.getInstance().shouldShowIntro())
			AutoInstallHelper.getInstance().showIntroDialog(task);
		else
			dispatchInstall(task);
	}

	public void dispatchInstall(InstallUninstallTaskBean task) {
		synchronized (listLock) {
			// The duplicate check and the add run under one listLock hold, so two dispatches of
			// the same package and version cannot both enqueue.
			if (!isInstallQueued(task)) {
				ApkDownloadInfo downloadInfo = DownloadProxy.getInstance()
						.findTask(task.downloadTicket);
				if (downloadInfo != null) {
					// A download record found by ticket has its installType set to 0 to match this
					// queue.
					downloadInfo.installType = 0;
				}

				// Emptiness is read before the add, and the worker is woken only on the
				// empty-to-non-empty change. Adding to a queue that already holds two tasks sends
				// no wake-up.
				boolean isEmpty = isTaskQueueEmpty();
				this.taskQueue.add(task);
				this.eventDispatcher.sendMessage(this.eventDispatcher
						.obtainMessage(1023, task));
				if (isEmpty)
					wakeInstallWorker();
			}
		}
	}

	public void waitForInstallTask() {
		synchronized (this.workerLock) {
			try {
				this.workerLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void wakeInstallWorker() {
		// start throws IllegalThreadStateException for a thread that was already started. That is
		// swallowed, so the notify below still runs.
		if (!this.taskWorker.isAlive())
			try {
				this.taskWorker.start();
			} catch (IllegalThreadStateException localIllegalThreadStateException) {
			}
		synchronized (this.workerLock) {
			this.workerLock.notifyAll();
		}
	}

	public void notifyTaskListener(InstallUninstallTaskBean task) {
		if (this.taskListener != null)
			this.taskListener.onTaskResult(task);
	}

	public void notifyBeforeInstall(InstallUninstallDialogManager manager,
			InstallUninstallTaskBean bean) {
		if (this.installCallback != null)
			this.installCallback.onBeforeInstall(manager, bean);
	}

	public void notifyAfterInstall(InstallUninstallDialogManager manager,
			InstallUninstallTaskBean bean) {
		if (this.installCallback != null)
			this.installCallback.onAfterInstall(manager, bean);
	}

	/**
	 * Synchronized on the manager, so installs from different threads run one at a time, each
	 * bracketed by the before and after callbacks.
	 */
	public synchronized void installApk(InstallUninstallDialogManager manager,
			InstallUninstallTaskBean bean) {
		notifyBeforeInstall(manager, bean);
		InstallUninstallUtil.install(bean.packageName, bean.versionCode,
				bean.filePath);
		notifyAfterInstall(manager, bean);
	}

	public boolean isPendingQueueEmpty() {
		synchronized (this.pendingLock) {
			return this.pendingTasks.isEmpty();
		}
	}

	public InstallUninstallTaskBean pollPendingQueue() {
		synchronized (this.pendingLock) {
			InstallUninstallTaskBean bean = null;
			if (!this.pendingTasks.isEmpty()) {
				bean = (InstallUninstallTaskBean) this.pendingTasks.remove(0);
			}
			return bean;
		}
	}

	/** Ends the wait of both workers for the installer (user back in the app, timeout, stop). */
	public void stopCurrentTask() {
		taskWorker.release(null);
		pendingWorker.release(null);
	}

	public void clearPendingQueue() {
		synchronized (this.pendingLock) {
			// Clears the whole pending queue in one pendingLock hold; pendingWorker's current task
			// is not touched.
			if (!this.pendingTasks.isEmpty())
				this.pendingTasks.clear();
		}
	}

	public void enqueuePendingInstall(String packageName, String softName,
			int versionCode, String filePath, String strMd5, String signature,
			long size, boolean reportSt) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}
		// Mirrors enqueueInstall, but the first constructor argument is 3 and the task goes to the
		// pending queue.
		InstallUninstallTaskBean task = new InstallUninstallTaskBean(3,
				1, packageName, softName, versionCode, filePath,
				strMd5, signature, size);
		task.reportSt = reportSt;

		addToPendingQueue(task);
	}

	// A task without a package name counts as queued, so it is never added
	public boolean isPendingQueued(InstallUninstallTaskBean task) {
		if (!TextUtils.isEmpty(task.packageName)) {
			InstallUninstallTaskBean current = this.pendingWorker.currentTask;
			if ((current != null)
					&& (task.packageName.equalsIgnoreCase(current.packageName))
					&& (current.versionCode == task.versionCode)) {
				return true;
			}
			int count = this.pendingTasks.size();
			for (int i = 0; i < count; i++) {
				InstallUninstallTaskBean item = (InstallUninstallTaskBean) this.pendingTasks
						.get(i);
				if ((item == null) || (TextUtils.isEmpty(item.packageName))) {
					continue;
				}

				if ((task.packageName.equalsIgnoreCase(item.packageName))
						&& (item.versionCode == task.versionCode))
					return true;
			}

			return false;
		}

		return true;
	}

	public void addToPendingQueue(InstallUninstallTaskBean task) {
		synchronized (this.pendingLock) {
			// The check and the add share one pendingLock hold, as in dispatchInstall. A matching
			// download record gets installType 3.
			if (!isPendingQueued(task)) {
				DownloadProxy downloadProxy = DownloadProxy.getInstance();
				ApkDownloadInfo downloadInfo = downloadProxy.findTask(task.downloadTicket);
				if (downloadInfo != null) {
					downloadInfo.installType = 3;
				}

				// The pending worker is woken only when this add makes the queue non-empty.
				boolean isEmpty = isPendingQueueEmpty();
				this.pendingTasks.add(task);
				if (isEmpty)
					wakePendingWorker();
			}
		}
	}

	public void waitForPendingTask() {
		// Waits on the thread object itself, which wakePendingWorker notifies.
		synchronized (this.pendingWorker) {
			try {
				this.pendingWorker.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void wakePendingWorker() {
		if (!this.pendingWorker.isAlive())
			try {
				this.pendingWorker.start();
			} catch (IllegalThreadStateException localIllegalThreadStateException) {
			}
		synchronized (this.pendingWorker) {
			// Notifies only when work is queued, so a wake-up after the queue was drained leaves
			// the worker waiting.
			if (!isPendingQueueEmpty())
				this.pendingWorker.notifyAll();
		}
	}

	final void scheduleTimeout() {
		// Posts the timeout 60000 ms (60 s) ahead. Each call posts another copy; cancelTimeout
		// removes every pending copy of the runnable.
		this.handler.postDelayed(this.timeoutTask, 60000L);
	}

	public void cancelTimeout() {
		if ((this.handler != null) && (this.timeoutTask != null))
			this.handler.removeCallbacks(this.timeoutTask);
	}

	private void startAutoInstallRecord(InstallUninstallTaskBean task) {
		// Recording is posted to the main thread and only when auto-install is enabled; otherwise
		// nothing happens.
		if (AutoInstallConfig.isAutoInstallEnabled())
			HandlerUtils.getMainHandler().post(new AutoInstallRecordTask(this, task));
	}

	private void postInstallResult(int type, InstallUninstallTaskBean bean) {
		// The result task is posted to the main thread, so it runs later and not on the caller's
		// thread.
		HandlerUtils.getMainHandler().post(new InstallResultTask(this, type, bean));
	}

	/**
	 * Moves the first task whose package name matches case-insensitively to the tail of each
	 * queue. For example, [A, B, C] with "b" becomes [A, C, B]; a last or missing match leaves the
	 * queue unchanged.
	 */
	public void moveTaskToEnd(String packageName) {
		int position;
		if (!this.pendingTasks.isEmpty()) {
			InstallUninstallTaskBean task;
			synchronized (this.pendingLock) {
				for (position = 0; position < this.pendingTasks.size(); position++) {
					task = (InstallUninstallTaskBean) this.pendingTasks
							.get(position);
					if ((task != null)
							&& (task.packageName.equalsIgnoreCase(packageName)))
						break;
				}
				// A loop that ran past the end means no match, marked as -1.
				if (position == this.pendingTasks.size())
					position = -1;

				if ((position != -1)
						&& (position != this.pendingTasks.size() - 1)) {
					InstallUninstallTaskBean temp = (InstallUninstallTaskBean) this.pendingTasks
							.remove(position);
					this.pendingTasks.add(temp);
				}
			}

		}

		// The task queue is searched on its own, even when the pending queue already had a match.
		if (!this.taskQueue.isEmpty()) {
			synchronized (this.listLock) {
				for (position = 0; position < this.taskQueue.size(); position++) {
					InstallUninstallTaskBean task = (InstallUninstallTaskBean) this.taskQueue
							.get(position);
					if ((task != null)
							&& (task.packageName.equalsIgnoreCase(packageName)))
						break;
				}
				if (position == this.taskQueue.size())
					position = -1;

				if ((position != -1)
						&& (position != this.taskQueue.size() - 1)) {
					InstallUninstallTaskBean temp = (InstallUninstallTaskBean) this.taskQueue
							.remove(position);
					this.taskQueue.add(temp);
				}
			}
		}
	}

	/**
	 * Only the first task matching the package name gets the new path. A match in the pending
	 * queue returns at once, so taskQueue is searched only when the pending queue has no match.
	 */
	public void updateTaskFilePath(String packageName, String filePath) {
		int i;
		if (!this.pendingTasks.isEmpty()) {
			InstallUninstallTaskBean task;
			synchronized (this.pendingLock) {
				for (i = 0; i < this.pendingTasks.size(); i++) {
					task = (InstallUninstallTaskBean) this.pendingTasks.get(i);
					if ((task != null)
							&& (task.packageName.equalsIgnoreCase(packageName))) {
						task.filePath = filePath;
						return;
					}
				}

			}

		}

		if (!this.taskQueue.isEmpty())
			synchronized (this.listLock) {
				for (i = 0; i < this.taskQueue.size(); i++) {
					InstallUninstallTaskBean task = (InstallUninstallTaskBean) this.taskQueue
							.get(i);
					if ((task != null)
							&& (task.packageName.equalsIgnoreCase(packageName))) {
						task.filePath = filePath;
						break;
					}
				}
			}
	}
}
