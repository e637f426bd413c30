/*
 * Full-screen overlay window that shows how many automatic clicks have been made, plus an animated
 * trail of dots. All show, hide and refresh work runs as messages on a main-looper handler that
 * this view serves itself, so addClick may be called from any thread. Each addClick bumps a
 * counter persisted in AppConfig and either shows the overlay and schedules a hide 3500 ms later,
 * or hides it at once. While the overlay is shown a refresh message repeats every 150 ms to cycle
 * the dots, and hiding stops that loop and resets the step.
 */
package com.tencent.huanji.accessibility.autoinstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 辅助安装时显示点击次数和进度的悬浮窗
 *
 */
public class HJBAccessibilityInstallProgressView extends RelativeLayout implements android.os.Handler.Callback {

    Context mContext = null;
    WindowManager mWindowManager = null;
    private LayoutInflater mInflater = null;
    private WindowManager.LayoutParams mLayoutParams = null;
    Handler mHandler = null;
    View mProgressView = null;
    TextView mInstallTxt = null;
    TextView mClickTxt = null;
    private static final String ACCESSIBILITY_CLICK_TIMES = "accessibility_click_times";

    private static final int MSG_SHOW_PROGRESS = 1;
    private static final int MSG_HIDE_PROGRESS = 2;
    private static final int MSG_REFRESH_PROGRESS = 3;
    /**
     * Loaded from AppConfig in initView, so the count carries on across process restarts.
     */
    private AtomicLong clickTimes = new AtomicLong();
    /**
     * Makes addView run at most once per showing and removeView only after a successful add.
     */
    private volatile boolean isProgressViewShowing = false;
    private static final long PROGRESS_SHOW_PEROID = 3500;
    private static final long INSTALL_TXT_REFRESH_PEROID = 150;
    /**
     * Index 0 to 3 into the dot cycle; reset to 0 on hide.
     */
    private int mStep = 0;

    public HJBAccessibilityInstallProgressView(Context context) {
        this(context, null);
    }

    public HJBAccessibilityInstallProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJBAccessibilityInstallProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The handler runs on the main looper with this view as its callback, so the window calls
        // happen on the main thread whatever thread addClick runs on.
        mHandler = new Handler(Looper.getMainLooper(), this);
        initView();
    }

    @SuppressLint("InflateParams")
    public void initView() {
        // A failed inflation leaves mProgressView null; showProgressView calls initView again in
        // that case.
        try {
            mProgressView =  mInflater.inflate(R.layout.accessibility_install_progress, null);
            mInstallTxt = (TextView) mProgressView.findViewById(R.id.install_process);
            mClickTxt = (TextView) mProgressView.findViewById(R.id.subtxt);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The layout params are built only once; a later call of initView keeps them.
        if(mLayoutParams == null) {
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.height = LayoutParams.MATCH_PARENT;
            mLayoutParams.width = LayoutParams.MATCH_PARENT;
            mLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            // Not focusable and not touch-modal, so key input stays with other windows and touches
            // outside this window go to the windows behind it.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            // The window type depends on the SDK: TYPE_TOAST for KitKat through N, TYPE_SYSTEM_ALERT
            // on N_MR1 and TYPE_APPLICATION_OVERLAY from O. Below KitKat the default type is left
            // unchanged.
            if (sdkInt >= android.os.Build.VERSION_CODES.KITKAT && sdkInt <= android.os.Build.VERSION_CODES.N) {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (sdkInt > android.os.Build.VERSION_CODES.N) {
                mLayoutParams.type = sdkInt >= android.os.Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            mLayoutParams.format = PixelFormat.RGBA_8888;
        }
        // Each run of initView reloads the stored count, replacing the in-memory value with the
        // persisted one.
        clickTimes.set(AppConfig.getInstance().getLong(ACCESSIBILITY_CLICK_TIMES, 0l));
    }

    public void addClick(boolean showImmediately) {
        clickTimes.addAndGet(1);
        // Written on every click, so the stored value matches the counter after each call.
        AppConfig.getInstance().set(ACCESSIBILITY_CLICK_TIMES, clickTimes.longValue());
        if(!showImmediately){
            // Pending show and hide messages are removed first, so repeated clicks restart the
            // 3500 ms window instead of stacking; clicks at 0 ms and 2000 ms hide the overlay at
            // 5500 ms.
            mHandler.removeMessages(MSG_HIDE_PROGRESS);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, PROGRESS_SHOW_PEROID);
        }else {
            // Only a pending show is cancelled before hiding; a hide already queued with a delay
            // stays, and hideProgressView does nothing when the overlay is not showing.
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }

    }

    private void showProgressView() {
        if(mProgressView == null) {
            initView();
        }
        if(mProgressView != null){
            // The click text is refreshed on every show message, even when the window is already
            // up; the string resource is formatted with the count and parsed as HTML.
            mClickTxt.setText(Html.fromHtml(mContext.getString(R.string.accessibility_install_click_times_tips, clickTimes.longValue())));
            if(!isProgressViewShowing) {
                try {
                    // If addView throws, the flag stays false, so a later show message tries
                    // again.
                    mWindowManager.addView(mProgressView, mLayoutParams);
                    isProgressViewShowing = true;
                    // The 150 ms dot loop starts only once per showing, right after the window is
                    // added.
                    mHandler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    private void hideProgressView() {
        if(isProgressViewShowing) {
            if(mProgressView != null){
                try {
                    mWindowManager.removeView(mProgressView);
                } catch(Throwable t) {
                    t.printStackTrace();
                }
            }
            // Stopping the loop and zeroing mStep makes the next showing start from empty dot
            // text; this runs even when removeView threw.
            mHandler.removeMessages(MSG_REFRESH_PROGRESS);
            mStep = 0;
            isProgressViewShowing = false;
        }
    }

    private void refreshInstalTxt() {
       if(mInstallTxt != null) {
           // One step per 150 ms tick: empty, one, two, then three dots before wrapping, so a full
           // cycle takes four ticks, or 600 ms.
           switch (mStep) {
               case 0:
                   mInstallTxt.setText("");
                   mStep++;
                   break;
               case 1:
                   mInstallTxt.setText(".");
                   mStep++;
                   break;
               case 2:
                   mInstallTxt.setText("..");
                   mStep++;
                   break;
               case 3:
                   mStep = 0;
                   mInstallTxt.setText("...");
                   break;
               default:
                   break;

           }
       }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_PROGRESS:
                showProgressView();
                break;
            case MSG_HIDE_PROGRESS:
                hideProgressView();
                break;
            case MSG_REFRESH_PROGRESS:
                refreshInstalTxt();
                // Each refresh posts the next one, forming the loop that hideProgressView breaks
                // by removing these messages.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, INSTALL_TXT_REFRESH_PEROID);
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
