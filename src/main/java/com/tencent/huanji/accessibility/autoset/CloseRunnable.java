package com.tencent.huanji.accessibility.autoset;

/**
 * Posted to close the auto-set overlay.
 */
class CloseRunnable implements Runnable {
	final AutoSetHandler owner;
	
	CloseRunnable(AutoSetHandler arg2) {
		owner = arg2;
	}

	@Override
	public void run() {
		owner.closeLoadingView();
	}
}
