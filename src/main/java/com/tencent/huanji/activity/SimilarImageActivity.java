/*
 * Shows a three-column grid of images from SimilarImgAdapter so the user can choose among them. On
 * start it takes the paths stored under type 32 in the shared SwitchPhoneManager and then clears
 * the manager's paths. It registers a listener with PathFilterConfig and starts it, removing the
 * listener on destroy. Leaving by back goes through finishWithSelection, which writes the
 * adapter's images into the manager and returns RESULT_OK.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jpg.banma.R;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.component.LoadingView;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.stickygridheaders.StickyGridHeadersGridView;
import com.tencent.huanji.scan.task.PathFilterConfig;
import com.tencent.huanji.scan.task.TaskListener;
import com.tencent.huanji.switchphone.SimilarImgAdapter;
import com.tencent.huanji.switchphone.SwitchPhoneManager;

import java.util.ArrayList;

public class SimilarImageActivity extends BaseActivity
{
  SimilarImgAdapter adapter;
  FooterView footerView;
  StickyGridHeadersGridView gridView;
  LoadingView loadingView;
  private WifiTransferTitleView titleView;
  private TitleActionListener titleListener = new SimilarTitleHandler(this);
  private TaskListener taskListener = new SimilarImageLoadListener(this);
  ArrayList<String> selectedPaths;

  private void initViews()
  {
    // The read must come before clearPaths, because clearing empties the store the previous screen
    // filled.
    SwitchPhoneManager manager = SwitchPhoneManager.getInstance(this);
    this.selectedPaths = SwitchPhoneManager.getInstance(this).getSelectedPaths(32);
    manager.clearPaths();
    this.titleView = ((WifiTransferTitleView)findViewById(R.id.title_view));
    this.titleView.setTitleBgColor(getResources().getColor(R.color.white));
    this.titleView.setListener(this.titleListener);
    this.titleView.setTitle(getString(R.string.similar_img_title));
    this.titleView.setBackgroundColor(getResources().getColor(R.color.white));
    this.loadingView = ((LoadingView)findViewById(R.id.loading));
    this.gridView = ((StickyGridHeadersGridView)findViewById(R.id.gridView));
    // Three columns, headers that scroll away, and a transparent selector so taps draw no
    // highlight.
    this.gridView.setNumColumns(3);
    this.gridView.setAreHeadersSticky(false);
    this.gridView.setSelector(new ColorDrawable(0));
    this.adapter = new SimilarImgAdapter(this);
    this.gridView.setAdapter(this.adapter);
    this.footerView = ((FooterView)findViewById(R.id.footerview));
    this.footerView.updateContent(getResources().getString(R.string.select_done));
    this.footerView.setOnClickListener(new SimilarDoneClickListener(this));
    registerTaskListener();
  }

  /**
   * The listener is attached before start so it receives this scan's callbacks; onDestroy detaches
   * it.
   */
  private void registerTaskListener()
  {
    PathFilterConfig.getInstance().registerListener(this.taskListener);
    PathFilterConfig.getInstance().start();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back saves the selection and finishes; the key event is still passed on to the base class.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      finishWithSelection();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public int getActivityPageId()
  {
    return 2016;
  }

  final void finishWithSelection()
  {
    // The result intent carries no extras, because the images travel through the manager instead.
    Intent intent = new Intent();
    SwitchPhoneManager.getInstance(this).addSimilarImages(this.adapter.getImages());
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_similar_image);
    initViews();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    PathFilterConfig.getInstance().unregisterListener(this.taskListener);
  }
}
