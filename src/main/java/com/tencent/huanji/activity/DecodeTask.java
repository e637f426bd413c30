/*
 * Timer tick that drives QR scanning in ConnectActivity by alternating two steps. One tick
 * requests a single preview frame through a one-shot callback; a later tick passes that frame to
 * the executor for native decoding. The decoding flag keeps at most one frame in flight at a time.
 */
package com.tencent.huanji.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

/**
 * Every tick: asks the camera for the next preview frame, or hands the frame that came to the decode thread.
 * A frame without a code lets the next one through; a decoded text goes to the main thread as "dataInfo" and
 * decoding stays off until resetScan.
 */
class DecodeTask extends TimerTask {
    final ConnectActivity activity;

    DecodeTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ConnectActivity a = activity;
        Camera camera = a.camera;
        // The tick is skipped while no camera is open, a decode is running, or the decoder is not
        // initialised.
        if (camera == null || a.decoding || !a.qbarInited) {
            return;
        }
        // The frame and its size are copied to locals in the same tick, so the worker decodes the
        // frame with the dimensions read alongside it.
        final byte[] frame = a.previewData;
        final int width = a.previewWidth;
        final int height = a.previewHeight;
        try {
            if (frame == null) {
                camera.setOneShotPreviewCallback(a.previewCallback);
                return;
            }
            // Cleared before the hand-off so the next tick requests a fresh frame instead of
            // decoding this one again.
            a.previewData = null;
            a.decoding = true;
            a.executor.execute(() -> {
                String text = a.qbarNative.decode(frame, width, height);
                if (text == null) {
                    a.decoding = false;
                    return;
                }
                Message msg = a.scanHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("dataInfo", text);
                msg.setData(data);
                a.scanHandler.sendMessage(msg);
            });
        } catch (RuntimeException e) {
            // the camera was released or the decode thread stopped under this tick: this scan session is over
            a.decoding = false;
            cancel();
        }
    }
}
