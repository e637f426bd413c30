/*
 * Decides from a URL's host whether a page gets the sign-in cookies, and writes them through the
 * shared CookieManager.
 */
package com.tencent.huanji.webview.auth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

public class WebViewUrlChecker {

    /** mq.wsq.qq.com, m.wsq.qq.com and its subdomains. */
    public static boolean isTrustedHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Lower-cased so the match ignores letter case. The dot at the start of the suffix limits
        // the match to whole subdomains, not hosts that merely end in the same letters.
        host = host.toLowerCase();
        return host.equals("mq.wsq.qq.com") || host.equals("m.wsq.qq.com") || host.endsWith(".m.wsq.qq.com");
    }

    /** Hands the sign-in values to the page as cookies, only when the page is on a trusted host. */
    public static void updateAuthInfo(Context context, String url, WebViewExtraInfo info) {
        // A URL without a host parses to a null host, which isTrustedHost rejects.
        if (TextUtils.isEmpty(url) || info == null || !isTrustedHost(Uri.parse(url).getHost())) {
            return;
        }
        CookieManager cookies = CookieManager.getInstance();
        if (!TextUtils.isEmpty(info.openId)) {
            cookies.setCookie(url, "qOpenId=" + info.openId);
        }
        if (!TextUtils.isEmpty(info.accessToken)) {
            cookies.setCookie(url, "qAccessToken=" + info.accessToken);
        }
        if (info.openAppId != 0) {
            cookies.setCookie(url, "qOpenAppId=" + info.openAppId);
        }
        // Flushed so the cookies reach storage now rather than when the cookie manager chooses.
        cookies.flush();
    }
}
