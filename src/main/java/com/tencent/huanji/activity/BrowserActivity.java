/*
 * Shows a web page in a TxWebViewContainer, with a title bar and a back/forward footer, based on
 * extras in the launching intent. loadIntent runs the same steps for every load. parseIntent turns
 * extras into fields, findViews wires the title, footer and page listeners, and updatePagePath
 * picks the page path, takes auth values from the URL query and reports the page. The web settings
 * are then applied and loading is posted to the main thread. The order matters: the views read
 * flags that parseIntent sets, and the settings check runs on the URL after updatePagePath has
 * stripped it. openId, accessToken and openAppId are static, so every browser instance in the
 * process shares them and passes them on in onResume. A new intent pushes the current one onto
 * historyStack, and the back key pops it again.
 */
package com.tencent.huanji.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.jg.EType;
import com.jg.JgClassChecked;
import com.jpg.banma.R;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.protocol.jce.ActionUrl;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.IntentUtils;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.utils.UriUtils;
import com.tencent.huanji.webview.auth.WebViewExtraInfo;
import com.tencent.huanji.webview.auth.WebViewUrlChecker;
import com.tencent.huanji.webview.init.WebViewInitializer;
import com.tencent.huanji.webview.component.TxWebViewContainer;
import com.tencent.huanji.webview.component.WebSettingsConfig;
import com.tencent.huanji.webview.component.WebViewFooter;
import com.tencent.huanji.webview.component.WebViewFooterListener;

import java.io.Serializable;
import java.util.Stack;

@JgClassChecked(lastDate="20140527", fComment="确认已进行安全校验", reviewer=89182, vComment={EType.JSEXECUTECHECK,
        EType.ACTIVITYCHECK}, level=1, author=71024)
public class BrowserActivity extends BaseActivity {
    protected Context context;
    public String url;
    // Passed to applyFooterVisibility as its hideFooter argument, so true hides the footer.
    public boolean useWebFooter;
    public boolean hasOpenAppFlag;
    public String appBarPkgName;
    // Either "ALL" or "NONE", as set by resolveActionUrlMode.
    public String actionUrlMode;
    public boolean isSwfPage;
    public boolean isExternalOpen;
    public String pagePath;
    // Matched against the whole URL with String.matches, so the leading and trailing ".*" are
    // needed for hosts that appear inside a longer URL.
    public String trustedUrlRegex;
    // Result codes passed to responseFileChooser: the accept code with a path when a file was
    // picked, the cancel code with "" otherwise.
    public String fileChooserAccept;
    public String fileChooserCancel;
    public String titleText;
    public int shadowValue;
    // Set to 2 for the extra value "0" and to 1 for "1"; otherwise it keeps its previous value,
    // which is 0 in a new instance.
    public int accelerateMode;
    public boolean supportZoom;
    public boolean interceptDownload;
    // Static auth values are filled only while they are empty or zero, so the first URL that
    // carries them sets them for every later browser page in the process.
    public static String openId;
    public static long openAppId;
    public static String accessToken;
    public static String goBackMode;
    // Reset to -1 on every loadIntent; a non-positive value makes the page-id getters fall back to
    // their defaults.
    public int pageId;
    public int prePageId;
    // Set when the layout fails to inflate; the lifecycle and view methods check it so they never
    // touch views that do not exist.
    public boolean initFailed;
    // Each entry holds the intent and title that were on screen before onNewIntent replaced them.
    Stack<HistoryEntry> historyStack;
    Intent currentIntent;
    protected WifiTransferTitleView titleView;
    public RelativeLayout footerLayout;
    public WebViewFooter footerView;
    private TitleActionListener titleListener;
    public WebViewFooterListener footerListener;
    protected TxWebViewContainer webViewContainer;
    // Updated by setTitle so that onNewIntent can save the title together with the intent.
    String lastTitle;

    public BrowserActivity() {
        super();
        useWebFooter = true;
        hasOpenAppFlag = false;
        appBarPkgName = "";
        actionUrlMode = "NONE";
        isSwfPage = false;
        pagePath = "/huanji/1";
        isExternalOpen = false;
        trustedUrlRegex = ".*mq.wsq.qq.com.*|.*m.wsq.qq.com.*";
        fileChooserAccept = "1";
        fileChooserCancel = "0";
        titleText = null;
        shadowValue = -1;
        interceptDownload = false;
        pageId = -1;
        prePageId = -1;
        initFailed = false;
        historyStack = new Stack<HistoryEntry>();
        currentIntent = null;
        titleListener = new BrowserTitleListener(this);
        footerListener = new BrowserFooterListener(this);
        return;
    }

    static {
        BrowserActivity.goBackMode = "0";
    }

    @Override
    public int getActivityPageId() {
        // A non-positive pageId falls back to 201004.
        int id = this.pageId > 0 ? this.pageId : 201004;
        return id;
    }

    @Override
    public int getActivityPrePageId() {
        // A non-positive prePageId falls back to the value BaseActivity read from the
        // "preActivityTagName" extra.
        int id = this.prePageId > 0 ? this.prePageId : super.getActivityPrePageId();
        return id;
    }

    @Override
    public boolean activityNeedAutoExposure() {
        // Turns off BaseActivity's report in onCreate; updatePagePath reports the page itself once
        // a URL is known.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Initialised before the layout that holds the web view container is inflated.
        WebViewInitializer.initialize();
        this.context = this;
        try {
            this.setContentView(R.layout.browser_layout);
        } catch (Throwable e) {
            // An inflate failure is reported to NetworkMonitorManager and the activity finishes
            // without loading anything; later callbacks check initFailed.
            this.initFailed = true;
            NetworkMonitorManager.getInstance().onLayoutInflateFailed();
            this.finish();
            return;
        }

        this.currentIntent = this.getIntent();
        this.loadIntent(this.getIntent(), true, true);
        return;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pushed only when an intent was already shown, so the first intent is never stored twice.
        if (this.currentIntent != null) {
            HistoryEntry entry = new HistoryEntry();
            entry.intent = this.currentIntent;
            entry.title = this.lastTitle;
            this.historyStack.push(entry);
        }

        this.currentIntent = intent;
        // The title is not reset, so the old title stays until the new page provides one.
        this.loadIntent(intent, true, false);
        return;
    }

    public void loadIntent(Intent intent, boolean initSettings, boolean resetTitle) {
        // Only these three fields are reset; every other flag keeps its value from the previous
        // intent unless the new extras set it.
        this.pageId = -1;
        this.prePageId = -1;
        this.appBarPkgName = "";
        try {
            this.parseIntent(intent);
            this.findViews(resetTitle);
            this.updatePagePath();
            // popHistory passes false: the views and page path are rebuilt, while the web view
            // keeps its settings and navigation is left to goBack.
            if (!initSettings) {
                return;
            }

            WebSettingsConfig config = new WebSettingsConfig();
            config.pagePath = this.pagePath;
            config.accelerateMode = this.accelerateMode;
            // this.url has already had its auth parameters stripped by updatePagePath when this
            // match runs.
            if (this.url != null && (this.url.matches(this.trustedUrlRegex))) {
                config.compatMode = 2;
            }

            this.webViewContainer.initWebSettings(config);
            this.startLoadingPage();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return;
    }

    public void parseIntent(Intent intent) {
        if (intent.hasExtra("com.tencent.huanji.BROWSER_URL")) {
            this.url = IntentUtils.getStringExtra(intent, "com.tencent.huanji.BROWSER_URL");
            if (!TextUtils.isEmpty(this.url)) {
                this.isSwfPage = this.url.contains(".swf");
                // External opens are detected by the qOpenAppId or qPackageName parameters, which
                // updatePagePath then strips from the URL.
                this.isExternalOpen = this.url.contains("qOpenAppId") || (this.url.contains("qPackageName"));
                if (this.url.matches(this.trustedUrlRegex)) {
                    this.useWebFooter = true;
                }
            }
        }

        // Stays null unless BROWSER_TYPE is present; this is what lets ActionUrl bit 1 decide the
        // footer only when no explicit browser type was given.
        String browserType = null;
        Bundle extras = IntentUtils.getExtras(intent);
        if (extras != null && extras.containsKey("com.tencent.huanji.activity.BROWSER_TYPE")) {
            browserType = extras.getString("com.tencent.huanji.activity.BROWSER_TYPE");
            // "0" forces useWebFooter to true and "1" forces it to false; any other value leaves
            // it unchanged.
            if ("0".equals(browserType)) {
                this.useWebFooter = true;
            }
            else if ("1".equals(browserType)) {
                this.useWebFooter = false;
            }
        }

        if (extras != null && extras.containsKey("com.tencent.huanji.activity.BROWSER_ACCELERATE")) {
            String accelerate = extras.getString("com.tencent.huanji.activity.BROWSER_ACCELERATE");
            if ("0".equals(accelerate)) {
                this.accelerateMode = 2;
            }

            if ("1".equals(accelerate)) {
                this.accelerateMode = 1;
            }
        }

        if (extras != null && extras.containsKey("suport.zoom")) {
            String zoom = extras.getString("suport.zoom");
            if ("0".equals(zoom)) {
                this.supportZoom = false;
            }

            // "0" and "1" set supportZoom explicitly; any other value keeps the previous setting.
            if ("1".equals(zoom)) {
                this.supportZoom = true;
            }
        }

        if (extras != null && extras.containsKey("com.tencent.huanji.activity.PKGNAME_APPBAR")) {
            this.appBarPkgName = extras.getString("com.tencent.huanji.activity.PKGNAME_APPBAR");
        }

        if (extras != null && extras.containsKey("goback")) {
            // Static, so the value applies to every browser instance that is created later.
            BrowserActivity.goBackMode = extras.getString("goback");
        }

        if (extras != null && extras.containsKey("com.tencent.huanji.activity.DOWN_INTERCEPT")) {
            // Any value other than "1", including a missing string, turns interception off.
            if ("1".equals(extras.getString("com.tencent.huanji.activity.DOWN_INTERCEPT"))) {
                this.interceptDownload = true;
            }
            else {
                this.interceptDownload = false;
            }
        }

        if (intent.hasExtra("com.tencent.huanji.ACTION_URL")) {
            Serializable actionUrlExtra = IntentUtils.getSerializableExtra(intent, "com.tencent.huanji.ACTION_URL");
            // Bit 0 of actionType feeds the URL mode, bit 1 the footer flag and bit 2 the open-app
            // flag; actionType 6 (binary 110) gives mode "NONE" unless the host is trusted,
            // useWebFooter true and hasOpenAppFlag true.
            if ((actionUrlExtra instanceof ActionUrl)) {
                ActionUrl actionUrl = (ActionUrl)actionUrlExtra;
                if (actionUrl != null) {
                    int actionType = actionUrl.actionType;
                    this.actionUrlMode = this.resolveActionUrlMode(actionType, this.url);
                    if (browserType == null) {
                        this.useWebFooter = this.hasBit(actionType, 1);
                    }

                    this.hasOpenAppFlag = this.hasBit(actionType, 2);
                }
            }

        }
        else {
            // Without an ActionUrl the mode depends only on whether the URL's host is trusted.
            this.actionUrlMode = this.resolveActionUrlMode(0, this.url);
        }

        if (extras != null) {
            if (extras.containsKey("com.tencent.huanji.activity.BROWSER_TITLE")) {
                this.titleText = extras.getString("com.tencent.huanji.activity.BROWSER_TITLE");
            }

            if (extras.containsKey("com.tencent.huanji.activity.BROWSER_SHADOW")) {
                // A missing or wrong-typed value reads as -1, the same as the default.
                this.shadowValue = extras.getInt("com.tencent.huanji.activity.BROWSER_SHADOW", -1);
            }
        }

        return;
    }

    public void updatePagePath() {
        // The path is recomputed on each load, so a later non-external URL returns to the default
        // path.
        if (this.isExternalOpen) {
            this.pagePath = "/huanji/1/external";
        }
        else {
            this.pagePath = "/huanji/1";
        }

        if (!TextUtils.isEmpty(this.url)) {
            Uri uri = Uri.parse(this.url);
            String queryOpenId = TextUtils.isEmpty(BrowserActivity.openId) ? uri.getQueryParameter("qOpenId") : BrowserActivity.openId;
            BrowserActivity.openId = queryOpenId;
            BrowserActivity.accessToken = TextUtils.isEmpty(BrowserActivity.accessToken) ? uri.getQueryParameter("qAccessToken") : BrowserActivity.accessToken;
            BrowserActivity.openAppId = BrowserActivity.openAppId == 0 ? StringUtils.parseLong(uri.getQueryParameter("qOpenAppId")) : BrowserActivity.openAppId;
            // Overwritten on every load that has a URL, and becomes null when the query has no
            // qPackageName.
            this.fromPackage = uri.getQueryParameter("qPackageName");
            // strip the auth query parameters from the page url
            this.url = this.url.replaceAll("((qOpenAppId)|(qPackageName)|(qAccessToken)|(qOpenId))=[^& ]*&*", "");
            STInfoV2 stInfo = StPageInfoFactory.buildStInfo(this, 100);
            // getIntent returns the launching intent, because onNewIntent never calls setIntent,
            // so later pages reuse the first push info.
            stInfo.pushInfo = this.getIntent().getStringExtra("preActivityPushInfo");
            StReporter.report(stInfo);
        }

        return;
    }

    public String resolveActionUrlMode(int actionType, String pageUrl) {
        // Bit 0 set gives "ALL"; otherwise a trusted host also gives "ALL". For example,
        // actionType 1 gives "ALL", and actionType 0 on an untrusted host gives "NONE".
        String mode = this.hasBit(actionType, 0) ? "ALL" : "NONE";
        if ((mode.equals("NONE")) && !TextUtils.isEmpty(pageUrl) && (WebViewUrlChecker.isTrustedHost(Uri.parse(pageUrl).getHost()))) {
            mode = "ALL";
        }

        return mode;
    }

    public boolean hasBit(int value, int bit) {
        boolean result = true;
        // Unsigned shift, then the lowest bit: hasBit(5, 2) gives 5>>>2 = 1, so true, and
        // hasBit(5, 1) gives 2&1 = 0, so false.
        if (1 != (value >>> bit & 1)) {
            result = false;
        }

        return result;
    }

    public void findViews(boolean resetTitle) {
        if (!this.initFailed) {
            this.webViewContainer = (TxWebViewContainer) this.findViewById(R.id.webviewcontainer);
            // Without the container nothing else is wired, so the title bar and footer stay
            // unconfigured.
            if (this.webViewContainer != null) {
                this.footerLayout = (RelativeLayout) this.findViewById(R.id.browser_footer_layout);
                this.setupTitleBar(resetTitle);
                this.setupFooter();
                // One listener object receives both the container callbacks and the page-finished
                // callbacks.
                BrowserPageListener pageListener = new BrowserPageListener(this);
                this.webViewContainer.setWebViewContainerListener(pageListener);
                this.webViewContainer.setPageFinishedListener(pageListener);
            }
        }

        return;
    }

    public void setupTitleBar(boolean resetTitle) {
        try {
            this.titleView = (WifiTransferTitleView) this.findViewById(R.id.browser_header_view);
            this.titleView.setTitleBgColor(this.getResources().getColor(R.color.white));
            this.titleView.setListener(this.titleListener);
        } catch (Exception e) {
            e.printStackTrace();
            // If the title view cannot be set up, the margins below are skipped, and setupFooter
            // only adjusts the bottom margin.
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.webViewContainer.getLayoutParams();
        // The title bar is hidden for .swf pages and for pages with the open-app flag; the top
        // margin goes from the title bar height to 0 so the page fills the space.
        if (!this.isSwfPage && !this.hasOpenAppFlag) {
            this.titleView.setVisibility(View.VISIBLE);
            if (layoutParams != null) {
                // These margins are written into the current params without setLayoutParams; the
                // setLayoutParams call in applyFooterVisibility, which setupFooter makes next,
                // applies them.
                layoutParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.common_title_bar_height), 0, DensityUtils.dpToPx(this.context, 50f));
            }
        }
        else {
            this.titleView.setVisibility(View.GONE);
            if (layoutParams != null) {
                layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this.context, 50f));
            }
        }

        if (resetTitle) {
            this.titleView.setTitle("");
        }

        if (this.shadowValue == 0) {
        }
        else if (this.shadowValue == 1) {
        }

        return;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Empty titles are ignored so that a page with no title does not clear the bar; only shown
        // titles are stored in lastTitle.
        if (this.titleView != null && !TextUtils.isEmpty(title)) {
            String text = title.toString();
            this.titleView.setTitle(text);
            this.lastTitle = text;
        }

        return;
    }

    public void setupFooter() {
        if (!this.initFailed) {
            this.footerView = (WebViewFooter) this.findViewById(R.id.browser_footer_view);
            // Made visible first; applyFooterVisibility then hides it again when it has to.
            this.footerView.setVisibility(View.VISIBLE);
            this.footerView.setWebViewFooterListener(this.footerListener);
            this.updateNavState();
            // useWebFooter is passed as hideFooter, so useWebFooter true ends with the footer
            // gone.
            this.applyFooterVisibility(this.useWebFooter);
        }

        return;
    }

    public void applyFooterVisibility(boolean hideFooter) {
        if (!this.initFailed) {
            // The two conditions are opposites, so exactly one branch runs: the footer is gone
            // with a bottom margin of 0, or visible with a bottom margin of 50dp.
            if (hideFooter || this.isSwfPage) {
                this.footerView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.webViewContainer.getLayoutParams();
                if (layoutParams == null) {
                    // With no params yet, MATCH_PARENT (-1) in both directions is used.
                    layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                }

                layoutParams.bottomMargin = 0;
                this.webViewContainer.setLayoutParams(layoutParams);
            }

            if (!hideFooter && !this.isSwfPage) {
                this.footerView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.webViewContainer.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                }

                layoutParams.bottomMargin = DensityUtils.dpToPx(this.getApplicationContext(), 50f);
                this.webViewContainer.setLayoutParams(layoutParams);
            }
        }

        return;
    }

    public void updateNavState() {
        if (this.webViewContainer != null) {
            // The footer's back and forward buttons follow the container's history whenever this
            // is called.
            if (this.webViewContainer.canGoBack()) {
                this.footerView.backView.setEnabled(true);
            }
            else {
                this.footerView.backView.setEnabled(false);
            }

            if (this.webViewContainer.canGoForward()) {
                this.footerView.forwardView.setEnabled(true);
            }
            else {
                this.footerView.forwardView.setEnabled(false);
            }
        }

        return;
    }

    public void popHistory() {
        // An empty stack is a no-op, so a web back step with nothing pushed changes no views.
        if (!this.historyStack.isEmpty()) {
            HistoryEntry entry = this.historyStack.pop();
            if (entry != null) {
                this.loadIntent(entry.intent, false, true);
                // loadIntent cleared the title, and the saved one is restored here; a saved empty
                // title leaves the bar blank, because setTitle ignores it.
                this.setTitle(entry.title);
            }
        }

        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back with web history, when not opened from a push, pops a saved intent and steps the
        // web view back, and the key counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && (!this.isFromPush) && (this.webViewContainer.canGoBack())) {
            this.popHistory();
            this.webViewContainer.goBack();
        }
        else {
            // When opened from a push, back finishes the activity once the container cannot go
            // back; otherwise it runs the container's back action and still passes the key to the
            // framework.
            if (keyCode == KeyEvent.KEYCODE_BACK && (this.isFromPush)) {
                if (!this.webViewContainer.canDoBack()) {
                    this.finish();
                    return handled;
                }

                this.webViewContainer.doBackAction();
            }

            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    public void startLoadingPage() {
        // The progress bar is reset at once; the load itself is posted, so it runs after onCreate
        // or onNewIntent has returned.
        this.webViewContainer.setProgress(0);
        HandlerUtils.getMainHandler().post(new StartLoadingTask(this));
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.initFailed) {
            if (this.webViewContainer != null) {
                this.webViewContainer.onResume();
            }

            // Every resume hands the current URL and the shared static auth values to
            // WebViewUrlChecker.
            WebViewExtraInfo extraInfo = new WebViewExtraInfo();
            extraInfo.openId = BrowserActivity.openId;
            extraInfo.accessToken = BrowserActivity.accessToken;
            extraInfo.openAppId = BrowserActivity.openAppId;
            WebViewUrlChecker.updateAuthInfo(this.context, this.url, extraInfo);
            this.titleView.onResume();
        }

        return;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!this.initFailed) {
            // The web view is paused along with the activity, and the title view is paused after
            // it.
            if (this.webViewContainer != null) {
                this.webViewContainer.onPause();
            }

            this.titleView.onPause();
        }

        return;
    }

    @Override
    protected void onStop() {
        super.onStop();
        return;
    }

    @Override
    protected void onDestroy() {
        // Both branches call super.onDestroy; the container is destroyed only when it was
        // successfully inflated.
        if (this.initFailed) {
            super.onDestroy();
        }
        else {
            if (this.webViewContainer != null) {
                this.webViewContainer.onDestory();
            }

            super.onDestroy();
        }

        return;
    }

    @Override
    public void onDetachedFromWindow() {
        if (this.webViewContainer != null) {
            // The container is told it is detached before the window detach finishes.
            this.webViewContainer.onDetached();
        }

        super.onDetachedFromWindow();
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returns a single-file result: the URI is passed only for RESULT_OK (-1) with
        // data, and null otherwise, then the callback is cleared so it is never used twice.
        if (requestCode == 100 && (this.webViewContainer != null)) {
            ValueCallback<Uri> uploadMessage = this.webViewContainer.getUploadMessage();
            if (uploadMessage == null) {
                return;
            }

            Uri result = data != null && (resultCode == -1) ? data.getData() : null;
            uploadMessage.onReceiveValue(result);
            this.webViewContainer.clearUploadMessage();
        }

        // Request 101 reports the file chooser result: a missing intent or a URI that cannot be
        // turned into a path gets the cancel code with "", and a resolved path gets the accept
        // code.
        if (requestCode == 101) {
            if (data == null) {
                if (this.webViewContainer != null) {
                    this.webViewContainer.responseFileChooser(this.fileChooserCancel, "");
                }
            }
            else {
                Uri fileUri = data.getData();
                if (fileUri != null) {
                    String path = UriUtils.getPath(this.context, fileUri);
                    if (path == null) {
                        if (this.webViewContainer != null) {
                            this.webViewContainer.responseFileChooser(this.fileChooserCancel, "");
                        }
                    }
                    else if (this.webViewContainer != null) {
                        this.webViewContainer.responseFileChooser(this.fileChooserAccept, path);
                    }
                }
            }
        }

        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        return;
    }
}
