/*
 * Turns an external launch Intent into a download request. A VIEW intent contributes only its data
 * URI and keeps the defaults. Any other action reads the URL, caller tag and ticket from the
 * extras and sets source type 2. fromIntent returns null when the intent is null, a VIEW intent
 * has no data, or the extras are missing or hold no URL.
 */
package com.tencent.huanji.download.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.huanji.params.DownloadIntentKeys;

/**
 * 外部调用请求下载的信息，包括调用URI、调用者标记等
 */
public class OutterCallDownloadInfo {
    // 外部调用时的URI
    public String uriFromOutCall = null;
    // 调用方标记，默认为"DF"
    public String callFrom = "DF";
    // URL对应的Ticket
    public String urlTicket = null;
    // 请求来源类型，VIEW方式为1，通过extras传入为2
    public byte sourceType = 1;

    public String getUriFromOutCall() {
        return uriFromOutCall;
    }

    public static OutterCallDownloadInfo fromIntent(Intent intent) {
        OutterCallDownloadInfo outterCallInfo = null;
        if (intent != null) {
            // For VIEW the extras are ignored, so callFrom stays "DF" and sourceType stays 1.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    outterCallInfo = new OutterCallDownloadInfo();
                    outterCallInfo.uriFromOutCall = uri.toString();
                }
            } else {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String url = extras.getString(DownloadIntentKeys.KEY_URL);
                    String cf = extras.getString(DownloadIntentKeys.KEY_CALL_FROM);
                    String ticket = extras.getString(DownloadIntentKeys.KEY_URL_TICKET);
                    // An empty URL rejects the whole request even if a ticket or caller tag was
                    // given.
                    if (!TextUtils.isEmpty(url)) {
                        outterCallInfo = new OutterCallDownloadInfo();
                        outterCallInfo.uriFromOutCall = url;
                        // An empty caller tag keeps the "DF" default, while the ticket is copied
                        // even when it is null.
                        if (!TextUtils.isEmpty(cf)) {
                            outterCallInfo.callFrom = cf;
                        }
                        outterCallInfo.urlTicket = ticket;
                        outterCallInfo.sourceType = 2;
                    }
                }
            }
        }
        return outterCallInfo;
    }

    @Override
    public String toString() {
        // sourceType is not part of this string.
        return "OutterCallDownloadInfo{" + "uriFromOutCall='" + this.uriFromOutCall + '\'' + ", callFrom='" + this.callFrom + '\'' + ", urlTicket='" + this.urlTicket + '\'' + '}';
    }
}
