/*
 * Content observer tied to the secure setting that lists the enabled accessibility services.
 * register and unregister must be paired on the same resolver.
 */
package com.tencent.huanji.accessibility.intro;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Observes the system list of enabled accessibility services.
 */
class BaseSettingObserver extends ContentObserver {

	BaseSettingObserver(AccessibilityDeclareManager manager, Handler handler) {
		// Change callbacks arrive on this handler's thread. The manager argument is not stored.
		super(handler);
	}

	void register(ContentResolver resolver) {
		// false means only this exact setting URI notifies, not URIs below it.
		resolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false, this);
	}

	void unregister(ContentResolver resolver) {
		resolver.unregisterContentObserver(this);
	}
}
