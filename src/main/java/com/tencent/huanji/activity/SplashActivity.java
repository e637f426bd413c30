/*
 * Entry screen that either shows an operator splash image for a countdown or moves straight on.
 * onCreate saves a thuanji deep link if present and sends first launches from certain channels to
 * NewPhoneConnectActivity; otherwise it calls showSplash. showSplash takes the image from
 * SplashManager, starts a SplashCountDownTimer, registers a screen-off receiver and, for type 1,
 * places a clickable join button. Every way out — missing image, error, back key, screen off,
 * returning after a pause — goes through proceed, which cancels the timer, records the showing,
 * routes by deep-link host and finishes.
 */
package com.tencent.huanji.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.manager.SplashManager;
import com.tencent.huanji.model.SplashInfo;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.FeedbackUtils;

import java.util.HashMap;

public class SplashActivity extends Activity{

	SplashCountDownTimer countDownTimer;
	
	private final int splashDuration = 3;
	private boolean splashShown = false;
	
	SplashInfo splashInfo = null;
	private int preActivityTag;
	private SplashActivity.SplashScreenReceiver screenReceiver = null;
	
	private ImageView splashImage = null;
	Button skipButton;
	private ImageView joinButton;

	private boolean paused = false;
	private String deepLinkHost = null;
	private String deepLinkQuery = null;
	
	/**
	 * No splash info, or any type other than 1, reports 2055.
	 */
	public int getSplashPageId() {
		if (splashInfo == null)
			return 2055;
		else {
			if (splashInfo.type == 1)// 宣传页是推广
				return 202101;
		}
		return 2055;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent with data skips the first-launch channel check and always goes to showSplash.
		if(getIntent().getData()!=null){
			parseDeepLink(getIntent());
		} else {
            // The first-launch flag is cleared before routing, so the channel redirect happens at
            // most once while the stored flag stays false. That branch returns early, so
            // showSplash is never called on it.
            if (AppConfig.getInstance().getBoolean("key_is_first_launch", true)) {
                AppConfig.getInstance().set("key_is_first_launch", false);
                String channelID = Global.getChannel();
                if (channelID != null && (channelID.equals("newphone") || channelID.equals("sqxj"))) {
                    Intent i = new Intent();
                    i.setClass(AstApp.getInstance(), NewPhoneConnectActivity.class);
                    i.putExtra("phone_type_key", 1);
                    startActivity(i);
                    Global.setPhoneStatus(Global.PhoneStatus.NEW_PHONE);
                    return;
                }
            }
		}
		showSplash();
	}

	/**
	 * Only the thuanji scheme is kept. Any other scheme leaves host and query null, so proceed
	 * falls back to openSwitchPhone.
	 */
	private void parseDeepLink(Intent intent){
		Uri data = intent.getData();
		if(data!=null){
			String scheme = data.getScheme();
			if(scheme!=null&&scheme.equals("thuanji")){
				deepLinkHost = data.getHost();
				deepLinkQuery = data.getEncodedQuery();
			}
		}
	}
	
	/**
	 * For type 1 an extra record with slot 01_001 is sent first; every call also reports the page
	 * view with slot -1.
	 */
	public void reportSplashShow(int previousPageId) {
		
		if(splashInfo !=null&&splashInfo.type==1){
            StReporter.report(new STInfoV2(getSplashPageId(), "01_001", previousPageId, "-1", 100));
		}
		
		StReporter.report(new STInfoV2(getSplashPageId(), "-1", previousPageId, "-1", 100));
		
	}
	
	@SuppressLint("NewApi")
	public void showSplash() {
		
		SplashManager splashManager = SplashManager.getInstance();
		this.splashInfo = splashManager.getSplashInfo();
		if (splashInfo != null) {
			try {
				View splashView = getLayoutInflater().inflate(R.layout.splash_for_operation, null);
				this.setContentView(splashView);

				splashImage =(ImageView)splashView.findViewById(R.id.splash_img);
				skipButton = (Button) findViewById(R.id.btn_jump);
				joinButton = (ImageView) findViewById(R.id.btn_join);

				Bitmap bitmap = splashManager.getSplashBitmap();
				// This check fails before the timer or receiver exist, so proceed has nothing to
				// undo.
				if (bitmap == null || bitmap.isRecycled()) {
				    STInfoV2 stInfoV2 = new STInfoV2(2015002,"01",2000,"-1",100);
				    stInfoV2.recommendId = splashInfo.recommendId;
	                stInfoV2.status= "01";//01开屏图片为空
					StReporter.report(stInfoV2);
					
					proceed();
					
					return;
				} else {
					Bitmap joinBitmap = splashManager.getButtonBitmap();
					// Type 1 also needs its button bitmap; without it the splash is abandoned
					// rather than shown without its button.
					if (splashInfo.type == 1 && (joinBitmap == null || joinBitmap.isRecycled())) {
					    STInfoV2 stInfoV2 = new STInfoV2(2015002,"01",2000,"-1",100);
	                    stInfoV2.recommendId = splashInfo.recommendId;
	                    stInfoV2.status= "02";//2开屏按钮加载失败，1开屏加载失败
						StReporter.report(stInfoV2);
						
						proceed();
						
						return;
					}

					splashImage.setImageBitmap(bitmap);
				}
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// From here on, back and proceed treat the splash as shown.
				this.splashShown = true;
				
				// Registered on the application context, so onDestroy unregisters it through that
				// same context.
				screenReceiver = new SplashActivity.SplashScreenReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				AstApp.getInstance().registerReceiver(screenReceiver, filter);

				if(splashInfo.type==0){
					splashImage.setOnClickListener(new SplashClickListener(this));
				}
 
				preActivityTag = this.getIntent().getIntExtra("preActivityTagName", 2000);// 默认为2000
				reportSplashShow(preActivityTag);
			} catch (Throwable e) {
			    STInfoV2 stInfoV2 = new STInfoV2(2015002,"01",2000,"-1",100);
                stInfoV2.recommendId = splashInfo.recommendId;
                stInfoV2.status= "03";//3开屏加载异常
	            StReporter.report(stInfoV2);
				
				proceed();
				
				return;
			}

			// duration is in seconds, and zero or negative falls back to splashDuration. Example:
			// duration 5 gives 5000 ms with 1000 ms ticks; duration 0 gives 3000 ms.
			int ms = splashInfo.duration * 1000;
			if (ms <= 0) {
				ms = splashDuration * 1000;
			}
			countDownTimer = new SplashCountDownTimer(this, ms, 1000);
			countDownTimer.start();
			
			// Only type 1 with a loaded button bitmap gets the skip and join buttons; an empty
			// jumpUrl abandons the splash through proceed.
			if (splashInfo.type == 1 && splashManager.getButtonBitmap() != null) {
				String url = splashInfo.jumpUrl;
				if (TextUtils.isEmpty(url)) {
				    STInfoV2 stInfoV2 = new STInfoV2(2015002,"01",2000,"-1",100);
                    stInfoV2.recommendId = splashInfo.recommendId;
                    stInfoV2.status= "04";//4为打开链接为空
					StReporter.report(stInfoV2);
					
					proceed();
					
					return ;
				}
				
				skipButton.setVisibility(View.VISIBLE);
				// The label shows whole seconds: 5000 ms shows 5.
				skipButton.setText(String.format(AstApp.getInstance().getResources().getString(R.string.jump), ms / 1000));
				skipButton.setOnClickListener(new SkipClickListener(this));

				int x = splashInfo.buttonWidth;
				int y = splashInfo.buttonHeight;
				int w = splashInfo.buttonLeft;
				int h = splashInfo.buttonBottom;

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) joinButton .getLayoutParams();
				// Each value must lie within the screen. A width outside 0..screen width becomes
				// 50 dp and a height outside 0..screen height becomes 30 dp. An out-of-range left
				// value centres the button horizontally instead of setting a margin, and an
				// out-of-range bottom value becomes a 30 dp margin. Example: buttonLeft -1 centres
				// the button.
				if (x < 0 || x > DensityUtils.getScreenWidth()) {
					x = DensityUtils.dip2px(AstApp.getInstance(), 50);
				}
				if (y < 0 || y > DensityUtils.getScreenHeight()) {
					y = DensityUtils.dip2px(AstApp.getInstance(), 30);
				}
				layoutParams.width = x;
				layoutParams.height = y;
				if (w < 0 || w > DensityUtils.getScreenWidth()) {
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				} else {
					layoutParams.leftMargin = w;
				}
				if (h < 0 || h > DensityUtils.getScreenHeight()) {
					h = DensityUtils.dip2px(AstApp.getInstance(), 30);
				}
				layoutParams.bottomMargin = h;
				joinButton.setLayoutParams(layoutParams);
				joinButton.setVisibility(View.VISIBLE);
				
				try {
					Bitmap joinBitmap = splashManager.getButtonBitmap();
					BitmapDrawable drawable = new BitmapDrawable(getResources(), joinBitmap);
					// setBackground exists only from JELLY_BEAN onward, so older devices use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						joinButton.setBackgroundDrawable(drawable);
					} else {
						joinButton.setBackground(drawable);
					}
				} catch (Exception e) {
					e.printStackTrace();
					joinButton.setVisibility(View.GONE);
					proceed();
				}
				joinButton.setOnClickListener(new SplashAdClickListener(this, url));
                // Reports the join button's exposure with slot 02_001, tagged with the recommend
                // id.
                STInfoV2 stInfoV2 = new STInfoV2(getSplashPageId(), "02_001", preActivityTag,
                        "-1", 100);
                stInfoV2.recommendId = splashInfo.recommendId;
                StReporter.report(stInfoV2);
			}
		} else if (!this.splashShown) {
			proceed();
		}
	}
	
	@Override
	protected void onPause() {
	    // super.onPause is wrapped so that a throw there still sets paused; once paused, the next
	    // onResume leaves through proceed.
	    try {
	        super.onPause();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
		paused = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (paused) {
			proceed();
		}
	}

	@Override
	protected void onDestroy() {
		// The bitmap is detached and recycled before base teardown; errors from unregistering the
		// receiver are ignored.
		recycleSplashImage();
		super.onDestroy();

		if (screenReceiver != null) {
			try {
				AstApp.getInstance().unregisterReceiver(screenReceiver);
			} catch (Exception e) {
			}
		}
		// Cancelling here stops the timer from ticking after destruction.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts only while the splash is shown; otherwise the key is reported unhandled
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (splashShown) {
				proceed();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * May be reached several times (timer, back, screen off, resume). Resetting splashShown makes
	 * the showing count only once, but routing and finish run on every call.
	 */
	public void proceed() {
		
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		
		if(splashShown){
			// Only splashes with a positive showCount are recorded.
			if (splashInfo.showCount > 0) {
				SplashManager.getInstance().recordShown(splashInfo);
			}
			
			splashShown = false;
			
			int splashPageId = getSplashPageId();
		}
		
		if(!TextUtils.isEmpty(deepLinkHost)){
			if(deepLinkHost.equals("scan")){
				Intent i = new Intent();
				i.setClass(AstApp.getInstance(), NewPhoneConnectActivity.class);
				i.putExtra("phone_type_key", 1);
				startActivity(i);
				Global.setPhoneStatus(Global.PhoneStatus.NEW_PHONE);
			} else if(deepLinkHost.equals("connect")){
				if(deepLinkQuery!=null){
					HashMap<String, String> map = FeedbackUtils.parseUrlParams("?" + deepLinkQuery);
					if(map!=null&&map.size()>0){
						if(map.containsKey("ssid")){ 
							String ssid = map.get("ssid");
							String password = "";
							if(map.containsKey("preSharedKey")){
								password = map.get("preSharedKey"); 
			            	}
				            Intent i = new Intent(AstApp.getInstance(), ConnectActivity.class);
				            i.putExtra("phone_ssid_key", ssid);
				            i.putExtra("phone_pwd_key", password);
				            i.putExtra("phone_netstatus_key", 1);
				            startActivity(i);
				            Global.setPhoneStatus(Global.PhoneStatus.OLD_PHONE);
						} else {
							openSwitchPhone();
						}
					} else {
						openSwitchPhone();
					}
				} else {
					openSwitchPhone();
				}
			} else {
				openSwitchPhone();
			}
		} else {
			openSwitchPhone();
		}
		finish();
	}

	private void openSwitchPhone() {
        Intent intent = new Intent();
		// Goes to SwitchPhoneActivity only when the stored key equals show_guide_version_100,
		// otherwise to GuideActivity. CLEAR_TOP removes activities above an existing instance, and
		// a failed start is only logged.
		boolean guideShown = "show_guide_version_100".equals(AppConfig.getInstance().getString("key_guide_show_app_version", null));
		intent.setClass(AstApp.getInstance(), guideShown ? SwitchPhoneActivity.class : GuideActivity.class);
		intent.putExtra("preActivityTagName", Integer.valueOf(preActivityTag));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try{
		    startActivity(intent);
		} catch (Throwable e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Drops the callback and every image reference from the view before recycling, so the view is
	 * not left holding a recycled bitmap; any error is ignored.
	 */
	public void recycleSplashImage() {
		try {
			if (splashImage != null) {
				if (splashImage.getDrawable() != null) {
					Drawable d = splashImage.getDrawable();
					d.setCallback(null);
					if (d instanceof BitmapDrawable) {
						Bitmap b = ((BitmapDrawable) splashImage.getDrawable()).getBitmap();
						splashImage.setImageDrawable(null);
						splashImage.setBackgroundDrawable(null);

						splashImage.setImageBitmap(null);
						if (b != null && !b.isRecycled()) {
							b.recycle();
						}
					}
				}
			}
		} catch (Throwable e) {
		}
	}

	
	

	/**
	 * Holds the activity directly; a screen-off broadcast ends the splash at once through proceed,
	 * and onDestroy unregisters it.
	 */
	static class SplashScreenReceiver extends android.content.BroadcastReceiver {
		final SplashActivity activity;

		SplashScreenReceiver(SplashActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				activity.proceed();
			}
		}
	}
}
