/*
 * The flag is read and set under the class lock, so every call after the first does nothing, even
 * when threads race.
 */
package com.tencent.huanji.webview.init;

import android.webkit.CookieManager;

public class WebViewInitializer {
    private static boolean initialized;

    /** Once per process, before the first web view: cookies on, so pages keep their sessions and sign-in. */
    public static synchronized void initialize() {
        if (!initialized) {
            CookieManager.getInstance().setAcceptCookie(true);
            initialized = true;
        }
    }
}
