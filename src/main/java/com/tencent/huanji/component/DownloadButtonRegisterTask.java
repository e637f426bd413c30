/*
 * A Runnable that, when run, registers a DownloadButton with DownloadManager for one download key
 * and as a UI event listener for events 1009 and 1012.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.manager.DownloadManager;

class DownloadButtonRegisterTask
  implements Runnable
{
  DownloadButtonRegisterTask(DownloadButton button, String key)
  {
    this.button = button;
    this.key = key;
  }

  final DownloadButton button;
  final String key;
  public void run()
  {
    DownloadManager.getInstance().registerListener(this.key, this.button);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1009, this.button);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1012, this.button);
  }
}
