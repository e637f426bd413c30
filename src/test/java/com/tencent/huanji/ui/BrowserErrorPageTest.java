/*
 * Checks how the browser's error overlay follows connectivity. Opened with the network down, it
 * shows the disconnected text and hides the web view, and the network's return reloads the page by
 * itself. A load that fails after the local server stops shows the empty-content text with a retry
 * button that reloads. Everything runs in one test method, in order, because each step starts from
 * the state the previous one left.
 */
package com.tencent.huanji.ui;

import static com.tencent.huanji.ui.WebPages.container;
import static com.tencent.huanji.ui.WebPages.engineShow;
import static com.tencent.huanji.ui.WebPages.idle;
import static com.tencent.huanji.ui.WebPages.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BrowserActivity;
import com.tencent.huanji.webview.component.TxWebView;
import com.tencent.huanji.webview.component.TxWebViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The browser's error page (NormalErrorRecommendPage) without network and on a failed load,
 * and its recovery. One test in its own class: the app's network monitor is a singleton bound to the
 * first app instance of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserErrorPageTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void setNetwork(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network marked connected or disconnected becomes the active one; the broadcast
		// afterwards is what tells the app's monitor, and idle runs the work it posts.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void showsTheErrorPageWithoutNetworkOrOnAFailedLoadAndRecovers() throws Exception {
		WebPages pages = new WebPages();
		setNetwork(false);
		// The network is set down before the browser opens, so the first state the container sees
		// is offline.
		BrowserActivity activity = open("tsp://webview?url=" + pages.base + "/a.html");
		TxWebViewContainer container = container(activity);
		TxWebView web = container.getWebView();
		assertEquals(View.VISIBLE, container.mErrorPage.getVisibility());
		// The web view is made INVISIBLE, not GONE, while the overlay covers it.
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals(activity.getString(R.string.disconnected_tips), container.mErrorPage.errorText.getText().toString());
		// its button asks for the network settings (none on this device: a toast says so)
		container.mErrorPage.freshBtn.performClick();
		assertEquals(activity.getString(R.string.dialog_not_found_activity), ShadowToast.getTextOfLatestToast());

		// the network comes back: the page reloads by itself
		setNetwork(true);
		// Exactly one reload shows the page recovered from the connectivity broadcast alone, with
		// no user action.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.INVISIBLE, container.mErrorPage.getVisibility());

		// the server is gone: the load fails, the page offers a retry that reloads
		pages.server.stop(0);
		// With the server stopped, the reported load of the current URL fails, which brings the
		// overlay back with different text.
		engineShow(web, web.getUrl(), true);
		assertEquals(View.VISIBLE, container.mErrorPage.getVisibility());
		assertEquals(activity.getString(R.string.empty_content), container.mErrorPage.errorText.getText().toString());
		assertEquals(activity.getString(R.string.get_content_fail_btn_txt), container.mErrorPage.freshBtn.getText().toString());
		container.mErrorPage.freshBtn.performClick();
		// The network is up now, so the same button reloads the view instead of asking for
		// settings; the reload count rises from 1 to 2.
		assertEquals(2, shadowOf(web).getReloadInvocations());
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
