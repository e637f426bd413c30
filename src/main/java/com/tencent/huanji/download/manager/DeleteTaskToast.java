/*
 * Runnable that shows a long toast saying the download task was deleted, with the package name
 * filled into the resource string.
 */
package com.tencent.huanji.download.manager;

import android.view.Gravity;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.DeviceInfo;

class DeleteTaskToast implements Runnable {
		
		final DownloadProxy proxy;
		final String packageName;
		
		DeleteTaskToast(DownloadProxy downloadProxy, String packageName) {
			proxy = downloadProxy;
			this.packageName = packageName;
		}

		@Override
		public void run() {
			try {
				String text = AstApp
						.self()
						.getResources()
						.getString(
								R.string.download_toast_delete_task_suc_delete_package,
								this.packageName);
				Toast toast = Toast.makeText(AstApp.self(), text,
						Toast.LENGTH_LONG);
				// On devices flagged by DeviceInfo.needsToastOffset, the toast sits at the top
				// with a y offset of screen height minus 180 dp. For example, 1920 px minus 540 px
				// at density 3 gives 1380 px, about 180 dp above the bottom. Any error,
				// out-of-memory included, is dropped silently.
				if (DeviceInfo.needsToastOffset()) {
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
							DensityUtils.getScreenHeight()
									- DensityUtils.dip2px(AstApp.self(),
											180));
				}
				toast.show();
			} catch (OutOfMemoryError e) {

			} catch (Throwable e) {
			}
		}
	}
