/*
 * Drives BrowserActivity against pages served by a fresh WebPages server for each test. It covers
 * loading and titles, the footer's back and forward buttons, link handling by scheme, and the back
 * key. It also covers file choosing, both for the page's own file input and for the JsBridge. Page
 * loads are completed by hand through WebPages.engineShow, and started activities and evaluated
 * script are read from Robolectric's shadow records.
 */
package com.tencent.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tencent.huanji.ui.WebPages.container;
import static com.tencent.huanji.ui.WebPages.engineShow;
import static com.tencent.huanji.ui.WebPages.idle;
import static com.tencent.huanji.ui.WebPages.launch;
import static com.tencent.huanji.ui.WebPages.open;
import static com.tencent.huanji.ui.WebPages.title;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BrowserActivity;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.protocol.jce.ActionUrl;
import com.tencent.huanji.webview.component.TxWebView;
import com.tencent.huanji.webview.jsbridge.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The in-app browser opened by tsp://webview on pages served on loopback (see WebPages). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private WebPages pages;
	private String base;

	@Before
	public void serve() throws IOException {
		// Each test gets its own server, stopped again in stop.
		pages = new WebPages();
		base = pages.base;
	}

	@After
	public void stop() {
		pages.server.stop(0);
	}

	@Test
	public void opensThePageAndWalksBackAndForwardWithTheFooter() {
		String a = base + "/a.html", b = base + "/b.html";
		BrowserActivity activity = open("tsp://webview?url=" + a + "&mode=1");
		TxWebView web = container(activity).getWebView();
		// The view was asked to load the url query parameter exactly as given.
		assertEquals(a, shadowOf(web).getLastLoadedUrl());
		engineShow(web, a, true);
		assertEquals("Page A", title(activity));
		assertEquals(View.VISIBLE, activity.footerView.getVisibility());
		// Back starts disabled because page A is the only entry in the history.
		assertFalse(activity.footerView.backView.isEnabled());

		// the page's link: http stays in the view, a tsp link opens the app's screen, file: is refused
		WebViewClient client = shadowOf(web).getWebViewClient();
		// false means the view loads the http link itself.
		assertFalse(client.shouldOverrideUrlLoading(web, b));
		engineShow(web, b, true);
		assertEquals("Page B", title(activity));
		assertTrue(activity.footerView.backView.isEnabled());
		assertFalse(activity.footerView.forwardView.isEnabled());
		// true means the app took the link; the tsp link starts DownloadActivity.
		assertTrue(client.shouldOverrideUrlLoading(web, "tsp://dl_mgr"));
		assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/secret.txt"));
		// The file: link is reported as handled too, yet no activity starts, so it is dropped.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.footerView.backView.performClick();
		engineShow(web, web.getUrl(), false);
		assertEquals(a, web.getUrl());
		assertEquals("Page A", title(activity));
		assertFalse(activity.footerView.backView.isEnabled());
		assertTrue(activity.footerView.forwardView.isEnabled());

		activity.footerView.forwardView.performClick();
		engineShow(web, web.getUrl(), false);
		assertEquals(b, web.getUrl());
		assertEquals("Page B", title(activity));

		// the back key walks the page history first, then leaves through the title bar's back
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// One back key press moves the view from B to A and leaves the screen open.
		assertEquals(a, web.getUrl());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.browser_header_view).findViewById(R.id.title_back).performClick();
		// With the history at its first page, the title bar's back finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fileChooserResultsReachThePageAndTheBridge() throws IOException {
		// the page's own file input (request code 100)
		BrowserActivity activity = open("tsp://webview?url=" + base + "/a.html");
		TxWebView web = container(activity).getWebView();
		engineShow(web, base + "/a.html", true);
		List<Uri[]> picked = new ArrayList<>();
		ValueCallback<Uri[]> input = picked::add;
		// The chrome client returns true to take the request; the params supply an image
		// GET_CONTENT intent.
		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, new WebChromeClient.FileChooserParams() {
			public int getMode() {
				return MODE_OPEN;
			}

			public String[] getAcceptTypes() {
				return new String[] { "image/*" };
			}

			public boolean isCaptureEnabled() {
				return false;
			}

			public CharSequence getTitle() {
				return null;
			}

			public String getFilenameHint() {
				return null;
			}

			public Intent createIntent() {
				return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			}
		}));
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The picked URI reaches the page's callback as the single element of one array.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(1, picked.size());
		assertEquals(photo, picked.get(0)[0]);

		// an outside page may not use the bridge's chooser
		JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME);
		// Drains every recorded start-for-result, so the check below sees only what chooseFile
		// starts.
		while (shadowOf(activity).getNextStartedActivityForResult() != null)
			; // (the recorder also lists the link's start of this screen)
		bridge.chooseFile("onFile");
		idle();
		// This page was opened through a link without rights, so the bridge starts no chooser.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// a page the browser was opened for with full rights (ActionUrl bit 0) picks a file through it (101)
		ActionUrl rights = new ActionUrl();
		// actionType 1 has only bit 0 set.
		rights.actionType = 1;
		// Opened directly by an intent carrying the URL and the ActionUrl as extras, rather than
		// through a tsp link.
		activity = launch(new Intent(app, BrowserActivity.class).putExtra("com.tencent.huanji.BROWSER_URL", base + "/b.html")
				.putExtra("com.tencent.huanji.ACTION_URL", rights));
		web = container(activity).getWebView();
		engineShow(web, base + "/b.html", true);
		bridge = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME);
		bridge.chooseFile("onFile");
		idle();
		request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(101, request.requestCode);
		Uri doc = Uri.parse("content://com.example.documents/document/42");
		// Registers content for the URI, so reading it through the content resolver yields
		// "hello".
		shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(doc));
		// The bridge answers by evaluating onFile("1", path); the regex captures the path between
		// the second pair of quotes.
		Matcher reply = Pattern.compile("onFile\\(\"1\",\"(.*)\"\\)").matcher(shadowOf(web).getLastEvaluatedJavascript());
		assertTrue(shadowOf(web).getLastEvaluatedJavascript(), reply.matches());
		// Slashes in the reply arrive escaped as \/, so they are restored before the copied file
		// is read; it must hold the registered bytes.
		assertEquals("hello", new String(Files.readAllBytes(Paths.get(reply.group(1).replace("\\/", "/"))), StandardCharsets.UTF_8));

		// the user backs out of the chooser: the page hears the cancel
		bridge.chooseFile("onFile");
		idle();
		request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// A cancelled chooser yields "0" and an empty path.
		assertEquals("onFile(\"0\",\"\")", shadowOf(web).getLastEvaluatedJavascript());
	}
}
