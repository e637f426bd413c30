/*
 * TxWebView.initSetting registers this as the page's script interface and as its download
 * listener, and WebViewLoadListener calls onPageStarted on each new page. Script calls only store
 * function names in callbacks; the native side later runs one through fire or call. Lifecycle and
 * key handling reach the page through goBack, onResume, onPause and clickCallback, and
 * responseFileChooser answers chooseFile.
 */
package com.tencent.huanji.webview.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.tencent.huanji.activity.BrowserActivity;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.webview.auth.WebViewUrlChecker;
import com.tencent.huanji.webview.component.TxWebView;
import com.tencent.huanji.webview.component.TxWebViewContainer;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page's window.HuanjiJsBridge. Its calls work only on pages the host lets use it: a trusted
 * host, or the host of the browser's own URL when the browser's actionUrlMode is "ALL". A page
 * registers callbacks by event ("back", "click", "resume", "pause", "download"); they end with it.
 */
public class JsBridge implements DownloadListener {
    public static final String NAME = "HuanjiJsBridge";

    final Activity activity;
    final TxWebView webView;
    /**
     * Maps an event name to a script function name. It is concurrent because script calls arrive
     * on the WebView's own bridge thread, not the main thread.
     */
    final Map<String, String> callbacks = new ConcurrentHashMap<>();
    /**
     * Volatile for the same reason. It is false until the first onPageStarted and again after
     * onDestroy.
     */
    volatile boolean authorized;
    volatile long startLoadTime;
    volatile String backUrl;

    public JsBridge(Activity activity, TxWebView webView, TxWebViewContainer container) {
        this.activity = activity;
        this.webView = webView;
    }

    /** Applies the browser's zoom and title extras to this web view. */
    public void applyHostSettings() {
        if (activity instanceof BrowserActivity) {
            BrowserActivity browser = (BrowserActivity) activity;
            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(browser.supportZoom);
            settings.setBuiltInZoomControls(browser.supportZoom);
            settings.setDisplayZoomControls(false);
            if (!TextUtils.isEmpty(browser.titleText)) {
                browser.setTitle(browser.titleText);
            }
        }
    }

    public void onPageStarted(String url) {
        // Cleared first, so a new page never inherits handlers registered by the previous one.
        callbacks.clear();
        String host = Uri.parse(url).getHost();
        boolean all = false;
        if (activity instanceof BrowserActivity && "ALL".equals(((BrowserActivity) activity).actionUrlMode)) {
            String pageUrl = ((BrowserActivity) activity).url;
            // Example: with actionUrlMode ALL, a page whose host differs from the browser URL's
            // host only in letter case is authorized. A null host on either side is not.
            all = host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
        }
        authorized = all || WebViewUrlChecker.isTrustedHost(host);
    }

    public void updateStartLoadTime() {
        startLoadTime = System.currentTimeMillis();
    }

    @JavascriptInterface
    public long getStartLoadTime() {
        // Pages that are not authorized read 0 instead of the time.
        return authorized ? startLoadTime : 0;
    }

    @JavascriptInterface
    public void setCallback(String event, String function) {
        if (!authorized || TextUtils.isEmpty(event)) {
            return;
        }
        if (TextUtils.isEmpty(function)) {
            callbacks.remove(event);
        } else {
            callbacks.put(event, function);
        }
    }

    /** Where the back key leads when the browser was opened from a push. */
    @JavascriptInterface
    public void setBackUrl(String url) {
        if (authorized) {
            backUrl = url;
        }
    }

    /**
     * Not checked against authorized and not cleared by onPageStarted, so the last value set by an
     * authorized page stays until it is replaced.
     */
    public String getBackUrl() {
        return backUrl;
    }

    /** Lets the user pick a file (request code 101); the reply comes through responseFileChooser. */
    @JavascriptInterface
    public void chooseFile(String function) {
        if (!authorized || TextUtils.isEmpty(function)) {
            return;
        }
        // Stored under file, so a second chooseFile before the reply replaces the first, and only
        // the latest function is answered.
        callbacks.put("file", function);
        // Starts the chooser from the main thread. If no activity can handle it, the page is
        // answered at once as cancelled.
        HandlerUtils.getMainHandler().post(() -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            try {
                activity.startActivityForResult(Intent.createChooser(intent, null), 101);
            } catch (ActivityNotFoundException e) {
                responseFileChooser("0", "");
            }
        });
    }

    /** flag "1": the user picked the file at path; "0": cancelled. */
    public void responseFileChooser(String flag, String path) {
        // Removed so that each pick is answered once, and a reply with no chooser pending does
        // nothing. Example: with f stored, flag 1 and path p run f("1","p") in the page.
        String function = callbacks.remove("file");
        if (function != null) {
            call(function, flag, path);
        }
    }

    /** A back step the page handles itself. */
    public boolean canGoBack() {
        return callbacks.containsKey("back");
    }

    public boolean goBack() {
        // Returns true when the page handled the step; false leaves the back step to the caller.
        return fire("back");
    }

    public void clickCallback() {
        fire("click");
    }

    public void onResume() {
        fire("resume");
    }

    public void onPause() {
        fire("pause");
    }

    public void onDestroy() {
        callbacks.clear();
        authorized = false;
    }

    /** A download link: the page takes it when the browser intercepts downloads, else the system. */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (activity instanceof BrowserActivity && ((BrowserActivity) activity).interceptDownload) {
            // Only the URL is passed to the page. Without a download handler, or when downloads
            // are not intercepted, the URL goes to the view intent below.
            if (fire("download", url)) {
                return;
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    boolean fire(String event, String... args) {
        String function = callbacks.get(event);
        if (function == null) {
            return false;
        }
        call(function, args);
        return true;
    }

    void call(String function, String... args) {
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            // JSONObject.quote turns each argument into a double-quoted string literal with quotes
            // and backslashes escaped, while the function name goes in as written. Example: f with
            // arguments 1 and x becomes f("1","x").
            js.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        }
        webView.evaluateJavascript(js.append(')').toString(), null);
    }
}
