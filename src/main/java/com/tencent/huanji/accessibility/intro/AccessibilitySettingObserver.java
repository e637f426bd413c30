/*
 * A content observer that acts only when AccessibilityHelper reports the service enabled. It
 * unregisters itself and clears the manager's registration flag. For function 2 it also turns on
 * auto-install and commits the setting. It refreshes the manager's state except for function 1
 * requests from "float_window_for_enhance" or "tool_bar". Last, it starts a SettingChangeTask.
 */
package com.tencent.huanji.accessibility.intro;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;

import com.tencent.huanji.accessibility.AccessibilityHelper;
import com.tencent.huanji.accessibility.autoinstall.AutoInstallConfig;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

class AccessibilitySettingObserver extends BaseSettingObserver {
	final AccessibilityDeclareManager owner;
	final ContentResolver resolver;
	
	AccessibilitySettingObserver(AccessibilityDeclareManager arg1, Handler arg2, ContentResolver arg3) {
		super(arg1, arg2);
		owner = arg1;
		resolver = arg3;
	}
	
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		LogUtil.log("accessibility", AccessibilityDeclareManager.TAG + "monitorAccessibilityService onChange, selfChange : " + selfChange + ", uri : " + uri);
		// Changes that leave the service disabled are only logged, and the observer stays
		// registered.
		if(AccessibilityHelper.isServiceEnabled()) {
			unregister(resolver);
			owner.mObserverRegistered = false;
			// When the function is 1, mJumpFromWhere must be non-null, because equals is called on
			// it.
			if(owner.mForFunction == 1 && !(owner.mJumpFromWhere.equals("float_window_for_enhance") || owner.mJumpFromWhere.equals("tool_bar"))) {
				
			} else if(owner.mForFunction == 2) {
				AutoInstallConfig.setAutoInstallEnabled(true);
				AutoInstallConfig.commit();
			}
			LogUtil.log("accessibility", "monitorAccessibilityService---mForFunction = " + owner.mForFunction + ", mJumpFromWhere = " + owner.mJumpFromWhere);
			if(owner.mForFunction == 1 && (owner.mJumpFromWhere.equals("float_window_for_enhance") || owner.mJumpFromWhere.equals("tool_bar"))) {
			} else {
				owner.refreshState();
			}
			TemporaryThreadManager.get().start(new SettingChangeTask(this));
		}
	}
}
