/*
 * Card-wide click handler that finds the download button by id on every click and forwards the
 * click to it.
 */
package com.tencent.huanji.component;

import android.view.View;

import com.jpg.banma.R;

/** A click on the card acts as a click on its download button while that one is clickable. */
class SPFinishMicroLauncherClickListener implements CardClickListener {
    final SPFinishMicroLauncherCardView card;

    SPFinishMicroLauncherClickListener(SPFinishMicroLauncherCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        View button = card.findViewById(R.id.state_app_btn);
        // Without a button, or while it is not clickable, the card click is ignored.
        if (button != null && button.isClickable()) {
            button.performClick();
        }
    }
}
