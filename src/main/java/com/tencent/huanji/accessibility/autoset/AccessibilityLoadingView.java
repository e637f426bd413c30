/*
 * A LinearLayout that inflates the accessibility loading layout, then keeps references to its
 * progress bar and status text. setLoadingTxt moves the view between its loading, success and
 * failed states. Each state pairs a formatted message with starting or stopping the progress
 * animation. The message is built from a string resource and AccessibilityDeclareManager's current
 * declare text, so the wording follows whatever scene the manager holds. setFinishListener hands a
 * callback straight to the progress bar.
 */
package com.tencent.huanji.accessibility.autoset;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.intro.AccessibilityDeclareManager;

public class AccessibilityLoadingView extends LinearLayout {
	
	public LayoutInflater mInflater;

	public Context mContext = null;
	public HJBProgressbarView mProgressView = null;
	public TextView mLoadingTxt = null;
	
	/**
	 * State codes accepted by setLoadingTxt; ShowSuccessRunnable passes the literal 2, which is
	 * SUCCESS.
	 */
	public static final int LOADING = 1;
	public static final int SUCCESS = 2;
	public static final int FAILED  = 3;
	
	public AccessibilityLoadingView(Context context) {
		super(context);
		init(context);
	}
	
	public AccessibilityLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AccessibilityLoadingView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor calls this, so the view fields are never null after construction;
	 * inflating with this as root attaches the layout's children directly to this view.
	 */
	public void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mInflater.inflate(R.layout.accessibility_loading_view, this);
		mProgressView = (HJBProgressbarView)findViewById(R.id.progress_bar);
		mProgressView.setArcRadius(32);
		mLoadingTxt = (TextView)findViewById(R.id.loading_txt);
		// Shows the loading text at once, but the animation stays idle until
		// setLoadingTxt(LOADING) calls startAnim.
		mLoadingTxt.setText(AstApp.getInstance().getString(R.string.accessibility_settings_open_txt, AccessibilityDeclareManager.getInstance().getDeclareText()));
	}
	
	/**
	 * The declare text is fetched on every call, so a scene change between states is reflected; an
	 * unknown state leaves both the text and the animation unchanged.
	 */
	public void setLoadingTxt(int state) {
		switch(state) {
		case LOADING:
			mLoadingTxt.setText(AstApp.getInstance().getString(R.string.accessibility_settings_open_txt, AccessibilityDeclareManager.getInstance().getDeclareText()));
			mProgressView.startAnim();
			break;
		case SUCCESS:
			mLoadingTxt.setText(AstApp.getInstance().getString(R.string.accessibility_settings_open_success_txt, AccessibilityDeclareManager.getInstance().getDeclareText()));
			mProgressView.stopAnim();
			break;
		case FAILED:
			mLoadingTxt.setText(AstApp.getInstance().getString(R.string.accessibility_settings_open_failed_txt, AccessibilityDeclareManager.getInstance().getDeclareText()));
			mProgressView.stopAnim();
			break;
		default:
			break;
		}
	}
	
	public void setFinishListener(FinishListener finishListener) {
		mProgressView.setFinishListener(finishListener);
	}
}
