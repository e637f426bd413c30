/*
 * Shows an app's download or install state on a button and runs the matching action when it is
 * tapped. setDownloadModel or setDownloadInfo resolves a DownloadStateInfo, paints the button
 * through initButtonState, and registers this view with DownloadManager under the task ticket.
 * Later, onAppStateChange posts repaints to the main thread through the shared
 * mUpdateStateBtnRunnable. getButtonRes maps each AppState to text, background and colour
 * resources, and updateStateBtn caches the result in currentResourceHolder to skip redundant
 * redraws. onIconAndBtnClick builds or refreshes the ApkDownloadInfo, and changeState picks the
 * download, pause, resume, install or open step; setDownloadButtonClick needs a model set first.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.component.iconfont.IconFontDrawable;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.applink.AppLinkCallback;
import com.tencent.huanji.download.applink.AppLinkInfo;
import com.tencent.huanji.download.manager.AppStateListener;
import com.tencent.huanji.download.manager.DownloadManager;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.DownloadItem;
import com.tencent.huanji.download.model.DownloadStateInfo;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.st.model.STCommonInfo;
import com.tencent.huanji.st.model.StatInfo;
import com.tencent.huanji.st.page.STStateUtil;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

/**
 * Implements AppStateListener to get per-ticket state changes from DownloadManager, and
 * UIEventListener to get events 1009 and 1012, which are registered in setDownloadModel(model,
 * type).
 */
public class DownloadButton extends RelativeLayout implements AppStateListener, UIEventListener {
    public static final String TAG = "DownloadButton";
    /**
     * Inner TextView from the inflated layout; it is made non-clickable in initView so taps reach
     * this container's click listener.
     */
    public TextView downloadButton;
    /**
     * Set by setDownloadInfo, and replaced from DownloadProxy by updateNoWiFIState for PAUSED or
     * FAIL; getDownloadTicket uses its ticket only when mDownloadObject is null.
     */
    public ApkDownloadInfo mDownloadInfo;
    public Context mContext;
    /**
     * Updated only when the resolved button text differs from the cached one, so a state change
     * that keeps the same text leaves it unchanged.
     */
    public AppState mLastState;
    /**
     * Last ButtonRes applied in full; null forces the next updateStateBtn to repaint text and
     * background.
     */
    public ButtonRes currentResourceHolder;
    /**
     * This flag and bIsFromDownloadPage are only read by setDownloadInfo, which passes both to
     * resolveDownloadState, so they must be set before that call.
     */
    public boolean bIgnoreFileNotExist;
    public boolean bIsFromDownloadPage;
    public STCommonInfo mStInfo;
    /**
     * Current model and preferred ticket source; setDownloadButtonClick casts it to
     * SimpleAppModel.
     */
    public DownloadItem mDownloadObject;
    /**
     * When true, updateNoWiFIState moves the wifi icon by fixed margins and draws it from the icon
     * font.
     */
    public boolean isGuanjiaStyle = false;
    /**
     * When true and a local package exists for the model, getButtonRes shows play_now whatever the
     * state.
     */
    public boolean isGameRegisterStyle = false;
    private boolean mIsTransparent = false;

    /**
     * Clears the backgrounds of the text, the wifi icon and this container; a later updateStateBtn
     * whose bgRes differs from the cached one sets a drawable on downloadButton again.
     */
    public void setDownloadBtnTransparent() {
        downloadButton.setBackgroundColor(Color.parseColor("#00000000"));
        wifiIcon.setBackgroundColor(Color.parseColor("#00000000"));
        this.setBackgroundColor(Color.parseColor("#00000000"));
        this.mIsTransparent = true;
    }

    /**
     * Kept so event-driven refreshes in handleUIEvent repaint with the same type; SPECIAL enables
     * the icon-font wifi icon.
     */
    public ButtonType mBtnType = ButtonType.DEFAULT;
    public TXImageView wifiIcon;
    /**
     * Ensures the wifi icon is styled only once per view, even if styling threw.
     */
    private boolean mWifiIconSet = false;
    /**
     * Combined with OR in updateNoWiFIState, so once a wifi icon visibility change makes it true
     * it stays true through later calls here.
     */
    public boolean needMeasure = false;

    public DownloadButton(Context context) {
        // Delegates with no attributes, so only the inflated layout and initView configure the
        // view.
        this(context, (AttributeSet) null);
    }

    public DownloadButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // mContext must be assigned before initView, because inflateViewSelf and the min-width
        // lookup read it.
        this.mContext = context;
        initView();
    }

    public void initView() {
        // Inflates with attachToRoot true so the child views become children of this layout and
        // findViewById below can find them.
        inflateViewSelf();
        this.setGravity(Gravity.CENTER);
        this.setClickable(true);
        downloadButton = (TextView) findViewById(R.id.download_btn);
        this.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.download_button_minwidth_2));

        // Stops the inner text from taking touches or focus, so the listener set on this container
        // by setDownloadButtonClick gets every tap.
        downloadButton.setClickable(false);
        downloadButton.setFocusable(false);
        downloadButton.setFocusableInTouchMode(false);

        wifiIcon = (TXImageView) findViewById(R.id.wifi_booking_icon);
        // Gives the view default wrap-content params, so it sizes itself when no params are
        // supplied by a parent.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }

    public void inflateViewSelf() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.download_button, this, true);
    }

    public TextView getDownloadButton() {
        return downloadButton;
    }

    public void setDownloadModel(final DownloadItem model) {
        this.setDownloadModel(model, ButtonType.DEFAULT);
    }

    /**
     * Expects a SimpleAppModel, since only that type yields a DownloadStateInfo here. It paints
     * the current state, subscribes to ticket updates and to the two UI events, and a null model
     * leaves everything unchanged.
     */
    public void setDownloadModel(final DownloadItem model, ButtonType type) {
        if (model == null) {
            return;
        }
        mDownloadObject = model;
        this.mBtnType = type;

        DownloadStateInfo stateInfo = getAppStateRelateStruct(model);
        initButtonState(stateInfo.state);
        DownloadManager.getInstance().registerListener(stateInfo.ticket, this);
        AstApp.getInstance().getEventController().addUIEventListener(1009, this);
        AstApp.getInstance().getEventController().addUIEventListener(1012, this);
    }

    /**
     * Returns null for null or non-SimpleAppModel input; otherwise DownloadModelUtils builds the
     * ticket and state from the model.
     */
    public DownloadStateInfo getAppStateRelateStruct(final DownloadItem model) {
        if (model == null || !(model instanceof SimpleAppModel)) {
            return null;
        }

        DownloadStateInfo stateInfo = DownloadModelUtils.createDownloadInfo((SimpleAppModel) model);

        return stateInfo;
    }
    CardClickListener mDownloadButtonClick;
    public void setDownloadButtonClicked(CardClickListener downloadButtonClick) {
        this.mDownloadButtonClick = downloadButtonClick;
    }

    /**
     * Unlike the typed overload, this keeps mBtnType, skips UI-event registration and registers
     * the ticket listener on a worker thread via DownloadButtonRegisterTask. A null stateInfo is
     * derived from the model, and if that also fails nothing is painted.
     */
    public void setDownloadModel(final DownloadItem model, DownloadStateInfo stateInfo) {
        if (model == null) {
            return;
        }

        if (stateInfo == null) {
            stateInfo = getAppStateRelateStruct(model);
        }

        mDownloadObject = model;
        if (stateInfo != null) {
            String ticket = stateInfo.ticket;
            initButtonState(stateInfo.state);
            Runnable r = new DownloadButtonRegisterTask(this, ticket);
            TemporaryThreadManager.get().start(r);
        }
    }

    /**
     * These default overloads pass this view as the only AppStateListener, so the created task
     * reports back to the button.
     */
    public void setDefaultClickListener(STCommonInfo stInfo) {
        this.setDownloadButtonClick(stInfo, null, null, this);
    }

    public void setDefaultClickListener(final STCommonInfo stInfo, final DownloadActionListener listener) {
        this.setDownloadButtonClick(stInfo, listener, null, this);
    }

    public void setDefaultClickListener(final STCommonInfo stInfo, final DownloadActionListener listener, DownloadStateInfo stateInfo) {
        this.setDownloadButtonClick(stInfo, listener, stateInfo, this);
    }

    public void setDefaultClickListener(final STCommonInfo stInfo, final DownloadActionListener listener, DownloadStateInfo stateInfo,
        final AppStateListener... stateListeners) {
        this.setDownloadButtonClick(stInfo, listener, stateInfo, stateListeners);
    }

    public void setDownloadButtonClick(final STCommonInfo st, final DownloadActionListener listener, DownloadStateInfo stateInfo,
        final AppStateListener... stateListeners) {
        // Defaults to registering this view for ticket updates.
        setDownloadButtonClick(st, listener, stateInfo, true, stateListeners);
    }

    public void setDownloadButtonClick(final STCommonInfo st, final DownloadActionListener listener, DownloadStateInfo stateInfo,
        boolean isRegisterListener, final AppStateListener... stateListeners) {
        // Does nothing until a model is set, so setDownloadModel must come first.
        if (mDownloadObject == null) {
            return;
        }

        final SimpleAppModel appModel = (SimpleAppModel) mDownloadObject;

        if (isRegisterListener) {
            // Prefers the ticket from the supplied stateInfo, falling back to the model's own
            // ticket.
            String ticket = (null == stateInfo) ? mDownloadObject.getTicket() : stateInfo.ticket;

            DownloadManager.getInstance().registerListener(ticket, this);
        }

        mStInfo = st;

        setOnClickListener(new DownloadButtonClickListener(this, appModel, listener, stateListeners));
    }

    @Override
    public void onAppStateChange(String ticket, AppState state) {
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        String mTicket = getDownloadTicket();
        if (mTicket != null && mTicket.equals(ticket) == true) {
            if (state == AppState.ILLEGAL) {
                DownloadStateInfo stateInfo = DownloadModelUtils.createDownloadInfoFromTask(DownloadProxy.getInstance().findTask(ticket));
                if (stateInfo == null) {
                    stateInfo = getAppStateRelateStruct(mDownloadObject);
                }
                if (stateInfo != null) {
                    state = stateInfo.state;
                }
            }
            // The runnable is one shared instance, so if several changes arrive before it runs,
            // each posted run applies the state and ticket stored last.
            mUpdateStateBtnRunnable.state = state;
            mUpdateStateBtnRunnable.ticket = ticket;
            // Posts to the main handler so the view is touched on the UI thread whichever thread
            // reports the change.
            HandlerUtils.getMainHandler().post(mUpdateStateBtnRunnable);
        }
    }

    public final UpdateStateBtnRunnable mUpdateStateBtnRunnable = new UpdateStateBtnRunnable(this);

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1009:
                if (msg.obj instanceof ApkDownloadInfo) {
                    ApkDownloadInfo info = (ApkDownloadInfo) msg.obj;
                    if (mDownloadObject != null && info.ticket != null && mDownloadObject.getTicket().equals(info.ticket)) {
                        setDownloadModel(mDownloadObject, mBtnType);
                    }
                }
                break;
            case 1012:
                if ((msg.obj instanceof String) && mDownloadObject instanceof SimpleAppModel) {
                    String packageName = (String) msg.obj;
                    SimpleAppModel appModel = (SimpleAppModel) mDownloadObject;
                    if (mDownloadObject != null && packageName != null && appModel.packageName != null && appModel.packageName.equals(packageName)) {
                        setDownloadModel(mDownloadObject, mBtnType);
                    }
                }
                break;
        }
    }

    /**
     * 根据状态初始化当前下载按钮的状态
     */
    public void initButtonState(AppState state) {
        // Order matters: updateNoWiFIState runs second, so for PAUSED or FAIL its wait-wifi or
        // continuing text replaces the text set here.
        updateStateBtn(state);
        updateNoWiFIState(state);

    }
    /**
     * Repaints text and background only when the resolved text differs from the cached holder's
     * text. For example, going from PAUSED (continuing, install background) to DOWNLOADING
     * (downloading_display_pause, common background) sets both. A new state with the same text
     * only gets its colour applied.
     */
    public void updateStateBtn(AppState state) {
        boolean isUpdate = false;
        final ButtonRes resHolder = getButtonRes(state);
        String textStr = resHolder.getText(mContext);

        LogUtil.debug(TAG, "updateStateBtn.. textStr=" + textStr);
        if (!TextUtils.isEmpty(textStr)) {
            // Empty text never counts as a change, so an unresolved string leaves the previous
            // look in place.
            if (currentResourceHolder == null || !textStr.equals(currentResourceHolder.getText(mContext))) {
                isUpdate = true;
                this.mLastState = state;
            }
        }

        // 文字变化时更新下载按钮的文字、背景
        if (isUpdate) {
            // 添加默认值，清除padding
            if (downloadButton != null) {
                downloadButton.setPadding(0, 0, 0, 0);
            }

            updateText(textStr);

            // The background is swapped only when the drawable id differs; any error from
            // setBackgroundResource is swallowed.
            if (currentResourceHolder == null || resHolder.bgRes != currentResourceHolder.bgRes) {
                try {
                    if (downloadButton != null) {
                        downloadButton.setBackgroundResource(resHolder.bgRes);
                    }
                } catch (Throwable e) {
                }
            }
        }

        // 每次都强制设置文字颜色
        if (downloadButton != null && mContext != null) {
            // Needed because the holder is not replaced when only the colour changes, so the
            // colour must be applied outside the isUpdate branch.
            downloadButton.setTextColor(mContext.getResources().getColor(resHolder.colorRes));
        }

        if (isUpdate) {
            // Cached only on a text change, so currentResourceHolder can keep an older colour than
            // the one on screen.
            currentResourceHolder = resHolder;
        }
    }

    /**
     * For PAUSED or FAIL, a no-wifi booking task shows the wifi icon and wait_wifi_btn text, while
     * any other task hides the icon and shows appbutton_continuing. Every other state just hides
     * the icon.
     */
    public void updateNoWiFIState(AppState state) {
        if (downloadButton != null) {
            downloadButton.setPadding(0, 0, 0, 0);
        }
        //当下载任务为不到wifi提示的任务，且当前状态为“暂停”或者“失败”时，显示“等待wifi”图标
        if ((state == AppState.PAUSED) || (state == AppState.FAIL)) {
            if (mDownloadObject != null) {
                // Refetches the task by the model's ticket, replacing any info given to
                // setDownloadInfo. With no model, the existing mDownloadInfo is checked instead.
                mDownloadInfo = DownloadProxy.getInstance().getTaskByTicket(mDownloadObject.getTicket());
            }
            if ((mDownloadInfo != null) && mDownloadInfo.isNoWifiBooking()) {
                needMeasure = needMeasure || wifiIcon.getVisibility() != VISIBLE;
                wifiIcon.setVisibility(VISIBLE);
                if (!mWifiIconSet) {
                    mWifiIconSet = true;
                    try {
                        // Only SPECIAL buttons or the isGuanjiaStyle style get the icon-font
                        // image; other types leave wifiIcon's image untouched.
                        if (mBtnType == ButtonType.SPECIAL || isGuanjiaStyle) {
                            if (isGuanjiaStyle) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (wifiIcon.getLayoutParams());
                                // Offsets the icon 12dp from the top and 16dp from the left,
                                // converted with DensityUtils for the screen density.
                                layoutParams.topMargin = DensityUtils.dpToPx(mContext, 12.0F);
                                layoutParams.leftMargin = DensityUtils.dpToPx(mContext, 16.0F);
                                wifiIcon.setLayoutParams(layoutParams);
                            }

                            // Renders the icon_wifi_1 glyph in white at 12dp as a local drawable.
                            IconFontDrawable iconFontDrawable = IconFontDrawable.create(
                                mContext.getResources().getString(R.string.icon_wifi_1),
                                mContext.getResources().getColor(R.color.white),
                                DensityUtils.dpToPx(mContext, 12.0F));
                            wifiIcon.updateImageView(null, iconFontDrawable, TXImageView.TXImageViewType.LOCAL_IMAGE);
                        }
                    } catch (OutOfMemoryError error) {
                        error.getStackTrace();
                    }
                }
                if (downloadButton != null) {
                    downloadButton.setText(mContext.getResources().getString(R.string.wait_wifi_btn));
                    downloadButton.setPadding(0, 0, 0, 0);
                }
            } else {
                needMeasure = needMeasure || wifiIcon.getVisibility() != GONE;
                wifiIcon.setVisibility(GONE);
                if (downloadButton != null) {
                    downloadButton.setText(mContext.getResources().getString(R.string.appbutton_continuing));
                }
            }
        } else {
            needMeasure = needMeasure || wifiIcon.getVisibility() != GONE;
            wifiIcon.setVisibility(GONE);
        }

    }

    public String getDownloadTicket() {
        // Returns the model's ticket if there is a model, else the download info's ticket, else
        // null.
        return mDownloadObject != null ? mDownloadObject.getTicket() : (mDownloadInfo != null ? mDownloadInfo.ticket : null);
    }

    /**
     * Builds a new ButtonRes on every call, starting from download colours and the
     * appbutton_unknown text; each case then overrides only what it needs. ILLEGAL therefore shows
     * unknown text with download colours.
     */
    public ButtonRes getButtonRes(AppState state) {
        LogUtil.debug(TAG, "getButtonRes:" + state.name());
        ButtonRes stateRes = new ButtonRes();

        stateRes.bgRes = getDownloadBgRes();
        stateRes.colorRes = getDownloadColorRes();
        stateRes.textRes = R.string.appbutton_unknown;

        // 游戏预约样式：本地已有安装包时直接显示 play_now
        if (isGameRegisterStyle && mDownloadObject instanceof SimpleAppModel
            && ApkManager.getInstance().hasLocalPack(((SimpleAppModel) mDownloadObject).packageName)) {
            stateRes.textRes = R.string.play_now;
            stateRes.bgRes = getInstallBgRes();
            stateRes.colorRes = getInstallColorRes();

            return stateRes;
        }

        switch (state) {
            case DOWNLOAD:
                // A model other than SimpleAppModel keeps the unknown text; app-link styling
                // applies only when the model has an app link.
                if ((mDownloadObject != null) && mDownloadObject instanceof SimpleAppModel) {
                    SimpleAppModel mAppModel = (SimpleAppModel) mDownloadObject;
                    stateRes.textRes = R.string.download;
                    stateRes.colorRes = getDownloadColorRes();
                    stateRes.bgRes = getDownloadBgRes();
                    updateResourceHolder(stateRes, state, !mAppModel.hasNoAppLink());
                }
                break;

            case UPDATE: //升级
                stateRes.textRes = R.string.update;
                stateRes.colorRes = getUpdateColorRes();
                stateRes.bgRes = getUpdateBgRes();
                // UPDATE always consults the model's app link, which may replace the text and
                // colours.
                updateResourceHolder(stateRes, state, true);
                break;

            case DOWNLOADING: //下载中
                // Only the text changes, so the downloading state keeps the default download
                // colours.
                stateRes.textRes = R.string.downloading_display_pause;
                if (mDownloadInfo == null) {
                    LogUtil.debug(TAG, "getButtonRes: mDownloadInfo=null");
                } else {
                    LogUtil.debug(TAG, "getButtonRes: mDownloadInfo.getProgress()=" + SimpleDownloadInfo.getProgress(mDownloadInfo));
                }
                break;

            case QUEUING:
                stateRes.textRes = R.string.queuing;
                break;

            case PAUSED:
            case FAIL:
                // Shared by PAUSED and FAIL; updateNoWiFIState later replaces this text with
                // wait-wifi or continuing.
                stateRes.textRes = R.string.continuing;
                stateRes.colorRes = getInstallColorRes();
                stateRes.bgRes = getInstallBgRes();

                break;

            case DOWNLOADED: // 安装包已下载完成
                if (mDownloadObject != null && mDownloadObject instanceof SimpleAppModel) {
                    SimpleAppModel appModel = (SimpleAppModel) mDownloadObject;
                    String pkgName = appModel.packageName;
                } else if (mDownloadInfo != null) {
                    String pkgName = mDownloadInfo.packageName;
                }
                // A finished package offers install with the install colours.
                stateRes.textRes = R.string.install;
                stateRes.colorRes = getInstallColorRes();
                stateRes.bgRes = getInstallBgRes();
                break;
            case INSTALLED: // 已安装
                if (mDownloadObject != null && mDownloadObject instanceof SimpleAppModel) {
                    SimpleAppModel appModel = (SimpleAppModel) mDownloadObject;
                    String pkgName = appModel.packageName;
                } else if (mDownloadInfo != null) {
                    String pkgName = mDownloadInfo.packageName;
                }

                stateRes.textRes = R.string.open;
                stateRes.bgRes = getOpenBgRes();
                stateRes.colorRes = getOpenColorRes();

                // Lets an app link replace the open text and colours.
                updateResourceHolder(stateRes, state, true);

                break;

            case SDKUNSUPPORT:
                stateRes.textRes = R.string.not_support;
                break;

            case ILLEGAL:
                break;
            case INSTALLING:// 正在安装中
                stateRes.textRes = R.string.installing;
                // Installing shows the disabled background and colour.
                stateRes.bgRes = getDisableBgRes();
                stateRes.colorRes = getDisableColorRes();
                break;

            case UNINSTALLING:
                stateRes.textRes = R.string.uninstalling;
                break;

            default:
                stateRes.textRes = R.string.appbutton_unknown; // 未知错误，不需要加日志
                break;
        }

        return stateRes;
    }

    protected void updateText(String textStr) {
        LogUtil.debug(TAG, "updateText. : " + textStr);
        // Null text is ignored, and identical text is not reset on the TextView.
        if (textStr != null) {
            if (downloadButton != null && !textStr.equals(downloadButton.getText())) {
                downloadButton.setText(textStr);
            }
        }
    }

    public void setText(String text) {
        // Empty or null text is ignored, whereas the int overload below sets whatever resource id
        // it is given.
        if (!TextUtils.isEmpty(text)) {
            downloadButton.setText(text);
        }
    }

    public void setText(int textID) {
        downloadButton.setText(textID);
    }

    public void setIgnoreFileNotExist(boolean isIgnore) {
        bIgnoreFileNotExist = isIgnore;
    }

    public void setFromDownloadPage(boolean isFrom) {
        bIsFromDownloadPage = isFrom;
    }

    public void setDownloadInfo(final ApkDownloadInfo downloadInfo) {
        // Needs a non-null downloadInfo. The state comes from resolveDownloadState using the two
        // flags, and mDownloadObject is not set, so getDownloadTicket falls back to this info's
        // ticket.
        mDownloadInfo = downloadInfo;
        DownloadStateInfo stateInfo = new DownloadStateInfo();
        stateInfo.ticket = downloadInfo.ticket;
        stateInfo.downloadInfo = downloadInfo;
        stateInfo.state = DownloadModelUtils.resolveDownloadState(mDownloadInfo, bIgnoreFileNotExist, bIsFromDownloadPage);

        initButtonState(stateInfo.state);
        DownloadManager.getInstance().registerListener(stateInfo.ticket, this);
    }

    public void onIconAndBtnClick(final SimpleAppModel model, final STCommonInfo stInfo, final DownloadActionListener listener,
        final AppStateListener... stateListeners) {
        if (model == null) {
            return;
        }

        AppState state = DownloadModelUtils.getAppState(model);

        ApkDownloadInfo di = DownloadProxy.getInstance().getTaskByModel(model);

        StatInfo statInfo = STStateUtil.getStatInfo(stInfo);
        // 非无Wi-Fi预约的任务，已过期则删除后重新创建
        if ((di != null) && !di.isNoWifiBooking()) {
            if (di.needsUpdate(model)) {
                DownloadProxy.getInstance().deleteTask(di.ticket);
                di = null;
            }
        }
        if (di == null) {
            di = ApkDownloadInfo.fromAppModelWithCallbacks(model, statInfo, stateListeners);
            // A priority level of -1 means none; any other level is copied into the new task's
            // isUpdate.
            if (listener != null && listener.getPriorityLevel() != -1) {
                di.isUpdate = listener.getPriorityLevel();
            }
        } else {
            // An existing task keeps its settings and only gets the current statistics.
            di.fillStatInfo(statInfo);
        }
        // Copied on every click so changeState can build the app-link dialog from the latest
        // model.
        di.appLinkInfo = model.appLinkInfo;
        if (null != listener) {
            listener.onButtonAttached(this);
        }
        changeState(model, state, di, listener);
        if (null != listener) {
            listener.onStateChanged(this, state);
        }
    }

    /**
     * Dispatches the click by the state given; action code 2 is reported for download or update
     * and 1 for open.
     */
    public void changeState(final SimpleAppModel model, AppState state, final ApkDownloadInfo dInfo, final DownloadActionListener listener) {
        switch (state) {
            case DOWNLOAD:
            case UPDATE:
                AppLinkCallback callback = new DownloadStartCallback(this, listener, dInfo, model);
                AppConst.TwoBtnDialogInfo dialogInfo = null;
                // createDialog receives mDownloadObject cast to SimpleAppModel, not the model
                // parameter. When it returns no dialog, the download starts at once through
                // callback.proceed(); otherwise the dialog gets the callback.
                if (null != dInfo.appLinkInfo) {
                    dialogInfo = dInfo.appLinkInfo.createDialog((SimpleAppModel) mDownloadObject, dInfo, callback);
                }
                if (dialogInfo == null) {
                    callback.proceed();
                } else {
                    DialogUtils.showTwoBtnDialog(dialogInfo);
                }
                reportDownloadButtonState(dInfo, 2);
                break;

            case DOWNLOADING:
            case QUEUING:
                // For a no-wifi booking task, this switches it to NORMAL and resumes it, then
                // pauses it below. The result is an ordinary paused task.
                dInfo.appLinkInfo = null;
                // 无Wi-Fi预约
                if (dInfo.isNoWifiBooking()) {
                    dInfo.uiType = SimpleDownloadInfo.UIType.NORMAL;
                    DownloadProxy.getInstance().resumeTask(dInfo);
                }

                DownloadScheduler.getInstance().pauseDownload(dInfo.ticket);
                break;

            case PAUSED:
            case FAIL:
                // onActionDone fires before any network check, even when the resume is then
                // abandoned.
                if (listener != null) {
                    listener.onActionDone(model, this);
                }
                // 无Wi-Fi预约
                if (dInfo.isNoWifiBooking()) {
                    // Booking tasks: with no network, a toast is shown and the break leaves the
                    // switch without continuing. On a non-wifi network the task continues with its
                    // booking UI type. On wifi it becomes NORMAL and is resumed first.
                    if (NetworkUtils.getApn() != APN.WIFI) {
                        if (NetworkUtils.getApn() == APN.NO_NETWORK) {
                            try {
                                Toast.makeText(mContext, mContext.getString(R.string.no_network_tips_waiting_wifi), Toast.LENGTH_SHORT).show();
                                break;
                            } catch (Throwable e) {
                                e.getStackTrace();
                                break;
                            }

                        }
                    } else {
                        if (NetworkUtils.getApn() == APN.WIFI) {
                            dInfo.uiType = SimpleDownloadInfo.UIType.NORMAL;
                            DownloadProxy.getInstance().resumeTask(dInfo);
                        }
                    }
                }
                DownloadScheduler.getInstance().continueDownload(dInfo);
                break;

            case DOWNLOADED: // 安装包已下载完成，可安装
                DownloadScheduler.getInstance().installApk(dInfo);
            break;

            case INSTALLED: // 已安装
                // Goes through processOpenAction so subclasses can change how the app is opened.
                processOpenAction(dInfo);
                reportDownloadButtonState(dInfo, 1);
                break;

            case SDKUNSUPPORT:
                Toast.makeText(mContext, R.string.unsupported, Toast.LENGTH_SHORT).show();
                break;
            case ILLEGAL:
                // delete it
                DownloadScheduler.getInstance().deleteApp(dInfo);
                if (listener != null) {
                    listener.onActionDone(model, this);
                }
                break;
            case INSTALLING:// 正在安装中
                Toast.makeText(mContext, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                break;

            case UNINSTALLING:
                Toast.makeText(mContext, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                break;

            default: // 未知错误，不需要加日志
                break;
        }
    }

    /**
     * Clearing the holder forces a full repaint. The one-argument setDownloadModel also resets
     * mBtnType to DEFAULT and does nothing if no model is set.
     */
    public void setNormalStyle() {
        isGuanjiaStyle = false;
        currentResourceHolder = null;
        setDownloadModel(mDownloadObject);
    }

    /**
     * use appLink text instead.
     */
    protected void updateResourceHolder(final ButtonRes holder, AppState state, boolean useAppLink) {
        // The app link's style pair overrides background and colour only when it is non-null,
        // while its state text is handed to holder.setText in either case.
        if (!useAppLink) {
            return;
        }
        if ((mDownloadObject != null) && mDownloadObject instanceof SimpleAppModel) {
            AppLinkInfo appLinkInfo = ((SimpleAppModel) mDownloadObject).appLinkInfo;
            if (appLinkInfo != null) {
                Pair<Integer, Integer> pair = appLinkInfo.getStateStyle(state);
                String text = appLinkInfo.getStateText(state);
                if (pair != null) {
                    holder.bgRes = pair.first;
                    holder.colorRes = pair.second;
                }
                holder.setText(text);
            }
        }
    }

    /**
     * sub class can override set the report log
     */
    protected void reportDownloadButtonState(final ApkDownloadInfo dInfo, int action) {
    }

    protected void processOpenAction(final ApkDownloadInfo dInfo) {
        // Opens the installed app by the task's package name; subclasses may override this.
        DownloadScheduler.getInstance().openApp(dInfo.packageName);
    }

    public boolean isGameRegisterStyle() {
        return this.isGameRegisterStyle;
    }

    public void setGameRegisterStyle(boolean gameRegisterStyle) {
        this.isGameRegisterStyle = gameRegisterStyle;
    }

    /**
     * These resource getters are read on each getButtonRes call, so a subclass can restyle every
     * state by overriding them.
     */
    protected int getDownloadBgRes() {
        return R.drawable.state_bg_common_selector;
    }

    public int getUpdateBgRes() {
        return R.drawable.state_bg_update_selector;
    }

    public int getInstallBgRes() {
        return R.drawable.state_bg_install_selector;
    }

    protected int getOpenBgRes() {
        return R.drawable.state_bg_open_selector;
    }

    public int getDisableBgRes() {
        return R.drawable.state_bg_disable_bd;
    }

    protected int getDownloadColorRes() {
        return R.color.state_normal;
    }

    public int getUpdateColorRes() {
        return R.color.state_update;
    }

    public int getInstallColorRes() {
        return R.color.state_install;
    }

    protected int getOpenColorRes() {
        return R.color.state_open;
    }

    public int getDisableColorRes() {
        return R.color.state_disable;
    }
}
