/*
 * Callback pair a media adapter uses to report a delivered item count and the end of loading.
 */
package com.tencent.huanji.adapter;

/**
 * Told by WifiTransferMediaAdapter when its loader delivered items and when loading ended.
 */
public interface MediaLoadListener {
    void onLoadFinish(WifiTransferMediaAdapter<?> adapter, int count);

    void onLoadOver();
}
