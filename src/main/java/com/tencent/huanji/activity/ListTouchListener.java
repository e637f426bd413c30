/*
 * For every event of a gesture except the finger lift, tells the parent not to intercept touches,
 * so the parent only takes events back once the finger is up.
 */
package com.tencent.huanji.activity;

import android.view.MotionEvent;
import android.view.View;

/** Keeps the recommended list's drags for the list itself, so it scrolls inside the screen. */
class ListTouchListener implements View.OnTouchListener {
    final AppInstallActivity activity;

    ListTouchListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        // Returning false leaves each event to the list's own handling.
        return false;
    }
}
