package com.tencent.huanji.accessibility.autoset;

/**
 * Posted to close the auto-set overlay; it passes null where no finish listener applies.
 */
class CloseRunnable implements Runnable {
	final AutoSetHandler owner;
	
	CloseRunnable(AutoSetHandler arg2) {
		owner = arg2;
	}

	@Override
	public void run() {
		AutoSetHandler.access$2300(owner, null);
	}
}
