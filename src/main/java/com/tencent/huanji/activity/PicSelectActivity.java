/*
 * Lets the user pick photos from one album and hands the choice back through SwitchPhoneManager.
 * onCreate takes the album id from the intent and the selection stored under key 32, then calls
 * clearPaths. The grid adapter starts from that selection and reports each change to
 * onSelectionChanged, which switches the select-all label. finishWithSelection writes the
 * adapter's paths back under key 32 and returns the album id as an OK result.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.txscrollview.TXGridView;
import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.scan.task.PathFilterConfig;
import com.tencent.huanji.switchphone.AlbumCallback;
import com.tencent.huanji.switchphone.SPPicAdapter;
import com.tencent.huanji.switchphone.SwitchPhoneManager;

import java.util.ArrayList;

public class PicSelectActivity extends BaseActivity implements AlbumCallback
{
  private String albumId;
  private ArrayList<String> selectedPics;
  private WifiTransferTitleView titleView;
  private TextView selectAllView;
  private FooterView footerView;
  private TXGridView gridView;
  SPPicAdapter picAdapter;
  /**
   * Updated on every selection change; helper classes can read it to decide whether select-all
   * selects or clears.
   */
  boolean allSelected;
  private TitleActionListener titleBarListener;
  
  public PicSelectActivity()
  {
    this.titleBarListener = new PicSelectTitleListener(this);
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_picture_select);
    
    this.albumId = getIntent().getStringExtra("album_id_key");
    
    SwitchPhoneManager manager = SwitchPhoneManager.getInstance(this);
    // Taken before clearPaths, so the previous selection survives the clear and is given to the
    // adapter in initViews.
    this.selectedPics = manager.getSelectedPaths(32);
    manager.clearPaths();
    initViews();
    // The views are built before this check; a missing or empty album id still closes the screen,
    // and no result is set.
    if (TextUtils.isEmpty(this.albumId)) {
      finish();
    }
  }
  
  final void finishWithSelection()
  {
    Intent resultIntent = new Intent();
    SwitchPhoneManager manager = SwitchPhoneManager.getInstance(this);
    // Stored before finish so the caller sees the new paths when it handles the result.
    manager.putSelectedPaths(32, this.picAdapter.getSelectedPaths());
    resultIntent.putExtra("album_id_key", this.albumId);
    setResult(RESULT_OK, resultIntent);
    finish();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back saves the selection and returns RESULT_OK instead of cancelling; super still gets the
    // key afterwards.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishWithSelection();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  private void initViews()
  {
    this.titleView = ((WifiTransferTitleView)findViewById(R.id.title_view));
    this.titleView.setTitleBgColor(getResources().getColor(R.color.white));
    this.titleView.setTitle("照片");
    this.titleView.setListener(this.titleBarListener);
    
    this.selectAllView = ((TextView)findViewById(R.id.top_select_view));
    this.selectAllView.setOnClickListener(new PicSelectAllClickListener(this));
    this.footerView = ((FooterView)findViewById(R.id.footerview));
    this.footerView.updateContent(getResources().getString(R.string.select_done));
    this.footerView.setOnClickListener(new SelectDoneClickListener(this));
    this.gridView = ((TXGridView)findViewById(R.id.gridView));
    // Four columns; the transparent selector removes the press highlight.
    this.gridView.setNumColumns(4);
    this.gridView.setSelector(new ColorDrawable(0));
    this.gridView.setBackgroundColor(getResources().getColor(R.color.connection_bg));
    
    this.picAdapter = new SPPicAdapter(this);
    ArrayList<AlbumImage> images = PathFilterConfig.getInstance().getAlbumImages(this, this.albumId);
    this.picAdapter.setPhotos(images);
    // Photos are set before the selection, so the stored paths apply to the album just loaded.
    this.picAdapter.setSelectionListener(this);
    this.picAdapter.setSelectedPaths(this.selectedPics);
    this.gridView.setAdapter(this.picAdapter);
  }
  
  public int getActivityPageId()
  {
    return 2015;
  }
  
  @Override
  public void onSelectionChanged(boolean isAllSelect, long count, String path)
  {
    // Count and path are ignored; only the flag drives the label, which shows the deselect-all
    // text once everything is selected.
    this.allSelected = isAllSelect;
    this.selectAllView.setText(isAllSelect ? getResources().getString(R.string.dis_select_all) : getResources().getString(R.string.select_all));
  }
}
