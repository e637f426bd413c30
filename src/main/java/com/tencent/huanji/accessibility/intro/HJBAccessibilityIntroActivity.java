/*
 * A dialog-style activity explaining why the accessibility permission is requested. If the layout
 * fails to inflate, it finishes, resets the network monitor, logs, and skips the rest of setup.
 * Otherwise it sizes the window to a fraction of display width and centres it. It then fills the
 * note title from the declare manager's text and note, and wires the known button. Last, it
 * records that the declaration was shown on a background thread and reports a page-shown
 * statistic.
 */
package com.tencent.huanji.accessibility.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

public class HJBAccessibilityIntroActivity extends BaseActivity {
	private static final String TAG = "<" + HJBAccessibilityIntroActivity.class.getSimpleName() + "> ";
	
	public LayoutInflater mInflater = null;
	public WindowManager mWindowManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the dialog appear over a non-secure keyguard.
		getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Must precede setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWindowManager = getWindowManager();
		try {
			setContentView(R.layout.accessibility_declare);
		} catch(Throwable e) {
			finish();
			NetworkMonitorManager.getInstance().reset();
			LogUtil.logError("accessibility", TAG + "onCreate", e);
			return;
		}
		Window window = getWindow();
		if (window != null) {
			Display d = window.getWindowManager().getDefaultDisplay();
			LayoutParams p = window.getAttributes();
			// Example: a 1080-pixel-wide display gives (int)(1080 * 0.778) = 840 pixels.
			p.width = (int) (d.getWidth() * 0.778f);
			p.height = LayoutParams.WRAP_CONTENT;
			p.gravity = Gravity.CENTER;
			window.setAttributes(p);
		}
		
		((TextView)findViewById(R.id.note_tit)).setText(String.format(getString(R.string.accessibility_declare_activity_note1), AccessibilityDeclareManager.getInstance().getDeclareText(), AccessibilityDeclareManager.getInstance().getDeclareNote()));
		
		findViewById(R.id.known_btn).setOnClickListener(new KnownClickListener(this));
		loadDeclareContent();
		reportPageShown();
	}
	
	private void reportPageShown(){
		// A null report from the factory means nothing is sent.
		STInfoV2 report = StPageInfoFactory.create(this, 100);
		if (report != null) {
			report.isImmediately = true;
			StReporter.report(report);
		}
	}
	
	private void loadDeclareContent() {
		TemporaryThreadManager.get().start(new RecordDeclareShownRunnable(this));
	}

	@Override
	public int getActivityPageId() {
		return 2010260302;
	}
}
