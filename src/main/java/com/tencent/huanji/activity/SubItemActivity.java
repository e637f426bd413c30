/*
 * Hosts the selection screen for one transfer category (apps, music, pictures, videos or
 * settings), chosen by the integer "type_key" extra. onCreate pulls the previously chosen paths
 * out of SwitchPhoneManager and clears them there, then initViews builds the matching adapter and
 * attaches it to either the list or the three/two-column grid. Adapters report back through
 * onSelectionChanged, which hides the loading view and reveals the right container. On back or
 * completion, saveSelectionAndFinish writes the selection back into SwitchPhoneManager and returns
 * the category and item total to the caller. Picture selection additionally opens sub-screens that
 * exchange their selections through the same manager.
 */
package com.tencent.huanji.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.adapter.SPMusicAdapter;
import com.tencent.huanji.adapter.SPVideoAdapter;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.component.SwitchButton;
import com.tencent.huanji.component.TitleActionListener;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.stickygridheaders.StickyGridHeadersGridView;
import com.tencent.huanji.component.txscrollview.TXRefreshListView;
import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.scan.task.PathFilterConfig;
import com.tencent.huanji.scan.task.TaskListener;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STPageInfo;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.switchphone.AlbumCallback;
import com.tencent.huanji.switchphone.AlbumListener;
import com.tencent.huanji.switchphone.SPAlbumAdapter;
import com.tencent.huanji.switchphone.SPApkAdapter;
import com.tencent.huanji.switchphone.SPSettingsAdapter;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.util.ArrayList;

public class SubItemActivity extends BaseActivity implements AlbumCallback, AlbumListener {
    /**
     * Category code from the intent: 16 apps, 128 music, 32 pictures, 2048 videos, 4096 settings,
     * judged by the titles set in initViews; 0 when the extra is absent.
     */
    int moduleType = 0;
    TXRefreshListView listView = null;
    private StickyGridHeadersGridView gridView = null;
    RelativeLayout emptyPageLayout = null;
    private WifiTransferTitleView titleView;
    private View loadingView;
    private View secondPassView;
    TextView selectAllView;
    FooterView footerView;
    RelativeLayout topTipsLayout;
    TextView tipsText;
    SwitchButton secondPassSwitch;

    SPMusicAdapter musicAdapter;
    SPVideoAdapter videoAdapter;
    SPApkAdapter apkAdapter;
    SPAlbumAdapter albumAdapter;
    SPSettingsAdapter settingsAdapter;
    //手机中选中的图片、视频、音频、安装包类型
    private ArrayList<String> selectedItems, selectedSettings;
    /**
     * Last value reported by an adapter through onSelectionChanged; it decides whether the
     * select-all label reads as select or deselect.
     */
    boolean allSelected;
    private TitleActionListener titleListener = new SubItemTitleListener(this);

    private TaskListener similarImageListener = new SimilarTipsListener(this);

    /**
     * One shared host object is handed to the apk, music, video and album adapters, so all of them
     * report empty-state changes the same way.
     */
    EmptyViewHost adapterListener = new AdapterListenerImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        moduleType = getIntent().getIntExtra("type_key", 0);

        // The manager acts as a hand-off buffer between activities; values are read here before
        // clearPaths wipes them, so the order of these calls matters.
        SwitchPhoneManager manager = SwitchPhoneManager.getInstance(this);
        //已选中图片、视频、音频、安装包
        selectedItems = manager.getSelectedPaths(moduleType);
        //已选中设置列表
        selectedSettings = manager.getScanPaths(moduleType);
        manager.clearPaths();

        if (moduleType == 0) {
            finish();
        }
        setContentView(R.layout.activity_sub_item);
        initViews();
    }

    /**
     * Collects the current selection and total count from whichever adapter this category built,
     * then stores it under the category key. With an unknown category the stored list is null and
     * the count is 0. The picture total comes from getTotalCount rather than getCount, and the
     * similar-image listener is unregistered here so scans stop reporting once the screen is
     * leaving.
     */
    final void saveSelectionAndFinish() {
        ArrayList<String> selectedItems = null;
        int allCount = 0;
        switch (moduleType) {
            case 16:
                selectedItems = apkAdapter.getSelectedPackages();
                allCount = apkAdapter.getCount();
                break;
            case 128:
                selectedItems = musicAdapter.getSelectedPaths();
                allCount = musicAdapter.getCount();
                break;
            case 32:
                PathFilterConfig.getInstance().unregisterListener(similarImageListener);
                selectedItems = albumAdapter.getSelectedPaths();
                allCount = albumAdapter.getTotalCount();
                break;
            case 2048:
                selectedItems = videoAdapter.getSelectedPaths();
                allCount = videoAdapter.getCount();
                break;
            case 4096:
                selectedItems = settingsAdapter.getSelectedPaths();
                allCount = settingsAdapter.getCount();
                break;
            default:
                break;
        }
        // The caller receives only the category and the total count; the selected list itself
        // travels through SwitchPhoneManager.
        Intent data = new Intent();
        SwitchPhoneManager.getInstance(this).putSelectedPaths(moduleType, selectedItems);
        data.putExtra("type_key", moduleType);
        data.putExtra("all_count_key", allCount);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves first and then still passes the key to the superclass, so the selection is
        // stored before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSelectionAndFinish();
        }
        return super.onKeyDown(keyCode, event);

    }

    private void initViews() {
        titleView = (WifiTransferTitleView) this.findViewById(R.id.title_view);
        titleView.setListener(titleListener);
        titleView.setBackgroundColor(getResources().getColor(R.color.white));
        titleView.setTitleBgColor(getResources().getColor(R.color.white));
        titleView.setBackFontShow();

        emptyPageLayout = (RelativeLayout) findViewById(R.id.empty_page);
        loadingView = findViewById(R.id.loading);
        selectAllView = (TextView) this.findViewById(R.id.top_select_view);
        selectAllView.setOnClickListener(new SubItemSelectAllClickListener(SubItemActivity.this));

        topTipsLayout = (RelativeLayout) findViewById(R.id.top_tips);
        tipsText = (TextView) findViewById(R.id.tips_text);
        topTipsLayout.setOnClickListener(new TopTipsClickListener(SubItemActivity.this));

        footerView = (FooterView) findViewById(R.id.footerview);
        footerView.updateContent(this.getResources().getString(R.string.select_done));
        footerView.setOnClickListener(new SubItemFooterClickListener(SubItemActivity.this));

        listView = (TXRefreshListView) findViewById(R.id.listView);
        listView.setDivider(null);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.stickygridview);
        // Three columns is the default grid; the video case later overrides it to two.
        gridView.setNumColumns(3);
        gridView.setAreHeadersSticky(false);
        gridView.setSelector(new ColorDrawable(0));

        // Each category builds only its own adapter, so the other adapter fields stay null;
        // methods that touch an adapter rely on moduleType matching the one built here.
        switch (moduleType) {
            case 16:
                titleView.setTitle(getString(R.string.app_module));
                selectAllView.setVisibility(View.GONE);
                apkAdapter = new SPApkAdapter(this);
                apkAdapter.setSwitchSession(this);
                apkAdapter.setParentCallback(adapterListener);
                apkAdapter.reloadMedia();
                gridView.setAdapter(apkAdapter);
                // Applied after setAdapter here, whereas music and video set their paths before
                // attaching.
                apkAdapter.applySelectedPackages(selectedItems);
                if (Global.showSecondPass) {
                    topTipsLayout.removeAllViews();
                    topTipsLayout.setVisibility(View.VISIBLE);
                    titleView.showBottomLine(true);
                    // The tips bar is placed just below the title: the title is measured with
                    // UNSPECIFIED specs because it may not be laid out yet, and its measured
                    // height becomes the top margin.
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    titleView.measure(w, h);
                    param.topMargin = titleView.getMeasuredHeight();
                    LogUtil.debug("titleView", "titleView h: " + titleView.getMeasuredHeight());
                    topTipsLayout.setLayoutParams(param);

                    // With attachToRoot true, inflate returns topTipsLayout itself, so the switch
                    // is looked up inside the tips bar.
                    secondPassView = LayoutInflater.from(this).inflate(R.layout.second_pass_view, topTipsLayout, true);
                    secondPassSwitch = (SwitchButton) secondPassView.findViewById(R.id.second_pass_sb);
                    secondPassSwitch.setSwitchState(Global.secondPassEnabled);
                    secondPassSwitch.setOnSwitchListener(new SubItemStatListener(SubItemActivity.this));
                }
                break;
            case 128:
                titleView.setTitle(getString(R.string.music_module));
                musicAdapter = new SPMusicAdapter(this);
                musicAdapter.setSwitchSession(this);
                musicAdapter.setParentCallback(adapterListener);
                musicAdapter.reloadMedia();
                musicAdapter.setSelectedPaths(selectedItems);
                listView.setAdapter(musicAdapter);
                break;
            case 32:
                //注册扫描监听并开始加载
                PathFilterConfig.getInstance().registerListener(similarImageListener);
                PathFilterConfig.getInstance().load();
                titleView.setTitle(getString(R.string.picture_module));
                albumAdapter = new SPAlbumAdapter(this);
                listView.setAdapter(albumAdapter);
                albumAdapter.setCallback(this);
                albumAdapter.setHost(adapterListener);
                albumAdapter.loadSelectedPaths(selectedItems);
                albumAdapter.setListener(this);
                break;
            case 2048:
                titleView.setTitle(getString(R.string.video_module));
                gridView.setNumColumns(2);
                gridView.setAreHeadersSticky(false);
                videoAdapter = new SPVideoAdapter(this);
                videoAdapter.setSwitchSession(this);
                videoAdapter.setParentCallback(adapterListener);
                videoAdapter.reloadMedia();
                videoAdapter.setSelectedPaths(selectedItems);
                gridView.setAdapter(videoAdapter);
                break;
            case 4096:
                titleView.setTitle(getString(R.string.setting_module));
                settingsAdapter = new SPSettingsAdapter(this);
                settingsAdapter.setListener(this);
                settingsAdapter.setData(selectedItems, selectedSettings);
                listView.setAdapter(settingsAdapter);
                break;
            default:
                break;
        }
        // The footer is shown for every category, including an unknown one.
        footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // albumAdapter is only non-null in the picture category, so the background refresh runs
        // only there, on each resume including the first.
        if (albumAdapter != null) {
            TemporaryThreadManager.get().start(new AlbumRefreshTask(SubItemActivity.this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers the picture case when the screen is closed without going through
        // saveSelectionAndFinish.
        PathFilterConfig.getInstance().unregisterListener(similarImageListener);
    }

    @Override
    public void openPicSelect(String albumName, ArrayList<String> selectedList) {
        Intent intent = new Intent(this, PicSelectActivity.class);
        intent.putExtra("album_id_key", albumName);
        SwitchPhoneManager.getInstance(this).putSelectedPaths(32, selectedList);
        this.startActivityForResult(intent, 1000);
    }

    /**
     * Same hand-off as openPicSelect, but for the similar-image screen with request code 1001.
     */
    final void openSimilarImage(ArrayList<String> selectPaths) {
        Intent intent = new Intent();
        intent.setClass(this, SimilarImageActivity.class);
        SwitchPhoneManager.getInstance(this).putSelectedPaths(32, selectPaths);
        this.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent means nothing is read, so the parked paths stay in the manager until
        // the next clearPaths.
        if (requestCode == 1000) {
            if (data != null) {
                String name = data.getStringExtra("album_id_key");
                SwitchPhoneManager sManager = SwitchPhoneManager.getInstance(this);
                ArrayList<String> list = sManager.getSelectedPaths(32);
                // Cleared after reading so a later screen does not pick up this selection.
                sManager.clearPaths();
                albumAdapter.updateSelection(name, list);
            }
        } else if (requestCode == 1001) {
            if (data != null) {
                // The similar-image result comes back as AlbumImage objects rather than path
                // strings and is passed to the adapter as a change set.
                ArrayList<AlbumImage> selectPaths = SwitchPhoneManager.getInstance(this).getSimilarImages();
                albumAdapter.onItemsChanged(selectPaths);
                SwitchPhoneManager.getInstance(this).clearPaths();
            }
        }
    }

    @Override
    public int getActivityPageId() {
        // Maps each category to its page id for reporting; any other value, such as 0, falls
        // through to the default id.
        int pageId;
        switch (moduleType) {
            case 4096:
                pageId = 2019;
                break;
            case 2048:
                pageId = 2018;
                break;
            case 128:
                pageId = 2017;
                break;
            case 32:
                pageId = 2015;
                break;
            case 16:
                pageId = 2022;
                break;
            default:
                pageId = 20101906;
                break;
        }
        return pageId;
    }

    @Override
    public void onSelectionChanged(boolean allSelected, long size, String desc) {
        this.allSelected = allSelected;
        selectAllView
                .setText(allSelected ? this.getResources().getString(R.string.dis_select_all) : this.getResources().getString(R.string.select_all));
        updateListVisibility();
    }

    private void updateListVisibility() {
        // The switch runs only while the loading view is still showing; after it has been hidden
        // once, later calls only update the label.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
            switch (moduleType) {
                // Settings, music and pictures use the list; videos and apps use the grid,
                // matching where initViews attached their adapters.
                case 4096:
                case 128:
                case 32:
                    listView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    break;
                case 2048:
                case 16:
                    listView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public STPageInfo getStPageInfo() {
        // The page id is recomputed on each call, so the inherited stPageInfo always reflects the
        // current category.
        stPageInfo.pageId = getActivityPageId();
        return stPageInfo;
    }

    /**
     * Builds a report entry for the given action, fills in slot and extra data, logs it and sends
     * it through StReporter.
     */
    public static void reportStEvent(Context activity, String slotId, int actionId, String extraS) {
        STInfoV2 info = StPageInfoFactory.buildStInfo(activity, actionId);
        info.slotId = slotId;
        info.extraData = extraS;
        LogUtil.info("stReport:: slotId = " + info.slotId + " actionId = " + actionId + " extraS = " + extraS);
        StReporter.report(info);
    }

    /**
     * 上报特殊info设置
     */
    public static void reportStEventWithExtra(Context activity, String slotId, int actionId, String status, String extraS) {
        // Same as reportStEvent but also sets the status field; the log line does not include the
        // status.
        STInfoV2 info = StPageInfoFactory.buildStInfo(activity, actionId);
        info.slotId = slotId;
        info.status = status;
        info.extraData = extraS;
        LogUtil.info("stReport:: slotId = " + info.slotId + " actionId = " + actionId + " extraS = " + extraS);
        StReporter.report(info);
    }
}
