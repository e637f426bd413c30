/*
 * A layout that hosts a TxWebView inside a FrameLayout, along with a progress bar and an error
 * page, and attaches a JsBridge to that same web view. Construction inflates the layout, creates
 * the web view and the bridge, and finds the error page; initWebSettings must be called afterwards
 * to attach the load and progress listeners. Navigation calls either let the bridge handle the
 * step or make the web view visible before acting. showErrorPage and showWebView switch between
 * the web view and the error page. The host forwards onResume, onPause, onDetached and onDestory
 * to it.
 */
package com.tencent.huanji.webview.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.params.DownloadIntentKeys;
import com.tencent.huanji.component.LoadingView;
import com.tencent.huanji.component.NormalErrorRecommendPage;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.webview.jsbridge.JsBridge;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class TxWebViewContainer extends RelativeLayout {

    public static final String TAG = "TxWebViewContainer";

    /**
     * Built in initView against the same web view; onDestory sets it to null, which is why most
     * callers check it first.
     */
    public JsBridge mJsBridge;

    /**
     * Set to null by onDetached.
     */
    public TxWebView mWebView;

    public FrameLayout mContainer;

    public NormalErrorRecommendPage mErrorPage;

    public ProgressBar mLoadingView;

    public LoadingView mNpcLoadingView;

    /**
     * Last URL handed to the web view by loadUrl; filtered file: URLs never reach it.
     */
    public String mUrl = "";

    /**
     * Weak so the container does not keep its activity alive; getCurActivity falls back to
     * getContext once it is cleared.
     */
    public WeakReference<Activity> mActivityRef;

    public WebSettingsConfig mExtraSetting;

    public WebViewContainerListener mListener;

    public boolean isTransPopUpWindow = false, isAtmosphereTabActivity = false;

    public PageFinishedListener mPageFinishedListener;

    public TxWebViewContainer(Context context) {
        this(context, null);
    }

    public TxWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        mActivityRef = new WeakReference<Activity>((Activity) context);
        init();
    }

    public TxWebViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivityRef = new WeakReference<Activity>((Activity) context);
        init();
    }

    public void init() {
        // Inflates with this as the root so the findViewById calls in initView and initErrorPage
        // find the frame, progress bar and error page.
        LayoutInflater.from(getCurActivity()).inflate(R.layout.txwebview_layout, this);
        initView();
    }

    public void initView() {
        mContainer = (FrameLayout) findViewById(R.id.webview_container);
        // The web view is created in code and added to the webview_container frame; the bridge
        // built next takes both the web view and this container.
        mWebView = new TxWebView(getCurActivity());
        mContainer.addView(mWebView);
        mLoadingView = (ProgressBar) findViewById(R.id.tx_webview_loading_view);
        mJsBridge = new JsBridge(getCurActivity(), mWebView, this);
        initErrorPage();
    }

    public void initErrorPage() {
        mErrorPage = (NormalErrorRecommendPage) findViewById(R.id.error_page_view);
        // Error page button clicks go to ErrorPageClickListener, which holds this container.
        mErrorPage.setButtonClickListener(new ErrorPageClickListener(this));
        ((NormalErrorRecommendPage) mErrorPage).setIsAutoLoading(true);
    }

    /**
     * Builds fresh load and progress listeners bound to this container; a null config keeps the
     * progress bar visible and is passed unchanged to initSetting.
     */
    public void initWebSettings(WebSettingsConfig config) {

        mExtraSetting = config;

        WebViewLoadListener loadListener = new WebViewLoadListener(this);
        WebViewProgressListener processListener = new WebViewProgressListener(this);

        if (mExtraSetting != null && mExtraSetting.hideProgressBar == true) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }

        mWebView.initSetting(mJsBridge, loadListener, processListener, mExtraSetting);
    }

    public void onResume() {
        if (mWebView != null) {
            // pauseTimers and resumeTimers act on all WebViews in the process, not only this one.
            mWebView.onNewResume();
            mWebView.resumeTimers();
        }
        if (mJsBridge != null) {
            mJsBridge.onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onNewPause();
            mWebView.pauseTimers();
        }
        if (mJsBridge != null) {
            mJsBridge.onPause();
        }
    }

    /**
     * Tears down the bridge, then the error page, then the web view; nulling the bridge turns
     * later null-checked bridge calls into no-ops.
     */
    public void onDestory() {
        if (mJsBridge != null) {
            mJsBridge.onDestroy();
            mJsBridge = null;
        }

        if (mErrorPage != null) {
            mErrorPage.destory();
        }

        if (mWebView != null) {
            // On API 19 the web view is removed from its parent before it is destroyed.
            if (Build.VERSION.SDK_INT == 19 && mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.removeAllViews();
            // false clears only the in-memory cache and keeps disk cache files.
            mWebView.clearCache(false);
            mWebView.destroy();
        }
    }

    /**
     * 获取WebView被Detached之后的通知
     */
    public void onDetached() {
        // Empties the frame, stops loading and drops the web view reference; any exception is only
        // printed.
        try {
            if (mWebView != null)
            {
                mContainer.removeAllViews();

                mWebView.stopLoading();
                mWebView.onNewDetachedFromWindow();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canGoBack() {
        // The bridge is asked first; web history is consulted only when the bridge says no.
        boolean baseResult = mJsBridge != null && mJsBridge.canGoBack();
        if (baseResult) {
            return baseResult;
        }
        return mWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goBack() {
        // When the bridge handles back itself, the web view history is left untouched.
        if(mJsBridge != null && mJsBridge.goBack()){
            return;
        }
        showWebView(true);
        mWebView.goBack();
    }

    public void goForward() {
        showWebView(true);
        mWebView.goForward();
    }

    public void reload() {
        showWebView(true);
        mWebView.reload();
    }

    public void loadUrl(String url) {
        this.loadUrl(url, true);
    }

    public void loadUrl(String url, boolean isShowWeb) {
        if (isShowWeb) {
            showWebView(true);
        }
        try {
            if (!TextUtils.isEmpty(url) && url.trim().toLowerCase(Locale.ROOT).startsWith("file:")) {
                // 过滤掉所有file:请求
            } else {
                mUrl = url;
                mWebView.loadUrl(mUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 文件选择回调
    public ValueCallback<Uri> getUploadMessage() {
        return mWebView.getUploadMessage();
    }

    public void clearUploadMessage() {
        mWebView.clearUploadMessage();
    }

    public void setProgress(int progress) {
        mLoadingView.setProgress(progress);
    }

    public void clickCallback() {
        mJsBridge.clickCallback();
    }

    public void updateStartLoadTime() {
        if (mJsBridge != null) {
            mJsBridge.updateStartLoadTime();
        }
    }

    public void responseFileChooser(String content, String result) {
        mJsBridge.responseFileChooser(content, result);
    }

    /**
     * With true, the error type depends on connectivity: 30 when NetworkUtils reports no network,
     * otherwise 20. With false it only shows the web view again.
     */
    public void showErrorPage(boolean isAutoReload){
        if(isAutoReload){
            if(!NetworkUtils.isNetworkAvailable()){
                showErrorPage(30);
            } else {
                showErrorPage(20);
            }
        } else {
            showWebView(true);
        }
    }

    public void showErrorPage(int errorType) {
        showWebView(false);
        mErrorPage.setErrorType(errorType);
        mErrorPage.setVisibility(View.VISIBLE);
    }

    /**
     * The two views always get opposite visibility; INVISIBLE keeps their layout space.
     */
    public void showWebView(boolean isShow) {
        if (mErrorPage != null) {
            mErrorPage.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void closeOverScroll() {
        try {
            // Calls setOverScrollMode(2) by reflection; 2 is View.OVER_SCROLL_NEVER. Lookup or
            // invocation exceptions are printed and ignored.
            Method setOverScrollModeMethod = mWebView.getClass().getMethod("setOverScrollMode", int.class);
            setOverScrollModeMethod.invoke(mWebView, 2);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public TxWebView getWebView() {
        return mWebView;
    }

    public void setWebViewContainerListener(WebViewContainerListener mListener) {
        this.mListener = mListener;
    }

    public void setWebViewBackgroundColor(int color) {
        if (mWebView != null) {
            mWebView.setBackgroundColor(color);
        }
    }

    public void setWebViewOnCustomScrollChangeListener(OverScrollListener mListener) {
        if (mWebView != null && mListener != null) {
            mWebView.setOnCustomScrollChangeListener(mListener);
        }
    }

    /**
     * Returns the referenced activity or, once it has been collected, the view's own context cast
     * to Activity.
     */
    public Activity getCurActivity() {
        Activity mAc = mActivityRef.get();
        if (mAc == null) {
            mAc = (Activity) getContext();
        }
        return mAc;
    }

    public JsBridge getJSBridge() {
        return mJsBridge;
    }

    /**
     * Uses the same test that doBackAction checks before it jumps.
     */
    public boolean canDoBack() {
        return mJsBridge != null && !TextUtils.isEmpty(mJsBridge.getBackUrl());
    }

    /**
     * Opens the bridge's back URL as an ACTION_VIEW intent from the application context, which
     * needs FLAG_ACTIVITY_NEW_TASK, then finishes the current activity. The extra flags the launch
     * as a back action, and any exception from either step is swallowed.
     */
    public void doBackAction() {
        if (mJsBridge == null) {
            return;
        }
        String mUrl = mJsBridge.getBackUrl();
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (getCurActivity() == null) {
            return;
        }
        Uri mJumpUri = Uri.parse(mUrl);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mJumpUri);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra(DownloadIntentKeys.KEY_FROM_BACK_ACTION, true);
        try {
            AstApp.self().startActivity(mIntent);
            getCurActivity().finish();
        } catch (Exception e) {
        }
    }

    public void hideWindowLoadingView() {
        mNpcLoadingView.setVisibility(View.GONE);
    }

    public void registerDownloadListener(DownloadListener listener) {
        if (mWebView != null)
            mWebView.registerDownloadListener(listener);
    }

    public void setPageFinishedListener(PageFinishedListener mPageFinishedListener) {
        this.mPageFinishedListener = mPageFinishedListener;
    }
}
