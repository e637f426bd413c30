/*
 * Plain data holder for a finish-page card; all fields are public strings that stay null until
 * set.
 */
package com.tencent.huanji.component;

/** A card of the finish page with an action button opening actionUrl (SPFinishCommonCardView). */
public class SPFinishCardModel {
    public String title;
    public String iconText;
    public String content;
    public String actionText;
    public String actionUrl;
    public String reportId;
}
