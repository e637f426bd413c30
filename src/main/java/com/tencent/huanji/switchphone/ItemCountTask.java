/*
 * Inherits LoadItemsTask unchanged, so only the one type passed in is recounted.
 */
package com.tencent.huanji.switchphone;

/**
 * Recounts one category (e.g. photos when the select screen comes back).
 */
class ItemCountTask extends LoadItemsTask {
    ItemCountTask(SelectAdapter adapter, int type) {
        super(adapter, type);
    }
}
