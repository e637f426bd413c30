/*
 * A single callback that receives the number of selected apps after each change.
 */
package com.tencent.huanji.adapter;

/** Told when the user changes which received apps are selected. */
public interface ApkSelectionListener {
	void onSelectionChanged(int selectedCount);
}
