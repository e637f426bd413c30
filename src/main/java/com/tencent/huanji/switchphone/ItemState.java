/*
 * Mutable holder for one item's transfer status code, zero until set.
 */
package com.tencent.huanji.switchphone;

/**
 * status: 1/7 restoring, 2 done, 3 nothing received, 4 waiting, 5 transferring, 6 unfinished.
 */
public class ItemState {
    public int status;
}
