/*
 * Moves the home content sideways in step with the drawer; the opened, closed and state-change
 * events need no action.
 */
package com.tencent.huanji.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The drawer opens over a transparent scrim, so the home content slides aside with it.
 */
class MainDrawerListener implements DrawerLayout.DrawerListener {
    final SwitchPhoneActivity activity;

    MainDrawerListener(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The offset runs from 0 when closed to 1 when open, so a 300-pixel drawer half open
        // shifts the content by 150 pixels.
        activity.content.setTranslationX(drawerView.getWidth() * slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
