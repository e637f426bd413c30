package com.tencent.huanji.component;

import android.view.View;

/** A click on a finish-page card (or on its DownloadButton, see DownloadButton.setDownloadButtonClicked). */
public interface CardClickListener extends View.OnClickListener {
}
