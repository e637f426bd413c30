package com.tencent.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jpg.banma.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.huanji.activity.BrowserActivity;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.webview.component.TxWebView;
import com.tencent.huanji.webview.component.TxWebViewContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Two pages (a.html, b.html) served on loopback, and the engine's part for Robolectric's WebView,
 * which only records calls: fetch the page the view shows and report it through the view's clients.
 */
final class WebPages {
	final HttpServer server;
	final String base;

	WebPages() throws IOException {
		// Port 0 lets the system choose a free port, which base reads back below; backlog 0 takes
		// the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		for (String page : new String[] { "a", "b" }) {
			// Both pages link to b.html, so following the link from either page lands on "Page B".
			byte[] body = ("<html><head><title>Page " + page.toUpperCase() + "</title></head><body><a href=\"b.html\">next</a></body></html>")
					.getBytes(StandardCharsets.UTF_8);
			server.createContext("/" + page + ".html", exchange -> {
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
		}
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static void idle() {
		// Runs the main-looper tasks due within the next 200 ms of fake time, including short
		// delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Follows a link as the app does and starts the browser screen it asks for. */
	static BrowserActivity open(String link) {
		Application app = RuntimeEnvironment.getApplication();
		LinkDispatcher.start(app, link);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		return launch(intent);
	}

	static BrowserActivity launch(Intent intent) {
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static TxWebViewContainer container(Activity activity) {
		return activity.findViewById(R.id.webviewcontainer);
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.browser_header_view).findViewById(R.id.title_txt)).getText().toString();
	}

	/** Shows url: start, fetch, history entry (when navigating to it), title, then finish, or the error. */
	static void engineShow(TxWebView web, String url, boolean newEntry) {
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		WebChromeClient chrome = shadow.getWebChromeClient();
		client.onPageStarted(web, url, null);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			String html;
			try (InputStream in = conn.getInputStream()) {
				html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// Callers pass false to show a page again without adding a history entry.
			if (newEntry)
				shadow.pushEntryToHistory(url);
			// A title is found only when it sits on one line; a page without one gets no
			// onReceivedTitle call.
			Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
			if (title.find())
				chrome.onReceivedTitle(web, title.group(1));
			chrome.onProgressChanged(web, 100);
		} catch (IOException e) {
			// Any failure, including an HTTP error status that makes getInputStream throw, becomes
			// ERROR_CONNECT with the exception text as its description, and progress 100 is then
			// never reported.
			client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
		}
		// Reached on success and on error alike, so the client always sees a finish after its
		// start.
		client.onPageFinished(web, url);
		idle();
	}
}
