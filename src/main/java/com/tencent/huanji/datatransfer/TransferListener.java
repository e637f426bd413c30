/*
 * Composers report to the listener given through setListener; SmsSender acts only on onStart and
 * onEnd.
 */
package com.tencent.huanji.datatransfer;

import com.tencent.huanji.datatransfer.modules.Composer;

/**
 * A composer's progress.
 */
public interface TransferListener {
    void onStart(Composer composer);

    void onComposed(Composer composer, boolean success);

    void onEnd(Composer composer, boolean success);
}
