/*
 * An invisible activity whose intent flags decide, on each resume, whether to end auto-setting and
 * finish or to start the accessibility check. parseIntent refreshes the flags from both the
 * launching intent and any new intent.
 */
package com.tencent.huanji.accessibility.intro;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.autoset.AutoSetHandler;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.event.EventDispatcher;

public class HJBAccessibilityTransparentActivity extends BaseActivity {
	public EventDispatcher mEventDispatcher = AstApp.getInstance().getEventDispatcher();
	public boolean mFromSysSettings = false;
	public boolean mIsAccessibility = false;
	public boolean mKillSelf = false;
	public int mResumeCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent(getIntent());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume may start the check; any later resume, such as returning from system
		// settings, ends auto-setting, sends event 1226 and finishes.
		mResumeCount++;
		if(mFromSysSettings) {
			AutoSetHandler.getInstance().isAutoSetting = false;
			mEventDispatcher.sendMessage(mEventDispatcher.obtainMessage(1226, null));
			finish();
		} else if(mResumeCount > 1) {
			AutoSetHandler.getInstance().isAutoSetting = false;
			mEventDispatcher.sendMessage(mEventDispatcher.obtainMessage(1226, null));
			finish();
		} else {
			// finish() does not return early, so if is_accessibility is also set, the check still
			// starts.
			if(mKillSelf) {
				AutoSetHandler.getInstance().isAutoSetting = false;
				finish();
			}
			if(mIsAccessibility) {
				AccessibilityDeclareManager.getInstance().startAccessibilityCheck(this);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseIntent(intent);
	}
	
	public void parseIntent(Intent intent) {
		if(intent != null) {
			mFromSysSettings = intent.hasExtra("from_sys_setting_activity") && intent.getBooleanExtra("from_sys_setting_activity", false);
			mIsAccessibility = intent.hasExtra("is_accessibility") && intent.getBooleanExtra("is_accessibility", false);
			// Unlike the other two flags, kill_self keeps its previous value when a new intent
			// lacks the extra.
			if(intent.hasExtra("kill_self")) {
				mKillSelf = intent.getBooleanExtra("kill_self", false);
			}
		}
	}
}
