/*
 * Runnable that shows a short toast with the down_cannot_open_tips text, using the application
 * instance as context; it keeps the scheduler it was built with in host.
 */
package com.tencent.huanji.download;

import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;

class CannotOpenToastTask implements Runnable {
	final DownloadScheduler host;

	CannotOpenToastTask(DownloadScheduler downloadScheduler) {
		this.host = downloadScheduler;
	}

	@Override
	public void run() {
		Toast.makeText(AstApp.getInstance(), AstApp.getInstance().getText(R.string.down_cannot_open_tips), Toast.LENGTH_SHORT).show();
	}
}
