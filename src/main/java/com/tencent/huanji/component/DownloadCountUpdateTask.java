/*
 * A deferred UI update that shows a fixed download count on a DownloadProgressButton and swaps its
 * icon.
 */
package com.tencent.huanji.component;

import android.view.View;

import com.jpg.banma.R;

class DownloadCountUpdateTask
  implements Runnable
{
  DownloadCountUpdateTask(DownloadProgressButton button, int targetCount)
  {
    this.button = button;
    this.targetCount = targetCount;
  }

  final DownloadProgressButton button;
  final int targetCount;
  public void run()
  {
    // If the button's display count has changed since this task was created, the task does
    // nothing, so an outdated count is never written.
    if (this.button.getDisplayCount() == this.targetCount) {
      this.button.downCountText.setText(String.valueOf(this.targetCount));
      this.button.downCountText.setVisibility(View.VISIBLE);
      this.button.downImage.setImageResource(R.drawable.icon_xiazai_empty);
    }
  }
}
