/*
 * Opens RMDPhoneFinishActivityV2 the way its link or the old phone's transfer screen does, and
 * checks what it shows against TestBackend. The recommend tests cover the first page of three, the
 * fourth app appended after scrolling to the end, an installed package left out, a download
 * started from a row, and a failed request asked again. The helper apps reduces the row texts to
 * BACKEND_APPS names in list order, so titles and other row text drop out. The old-phone test
 * checks the recycling text and the browser link built from the model it shows.
 */
package com.tencent.huanji.finish;

import static com.tencent.huanji.finish.Ui.texts;
import static com.tencent.huanji.finish.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.BrowserActivity;
import com.tencent.huanji.activity.RMDPhoneFinishActivityV2;
import com.tencent.huanji.component.txscrollview.TXGetMoreListView;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.module.nac.NacResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * RMDPhoneFinishActivityV2. Recommend mode: the backend stand-in (4 apps, 3 a page) recommends the
 * apps the phone it was told about lacks, a page at a time. Old phone: its recycling offer.
 */
@RunWith(RobolectricTestRunner.class)
public class RMDPhoneFinishTest {
	/**
	 * The backend's apps in its order, used both to filter rows and as the expected full list.
	 */
	static final List<String> BACKEND_APPS = Arrays.asList("Notes", "Weather", "Reader", "Maps");

	@Test
	public void listsTheFirstPageAndAppendsTheNextAtTheEnd() {
		TestBackend.startAndPointAppAtIt();
		TXGetMoreListView list = openRecommendPage().findViewById(R.id.listview);
		waitFor(() -> !apps(list).isEmpty());
		assertEquals(Arrays.asList("Notes", "Weather", "Reader"), apps(list));
		String title = RuntimeEnvironment.getApplication().getString(R.string.sp_finish_group_title2);
		// Row 0 of the raw adapter is the group title, not an app.
		assertEquals(title, texts(list.getRawAdapter().getView(0, null, list.getListView())).get(0));

		// scrolled to the bottom, the list stops there
		ListView rows = list.getListView();
		// The list is moved to its last row and laid out; the scroll listener is then called by
		// hand with SCROLL_STATE_IDLE, the state a finished scroll reports, which asks for the
		// next page.
		rows.setSelection(rows.getCount() - 1);
		Ui.idle();
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> apps(list).size() == 4);
		assertEquals(BACKEND_APPS, apps(list));

		// a row's download button downloads that app
		ListAdapter adapter = list.getRawAdapter();
		// The last row is Maps after the second page.
		adapter.getView(adapter.getCount() - 1, null, rows).findViewById(R.id.state_app_btn).performClick();
		waitFor(() -> {
			List<?> maps = DownloadProxy.getInstance().getTasksByPackage("com.example.maps"); // null until the proxy holds an APK task
			return maps != null && !maps.isEmpty();
		});
	}

	@Test
	public void anAppThePhoneHasIsNotRecommended() {
		TestBackend.startAndPointAppAtIt();
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		// Notes is left out, so the first page of three becomes Weather, Reader and Maps.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
		TXGetMoreListView list = openRecommendPage().findViewById(R.id.listview);
		waitFor(() -> !apps(list).isEmpty());
		assertEquals(Arrays.asList("Weather", "Reader", "Maps"), apps(list));
	}

	@Test
	public void aFailedRequestIsAskedAgainUntilTheBackendAnswers() throws Exception {
		TXGetMoreListView list;
		// Port 0 picks a free port, so the app's request reaches a socket that accepts it and
		// closes it at once.
		try (ServerSocket down = new ServerSocket(0)) {
			System.setProperty(NacResult.SERVER_PROPERTY, "127.0.0.1:" + down.getLocalPort());
			list = openRecommendPage().findViewById(R.id.listview);
			// the request reaches a server that drops it
			down.setSoTimeout(100);
			// The loop ends on the first accepted request; the socket closes when the try block
			// ends.
			for (Socket request = null; request == null; Ui.idle()) {
				try {
					request = down.accept();
					request.close();
				} catch (SocketTimeoutException notYet) {
					// keep the app's main thread going
				}
			}
		}
		assertEquals(Collections.emptyList(), apps(list));
		// The page is not reopened, so rows appearing afterwards can only come from a repeated
		// request.
		TestBackend.startAndPointAppAtIt();
		waitFor(() -> !apps(list).isEmpty());
		assertEquals(Arrays.asList("Notes", "Weather", "Reader"), apps(list));
	}

	@Test
	public void theOldPhonePageOffersRecyclingForThisModel() throws Exception {
		TestBackend.startAndPointAppAtIt();
		Application app = RuntimeEnvironment.getApplication();
		// Set before the page is built, so the page opens in its old-phone form.
		Global.setPhoneStatus(Global.PhoneStatus.OLD_PHONE);
		// as the old phone's transfer screen opens it when the sending is over
		Activity page = Robolectric.buildActivity(RMDPhoneFinishActivityV2.class, new Intent(app, RMDPhoneFinishActivityV2.class)).setup().get();
		TextView info = page.findViewById(R.id.tv_recycling_info);
		// Formatting with an empty argument gives just the prefix, and the model is whatever text
		// follows it.
		String prefix = app.getString(R.string.sp_old_phone_format, "");
		waitFor(() -> info.getText().toString().startsWith(prefix) && info.getText().length() > prefix.length());
		String model = info.getText().toString().substring(prefix.length());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_bottom_layout).getVisibility());

		page.findViewById(R.id.tv_recycling_action).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		String url = browser.getStringExtra("com.tencent.huanji.BROWSER_URL");
		// The model is URL-encoded into the link, and the URL itself is the failure message.
		assertTrue(url, url.startsWith("http://www.recycle.example/phone?model=" + URLEncoder.encode(model, "UTF-8")));
	}

	/** As the home screen's drawer opens it ("recommend" under the extra key). */
	static Activity openRecommendPage() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle extras = new Bundle();
		extras.putString("extra", "recommend");
		LinkDispatcher.startWithFlag(app, "tsp://sp_finish", extras);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(RMDPhoneFinishActivityV2.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(RMDPhoneFinishActivityV2.class, intent).setup().get();
		Ui.idle();
		return activity;
	}

	/** The backend's apps the rows show, in list order. */
	static List<String> apps(TXGetMoreListView list) {
		// Copies the rows first, so retainAll does not change the list that Ui.rows returned.
		List<String> out = new ArrayList<>(Ui.rows(list));
		out.retainAll(BACKEND_APPS);
		return out;
	}
}
