/*
 * Posted work that sets the owning activity's statistics prefix to "03_" and then shows the
 * transfer-abort error dialog.
 */
package com.tencent.huanji.activity;

import com.jpg.banma.R;

class AbortTipRunnable implements Runnable {

	final SessionCloseTask  holder;

	AbortTipRunnable(SessionCloseTask holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.activity.statPrefix = "03_";
		holder.activity.showErrorDialog(holder.activity.getString(R.string.transfer_abort_tips));
	}
}
