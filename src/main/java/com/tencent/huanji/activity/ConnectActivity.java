/*
 * Scans a hotspot QR code through the camera preview, or takes the hotspot name and password from
 * the launching intent, and passes them to SwitchPhoneManager through itemChangeListener to start
 * the connection. On the scan path (phone_type_key 2, the default), onResume registers this
 * activity as the surface callback, and surfaceCreated posts setCamera 150 ms later. setCamera
 * opens the camera, picks a preview size and starts an autofocus timer and a decode timer.
 * onPreviewFrame keeps only the latest frame in previewData. handleDataInfo parses a dataInfo
 * query string into ssid and preSharedKey, and onQrCodeRecognized starts a connection only once
 * because of its qrCodeHandled latch. surfaceDestroyed cancels both timers and releases the camera
 * off the UI thread.
 */
package com.tencent.huanji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.Global;
import com.tencent.huanji.camera.CameraFrameView;
import com.tencent.huanji.camera.CameraScanListener;
import com.tencent.huanji.camera.CameraUtils;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.switchphone.ItemChangeListener;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.qbar.QbarNative;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectActivity extends BaseActivity
    implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback, CameraScanListener
{
  /**
   * Set to this activity in onCreate, only on the scan path.
   */
  Camera.PreviewCallback previewCallback;
  private SurfaceView surfaceView;
  Camera camera;
  SurfaceHolder surfaceHolder;
  private Camera.Parameters cameraParameters;
  CameraFrameView frameView;
  private Timer autoFocusTimer;
  private TimerTask autoFocusTask;
  private Timer decodeTimer;
  private TimerTask decodeTask;
  private int screenWidth;
  private int screenHeight;
  int previewWidth;
  int previewHeight;
  private int cameraId;
  private int displayOrientation;
  ImageView laserLine;
  private Animation laserAnimation;
  private TextView hintText;
  private TextView hintText2;
  /**
   * Latest preview frame written by onPreviewFrame; resetScan clears it back to null.
   */
  public byte[] previewData;
  private TextView downloadText;
  /**
   * Single-thread executor created only when phoneType is 2, so it stays null on the other paths.
   */
  ExecutorService executor;
  public byte[] frameBuffer;
  public byte[] decodeBuffer;
  private WifiTransferTitleView titleView;
  String phoneName;
  String deviceName;
  String ssid;
  private String password;
  private View cameraRoot;
  /**
   * Read from phone_type_key with a default of 2; only the value 2 builds the camera layout and
   * scan state.
   */
  int phoneType = 0;
  /**
   * One-shot latch: once onQrCodeRecognized has run, later calls do nothing while it stays true.
   */
  boolean qrCodeHandled = false;
  /**
   * Compared against fixed values in handleExit and showConnectFailedDialog to choose which dialog
   * text and buttons appear.
   */
  int connectState = 0;
  int connectProgress = 0;
  int connectTotal = 0;
  /**
   * Counts retries since the last scan; resetScan sets it to 0, while totalRetryCount keeps
   * counting across rescans.
   */
  int retryCount = 0;
  int totalRetryCount = 0;
  /**
   * Keeps the create-hotspot-failed dialog from being shown more than once while it is true.
   */
  boolean hotspotDialogShown = false;
  /**
   * When true and ssid is known, the next onStart reconnects once with the stored credentials.
   */
  private boolean reconnectOnStart = false;
  private ProgressBar loadingView = null;
  private View loadingText = null;
  private Dialog dialog = null;
  /**
   * True when the credentials came from the intent; surfaceCreated then hides the scan frame
   * instead of opening the camera.
   */
  boolean connectFromIntent = false;
  boolean cancelled = false;
  private ItemChangeListener itemChangeListener = new ConnectItemChangeListener(this);
  private TitleActionListener titleListener = new ConnectTitleListener(this);
  Handler uiHandler = new ConnectUiHandler(this);
  Context context = null;
  /**
   * Cleared by resetScan and by a result for request code 1.
   */
  boolean decoding = false;
  /**
   * Makes onStartAnimation start the laser at most once per camera setup; surfaceDestroyed and
   * resetScan clear it.
   */
  boolean animationStarted = false;
  public QbarNative qbarNative = new QbarNative();
  /**
   * True only after openCamera ends holding a camera; it decides between the laser animation and
   * the static hint texts.
   */
  private boolean cameraEnabled = false;
  /**
   * Set false before each preview start, and true only if the scanner setup call in
   * startCameraPreview returns a positive value.
   */
  boolean qbarInited = false;
  private String scanResult = "";
  /**
   * Set by setCamera even when no camera opened, so onStartAnimation can still position the hint
   * texts.
   */
  private boolean cameraReady = false;
  /**
   * Guards against running surface setup twice; surfaceDestroyed resets it so the next resume
   * registers the callback again.
   */
  boolean surfaceReady = false;
  public Handler scanHandler = new ConnectScanHandler(this);
  boolean permissionRequested = false;
  PermissionRequest cameraPermissionRequest = new CameraPermissionRequest(this, "android.permission.CAMERA");

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // A missing extra means the scan path (2).
    this.phoneType = getIntent().getIntExtra("phone_type_key", 2);
    // The display stays awake while scanning and connecting.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    // Registered before any connection attempt so progress callbacks from SwitchPhoneManager reach
    // this activity.
    SwitchPhoneManager.getInstance(this).setProgressListener(this.itemChangeListener);
    this.context = this;
    this.password = "";
    if (this.phoneType == 2)
    {
      setContentView(R.layout.activity_camera);
      this.surfaceReady = false;
      this.previewCallback = this;
      this.executor = Executors.newFixedThreadPool(1);
      initViews();
      // View lookups have to finish before this init task runs, so initViews comes first.
      TemporaryThreadManager.get().start(new ConnectInitTask(this));
    }
    handleIntent(getIntent());
  }

  private void handleIntent(Intent paramIntent)
  {
    if (paramIntent != null)
    {
      this.ssid = paramIntent.getStringExtra("phone_ssid_key");
      this.password = paramIntent.getStringExtra("phone_pwd_key");
      // A non-empty ssid skips scanning entirely and shows the loading spinner while the
      // connection starts.
      if (!TextUtils.isEmpty(this.ssid))
      {
        onQrCodeRecognized(this.ssid, this.password);
        this.connectFromIntent = true;
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingText.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.phoneType == 2)
    {
      this.surfaceView = ((SurfaceView)findViewById(R.id.surfaceview_preview));
      // Skips registration once the surface exists, so the callback isn't added again on each
      // resume.
      if ((this.surfaceView != null) && (!this.surfaceReady))
      {
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        // Older camera previews need push buffers.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      }
    }
  }

  @Override
  public void onStart()
  {
    super.onStart();
    if ((this.reconnectOnStart) && (this.ssid != null))
    {
      // Cleared before the call so one reconnect is made for each time the flag is set.
      this.reconnectOnStart = false;
      onQrCodeRecognized(this.ssid, this.password);
    }
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public int getActivityPageId()
  {
    // The reported page id depends on whether the global status marks this device as the new
    // phone.
    if (Global.getPhoneStatus() == Global.PhoneStatus.NEW_PHONE)
      return 2002;
    return 2010;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    SwitchPhoneManager.getInstance(this).removeProgressListener(this.itemChangeListener);
    // Drops any pending what=2 messages so they don't run after the activity is gone.
    this.uiHandler.removeMessages(2);
    if (this.phoneType == 2)
    {
      if (!TextUtils.isEmpty(this.scanResult)) {}
      if (this.surfaceHolder != null)
        this.surfaceHolder.removeCallback(this);
      // Cleanup work runs on a background thread so onDestroy returns without waiting for the
      // camera.
      TemporaryThreadManager.get().start(new ConnectDestroyTask(this));
      this.surfaceView = null;
    }
    // A still-showing dialog is dismissed so its window isn't left attached to a destroyed
    // activity.
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      this.dialog.dismiss();
    }
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // On the scan path back reports RESULT_CANCELED with dataInfo set to false before the default
    // back handling.
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (this.phoneType == 2))
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("dataInfo", false);
      setResult(RESULT_CANCELED, localIntent);
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  private void initViews()
  {
    // Screen size is saved for the aspect-ratio match in startCameraPreview.
    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
    this.screenWidth = localDisplayMetrics.widthPixels;
    this.screenHeight = localDisplayMetrics.heightPixels;
    this.titleView = ((WifiTransferTitleView)findViewById(R.id.title_view));
    this.titleView.setTitle(getString(R.string.camera_scan_title));
    // -1 is the ARGB value 0xFFFFFFFF, opaque white, used for both the title and the back text.
    this.titleView.setTitleTextColor(-1);
    this.titleView.setTitleTransparent();
    this.titleView.setBackFontColor(-1);
    this.titleView.setBackFontShow();
    this.titleView.setListener(this.titleListener);
    this.cameraRoot = findViewById(R.id.camera_root);
    this.frameView = ((CameraFrameView)findViewById(R.id.qr_frameview));
    this.frameView.setScanAnimationListener(this);
    this.hintText = ((TextView)findViewById(R.id.textview_hint));
    this.hintText2 = ((TextView)findViewById(R.id.textview_hint2));
    this.laserLine = ((ImageView)findViewById(R.id.qrcode_laser_line));
    this.loadingView = ((ProgressBar)findViewById(R.id.loading_view));
    this.loadingText = findViewById(R.id.loading_text);
    // Below API 9 cameraId keeps its default of 0.
    if (Build.VERSION.SDK_INT >= 9)
      this.cameraId = CameraUtils.findCameraId(2);
    this.displayOrientation = 0;
    this.frameBuffer = null;
    this.decodeBuffer = null;
    this.downloadText = ((TextView)findViewById(R.id.textview_download_huanji_go));
    this.downloadText.setOnClickListener(new DownloadClickListener(this));
    SwitchPhoneManager.getInstance(this).reset();
    SwitchPhoneManager.getInstance(this).isEngineConnected();
  }

  private static String getQueryString(String paramString)
  {
    // Returns the text between the first and second '?'; for "scan?ssid=Home&preSharedKey=pw" that
    // is "ssid=Home&preSharedKey=pw", while "scan" or "scan?" give null because split drops a
    // trailing empty part.
    String str1 = paramString.trim();
    String[] arrayOfString = str1.split("[?]");
    if ((str1.length() > 1) && (arrayOfString.length > 1) && (arrayOfString[1] != null))
    {
      String str2 = arrayOfString[1];
      return str2;
    }
    return null;
  }

  public static HashMap<String, String> parseQueryParams(String paramString)
  {
    HashMap<String, String> localHashMap = new HashMap<>();
    String str = getQueryString(paramString);
    if (str != null)
    {
      // Each '&' part is split on '='. "ssid=Home&flag&k=a=b" gives ssid→Home, flag→"" and k→a.
      // Later duplicate keys overwrite earlier ones, and an empty part is skipped.
      String[] arrayOfString1 = str.split("[&]");
      String[] arrayOfString2 = arrayOfString1;
      int i1 = arrayOfString2.length;
      for (int i2 = 0; i2 < i1; i2++)
      {
        String[] arrayOfString3 = arrayOfString2[i2].split("[=]");
        if (arrayOfString3.length > 1)
        {
          localHashMap.put(arrayOfString3[0], arrayOfString3[1]);
        }
        else if (!"".equals(arrayOfString3[0]))
        {
          localHashMap.put(arrayOfString3[0], "");
        }
      }
    }
    return localHashMap;
  }

  private void onQrCodeRecognized(String paramString1, String paramString2)
  {
    // Only the first recognised code starts a connection; later calls are ignored while the latch
    // stays set.
    if (!this.qrCodeHandled)
    {
      this.qrCodeHandled = true;
      ActionStatUtils.report("OldPhone_Recognized_QrCode");
      // Registers the listener again before connecting, so progress is delivered even if it was
      // removed earlier.
      SwitchPhoneManager.getInstance(this).setProgressListener(this.itemChangeListener);
      SwitchPhoneManager.getInstance(this).setHotspotSsid(paramString1);
      this.itemChangeListener.connect(paramString1, paramString2);
    }
  }

  final void goToSelectItems()
  {
    // Hides the spinner that handleIntent showed for intent-supplied credentials.
    if (this.connectFromIntent)
    {
      this.loadingText.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.GONE);
    }
    Intent localIntent = new Intent(this, SelectItemsActivity.class);
    localIntent.putExtra("phone_type_key", 2);
    localIntent.putExtra("phone_name_key", this.phoneName);
    startActivity(localIntent);
    // Finishing keeps back navigation from returning to the scanner after the move to item
    // selection.
    finish();
  }

  final void showCreateHotspotFailedDialog()
  {
    // The flag keeps this dialog to a single appearance for as long as it remains set.
    if (!this.hotspotDialogShown)
    {
      this.hotspotDialogShown = true;
      AppConst.TwoBtnDialogInfo localTwoBtnDialogInfo = new HotspotRetryDialogInfo(this);
      localTwoBtnDialogInfo.lBtnTxtRes = "取消";
      localTwoBtnDialogInfo.rBtnTxtRes = "重新创建";
      localTwoBtnDialogInfo.cancelOnTouchOutside = false;
      localTwoBtnDialogInfo.contentRes = "创建手机热点失败，是否重新创建？";
      localTwoBtnDialogInfo.blockCaller = true;
      DialogUtils.showTwoBtnDialog(this, localTwoBtnDialogInfo);
    }
  }

  final void showConnectFailedDialog()
  {
    // The state is captured once and handed to the dialog info, so the buttons act on the state at
    // the time the dialog opened.
    int i1 = this.connectState;
    AppConst.TwoBtnDialogInfo localTwoBtnDialogInfo = new RescanDialogInfo(this, i1);
    localTwoBtnDialogInfo.lBtnTxtRes = "取消";
    localTwoBtnDialogInfo.rBtnTxtRes = "重新扫描";
    localTwoBtnDialogInfo.cancelOnTouchOutside = false;
    // State 4 gets one message and every other state gets the interrupted-connection message.
    if (i1 == 4)
    {
      localTwoBtnDialogInfo.contentRes = "连接旧手机失败，是否重新扫描？";
    }
    else
    {
      localTwoBtnDialogInfo.contentRes = "连接已中断，是否重新扫描？";
    }
    localTwoBtnDialogInfo.blockCaller = true;
    DialogUtils.showTwoBtnDialog(this, localTwoBtnDialogInfo);
  }

  /**
   * Static and takes any Activity, so the dialog can be shown from outside this class.
   */
  static void showNoSpaceDialog(Activity activity)
  {
    AppConst.OneBtnDialogInfo localOneBtnDialogInfo = new NoSpaceDialogInfo(activity);
    localOneBtnDialogInfo.contentRes = "新手机空间不足，请减少传输的内容";
    localOneBtnDialogInfo.btnTxtRes = activity.getString(R.string.common_dialog_i_know);
    localOneBtnDialogInfo.blockCaller = true;
    DialogUtils.showOneBtnDialog(activity, localOneBtnDialogInfo);
  }

  void showTipDialog(String paramString)
  {
    AppConst.OneBtnDialogInfo localOneBtnDialogInfo = new TipDialogInfo(this);
    localOneBtnDialogInfo.contentRes = paramString;
    localOneBtnDialogInfo.btnTxtRes = getString(R.string.common_dialog_i_know);
    localOneBtnDialogInfo.blockCaller = true;
    localOneBtnDialogInfo.cancelOnTouchOutside = false;
    DialogUtils.showOneBtnDialog(this, localOneBtnDialogInfo);
  }

  final void retryConnect()
  {
    // Both counters go up, but resetScan later zeros only retryCount, so totalRetryCount covers
    // the whole session.
    this.retryCount = (1 + this.retryCount);
    this.totalRetryCount = (1 + this.totalRetryCount);
    this.itemChangeListener.connect(this.ssid, this.password);
  }

  final void resetScan()
  {
    this.retryCount = 0;
    this.animationStarted = false;
    this.decoding = false;
    this.previewData = null;
    // Scan flags are cleared right away; the view work is posted to the shared handler.
    HandlerUtils.getHandler().post(new ResetScanTask(this));
  }

  final void handleExit()
  {
    // A confirmation is needed only for phoneType 1 in state 2 or 7, or phoneType 2 in state 6 or
    // 3. For example, phoneType 2 in state 4 exits at once.
    if (((this.phoneType == 1) && ((this.connectState == 2) || (this.connectState == 7))) || ((this.phoneType == 2) && ((this.connectState == 6) || (this.connectState == 3))))
    {
      AppConst.TwoBtnDialogInfo localTwoBtnDialogInfo = new ExitDialogInfo(this);
      localTwoBtnDialogInfo.lBtnTxtRes = "取消";
      localTwoBtnDialogInfo.rBtnTxtRes = "退出";
      localTwoBtnDialogInfo.contentRes = "退出将会断开连接，确定要退出吗？";
      localTwoBtnDialogInfo.blockCaller = true;
      DialogUtils.showTwoBtnDialog(this, localTwoBtnDialogInfo);
      return;
    }
    // The exit work runs on a background thread and the activity finishes without waiting for it.
    TemporaryThreadManager.get().start(new ExitTask(this));
    finish();
  }

  private void startLaserAnimation(Rect paramRect)
  {
    if (this.cameraEnabled)
    {
      this.laserLine.clearAnimation();
      // The line is as wide as the frame rect and wraps its content in height; rule 14 is
      // CENTER_HORIZONTAL.
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(paramRect.width(), -2);
      localLayoutParams.addRule(14);
      this.laserLine.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.GONE);
      this.loadingText.setVisibility(View.GONE);
      this.laserLine.setLayoutParams(localLayoutParams);
      int i1 = CameraFrameView.dip2px(this, 14.0F);
      // The line sweeps from the frame's top to its bottom minus i1, so it stays inside the frame.
      // With top 300, bottom 900 and i1 of 42 px, it moves from 300 to 858.
      this.laserAnimation = new TranslateAnimation(0.0F, 0.0F, paramRect.top, paramRect.bottom - i1);
      this.laserAnimation.setDuration(3000L);
      // Repeat mode 1 is RESTART and count -1 is INFINITE, so the line jumps back to the top after
      // each 3-second sweep.
      this.laserAnimation.setRepeatMode(1);
      this.laserAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
      this.laserAnimation.setRepeatCount(-1);
      this.laserLine.setAnimation(this.laserAnimation);
      this.laserAnimation.startNow();
    }
  }

  // Places the hint texts below the scan frame when the camera is unavailable, hides them otherwise.
  private void updateHintPosition(Rect paramRect)
  {
    if (paramRect != null)
    {
      if (!this.cameraEnabled)
      {
        LogUtil.debug("BussinessEngine-ConnectActivity", "camera disable");
        RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)this.hintText.getLayoutParams();
        // The first hint sits 20 dp below the frame and the second 44 dp below it, so they stack.
        localLayoutParams1.setMargins(0, paramRect.bottom + CameraFrameView.dip2px(this.context, 20.0F), 0, 0);
        this.hintText.setLayoutParams(localLayoutParams1);
        this.hintText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)this.hintText2.getLayoutParams();
        localLayoutParams2.setMargins(0, paramRect.bottom + CameraFrameView.dip2px(this.context, 44.0F), 0, 0);
        this.hintText2.setLayoutParams(localLayoutParams2);
        this.hintText2.setVisibility(View.VISIBLE);
      }
      else
      {
        this.hintText2.setVisibility(View.GONE);
        this.hintText.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onAutoFocus(boolean paramBoolean, Camera paramCamera)
  {
  }

  /**
   * Keeps only the newest frame. Because startCameraPreview registers a one-shot callback, each
   * registration delivers one frame.
   */
  @Override
  public void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera)
  {
    this.previewData = paramArrayOfByte;
  }

  @Override
  public void surfaceCreated(SurfaceHolder paramSurfaceHolder)
  {
    LogUtil.debug("BussinessEngine-ConnectActivity", "surfaceCreated");
    // Runs setup once per surface, and only on the scan path.
    if ((!this.surfaceReady) && (this.phoneType == 2))
    {
      this.surfaceReady = true;
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      this.frameView.setLayoutParams(localLayoutParams);
      if (!this.connectFromIntent)
      {
        // Camera setup is delayed 150 ms on scanHandler rather than run inside the surface
        // callback.
        this.scanHandler.postDelayed(new SetCameraTask(this, paramSurfaceHolder), 150L);
      }
      else
      {
        this.frameView.setVisibility(View.GONE);
        this.laserLine.setVisibility(View.GONE);
      }
    }
  }

  void setCamera(SurfaceHolder paramSurfaceHolder)
  {
    LogUtil.debug("BussinessEngine-ConnectActivity", "setCamera");
    // Order matters: qbarInited is reset before startCameraPreview can set it. If no camera
    // opened, startCameraPreview does nothing, yet cameraReady still becomes true, so
    // onStartAnimation shows the hint texts instead of the laser.
    openCamera(paramSurfaceHolder);
    this.qbarInited = false;
    startCameraPreview();
    this.cameraReady = true;
    if (this.frameView != null)
    {
      Rect localRect = this.frameView.getFrameRect();
      if (localRect != null)
      {
        LogUtil.debug("BussinessEngine-ConnectActivity", "start laser animation");
        // The frame view may have reported its rect before the camera was ready, so the animation
        // is requested again here.
        onStartAnimation(localRect);
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
  {
    LogUtil.debug("BussinessEngine-ConnectActivity", "surfaceChanged");
  }

  private void startCameraPreview()
  {
    if (this.camera != null)
    {
      try
      {
        // If the orientation can't be worked out, the method returns without starting the preview
        // or the timers.
        this.displayOrientation = CameraUtils.getDisplayOrientation(this, this.cameraId, this.camera);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
      if (Build.VERSION.SDK_INT >= 8)
      {
        try
        {
          this.camera.setDisplayOrientation(this.displayOrientation);
        }
        catch (Throwable localThrowable)
        {
          localThrowable.printStackTrace();
        }
      }
      this.cameraParameters = this.camera.getParameters();
      List<Camera.Size> localList = this.cameraParameters.getSupportedPreviewSizes();
      if ((localList != null) && (localList.size() > 0))
      {
        this.previewWidth = localList.get(0).width;
        this.previewHeight = localList.get(0).height;
        // Pick the preview size whose aspect ratio is closest to the screen's.
        for (int i1 = 1; i1 < localList.size(); i1++)
        {
          // Later sizes win ties because of >=. On a 1080x1920 screen the target ratio is
          // 1920/1080≈1.78, so 1280x720 (1.78) is chosen over 640x480 (1.33).
          if (Math.abs((double)this.previewWidth / this.previewHeight - (double)this.screenHeight / this.screenWidth)
              >= Math.abs((double)localList.get(i1).width / localList.get(i1).height - (double)this.screenHeight / this.screenWidth))
          {
            this.previewWidth = localList.get(i1).width;
            this.previewHeight = localList.get(i1).height;
          }
        }
        if (this.cameraParameters.isZoomSupported())
        {
          // Zooms 15% of the remaining range. With zoom 0 and max 40, the new zoom is 0 +
          // (int)(40*0.15) = 6.
          this.cameraParameters.setZoom(this.cameraParameters.getZoom() + (int)((this.cameraParameters.getMaxZoom() - this.cameraParameters.getZoom()) * 0.15D));
        }
        this.cameraParameters.setPreviewSize(this.previewWidth, this.previewHeight);
        if (this.qbarNative.a(2, 0, 0, "ANY", "UTF-8") > 0)
          this.qbarInited = true;
        int[] arrayOfInt = { 2, 0 };
        this.qbarNative.a(arrayOfInt, arrayOfInt.length);
        QbarNative.a();
        // Parameters are applied before the preview starts so the chosen size and zoom take
        // effect.
        this.camera.setParameters(this.cameraParameters);
        this.camera.setOneShotPreviewCallback(this);
        try
        {
          // A failure here is only logged; startPreview is still called.
          this.camera.setPreviewDisplay(this.surfaceHolder);
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
        this.camera.startPreview();
        // Both timers start only after a successful preview start, and surfaceDestroyed cancels
        // them.
        startAutoFocusTimer();
        startDecodeTimer();
      }
    }
  }

  private void openCamera(SurfaceHolder paramSurfaceHolder)
  {
    if (this.camera == null)
    {
      try
      {
        // Without camera permission no camera is opened and a request task runs in the background,
        // so cameraEnabled stays false.
        if (PermissionManager.getInstance().hasPermission("android.permission.CAMERA"))
        {
          LogUtil.debug("BussinessEngine-ConnectActivity", "open camera");
          // Camera.open() with no argument opens the first back-facing camera and returns null
          // when there is none.
          this.camera = Camera.open();
          if (this.camera != null)
            this.camera.setPreviewDisplay(paramSurfaceHolder);
        }
        else
        {
          TemporaryThreadManager.get().start(new RequestCameraPermissionTask(this));
        }
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      catch (RuntimeException localRuntimeException)
      {
        localRuntimeException.printStackTrace();
        this.camera = null;
        onCameraOpenFailed();
        return;
      }
    }
    // Also true when a camera was already held, since the open step is skipped in that case.
    if (this.camera != null)
      this.cameraEnabled = true;
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
  {
    LogUtil.debug("BussinessEngine-ConnectActivity", "surfaceDestroyed");
    // A cancelled Timer cannot schedule again, so both timers and tasks are nulled and
    // startCameraPreview creates new ones next time.
    if (this.autoFocusTimer != null)
    {
      this.autoFocusTimer.cancel();
      this.autoFocusTimer = null;
    }
    if (this.autoFocusTask != null)
    {
      this.autoFocusTask.cancel();
      this.autoFocusTask = null;
    }
    if (this.decodeTimer != null)
    {
      this.decodeTimer.cancel();
      this.decodeTimer = null;
    }
    if (this.decodeTask != null)
    {
      this.decodeTask.cancel();
      this.decodeTask = null;
    }
    // Release runs on a background thread; the flags below are reset at once so the next surface
    // goes through full setup.
    TemporaryThreadManager.get().start(new ReleaseCameraTask(this));
    this.surfaceReady = false;
    this.cameraReady = false;
    this.animationStarted = false;
  }

  final void releaseCamera()
  {
    if (this.camera != null)
    {
      try
      {
        // The preview callback is cleared before stopping and releasing. A throw part way through
        // leaves the camera field set.
        this.camera.setPreviewCallback(null);
        this.camera.stopPreview();
        this.camera.release();
        this.camera = null;
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  public void requestAutoFocus()
  {
    try
    {
      // autoFocus can throw, for example when the preview isn't running, so failures are only
      // logged and the timer keeps firing.
      if (this.camera != null)
        this.camera.autoFocus(this);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void startAutoFocusTimer()
  {
    // The first autofocus request comes after 100 ms, then every 2500 ms, on a non-daemon timer
    // thread.
    this.autoFocusTimer = new Timer(false);
    this.autoFocusTask = new AutoFocusTask(this);
    this.autoFocusTimer.schedule(this.autoFocusTask, 100L, 2500L);
  }

  public void startDecodeTimer()
  {
    this.decodeTimer = new Timer(false);
    this.decodeTask = new DecodeTask(this);
    // The first decode tick comes after 800 ms, then every 200 ms, about five per second.
    this.decodeTimer.schedule(this.decodeTask, 800L, 200L);
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Only request code 1 clears the decoding flag.
    if (paramInt1 == 1)
    {
      this.decoding = false;
    }
  }

  private void showLoading()
  {
    // The camera is released before the spinner is shown, so no more frames arrive while the
    // connection starts.
    releaseCamera();
    this.laserLine.clearAnimation();
    this.laserLine.setVisibility(View.GONE);
    this.hintText.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.VISIBLE);
    this.loadingText.setVisibility(View.VISIBLE);
    this.frameView.setIsLoading(true);
    this.frameView.invalidate();
  }

  public void handleDataInfo(Bundle paramBundle)
  {
    String str = paramBundle.getString("dataInfo");
    // An empty or missing dataInfo finishes the activity.
    if (TextUtils.isEmpty(str))
    {
      finish();
      return;
    }
    HashMap<String, String> localHashMap = parseQueryParams(str);
    // For "x?ssid=Home&preSharedKey=pw&netStatus=1" this connects to Home with pw and marks the
    // peer network as available and checked. Without preSharedKey the password becomes "". Without
    // ssid a tip dialog appears and scanning state is left as it was.
    if (localHashMap.containsKey("ssid"))
    {
      showLoading();
      this.ssid = localHashMap.get("ssid");
      if (localHashMap.containsKey("preSharedKey"))
        this.password = localHashMap.get("preSharedKey");
      else
        this.password = "";
      onQrCodeRecognized(this.ssid, this.password);
      if (localHashMap.containsKey("netStatus"))
      {
        Global.netStatus = Integer.valueOf(localHashMap.get("netStatus"));
        if (Global.netStatus == 1)
        {
          Global.peerNetAvailable = true;
          Global.peerNetChecked = true;
        }
      }
      return;
    }
    showTipDialog(getString(R.string.tips_cant_recognize_qrcode));
  }

  protected void showPermissionExplainDialog(PermissionRequest paramPermissionRequest)
  {
    AppConst.TwoBtnDialogInfo localTwoBtnDialogInfo = new PermissionExplainDialogInfo(this, paramPermissionRequest);
    localTwoBtnDialogInfo.lBtnTxtRes = getString(R.string.cancel);
    localTwoBtnDialogInfo.rBtnTxtRes = "确定";
    localTwoBtnDialogInfo.hasTitle = true;
    localTwoBtnDialogInfo.titleRes = "获取权限提示";
    localTwoBtnDialogInfo.contentRes = "应用宝需要获取你的相机权限，以扫描二维码，请允许。";
    localTwoBtnDialogInfo.blockCaller = true;
    // The dialog info is built on the calling thread, which may be a background task, and shown
    // through runOnUiThread.
    runOnUiThread(new ShowPermissionExplainTask(this, localTwoBtnDialogInfo));
  }

  protected void showPermissionDeniedDialog(PermissionRequest paramPermissionRequest)
  {
    AppConst.TwoBtnDialogInfo localTwoBtnDialogInfo = new PermissionDeniedDialogInfo(this, paramPermissionRequest);
    localTwoBtnDialogInfo.lBtnTxtRes = getString(R.string.cancel);
    localTwoBtnDialogInfo.rBtnTxtRes = getString(R.string.go_setting);
    localTwoBtnDialogInfo.hasTitle = true;
    localTwoBtnDialogInfo.titleRes = "获取权限提示";
    localTwoBtnDialogInfo.contentRes = "相机权限被拒绝，无法扫描二维码";
    localTwoBtnDialogInfo.blockCaller = true;
    runOnUiThread(new ShowPermissionDeniedTask(this, localTwoBtnDialogInfo));
  }

  private void onCameraOpenFailed()
  {
    // Camera-feature and permission results go to the UI task so it can choose its message; the
    // activity finishes straight after posting it.
    boolean hasCamera = getPackageManager().hasSystemFeature("android.hardware.camera");
    int permissionResult = checkCallingOrSelfPermission("android.permission.CAMERA");
    runOnUiThread(new CameraUnavailableTask(this, hasCamera, permissionResult));
    finish();
  }

  @Override
  public void onStartAnimation(Rect paramRect)
  {
    // Needs a ready camera and no running animation. Whichever comes later, the frame view's
    // callback or setCamera, is the call that starts it.
    if ((this.cameraReady) && (!this.animationStarted))
    {
      LogUtil.debug("BussinessEngine-ConnectActivity", "onStartAnimation");
      updateHintPosition(paramRect);
      this.animationStarted = true;
      if (paramRect != null)
        startLaserAnimation(paramRect);
    }
  }
}
