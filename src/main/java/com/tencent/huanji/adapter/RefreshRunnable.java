/*
 * Wraps ApkGridViewAdapter.notifyDataSetChanged in a Runnable so the refresh can be posted to a
 * handler.
 */
package com.tencent.huanji.adapter;

/** Redraws the grid on the main thread. */
class RefreshRunnable implements Runnable {
	final ApkGridViewAdapter adapter;

	RefreshRunnable(ApkGridViewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
