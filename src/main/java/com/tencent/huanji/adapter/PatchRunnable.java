/*
 * Registers the adapter's connection listener with its transfer manager, then requests card info
 * for every entry of cardInfoMap, which LoadApkListRunnable fills.
 */
package com.tencent.huanji.adapter;

/** Asks the backend for the cards and patches of the received APKs (again, after a failure). */
class PatchRunnable implements Runnable {
	final ApkGridViewAdapter adapter;

	PatchRunnable(ApkGridViewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.wifiTransferManager.register(adapter.connectionListener);
		adapter.wifiTransferManager.requestCardInfo(adapter.cardInfoMap);
	}
}
