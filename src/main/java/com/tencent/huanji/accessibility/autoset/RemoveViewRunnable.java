/*
 * Removes the tip view held by owner.showRunnable.owner from its window manager, then hides it and
 * clears the reference; failures are printed and swallowed.
 */
package com.tencent.huanji.accessibility.autoset;

import android.view.View;

class RemoveViewRunnable implements Runnable {
	final FinishListenerImpl owner;

	RemoveViewRunnable(FinishListenerImpl finishlistenerimpl) {
		owner = finishlistenerimpl;
	}

	@Override
	public void run() {
		if(owner.showRunnable.owner.tipView != null) {
			try {
				owner.showRunnable.owner.windowManager.removeView(owner.showRunnable.owner.tipView);
				owner.showRunnable.owner.tipView.setVisibility(View.GONE);
				// Nulling lets the guard skip any repeated run.
				owner.showRunnable.owner.tipView = null;
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
