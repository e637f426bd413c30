/*
 * Resolves the label only when asked: a non-empty string given to setText wins, otherwise textRes
 * is looked up.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.text.TextUtils;

/** What a DownloadButton shows for a state: background, text colour, and text (resource or string). */
public class ButtonRes {
    public int bgRes;
    public int colorRes;
    public int textRes;
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText(Context context) {
        // With no text set, textRes must name a real string resource.
        return !TextUtils.isEmpty(text) ? text : context.getString(textRes);
    }
}
