/*
 * A lazily created singleton that holds the current declare scene: where the request came from,
 * which function it serves (an int code) and a soft reference to an activity. setDeclareScene
 * records the scene before starting auto-set through AutoSetHandler. startAccessibilityCheck
 * registers one settings observer and starts two background runnables. getDeclareText and
 * getDeclareNote derive user-facing strings from the stored scene. AccessibilitySettingObserver
 * reads the scene fields and shares the registration flag, which it clears after unregistering so
 * a later check can register again.
 */
package com.tencent.huanji.accessibility.intro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.autoset.AutoSetHandler;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.lang.ref.SoftReference;

public class AccessibilityDeclareManager {
	static final String TAG = "<" + AccessibilityDeclareManager.class.getSimpleName() + "> ";
	/**
	 * Created and read only inside the synchronized getInstance.
	 */
	private static AccessibilityDeclareManager sInstance = null;
	
	String mJumpFromWhere = null;
	/**
	 * Default 0 matches no branch in getDeclareText or getDeclareNote, so both fall back to the
	 * install wording.
	 */
	int mForFunction = 0;
	
	/**
	 * get() may return null once the activity has been collected.
	 */
	SoftReference<Activity> mActivityRef = null;
	volatile boolean mObserverRegistered = false;
	
	private AccessibilityDeclareManager() {}
	
	public static synchronized AccessibilityDeclareManager getInstance() {
		if(sInstance == null) {
			sInstance = new AccessibilityDeclareManager();
		}
		return sInstance;
	}
	
	/**
	 * The scene is stored before startAutoSet, so any text built during auto-set from
	 * getDeclareText already sees it; a non-Activity context falls back to AstApp's current
	 * activity.
	 */
	public void setDeclareScene(Context context, String jumpFromWhere, int forFunciton) {
		mJumpFromWhere = jumpFromWhere;
		mForFunction = forFunciton;
		if(context instanceof Activity) {
			mActivityRef = new SoftReference<Activity>((Activity)context);
		} else {
			mActivityRef = new SoftReference<Activity>(AstApp.getCurrentActivity());
		}
		AutoSetHandler.getInstance().startAutoSet(context, true);
	}
	
	/**
	 * The observer is registered before the threads start, so a settings change made right after
	 * opening settings is not missed.
	 */
	void startAccessibilityCheck(Context context) {
		registerSettingObserver(context);
		TemporaryThreadManager.get().start(new OpenAccessibilitySettingsRunnable(this, context));
		TemporaryThreadManager.get().start(new AutoSetTimeoutRunnable(this));
	}
	
	/**
	 * Example: function 3 from "float_window" gives the float-window text, while function 3 from
	 * any other source, or a null source, falls through to the install text.
	 */
	public String getDeclareText() {
		if(mForFunction == 2) {
			return AstApp.getInstance().getString(R.string.accessibility_declare_scence_install);
		} else if(mForFunction == 1) {
			return AstApp.getInstance().getString(R.string.accessibility_declare_scence_accelerate);
		} else if(mForFunction == 3 && (TextUtils.equals(mJumpFromWhere, "float_window") || TextUtils.equals(mJumpFromWhere, "settings_float_window") || TextUtils.equals(mJumpFromWhere, "assistant_float_window"))) {
			return AstApp.getInstance().getString(R.string.accessibility_declare_scence_float_window);
		} else if(mForFunction == 4 && (TextUtils.equals(mJumpFromWhere, "deep_accelerate_data_perssion") || TextUtils.equals(mJumpFromWhere, "assistant_data_perssion"))) {
			return AstApp.getInstance().getString(R.string.accessibility_declare_scence_data_perssion);
		} else {
			return AstApp.getInstance().getString(R.string.accessibility_declare_scence_install);
		}
	}
	
	/**
	 * Function 3 yields an empty note; every value other than 1 and 3 gets the install note.
	 */
	public String getDeclareNote() {
		if(mForFunction == 2) {
			return "安装无需频繁确认";
		} else if(mForFunction == 1) {
			return "可快速清理后台应用";
		} else if(mForFunction == 3) {
			return "";
		} else {
			return "安装无需频繁确认";
		}
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper and throws on a thread without one, so
	 * this must run on a looper thread such as the main thread.
	 */
	private void registerSettingObserver(Context context) {
		if(!mObserverRegistered) {
			ContentResolver contentResolver = context.getContentResolver();
	        AccessibilitySettingObserver contentobserver = new AccessibilitySettingObserver(this, new Handler(), contentResolver);
	        contentobserver.register(contentResolver);
	        mObserverRegistered = true;
		}
    }
	
	public void refreshState() {
		TemporaryThreadManager.get().start(new RefreshStateRunnable(this));
	}
}
