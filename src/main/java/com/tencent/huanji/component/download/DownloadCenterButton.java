/*
 * Shows a download-center button whose badge, red dot and progress strip follow the app's APK
 * download tasks. onResume refreshes once and registers for a set of UI event ids. handleUIEvent
 * answers those events by recounting tasks in updateRedDotAndDownloadBtn, which also reads the red
 * dot from a stored config flag and can run a timed badge animation. The flag is raised by
 * checkDownloadUpdate and lowered on install or delete events. Both compare the current id lists
 * with snapshots that updateDownloadHistorySet writes to config. onPause stops the strip and
 * unregisters the ids, so calls come in resume/pause pairs.
 */
package com.tencent.huanji.component.download;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.MovingProgressBar;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.util.List;

public class DownloadCenterButton extends RelativeLayout implements UIEventListener {
    /**
     * Tasks counted in the last refresh as downloading, queuing, failed, illegal or paused; this
     * is the number the badge shows.
     */
    public int myTaskCount;
    /**
     * Downloading plus queuing tasks from the last refresh; while above zero the strip animates
     * and background changes are deferred.
     */
    public int mDownloadingCount;
    public int mDownloadedCount;
    ViewSwitcher mDownloadCArea;
    public View mRedDot;
    public TextView mDownloadCount;
    MovingProgressBar mDownloadingViewArea;
    /**
     * Set when the timed animation starts; while it is true, refreshes still update the badge text
     * but post no new steps.
     */
    public boolean isNewDownloadShowing = false;
    public boolean isAnimCanceled = false;
    public boolean isFromMainActivity;
    /**
     * Slot id copied into the click statistics record; stays "-1" unless setSlotId is called.
     */
    public String slotId = "-1";
    /**
     * When true, shouldHideRedDotAfterInstallOrDelete keeps the red dot; the click handler resets
     * it to false.
     */
    public boolean isRedDotShownOriginal;
    String TAG = "DownloadCenterButton";
    public Context mContext;

    FrameLayout.LayoutParams mLPLeft;
    int mLPMarginLeft;

    public ImageView ivDownload = null;
    /**
     * Background resource waiting to be applied to the strip once no downloads are counted; zero
     * means none is pending.
     */
    public int resId = 0;

    public DownloadCenterButton(Context context) {
        super(context);
        init(context);
    }

    public DownloadCenterButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public void setSlotId(String str) {
        this.slotId = str;
    }

    /**
     * Called from both constructors: inflates the layout into this view, caches the child views,
     * installs the click handler and starts a background task on a temporary thread. The child
     * lookups must come after inflation or findViewById returns null.
     */
    public void init(Context context) {
        this.mContext = context;
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.v2_download_center_button, this, true);
        this.mRedDot = findViewById(R.id.my_red_dot);
        this.mDownloadCount = (TextView) findViewById(R.id.my_downloading_count);
        this.mDownloadCArea = (ViewSwitcher) findViewById(R.id.mybtn_download_btn_up_area);
        this.mDownloadingViewArea = (MovingProgressBar) findViewById(R.id.mybtn_download_btn_down_area);
        this.mDownloadingViewArea.setCurcorWidth(getResources().getDimensionPixelSize(R.dimen.app_detail_pic_gap));
        this.ivDownload = (ImageView) findViewById(R.id.mybtn_download_btn_up);
        setOnClickListener(new DownloadCenterClickHandler(this));
        TemporaryThreadManager.get().start(new InitBackgroundTask(this));
    }

    /**
     * Returning true keeps every touch away from the child views, so the whole area handles the
     * gesture itself and acts as one button whose click goes to DownloadCenterClickHandler.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Refreshes once before listening so the button is current even if no event arrives. Every id
     * added here is removed in onPause; keep the two lists in step when changing ids.
     */
    public void onResume() {
        updateRedDotAndDownloadBtn(false);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1001, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1002, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1003, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1004, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1005, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1006, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1007, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1009, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1010, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1015, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1021, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1154, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1155, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1156, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1157, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1158, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1159, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1160, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1161, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1171, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1172, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1162, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1163, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1164, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1165, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1166, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1167, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1168, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1169, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1170, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1011, this);
    }

    /**
     * Recounts APK tasks from DownloadProxy, resetting all three counters to zero first so
     * repeated calls never accumulate. Passing true also fills the badge and, unless an animation
     * is already running, starts the timed steps; handleUIEvent passes true only for ids 1015,
     * 1159, 1168 and 1171.
     */
    public void updateRedDotAndDownloadBtn(boolean z) {
        List<ApkDownloadInfo> tasksByTypeFiltered = DownloadProxy.getInstance().getTasksByTypeFiltered(SimpleDownloadInfo.DownloadType.APK, true);
        this.mDownloadedCount = 0;
        this.mDownloadingCount = 0;
        this.myTaskCount = 0;
        for (ApkDownloadInfo apkDownloadInfo : tasksByTypeFiltered) {
            // States not listed in these cases add to no counter.
            switch (DownloadModelUtils.resolveDownloadState(apkDownloadInfo, false, true)) {
                case DOWNLOADING:
                case QUEUING:
                    this.mDownloadingCount++;
                    this.myTaskCount++;
                    break;
                case FAIL:
                case ILLEGAL:
                case PAUSED:
                    this.myTaskCount++;
                    break;
                case DOWNLOADED:
                    if (apkDownloadInfo != null) {
                        this.mDownloadedCount++;
                        break;
                    }
                    break;
            }
        }
        // The dot follows only the stored flag, not the counts just computed; checkDownloadUpdate
        // and handleUIEvent are what change that flag.
        if (AppConfig.getInstance().getBoolean("key_download_center_red_dot", false)) {
            this.mRedDot.setVisibility(View.VISIBLE);
        } else {
            this.mRedDot.setVisibility(View.GONE);
        }
        // The badge is capped at two digits: 7 tasks shows "7", 150 tasks shows "99". With zero
        // tasks the badge and switcher are left untouched.
        if (z && this.myTaskCount > 0) {
            if (this.myTaskCount < 100) {
                TextView textView = this.mDownloadCount;
                textView.setText(this.myTaskCount + "");
            } else {
                this.mDownloadCount.setText("99");
            }
            if (!this.isNewDownloadShowing) {
                this.isNewDownloadShowing = true;
                // Switches the ViewSwitcher to its next child; the steps below then run on its UI
                // message queue at fixed delays from now.
                this.mDownloadCArea.showNext();
                // Timed steps of the new-download animation
                this.mDownloadCArea.postDelayed(new NewDownloadAnimFirstStep(this), 1000);
                this.mDownloadCArea.postDelayed(new NewDownloadAnimSecondStep(this), 2000);
                this.mDownloadCArea.postDelayed(new NewDownloadAnimThirdStep(this), 3000);
                this.mDownloadCArea.postDelayed(new NewDownloadAnimLastStep(this), 3600);
            }
        }
        // With downloads active the strip animates and any pending background stays deferred. Once
        // none remain, the pending resId is applied and reset to zero before the animation stops.
        if (this.mDownloadingCount > 0) {
            this.mDownloadingViewArea.startAnimation();
        } else {
            if (this.resId > 0) {
                setDownloadingViewAreaBackground(this.resId);
                this.resId = 0;
            }
            this.mDownloadingViewArea.stopAnimation();
        }
    }

    /**
     * Stops the strip first, then unregisters each id that onResume registered.
     */
    public void onPause() {
        this.mDownloadingViewArea.stopAnimation();
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1001, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1002, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1003, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1004, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1005, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1007, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1010, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1015, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1021, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1006, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1009, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1011, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1154, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1155, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1156, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1157, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1158, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1159, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1160, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1161, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1171, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1172, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1162, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1163, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1164, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1165, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1166, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1167, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1168, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1169, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1170, this);
    }

    /**
     * Most ids just recount without the badge animation; 1015, 1159, 1168 and 1171 recount with
     * it. Registered ids without a case here reach default and do nothing.
     */
    @Override
    public void handleUIEvent(Message message) {
        switch (message.what) {
            case 1002:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1005:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1006:
                // message.obj carries the task ticket. Only tasks with NORMAL UI type or a no-wifi
                // booking start the background task and refresh the button; other tasks, or no
                // task found, are ignored.
                ApkDownloadInfo task = DownloadProxy.getInstance().getTaskByTicket(message.obj.toString());
                if (task != null && (task.uiType == SimpleDownloadInfo.UIType.NORMAL || task.isNoWifiBooking())) {
                    TemporaryThreadManager.get().start(new TaskEventBackgroundTask(this));
                    updateRedDotAndDownloadBtn(false);
                    return;
                }
                return;
            case 1007:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1009:
                // Must run before updateDownloadHistorySet, since the check compares current ids
                // with the stored snapshot that the next call overwrites. Example: snapshot "a;b"
                // and current "a" clear the flag when isRedDotShownOriginal is false; the snapshot
                // then becomes "a".
                if (shouldHideRedDotAfterInstallOrDelete()) {
                    AppConfig.getInstance().setValue("key_download_center_red_dot",Boolean.valueOf(false));
                }
                updateDownloadHistorySet();
                updateRedDotAndDownloadBtn(false);
                return;
            case 1011:
                Log.d(TAG,"---------UI_EVENT_APP_INSTALL");

                // Clears only the stored flag; no refresh runs here, so the dot keeps its
                // visibility until the next updateRedDotAndDownloadBtn.
                if (shouldHideRedDotAfterInstallOrDelete()) {

                    AppConfig.getInstance().setValue("key_download_center_red_dot",Boolean.valueOf(false));
                }
                break;
            case 1015:
                updateRedDotAndDownloadBtn(true);
                return;
            case 1021:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1154:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1156:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1157:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1158:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1159:
                updateRedDotAndDownloadBtn(true);
                return;
            case 1160:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1161:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1162:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1171:
                updateRedDotAndDownloadBtn(true);
                return;
            case 1165:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1166:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1167:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1168:
                updateRedDotAndDownloadBtn(true);
                return;
            case 1169:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1170:
                updateRedDotAndDownloadBtn(false);
                return;
            case 1172:
                updateRedDotAndDownloadBtn(false);
                return;
            default:
                return;
        }
    }

    /**
     * Switches the icon to its white variant and the badge text to white, since -1 is opaque white
     * as an ARGB int. The strip gets the same drawable as its background and in its own
     * myBackGroundDrawable field, so the two stay in step.
     */
    public void setGuanJiaStyle() {
        ((ImageView) this.mDownloadCArea.findViewById(R.id.mybtn_download_btn_up)).setImageResource(R.drawable.download_centrer_up_white);
        ((TextView) this.mDownloadCArea.findViewById(R.id.my_downloading_count)).setTextColor(-1);
        this.mDownloadingViewArea.setBackgroundResource(R.drawable.guanjia_style_download_centrer_down);
        this.mDownloadingViewArea.myBackGroundDrawable = getResources().getDrawable(R.drawable.guanjia_style_download_centrer_down);
    }

    public void setNormalStyle() {
    }

    /**
     * Any failure while setting the image is swallowed, leaving the previous image in place;
     * nothing happens while ivDownload is null.
     */
    public void setDownloadImageRes(int i) {
        if (this.ivDownload != null) {
            try {
                this.ivDownload.setImageResource(i);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Stores the id first so a request made while downloads are counted is not lost. With
     * mDownloadingCount 2 the strip keeps its look, and updateRedDotAndDownloadBtn applies the id
     * once the count reaches 0. An OutOfMemoryError while loading is printed and not rethrown.
     */
    public void setDownloadingViewAreaBackground(int i) {
        this.resId = i;
        if (this.mDownloadingViewArea != null && this.mDownloadingCount <= 0) {
            try {
                this.mDownloadingViewArea.setBackgroundResource(i);
                this.mDownloadingViewArea.myBackGroundDrawable = getResources().getDrawable(i);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the id lists joined from getActiveTasks(true) and getSuccNotInstalled() as the
     * snapshots that checkDownloadUpdate and shouldHideRedDotAfterInstallOrDelete compare against.
     */
    public void updateDownloadHistorySet() {
        String joinAppIds = DownloadProxy.getInstance().joinAppIds(DownloadProxy.getInstance().getActiveTasks(true));
        String joinAppIds2 = DownloadProxy.getInstance().joinAppIds(DownloadProxy.getInstance().getSuccNotInstalled());
        AppConfig.getInstance().setValue("key_downloaded_history_set",joinAppIds2);
        AppConfig.getInstance().setValue("key_downloading_history_set",joinAppIds);
    }

    /**
     * Raises the red dot flag only when a current list is non-empty, a list differs from its
     * snapshot and some current id is missing from its snapshot; it never lowers the flag and does
     * not touch the view. Example: snapshot "a" and current "a;b" raise it, while two empty
     * current lists never do.
     */
    public void checkDownloadUpdate() {
        String a = AppConfig.getInstance().getString("key_downloading_history_set", "");
        String a2 = AppConfig.getInstance().getString("key_downloaded_history_set", "");
        String joinAppIds = DownloadProxy.getInstance().joinAppIds(DownloadProxy.getInstance().getActiveTasks(true));
        String joinAppIds2 = DownloadProxy.getInstance().joinAppIds(DownloadProxy.getInstance().getSuccNotInstalled());
        if ((!TextUtils.isEmpty(joinAppIds2) || !TextUtils.isEmpty(joinAppIds)) && ((!a.equals(joinAppIds) || !a2.equals(joinAppIds2)) && (shouldUpdateRedDotStatus(a, joinAppIds) || shouldUpdateRedDotStatus(a2, joinAppIds2)))) {
            AppConfig.getInstance().setValue("key_download_center_red_dot",Boolean.valueOf(true));
        }
    }

    /**
     * Returns true, meaning the dot may go, when isRedDotShownOriginal is false and every id from
     * getSuccNotInstalled() already appears in the stored downloaded snapshot; an empty current
     * list counts as all present. Example: snapshot "a;b" with current "a;c" gives false because
     * "c" is new.
     */
    public boolean shouldHideRedDotAfterInstallOrDelete() {
        boolean z = true;
        boolean z2 = false;
        String a = AppConfig.getInstance().getString("key_downloaded_history_set", "");
        String joinAppIds = DownloadProxy.getInstance().joinAppIds(DownloadProxy.getInstance().getSuccNotInstalled());
        if (!TextUtils.isEmpty(joinAppIds) || this.isRedDotShownOriginal) {
            if (!TextUtils.isEmpty(joinAppIds)) {
                String[] split = joinAppIds.split(";");
                int length = split.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (!a.contains(split[i])) {
                        z2 = true;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            if (this.isRedDotShownOriginal || z2) {
                z = false;
            }
        }
        return z;
    }

    // True when some id of the current list is missing from the stored history
    public boolean shouldUpdateRedDotStatus(String str, String str2) {
        // A null current list gives false, and an empty snapshot with a non-null list gives true
        // without scanning. Otherwise each ";"-separated id is looked up by substring: snapshot
        // "a;b" with current "a;c" returns true at "c", and with current "a" it returns false.
        boolean z = true;
        if (!TextUtils.isEmpty(str) || str2 == null) {
            if (str2 != null) {
                String[] split = str2.split(";");
                int length = split.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        z = false;
                        break;
                    } else if (!str.contains(split[i])) {
                        break;
                    } else {
                        i++;
                    }
                }
            } else {
                z = false;
            }
        }
        return z;
    }

    /**
     * Posts RedDotRefreshTask on the dot's queue one second later; does nothing when the dot view
     * is null.
     */
    public void freshRedDotStatus() {
        if (this.mRedDot != null) {
            this.mRedDot.postDelayed(new RedDotRefreshTask(this), 1000);
        }
    }
}
