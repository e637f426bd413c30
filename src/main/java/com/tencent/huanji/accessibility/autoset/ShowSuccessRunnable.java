/*
 * On the success path, sets the handler's loading view to SUCCESS and marks loading as done. It
 * installs the supplied finish listener, or a FinishListenerImpl wrapping this runnable when none
 * is supplied.
 */
package com.tencent.huanji.accessibility.autoset;

class ShowSuccessRunnable implements Runnable {
	final AutoSetHandler owner;
	final FinishListener finishListener;

	ShowSuccessRunnable(AutoSetHandler arg2, FinishListener arg3) {
		owner = arg2;
		finishListener = arg3;
	}

	@Override
	public void run() {
		if(owner.loadingView != null) {
			owner.loadingView.setLoadingTxt(2);
			owner.loadingDone = true;
			if(finishListener == null) {
				owner.loadingView.setFinishListener(new FinishListenerImpl(this));
			} else {
				owner.loadingView.setFinishListener(finishListener);
			}
		}
	}
}
