/*
 * Plain public-field record with no behaviour; every field starts null or false.
 */
package com.tencent.huanji.adapter;

/**
 * A row of the home drawer's user centre: title, the link it opens, red dot and description.
 */
public class UserCenterItem {
    public String title;
    public String url;
    public boolean showRedDot;
    public String tag;
    public String subTitle;
    public String extra;
}
