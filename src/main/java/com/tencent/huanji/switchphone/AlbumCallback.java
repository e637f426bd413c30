package com.tencent.huanji.switchphone;

/**
 * Told by the selection adapters when their selection changes.
 */
public interface AlbumCallback {
    /** all: everything is selected; size: bytes selected; desc: e.g. "共5张照片,已选2张". */
    void onSelectionChanged(boolean all, long size, String desc);
}
