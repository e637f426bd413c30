/*
 * When run, starts the session close task on the activity held by its dialog info.
 */
package com.tencent.huanji.activity;

class DelayedCloseRunnable implements Runnable {

	final AbortConfirmDialogInfo listener;

	DelayedCloseRunnable(AbortConfirmDialogInfo listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.startSessionCloseTask();
	}

}
