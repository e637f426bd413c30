/*
 * Plain data holder for one card; all fields are public strings that stay null until the caller
 * sets them.
 */
package com.tencent.huanji.component;

/** A card of the recommend finish page with a button opening btnActionUrl (RMDSPFinishCommonCardView). */
public class CardModel {
    public String title;
    public String icon;
    public String content;
    public String btnText;
    public String btnActionUrl;
    public String reportId;
}
