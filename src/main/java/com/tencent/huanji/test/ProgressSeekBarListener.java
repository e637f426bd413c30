/*
 * Forwards every SeekBar position to the debug screen's progress bar. The touch start and stop
 * callbacks stay empty because only the value matters.
 */
package com.tencent.huanji.test;

import android.widget.SeekBar;

/** Drives the demo FPSProgressBar from the SeekBar. */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DebugActivity activity;

    ProgressSeekBarListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes made in code move the bar too. The value passes through
        // unchanged, from 0 to the SeekBar's max.
        activity.progressBar.setMyProgress(progress, 0L);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
