/*
 * A Runnable that subscribes a TXDwonloadProcessBar to UI event 1009 and, only when the bar has a
 * downloadable model, to DownloadManager updates for that model's key.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.manager.DownloadManager;

class ProgressBarRegisterTask
  implements Runnable
{
  ProgressBarRegisterTask(TXDwonloadProcessBar progressBar)
  {
    this.progressBar = progressBar;
  }

  final TXDwonloadProcessBar progressBar;
  public void run()
  {
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1009, this.progressBar);
    if (this.progressBar.downloadableModel != null)
      DownloadManager.getInstance().registerListener(this.progressBar.downloadableModel.getDownloadKey(), this.progressBar);
  }
}
