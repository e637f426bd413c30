/*
 * Callback a screen implements to show or hide its empty page.
 */
package com.tencent.huanji.activity;

/**
 * Host of a selection adapter: shows its empty page when there is nothing to list.
 */
public interface EmptyViewHost {
    void showEmptyView(boolean show);
}
