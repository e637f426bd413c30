/*
 * Runs the new phone's side of pairing. It shows a QR code carrying the hotspot name, password and
 * network status, follows connection progress through the shared SwitchPhoneManager, and finally
 * hands off to TransferActivity. onCreate registers switchPhoneListener with the manager, and only
 * phone type 1 builds the views and starts the start task; onDestroy removes that listener again.
 * Helper classes in the package get this activity and call its package-private methods to show
 * dialogs, retry, exit or start the transfer. On Android 8.0 and later, onStart puts a location
 * guide in front of the flow.
 */
package com.tencent.huanji.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AppConst.OneBtnDialogInfo;
import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.Global.PhoneStatus;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.component.NavigationBoardView;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.switchphone.ItemChangeListener;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.DeviceInfo;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.wifi.imp.APWifiAdmin;
import com.tencent.qbar.QbarNative;

public class NewPhoneConnectActivity extends BaseActivity
{
  /**
   * Read from the intent in onCreate with 2 as the default; only 1 builds the connect screen and
   * takes over the back key.
   */
  int phoneType = 0;
  protected String connectUrlPrefix;
  boolean qrCodeRecognized = false;
  String ssid;
  /**
   * exitConnect and showRescanDialog compare this against fixed codes to choose which dialog to
   * show.
   */
  int connectState = 0;
  int retryCount = 0;
  private WifiTransferTitleView titleView;
  private TextView waitingTextView = null;
  private TextView connectTipView = null;
  private ImageView qrCodeImageView = null;
  private TextView operationTipView = null;
  /**
   * Sent with the scanned code on every connect call, including retries.
   */
  private String preSharedKey;
  String receivedPath;
  int errorCount = 0;
  String scannedQrCode;
  int connectRetryCount = 0;
  int totalRetryCount = 0;
  boolean hotspotFailDialogShown = false;
  boolean hotspotDialogShown = false;
  /**
   * When true, the next onResume clears it and reports the current hotspot state to the manager.
   */
  boolean needHotspotRestart = false;
  /**
   * Set when a scanned code has to wait; the next onStart replays it through onQrCodeScanned and
   * clears it.
   */
  private boolean pendingQrCode = false;
  /**
   * Records that onStart showed the location guide, so a later onStart with GPS on runs the return
   * task once.
   */
  private boolean locationGuideShown = false;
  Dialog permissionDialog = null;
  boolean locationEnabled = false;
  int transferState = 0;
  /**
   * Read once when the activity is constructed. initViews draws the first QR code from it, so
   * later network changes show only when refreshQrCode is called with a new value.
   */
  final boolean netAvailable = NetworkUtils.isNetworkAvailable();
  private ItemChangeListener  switchPhoneListener;
  private TitleActionListener titleBarListener;
  Handler uiHandler = new ConnectHandler(this);
  PermissionRequest locationPermissionCallback = new CoarseLocationPermissionRequest(this, "android.permission.ACCESS_COARSE_LOCATION");
  PermissionRequest restorePermissionRequest  = new ConnectPermissionRequest(this);
  boolean permissionRequested = false;
  
  public NewPhoneConnectActivity()
  {
    this.switchPhoneListener = new PhoneConnectCallback(this);
    this.titleBarListener = new ConnectTitleListener(this);
  }
  
  // Lets the helper classes of this package redraw the QR code.
  static void refreshQrCode(NewPhoneConnectActivity activity, boolean netAvailable)
  {
    activity.updateQrCode(netAvailable);
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    
    this.phoneType = getIntent().getIntExtra("phone_type_key", 2);
    
    // Keeps the screen on while the two phones pair.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    
    SwitchPhoneManager.getInstance(this).setProgressListener(this.switchPhoneListener);
    // Only type 1 sets a layout. For other types the view fields stay null, which is why
    // showConnectFinished checks each one.
    if (this.phoneType == 1)
    {
      setContentView(R.layout.new_phone_activity_connect);
      initViews();
      
      TemporaryThreadManager.get().start(new NewPhoneStartTask(this));
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    if (this.needHotspotRestart)
    {
      // Cleared first so the hotspot state is reported only once per request.
      this.needHotspotRestart = false;
      WifiManager wifiManager = (WifiManager)AstApp.getInstance().getApplicationContext().getSystemService("wifi");
      SwitchPhoneManager.getInstance(AstApp.getInstance()).setWifiApOpen(APWifiAdmin.isWifiApEnabled(wifiManager));
    }
  }
  
  public void onStart()
  {
    super.onStart();
    // Replays a code that arrived while the activity was stopped; the flag is cleared so the
    // replay happens once.
    if ((this.pendingQrCode) && (this.scannedQrCode != null))
    {
      this.pendingQrCode = false;
      onQrCodeScanned(this.scannedQrCode);
    }
    boolean bool = ((LocationManager)getSystemService("location")).isProviderEnabled("gps");
    
    // The guide key is overwritten on every start with whether GPS is on, so on API 26+ the guide
    // shows each time GPS is off. Example: GPS off stores false, the guide shows and
    // locationGuideShown becomes true; the user turns GPS on and returns, true is stored, and the
    // else branch clears the flag and starts LocationGuideReturnTask.
    AppConfig.getInstance().setValue("key_has_show_location_guide", Boolean.valueOf(bool));
    if ((Build.VERSION.SDK_INT >= 26) && (!AppConfig.getInstance().getBoolean("key_has_show_location_guide", false)))
    {
      showLocationGuide();
      this.locationGuideShown = true;
    }
    else if (this.locationGuideShown)
    {
      this.locationGuideShown = false;
      TemporaryThreadManager.get().start(new LocationGuideReturnTask(this));
    }
  }
  
  public void onStop()
  {
    super.onStop();
  }
  
  public int getActivityPageId()
  {
    int i = 0;
    if (Global.getPhoneStatus() == PhoneStatus.NEW_PHONE) {
      i = 2002;
    } else {
      i = 2010;
    }
    return i;
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // Detaches from the manager singleton so progress events stop reaching this destroyed
    // activity. It also drops queued messages with what 2 and dismisses an open permission dialog
    // so that dialog does not outlive its window.
    SwitchPhoneManager.getInstance(this).removeProgressListener(this.switchPhoneListener);
    this.uiHandler.removeMessages(2);
    if ((this.permissionDialog != null) && (this.permissionDialog.isShowing())) {
      this.permissionDialog.dismiss();
    }
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean res = true;
    
    // For type 1 the back key is consumed and returns true; exitConnect then decides whether to
    // ask first or leave at once.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.phoneType == 1)) {
      exitConnect();
    } else {
      res = super.onKeyDown(keyCode, event);
    }
    return res;
  }
  
  private void initViews()
  {
    this.titleView = ((WifiTransferTitleView)findViewById(R.id.title_view));
    this.titleView.setListener(this.titleBarListener);
    
    this.waitingTextView = ((TextView)findViewById(R.id.connect_waitting));
    this.connectTipView = ((TextView)findViewById(R.id.connect_tip));
    this.qrCodeImageView = ((ImageView)findViewById(R.id.connect_qrcode_img));
    this.operationTipView = ((TextView)findViewById(R.id.operation_tip));
    
    boolean gpsEnabled = ((LocationManager)getSystemService("location")).isProviderEnabled("gps");
    AppConfig.getInstance().setValue("key_has_show_location_guide", Boolean.valueOf(gpsEnabled));
    // Below API 26 the QR code is drawn here right away; on newer versions this method does not
    // draw it.
    if (Build.VERSION.SDK_INT < 26) {
      updateQrCode(this.netAvailable);
    }
    TemporaryThreadManager.get().start(new InitConnectTask(this));
  }
  
  private void updateQrCode(boolean paramBoolean)
  {
    String url = "http://phoneswitch.example/html/style1.html?";
    String netStr = paramBoolean ? "1" : "0";
    // The SSID and password are read fresh from the manager on every call, not from the fields
    // with the same names.
    String ssid = SwitchPhoneManager.getInstance(this).getHotspotSsid();
    String preSharedKey = SwitchPhoneManager.getInstance(this).getHotspotPassword();
    // Example: ssid "AP1", network available and key "k" give
    // "...style1.html?phoneType=1&ssid=AP1&netStatus=1&preSharedKey=k".
    String qrCodeUrl = buildQrUrl(url, ssid, netStr, preSharedKey);
    // With no SSID the image keeps whatever it showed before. The bitmap is requested at 200 dp
    // converted to pixels for both width and height.
    if (ssid != null)
    {
      Bitmap qrCode = QbarNative.a(qrCodeUrl, DensityUtils.dip2px(this, 200.0F),
              DensityUtils.dip2px(this, 200.0F), 0, 0, "UTF-8", -1);
      this.qrCodeImageView.setImageBitmap(qrCode);
    }
  }
  
  private String buildQrUrl(String url, String ssid, String netStr, String preSharedKey)
  {
    StringBuilder urlBuilder = new StringBuilder();
    urlBuilder.append(url).append("phoneType=1").
            append("&ssid=").append(ssid).
            append("&netStatus=").append(netStr).
            append("&preSharedKey=").append(preSharedKey);
    
    return urlBuilder.toString();
  }
  
  private void showPermissionDialog()
  {
    this.permissionDialog = new Dialog(this, 16973840);
    View dialogView = LayoutInflater.from(this).inflate(R.layout.permission_dialog_layout, null);
    FooterView footerView = (FooterView)dialogView.findViewById(R.id.footerview);
    NavigationBoardView titleBoardView = (NavigationBoardView)dialogView.findViewById(R.id.permission_dialog_title);
    titleBoardView.setMainText("导入资料需要授权");
    titleBoardView.setSubText("");
    WifiTransferTitleView titleBar = (WifiTransferTitleView)dialogView.findViewById(R.id.permission_dialog_title_bar);
    titleBar.setListener(new PermissionDialogTitleListener(this));
    
    TextView skipTextView = (TextView)dialogView.findViewById(R.id.permission_dialog_skip_next);
    skipTextView.setOnClickListener(new PermissionSkipClickListener(this));
    
    footerView.setDividerShow(false);
    footerView.updateContent("授权");
    footerView.setOnClickListener(new PermissionAuthorizeClickListener(this));
    
    this.permissionDialog.setOnKeyListener(new PermissionDialogKeyListener(this));
    // -1 makes the content match the parent's width, and -2 wraps its height.
    this.permissionDialog.addContentView(dialogView, new ViewGroup.LayoutParams(-1, -2));
    // Skips showing when the activity is finishing, so no window is attached to an activity that
    // is going away.
    if (!isFinishing()) {
      this.permissionDialog.show();
    }
  }
  
  private void onQrCodeScanned(String qrCode)
  {
    // Only the first scan is acted on; later calls, including a replay from onStart, do nothing
    // while qrCodeRecognized stays true.
    if (!this.qrCodeRecognized)
    {
      this.qrCodeRecognized = true;
      ActionStatUtils.report("OldPhone_Recognized_QrCode");
      this.scannedQrCode = qrCode;
      
      // Registers the listener again before connecting so progress for this attempt reaches it.
      // The scanned text is stored as the hotspot SSID.
      SwitchPhoneManager.getInstance(this).setProgressListener(this.switchPhoneListener);
      SwitchPhoneManager.getInstance(this).setHotspotSsid(this.scannedQrCode);
      this.switchPhoneListener.connect(this.scannedQrCode, this.preSharedKey);
    }
  }
  
  final void showConnectFinished()
  {
    if (this.waitingTextView != null) {
      this.waitingTextView.setText(getResources().getString(R.string.connect_title_for_finished));
    }
    if (this.qrCodeImageView != null)
    {
      this.qrCodeImageView.setImageBitmap(null);
      this.qrCodeImageView.setBackgroundResource(R.drawable.old_new_switch);
    }
    if (this.connectTipView != null) {
      this.connectTipView.setText(getResources().getString(R.string.connect_tip_for_finished));
    }
  }
  
  final void checkAndStartTransfer()
  {
    // If items 1, 2 and 1024 are all null the transfer starts at once; if any of them exists the
    // permission dialog is shown first.
    if ((SwitchPhoneManager.getInstance(this).getItem(1) == null) && (SwitchPhoneManager.getInstance(this).getItem(2) == null) && (SwitchPhoneManager.getInstance(this).getItem(1024) == null)) {
      startTransferActivity();
    }else {
      showPermissionDialog();
    }
  }
  
  final void startTransferActivity()
  {
    Intent transferIntent = new Intent(this, TransferActivity.class);
    transferIntent.putExtra("phone_type_key", 1);
    transferIntent.putExtra("phone_name_key", SwitchPhoneManager.getInstance(this).getRemoteDeviceName());
    // finish removes the connect screen, so back from the transfer screen does not return here.
    startActivity(transferIntent);
    finish();
  }
  
  final void showCreateHotspotFailDialog()
  {
    // Shows at most once per activity, since nothing in this class clears the flag;
    // showAndroid71HotspotGuide uses the same guard.
    if (!this.hotspotFailDialogShown)
    {
      this.hotspotFailDialogShown = true;
      TwoBtnDialogInfo dialogInfo = new CreateHotspotFailDialogInfo(this);
      dialogInfo.lBtnTxtRes = "取消";
      dialogInfo.rBtnTxtRes = "重新创建";
      dialogInfo.cancelOnTouchOutside = false;
      dialogInfo.contentRes = "创建手机热点失败，是否重新创建？";
      dialogInfo.blockCaller = true;
      DialogUtils.showTwoBtnDialog(this, dialogInfo);
    }
  }
  
  final void showAndroid71HotspotGuide()
  {
    if (!this.hotspotDialogShown)
    {
      this.hotspotDialogShown = true;
      TwoBtnDialogInfo dialogInfo = new Android71HotspotDialogInfo(this);
      dialogInfo.lBtnTxtRes = "取消";
      dialogInfo.rBtnTxtRes = "去开启";
      dialogInfo.cancelOnTouchOutside = false;
      dialogInfo.contentRes = "Android7.1以上系统无法自动创建热点，请在设置中手动开启\"便携式WLAN热点\"。";
      dialogInfo.blockCaller = true;
      DialogUtils.showTwoBtnDialog(this, dialogInfo);
    }
  }
  
  final void showRescanDialog()
  {
    int connectState = this.connectState;
    // The state is copied before the dialog opens, so its buttons act on the state as it was then.
    // State 4 picks the failed-connection text and any other state picks the interrupted text.
    TwoBtnDialogInfo dialogInfo = new RescanDialogInfo(this,connectState);
    dialogInfo.lBtnTxtRes = "取消";
    dialogInfo.rBtnTxtRes = "重新扫描";
    dialogInfo.cancelOnTouchOutside = false;
    if (connectState == 4) {
      dialogInfo.contentRes = "连接旧手机失败，是否重新扫描？";
    } else {
      dialogInfo.contentRes = "连接已中断，是否重新扫描？";
    }
    dialogInfo.blockCaller = true;
    DialogUtils.showTwoBtnDialog(this, dialogInfo);
  }
  
  final void showLowStorageDialog()
  {
    OneBtnDialogInfo dialogInfo = new LowStorageDialogInfo(this);
    dialogInfo.contentRes = "新手机空间不足，请减少传输的内容";
    dialogInfo.btnTxtRes = getString(R.string.common_dialog_i_know);
    dialogInfo.blockCaller = true;
    DialogUtils.showOneBtnDialog(this, dialogInfo);
  }
  
  final void retryConnect()
  {
    // Each retry adds one to both counters and reuses the stored code and key.
    this.connectRetryCount += 1;
    this.totalRetryCount += 1;
    this.switchPhoneListener.connect(this.scannedQrCode, this.preSharedKey);
  }
  
  final void exitConnect()
  {
    // Asks for confirmation for type 1 in states 2 or 7 and type 2 in states 6 or 3. Otherwise it
    // starts the exit task and finishes without asking.
    if (((this.phoneType == 1) && ((this.connectState == 2) || (this.connectState == 7))) || ((this.phoneType == 2) && ((this.connectState == 6) || (this.connectState == 3))))
    {
      TwoBtnDialogInfo dialogInfo = new ExitConfirmDialogInfo(this);
      dialogInfo.lBtnTxtRes = "取消";
      dialogInfo.rBtnTxtRes = "退出";
      dialogInfo.contentRes = "退出将会断开连接，确定要退出吗？";
      dialogInfo.blockCaller = true;
      DialogUtils.showTwoBtnDialog(this, dialogInfo);
    }
    else
    {
      TemporaryThreadManager.get().start(new ExitConnectTask(this));
      finish();
    }
  }
  
  private void showLocationGuide()
  {
    OneBtnDialogInfo dialogInfo = new LocationGuideDialogInfo(this);
    // The button text depends on whether any activity can handle the location settings action.
    if (canOpenLocationSettings()) {
      dialogInfo.btnTxtRes = getResources().getString(R.string.common_dialog_go_setting);
    } else {
      dialogInfo.btnTxtRes = getResources().getString(R.string.common_dialog_i_know);
    }
    dialogInfo.cancelOnTouchOutside = false;
    dialogInfo.hasTitle = true;
    dialogInfo.titleRes = "获取位置信息提示";
    // Meizu on API 23+ gets its own text; every other device gets the Vivo X21 text or the common
    // text.
    if ((!DeviceInfo.isMeizu()) || (Build.VERSION.SDK_INT < 23))
    {
      if (DeviceInfo.isVivoX21()) {
        dialogInfo.contentRes = getResources().getString(R.string.guide_to_location_tips_common_vivo_x21);
      } else {
        dialogInfo.contentRes = getResources().getString(R.string.guide_to_location_tips_common);
      }
    }
    else {
      dialogInfo.contentRes = getResources().getString(R.string.guide_to_location_tips_for_meizu);
    }
    
    dialogInfo.blockCaller = true;
    // Posted to the UI thread so callers on worker threads can trigger the dialog;
    // showLocationPermissionDialog does the same.
    runOnUiThread(new ShowLocationGuideRunnable(this, dialogInfo));
  }
  
  final boolean canOpenLocationSettings()
  {
    Intent intent = new Intent();
    intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
    return LinkDispatcher.canHandle(this, intent);
  }
  
  protected void showLocationPermissionDialog(PermissionRequest callback)
  {
    TwoBtnDialogInfo dialogInfo = new LocationPermissionDialogInfo(this, callback);
    dialogInfo.lBtnTxtRes = getString(R.string.cancel);
    dialogInfo.rBtnTxtRes = getString(R.string.go_setting);
    dialogInfo.hasTitle = true;
    dialogInfo.titleRes = "获取权限提示";
    dialogInfo.contentRes = "Android 8.0 以上系统自动创建热点需要开启位置权限，请前往设置页面开启。";
    dialogInfo.blockCaller = true;
    runOnUiThread(new ShowLocationPermissionRunnable(this, dialogInfo));
  }
}
