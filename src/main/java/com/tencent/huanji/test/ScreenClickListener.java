/*
 * Base of the debug-menu buttons: each subclass only names the target activity class, and a click
 * starts it.
 */
package com.tencent.huanji.test;

import android.content.Intent;
import android.view.View;

/** A debug button that opens one screen. */
class ScreenClickListener implements View.OnClickListener {
    final DebugActivity activity;
    final Intent intent;

    ScreenClickListener(DebugActivity activity, Class<?> screen) {
        this.activity = activity;
        // Built once in the constructor and reused for every click.
        this.intent = new Intent(activity, screen);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(intent);
    }
}
