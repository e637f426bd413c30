/*
 * Click handler that opens DownloadActivity from whatever context the button lives in.
 */
package com.tencent.huanji.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.component.stat.StatClickListener;

/** The navigation bar's download button: reports the click, then opens the download page. */
class ButtonClickListener extends StatClickListener {
    final DownloadProgressButton button;
    final Context context;

    ButtonClickListener(DownloadProgressButton button, Context context) {
        this.button = button;
        this.context = context;
    }

    @Override
    public void onItemClicked(View v) {
        Intent intent = new Intent(context, DownloadActivity.class);
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task; without the flag the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
