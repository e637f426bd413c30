/*
 * Click handler that finishes the intro activity it holds, uncovering whatever lies beneath it in
 * the task.
 */
package com.tencent.huanji.accessibility.intro;

import android.view.View;

/**
 * "I know" closes the declare screen.
 */
class KnownClickListener implements View.OnClickListener {
	final HJBAccessibilityIntroActivity activity;

	KnownClickListener(HJBAccessibilityIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
