/*
 * Plain data holder for the recommend page's launcher card; public fields left unset stay null or
 * 0.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.download.model.SimpleAppModel;

/** The launcher-app card of the recommend finish page (RMDSPFinishMicroLauncherCardView). */
public class RMDSPFinishMicroLauncherCardModel {
    public String title;
    public String content;
    /** A string resource of an icon-font glyph. */
    public int iconText;
    public SimpleAppModel downloadInfo;
}
