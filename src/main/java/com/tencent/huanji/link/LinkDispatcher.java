/*
 * Opens in-app links given as a string or Uri, choosing the handler by scheme: tsp links go to
 * LinkHandler's host routing, and http or https links are wrapped for the in-app browser. Before
 * either handler runs, the extras are marked as coming from a link. The startWithFlag variants
 * also append a flag query parameter and a matching extra. canHandle answers whether an intent can
 * be opened at all.
 */
package com.tencent.huanji.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.huanji.common.Constants;

public class LinkDispatcher {

    /**
     * A null uri makes getScheme throw, which is swallowed, so null input, scheme-less input and
     * any other scheme do nothing; the handlers' boolean results are discarded. A caller-supplied
     * bundle is modified in place.
     */
    public static final void dispatch(Context context, Uri uri, Bundle bundle) {
        String scheme = null;
        Bundle extras;
        try {
            scheme = uri.getScheme();
        } catch (Throwable th) {
        }
        if (scheme != null) {
            if (bundle == null) {
                extras = new Bundle();
            } else {
                extras = bundle;
            }
            extras.putBoolean(Constants.KEY_FROM_LINK, true);
            if (scheme.equals("tsp")) {
                dispatchTsp(context, uri, extras);
            } else if (scheme.equals("http") || scheme.equals("https")) {
                dispatchHttp(context, uri, extras);
            }
        }
    }

    public static boolean dispatchTsp(Context context, Uri uri, Bundle bundle) {
        return LinkHandler.handleHost(context, uri, bundle);
    }

    public static boolean dispatchHttp(Context context, Uri uri, Bundle bundle) {
        return LinkHandler.handleTspWebview(context, uri, bundle);
    }

    /**
     * Null or empty strings are ignored; any other text is parsed as-is, with no validation.
     */
    public static final void start(Context context, String str, Bundle bundle) {
        if (!TextUtils.isEmpty(str)) {
            dispatch(context, Uri.parse(str), bundle);
        }
    }

    public static final void start(Context context, String str) {
        start(context, str, (Bundle) null);
    }

    public static boolean canHandle(Context context, Intent intent) {
        String scheme;
        Uri data = intent.getData();
        // LinkHandler.canHandleIntent already accepts any tsp URI, so the host list only answers
        // early for these three hosts.
        if (data != null && (scheme = data.getScheme()) != null && scheme.equals("tsp")) {
            return data.getHost().equals("usbdebugmode") || data.getHost().equals("picbackup") || data.getHost().equals("connect") || LinkHandler.canHandleIntent(context, intent);
        }
        return LinkHandler.canHandleIntent(context, intent);
    }

    public static final void startWithFlag(Context context, String str, Bundle bundle) {
        String str2;
        if (!TextUtils.isEmpty(str)) {
            if (!str.contains("?")) {
                str2 = new StringBuilder(String.valueOf(str)).append(LinkHandler.FLAG_PARAM_FIRST).toString();
            } else {
                str2 = new StringBuilder(String.valueOf(str)).append(LinkHandler.FLAG_PARAM_APPEND).toString();
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString(Constants.KEY_LINK_FLAG, "1");
            dispatch(context, Uri.parse(str2), bundle);
        }
    }
    
    public static final void startWithFlag(Context context, String str) {
        startWithFlag(context, str, (Bundle) null);
    }
}
