/*
 * updateAuthInfo writes each field as a cookie, skipping empty strings and a zero openAppId.
 */
package com.tencent.huanji.webview.auth;

/** Sign-in values a page opened from outside brought in its URL, handed to trusted hosts. */
public class WebViewExtraInfo {
    public String openId;
    public String accessToken;
    public long openAppId;
}
