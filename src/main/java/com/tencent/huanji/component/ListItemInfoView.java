/*
 * Renders the secondary line of an app list row and switches between an app-info strip (rating,
 * download count or category, size with an optional struck-through full size, version change,
 * publish date, good-rating, recommendation or ad text) and a download strip (progress bar, status
 * or speed text, received and total size). setDownloadModel stores a SimpleAppModel, runs
 * initState once and registers this view with DownloadManager under the model's download ticket.
 * Later changes arrive through onAppStateChange, which posts an AppStateUpdateTask to the main
 * handler, and through handleUIEvent, which rebuilds the state info and reruns initState.
 * initState collects every child's visibility in one VisibilityFlags object, lets the download
 * state and infoType decide each value, and applies them together in updateVisibility. The
 * infoType and the per-field visibility booleans are shared state that initState reads on every
 * pass, so they should be set before a model is bound.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.ListItemStyleable;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.manager.AppStateListener;
import com.tencent.huanji.download.manager.DownloadManager;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.DownloadStateInfo;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.module.wisedownload.WiseDownloadUtils;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.FileSizeFormatter;
import com.tencent.huanji.utils.HandlerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Both listener interfaces end in initState, which changes child views, so that work has to happen
 * on the main thread; onAppStateChange posts it there for that reason.
 */
public class ListItemInfoView extends RelativeLayout implements AppStateListener, UIEventListener {

    public CustomViewChangeListener mListener;
    /**
     * Read on every initState pass and by setDownloadSpeedText, setAppInfoVisibility and
     * setDownloadLayoutVisibilityFlag. Assigning it directly skips the immediate visibility
     * changes that setInfoType makes.
     */
    public InfoType infoType = InfoType.STAR_DOWNTIMES_SIZE;// 默认以星星，下载次数，大小的形式填充
    /**
     * These booleans are written by their setters, and appSizeVisible is also written directly in
     * initState. The closing checks of initState use them to override the flags, so a false value
     * hides its view even when the state switch set that flag VISIBLE.
     */
    public boolean publishDateVisible = false; // 上线时间是否展示
    public boolean rattingVisible = true; // 星星是否展示
    public boolean appSizeVisible = true; // app大小是否展示
    public boolean goodRatingVisible = false; // 好评率是否展示
    public boolean recommendDescVisible = false; // 推荐理由 是否展示
    public boolean adDescVisible = false; // 广告语 是否展示
    /**
     * Shown and animated only in the INSTALLING branch of initState. The download and idle
     * branches stop it and set it GONE.
     */
    public MovingProgressBar mInstallViewCorsur;
    /**
     * Set on every initState pass that has a model. It is ILLEGAL when initState was given null
     * info.
     */
    public AppConst.AppState mLastState;
    /**
     * Marked volatile so a value written on one thread is seen by listener callbacks reading it on
     * another. Null means no model is bound, and initState, onAppStateChange and handleUIEvent
     * then do nothing.
     */
    public volatile SimpleAppModel downloadableModel;
    TXTextView appPublishDateView; // 上线时间
    TXTextView appRatingView; // 分数
    TXTextView appSizeView; // 大小
    TXTextView appTrueSizeView; // app的实际大小
    TextView lineView; // 删除线
    FPSProgressBar downProgressView;
    TextView adDescView;// 广告语
    TXTextView goodRatingView;// 好评率
    TXTextView recommendDescView;// 推荐理由
    TXTextView downloadSpeedView;// 下载状态
    DownloadNumView percentView;// 下载百分比
    /**
     * Inflated only by setInfoType(UPDATE_INFO). versionLayout and oldVersionView stay null until
     * then, which is why the visibility helpers null-check versionLayout.
     */
    ViewStub oldNewVersionStub;// 版本stub
    ViewGroup versionLayout; // 版本界面
    MarqueeTextView oldVersionView; // 旧版本
    TXTextView downTimesView; // app下载次数
    /**
     * Created lazily on the first PUBLISH_DATE pass that has a publish time, then reused.
     */
    SimpleDateFormat dateFormat;
    /**
     * Stays -1 until init reads the screen width. At a width of 480 or less, a non-patch download
     * shows only its total size instead of received/total text.
     */
    private int mScreenWidth = -1;
    /**
     * Outside views that setAppInfoVisibility toggles. This list is touched only in
     * DOWNLOAD_PROGRESS_ONLY mode, while the next list is touched in every mode, where hiding
     * means INVISIBLE so those views keep their space. The setters store the caller's list
     * reference, and a null list makes setAppInfoVisibility throw.
     */
    ArrayList<View> mConnectedViews = new ArrayList<View>();
    ArrayList<View> mConnectedViewsForInvisible = new ArrayList<View>();
    public int lastWidthMeasureSpec = -1;
    public int lastHeightMeasureSpec = -1;

    public boolean fpsUpdateFlag = true;

    /**
     * getVersionNameString puts this between the kept head and the last two characters. Its length
     * of 2 is also the nameLen at or below which the name is simply cut.
     */
    public static final String ellipsize = "..";

    /**
     * A null app is ignored, which leaves any earlier model and registration in place. The state
     * info is derived from the model and rendered through initState before registering, so the
     * first render does not wait for a callback. The registration key is the model's download
     * ticket, the same value that onAppStateChange and handleUIEvent compare against.
     */
    public void setDownloadModel(SimpleAppModel app) {
        if (app != null) {
            this.downloadableModel = app;
            DownloadStateInfo info = DownloadModelUtils.createDownloadInfo(downloadableModel);
            initState(info);
            DownloadManager.getInstance().registerListener(downloadableModel.getDownloadTicket(), this);
        }
    }

    /**
     * Only sets the text. Whether goodRatingView shows depends on setGoodRatingVisible and on the
     * goodRating flag that initState sets in GOOD_RATING mode.
     */
    public void setGoodRatingTxt(String goodRate) {
        if (goodRatingView != null) {
            goodRatingView.setText(goodRate);
        }
    }


    /**
     * Use this when a state info is already at hand; a null info falls back to one built from the
     * model. This form registers under info.ticket rather than the model's ticket, so the two must
     * match for callbacks to pass the ticket comparison.
     */
    public void setDownloadModel(SimpleAppModel app, DownloadStateInfo info) {
        if (app != null) {
            if (info == null) {
                info = DownloadModelUtils.createDownloadInfo(app);
            }
            this.downloadableModel = app;
            initState(info);
            DownloadManager.getInstance().registerListener(info.ticket, this);
        }
    }

    /**
     * Clears only the reference. Later callbacks and initState return early because each of them
     * checks for a null model.
     */
    public void removeDownlaodModel() {
        this.downloadableModel = null;
    }


    /**
     * Applies at once the fixed visibilities each mode needs; per-model text and the final
     * visibilities come later from initState. Branches dereference views looked up in init, so
     * init must run first. A branch only touches the views it names, so settings left by an
     * earlier mode persist; for example, PUBLISH_DATE followed by CATEGORY_SIZE keeps the publish
     * date shown.
     */
    public void setInfoType(InfoType type) {
        fpsUpdateFlag = true;
        this.infoType = type;
        if (this.infoType == InfoType.PUBLISH_DATE) {
            setAppSizeVisible(true);
            setRattingVisible(false);
            setPublishDateVisible(true);
            downTimesView.setVisibility(View.GONE);
        } else if (this.infoType == InfoType.CATEGORY_SIZE) {
            setRattingVisible(false);
        } else if (this.infoType == InfoType.CATEGORY_NO_SIZE) {
            setRattingVisible(false);
            setAppSizeVisible(false);
        } else if (this.infoType == InfoType.UPDATE_INFO) {
            setRattingVisible(false);
            downTimesView.setVisibility(View.GONE);
            // A ViewStub can be inflated only once, because it removes itself from its parent.
            // Calling setInfoType(UPDATE_INFO) a second time on the same view therefore throws.
            View oldNewVersion = oldNewVersionStub.inflate();
            oldVersionView = (MarqueeTextView) findViewById(R.id.old_version_tv);

            // The version block takes the place of the true-size text. The true-size text is
            // anchored right of the inflated layout, and that layout's own RIGHT_OF rule is reset
            // to anchor 0, which RelativeLayout treats as no rule, so it starts at the beginning
            // of the row.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) appTrueSizeView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.old_new_version_layout);
            appTrueSizeView.setLayoutParams(params);
            versionLayout = (LinearLayout) oldNewVersion.findViewById(R.id.old_new_version_layout);
            params = (RelativeLayout.LayoutParams) versionLayout.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            versionLayout.setLayoutParams(params);
        } else if (this.infoType == InfoType.STAR_CATEGORY_SIZE) {
            setRattingVisible(true);
        } else if (this.infoType == InfoType.DOWNTIMES_SIZE) {
            setPublishDateVisible(false);
            setRattingVisible(false);
        } else if (this.infoType == InfoType.ONEMORE_DESC) {
            setPublishDateVisible(false);
            setRattingVisible(false);
        } else if (this.infoType == InfoType.NO_APPINFO) {
            // Hides the info strip now. initState keeps it hidden for this mode by passing GONE to
            // setAppInfoLayoutVisibilityFlag.
            setAppInfoLayoutVisibility(View.GONE);
        } else if (this.infoType == InfoType.DOWNLOAD_PROGRESS_ONLY) {
            setRattingVisible(false);
        } else if (this.infoType == InfoType.SHOW_APPNAME) {
            // Only the download count stays on, and initState later fills it with the app name.
            // The speed view is hidden because status text goes to percentView in this mode.
            setAppInfoLayoutVisibility(View.GONE);
            downTimesView.setVisibility(View.VISIBLE);
            downloadSpeedView.setVisibility(View.GONE);
        } else if (this.infoType == InfoType.GOOD_RATING) {
            setRattingVisible(false);
            setAppInfoLayoutVisibility(View.GONE);
            setGoodRatingVisible(true);
        } else if (this.infoType == InfoType.RECOMMEND_SIZE) {
            setPublishDateVisible(false);
            setRattingVisible(false);
            downTimesView.setVisibility(View.GONE);
            setRecommendDescVisible(true);
        } else if (this.infoType == InfoType.AD_SIZE) {
            setPublishDateVisible(false);
            setRattingVisible(false);
            downTimesView.setVisibility(View.GONE);
            setAdDescVisible(true);
        } else if (this.infoType == InfoType.STAR_DOWNTIMES_SIZE) {
            setRattingVisible(true);
        } else if (this.infoType == InfoType.SIZE) {
            setRattingVisible(false);
            downTimesView.setVisibility(View.GONE);
        } else if (this.infoType == InfoType.STAR_SIZE) {
            setRattingVisible(true);
            downTimesView.setVisibility(View.GONE);
        }

    }

    /**
     * Updates the boolean and the view together. At the end of initState, a true value also forces
     * the download-count flag GONE.
     */
    public void setPublishDateVisible(boolean visible) {
        this.publishDateVisible = visible;
        if (!publishDateVisible) {
            appPublishDateView.setVisibility(View.GONE);
        } else {
            appPublishDateView.setVisibility(View.VISIBLE);
        }
    }

    public void setRecommendDescVisible(boolean visible) {
        this.recommendDescVisible = visible;
        if (!recommendDescVisible) {
            recommendDescView.setVisibility(View.GONE);
        } else {
            recommendDescView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When shown, appSizeView is re-anchored right of adDescView so the ad text comes first on the
     * line.
     */
    public void setAdDescVisible(boolean visible) {
        this.adDescVisible = visible;
        if (!adDescVisible) {
            adDescView.setVisibility(View.GONE);
        } else {
            adDescView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) appSizeView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, adDescView.getId());
            appSizeView.setLayoutParams(params);
        }
    }

    public void setRattingVisible(boolean visible) {
        this.rattingVisible = visible;
        if (!rattingVisible) {
            appRatingView.setVisibility(View.GONE);
        } else {
            appRatingView.setVisibility(View.VISIBLE);
        }
    }

    public void setAppSizeVisible(boolean visible) {
        this.appSizeVisible = visible;
        if (!appSizeVisible) {
            appSizeView.setVisibility(View.GONE);
        } else {
            appSizeView.setVisibility(View.VISIBLE);
        }
    }

    public void setGoodRatingVisible(boolean visible) {
        this.goodRatingVisible = visible;
        if (!goodRatingVisible) {
            goodRatingView.setVisibility(View.GONE);
        } else {
            goodRatingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In SHOW_APPNAME mode, setDownloadLayoutVisibilityFlag forces the speed view GONE, so status
     * text is written to percentView instead.
     */
    public void setDownloadSpeedText(String str) {
        if (infoType != InfoType.SHOW_APPNAME) {
            downloadSpeedView.setText(str);
        } else {
            percentView.setText(str);
        }

    }

    /**
     * Recomputes the whole row for the bound model and the given state; null info counts as
     * ILLEGAL and falls into the default info branch. The switch fills flags and calls the
     * visibility setters, the closing checks fold those booleans into the flags, and only
     * updateVisibility sets the final visibility of the flagged views. Any direct setVisibility on
     * those views inside the switch can therefore be overwritten at the end.
     */
    public void initState(DownloadStateInfo info) {
        if (downloadableModel == null) {
            return;
        }
        fpsUpdateFlag = true;
        // Runs before any other model field is read on this pass.
        downloadableModel.prepare();
        // Makes the view visible again after an earlier DOWNLOAD_PROGRESS_ONLY idle pass hid it.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        AppConst.AppState state = AppConst.AppState.ILLEGAL;
        if (info != null) {
            state = info.state;
        }
        mLastState = state;
        // Filled group by group through the two helper methods and individual assignments, then
        // applied once by updateVisibility.
        VisibilityFlags flags = new VisibilityFlags(this);
        boolean hasLocalPack = ApkManager.getInstance().hasLocalPack(downloadableModel.packageName);
        // In CATEGORY_NO_SIZE mode with a local package for this package name, the download state
        // is ignored: both strips are hidden through the flags and the category name is shown.
        // This path returns before the state switch and before the closing checks.
        if (hasLocalPack && infoType == InfoType.CATEGORY_NO_SIZE) {
            setDownloadLayoutVisibilityFlag(flags, View.GONE);
            setAppInfoVisibility(View.VISIBLE);
            setAppInfoLayoutVisibilityFlag(flags, View.GONE);
            updateVisibility(flags);
            // This must come after updateVisibility, which has just set downTimesView GONE from
            // the flags.
            downTimesView.setVisibility(View.VISIBLE);
            downTimesView.setText(downloadableModel.categoryName);
            return;
        }
        switch (state) {

            // Active or interrupted downloads show the download strip and hide every info view.
            case DOWNLOADING:
            case QUEUING:
            case FAIL:
            case PAUSED:
                ApkDownloadInfo downloadInfo = null;
                if (info == null) {
                    downloadInfo = null;
                } else {
                    downloadInfo = info.downloadInfo;
                }
                if (downloadInfo == null) {
                    // Falls back to the download task store when the info carries no task. If
                    // neither has one, progress stays 0, speed text stays empty and the size and
                    // status texts below are skipped.
                    downloadInfo = DownloadProxy.getInstance().findTask(downloadableModel.getDownloadTicket());
                }
                String speedStr = "";
                int downPrecent = 0;
                if (downloadInfo != null) {
                    downPrecent = DownloadModelUtils.getProgress(downloadInfo, state);
                    if (downloadInfo.progressInfo != null) {
                        speedStr = downloadInfo.progressInfo.speedText;
                    }
                }

                setDownloadLayoutVisibilityFlag(flags, View.VISIBLE);
                setAppInfoVisibility(View.GONE);
                setAppInfoLayoutVisibilityFlag(flags, View.GONE);
                flags.version = View.GONE;

                // Clearing these booleans also clears their flags in the closing checks, so
                // descriptions do not show beside the progress bar.
                setPublishDateVisible(false);
                setRecommendDescVisible(false);
                setAdDescVisible(false);

                // The listener gets GONE whenever the download strip takes over and VISIBLE when
                // the info strip returns in the default branch.
                if (mListener != null) {
                    mListener.onVisibilityChange(View.GONE);
                }

                if (downProgressView != null) {
                    // Only a live download with progress info passes the received byte count.
                    // Every other case sets the percentage alone.
                    if (state == AppConst.AppState.DOWNLOADING && downloadInfo != null && downloadInfo.progressInfo != null) {
                        downProgressView.setMyProgress(downPrecent, downloadInfo.progressInfo.receivedLength);
                    } else {
                        downProgressView.setConvertedProgress(downPrecent);
                    }
                }

                if (downloadInfo != null && downloadInfo.progressInfo != null && percentView != null) {
                    // Patch updates measure received bytes against sllFileSize rather than
                    // fileSize. That applies both to the animated text while downloading and to
                    // the static text otherwise.
                    if (downloadInfo.isPatchUpdate()) {
                        if (state == AppConst.AppState.DOWNLOADING) {
                            percentView.showWithAnimation(downloadInfo.progressInfo.receivedLength, downloadInfo.sllFileSize, "",
                                    ("/" + FileSizeFormatter.format(downloadInfo.sllFileSize, true, 1)));
                        } else {
                            percentView.mySetText(downloadInfo.progressInfo.receivedLength, FileSizeFormatter.formatProgressText(downloadInfo.progressInfo.receivedLength, downloadInfo.sllFileSize));
                        }
                    } else {
                        // On narrow screens only the total size is shown, with no received count.
                        // Patch updates never take this branch.
                        if (mScreenWidth <= 480) {
                            percentView.setText(FileSizeFormatter.formatSize(downloadInfo.fileSize, 1));
                        } else {
                            if (state == AppConst.AppState.DOWNLOADING) {
                                percentView.showWithAnimation(downloadInfo.progressInfo.receivedLength, downloadInfo.fileSize, "",
                                        ("/" + FileSizeFormatter.format(downloadInfo.fileSize, true, 1)));
                            } else {
                                percentView.mySetText(downloadInfo.progressInfo.receivedLength, FileSizeFormatter.formatProgressText(downloadInfo.progressInfo.receivedLength, downloadInfo.fileSize));
                            }
                        }
                    }
                }

                // 等待wifi逻辑
                if (downloadInfo != null && percentView != null) {
                    // A task booked to wait for Wi-Fi that is paused, failed or queued while off
                    // Wi-Fi shows the Wi-Fi wait message in the install color, with the total size
                    // in place of progress. Any other case restores the normal color and picks
                    // pause, queue or speed text; FAIL shares the pause text.
                    if (downloadInfo.isNoWifiBooking() && (state == AppConst.AppState.PAUSED || state == AppConst.AppState.FAIL || state == AppConst.AppState.QUEUING)
                            && !NetworkUtils.isWifi()) {
                        setAppInfoLayoutVisibilityFlag(flags, View.GONE);
                        downloadSpeedView.setTextColor(getContext().getResources().getColor(R.color.state_install));
                        downloadSpeedView.setText(getContext().getResources().getString(R.string.down_page_wifi_pause));
                        if (downloadInfo.isPatchUpdate()) {
                            percentView.setText(FileSizeFormatter.formatSize(downloadInfo.sllFileSize, 1));
                        } else {
                            percentView.setText(FileSizeFormatter.formatSize(downloadInfo.fileSize, 1));
                        }
                    } else {
                        downloadSpeedView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
                        if (state == AppConst.AppState.PAUSED || state == AppConst.AppState.FAIL) {
                            setDownloadSpeedText(getContext().getResources().getString(R.string.down_page_pause));
                        } else if (state == AppConst.AppState.QUEUING) {
                            setDownloadSpeedText(getContext().getResources().getString(R.string.down_page_queuing));
                        } else {
                            // The downloading string is a format string that receives speedStr,
                            // which is empty when the task has no progress info.
                            downloadSpeedView.setText(String.format(getContext().getResources().getString(R.string.down_page_downloading), speedStr));
                            downloadSpeedView.setTextColor(getContext().getResources().getColor(R.color.download_speed_text));
                        }
                    }

                }
                // Stops the install cursor in case the previous pass was INSTALLING.
                stopInstallAnimator();
                break;
            // Both strips are hidden through the helpers, and only the speed and percent flags are
            // turned back on. The row then shows the install message, an emptied percent view and
            // the moving cursor, with no progress bar.
            case INSTALLING:
                showInstallAnimator();
                setDownloadLayoutVisibilityFlag(flags, View.GONE);
                setAppInfoLayoutVisibilityFlag(flags, View.GONE);
                setAppInfoVisibility(View.GONE);
                setPublishDateVisible(false);
                setRecommendDescVisible(false);
                setAdDescVisible(false);
                downloadSpeedView.setText(getContext().getResources().getString(R.string.install_show_message));
                if (percentView != null) {
                    percentView.setText("");
                }
                flags.downloadSpeed = View.VISIBLE;
                flags.percent = View.VISIBLE;
                flags.goodRating = View.GONE;
                break;

            default:
                // Only the DOWNLOAD state resets the bar to 0; the other idle states leave its
                // value, and the bar is hidden either way.
                if (state == AppConst.AppState.DOWNLOAD && downProgressView != null) {
                    downProgressView.setProgress(0);
                }
                // Any failure while setting the color is swallowed so the rest of the pass still
                // runs.
                try {
                    downloadSpeedView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
                } catch (Throwable e) {
                }
                stopInstallAnimator();
                setDownloadLayoutVisibilityFlag(flags, View.GONE);
                // Shows the connected views again. In DOWNLOAD_PROGRESS_ONLY mode this also makes
                // mConnectedViews visible.
                setAppInfoVisibility(View.VISIBLE);
                if (infoType == InfoType.NO_APPINFO) {
                    setAppInfoLayoutVisibilityFlag(flags, View.GONE);
                } else {
                    setAppInfoLayoutVisibilityFlag(flags, View.VISIBLE);
                }
                if (mListener != null) {
                    mListener.onVisibilityChange(View.VISIBLE);
                }

                flags.version = View.VISIBLE;
                // publishTime is read as seconds and multiplied by 1000 for Date's milliseconds,
                // so 1000 becomes 1000000 ms. When publishTime is 0 or less this branch is
                // skipped, and a PUBLISH_DATE row falls to the final else, showing rating and
                // download count.
                if (infoType == InfoType.PUBLISH_DATE && downloadableModel.publishTime > 0) { // 上线时间
                    try {
                        // Hides rating, count, true size and strike line, then turns back on only
                        // the size and the date. Any exception in this block is swallowed, leaving
                        // whatever was already set.
                        setAppInfoLayoutVisibilityFlag(flags, View.GONE);
                        flags.appSize = View.VISIBLE;
                        appSizeView.setVisibility(View.VISIBLE);
                        appSizeVisible = true;
                        appSizeView.setText(downloadableModel.displayInfo.sizeText);

                        appPublishDateView.setVisibility(View.VISIBLE);
                        flags.publishDate = View.VISIBLE;
                        setPublishDateVisible(true);


                        flags.downTimes = View.GONE;
                        downTimesView.setVisibility(View.GONE);
                        if (dateFormat == null) {
                            dateFormat = new SimpleDateFormat("MM月dd日");
                        }
                        Date date = new Date(downloadableModel.publishTime * 1000L);
                        // The date is formatted as month and day, followed by the suffix 上线.
                        String shortTimeStr = dateFormat.format(date) + "上线";

                        appPublishDateView.setText(shortTimeStr);
                    } catch (Exception e) {

                    }
                } else if (infoType == InfoType.RECOMMEND_SIZE && downloadableModel.recommendDesc != null &&
                        !TextUtils.isEmpty(downloadableModel.recommendDesc)) {
                    // Taken only when recommendDesc has text. An empty value falls to the final
                    // else, which shows rating and count instead.
                    setPublishDateVisible(false);
                    setRattingVisible(false);
                    downTimesView.setVisibility(View.GONE);
                    setRecommendDescVisible(true);
                    recommendDescView.setText(downloadableModel.recommendDesc);
                } else if (infoType == InfoType.AD_SIZE && downloadableModel.adDesc != null &&
                        !TextUtils.isEmpty(downloadableModel.adDesc)) {
                    // Taken only when adDesc has text; otherwise the final else applies. A failure
                    // while setting the text leaves the ad view empty.
                    setPublishDateVisible(false);
                    setRattingVisible(false);
                    downTimesView.setVisibility(View.GONE);
                    setAdDescVisible(true);
                    try {
                        adDescView.setText(downloadableModel.adDesc);
                    } catch (Exception e) {
                        adDescView.setText("");
                    }

                } else if (infoType == InfoType.CATEGORY_SIZE || infoType == InfoType.STAR_CATEGORY_SIZE || infoType == InfoType.CATEGORY_NO_SIZE) {
                    try {
                        // The category modes reuse downTimesView for the category name.
                        downTimesView.setText(downloadableModel.categoryName);
                    } catch (Exception e) {

                    }
                } else if (infoType == InfoType.DOWNLOAD_PROGRESS_ONLY) {
                    // With no active download, this mode hides the whole view and shows the
                    // connected views in its place. The next initState pass makes the view visible
                    // again.
                    setVisibility(View.GONE);
                    setAppInfoVisibility(View.VISIBLE);
                } else if (infoType == InfoType.UPDATE_INFO) {
                    // Depends on oldVersionView, which exists only after setInfoType(UPDATE_INFO).
                    // With equal names, codes are appended: local 2.0 and 18 with remote 2.0 and
                    // 20 give 2.0_18->2.0_20. Different names give 1.9->2.0. If either name is
                    // empty, only codes are used, as in 18->20.
                    String oldName = "";
                    String newName = "";
                    if (!TextUtils.isEmpty(downloadableModel.versionName)
                            && !TextUtils.isEmpty(downloadableModel.localVersionName)) {
                        if (downloadableModel.versionName.equals(downloadableModel.localVersionName)) {
                            newName = downloadableModel.versionName + "_" + downloadableModel.versionCode;
                            oldName = downloadableModel.localVersionName + "_" + downloadableModel.localVersionCode;
                        } else {
                            newName = downloadableModel.versionName;
                            oldName = downloadableModel.localVersionName;
                        }
                    } else {
                        newName = String.valueOf(downloadableModel.versionCode);
                        oldName = String.valueOf(downloadableModel.localVersionCode);
                    }
                    oldName = oldName.trim();
                    newName = newName.trim();
                    oldVersionView.setText(oldName + "->" + newName);
                } else {
                    // 默认显示分数和下载次数；
                    setPublishDateVisible(false);
                    // Default mode shows rating and download count and clears all description
                    // text.
                    flags.recommendDesc = View.GONE;
                    flags.adDesc = View.GONE;
                    setRecommendDescVisible(false);
                    setAdDescVisible(false);

                    setRattingVisible(true);
                    downTimesView.setVisibility(View.VISIBLE);
                    downTimesView.setText(downloadableModel.displayInfo.downloadTimesText);
                    // A pending patch hides the count here so the patch and full sizes can take
                    // its place.
                    if (downloadableModel.hasPatch()) {
                        flags.downTimes = View.GONE;
                    } else {
                        flags.downTimes = View.VISIBLE;
                    }

                }
                // Uses only the task carried by the info, with no lookup in the task store as in
                // the download branch.
                ApkDownloadInfo task = null;
                if (info == null) {
                    task = null;
                } else {
                    task = info.downloadInfo;
                }
                // Wise download or update tasks that are not yet installed show the zero-size text
                // in its own color, and only UPDATE_INFO also shows the full size struck through.
                // This branch forces the count VISIBLE, so it can undo a hide set earlier in this
                // pass.
                if ((WiseDownloadUtils.isWiseDownloadTask(task) || WiseDownloadUtils.isWiseUpdateTask(task))
                        && (info == null || info.state != AppConst.AppState.INSTALLED)) {
                    appSizeView.setText(R.string.update_info_zero);
                    flags.downTimes = View.VISIBLE;
                    if (infoType != InfoType.UPDATE_INFO) {
                        flags.line = View.GONE;
                        flags.appTrueSize = View.GONE;
                    } else {
                        flags.line = View.VISIBLE;
                        flags.appTrueSize = View.VISIBLE;
                        appTrueSizeView.setText(downloadableModel.displayInfo.sizeText);
                    }
                    if (getContext() != null) {
                        appSizeView.setTextColor(getContext().getResources().getColor(R.color.apk_zero_size));
                    }
                } else if (downloadableModel.hasPatch() && (info == null || info.state != AppConst.AppState.INSTALLED)) {
                    flags.appSize = View.VISIBLE;
                    flags.line = View.VISIBLE;
                    flags.appTrueSize = View.VISIBLE;
                    flags.downTimes = View.GONE;
                    appTrueSizeView.setText(downloadableModel.displayInfo.sizeText);
                    appSizeView.setText(downloadableModel.displayInfo.patchSizeText);
                    // 字体颜色
                    if (getContext() != null) {
                        appSizeView.setTextColor(getContext().getResources().getColor(R.color.comment_scroe_color));
                    }
                } else {
                    flags.line = View.GONE;
                    flags.appTrueSize = View.GONE;
                    // A null sizeText is replaced with an empty string on the model itself, so
                    // later passes also see empty text.
                    if (downloadableModel.displayInfo.sizeText == null) {
                        downloadableModel.displayInfo.sizeText = "" ;
                    }
                    appSizeView.setText(downloadableModel.displayInfo.sizeText);
                    // 字体颜色修正
                    if (getContext() != null) {
                        try {
                            appSizeView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (infoType == InfoType.NO_APPINFO) {
                    flags.downTimes = View.GONE;
                } else if (infoType == InfoType.SHOW_APPNAME) {
                    setAppInfoLayoutVisibilityFlag(flags, View.GONE);
                    flags.downTimes = View.VISIBLE;
                    downTimesView.setText(downloadableModel.appName);
                }
                if (infoType == InfoType.GOOD_RATING) {
                    setAppInfoLayoutVisibilityFlag(flags, View.GONE);
                    flags.goodRating = View.VISIBLE;
                    // This break leaves the switch early and skips only the STAR_SIZE check. The
                    // closing checks below still run.
                    break;
                } else if (infoType == InfoType.STAR_SIZE) {
                    flags.downTimes = View.GONE;
                }

                break;
        }

        // The rating is rounded to one decimal: 4.26 becomes 42.6, rounds to 43, and 43 divided by
        // 10.0F gives 4.3, shown as 4.3分. Only the text is set here; the rating flag is never
        // forced VISIBLE, so download passes keep it hidden.
        if (rattingVisible) {
            appRatingView.setText(Math.round(downloadableModel.averageRating * 10.0) / 10.0F + "分");
        } else {
            flags.rating = View.GONE;
        }

        // A true value does not force the size flag on, so sizes hidden by the switch stay hidden.
        if (!appSizeVisible) {
            flags.appSize = View.GONE;
        }

        // A visible publish date always hides the download count, whatever the switch decided.
        if (!publishDateVisible) {
            flags.publishDate = View.GONE;
        } else {
            flags.publishDate = View.VISIBLE;
            flags.downTimes = View.GONE;
        }

        if (!recommendDescVisible) {
            flags.recommendDesc = View.GONE;
        } else {
            flags.recommendDesc = View.VISIBLE;
        }

        // A visible ad text also hides the download count.
        if (adDescVisible) {
            flags.downTimes = View.GONE;
            flags.adDesc = View.VISIBLE;
        } else {
            flags.adDesc = View.GONE;
        }
        updateVisibility(flags);
    }

    /**
     * Shortens versionName to about nameLen characters while keeping its last two. For example,
     * nameLen 8 and 1.2.345.6789 keep the first 5 characters, add .. and the last two: 1.2.3..89.
     * Empty or null input gives an empty string, and names no longer than nameLen are returned
     * unchanged.
     */
    public String getVersionNameString(int nameLen, String versionName) {
        String value = "";
        if (TextUtils.isEmpty(versionName)) {
            value = "";
        } else if (versionName.length() > nameLen) {
            // When nameLen is 2 or less there is no room for the ellipsis, so the name is just cut
            // to nameLen characters.
            if (nameLen <= ellipsize.length()) {
                value = versionName.substring(0, nameLen);
            } else {
                String value1 = versionName.substring(0, nameLen - 1 - ellipsize.length());
                String value2 = ellipsize;
                String value3 = versionName.substring(versionName.length() - 2, versionName.length());
                value = value1 + value2 + value3;
            }
        } else {
            value = versionName;
        }

        return value;
    }

    /**
     * The listener receives GONE when the download strip appears or event 1032 arrives, and
     * VISIBLE when the info strip returns. Null disables it.
     */
    public void setCustomViewChangeListener(CustomViewChangeListener listener) {
        mListener = listener;
    }

    public ListItemInfoView(Context context) {
        this(context, null);
    }

    /**
     * init must run before the attribute is applied, because setInfoType dereferences the views
     * that init looks up. The integer at index 1 of the styleable is compared with InfoType
     * ordinals, and values with no match, including the default 0, produce STAR_DOWNTIMES_SIZE.
     */
    public ListItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ListItemStyleable.ListItemInfoView);

        init();

        if (ta != null) {
            int type = ta.getInt(1, 0);
            if (type == InfoType.PUBLISH_DATE.ordinal()) {
                setInfoType(InfoType.PUBLISH_DATE);
            } else if (type == InfoType.CATEGORY_SIZE.ordinal()) {
                setInfoType(InfoType.CATEGORY_SIZE);
            } else if (type == InfoType.UPDATE_INFO.ordinal()) {
                setInfoType(InfoType.UPDATE_INFO);
            } else if (type == InfoType.STAR_CATEGORY_SIZE.ordinal()) {
                setInfoType(InfoType.STAR_CATEGORY_SIZE);
            } else if (type == InfoType.DOWNLOAD_PROGRESS_ONLY.ordinal()) {
                setInfoType(InfoType.DOWNLOAD_PROGRESS_ONLY);
            } else if (type == InfoType.DOWNTIMES_SIZE.ordinal()) {
                setInfoType(InfoType.DOWNTIMES_SIZE);
            } else if (type == InfoType.NO_APPINFO.ordinal()) {
                setInfoType(InfoType.NO_APPINFO);
            } else if (type == InfoType.SHOW_APPNAME.ordinal()) {
                setInfoType(InfoType.SHOW_APPNAME);
                // SHOW_APPNAME rows recolor the count view that holds the app name. A missing
                // color resource is ignored and the default color stays.
                try {
                    downTimesView.setTextColor(getResources().getColor(R.color.common_desc_text_color));
                } catch (Resources.NotFoundException e) {
                    // ignore
                }
            } else if (type == InfoType.GOOD_RATING.ordinal()) {
                setInfoType(InfoType.GOOD_RATING);
            } else if (type == InfoType.RECOMMEND_SIZE.ordinal()) {
                setInfoType(InfoType.RECOMMEND_SIZE);
            } else if (type == InfoType.AD_SIZE.ordinal()) {
                setInfoType(InfoType.AD_SIZE);
            } else {
                setInfoType(InfoType.STAR_DOWNTIMES_SIZE);
            }
            ta.recycle();
        }
    }

    /**
     * Inflates the layout into this view, caches its children, gives them their default color and
     * text size, and sizes the install cursor from dimensions. It then subscribes to the same four
     * event ids that handleUIEvent switches on.
     */
    public void init() {
        // Read once here. Later changes to screen width are not picked up by this view.
        mScreenWidth = DensityUtils.getScreenWidth();
        View v = inflate(getContext(), R.layout.list_item_progress_layout, this);
        appPublishDateView = (TXTextView) v.findViewById(R.id.app_publishDateView);
        appRatingView = (TXTextView) v.findViewById(R.id.app_ratingview);
        downTimesView = (TXTextView) v.findViewById(R.id.download_times_txt);
        appSizeView = (TXTextView) v.findViewById(R.id.app_size_text);
        appTrueSizeView = (TXTextView) v.findViewById(R.id.app_true_size_text);
        lineView = (TextView) v.findViewById(R.id.app_size_redline);

        downProgressView = (FPSProgressBar) v.findViewById(R.id.down_progress);
        downloadSpeedView = (TXTextView) v.findViewById(R.id.speed);
        percentView = (DownloadNumView) v.findViewById(R.id.percent);
        oldNewVersionStub = (ViewStub) v.findViewById(R.id.old_new_version_stub);
        goodRatingView = (TXTextView) v.findViewById(R.id.good_rating_txt);
        recommendDescView = (TXTextView) v.findViewById(R.id.app_recommend_desc);
        adDescView = (TextView) v.findViewById(R.id.app_ad_desc);

        appPublishDateView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
        appPublishDateView.setTextSize(12f);

        appRatingView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
        appRatingView.setTextSize(12f);

        downTimesView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
        downTimesView.setTextSize(12f);

        appSizeView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
        appSizeView.setTextSize(12f);

        appTrueSizeView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
        appTrueSizeView.setTextSize(12f);

        downloadSpeedView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
        downloadSpeedView.setTextSize(12f);

        goodRatingView.setTextColor(getContext().getResources().getColor(R.color.floating_winddow_result_text_color_highlight));
        goodRatingView.setTextSize(12f);

        recommendDescView.setTextColor(getContext().getResources().getColor(R.color.common_listiteminfo));
        recommendDescView.setTextSize(12f);

        adDescView.setTextColor(getContext().getResources().getColor(R.color.common_desc_text_color));
        adDescView.setTextSize(12f);
        mInstallViewCorsur = (MovingProgressBar) v.findViewById(R.id.mybtn_listitem_install_cursor);
        mInstallViewCorsur.setCurcorWidth(getResources().getDimensionPixelSize(R.dimen.app_detail_pic_gap));
        mInstallViewCorsur.setAreaWidth(getResources().getDimensionPixelSize(R.dimen.install_progress_bar_width));


        AstApp.getInstance().getEventController().addUIEventListener(1032, this);
        AstApp.getInstance().getEventController().addUIEventListener(1033, this);
        AstApp.getInstance().getEventController().addUIEventListener(1034, this);
        AstApp.getInstance().getEventController().addUIEventListener(1009, this);
    }

    @Override
    public void onAppStateChange(String pkgName, AppConst.AppState appState) {
        // The argument is compared with the model's download ticket. The state info is built on
        // the calling thread with the reported state, and the view work is posted to the main
        // handler as an AppStateUpdateTask that receives this view, the ticket and the info.
        if (pkgName != null && downloadableModel != null && pkgName.equals(downloadableModel.getDownloadTicket())) {
            final DownloadStateInfo info = DownloadModelUtils.createDownloadInfoWithState(downloadableModel, appState);
            HandlerUtils.getMainHandler().post(new AppStateUpdateTask(this, pkgName, info));
        }
    }

    @Override
    public void handleUIEvent(Message msg) {

        String pkg = "";

        if (msg.obj instanceof InstallUninstallTaskBean) {
            pkg = ((InstallUninstallTaskBean) msg.obj).downloadTicket;
        } else if (msg.obj instanceof ApkDownloadInfo) {
            pkg = ((ApkDownloadInfo) msg.obj).ticket;
        } else {
            return;
        }

        if (!TextUtils.isEmpty(pkg) && downloadableModel != null && pkg.equals(downloadableModel.getDownloadTicket())) {
            DownloadStateInfo info = DownloadModelUtils.createDownloadInfo(downloadableModel);
            if (info == null) {
                return;
            }

            switch (msg.what) {
                case 1009:
                    initState(info);
                    break;
                case 1032:
                    // For event 1032, the listener is told GONE before the row is recomputed.
                    if (mListener != null) {
                        mListener.onVisibilityChange(View.GONE);
                    }
                    initState(info);
                    break;
                case 1033:
                case 1034:
                    initState(info);
                    break;
            }
        }
    }

    /**
     * Paired with stopInstallAnimator. initState calls one of the two on each of its state
     * branches.
     */
    public void showInstallAnimator() {
        mInstallViewCorsur.setVisibility(View.VISIBLE);
        mInstallViewCorsur.startAnimation();
    }

    public void stopInstallAnimator() {
        mInstallViewCorsur.stopAnimation();
        mInstallViewCorsur.setVisibility(View.GONE);
    }

    /**
     * Sets visibility directly rather than through the flags, and is used by setInfoType. The next
     * initState pass overwrites these views through updateVisibility.
     */
    public void setAppInfoLayoutVisibility(int visibility) {
        appRatingView.setVisibility(visibility);
        downTimesView.setVisibility(visibility);
        appSizeView.setVisibility(visibility);
        appTrueSizeView.setVisibility(visibility);
        lineView.setVisibility(visibility);
        if (versionLayout != null) {
            versionLayout.setVisibility(visibility);
        }
    }

    /**
     * Direct counterpart of setDownloadLayoutVisibilityFlag, without the SHOW_APPNAME exception.
     */
    public void setDownloadLayoutVisibility(int visibility) {
        downProgressView.setVisibility(visibility);
        downloadSpeedView.setVisibility(visibility);
        percentView.setVisibility(visibility);
    }

    public void setConnectedViews(ArrayList<View> views) {
        mConnectedViews = views;
    }

    public void setConnectedViewsForInvisible(ArrayList<View> views) {
        mConnectedViewsForInvisible = views;
    }

    /**
     * Any value other than VISIBLE turns into INVISIBLE for the second list, so GONE never
     * collapses those views.
     */
    public void setAppInfoVisibility(int visibility) {
        if (infoType == InfoType.DOWNLOAD_PROGRESS_ONLY) {
            for (View v : mConnectedViews) {
                v.setVisibility(visibility);
            }
        }

        if (visibility == View.VISIBLE) {
            for (int i = 0; i < mConnectedViewsForInvisible.size(); i++) {
                mConnectedViewsForInvisible.get(i).setVisibility(visibility);
            }
        } else {
            for (int i = 0; i < mConnectedViewsForInvisible.size(); i++) {
                mConnectedViewsForInvisible.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * All info fields take the given value, but the three description flags are always set GONE.
     * recommendDesc and adDesc come back later from their booleans, while goodRating comes back
     * only in the GOOD_RATING branch.
     */
    public void setAppInfoLayoutVisibilityFlag(VisibilityFlags flags, int visibility) {
        flags.rating = visibility;
        flags.downTimes = visibility;
        flags.appSize = visibility;
        flags.appTrueSize = visibility;
        flags.version = visibility;
        flags.line = visibility;
        flags.publishDate = visibility;
        flags.goodRating = View.GONE;
        flags.recommendDesc = View.GONE;
        flags.adDesc = View.GONE;
    }


    /**
     * SHOW_APPNAME keeps the speed view GONE even when the strip is shown, matching
     * setDownloadSpeedText's use of percentView.
     */
    public void setDownloadLayoutVisibilityFlag(VisibilityFlags flags, int visibility) {
        flags.downloadSpeed = visibility;
        flags.percent = visibility;
        flags.downProgress = visibility;
        if (infoType == InfoType.SHOW_APPNAME) {
            flags.downloadSpeed = View.GONE;
        }
    }


    /**
     * modifyTextView runs right after the line and true-size visibilities are set, because it
     * checks that both are VISIBLE. A null flags object does nothing.
     */
    public void updateVisibility(VisibilityFlags flags) {
        if (flags != null) {
            appRatingView.setVisibility(flags.rating);
            downTimesView.setVisibility(flags.downTimes);
            appSizeView.setVisibility(flags.appSize);
            appTrueSizeView.setVisibility(flags.appTrueSize);
            lineView.setVisibility(flags.line);
            modifyTextView();
            if (versionLayout != null) {
                versionLayout.setVisibility(flags.version);
            }

            if (downProgressView != null) {
                downProgressView.setVisibility(flags.downProgress);
            }

            if (downloadSpeedView != null) {
                downloadSpeedView.setVisibility(flags.downloadSpeed);
            }
            if (percentView != null) {
                percentView.setVisibility(flags.percent);
            }
            if (appPublishDateView != null) {
                appPublishDateView.setVisibility(flags.publishDate);
            }
            if (goodRatingView != null) {
                goodRatingView.setVisibility(flags.goodRating);
            }
            if (recommendDescView != null) {
                recommendDescView.setVisibility(flags.recommendDesc);
            }
            if (adDescView != null) {
                adDescView.setVisibility(flags.adDesc);
            }

        }
    }

    /**
     * Has an effect only in UPDATE_INFO mode after the stub has been inflated; otherwise the call
     * is ignored.
     */
    public void setVersionViewVisibility(int visibility) {
        if (versionLayout != null && infoType == InfoType.UPDATE_INFO) {
            versionLayout.setVisibility(visibility);
        }
    }

    public void modifyTextView() {
        if (lineView != null && lineView.getVisibility() == View.VISIBLE && appTrueSizeView.getVisibility() == View.VISIBLE) {
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            appTrueSizeView.measure(w, h);
            ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
            layoutParams.width = appTrueSizeView.getMeasuredWidth() + 8;
            lineView.setLayoutParams(layoutParams);
        }
    }

    /**
     * What the row shows besides download progress. The ordinal is the infoType attribute value.
     */
    public enum InfoType {
        /**
         * The constructor matches ordinals 1 through 11 to types. Moving or inserting a constant
         * before AD_SIZE changes which type a layout's attribute selects, and values of 12 and
         * above all fall back to STAR_DOWNTIMES_SIZE.
         */
        STAR_DOWNTIMES_SIZE, PUBLISH_DATE, CATEGORY_SIZE, UPDATE_INFO, STAR_CATEGORY_SIZE, DOWNLOAD_PROGRESS_ONLY,
        DOWNTIMES_SIZE, NO_APPINFO, SHOW_APPNAME, GOOD_RATING, RECOMMEND_SIZE, AD_SIZE, CATEGORY_NO_SIZE, ONEMORE_DESC,
        SIZE, STAR_SIZE
    }
}
