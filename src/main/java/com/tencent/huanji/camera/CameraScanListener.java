/*
 * Callback that hands the scan frame rectangle to whoever draws the scan animation.
 */
package com.tencent.huanji.camera;

import android.graphics.Rect;

/** Told the scan frame's rectangle once it is known, to start the laser animation inside it. */
public interface CameraScanListener {
    void onStartAnimation(Rect frameRect);
}
