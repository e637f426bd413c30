/*
 * Shows an error or empty state (image, message, action button, hint area and recommendation area)
 * chosen by an integer error type. setErrorType is the main entry point: it may send a one-time
 * exposure report, picks the drawable, text, colour and button label, and passes them to
 * refreshView. It then adjusts the recommendation area. The page registers as a connectivity
 * listener when built and stays registered until destory is called; on reconnection it either
 * fires the caller's listener or switches to the network-recovered state. Hiding the page clears
 * its image.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.manager.NetworkMonitor;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.module.InstalledAppSyncModule;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.protocol.jce.RecommendAppInfo;
import com.tencent.huanji.protocol.jce.SimpleAppInfo;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NormalErrorRecommendPage extends RelativeLayout implements
        NetworkMonitor.ConnectivityChangeListener {

    public static final int ERROR_TYPE_BASE = 0;
    //加载失败，文案：正在搭建更好玩的内容，敬请期待。
    public static final int ERROR_TYPE_FAIL = 20;
    //无网络，文案：您的手机似乎没有连接网络
    public static final int ERROR_TYPE_NO_NETWORK = 30;
    //联网成功，文案：网络已恢复，正在协助您加载内容哦~（需要自动加载页面）
    public static final int ERROR_TYPE_NETWORK_OK = 40;
    //空视图，（any空，文案：正在搭建更好玩的内容，敬请期待。
    //按钮：回首页
    public static final int ERROR_TYPE_EMPTY_TO_HOME = 50;
    //空视图，文案：正在搭建更好玩的内容，敬请期待
    public static final int ERROR_TYPE_EMPTY_TO_RECOMMEND = 60;
    //从第三方进来，打开详情页，详情失败，列表为空，文案：正在搭建更好玩的内容，敬请期待。
    //按钮：回首页
    public static final int ERROR_TYPE_DETAIL_EMPTY_TO_HOME = 70;
    //从yyb进来，打开详情页，详情失败，列表为空
    public static final int ERROR_TYPE_DETAIL_EMPTY_TO_NO = 80;
    //搜索无结果
    public static final int ERROR_TYPE_SEARCH_RESULT_EMPTY = 110;
    //统计灌区列表露出的二级标签
    public static final String TMA_ST_SLOT_TAG_SINGLE_CLICK = "03";
    //统计多应用安装引导页露出的三级标签
    public static final String TMA_ST_SLOT_TAG_MULTI_CLICK = "04_001";
    public static final int RECOMMEND_APPLIST_MAX_SUM = 4;
    public static final int RECOMMEND_APPLIST_MIN_SUM = 3;
    public static final byte ERRORSCENE_APP_DETAIL = 1;
    public static final byte ERRORSCENE_DOWNLOAD_MANAGER = 2;
    public static final byte ERRORSCENE_NORMAL_ERROR = 3;
    public static final byte ERRORSCENE_FRIENDS_ERROR = 4;
    public Context context;
    public ImageView errorImg;
    /**
     * Drawable chosen by the last setErrorType. A type with no case keeps the previous value, and
     * the start value 0 shows no image.
     */
    public int currentResId = 0;
    public TextView errorText;
    public Button freshBtn;
    public LayoutInflater inflater;
    /**
     * The caller's callback, set by setButtonClickListener. onConnected calls it when auto-loading
     * is on, so it must be set before setIsAutoLoading(true).
     */
    public OnClickListener listener;
    // 当前状态，默认为连接失败
    public int currentState = ERROR_TYPE_FAIL;
    // 当前页面上报的页面id
    public int activityPageId = 2000;
    public RelativeLayout errorHintLayout;//断网位置
    // 当前页面是否曝光过(setErrorType时候判断置为false,曝光上报后置为true）
    public boolean pageHasExposureReport = false;
    // 应用推荐View
    public RelativeLayout recommendLayout;
    public boolean recommendShow = true;
    public InstalledAppSyncModule recommendAppEngine = new InstalledAppSyncModule();
    public SparseIntArray mEngineMap = new SparseIntArray();
    // 是否自动加载，联网后页面可见时直接触发点击回调
    public boolean isAutoLoading = false;
    /**
     * Created as a field initializer, which runs before the constructor body, so it already exists
     * when initView attaches it to freshBtn.
     */
    public OnClickListener defaultListener = new ErrorPageClickListener(this);

    public NormalErrorRecommendPage(Context context) {
        super(context);
        initView(context);
    }

    public NormalErrorRecommendPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NormalErrorRecommendPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // If the first inflate throws, handleError is called and inflation is tried once more; a
        // second failure propagates out of the constructor.
        try {
            inflater.inflate(R.layout.normal_error_recommend_page, this);
        } catch (Throwable e) {
            NetworkMonitorManager.getInstance().handleError();
            inflater.inflate(R.layout.normal_error_recommend_page, this);
        }
        errorImg = (ImageView) findViewById(R.id.no_wifi_image);//图片
        errorText = (TextView) findViewById(R.id.no_wifi_text);//文本
        errorHintLayout = (RelativeLayout) findViewById(R.id.layout_no_wifi_tips);
        // 重新尝试
        freshBtn = (Button) findViewById(R.id.setting_network);
        freshBtn.setOnClickListener(defaultListener);

        recommendLayout = (RelativeLayout) findViewById(R.id.layout_recommend);


        // Must be balanced by a later call to destory when the page is discarded.
        NetworkMonitorManager.getInstance().addConnectivityListener(this);

        // 低于800分辨率不显示推荐
        if (DensityUtils.getScreenWidth() < 800) {
            recommendShow = false;
        }
    }

    public void setIsAutoLoading(boolean autoLoading) {
        isAutoLoading = autoLoading;
    }

    public void setErrorType(int type) {
        // 限定这三种状态下曝光且只上报一次
        if (pageNeedExposureReport(type)) {
            pageExposureReport();
            pageHasExposureReport = true;
        }

        // 特异化：从ERROR_TYPE_NETWORK_OK状态到ERROR_TYPE_FAIL时保持网络已恢复状态
        if (this.currentState == ERROR_TYPE_NETWORK_OK && type == ERROR_TYPE_FAIL) {
            type = ERROR_TYPE_NETWORK_OK;
        }

        // Stored before the switch, so a type with no case still becomes the current state while
        // the texts and image stay as they were.
        currentState = type;
        switch (type) {
            case ERROR_TYPE_FAIL:
                //空视图，文案：正在搭建更好玩的内容，敬请期待。
                //按钮：重新加载
                currentResId = R.drawable.icon_empty_nodata;
                refreshView(getResources().getString(R.string.empty_content),
                        R.color.common_topbar_text_color,
                        getResources().getString(R.string.get_content_fail_btn_txt),
                        GONE, GONE, GONE);
                break;
            case ERROR_TYPE_NO_NETWORK:
                //无网络，文案：您的手机似乎没有连接网络
                currentResId = R.drawable.network_disconnected;
                // The only type that passes VISIBLE for the recommendation area. refreshPageLayout
                // or the recommendShow branch below then hides it again, because
                // checkNoNetworkExistInstallApps returns false.
                refreshView(
                        getResources().getString(R.string.disconnected_tips),
                        R.color.common_topbar_text_color,
                        getResources().getString(R.string.disconnected_setting),
                        GONE, VISIBLE, VISIBLE);
                break;
            case ERROR_TYPE_NETWORK_OK:
                //联网成功，文案：网络已恢复，正在协助您加载内容哦~
                currentResId = R.drawable.icon_network_recovery;
                refreshView(
                        getResources().getString(R.string.network_recovery_tips),
                        R.color.common_topbar_text_color,
                        getResources().getString(R.string.get_content_fail_btn_txt),
                        GONE, GONE, GONE);
                break;
            case ERROR_TYPE_EMPTY_TO_HOME:
                // 空视图，（any空，文案：正在搭建更好玩的内容，敬请期待。 按钮：回首页
                currentResId = R.drawable.icon_empty_nodata;
                refreshView(getResources().getString(R.string.empty_content),
                        R.color.common_listiteminfo,
                        getResources().getString(R.string.to_home_btn_text),
                        GONE, GONE, GONE);
                break;
            case ERROR_TYPE_EMPTY_TO_RECOMMEND:
                // 空视图，文案：正在搭建更好玩的内容，敬请期待
                currentResId = R.drawable.icon_empty_nodata;
                // A null button label makes refreshView hide the button. The recommendation area
                // is INVISIBLE here, so it keeps its space, unlike the GONE used by the other
                // types.
                refreshView(getResources().getString(R.string.empty_content),
                        R.color.common_listiteminfo,
                        null,
                        INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case ERROR_TYPE_DETAIL_EMPTY_TO_HOME:
                // 从第三方进来，打开详情页，详情失败，列表为空，文案：正在搭建更好玩的内容，敬请期待。
                //按钮：回首页
                currentResId = R.drawable.icon_empty_fromaction;
                refreshView(getResources().getString(R.string.empty_content_fromaction),
                        R.color.common_topbar_text_color,
                        getResources().getString(R.string.to_home_btn_text),
                        GONE, GONE, GONE);
                break;
            case ERROR_TYPE_DETAIL_EMPTY_TO_NO:
                // 从yyb进来，打开详情页，详情失败，列表为空
                currentResId = R.drawable.icon_empty_yyb;
                refreshView(getResources().getString(R.string.empty_content_yyb),
                        R.color.common_topbar_text_color,
                        null,
                        GONE, GONE, GONE);
                break;
            case ERROR_TYPE_SEARCH_RESULT_EMPTY:
                // 搜索结果为空
                // 空视图，文案：正在搭建更好玩的内容，敬请期待
                currentResId = R.drawable.icon_empty_nodata;
                refreshView(getResources().getString(R.string.empty_content),
                        R.color.common_listiteminfo,
                        getResources().getString(R.string.get_content_fail_btn_txt),
                        GONE, GONE, GONE);
                break;
            default:
                break;
        }
        // Any Throwable from loading the drawable is passed to handleError, so a failed image does
        // not abort the rest of the update.
        try {
            errorImg.setImageResource(currentResId);
        } catch (Throwable e) {
            NetworkMonitorManager.getInstance().handleError();
        }
        // When recommendShow is false, the recommendation area is hidden regardless of what
        // refreshView set.
        if (recommendShow) {
            refreshPageLayout(type);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the message with its colour and the button label, hiding each when its string is null
     * or empty. It applies layoutStulrot to recommendLayout and always makes errorHintLayout
     * INVISIBLE.
     */
    public void refreshView(String textContent, int colorResId, String btnContent,
            int layoutStulrot, int state_text_tips, int refreshBtn) {

        if (!TextUtils.isEmpty(textContent)) {
            errorText.setText(textContent);
            errorText.setTextColor(getResources().getColor(colorResId));
            errorText.setVisibility(VISIBLE);
        } else {
            errorText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(btnContent)) {
            freshBtn.setText(btnContent);
            freshBtn.setVisibility(VISIBLE);
        } else {
            freshBtn.setVisibility(GONE);
        }

        recommendLayout.setVisibility(layoutStulrot);
        // This reset is why setErrorTextSetting has to run after setErrorType: a hint inserted
        // earlier would be hidden here.
        errorHintLayout.setVisibility(INVISIBLE);

    }

    public void refreshPageLayout(int errorType) {

        // Only ERROR_TYPE_NO_NETWORK has a rule; every other type keeps the visibility refreshView
        // gave the recommendation area.
        switch (errorType) {
            case ERROR_TYPE_NO_NETWORK:
                // 如果所有应用已安装，则不显示该view
                if (!checkNoNetworkExistInstallApps()) {
                    recommendLayout.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * Ids of 0 or below are ignored, leaving the current image.
     */
    public void setErrorImage(int resId) {
        if (resId > 0) {
            try {
                errorImg.setImageResource(resId);
            } catch (Throwable e) {
                NetworkMonitorManager.getInstance().handleError();
            }
        }
    }

    public void setErrorText(String text) {
        errorText.setText(text);
        errorText.setVisibility(VISIBLE);
    }

    /**
     * A resId of 0 keeps the current text colour.
     */
    public void setErrorText(String text, int resId) {
        errorText.setText(text);
        if (resId != 0) {
            errorText.setTextColor(getResources().getColor(resId));
        }
        errorText.setVisibility(VISIBLE);
    }

    /**
     * 插入提示view，需要在setErrorType后插入
     */
    public void setErrorTextSetting(View errorSettingTipsTextView) {
        // A null view is ignored.
        if (errorSettingTipsTextView == null) {
            return;
        }
        // Removing the view first lets the same view be passed again on later calls without being
        // added to errorHintLayout twice.
        errorHintLayout.removeView(errorSettingTipsTextView);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        int dip7 = DensityUtils.dip2px(context, 7f);
        lp.setMargins(dip7, 0, dip7, dip7);
        errorSettingTipsTextView.setLayoutParams(lp);
        // On narrow screens the hint area is pinned to the bottom and shown; otherwise its
        // visibility stays as setErrorType left it.
        if (DensityUtils.getScreenWidth() < 800) {
            RelativeLayout.LayoutParams errorHintLayoutLp = (RelativeLayout.LayoutParams) errorHintLayout
                    .getLayoutParams();
            errorHintLayoutLp.addRule(ALIGN_PARENT_BOTTOM);
            errorHintLayout.setLayoutParams(errorHintLayoutLp);
            errorHintLayout.setVisibility(VISIBLE);
        }
        errorHintLayout.addView(errorSettingTipsTextView);
    }

    public void setRefreshBtnVisibility(int visibility) {
        if (freshBtn != null) {
            freshBtn.setVisibility(visibility);
        }
    }
    /****************************************************
     * 应用推荐
     * *
     ****************************************************/

    // 如果所有推荐应用都安装
    public boolean checkNoNetworkExistInstallApps() {
        // Returning false makes refreshPageLayout hide the recommendation area on every
        // ERROR_TYPE_NO_NETWORK page.
        return false;
    }


    public void setButtonClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected(APN apn) {
        // Reacts only while the page shows a failure or no-network state and is itself visible; in
        // any other state, or when hidden, a reconnection is ignored.
        if (currentState == ERROR_TYPE_NO_NETWORK
                || currentState == ERROR_TYPE_FAIL) {
            if (isAutoLoading && getVisibility() == View.VISIBLE) {
                // Auto-loading passes a null view to the caller's listener, so that listener must
                // not rely on its argument.
                listener.onClick(null);
            } else if (getVisibility() == View.VISIBLE) {
                // Without auto-loading the page only switches to the recovered message;
                // pageNeedExposureReport never reports this type.
                setErrorType(ERROR_TYPE_NETWORK_OK);
            }
        }
    }

    @Override
    public void onDisconnected(APN apn) {

    }

    @Override
    public void onConnectivityChanged(APN oldNetwork, APN newNetwork) {

    }

    /**
     * Unregisters from NetworkMonitorManager so onConnected no longer reaches this page.
     */
    public void destory() {
        NetworkMonitorManager.getInstance().removeConnectivityListener(this);
    }


    /**
     * Appends a comma after each app name. For example, [A, B] gives "A,B," and an empty list
     * gives an empty string.
     */
    public String getTestMsg(ArrayList<RecommendAppInfo> recommendApps) {

        String str = "";
        for (RecommendAppInfo recommendAppInfo : recommendApps) {
            str = str + recommendAppInfo.appName + ",";
        }
        return str;
    }

    /**
     * 根据已安装列表，[过滤推荐列表] 中安装过的应用
     */
    public ArrayList<RecommendAppInfo> filterRecommendAppInfoListByInstalledList(
            List<RecommendAppInfo> list) {
        // Keeps, in input order, only the apps for whose packageName ApkManager returns no local
        // apk info; a null list throws.
        ArrayList<RecommendAppInfo> finalList = new ArrayList<RecommendAppInfo>();
        for (RecommendAppInfo recommendAppInfo : list) {
            if (ApkManager.getInstance().getLocalApkInfo(recommendAppInfo.packageName) == null) {
                finalList.add(recommendAppInfo);
            }
        }
        return finalList;
    }

    /**
     * 根据已安装列表，[过滤Simple推荐列表] 中安装过的应用
     */
    public ArrayList<SimpleAppInfo> filterSimpleAppInfoListByInstalledList(
            List<SimpleAppInfo> list) {
        // Applies the same installed-app filter to SimpleAppInfo entries.
        ArrayList<SimpleAppInfo> finalList = new ArrayList<SimpleAppInfo>();
        for (SimpleAppInfo simpleAppInfo : list) {
            if (ApkManager.getInstance().getLocalApkInfo(simpleAppInfo.packageName) == null) {
                finalList.add(simpleAppInfo);
            }
        }
        return finalList;
    }

    public void setActivityPageId(int pageId) {
        activityPageId = pageId;
    }

    public int getActivityPageId() {
        return activityPageId;
    }

    /**
     * Returns true only for EMPTY_TO_RECOMMEND, NO_NETWORK and EMPTY_TO_HOME when they have not
     * been reported yet. As a side effect, entering one of these types from a different state
     * clears pageHasExposureReport. So NO_NETWORK set twice reports once, while NO_NETWORK, then
     * FAIL, then NO_NETWORK reports twice.
     */
    public boolean pageNeedExposureReport(int errorType) {
        boolean hasExposureReport = false;
        if (errorType == ERROR_TYPE_EMPTY_TO_RECOMMEND
                || errorType == ERROR_TYPE_NO_NETWORK
                || errorType == ERROR_TYPE_EMPTY_TO_HOME) {
            if (currentState != errorType) {
                pageHasExposureReport = false;
            }
            if (!pageHasExposureReport) {
                hasExposureReport = true;
            }
        }
        return hasExposureReport;
    }

    public void pageExposureReport() {
        // 2000 is also the field's start value, so a page id still at 2000 is replaced by the
        // hosting BaseActivity's id. The previous page id stays 2000 when the context is not a
        // BaseActivity.
        int activityPageID = getActivityPageId();
        int activityPrePageID = 2000;
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activityPageID == 2000) {
                activityPageID = activity.getActivityPageId();
            }
            activityPrePageID = activity.getActivityPrePageId();
        }
        StReporter.report(new STInfoV2(activityPageID,
                "-1", activityPrePageID,
                "-1", 100));
    }


    @Override
    public void setVisibility(int visibility) {
        // 隐藏时释放图片
        if (errorImg != null && visibility != View.VISIBLE) {
            errorImg.setImageResource(0);
        }
        super.setVisibility(visibility);
    }

}
