/*
 * Mutable row data: titleResId holds a resource id for the row's title, and selected holds its
 * check state.
 */
package com.tencent.huanji.switchphone;

/**
 * One row of SPSettingsAdapter; name is the setting's file path.
 */
public class SettingItem {
    public String name;
    public int totalCount;
    public int titleResId;
    public boolean selected;
}
