/*
 * Nav-bar download entry: an icon with a badge that counts APK download tasks. Two sets of package
 * names, downloading and paused, are built from DownloadProxy by init. Between onResume and
 * onPause they are updated one event at a time by eight UI event codes. updateView compares the
 * set sizes with the sizes it last saw and skips when nothing changed. Otherwise it either swaps
 * to the empty icon or shows the combined count, capped at 99, at once or 800 ms later. No event
 * is processed until DownloadProxy reports its tasks loaded.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 下载
 *
 */
public class DownloadProgressButton extends RelativeLayout implements UIEventListener {
    /**
     * Set on the view under the tma_st_slot_tag id as its slot tag.
     */
    public static final String TMA_ST_NAVBAR_DOWNLOAD_TAG = "02_001";
    public Context context;

    public ImageView downImage;  //下载图标
    public TextView downCountText; //任务列表个数值
    /**
     * Both counts hold the set sizes from the last update that got through. updateView compares
     * against them to skip refreshes that would change nothing.
     */
    public int lastDownloadingSetCount  = 0;//上次记录的下载中任务数
    public int lastPauseSetCount = 0; //上次记录的暂停任务数
    /**
     * These are sets, so the same package named twice counts once.
     */
    public Set<String> downloadingSet = new HashSet<>(); //下载中的任务
    public Set<String> pauseSet = new HashSet<>(); //暂停的任务

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.download_progress_button_layout, this);
        this.downImage = (ImageView) this.findViewById(R.id.down_arrow_img);
        this.downCountText = (TextView) this.findViewById(R.id.down_task_count);
        setTag(R.id.tma_st_slot_tag, TMA_ST_NAVBAR_DOWNLOAD_TAG);
        setOnClickListener(new ButtonClickListener(this, context));
    }

    /**
     * The sets are rebuilt and shown without delay only when the proxy is loaded. Otherwise they
     * keep their old contents until an event changes them. Each listener added here must be
     * removed by onPause, so the two calls must be paired.
     */
    public void onResume() {
        if (DownloadProxy.getInstance().isLoaded()) {
            init();
            updateView(false);
        }
        AstApp.self().getEventController().addUIEventListener(1015, this);
        AstApp.self().getEventController().addUIEventListener(1006, this);
        AstApp.self().getEventController().addUIEventListener(1005, this);
        AstApp.self().getEventController().addUIEventListener(1007, this);
        AstApp.self().getEventController().addUIEventListener(1008, this);
        AstApp.self().getEventController().addUIEventListener(1009, this);
        AstApp.self().getEventController().addUIEventListener(1004, this);
        AstApp.self().getEventController().addUIEventListener(1045, this);
    }

    public void onPause() {
        AstApp.self().getEventController().removeUIEventListener(1015, this);
        AstApp.self().getEventController().removeUIEventListener(1006, this);
        AstApp.self().getEventController().removeUIEventListener(1005, this);
        AstApp.self().getEventController().removeUIEventListener(1007, this);
        AstApp.self().getEventController().removeUIEventListener(1008, this);
        AstApp.self().getEventController().removeUIEventListener(1009, this);
        AstApp.self().getEventController().removeUIEventListener(1004, this);
        AstApp.self().getEventController().removeUIEventListener(1045, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        //下载任务尚未加载完成时不处理
        if (!DownloadProxy.getInstance().isLoaded()) {
            return;
        }
        // This stays empty when the payload is not a String, as with the ApkDownloadInfo objects
        // of events 1009 and 1015, which those cases read themselves.
        String packageName = "";
        if (msg.obj instanceof String) {
            packageName = (String) msg.obj;
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            ApkDownloadInfo appTask = DownloadProxy.getInstance().findTask(packageName);
            // A String payload goes on only when the task exists and is not a wise download.
            // Otherwise the event ends here with no redraw.
            if (null != appTask && !appTask.isWiseDownload()) {
                //false为正常表示任务
            } else {
                return;
            }
        }
        boolean isDelay = true;
        switch (msg.what) {
            // Events 1005, 1007 and 1008 are handled alike: the package moves from the downloading
            // set into the paused set.
            case 1005: {
                this.pauseSet.add(packageName);
                this.downloadingSet.remove(packageName);
                break;
            }
            case 1006: {
                // Event 1006 removes the package from both sets, so it no longer counts.
                this.pauseSet.remove(packageName);
                this.downloadingSet.remove(packageName);
                break;
            }
            case 1007: {
                this.pauseSet.add(packageName);
                this.downloadingSet.remove(packageName);
                break;
            }
            case 1008: {
                this.pauseSet.add(packageName);
                this.downloadingSet.remove(packageName);
                break;
            }
            case 1009: {
                // Event 1009 carries the task object. Its package leaves both sets, lowering the
                // count.
                ApkDownloadInfo ldDownload = (ApkDownloadInfo) msg.obj;
                if (ldDownload != null) {
                    this.pauseSet.remove(ldDownload.packageName);
                    this.downloadingSet.remove(ldDownload.packageName);
                }
                break;
            }
            case 1045: {
                // A full rebuild from the proxy, applied without the 800 ms delay.
                init();
                isDelay = false;
                break;
            }
            case 1004: {
                this.downloadingSet.add(packageName);
                this.pauseSet.remove(packageName);
                break;
            }
            // Event 1015 files a task by its current state: DOWNLOADING goes into the downloading
            // set, any other state into the paused set. A wise download returns without a redraw.
            // As the last case, it needs no break.
            case 1015: {
                ApkDownloadInfo appTask = (ApkDownloadInfo) msg.obj;
                if (null == appTask) {
                    break;
                }
                if (!appTask.isWiseDownload()) {
                    if (DownloadModelUtils.getDownloadState(appTask) == AppConst.AppState.DOWNLOADING) {
                        this.downloadingSet.add(appTask.packageName);
                    } else {
                        this.pauseSet.add(appTask.packageName);
                    }
                } else {
                    return;
                }
            }
        }
        updateView(isDelay);
    }

    /**
     * 初始化
     */
    public void init() {
        // The sets are cleared and refilled from the filtered APK task list. Counting stops at the
        // first WISE_APP_UPDATE task, so later entries are skipped. For example, [A downloading, W
        // wise update, B paused] yields downloading {A} and paused {}. States not named in the
        // switch are not counted.
        List list = DownloadProxy.getInstance().getTasksByTypeFiltered(SimpleDownloadInfo.DownloadType.APK, true);
        this.downloadingSet.clear();
        this.pauseSet.clear();
        if ((null != list) && (list.size() > 0)) {
            Iterator iterator = list.iterator();
            AppConst.AppState state;
            while (iterator.hasNext()) {
                ApkDownloadInfo taskInfo = (ApkDownloadInfo) iterator.next();
                if (taskInfo.uiType == SimpleDownloadInfo.UIType.WISE_APP_UPDATE) { //遇到静默更新任务即停止统计
                    return;
                }
                state = DownloadModelUtils.resolveDownloadState(taskInfo, true, true);
                switch (state) {
                    case DOWNLOADING: //下载中的状态
                    case QUEUING: { //排队中的状态
                        this.downloadingSet.add(taskInfo.packageName);
                        break;
                    }
                    case DOWNLOAD: //待下载
                    case UPDATE:   //待更新
                    case FAIL:     //下载失败
                    // Tasks waiting to download, waiting to update, or failed count as paused, so
                    // the badge includes them too.
                    case PAUSED: { //暂停的状态
                        this.pauseSet.add(taskInfo.packageName);
                    }
                }
            }
        }
    }

    /**
     * 更新视图
     *
     * @param isDelay 是否延时刷新
     */
    public void updateView(boolean isDelay) {
        // Equal sizes mean the view is left as is. This includes the first call with both sets
        // empty, when the badge keeps its layout default.
        if (this.downloadingSet.size() == this.lastDownloadingSetCount && this.pauseSet.size() == this.lastPauseSetCount) {
            return;
        }
        // The counts are saved before any delayed post, so a call within the next 800 ms compares
        // against the new values.
        this.lastDownloadingSetCount = this.downloadingSet.size();
        this.lastPauseSetCount = this.pauseSet.size();
        if (this.downloadingSet.size() <= 0 && this.pauseSet.size() <= 0) {
            this.downCountText.setVisibility(View.GONE);
            this.downImage.setImageResource(R.drawable.icon_download_center);
        } else {
            int count = getDisplayCount();
            if (isDelay) {
                // The count computed now goes to a DownloadCountUpdateTask that runs on the main
                // handler 800 ms later. This code cancels no earlier post, so several can be
                // queued.
                HandlerUtils.getMainHandler().postDelayed(new DownloadCountUpdateTask(this, count), 800L);
            } else {
                this.downCountText.setText(String.valueOf(count));
                this.downCountText.setVisibility(View.VISIBLE);
                this.downImage.setImageResource(R.drawable.icon_xiazai_empty);
            }
        }
    }

    /**
     * 获得要显示的任务个数
     */
    public int getDisplayCount() {
        int num = this.downloadingSet.size() + this.pauseSet.size();
        // Capped for the badge: 70 downloading plus 45 paused shows 99.
        return (num <= 99) ? num : 99;
    }

}
