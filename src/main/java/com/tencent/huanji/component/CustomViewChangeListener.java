/*
 * Single-method callback that receives a View visibility constant.
 */
package com.tencent.huanji.component;

/** Told when a ListItemInfoView shows (VISIBLE) or hides (GONE) its download info. */
public interface CustomViewChangeListener {
    void onVisibilityChange(int visibility);
}
