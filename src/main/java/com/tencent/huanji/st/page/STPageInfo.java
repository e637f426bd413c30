/*
 * Plain mutable holder whose defaults are what StPageInfoFactory uses when no activity page
 * exists.
 */
package com.tencent.huanji.st.page;

/**
 * The page a screen reports under and the page and slot it was opened from.
 */
public class STPageInfo {
    public int pageId = 2000;
    public int prePageId = 2000;
    public String prePageSlotTag = "-1";
    public String status = "00";
}
