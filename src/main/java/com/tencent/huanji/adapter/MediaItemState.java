/*
 * Holds the mutable load status of one media item.
 */
package com.tencent.huanji.adapter;

/** Load state of one item of WifiTransferMediaAdapter; 0 is not loaded. */
class MediaItemState {
    int status;
}
