package com.tencent.huanji.activity;

/**
 * Run after the abort delay to start the activity's transfer task.
 */
class DelayedCloseRunnable implements Runnable {

	final TransferDialogListener listener;

	DelayedCloseRunnable(TransferDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.startTransferTask();
	}

}
