/*
 * Runnable that shows a long toast saying the package was deleted after installation, with the
 * package name filled into the resource string; any exception is only printed.
 */
package com.tencent.huanji.download.manager;

import android.view.Gravity;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.DeviceInfo;

class InstalledDeleteToast implements Runnable {
		

	final DownloadProxy proxy;
	final String packageName;
		
		InstalledDeleteToast(DownloadProxy downloadProxy, String packageName) {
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
								R.string.download_toast_installed_suc_delete_package,
								this.packageName);
				Toast toast = Toast.makeText(AstApp.self(), text,
						Toast.LENGTH_LONG);
				// A top-gravity offset of screen height minus 180 dp keeps the toast about 180 dp
				// above the screen's bottom edge on devices that DeviceInfo.needsToastOffset
				// flags.
				if (DeviceInfo.needsToastOffset()) {
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
							DensityUtils.getScreenHeight()
									- DensityUtils.dip2px(AstApp.self(),
											180));
				}
				toast.show();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

	}
