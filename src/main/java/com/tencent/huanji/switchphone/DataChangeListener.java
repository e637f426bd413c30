/*
 * Callback the category list uses when a row that has its own item list is clicked.
 */
package com.tencent.huanji.switchphone;

public interface DataChangeListener {
    /** Opens the item list of one category type. */
    void openSubItem(int type);
}
