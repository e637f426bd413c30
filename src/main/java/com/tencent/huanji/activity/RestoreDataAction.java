/*
 * Click handler that asks LinkDispatcher to open the app-restore link, using the SnackBarTask's
 * activity as the context.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.link.LinkDispatcher;

/**
 * The home snackbar's "restore data": opens the app-restore screen.
 */
class RestoreDataAction implements View.OnClickListener {
    final SnackBarTask task;

    RestoreDataAction(SnackBarTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        LinkDispatcher.start(task.activity, "tsp://sp_apprestore");
    }
}
