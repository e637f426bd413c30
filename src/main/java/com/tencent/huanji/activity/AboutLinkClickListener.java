/*
 * Click handler for the about screen. A click on the announcement view opens a fixed protocol page
 * through LinkDispatcher, and clicks on any other view are ignored.
 */
package com.tencent.huanji.activity;

import android.net.Uri;
import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.link.LinkDispatcher;

class AboutLinkClickListener implements View.OnClickListener {

	 final  UCAboutActivity activity;

	 AboutLinkClickListener(UCAboutActivity activity){
		 this.activity = activity;
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_announce:
			String url = "http://www.protocol.example/switch_phone/html/protocol.html";
			Uri uri = Uri.parse(url);
			LinkDispatcher.dispatchHttp(activity, uri, null);
			break;
		}
	}

}
