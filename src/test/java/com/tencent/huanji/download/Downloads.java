/*
 * Static helpers shared by the download tests. Every wait works by running the Robolectric main
 * looper, because the app posts its UI updates and callbacks there while downloads run on other
 * threads; network changes, detail requests and view lookups all depend on those looper runs.
 * Files are put under TestBackend.FILES for the backend to serve. EventLog registers with the
 * app's event controller and keeps each event as "what ticket" text for per-ticket checks.
 */
package com.tencent.huanji.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.module.AppDetailModule;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.protocol.jce.AppDetailParam;
import com.tencent.huanji.protocol.jce.AppSimpleDetail;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** What the download tests share: the network, files on the backend stand-in, app details, waiting, events. */
final class Downloads {
	/**
	 * Only static members; never instantiated.
	 */
	private Downloads() {
	}

	/** Wi-Fi (true), mobile data (false) or no network (null), announced as the system does. */
	static void network(Boolean wifi) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null clears the active network; true gives a connected Wi-Fi network and false a
		// connected mobile one.
		shadowOf(cm).setActiveNetworkInfo(wifi == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The broadcast lets the app's receivers react, and idle() delivers it before returning.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** Puts size random bytes (from seed) on the backend stand-in under name. */
	static File serve(String name, int size, long seed) throws IOException {
		byte[] bytes = new byte[size];
		// A fixed seed gives the same bytes every run; serving a name again with another seed
		// overwrites the file.
		new Random(seed).nextBytes(bytes);
		File file = new File(TestBackend.FILES, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	/** The backend's details of these packages, as the app turns them into models. */
	static Map<String, SimpleAppModel> models(String... packages) throws InterruptedException {
		// A concurrent map, since the callback may be called off the thread that polls its size.
		Map<String, SimpleAppModel> models = new ConcurrentHashMap<>();
		AppDetailModule module = new AppDetailModule();
		// Only onDetailLoaded fills the map; a timeout or other result adds nothing, so it shows
		// up as waitFor failing.
		module.register(new AppDetailCallback() {
			@Override
			public void onDetailResult(int requestId, int errorCode, byte mode, byte subMode, AppSimpleDetail detail) {
			}

			@Override
			public void onDetailLoaded(int requestId, int errorCode, AppSimpleDetail detail) {
				// Keyed by the model's own packageName, not by the name asked for.
				SimpleAppModel model = DownloadModelUtils.convertSimpleDetail(detail);
				models.put(model.packageName, model);
			}

			@Override
			public void onDetailTimeout(int requestId, int errorCode) {
			}
		});
		ArrayList<AppDetailParam> params = new ArrayList<>();
		for (String p : packages) {
			AppDetailParam param = new AppDetailParam();
			param.packageName = p;
			params.add(param);
		}
		module.requestAppDetails(params);
		// Needs one model per requested name, so a repeated package name never reaches the count
		// and times out.
		waitFor("app details", () -> models.size() == packages.length);
		return models;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for up to 30 s. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// At most 600 rounds of 50 ms, i.e. 30 s; the condition is checked before each round, so a
		// condition already true returns at once.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		// One last looper run and check, so a condition met during the final sleep still passes.
		idle();
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	static String md5(File file) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Reads the whole file into memory and prints each digest byte as two lowercase hex
		// digits.
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** The download page's list row showing this app name, or null. */
	static View row(Activity page, String name) {
		// Returns the first shown row whose app_name text equals name exactly.
		for (View v : views(page.findViewById(R.id.list_view), R.id.layout_item))
			if (v.isShown() && name.equals(((TextView) v.findViewById(R.id.app_name)).getText().toString()))
				return v;
		return null;
	}

	static DownloadButton button(Activity page, String name) {
		View row = row(page, name);
		// Null when no row shows that name, so callers can poll on it.
		return row == null ? null : (DownloadButton) row.findViewById(R.id.down_btn);
	}

	/**
	 * Depth-first, root before its children, so matches come in the order the views are laid out
	 * in the tree.
	 */
	static List<View> views(View root, int id) {
		List<View> found = new ArrayList<>();
		if (root.getId() == id)
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
		return found;
	}

	/** The app's events as "what ticket", in the order listeners got them. */
	static final class EventLog implements UIEventListener {
		final List<String> events = new ArrayList<>();

		/**
		 * One registration per code; only events with these codes are recorded.
		 */
		EventLog(int... whats) {
			for (int what : whats)
				AstApp.getInstance().getEventController().addUIEventListener(what, this);
		}

		@Override
		public void handleUIEvent(Message msg) {
			// Tasks are logged by ticket; any other payload by its string form.
			events.add(msg.what + " " + (msg.obj instanceof ApkDownloadInfo ? ((ApkDownloadInfo) msg.obj).ticket : msg.obj));
		}

		/** The events about this ticket, without repeats in a row (progress comes as repeated 1003). */
		List<Integer> of(String ticket) {
			List<Integer> result = new ArrayList<>();
			for (String e : events) {
				// Takes the first four characters, so it relies on every code having four digits,
				// e.g. "1003 com.example.reader" gives 1003.
				int what = Integer.parseInt(e.substring(0, 4));
				// Consecutive repeats collapse, e.g. 1003, 1003, 1015, 1003 for one ticket gives
				// [1003, 1015, 1003].
				if (e.endsWith(" " + ticket) && (result.isEmpty() || result.get(result.size() - 1) != what))
					result.add(what);
			}
			return result;
		}
	}
}
