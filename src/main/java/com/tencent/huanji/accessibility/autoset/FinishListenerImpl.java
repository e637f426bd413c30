/*
 * Turns the progress view's finish into a posted overlay removal.
 */
package com.tencent.huanji.accessibility.autoset;

import com.tencent.huanji.utils.HandlerUtils;

/**
 * After the success animation, removes the auto-set overlay.
 */
class FinishListenerImpl implements FinishListener {
	/**
	 * Kept so the posted removal can reach the success runnable and, through it, the handler.
	 */
	final ShowSuccessRunnable showRunnable;

	FinishListenerImpl(ShowSuccessRunnable showRunnable) {
		this.showRunnable = showRunnable;
	}

	@Override
	public void onFinish() {
		// Posting makes the removal a separate main-thread step instead of running inside the
		// view's finish callback.
		HandlerUtils.getMainHandler().post(new RemoveViewRunnable(this));
	}
}
