/*
 * Routes tsp links to the app's screens by host and opens the in-app browser for web URLs.
 * handleHost maps each known host to an open method. Each open method builds an explicit Intent,
 * records the calling context's class name as the page source, merges the caller's extras and
 * starts the activity, adding a new-task flag when the context is not an Activity. Web URLs arrive
 * through handleTspWebview, which re-encodes them as a tsp webview link so openBrowser parses both
 * kinds the same way. openBrowser in turn sends nested tsp URLs back to handleHost.
 */
package com.tencent.huanji.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.huanji.activity.AppInstallActivity;
import com.tencent.huanji.activity.BrowserActivity;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.activity.RMDPhoneFinishActivityV2;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.activity.UCAboutActivity;
import com.tencent.huanji.activity.UCSettingActivity;
import com.tencent.huanji.common.Constants;
import com.tencent.huanji.test.DebugActivity;
import com.tencent.huanji.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"NewApi"})
public class LinkHandler {

    // FLAG_PARAM_APPEND is used by LinkDispatcher.startWithFlag when the link already has a query
    // string; FLAG_PARAM_FIRST starts the query when it has none.
    public static final String FLAG_PARAM_APPEND = ("&" + Constants.KEY_LINK_FLAG + "=1");

    public static final String FLAG_PARAM_FIRST = ("?" + Constants.KEY_LINK_FLAG + "=1");

    // Any tsp URI counts as handleable without its host being checked; other intents count only if
    // the package manager resolves at least one activity for them.
    protected static boolean canHandleIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equals("tsp")) {
                uri.getHost();
                return true;
            }
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 128);
        return list != null && list.size() > 0;
    }

    // Returns true even for an empty or unknown host, where nothing is opened. It returns false
    // only when routing throws, e.g. on a null uri or when startActivity fails; the open methods'
    // results are ignored.
    protected static boolean handleHost(Context context, Uri uri, Bundle bundle) {
        boolean flag = true;
        try {
            String host = uri.getHost();
            if(!TextUtils.isEmpty(host)) {
                // Hosts are matched with exact, case-sensitive equals.
                if("webview".equals(host)) {
                  // 浏览器入口
                    openBrowser(context, uri, bundle);
                }
                else if("setting".equals(host)) {
                    // 设置入口
                    openSetting(context, uri, bundle);
                }
                else if("abort".equals(host)) {
                   // 关于画面入口
                    openAbout(context, uri, bundle);
                }
                else if("debug".equals(host)) {
                    // DEBUG 画面
                    openDebug(context, uri, bundle);
                }
                else if("home".equals(host)) {
                    // 返回首页
                	 openHome(context, uri, bundle);
                }
                else if("sp_finish".equals(host)) {
                    // 软件恢复返回首页
                    openSpFinish(context, uri, bundle);
                }
                else if("sp_apprestore".equals(host)) {
                    // 安装记录
                    openAppRestore(context, uri, bundle);
                }
                else if("dl_mgr".equals(host)) {
                    // 下载管理
                    openDownload(context, uri, bundle);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    protected static boolean handleTspWebview(Context context, Uri uri, Bundle bundle) {
        String str = uri.toString();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", str);
        return openBrowser(context, buildUri("tsp", "webview", hashMap), bundle);
    }

    protected static Uri buildUri(String scheme, String host, HashMap<String, String> hashMap) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(scheme);
        stringBuffer.append("://");
        stringBuffer.append(host);
        if(hashMap != null && hashMap.size() > 0) {
            stringBuffer.append("?");
            for(Map.Entry<String ,String> entry : hashMap.entrySet()) {
                stringBuffer.append(entry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(URLEncoder.encode(entry.getValue()));
                stringBuffer.append("&");
            }
        }
        // Drops the separator left after the last pair; it is present only when at least one pair
        // was written.
        if(stringBuffer.toString().endsWith("&")) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return Uri.parse(stringBuffer.toString());
    }

    // Returns false without starting anything when the url parameter is missing or empty, or does
    // not parse as a hierarchical URI, e.g. an opaque "mailto:a".
    public static boolean openBrowser(Context context, Uri uri, Bundle bundle) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("com.tencent.huanji.key.PAGE_FROM", context.getClass().getSimpleName());
        String queryParameter = uri.getQueryParameter("url");
        boolean ret = false;
        if(!TextUtils.isEmpty(queryParameter)) {
        	Uri urlInfo = Uri.parse(queryParameter);
        	if (urlInfo == null || !urlInfo.isHierarchical()) {
            	return ret;
            }
            // A nested link whose text starts with "tsp" is routed again through handleHost with a
            // fresh Bundle. The caller's extras are therefore not passed on, and true is returned
            // whatever handleHost reports.
            if(queryParameter.startsWith("tsp")) {
                handleHost(context, urlInfo, new Bundle());
                return true;
            }
            else {
                intent.putExtra("com.tencent.huanji.BROWSER_URL", queryParameter);
                // Caller extras are merged after the URL and page-source extras, so a bundle
                // holding the same keys overrides them.
                if(bundle != null) {
                    intent.putExtras(bundle);
                }
                queryParameter = uri.getQueryParameter("mode");
                // mode, accelerate and supportZoom are passed on only when exactly "0" or "1"; any
                // other value is dropped silently.
                if(!TextUtils.isEmpty(queryParameter) && (queryParameter.equals("0") || queryParameter.equals("1"))) {
                    intent.putExtra("com.tencent.huanji.activity.BROWSER_TYPE", queryParameter);
                }
                queryParameter = uri.getQueryParameter("goback");
                if(!TextUtils.isEmpty(queryParameter)) {
                    intent.putExtra("goback", queryParameter);
                }
                queryParameter = uri.getQueryParameter("pkgName");
                if(queryParameter != null && !TextUtils.isEmpty(queryParameter)) {
                    intent.putExtra("com.tencent.huanji.activity.PKGNAME_APPBAR", queryParameter);
                }
                queryParameter = uri.getQueryParameter("accelerate");
                if(!TextUtils.isEmpty(queryParameter) && (queryParameter.equals("0") || queryParameter.equals("1"))) {
                    intent.putExtra("com.tencent.huanji.activity.BROWSER_ACCELERATE", queryParameter);
                }
                queryParameter = uri.getQueryParameter("supportZoom");
                if(!TextUtils.isEmpty(queryParameter) && (queryParameter.equals("0") || queryParameter.equals("1"))) {
                    intent.putExtra("suport.zoom", queryParameter);
                }
                // Unlike the other options, dl_intercept is read from the target URL itself. Its
                // check uses contains, so a value such as "10" also passes.
                queryParameter = urlInfo.getQueryParameter("dl_intercept");
                if(!TextUtils.isEmpty(queryParameter) && (queryParameter.contains("0") || queryParameter.contains("1"))) {
                    intent.putExtra("com.tencent.huanji.activity.DOWN_INTERCEPT", queryParameter);
                }
                if(!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context requires a new task;
                    // without this flag startActivity throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // -1 is both the parse fallback and the skip marker, so a shadow=-1 parameter adds
                // no extra.
                int variable = StringUtils.parseIntOrDefault(uri.getQueryParameter("shadow"), -1);
                if(variable != -1) {
                    intent.putExtra("com.tencent.huanji.activity.BROWSER_SHADOW", variable);
                }
                queryParameter = uri.getQueryParameter("title");
                // Only null is filtered, so an empty title= is still passed to the browser.
                if(queryParameter != null) {
                    intent.putExtra("com.tencent.huanji.activity.BROWSER_TITLE", queryParameter);
                }
                context.startActivity(intent);
                return true;
            }
        }
        return ret;
    }
    
    // Every screen opener here follows the same steps and returns true. Exceptions from
    // startActivity propagate to the caller, and handleHost turns them into false. setFlags
    // replaces all flags, which is harmless here because none were set earlier.
    public static boolean openSetting(Context context, Uri uri, Bundle bundle) {
        Intent intent = new Intent(context, UCSettingActivity.class);
        intent.putExtra("com.tencent.huanji.key.PAGE_FROM", context.getClass().getSimpleName());
        if(bundle != null) {
            intent.putExtras(bundle);                    
        }
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean openAbout(Context context, Uri uri, Bundle bundle) {
        Intent intent = new Intent(context, UCAboutActivity.class);
        intent.putExtra("com.tencent.huanji.key.PAGE_FROM", context.getClass().getSimpleName());
        if(bundle != null) {
            intent.putExtras(bundle);                    
        }
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean openDebug(Context context, Uri uri, Bundle bundle) {
        Intent intent = new Intent(context, DebugActivity.class);
        intent.putExtra("com.tencent.huanji.key.PAGE_FROM", context.getClass().getSimpleName());
        if(bundle != null) {
            intent.putExtras(bundle);                    
        }
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean openHome(Context context, Uri uri, Bundle bundle) {
    	Intent intent = new Intent(context, SwitchPhoneActivity.class);
    	intent.putExtra("com.tencent.huanji.key.PAGE_FROM", context.getClass().getSimpleName());
    	if(bundle != null) {
    		intent.putExtras(bundle);                    
    	}
    	if(!(context instanceof Activity)) {
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	context.startActivity(intent);
    	return true;
    }

    public static boolean openSpFinish(Context context, Uri uri, Bundle bundle) {
    	Intent intent = new Intent(context, RMDPhoneFinishActivityV2.class);
    	intent.putExtra("com.tencent.huanji.key.PAGE_FROM", context.getClass().getSimpleName());
    	// addFlags is used here and in openAppRestore so the new-task flag does not erase
    	// CLEAR_TOP. CLEAR_TOP brings an existing instance of the screen forward and finishes the
    	// activities above it, rather than stacking another copy.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    	if(bundle != null) {
    		intent.putExtras(bundle);                    
    	}
    	if(!(context instanceof Activity)) {
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	context.startActivity(intent);
    	return true;
    }

    public static boolean openAppRestore(Context context, Uri uri, Bundle bundle) {
        Intent intent = new Intent(context, AppInstallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        intent.putExtra("com.tencent.huanji.key.PAGE_FROM", context.getClass().getSimpleName());
        if(bundle != null) {
            intent.putExtras(bundle);                    
        }
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean openDownload(Context context, Uri uri, Bundle bundle) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("com.tencent.huanji.key.PAGE_FROM", context.getClass().getSimpleName());
        if(bundle != null) {
            intent.putExtras(bundle);                    
        }
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
    
}
