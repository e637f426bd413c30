/*
 * Lets the user pick which categories of data to send. onCreate hooks this screen's progress and
 * state listeners onto the shared SwitchPhoneManager, asks it for all items, and then builds a
 * list and footer around a SelectAdapter. The adapter reports back through onSelectionChanged and
 * openSubItem. Opening a category puts its selected and scanned paths into the manager and starts
 * SubItemActivity for a result; onActivityResult reads the edited selection back out of that same
 * manager and clears it. A static flag and UI event 1229 trigger an InstallChecker recheck, and a
 * persistent snackbar is shown when it fails.
 */
package com.tencent.huanji.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.component.txscrollview.TXRefreshListView;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.scan.task.PathFilterConfig;
import com.tencent.huanji.scan.task.TaskListener;
import com.tencent.huanji.localres.ApkCallback;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STPageInfo;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.AlbumCallback;
import com.tencent.huanji.switchphone.DataChangeListener;
import com.tencent.huanji.switchphone.ItemChangeListener;
import com.tencent.huanji.switchphone.ItemStateListener;
import com.tencent.huanji.switchphone.SelectAdapter;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.InstallChecker;

import java.util.ArrayList;

public class SelectItemsActivity extends BaseActivity implements UIEventListener,AlbumCallback,DataChangeListener
{
  SelectAdapter adapter;
  TextView closeTipsView;
  private FooterView footerView;
  private TXRefreshListView listView;
  /**
   * Static, so a request set through notifyAuthRequired reaches whichever instance resumes next;
   * onResume resets it to false after running the check.
   */
  private static boolean needAuthCheck = false;
  private String pendingName = null;
  private String pendingKey = null;
  Boolean selectAll = Boolean.valueOf(false);
  private TextView selectAllView;
  SwitchPhoneManager transferManager;
  private WifiTransferTitleView titleView;

  private ItemChangeListener itemChangeListener = new SelectItemsNotifier(this);
  private ItemStateListener itemStateListener = new SelectItemsCallback(this);
  private boolean firstResume = false;
  private TitleActionListener titleListener = new TitleActionHandler(this);
  /**
   * taskListener and localResListener are registered with process-wide singletons in initViews and
   * are removed in onDestroy; without that, those singletons would keep calling into a destroyed
   * activity.
   */
  private TaskListener taskListener = new SimilarCountListener(this);
  private Runnable delayedTask = new FadeOutTask(this);
  ApkCallback localResListener = new InstalledApkChangeListener(this);

  /**
   * Must run after setContentView because every view is looked up by id. The footer and title
   * views are found before the adapter is built because its constructor takes them.
   */
  private void initViews()
  {
    titleView = ((WifiTransferTitleView)findViewById(R.id.title_view));
    titleView.setTitleBgColor(getResources().getColor(R.color.white));
    titleView.setTitle(getString(R.string.select_data));
    titleView.setTitleVisable(8);
    titleView.setListener(this.titleListener);
    closeTipsView = ((TextView)findViewById(R.id.wifi_close_tips));
    listView = ((TXRefreshListView)findViewById(R.id.listview));
    listView.setDivider(null);
    listView.setCacheColorHint(0);
    footerView = ((FooterView)findViewById(R.id.footerview));
    footerView.setFootViewBgColor(getResources().getColor(R.color.white));
    footerView.setRelatedView(listView);
    adapter = new SelectAdapter(this, footerView, titleView);
    adapter.setDataListener(this);
    adapter.setSummaryListener(this);
    selectAllView = ((TextView)findViewById(R.id.top_select_view));
    selectAllView.setOnClickListener(new SelectAllItemsClickListener(this));
    listView.setAdapter(adapter);
    // Both listeners are registered before PathFilterConfig.start, so callbacks from the scan
    // started here have somewhere to go.
    PathFilterConfig.getInstance().registerListener(this.taskListener);
    ApkManager.getInstance().registerApkCallback(this.localResListener);
    PathFilterConfig.getInstance().start();
    footerView.setOnClickListener(new SendClickListener(this));
    // delayedTask runs once on the main thread 3000 ms after setup; onDestroy removes it if the
    // screen goes away first.
    HandlerUtils.getMainHandler().postDelayed(this.delayedTask, 3000L);
  }

  // Posts the auth event and asks for a recheck on the next resume
  public static void notifyAuthRequired(boolean recheck)
  {
    Message message = Message.obtain();
    message.what = 1229;
    AstApp.getInstance().getEventHandler().sendMessage(message);
    // The message is only queued, so handleUIEvent runs the check later; the flag set here also
    // makes the next onResume check again.
    needAuthCheck = recheck;
  }

  /**
   * Builds a page record for pageId from the context, fills in the slot and extra data, and hands
   * it to StReporter; status is left as the factory set it.
   */
  public static void reportStEvent(Context context, String slotId, int pageId, String extraData)
  {
    STInfoV2 stInfo = StPageInfoFactory.create(context, pageId);
    stInfo.slotId = slotId;
    stInfo.extraData = extraData;
    StReporter.report(stInfo);
  }

  /**
   * Same as reportStEvent, but also fills in status.
   */
  public static void reportStEventWithExtra(Context context, String slotId, int pageId, String status, String extraData)
  {
    STInfoV2 stInfo = StPageInfoFactory.create(context, pageId);
    stInfo.slotId = slotId;
    stInfo.status = status;
    stInfo.extraData = extraData;
    StReporter.report(stInfo);
  }

  @Override
  public int getActivityPageId()
  {
    return 2009;
  }

  @Override
  public STPageInfo getStPageInfo()
  {
    // The page id is written into the inherited stPageInfo on every call, so the returned object
    // always carries this screen's id.
    this.stPageInfo.pageId = getActivityPageId();
    return this.stPageInfo;
  }

  @Override
  public void handleUIEvent(Message message)
  {
    switch (message.what)
    {
    default:
      break;
    // Only 1229 is handled, the single id registered in onCreate. The check returns a pair, and
    // when its first Boolean is false a snackbar with a retry action is shown.
    case 1229:
      if (!((Boolean)InstallChecker.check(AstApp.getInstance().getApplicationContext(), false).first).booleanValue())
        snackBarCreateAndShow(R.id.select_item_page, R.string.select_item_need_auth, -2, R.string.select_item_setagain, new PermissionRequestClickListener(this));
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A null result intent leaves the list untouched; missing extras default both type and count
    // to 0.
    if (data != null)
    {
      int type = data.getIntExtra("type_key", 0);
      int allCount = data.getIntExtra("all_count_key", 0);
      SwitchPhoneManager manager = SwitchPhoneManager.getInstance(this);
      // The selection has to be read before clearPaths, which empties the shared path store that
      // openSubItem filled.
      ArrayList<String> paths = manager.getSelectedPaths(type);
      manager.clearPaths();
      if (this.adapter != null)
        this.adapter.updateItem(type, paths, allCount);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_items);
    // The manager gets its listeners and loads all items before initViews creates the adapter.
    this.transferManager = SwitchPhoneManager.getInstance(this);
    this.transferManager.setProgressListener(this.itemChangeListener);
    this.transferManager.setStateListener(this.itemStateListener);
    this.transferManager.getAllItems();
    initViews();
    // A launch with no_space_key true reports a failed space check to the change listener straight
    // away, passing null as the first argument.
    if (getIntent().getBooleanExtra("no_space_key", false))
      this.itemChangeListener.onSpaceChecked(null, false);
    PathFilterConfig.getInstance().start();
    ActionStatUtils.report("OldPhone_Expose_SelectFile");
    // Subscribes to event 1229 so that posts from notifyAuthRequired reach handleUIEvent.
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1229, this);
  }

  @Override
  public void onDestroy()
  {
    if (this.adapter != null)
      this.adapter.release();
    HandlerUtils.getMainHandler().removeCallbacks(this.delayedTask);
    PathFilterConfig.getInstance().unregisterListener(this.taskListener);
    ApkManager.getInstance().unRegisterApkCallback(this.localResListener);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back is always consumed here; leaving is decided by the exit dialog.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      showExitDialog();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Reloads the count for type 32 every time the screen comes back to the foreground.
    if (this.adapter != null)
      this.adapter.loadCount(32);
    if (needAuthCheck)
    {
      // The check runs once per pending request, and the flag is cleared whether or not the
      // snackbar appears.
      if (!((Boolean)InstallChecker.check(AstApp.getInstance().getApplicationContext(), false).first).booleanValue())
        snackBarCreateAndShow(R.id.select_item_page, R.string.select_item_need_auth, -2, R.string.select_item_setagain, new PermissionButtonClickListener(this));
      needAuthCheck = false;
    }
  }

  @Override
  public void onSelectionChanged(boolean selected, long count, String description)
  {
    // Keeps selectAll in step with the adapter. When everything is selected the top label offers
    // deselect-all, otherwise select-all; count and description are not used.
    this.selectAll = Boolean.valueOf(selected);
    if (selected)
    {
      this.selectAllView.setText(getResources().getString(R.string.dis_select_all));
      return;
    }
    this.selectAllView.setText(getResources().getString(R.string.select_all));
  }

  @Override
  public void openSubItem(int type)
  {
    Intent intent = new Intent(this, SubItemActivity.class);
    intent.putExtra("type_key", type);
    // With SINGLE_TOP, an instance of SubItemActivity already on top is reused instead of stacked.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    ArrayList<String> itemPaths = this.adapter.getItemPaths(type);
    ArrayList<String> extraPaths = this.adapter.getItemAllPaths(type);
    // Paths are handed over only when the adapter has a selected list for this type; otherwise
    // whatever the manager already holds stays there.
    if (itemPaths != null)
    {
      SwitchPhoneManager.getInstance(this).putSelectedPaths(type, itemPaths);
      SwitchPhoneManager.getInstance(this).putScanPaths(type, extraPaths);
    }
    // The type doubles as the request code, but onActivityResult reads the type from the result
    // extras instead.
    startActivityForResult(intent, type);
  }

  final void showExitDialog()
  {
    AppConst.TwoBtnDialogInfo info = new SelectExitDialogInfo(this);
    // Button labels and body text are set as inline strings rather than resource ids.
    info.lBtnTxtRes = "\u53d6\u6d88";
    info.rBtnTxtRes = "\u9000\u51fa";
    info.contentRes = "\u9000\u51fa\u5c06\u4f1a\u65ad\u5f00\u8fde\u63a5\uff0c\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f";
    info.blockCaller = true;
    DialogUtils.showTwoBtnDialog(this, info);
  }
}
