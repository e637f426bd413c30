/*
 * Feeds an expandable list of APK download tasks, split into up to three groups: tasks still
 * downloading, finished files waiting to be installed, and installed or otherwise finished tasks.
 * loadDownloadList sorts the proxy's tasks into activeList, downloadedList and completedList.
 * updateDisplayLists then copies them, trimmed, into displayList, visibleDownloadedList and
 * filteredCompletedList, which are the only lists the adapter getters read. Download events arrive
 * in handleUIEvent and are queued through the view invalidater; handleEvent then edits the lists,
 * rebinds one cached row in place, or reloads everything. Listener registration follows the host's
 * onStart, onResume, onPause and onDestroy calls.
 */
package com.tencent.huanji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.AppConst.OneBtnDialogInfo;
import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.AccessibilityHelper;
import com.tencent.huanji.accessibility.intro.AccessibilityDeclareManager;
import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.component.DownloadNumView;
import com.tencent.huanji.component.FPSProgressBar;
import com.tencent.huanji.component.MovingProgressBar;
import com.tencent.huanji.component.PageState;
import com.tencent.huanji.component.TXNetPicBgView;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.component.iconfont.SingleIconFontView;
import com.tencent.huanji.component.invalidater.CommonViewInvalidater;
import com.tencent.huanji.component.invalidater.InvalidateMessage;
import com.tencent.huanji.component.invalidater.InvalidaterCallback;
import com.tencent.huanji.component.txscrollview.TXExpandableListView;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadInfoWrapper;
import com.tencent.huanji.download.DownloadInfoWrapper.InfoType;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadType;
import com.tencent.huanji.download.SimpleDownloadInfo.UIType;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.FileDownInfo;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.download.model.VideoDownInfo;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.module.AppDetailModule;
import com.tencent.huanji.module.AppUpdateManager;
import com.tencent.huanji.module.ModuleStReporter;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.AppExplicitContentInfo;
import com.tencent.huanji.protocol.jce.AppUpdateInfo;
import com.tencent.huanji.protocol.jce.InstalledAppItem;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STStateUtil;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.FileSizeFormatter;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.utils.install.InstallTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In group 0, child 0 is always a synthetic creating row, so real items sit at childPosition - 1;
 * groups 1 and 2 map child positions straight onto their lists. Every getter recomputes the group
 * type from list sizes and creatingStatus. Changing either without calling notifyDataSetChanged
 * leaves the list's idea of its groups out of step with these getters.
 */
public class DownloadInfoMultiAdapter extends BaseExpandableListAdapter implements UIEventListener {

    /**
     * Used for resources, view inflation, toasts, dialogs' texts and for starting the settings
     * screen on event 1997.
     */
    public Context context;
    
    /**
     * Every handled event ends by expanding each group of this view, so groups stay open after the
     * group count changes.
     */
    public TXExpandableListView listView;

    public LayoutInflater inflater;

    /**
     * Set when an install pass starts through installListItems or event 1998, and cleared by
     * events 1026 and 1027. onResume only re-queues the installs of downloadedList while it is
     * true.
     */
    private boolean inAccessibilityInstall;

    /**
     * Must be supplied through setViewInvalidater before any registered event fires, because
     * handleUIEvent sends every message through it without a null check.
     */
    public CommonViewInvalidater viewInvalidater;

    /**
     * Holds tasks whose resolved state is DOWNLOAD, DOWNLOADING, QUEUING, PAUSED, FAIL or UPDATE
     * after loadDownloadList, in activeComparator order; it is copied unchanged to the front of
     * displayList.
     */
    public final List<DownloadInfoWrapper> activeList = new ArrayList<DownloadInfoWrapper>();
    /**
     * Children of group 0, placed after the creating row. In downloadingOnly mode it can also
     * carry completed tasks; see updateDisplayLists.
     */
    public final List<DownloadInfoWrapper> displayList = Collections
            .synchronizedList(new ArrayList<DownloadInfoWrapper>());

    /**
     * Receives every task whose state is not routed to activeList or downloadedList, such as
     * installed apps. getGroupTitles shows its full size even while filteredCompletedList shows
     * fewer rows.
     */
    public final List<DownloadInfoWrapper> completedList = new ArrayList<DownloadInfoWrapper>();
    /**
     * Children of group 2: a copy of completedList that updateDisplayLists trims unless showAll is
     * set.
     */
    public final List<DownloadInfoWrapper> filteredCompletedList = new ArrayList<DownloadInfoWrapper>();

    /**
     * Holds DOWNLOADED tasks whose file still exists; a DOWNLOADED task without its file is put
     * into no list at all.
     */
    public final List<DownloadInfoWrapper> downloadedList = new ArrayList<DownloadInfoWrapper>();
    /**
     * Children of group 1; outside downloadingOnly mode it is a full copy of downloadedList.
     */
    public final List<DownloadInfoWrapper> visibleDownloadedList = new ArrayList<DownloadInfoWrapper>();

    public Map<String, Drawable> iconCache = new HashMap<>();

    AppDetailModule appDetailModule = null;

    long lastDetailRequestId = 0;

    /**
     * Makes prefetchExtraInfo act only on its first call for the adapter's lifetime.
     */
    private boolean hasPrompted = false;

    public ModuleStReporter stReporter;

    /**
     * When true, group headers are hidden and updateDisplayLists puts completed tasks into
     * displayList instead of refilling the other two visible lists.
     */
    public boolean downloadingOnly = false;

    /**
     * Lifts the cap on group 2 in updateDisplayLists and stops updateMoreButton from offering the
     * view-all row. In downloadingOnly mode it adds every completed task to displayList.
     */
    public boolean showAll = false;

    /**
     * Latches to true the first time group 0 is drawn without its batch button. After that the
     * button is never offered again by this adapter, even if the paused-or-failed count later
     * reaches two.
     */
    public boolean downloadingHintShown = false;

    public boolean enabled = false;

    public PageState pageState = new PageState();
    
    public ViewGroup popupContainer;
    
    public AstApp app;
    private String filterKeys;

    /**
     * These orders are applied at the end of loadDownloadList. A comparator that throws leaves the
     * lists in load order, because the exception is swallowed there.
     */
    public Comparator<DownloadInfoWrapper> activeComparator = new ActiveComparator();
    public Comparator<DownloadInfoWrapper> completedComparator = new CompletedComparator();

    /**
     * Maps "app|" + ticket to the last row view bound for that ticket. Rows are recycled, so an
     * entry can point at a view that now shows another task; refreshDownloadState compares the
     * holder's ticket before rebinding.
     */
    public Map<String, View> viewByTicket = new HashMap<String, View>();

    /**
     * Drives the synthetic first child of group 0. Any value other than NONE forces group 0 to
     * exist and adds one to its title count; NONE collapses that row to zero size.
     */
    public CreatingTaskStatusEnum creatingStatus = CreatingTaskStatusEnum.NONE;
    
    /**
     * Built lazily by getCreatingHolder and then shared, so a single view instance is the creating
     * row for the adapter's whole lifetime.
     */
    public CreatingHolder creatingHolder = null;
    
    /**
     * Attached to the creating row's retry button when that holder is first inflated; replacing it
     * later does not reach a holder that already exists.
     */
    public View.OnClickListener retryClickListener = null;
    
    public InstalledAppItem pendingInstalledApp = null;

    RelativeLayout.LayoutParams itemLayoutParams;

    // 下载列表一键完成等下载相关的操作所需要的监听
    public View.OnClickListener downloadingBtnListener = new WifiDownloadAllAction(
            this);
    public View.OnClickListener installBtnListener = new BatchInstallAction(
            this);
    public View.OnClickListener installAllBtnListener = new DownloadedInstallAction(
            this);
    public View.OnClickListener resumeAllBtnListener = new ResumeAllAction(this);

    public View.OnClickListener clearBtnListener = new ClearListAction(this);

    /**
     * Attached to every InvalidateMessage that handleUIEvent builds.
     */
    public InvalidaterCallback invalidaterCallback = new InvalidaterCallbackImpl(
            this);

    byte[] lock = new byte[0];

    public boolean suppressPopup = false;

    /**
     * Looked up first by package name and then by the appId as a decimal string. While it is null,
     * shouldShowExplicitTag and getExplicitInfo both fail, so no row shows the banner.
     */
    public HashMap<String, AppExplicitContentInfo> explicitContentMap;

    public String pendingTag;
    
    /**
     * NONE collapses the creating row, CREATING shows a spinning icon with a loading text, and
     * FAIL shows a failure icon with a retry button; see updateCreatingStatus.
     */
    public enum CreatingTaskStatusEnum {
        NONE, CREATING, FAIL
    }

    /**
     * 构造函数
     */
    public DownloadInfoMultiAdapter(Context ctx, TXExpandableListView listview, View.OnClickListener tryListener) {
        this.context = ctx;
        this.listView = listview;
        this.inflater = LayoutInflater.from(ctx);
        app = AstApp.getInstance();
        retryClickListener = tryListener;
        inAccessibilityInstall = false;
        appDetailModule = new AppDetailModule();
        // The eventCallback field is assigned by its initializer before this constructor body
        // runs, so it is non-null here even though it is declared at the end of the class.
        // onDestroy unregisters it.
        appDetailModule.register(eventCallback);
    }
    
    public void setDownloadingOnly(boolean value)
    {
    	this.downloadingOnly = value;
    }
    
    public void setViewInvalidater(CommonViewInvalidater viewInvalidater)
    {
    	this.viewInvalidater = viewInvalidater;
    }

    /**
     * 重新载入界面
     */
    public void reload() {
    	// A fresh reporter is made on each reload. Elsewhere, a null reporter falls back to the
    	// static StReporter, so reports sent before the first reload still go out.
    	stReporter = new ModuleStReporter();
        loadDownloadList();
        // Starts ReloadRunnable on a temporary worker thread while the rest of this method
        // continues on the caller's thread.
        reloadInBackground();
        
        // Pruning only starts once completedList holds more than 50 entries. Candidates are
        // non-App wrappers and App wrappers that resolve to INSTALLED. The first 50 candidates are
        // kept; every later one is removed and its task deleted.
        if(completedList.size()> 50)
        {
        	synchronized(completedList)
        	{
        		List<Integer> removeIndexs = new ArrayList<Integer>();
        		for(int i=0; i< completedList.size(); i++)
        		{
        			DownloadInfoWrapper wrapper = completedList.get(i);
        			if(wrapper.infoType == InfoType.App)
        			{
        				if(DownloadModelUtils.resolveDownloadState(wrapper.downloadInfo, true, false) == AppState.INSTALLED)
        				{
        					removeIndexs.add(i);
        				}
        			}
        			else
        			{
        				removeIndexs.add(i);
        			}
        		}
        		
        		// Worked example: 60 candidates make removeIndexs size 60, and i runs from 59 down
        		// to 50, removing ten entries. Walking backward keeps the smaller stored indices
        		// valid, because each removal only shifts the elements after it.
        		if(removeIndexs.size() > 50)
        		{
        			for(int i= removeIndexs.size()-1; i >= 50; i--)
        			{
        				// Unboxing into an int makes the call below pick List.remove(int index)
        				// instead of remove(Object).
        				int removeIndex = removeIndexs.get(i);
        				DownloadInfoWrapper wrapper = completedList.get(removeIndex);
        				completedList.remove(removeIndex);
        				deleteTask(wrapper);
        			}
        		}
        	}
        }
        
        // The visible lists are rebuilt from the pruned source lists before the list is told to
        // redraw.
        updateDisplayLists();
        notifyDataSetChanged();
    }
    
    /**
     * Deletes the stored task behind an App wrapper by its ticket. The callers in this class take
     * the wrapper out of completedList before calling it.
     */
    public void deleteTask(DownloadInfoWrapper wrapper)
    {
		if(wrapper.infoType == InfoType.App)
		{
			DownloadProxy.getInstance().deleteTaskInternal(wrapper.downloadInfo.ticket, false);
		}
		else if(wrapper.infoType == InfoType.Video)
		{
		}
		else if(wrapper.infoType == InfoType.Book)
		{
		}
		else if(wrapper.infoType == InfoType.CommonFile)
		{
		}
    }

    /*
     * 重新加载下载列表
     */
    public void loadDownloadList() {
        // All three source lists are rebuilt from scratch. The visible lists keep their old
        // contents until updateDisplayLists runs.
        activeList.clear();
        completedList.clear();
        downloadedList.clear();

        List<ApkDownloadInfo> allTasks = DownloadProxy.getInstance().getTasksByTypeFiltered(DownloadType.APK, true);
        if (allTasks != null && allTasks.size() > 0) {
            // Uses ApkDownloadInfo's natural order. If a compare throws, the proxy's order stays,
            // and that order decides which duplicate survives below.
            try {
                Collections.sort(allTasks);
            }catch (Exception e){

            }
            // Deduplicates by appId. The first task in sorted order is kept, and every later task
            // with the same appId is deleted from the proxy. Example: tickets t1 then t2, both for
            // appId 7, keep t1 and delete t2.
            Set<Long> tasksAppSet = new HashSet<Long>(allTasks.size());
            List<ApkDownloadInfo> tasks = new ArrayList<ApkDownloadInfo>(allTasks.size());
            for (int j = 0; j < allTasks.size(); j++) {
                ApkDownloadInfo info = allTasks.get(j);
                if (tasksAppSet.contains(info.appId)) {
                    DownloadProxy.getInstance().deleteTaskInternal(info.ticket, false);
                } else {
                    tasksAppSet.add(info.appId);
                    tasks.add(info);
                }
            }

            for (ApkDownloadInfo apkDownloadInfo : tasks) {
                // Update tasks take their fields from the cached update info only when both
                // versionCode and grayVersionCode match. A task for a different update version is
                // left as stored.
                if(apkDownloadInfo != null && apkDownloadInfo.isUpdateApk())
                {
                    AppUpdateInfo info = AppUpdateManager.getInstance().getUpdateInfo(
                            apkDownloadInfo.packageName);
                    if(info != null && info.versionCode == apkDownloadInfo.versionCode
                            && info.grayVersionCode == apkDownloadInfo.grayVersionCode)
                    {
                        DownloadModelUtils.fillFromUpdateInfo(info, apkDownloadInfo);
                    }
                }

                // The switch routes each task into exactly one list, or into none when it is
                // DOWNLOADED but its file is gone.
                AppState state = DownloadModelUtils.resolveDownloadState(apkDownloadInfo, true, true);
                switch (state) {
                    case DOWNLOAD:
                    case DOWNLOADING:
                    case QUEUING:
                    case PAUSED:
                    case FAIL:
                    case UPDATE:
                        activeList.add(new DownloadInfoWrapper(apkDownloadInfo));
                        break;
                    case DOWNLOADED:
                        if(apkDownloadInfo.isFinishedAndExists())
                        {
                            downloadedList.add(new DownloadInfoWrapper(apkDownloadInfo));
                        }
                        break;
                    default:
                        completedList.add(new DownloadInfoWrapper(apkDownloadInfo));
                        break;
                }
            }

            // Second pass: INSTALLED App tasks whose package the package manager no longer reports
            // are dropped and their stored tasks deleted. Indices are removed from the back, as in
            // reload.
            if (completedList.size() > 0) {
                synchronized (completedList) {
                    List<Integer> deleteList = new ArrayList<Integer>();
                    for (int i = 0; i < completedList.size(); i++) {
                        DownloadInfoWrapper infoWrapper = completedList.get(i);
                        if (infoWrapper.infoType == InfoType.App) {
                            AppState state = DownloadModelUtils.resolveDownloadState(infoWrapper.downloadInfo, true, true);
                            PackageInfo packageInfo = ApkIntegrityChecker.getPackageInfo(
                                    infoWrapper.downloadInfo.packageName, 0);
                            if (state == AppState.INSTALLED && packageInfo == null) {
                                deleteList.add(i);
                            }
                        }
                    }

                    if (deleteList.size() > 0) {
                        for (int j = deleteList.size() - 1; j >= 0; j--) {
                            // Unboxed to int so that remove works by position.
                            int k = deleteList.get(j);
                            DownloadInfoWrapper infoWrapper = completedList.get(k);
                            completedList.remove(k);
                            DownloadProxy.getInstance().deleteTaskInternal(infoWrapper.downloadInfo.ticket, false);
                        }
                    }
                }

            }

        }

        // Sort failures are swallowed so that a load never throws here; the lists then keep their
        // insertion order.
        try {
            Collections.sort(activeList, activeComparator);
            Collections.sort(completedList, completedComparator);
        }catch (Exception e){

        }
    }

    /**
     * 更新显示列表
     */
    public void updateDisplayLists() {
        // displayList always starts as a copy of activeList; what is added next depends on
        // downloadingOnly and showAll.
        displayList.clear();
        displayList.addAll(activeList);
        int count;
        if (!downloadingOnly) {
            if (downloadedList != null) {
                visibleDownloadedList.clear();
                visibleDownloadedList.addAll(downloadedList);
            }

            if (completedList != null) {
                filteredCompletedList.clear();
                filteredCompletedList.addAll(completedList);
                if(!showAll && !filteredCompletedList.isEmpty())
                {
                    // 移除应用超过两条
                    Iterator<DownloadInfoWrapper> itr = filteredCompletedList
                            .iterator();
                    // Without showAll, only non-App or installed wrappers raise the count. Once
                    // the count passes 2, every later wrapper is dropped, counted or not. Example:
                    // [installed A, uninstalled app B, installed C, installed D, uninstalled app
                    // E] counts 1,1,2,3,3, so D and E are removed.
                    count = 0;
                    while (itr.hasNext()) {
                        DownloadInfoWrapper wrapper = itr.next();
                        if (wrapper.infoType != InfoType.App || wrapper.isInstalled()) {
                            count++;
                        }
    
                        if (count > 2) {
                            itr.remove();
                        }
                    }
                }
            }
        }
        else if (showAll) {
            if (completedList != null && !completedList.isEmpty()) {
                displayList.addAll(completedList);
            }
        }
        else
        {
            // With downloadingOnly and without showAll, at most one completed task is appended to
            // displayList.
            if(completedList != null && !completedList.isEmpty())
            {
                // 优先取第一个需要更新的任务，否则取之前的第一个任务
                DownloadInfoWrapper installedWrapper = null;
                DownloadInfoWrapper needUpdateWrapper = null;
                // installedWrapper ends up as the first element unless that element needs an
                // update, so the result is the first wrapper needing an update, else the first
                // wrapper. Example: [X, Y needing update] picks Y; [X, Z] picks X.
                for(DownloadInfoWrapper wrapper : completedList)
                {
                    if(wrapper.needUpdate())
                    {
                        needUpdateWrapper = wrapper;
                        break;
                    }
                    
                    if(installedWrapper == null)
                    {
                        installedWrapper = wrapper;
                    }
                }
                
                if(needUpdateWrapper != null)
                {
                    displayList.add(needUpdateWrapper);
                }
                else if(installedWrapper != null)
                {
                    displayList.add(installedWrapper);
                }
            }
        }
    }

    /**
     * Sums the full source lists. updateMoreButton compares this with getVisibleCount to decide
     * whether a view-all row is needed.
     */
    public int getTotalDownloadAllSize() {
        int count = activeList.size() + completedList.size()
                + downloadedList.size();
        return count;
    }

    /**
     * Sum of the rows the three groups can show, not counting the creating row.
     */
    public int getVisibleCount()
    {
    	return displayList.size() + filteredCompletedList.size() + visibleDownloadedList.size();
    }

    /*
     * 注册下载回调监听
     */
    public void registerUIEvents() {
        // Subscribes to every event id that handleEvent switches on except 1003, which onResume
        // and onPause manage. unregisterUIEvents must list the same ids, or a listener stays
        // registered after onDestroy.
        app.getEventController().addUIEventListener(1015, this);
        app.getEventController().addUIEventListener(1011, this);
        app.getEventController().addUIEventListener(1009, this);
        app.getEventController().addUIEventListener(1006, this);
        app.getEventController().addUIEventListener(1008, this);
        app.getEventController().addUIEventListener(1007, this);
        app.getEventController().addUIEventListener(1005, this);
        app.getEventController().addUIEventListener(1004, this);
        app.getEventController().addUIEventListener(1159, this);
        app.getEventController().addUIEventListener(1154, this);
        app.getEventController().addUIEventListener(1155, this);
        app.getEventController().addUIEventListener(1156, this);
        app.getEventController().addUIEventListener(1157, this);
        app.getEventController().addUIEventListener(1158, this);
        app.getEventController().addUIEventListener(1160, this);
        app.getEventController().addUIEventListener(1161, this);
        app.getEventController().addUIEventListener(1168, this);
        app.getEventController().addUIEventListener(1162, this);
        app.getEventController().addUIEventListener(1164, this);
        app.getEventController().addUIEventListener(1165, this);
        app.getEventController().addUIEventListener(1166, this);
        app.getEventController().addUIEventListener(1167, this);
        app.getEventController().addUIEventListener(1169, this);
        app.getEventController().addUIEventListener(1170, this);
        app.getEventController().addUIEventListener(1163, this);
        app.getEventController().addUIEventListener(1032, this);
        app.getEventController().addUIEventListener(1033, this);
        app.getEventController().addUIEventListener(1034, this);
        app.getEventController().addUIEventListener(1998, this);
        app.getEventController().addUIEventListener(1999, this);
        app.getEventController().addUIEventListener(1997, this);
        app.getEventController().addUIEventListener(1026, this);
        app.getEventController().addUIEventListener(1027, this);
    }

    /*
     * 撤销下载回调监听
     */
    public void unregisterUIEvents() {
        // Mirror of registerUIEvents; keep the two id lists identical.
        app.getEventController().removeUIEventListener(1015, this);
        app.getEventController().removeUIEventListener(1011, this);
        app.getEventController().removeUIEventListener(1009, this);
        app.getEventController().removeUIEventListener(1006, this);
        app.getEventController().removeUIEventListener(1008, this);
        app.getEventController().removeUIEventListener(1007, this);
        app.getEventController().removeUIEventListener(1005, this);
        app.getEventController().removeUIEventListener(1004, this);
        app.getEventController().removeUIEventListener(1159, this);
        app.getEventController().removeUIEventListener(1154, this);
        app.getEventController().removeUIEventListener(1155, this);
        app.getEventController().removeUIEventListener(1156, this);
        app.getEventController().removeUIEventListener(1157, this);
        app.getEventController().removeUIEventListener(1158, this);
        app.getEventController().removeUIEventListener(1160, this);
        app.getEventController().removeUIEventListener(1161, this);
        app.getEventController().removeUIEventListener(1168, this);
        app.getEventController().removeUIEventListener(1162, this);
        app.getEventController().removeUIEventListener(1164, this);
        app.getEventController().removeUIEventListener(1165, this);
        app.getEventController().removeUIEventListener(1166, this);
        app.getEventController().removeUIEventListener(1167, this);
        app.getEventController().removeUIEventListener(1169, this);
        app.getEventController().removeUIEventListener(1170, this);
        app.getEventController().removeUIEventListener(1163, this);
        app.getEventController().removeUIEventListener(1032, this);
        app.getEventController().removeUIEventListener(1033, this);
        app.getEventController().removeUIEventListener(1034, this);
        app.getEventController().removeUIEventListener(1998, this);
        app.getEventController().removeUIEventListener(1999, this);
        app.getEventController().removeUIEventListener(1997, this);
        app.getEventController().removeUIEventListener(1026, this);
        app.getEventController().removeUIEventListener(1027, this);
    }

    /*
     * 根据groupPosition获取group 总数
     * 
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        // One group for each non-empty part, so at most three. Group 0 also exists when
        // displayList is empty but creatingStatus is not NONE, so the creating row can appear on
        // its own.
        return (displayList.size() > 0 || creatingStatus != CreatingTaskStatusEnum.NONE ? 1 : 0)
                + (filteredCompletedList.size() > 0 ? 1 : 0)
                + (visibleDownloadedList.size() > 0 ? 1 : 0);
    }

    /*
     * 获得group的类型：0 为下载中分组，1 为已下载待安装分组，2 为已完成分组
     */
    public int getGroupType(int groupPosition) {
        // Type 0 is downloading, 1 is downloaded and awaiting install, 2 is completed. Position 0
        // is type 0 whenever group 0 exists.
        if (groupPosition == 0
                && (displayList.size() > 0 || creatingStatus != CreatingTaskStatusEnum.NONE)) {
            return 0;
        }

        if (groupPosition == -1) {
            return -1;
        }


        // Without group 0, the positions shift down by one. Example: displayList empty,
        // creatingStatus NONE and visibleDownloadedList non-empty give type 1 at position 0 and
        // type 2 at position 1.
        if (displayList.size() < 1 && creatingStatus == CreatingTaskStatusEnum.NONE) {
            if (groupPosition == 0 && visibleDownloadedList.size() > 0) {
                return 1;
            } else {
                return 2;
            }
        }

        // With group 0 present, position 1 is type 1 when there are downloaded items, otherwise
        // type 2; any higher position is type 2.
        if (groupPosition == 1 && visibleDownloadedList.size() > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /*
     * 根据groupPosition获取对应的children的数目
     * 
     * @see
     * android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int result;
        if (getGroupType(groupPosition) == 0) {
            // The extra child is the creating row at childPosition 0. It is counted even when
            // creatingStatus is NONE; in that case it is collapsed to zero size.
            result = displayList.size() + 1;
        } else if (getGroupType(groupPosition) == 1) {
            result = visibleDownloadedList.size();
        } else {
            result = filteredCompletedList.size();
        }
        LogUtil.debug("DownloadTag", "getChildrenCount ---> size : " + result + ", groupPosition : " + groupPosition);
        return result;
    }

    /*
     * 获取group
     * 
     * @see
     * android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Groups carry no data object, so the position itself is returned.
        return groupPosition;
    }

    /*
     * 获取child的类型，方便后续复用holder
     * 
     * @see
     * android.widget.BaseExpandableListAdapter#getChildType(int, int
     * )
     */
    @Override
    @SuppressLint("Override")
    public int getChildType(int groupPosition, int childPosition) {
        // 0 is an App row, 1 the creating row, 2 video, 3 book and 4 a common file. A null child
        // also maps to 0, and getChildView turns that case into an empty View.
        int childViewType;
        if (getGroupType(groupPosition) == 0 && childPosition == 0) {
            childViewType = 1;
        } else {
            DownloadInfoWrapper info = (DownloadInfoWrapper) this.getChild(
                    groupPosition, childPosition);
            if (info == null) {
                childViewType = 0;
            } else {
                if (info.infoType == InfoType.Video) {
                    childViewType = 2;
                } else if (info.infoType == InfoType.Book) {
                    childViewType = 3;
                } else if (info.infoType == InfoType.CommonFile) {
                    childViewType = 4;
                } else {
                    childViewType = 0;
                }
            }
        }
        return childViewType;
    }

    /*
     * 获取类型总数，供ExpandableList复用view时使用
     * 
     * @see
     * android.widget.BaseExpandableListAdapter#getChildTypeCount()
     */
    @Override
    @SuppressLint("Override")
    public int getChildTypeCount() {
        // Must be one more than the largest value getChildType returns, or the list's view
        // recycling would fail on the higher types.
        return 5;
    }

    /**
     * childView的位置转换为listItem的位置
     */
    public int toChildIndex(int position) {
        // Child 0 of group 0 is the creating row, so child 1 maps to displayList index 0.
        return position - 1;
    }

    /*
     * 获取对应的child
     * 
     * @see
     * android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object result = null;
        if (getGroupType(groupPosition) == 0) {
            // Child 0 maps to -1 and gets null, which is how getChildView recognises the creating
            // row alongside getChildType.
            if (toChildIndex(childPosition) >= 0
                    && toChildIndex(childPosition) < displayList.size()) {
                result = displayList.get(toChildIndex(childPosition));
            }
        } else if (getGroupType(groupPosition) == 1) {
            // Positions past the end return null instead of throwing.
            if (visibleDownloadedList.size() > childPosition) {
                result = visibleDownloadedList.get(childPosition);
            } else {
                result = null;
            }
        } else {
            if (filteredCompletedList.size() > childPosition) {
                result = filteredCompletedList.get(childPosition);
            } else {
                result = null;
            }
        }
        return result;
    }

    /*
     * 以下为kit默认实现 Start
     * 
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions and hasStableIds is false, so the list cannot follow a row across
        // data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 以下为Kit默认实现 End

    /*
     * 获取group的view
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Negative positions get no view.
        if (groupPosition < 0) {
            return null;
        }

        ViewTag granViewTag = null;
        // A convertView is reused only if it carries a ViewTag with a group holder. Child rows
        // also carry a ViewTag but leave groupHolder null, so they are never reused as headers.
        if (convertView == null
                || convertView.getTag() == null
                || !(convertView.getTag() instanceof ViewTag)
                || ((ViewTag) convertView.getTag()).groupHolder == null) {
            convertView = inflater.inflate(R.layout.downloadapp_group_item,
                    null);
            GroupHolder groupHolder = new GroupHolder(this);
            TextView title = (TextView) convertView
                    .findViewById(R.id.group_title);
            TextView titleNum = (TextView) convertView
                    .findViewById(R.id.group_title_num);
            Button action = (Button) convertView
                    .findViewById(R.id.group_action);
            View layout = convertView.findViewById(R.id.group_layout);
            groupHolder.layout = layout;
            groupHolder.title = title;
            groupHolder.titleNum = titleNum;
            groupHolder.action = action;
            
            granViewTag = new ViewTag();
            granViewTag.groupHolder = groupHolder;
            convertView.setTag(granViewTag);
        } else {
            granViewTag = (ViewTag) convertView.getTag();
        }
        GroupHolder groupHolder = granViewTag.groupHolder;

        String[] titles = this.getGroupTitles(groupPosition);
        if (titles != null) {
            groupHolder.title.setText(titles[0]);
            groupHolder.titleNum.setText(" " + titles[1]);
        }

        // Group 2 always gets the clear button. Groups 1 and 0 show their button only under the
        // conditions below, and each shown button is reported with its own slot string.
        if (getGroupType(groupPosition) == 2) {
            groupHolder.action.setText(context.getResources().getString(
                    R.string.down_page_group_clear_text));
            groupHolder.action.setVisibility(View.VISIBLE);
            groupHolder.action.setOnClickListener(this.clearBtnListener);

            if (stReporter == null) {
                StReporter
                        .report(new STInfoV2(2024, "02_000", 0, "-1", 100));
            }
            else
            {
                stReporter
                .report(new STInfoV2(2024, "02_000", 0, "-1", 100));
            }
        } else if (getGroupType(groupPosition) == 1) {
            // Install-all appears only when downloadedList holds two or more tasks; the check uses
            // the full list, not the visible copy.
            if (downloadedList.size() > 1) {
                groupHolder.action.setText(context.getResources().getString(
                        R.string.downloaded_app_install_right_btn));
                groupHolder.action.setVisibility(View.VISIBLE);
                groupHolder.action.setOnClickListener(this.installBtnListener);
                if (stReporter == null) {
                    StReporter.report(new STInfoV2(
                            2024, "11_000", 0,
                            "-1", 100));
                } else {
                    stReporter.report(new STInfoV2(
                            2024, "11_000", 0,
                            "-1", 100));
                }
            } else {
                groupHolder.action.setVisibility(View.GONE);
            }
        } else if (getGroupType(groupPosition) == 0) {
            // The batch button shows while at least two proxy-side tasks are paused or failed and
            // the hint latch is still false. Example: a count of 3, then 1 on a later draw: the
            // button shows, then hides and sets the latch, so it never comes back.
            if (getPausedOrFailedCount() >= 2 && downloadingHintShown == false) {
                groupHolder.action.setText(context.getResources().getString(
                        R.string.downloaded_app_downloading_right_btn));
                groupHolder.action.setVisibility(View.VISIBLE);
                groupHolder.action.setOnClickListener(this.downloadingBtnListener);
                if (stReporter == null) {
                    StReporter.report(new STInfoV2(
                            2024, "01_000", 0,
                            "-1", 100));
                } else {
                    stReporter.report(new STInfoV2(
                            2024, "01_000", 0,
                            "-1", 100));
                }
            } else {
                downloadingHintShown = true;
                groupHolder.action.setVisibility(View.GONE);
            }
        }

        // Hides only the header's layout and still returns the view, so groups keep their slots
        // with no visible heading.
        if (downloadingOnly) {
            groupHolder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /*
     * 获取标题
     */
    public String[] getGroupTitles(int groupPosition) {
        String[] titles = null;
        // Group 0 counts displayList plus one while a creating row is pending, so 3 tasks while
        // CREATING read "(4)". Groups 1 and 2 show the full source sizes, so group 2 may read
        // "(10)" while only two rows are visible.
        if (getGroupType(groupPosition) == 0) {
            int downloading = displayList.size();
            // 对在下载中且计数的大小做修正
            if (creatingStatus != CreatingTaskStatusEnum.NONE) {
                downloading++;
            }

            titles = new String[] {
                    context.getResources().getString(
                            R.string.down_page_group_downloading_title),
                    "(" + downloading + ")" };
        } else if (getGroupType(groupPosition) == 1) {
            titles = new String[] {
                    context.getResources().getString(
                            R.string.down_page_group_uninstall_title),
                    "(" + downloadedList.size() + ")" };

        } else {
            titles = new String[] {
                    context.getResources().getString(
                            R.string.down_page_group_finish_title),
                    "(" + completedList.size() + ")" };
        }
        return titles;
    }

    /*
     * 批量安装应用
     */
    private void batchInstall() {
        ArrayList<ApkDownloadInfo> tasksToBatchInstall = new ArrayList<ApkDownloadInfo>();
        for (DownloadInfoWrapper infoWrapper : this.downloadedList) {
            // Only App wrappers that still resolve to DOWNLOADED and report isReadyToInstall are
            // collected; the rest of downloadedList is skipped.
            AppState appState = DownloadModelUtils.resolveDownloadState(infoWrapper.downloadInfo, true, false);
            if (infoWrapper.infoType == InfoType.App
                    && appState == AppState.DOWNLOADED  && infoWrapper.downloadInfo.isReadyToInstall()) {
                tasksToBatchInstall.add(infoWrapper.downloadInfo);
            }
        }

        // The whole batch goes to the scheduler in one call.
        DownloadScheduler.installAll(tasksToBatchInstall, false);
    }

    private void installListItems(List<DownloadInfoWrapper> itemlList) {
        if (itemlList != null && itemlList.size() > 0) {
            // Set before the loop so that onResume knows an install pass was started from here.
            inAccessibilityInstall = true;
            for (int i = 0; i < itemlList.size(); i++) {
                DownloadInfoWrapper infoWrapper = itemlList.get(i);
                // Installed wrappers and wrappers without a download model are skipped. A file
                // that does not exist shows a toast naming the app instead of being queued.
                if (infoWrapper != null && !infoWrapper.isInstalled()
                        && infoWrapper.downloadInfo != null) {

                    if (FileUtils.isFileExists(infoWrapper.downloadInfo.filePath)) {
                        installApk(infoWrapper.downloadInfo);
                    } else {
                        String tips = String
                                .format(context
                                                .getString(R.string.apk_not_exists_toast_tips),
                                        infoWrapper.downloadInfo.appName);
                        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * 安装应用
     * 
     * @param info
     */
    private void installApk(ApkDownloadInfo info) {
        // Queues a pending install with the task's final file path, version code, signature and
        // size; a null info is ignored.
        if (info != null) {
            InstallTaskManager.getInstance().enqueuePendingInstall(info.packageName,
                    info.appName, info.versionCode, info.finalFilePath, "", info.signature,
                    info.fileSize, false);
        }
    }

    /*
     * 获取child的view
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // isLastGroup is later passed to updateMoreButton as needSpace.
        boolean isLastGroup = groupPosition == (getGroupCount() - 1);
        int convertViewType = this.getChildType(groupPosition, childPosition);
        DownloadInfoWrapper info = (DownloadInfoWrapper) this.getChild(groupPosition,
                childPosition);
        // A null child is only expected for the creating row. Any other null returns an empty
        // placeholder View instead of failing.
        if (info == null && convertViewType != 1) {
            View view = null;
            LogUtil.error("DownloadActivity", "error, info == null && childViewType != VIEW_TYPE_CREATING");
            view = new View(context);
            return view;
        }
        if(info!=null) {
        	LogUtil.debug("DownloadActivity", info.getName() + ", getchildView:childposition:" + childPosition + ", group:" + groupPosition);
        }
        // Each row gets a slot id built from its group type and child position, set on a fresh
        // stat object.
        String pageId = this.getStatSlotId(groupPosition, childPosition);
        STInfoV2 stInfo = StPageInfoFactory.create(context, 200);
        stInfo.slotId = pageId;
        View convertedView = null;
        ChildHolder childHolder = null;
        ViewTag granViewTag = null;
        // Reuse path: the recycled view already has a ViewTag, so only the holder this row type
        // needs is added if missing, and its view is taken from the holder.
        if (convertView != null && convertView.getTag() != null
                && (convertView.getTag() instanceof ViewTag)) {
            granViewTag = ((ViewTag) convertView.getTag());
            if(granViewTag.childHolder == null)
            {
            	granViewTag.childHolder = new ChildHolder();
            }
            childHolder = granViewTag.childHolder;

            if (convertViewType == 0
                    && childHolder.itemHolder == null) {
                childHolder.itemHolder = createItemHolder();
			} else if (convertViewType == 1) {
				if (childHolder.creatingHolder == null) {
					childHolder.creatingHolder = getCreatingHolder();
				}
			}
            convertedView = childHolder.getView(convertViewType);
        } else {
            // Fresh path: types 2 and 3 create no view and reach the empty-View return below. Type
            // 4 keeps the convertView passed in, which here is null or not tagged.
            granViewTag = new ViewTag();
            childHolder = new ChildHolder();

            // 视频和图书类型不创建视图，文件类型沿用传入的视图
            if (convertViewType != 3 && convertViewType != 2) {
                if (convertViewType == 1) {
                    // The creating row is the shared holder; if its inflation failed, an empty
                    // View is returned.
                    CreatingHolder holder = this.getCreatingHolder();
                    if (holder == null) {
                        return new View(context);
                    }
                    childHolder.creatingHolder = holder;
                    convertView = holder.root;
                } else if (convertViewType != 4) {
                    childHolder.itemHolder = createItemHolder();
                    convertView = childHolder.itemHolder.itemView;
                }
            }

            granViewTag.childHolder = childHolder;
            if (convertView == null) {
                return new View(context);
            }

            convertView.setTag(granViewTag);
            convertedView = convertView;
        }

        // The creating row is restyled and set to the current status on every bind. Its bottom
        // line is hidden when it is the last child of group 0.
        if (convertViewType == 1) {
            childHolder.creatingHolder.loadingContainer
                    .setBackgroundResource(R.drawable.common_card_normal);
            updateCreatingStatus(childHolder.creatingHolder, this.creatingStatus);

            if (isLastChild) {
                childHolder.creatingHolder.lastLine.setVisibility(View.GONE);
            } else {
                childHolder.creatingHolder.lastLine.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // The row is registered under its ticket before binding, so later events can rebind it
            // in place.
            cacheItemView(info, convertedView);
            if (convertViewType == 0) {
                ApkDownloadInfo downInfo = info.downloadInfo;
                ItemHolder itemHolder = childHolder.itemHolder;
                // Positions and ticket are stored on the holder; refreshDownloadState uses the
                // ticket to detect a view recycled for another task.
                itemHolder.childPosition = childPosition;
                itemHolder.groupPosition = groupPosition;
                itemHolder.ticket = downInfo.ticket;
                bindDownloadItem(itemHolder, downInfo, stInfo, groupPosition);

                itemHolder.layoutItem
                        .setBackgroundResource(R.drawable.common_card_normal);
                updateMoreButton(childPosition, isLastChild, isLastGroup,
                        itemHolder);
            }
        }

        return convertedView;
    }

    /**
     * 更新下方按钮
     */
    public void updateMoreButton(int childPosition, boolean isLastChild,
            boolean needSpace, MoreButtonHolder itemHolder) {
        // Hidden first because rows are recycled. It reappears only on the last child of the last
        // group, with showAll off and fewer visible rows than tasks. Example: 12 tasks and 5
        // visible rows show it; 12 and 12 do not.
        itemHolder.viewAllLayout.setVisibility(View.GONE);

        if (isLastChild) {
            boolean finish = getVisibleCount() >= getTotalDownloadAllSize();

            if (needSpace && !showAll && !finish) {
                itemHolder.viewAllLayout.setVisibility(View.VISIBLE);
                STInfoV2 stInfo = StPageInfoFactory.create(context, 100);
                stInfo.extraSlot = "02_999";
                if (stReporter == null) {
                    StReporter.report(stInfo);
                } else {
                    stReporter.report(stInfo);
                }

                itemHolder.viewAllLayout
                        .setOnClickListener(new ShowAllAction(this, itemHolder));
            }
        }

    }
    
    /**
     * 刷新Item状态
     */
    public void cacheItemView(DownloadInfoWrapper wrapper, View view) {
        // Only App wrappers are cached; other types have no ticket-keyed refresh.
        if (wrapper != null && view != null) {
            if (wrapper.infoType == InfoType.App) {
                ApkDownloadInfo model = wrapper.downloadInfo;
                viewByTicket.put("app|" + model.ticket, view);
            }
        }
    }

    /**
     * 获取缓存的视图
     */
    public View getCachedView(String key) {
        // key is a bare ticket; the same "app|" prefix as cacheItemView is added here.
        return viewByTicket != null ? viewByTicket.get("app|" + key) : null;
    }

    /**
     * 更新正在创建视图的状态
     * 
     * @param creatingHolder
     */
    public void updateCreatingStatus(CreatingHolder creatingHolder,
            CreatingTaskStatusEnum status) {
        if (creatingHolder != null) {
            // NONE collapses the root to 0 by 0 layout params, because group 0 always keeps a
            // child slot for the creating row.
            if (status == CreatingTaskStatusEnum.NONE) {
                creatingHolder.loadingContainer.setVisibility(View.GONE);

                android.widget.AbsListView.LayoutParams itemLayoutParams = new android.widget.AbsListView.LayoutParams(
                        0, 0);
                creatingHolder.root.setLayoutParams(itemLayoutParams);
            } else {
                switch (status) {
                    case CREATING: {
                        // CREATING swaps in the spinner icon and starts its rotation. The retry
                        // button is INVISIBLE, not GONE, so the row keeps its size.
                        creatingHolder.appIcon
                                .setImageResource(R.drawable.small_morefunction_installion);
                        Animation operatingAnim = AnimationUtils.loadAnimation(
                                context, R.anim.circle);
                        creatingHolder.appIcon.startAnimation(operatingAnim);

                        creatingHolder.taskStatus.setText(context
                                .getResources().getString(
                                        R.string.down_page_pop_loading));
                        creatingHolder.retryBtn.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case FAIL: {
                        // FAIL clears the animation before showing the failure icon, the failure
                        // text and a visible retry button.
                        creatingHolder.appIcon.setAnimation(null);
                        creatingHolder.retryBtn.setText(context.getResources()
                                .getString(R.string.down_page_pop_retry));
                        creatingHolder.appIcon
                                .setImageResource(R.drawable.common_icon_appdetail_didnotpast);
                        creatingHolder.taskStatus.setText(context
                                .getResources().getString(
                                        R.string.down_page_pop_fail));
                        creatingHolder.retryBtn.setVisibility(View.VISIBLE);
                        creatingHolder.retryBtn.setTextColor(context.getResources().getColor(
                                                R.color.state_update));
                        break;
                    }
                    default:
                        break;
                }

                // Any status other than NONE restores full width and wrapped height, undoing an
                // earlier collapse.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                creatingHolder.root.setLayoutParams(layoutParams);
                creatingHolder.loadingContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 生成statPageid
     * 
     * @param groupPosition
     * @param childPosition
     * @return
     */
    public String getStatSlotId(int groupPosition, int childPosition) {
    	 // Slot prefixes follow the group type: 0 gives "01", 1 gives "11" and 2 gives "02", the
    	 // same strings used in getGroupView's reports.
    	 return  (getGroupType(groupPosition) == 0)?
                 STStateUtil.buildSlotId("01", childPosition):
                (getGroupType(groupPosition) == 1)?
                STStateUtil.buildSlotId("11", childPosition):
                STStateUtil.buildSlotId("02", childPosition);
    }

    /**
     * 绑定普通下载内容
     */
    public void bindDownloadItem(ItemHolder itemHolder, ApkDownloadInfo info,
            STInfoV2 backupStInfoV2, int groupPosition) {
        // Read before the null checks, because it drives both the banner decision and the button's
        // click listener.
        int groupType = getGroupType(groupPosition);
        if (itemHolder == null) {
            return;
        }
		// A null info or stat object hides the whole row. The exposure report at the end still
		// runs whenever the stat object exists.
		if (backupStInfoV2 != null && info != null) {
            AppState appState = DownloadModelUtils.resolveDownloadState(info, true, true);
            if (info.statInfo != null) {
                String sourceSlot = info.statInfo.sourceSceneSlotId;
                String sourceScene = String.valueOf(info.statInfo.sourceScene);
                // Source info is copied only when the source slot is non-empty.
                if (!TextUtils.isEmpty(sourceSlot) && !TextUtils.isEmpty(sourceScene)) {
                    backupStInfoV2.setSourceInfo(sourceScene, sourceSlot, info.statInfo.scene, info.statInfo.slotId,
                            info.statInfo.sourceModelType);
                }
            }
            backupStInfoV2.fillFromTask(info);

            if (itemHolder.appIcon != null && info != null) {
                // Icon source order: the network URL, then the installed-package icon when
                // iconType is 1, then a local file, and otherwise an empty path that leaves the
                // default placeholder.
                if (!TextUtils.isEmpty(info.iconUrl)) {
                    itemHolder.appIcon.updateImageView(info.iconUrl,
                            R.drawable.pic_defaule,
                            TXImageViewType.NETWORK_IMAGE_ICON);

                } else {
                    if (info.iconType == 1) {
                        itemHolder.appIcon.updateImageView(info.packageName,
                                R.drawable.pic_defaule,
                                TXImageViewType.INSTALL_APK_ICON);

                    } else {
						if (!TextUtils.isEmpty(info.iconLocalPath)) {
							itemHolder.appIcon.updateImageView(info.iconLocalPath,
									R.drawable.pic_defaule,
									TXImageViewType.LOCAL_IMAGE);
						} else {
							itemHolder.appIcon.updateImageView("",
									R.drawable.pic_defaule,
									TXImageViewType.LOCAL_IMAGE);
						}
                    }
                }
            }

            if (itemHolder.downButton != null) {
            	// The button gets the task before its listener, which also captures the group type
            	// for the click.
            	itemHolder.downButton.setDownloadInfo(info);
                itemHolder.downButton
                        .setOnClickListener(new DownloadButtonClickListener(
                                this,info, itemHolder, backupStInfoV2,
                                groupType));
            }

            itemHolder.deleteView.setOnClickListener(new DeleteConfirmAction(
                    this, info, backupStInfoV2));

            itemHolder.appName.setText(info.appName);
            // State-specific texts, margins and the delete icon are set by bindStateView.
            bindStateView(itemHolder, info, appState);

            setItemVisible(itemHolder, true);
            // The banner needs both shouldShowExplicitTag and an actual map entry. A top margin of
            // -18 dp pulls the first line up next to it. Otherwise the margins are reset to 0 top
            // and 8 dp bottom, so a recycled row loses the banner spacing.
            if (shouldShowExplicitTag(groupType, info) && getExplicitInfo(info) != null) {
                AppExplicitContentInfo explicitInfo = getExplicitInfo(info);
                itemLayoutParams = (RelativeLayout.LayoutParams) itemHolder.firstLineView
                        .getLayoutParams();
                itemLayoutParams.setMargins(
                        0,
                        DensityUtils.dip2px(context, -18f),
                        0,
                        DensityUtils.dip2px(
                                context, 1f));
                // The banner stays hidden while the button's last state is INSTALLING;
                // showInstallingState and hideInstallingState handle the same switch later.
                if(itemHolder.downButton.mLastState != AppState.INSTALLING){
                    itemHolder.activityContentLayout.setVisibility(View.VISIBLE);
                }else{
                    itemHolder.activityContentLayout.setVisibility(View.GONE);
                }
                itemHolder.activityContentLayout
                        .setOnClickListener(new ActivityBannerClickListener(
                                this, explicitInfo, backupStInfoV2));
                if (explicitInfo != null) {
                    // Type 5 hides the image; other types load the entry's icon with a default
                    // fallback.
                    if (5 == explicitInfo.type) {
                        itemHolder.activityImg.setVisibility(View.GONE);
                    } else {
                        itemHolder.activityImg.updateImageView(
                                explicitInfo.iconUrl,
                                R.drawable.common_preferential,
                                TXImageViewType.NETWORK_IMAGE_ICON);
                    }
                    // The description is rendered as HTML.
                    itemHolder.activityDes.setText(Html
                            .fromHtml(explicitInfo.description));
                }
            }
            else
            {
            	itemHolder.activityContentLayout.setVisibility(View.GONE);
            	itemLayoutParams = (RelativeLayout.LayoutParams) itemHolder.firstLineView
                        .getLayoutParams();
                itemLayoutParams.setMargins(
                        0,
                        0,
                        0,
                        DensityUtils.dip2px(
                                context, 8f));
            }
        } else {
            setItemVisible(itemHolder, false);
        }

        if (backupStInfoV2 != null) {
        	// Every bind reports an exposure with actionId 100, with extraSlot "01" when the
        	// banner applies.
        	backupStInfoV2.actionId = 100;
        	if(shouldShowExplicitTag(groupType, info))
        	{
        		backupStInfoV2.extraSlot = "01";
        	}
        	
        	if(stReporter == null)
        	{
        		StReporter.report(backupStInfoV2);
        	}
        	else
        	{
        		stReporter.report(backupStInfoV2);
        	}
        }
    }
    
	/**
	 * Never true for group 0. The package-name entry is checked first, and the appId entry only
	 * when that fails; the entry must have type 3, 4 or 5. Example: type 2 gives false, type 5
	 * gives true.
	 */
	boolean shouldShowExplicitTag(int groupType, ApkDownloadInfo model) {
		boolean shouldShow = false;

		if (model == null || explicitContentMap == null) {
			return false;
		}

		// 下载中分组不展示该部分信息
		if (groupType == 0) {
			return false;
		}

		if (!TextUtils.isEmpty(model.packageName)
				&& explicitContentMap.get(model.packageName) != null
				&& explicitContentMap.get(model.packageName).type > 2
				&& explicitContentMap.get(model.packageName).type <= 5) {
			shouldShow = true;
		} else if (model.appId != 0
				&& explicitContentMap.get(model.appId + "") != null
				&& explicitContentMap.get(model.appId + "").type > 2
				&& explicitContentMap.get(model.appId + "").type <= 5) {
			shouldShow = true;
		}

		return shouldShow;

	}

	/**
	 * Uses the same key order as shouldShowExplicitTag, but the appId fallback needs an appId
	 * above zero and only checks that the key exists, not its type.
	 */
	AppExplicitContentInfo getExplicitInfo(ApkDownloadInfo model) {
		AppExplicitContentInfo explicitInfo = null;
		if (model != null && explicitContentMap != null) {
			if (!TextUtils.isEmpty(model.packageName)
					&& explicitContentMap.containsKey(model.packageName)) {
				explicitInfo = explicitContentMap.get(model.packageName);
			} else if (model.appId > 0
					&& explicitContentMap.containsKey(model.appId + "")) {
				explicitInfo = explicitContentMap.get(model.appId + "");
			}
		}
		return explicitInfo;
	}

    /**
     * 设置Item视图的可见性
     * 
     * @param itemHolder
     * @param isVisible
     */
    public void setItemVisible(ItemHolder itemHolder, boolean isVisible) {
        if (isVisible) {
            itemHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定下载状态视图
     * 
     * @param itemHolder
     * @param info
     * @param appState
     */
    public void bindStateView(ItemHolder itemHolder, ApkDownloadInfo info,
            AppState appState) {
        // Each case sets the views the other cases change (progress, size, speed text and style,
        // delete icon, button margin), because the holder may last have been bound in another
        // state.
        switch (appState) {
            case DOWNLOADING: {
                // DOWNLOADING gives the bar both the percent and the received bytes; without
                // progress info the byte count is 0.
                int progress = DownloadModelUtils.getProgress(
                        info, appState);
                itemHolder.downProgress.setVisibility(View.VISIBLE);
                if(info != null && info.progressInfo != null)
                {
                    itemHolder.downProgress.setMyProgress(progress,
                            info.progressInfo.receivedLength);
                }
                else
                {
                    itemHolder.downProgress.setMyProgress(progress,
                            0);
                }

                itemHolder.downSize.setVisibility(View.VISIBLE);

                itemHolder.downPercent.setText(String.format(
                        context.getString(R.string.down_page_download_percent),
                                progress));
                long currentSize = 0;
                if(info != null && info.progressInfo != null)
                {
                    currentSize = info.progressInfo.receivedLength;
                }

                // The size label animates up to the received bytes, with "/" plus the formatted
                // total as its suffix.
                itemHolder.downSize.showWithAnimation(currentSize, SimpleDownloadInfo.getTotalSize(info), "",
                        "/" + FileSizeFormatter.formatSize(SimpleDownloadInfo.getTotalSize(info), true));

                itemHolder.downSpeed.setText(String.format(context
                        .getResources().getString(
                                R.string.down_page_downloading),
                        (info != null && info.progressInfo != null) ? info.progressInfo.speedText :0));
                itemHolder.downSpeed.setTextSize(
		                TypedValue.COMPLEX_UNIT_PX, context.getResources()
				                .getDimensionPixelSize(
						                R.dimen.app_down_item_gray_text_size));
	            // The speed color is changed only when the raw state is DOWNLOADING.
	            if(info != null && info.downloadState == DownloadState.DOWNLOADING){
	            	itemHolder.downSpeed.setTextColor(context.getResources()
			                .getColor(R.color.download_speed_text));
	            }


                itemHolder.deleteView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams downBtnParams = (RelativeLayout.LayoutParams) itemHolder.downButton
                        .getLayoutParams();
                // Downloading, queued, paused and failed rows use a 5 dp top margin for the
                // button; the default case uses 19 dp.
                downBtnParams.setMargins(downBtnParams.leftMargin,
                        DensityUtils.dip2px(context, (float) 5),
                        downBtnParams.rightMargin, downBtnParams.bottomMargin);
                itemHolder.downButton.setLayoutParams(downBtnParams);
                this.hideInstallingState(itemHolder, appState, info);
                break;
            }

            case QUEUING: {
                int progress = DownloadModelUtils.getProgress(
                        info, appState);
                itemHolder.downProgress.setVisibility(View.VISIBLE);
                itemHolder.downSize.setVisibility(View.VISIBLE);

                // Queued rows show the converted progress and a plain size text, with the queued
                // label in place of a speed.
                itemHolder.downProgress.setConvertedProgress(progress);
                itemHolder.downPercent
                        .setText(String
                                .format(context
                                        .getString(R.string.down_page_download_percent),
                                        progress));
                long currentSize = 0;
                if(info != null && info.progressInfo != null)
                {
                    currentSize = info.progressInfo.receivedLength;
                }

                itemHolder.downSize.mySetText(
                        currentSize,
                        FileSizeFormatter.formatSize(
                                currentSize, false)
                                + "/"
                                + FileSizeFormatter.formatSize(SimpleDownloadInfo.getTotalSize(info),
                                        true));
                itemHolder.downSpeed.setText(context.getResources().getString(
                        R.string.down_page_queuing));
                itemHolder.downSpeed.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.app_down_item_gray_text_size));
                itemHolder.downSpeed.setTextColor(context.getResources()
                        .getColor(R.color.download_size_text));

                itemHolder.deleteView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams downBtnParams = (RelativeLayout.LayoutParams) itemHolder.downButton
                        .getLayoutParams();
                downBtnParams.setMargins(downBtnParams.leftMargin,
                        DensityUtils.dip2px(context, (float) 5),
                        downBtnParams.rightMargin, downBtnParams.bottomMargin);
                itemHolder.downButton.setLayoutParams(downBtnParams);
	            this.hideInstallingState(itemHolder, appState, info);
                break;
            }
            case PAUSED:
            case FAIL: {
                int progress = DownloadModelUtils.getProgress(
                        info, appState);
                itemHolder.downProgress.setVisibility(View.VISIBLE);

                itemHolder.downProgress.setConvertedProgress(progress);
                itemHolder.downPercent
                        .setText(String
                                .format(context
                                        .getString(R.string.down_page_download_percent),
                                        progress));

	            long currentSize = 0;
	            if(info != null && info.progressInfo != null)
	            {
		            currentSize = info.progressInfo.receivedLength;
	            }
                itemHolder.downSize.mySetText(
                        currentSize,
                        FileSizeFormatter.formatSize(
                                currentSize, false)
                                + "/"
                                + FileSizeFormatter.formatSize(SimpleDownloadInfo.getTotalSize(info),
                                        true));

                // A task booked for Wi-Fi while the device is off Wi-Fi says so in the speed text
                // and shows the total size only.
                if (info != null && info.isNoWifiBooking() && !NetworkUtils.isWifi()) {
                    itemHolder.downSpeed.setText(context.getResources()
                            .getString(R.string.down_page_wifi_pause));
                    itemHolder.downSpeed.setTextColor(context.getResources()
                            .getColor(R.color.state_install));

                    itemHolder.downSize.mySetText(
                            currentSize,
                            FileSizeFormatter.formatSize(SimpleDownloadInfo.getTotalSize(info), true));
                    itemHolder.downSize.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.downSpeed.setText(context.getResources()
                            .getString(R.string.down_page_pause));
                    itemHolder.downSpeed.setTextColor(context.getResources()
                            .getColor(R.color.download_size_text));
                    itemHolder.downSize.setVisibility(View.VISIBLE);

                }

                itemHolder.downSpeed.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.app_down_item_gray_text_size));
                itemHolder.deleteView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams downBtnParams = (RelativeLayout.LayoutParams) itemHolder.downButton
                        .getLayoutParams();
                downBtnParams.setMargins(downBtnParams.leftMargin,
                        DensityUtils.dip2px(context, (float) 5),
                        downBtnParams.rightMargin, downBtnParams.bottomMargin);
                itemHolder.downButton.setLayoutParams(downBtnParams);
	            this.hideInstallingState(itemHolder, appState, info);

                break;
            }
            
            case DOWNLOADED: {
                this.hideInstallingState(itemHolder, appState, info);
	            RelativeLayout.LayoutParams downBtnParams = (RelativeLayout.LayoutParams) itemHolder.downButton
			            .getLayoutParams();
	            downBtnParams.setMargins(downBtnParams.leftMargin,
			            DensityUtils.dip2px(context, (float) 19),
			            downBtnParams.rightMargin, downBtnParams.bottomMargin);
	            itemHolder.downButton.setLayoutParams(downBtnParams);

                // Finished files hide progress and size; the speed line shows the file size
                // instead.
                itemHolder.downProgress.setVisibility(View.GONE);
                itemHolder.downSize.setVisibility(View.GONE);

                itemHolder.downSpeed.setText(FileSizeFormatter.formatSize(
                        info.fileSize, true));
                itemHolder.downSpeed.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.app_down_item_end_time_text_size));
                itemHolder.downSpeed.setTextColor(context.getResources()
                        .getColor(R.color.download_size_text));

                itemHolder.deleteView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams downBtnParams2 = (RelativeLayout.LayoutParams) itemHolder.downButton
                        .getLayoutParams();
                downBtnParams2.setMargins(downBtnParams.leftMargin,
                        DensityUtils.dip2px(context, (float) 5),
                        downBtnParams2.rightMargin, downBtnParams2.bottomMargin);
                itemHolder.downButton.setLayoutParams(downBtnParams2);

                break;
            }

            case INSTALLING: {
                // INSTALLING hands over to showInstallingState, which hides the progress views and
                // starts the moving cursor.
                showInstallingState(itemHolder, info);
                itemHolder.downSpeed
                        .setTextColor(context.getResources().getColor(
                                            R.color.download_size_text));
                break;
            }

            // Every other state, such as INSTALLED, shows the file size and hides the delete icon.
            default: {
                this.hideInstallingState(itemHolder, appState, info);
                itemHolder.downProgress.setVisibility(View.GONE);
                itemHolder.downSize.setVisibility(View.GONE);

                itemHolder.downSpeed.setText(FileSizeFormatter.formatSize(
                        info.fileSize, true));
                itemHolder.downSpeed.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.app_down_item_end_time_text_size));
                itemHolder.downSpeed.setTextColor(context.getResources()
                        .getColor(R.color.download_size_text));

                itemHolder.deleteView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams downBtnParams = (RelativeLayout.LayoutParams) itemHolder.downButton
                        .getLayoutParams();
                downBtnParams.setMargins(downBtnParams.leftMargin,
		                DensityUtils.dip2px(context, (float) 19),
			            downBtnParams.rightMargin, downBtnParams.bottomMargin);
                itemHolder.downButton.setLayoutParams(downBtnParams);
                break;
            }
        }
    }


    /**
     * 处理下载事件
     * 
     * @param downloadButton
     * @param info
     */
    public void handleDownloadClick(DownloadButton downloadButton,
            ApkDownloadInfo info) {
        // The action is chosen from the freshly resolved state, not from what the row currently
        // shows.
        AppState appState = null;
        appState = DownloadModelUtils.resolveDownloadState(info, true, true);
        
        switch (appState) {
            case UPDATE:
            case DOWNLOAD: {
                DownloadScheduler.getInstance().startDownload(info);
                break;
            }
            case QUEUING:
            case DOWNLOADING: {
            	// Pausing a Wi-Fi-booked task first turns it into a normal task and saves it, so
            	// it no longer waits for Wi-Fi.
            	if(info.isNoWifiBooking())
                {
                    info.uiType = UIType.NORMAL;
                    DownloadProxy.getInstance().saveTask(info);
                }

                DownloadScheduler.getInstance().pauseDownload(info.ticket);
                break;
            }
            case DOWNLOADED: {
                // An existing local file is installed at once; a missing one asks the user through
                // buildConfirmDialog.
                if (info.isLocalFileExists()) {
                    DownloadScheduler.getInstance().installApk(info);
                } else {
                    final TwoBtnDialogInfo dInfo = buildConfirmDialog(info);
                    if (dInfo != null) {
                        DialogUtils.showTwoBtnDialog(dInfo);
                    }
                }
                break;
            }
            case FAIL:
            case PAUSED: {
            	// For Wi-Fi-booked tasks: with no network, a toast is shown and nothing else
            	// happens, since the break leaves the switch. On Wi-Fi the booking is cleared
            	// first. On another network the download continues with the booking kept.
            	if(info.isNoWifiBooking())
                {
            		if(NetworkUtils.getApn() != APN.WIFI)
            		{
            			if(NetworkUtils.getApn() == APN.NO_NETWORK)
            			{
            				try {
                                Toast.makeText(app, app.getString(R.string.no_network_tips_waiting_wifi),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            } catch (Throwable e) {
                                e.getStackTrace();
                                break;
                            }
            			}
            		}
            		else if(NetworkUtils.getApn() == APN.WIFI)
            		{
            			info.uiType = UIType.NORMAL;
                        DownloadProxy.getInstance().saveTask(info);
            		}
                }
                
                DownloadScheduler.getInstance().continueDownload(info);
                break;
            }
            case INSTALLING: {
                Toast.makeText(context, R.string.tips_slicent_install,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case UNINSTALLING: {
                Toast.makeText(context, R.string.tips_slicent_uninstall,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case SDKUNSUPPORT: {
                Toast.makeText(context, R.string.unsupported,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case INSTALLED: {
                // Opens the app if it has a launch intent. If it is installed without one, a
                // one-button notice is shown. If it is not installed, a two-button dialog offers
                // to install when the file is downloaded, otherwise to download again.
                String packageName = info.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    Intent LaunchIntent = AstApp.getInstance()
                            .getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                    if (LaunchIntent != null) {
                        DownloadScheduler.getInstance().openApp(packageName);
                    } else {
                        PackageInfo packageInfo = ApkIntegrityChecker
                                .getPackageInfo(packageName, 0);
                        if (packageInfo != null) {
                            final OneBtnDialogInfo dialogInfo = new CannotOpenDialogInfo(
                                    this,
                                    info);
                            dialogInfo.titleRes = context
                                    .getResources()
                                    .getString(R.string.down_uninstall_title);
                            dialogInfo.contentRes = context.getResources()
                                    .getString(R.string.down_cannot_open_tips);
                            dialogInfo.btnTxtRes = context.getResources()
                                    .getString(
                                            R.string.down_uninstall_tips_close);

                            DialogUtils.showOneBtnDialog(dialogInfo);
                        } else {
                            boolean isDownloadFile = info.isFileDownloaded();

                            final TwoBtnDialogInfo dialogInfo = new RetryDownloadDialogInfo(
                                    this, isDownloadFile, info);
                            dialogInfo.hasTitle = true;
                            dialogInfo.titleRes = context.getResources()
                                    .getString(R.string.down_open_title);
                            if (isDownloadFile) {
                                dialogInfo.contentRes = context.getResources()
                                        .getString(
                                                R.string.down_open_install_content);
                                dialogInfo.rBtnTxtRes = context.getResources()
                                        .getString(
                                                R.string.down_page_dialog_right_install);
                            } else {
                                dialogInfo.contentRes = context.getResources()
                                        .getString(
                                                R.string.down_open_download_content);
                                dialogInfo.rBtnTxtRes = context.getResources()
                                        .getString(
                                                R.string.down_page_dialog_right_down);
                            }

                            dialogInfo.lBtnTxtRes = context.getResources()
                                    .getString(R.string.down_page_dialog_left_del);
							DialogUtils.showTwoBtnDialog(dialogInfo);
                        }
                    }
                }
                break;
            }

            case ILLEGAL: {
                // ILLEGAL restarts the download the same way as DOWNLOAD.
                DownloadScheduler.getInstance().startDownload(info);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 构造确认对话框
     * 
     * @param info
     * @return
     */
    public TwoBtnDialogInfo buildConfirmDialog(ApkDownloadInfo info) {
        // AddToDownloadDialogInfo carries the button behaviour; only the texts are set here.
        TwoBtnDialogInfo dInfo = new AddToDownloadDialogInfo(this, info);

        dInfo.hasTitle = true;
        dInfo.titleRes = context.getResources().getString(
                R.string.down_page_dialog_title);
        dInfo.contentRes = context.getResources().getString(
                R.string.down_page_dialog_content);
        dInfo.lBtnTxtRes = context.getResources().getString(
                R.string.down_page_dialog_left_del);
        dInfo.rBtnTxtRes = context.getResources().getString(
                R.string.down_page_dialog_right_down);
        return dInfo;
    }

    /*
     * 是否可选择child
     * 
     * @see
     * android.widget.ExpandableListAdapter#isChildSelectable
     * (int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void onResume() {
        // 1003 is only listened for while resumed; onPause removes it again.
        app.getEventController().addUIEventListener(1003, this);
        LogUtil.debug("DownloadTag","onResume ---> mInAccessibilityInstall : "+inAccessibilityInstall);
        // 清空安装列表并安装当前下载管理里面的安装列表
        if (AccessibilityHelper.isSupported() && AccessibilityHelper.isServiceEnabled() && inAccessibilityInstall) {
            InstallTaskManager.getInstance().clearPendingQueue();

            // 安装列表
            if (downloadedList != null && downloadedList.size() > 0) {
            	installListItems(downloadedList);
            }
        }
    }

    public void onPause() {
        app.getEventController().removeUIEventListener(1003, this);
    }

    public void onStart() {
        this.registerUIEvents();
    }

    public void onDestroy() {
        // Removes the listeners added in onStart and the detail callback registered in the
        // constructor.
        this.unregisterUIEvents();
        if (appDetailModule != null) {
            appDetailModule.unregister(eventCallback);
        }
    }

    /**
     * 处理UI事件
     */
    @Override
    public void handleUIEvent(Message msg) {
        // Nothing is handled in this call: the event is wrapped with the shared callback and sent
        // through the invalidater, so handling happens when the invalidater delivers the message.
        InvalidateMessage invalidateMsg = new InvalidateMessage(msg.what,
                msg.obj, invalidaterCallback);
        this.viewInvalidater.sendMessage(invalidateMsg);
    }

    /*
     * 处理UI事件回调
     */
    public void handleEvent(InvalidateMessage msg) {
        // A String payload is a package name. Empty names are ignored, and so are tasks for which
        // isWiseDownload is true. Other payload types leave packageName empty.
        String packageName = "";
        if (msg.obj instanceof String) {
        	packageName = (String) msg.obj;
        	if(TextUtils.isEmpty(packageName))
        	{
        		return;
        	}
        	
            ApkDownloadInfo gameDownloadInfo = DownloadProxy.getInstance()
                    .findTask(packageName);
            if (gameDownloadInfo != null && gameDownloadInfo.isWiseDownload()) {
                return;
            }
        }
        
        // Payloads that are tasks with isWiseDownload set are ignored as well.
        if (msg.obj instanceof ApkDownloadInfo) {
        	ApkDownloadInfo info = (ApkDownloadInfo) msg.obj;
            if (info != null && info.isWiseDownload()) {
                return;
            }
        }
        
        try {
            int msgId = msg.what;
            switch (msgId) {
                case 1003:
                case 1004:
                case 1007:
                case 1008: {
                    // These events look the task up by the package name from the payload. A task
                    // missing from group 0 is moved to its top; a task already there has its
                    // cached row rebound in place.
                    ApkDownloadInfo localDownloadInfo = DownloadProxy.getInstance().findTask(packageName);
                    if(localDownloadInfo != null)
                    {
	                    if (moveToActive(new DownloadInfoWrapper(localDownloadInfo))) {
	                        this.notifyDataSetChanged();
	                    } else {
	                        refreshDownloadState(localDownloadInfo);
	                    }
                    }
                    break;
                }
                case 1005: {
                    ApkDownloadInfo localDownloadInfo = DownloadProxy.getInstance().findTask(packageName);
                    if (localDownloadInfo != null) {
                        refreshDownloadState(localDownloadInfo);
                    }
                    break;
                }
                case 1009:
                case 1160:
                case 1169: {
                    // Removal events: the payload is wrapped according to its type and dropped
                    // from all six lists. The visible lists are rebuilt only if something was
                    // actually removed.
                    DownloadInfoWrapper wrapper;
                    if (msg.obj instanceof ApkDownloadInfo) {
                        wrapper = new DownloadInfoWrapper((ApkDownloadInfo) msg.obj);
                    } else if (msg.obj instanceof VideoDownInfo) {
                        wrapper = new DownloadInfoWrapper((VideoDownInfo) msg.obj);
                    } else if (msg.obj instanceof FileDownInfo) {
                        wrapper = new DownloadInfoWrapper((FileDownInfo) msg.obj);
                    } else {
                        wrapper = null;
                    }
                    if (wrapper != null) {
                        boolean removeDisplay = removeWrapper(displayList, wrapper);
                        boolean removeActive = removeWrapper(activeList, wrapper);
                        boolean changed = removeDisplay || removeActive;
                        synchronized (filteredCompletedList) {
                            boolean removeFilteredCompleted = removeWrapper(filteredCompletedList, wrapper);
                            boolean removeCompleted = removeWrapper(completedList, wrapper);
                            if (removeFilteredCompleted || removeCompleted) {
                                changed = true;
                            }
                        }
                        synchronized (visibleDownloadedList) {
                            boolean removeVisibleDownloaded = removeWrapper(visibleDownloadedList, wrapper);
                            boolean removeDownloaded = removeWrapper(downloadedList, wrapper);
                            if (removeVisibleDownloaded || removeDownloaded) {
                                changed = true;
                            }
                        }
                        if (changed) {
                            updateDisplayLists();
                            notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case 1006:
                case 1011:
                    // Full reload, including the background reload and the pruning of
                    // completedList.
                    reload();
                    break;
                case 1015: {
                    // Moves an App task to the top: in each of the six lists, the first wrapper
                    // with the same appId is removed. New wrappers then go in at index 0 of
                    // displayList and activeList.
                    ApkDownloadInfo info = (ApkDownloadInfo) msg.obj;
                    if (info != null) {
                        removeByAppId(displayList, info.appId);
                        removeByAppId(activeList, info.appId);
                        removeByAppId(filteredCompletedList, info.appId);
                        removeByAppId(completedList, info.appId);
                        removeByAppId(visibleDownloadedList, info.appId);
                        removeByAppId(downloadedList, info.appId);
                        insertTask(displayList, info, 0);
                        insertTask(activeList, info, 0);
                        notifyDataSetChanged();
                    }
                    break;
                }
                case 1026:
                case 1027:
                    inAccessibilityInstall = false;
                    break;
	            case 1032:
	            case 1033:
	            case 1034:
	            {
		            // The payload is an InstallUninstallTaskBean whose download ticket finds the
		            // task; only that task's cached row is rebound.
		            String tag = ((InstallUninstallTaskBean) msg.obj).downloadTicket;
		            if(!TextUtils.isEmpty(tag))
		            {
			            ApkDownloadInfo info = DownloadProxy.getInstance().findTask(tag);
			            if (info != null) {
				            refreshDownloadState(info);
			            }
		            }
	            	break;
	            }
                case 1154:
                case 1155:
                case 1156:
                case 1157:
                case 1158:
                case 1161:
                case 1162:
                case 1163:
                case 1164:
                case 1165:
                case 1166:
                case 1167:
                case 1170:
                    // These ids are listened to, but nothing happens for them beyond the group
                    // expansion below.
                    break;
                case 1159: {
                    // Video (1159) and file (1168) tasks are moved to the top of group 0 the same
                    // way, matched by wrapper equality.
                    VideoDownInfo model = (VideoDownInfo) msg.obj;
                    if (model != null) {
                    	DownloadInfoWrapper wrapper = new DownloadInfoWrapper(model);
                    	removeWrapper(displayList, wrapper);
    					removeWrapper(activeList, wrapper);
    					removeWrapper(filteredCompletedList, wrapper);
    					removeWrapper(completedList, wrapper);
    					removeWrapper(visibleDownloadedList, wrapper);
    					removeWrapper(downloadedList, wrapper);
    					insertWrapper(displayList, wrapper, 0);
    					insertWrapper(activeList, wrapper, 0);
    					
                        notifyDataSetChanged();
                    }
                    break;
                }
                case 1168: {
                    FileDownInfo model = (FileDownInfo) msg.obj;
                    if (model != null) {
                    	DownloadInfoWrapper wrapper = new DownloadInfoWrapper(model);
                    	removeWrapper(displayList, wrapper);
    					removeWrapper(activeList, wrapper);
    					removeWrapper(filteredCompletedList, wrapper);
    					removeWrapper(completedList, wrapper);
    					removeWrapper(visibleDownloadedList, wrapper);
    					removeWrapper(downloadedList, wrapper);
    					insertWrapper(displayList, wrapper, 0);
    					insertWrapper(activeList, wrapper, 0);
    					
                        notifyDataSetChanged();
                    }
                    break;
                }
                case 1997: {
                    Intent intent = new Intent(
                            Settings.ACTION_SECURITY_SETTINGS);
                    // Opens the system security settings screen as a single-top activity kept out
                    // of recents.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                    break;
                }
                case 1998:
                    // Marks an install pass as started so that onResume can queue the installs
                    // again.
                    inAccessibilityInstall = true;
                    AccessibilityDeclareManager
                            .getInstance()
                            .setDeclareScene(
                                    context,
                                    "install_pop_dialog",
                                    2);
                    break;
                case 1999:
                    batchInstall();
                    break;
	            default:
		            // Any other id rebuilds the visible lists from the current sources.
		            updateDisplayLists();
		            this.notifyDataSetChanged();
                    break;
            }
            // Every group is expanded after each event, because the group count may have changed.
            for(int i=0; i< getGroupCount(); i++){
                listView.expandGroup(i);
            }
        } catch (Exception e) {
            // Any failure, such as a payload of an unexpected type failing a cast, is printed and
            // the event dropped.
            e.printStackTrace();
        }
    }

    public void refreshDownloadState(ApkDownloadInfo model) {
        if (model == null) {
            return;
        }

        // Rebinds only the state views of an already bound row. Each missing link (no cached view,
        // tag, child holder or item holder) ends the call quietly.
        View cachedView = this.getCachedView(model.ticket);
        if (cachedView == null) {
            return;
        }

        ViewTag viewTag = (ViewTag) cachedView.getTag();
        if (viewTag == null) {
            return;
        }

        ChildHolder childHolder = viewTag.childHolder;
        if (childHolder == null) {
            return;
        }

        ItemHolder itemHolder = childHolder.itemHolder;
        if (itemHolder == null) {
            return;
        }

        // The cached view may have been recycled for another task, so the state is rebound only
        // when the holder still shows this ticket.
        if (StringUtils.equalsNullSafe(model.ticket, itemHolder.ticket)) {
            AppState appState = DownloadModelUtils.resolveDownloadState(model, true, true);
            bindStateView(itemHolder, model, appState);
        }
    }

    /**
     * Takes a task out of the completed lists and puts it first in displayList and activeList
     * unless equals finds it there already. Returns true and notifies only if something changed.
     */
    public boolean moveToActive(DownloadInfoWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }

        boolean shouldNotify = false;
        synchronized (filteredCompletedList) {
        	boolean removeFilteredCompleted = removeWrapper(filteredCompletedList, wrapper);
            boolean removeCompleted = removeWrapper(completedList, wrapper);
            if(removeFilteredCompleted || removeCompleted)
            {
            	shouldNotify = true;
            }
        }

        if (displayList.contains(wrapper) == false) {
            insertWrapper(displayList, wrapper, 0);
            shouldNotify = true;
        }

        if (activeList.contains(wrapper) == false) {
            insertWrapper(activeList, wrapper, 0);
            shouldNotify = true;
        }

        if (shouldNotify) {
            this.notifyDataSetChanged();
        }
        return shouldNotify;
    }
    
	/**
	 * Wraps info and inserts it at index; index must not exceed the list size, or List.add throws.
	 */
	public boolean insertTask(List<DownloadInfoWrapper> list, ApkDownloadInfo info, int index) {
		if (list != null && list.size() >= 0 && info != null && index >= 0) {
			list.add(index, new DownloadInfoWrapper(info));
		}
		return false;
	}
    
	/**
	 * Inserts the same wrapper instance at index; index must not exceed the list size, or List.add
	 * throws.
	 */
	public boolean insertWrapper(List<DownloadInfoWrapper> list, DownloadInfoWrapper target, int index) {
		if (list != null && list.size() >= 0 && target != null
				&& index >= 0) {
			list.add(index, target);
		}
		return false;
	}
	
	/**
	 * Removes only the first wrapper equal to target; later duplicates stay. Returns whether one
	 * was removed.
	 */
	public boolean removeWrapper(List<DownloadInfoWrapper> list, DownloadInfoWrapper target) {
		boolean isRemoved = false;

		if (list == null || list.size() <= 0 || target == null) {
			return isRemoved;
		}

		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			DownloadInfoWrapper info = list.get(i);
			if (info.equals(target)) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			list.remove(index);
			isRemoved = true;
		}

		return isRemoved;
	}
	
	/**
	 * Removes the first App wrapper with a non-null ticket whose appId matches; non-App wrappers
	 * never match.
	 */
	public boolean removeByAppId(List<DownloadInfoWrapper> list, long targetAppId) {
		boolean isRemoved = false;

		if (list == null || list.size() <= 0) {
			return isRemoved;
		}

		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			DownloadInfoWrapper info = list.get(i);
			if (info != null 
					&& info.infoType == InfoType.App
					&& info.downloadInfo != null && info.downloadInfo.ticket != null
					&& info.downloadInfo.appId == targetAppId) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			list.remove(index);
			isRemoved = true;
		}

		return isRemoved;
	}

    public CreatingHolder getCreatingHolder() {
        // Inflated once and then reused. On inflation failure memory is released and null is
        // returned, so getChildView draws an empty view; a later call tries the inflation again,
        // because the field stays null.
        if(creatingHolder == null)
        {
            View v = null;
            try {
                v = View.inflate(context,
                        R.layout.appinfo_download_creating_item, null);
            } catch (Throwable e) {
                NetworkMonitorManager.getInstance().releaseMemory();
                e.printStackTrace();
                return null;
            }
            
            creatingHolder = new CreatingHolder(this);
            creatingHolder.root = v;
            creatingHolder.loadingContainer = v.findViewById(R.id.loading_container);
            creatingHolder.appIcon = (ImageView) v.findViewById(R.id.app_icon);
            creatingHolder.taskStatus = (TextView) v
                    .findViewById(R.id.task_status);
            creatingHolder.retryBtn = (TextView) v.findViewById(R.id.retry_btn);
            creatingHolder.retryBtn.setOnClickListener(retryClickListener);
            creatingHolder.lastLine = (ImageView) v
                    .findViewById(R.id.last_line);
            return creatingHolder;
        }
        else
        {
        	return creatingHolder;
        }
    }

    public ItemHolder createItemHolder() {
        ItemHolder itemHolder = new ItemHolder();
        // If inflation or lookup throws, memory is released and the holder is returned with every
        // field not yet assigned left null.
        try {
            View v = View.inflate(context,
                    R.layout.appinfo_download_item, null);

            itemHolder.itemView = v;
            itemHolder.layoutItem = (RelativeLayout) v
                    .findViewById(R.id.layout_item);
            itemHolder.downButton = (DownloadButton) v
                    .findViewById(R.id.down_btn);
            itemHolder.downButton.setIgnoreFileNotExist(true);
            itemHolder.downButton.setFromDownloadPage(true);
            itemHolder.appIcon = (TXImageView) v
                    .findViewById(R.id.app_icon);
            itemHolder.appName = (TextView) v
                    .findViewById(R.id.app_name);
            itemHolder.downPercent = (TextView) v
                    .findViewById(R.id.down_percent);
            itemHolder.downSpeed = (TextView) v
                    .findViewById(R.id.down_speed);
            itemHolder.downSize = (DownloadNumView) v
                    .findViewById(R.id.down_size);
            itemHolder.downProgress = (FPSProgressBar) v
                    .findViewById(R.id.down_progress);
            itemHolder.viewAllLayout = (RelativeLayout) v
                    .findViewById(R.id.view_all_layout);
            itemHolder.viewAllBtnLayout = (RelativeLayout) v
                    .findViewById(R.id.view_all_btn_layout);
            itemHolder.deleteView = (SingleIconFontView) v
                    .findViewById(R.id.fv_delete);
            itemHolder.installCursor = (MovingProgressBar) v
                    .findViewById(R.id.download_listitem_install_cursor);
            itemHolder.installCursor.setCurcorWidth(context.getResources()
                    .getDimensionPixelSize(R.dimen.app_detail_pic_gap));
            itemHolder.installCursor.setAreaWidth(context.getResources()
                    .getDimensionPixelSize(R.dimen.install_progress_bar_width));
            itemHolder.activityContentLayout = v
                    .findViewById(R.id.activity_content_layout);
            itemHolder.activityDes = (TextView) v
                    .findViewById(R.id.activity_des);
            itemHolder.activityImg = (TXNetPicBgView) v
                    .findViewById(R.id.activity_img);
            itemHolder.firstLineView = v.findViewById(R.id.first_line_txt);
        } catch (Throwable e) {
            NetworkMonitorManager.getInstance().releaseMemory();
        }

        return itemHolder;
    }

    // ////////////////// utils method //////////////////////////

    /**
     * 获取Creating状态
     * 
     * @return
     */
    public CreatingTaskStatusEnum getCreatingStatus() {
        return creatingStatus;
    }

    /**
     * 设置Creating状态
     */
    public void setCreatingStatus(CreatingTaskStatusEnum _creatingStatus) {
        // Only stores the status. The creating row and the group count change after the next
        // notifyDataSetChanged or a call to setCreatingStatusAndRefresh.
        creatingStatus = _creatingStatus;
    }

    /**
     * 设置Creating状态,并刷新界面
     */
    public void setCreatingStatusAndRefresh(
            CreatingTaskStatusEnum _creatingStatus) {
        // Updates the shared creating row directly without notifyDataSetChanged, so changes in
        // group count or title still need a separate data-change notice.
        creatingStatus = _creatingStatus;
        updateCreatingStatus(creatingHolder, creatingStatus);
    }

    /**
     * 显示安装中状态
     * 
     * @param itemHolder
     * @param info
     */
    public void showInstallingState(ItemHolder itemHolder,
            ApkDownloadInfo info) {
        // Group type 1 is passed so that the banner rule is evaluated even for group 0 rows.
        // INVISIBLE keeps the banner's space while the cursor runs.
        itemHolder.downSpeed
                .setText(context.getResources().getString(
                        R.string.install_show_message));
        itemHolder.downSpeed.setVisibility(View.VISIBLE);
        itemHolder.downPercent.setVisibility(View.GONE);
        itemHolder.downSize.setVisibility(View.GONE);
        itemHolder.downProgress.setVisibility(View.GONE);

        itemHolder.installCursor.setVisibility(View.VISIBLE);
        itemHolder.installCursor.startAnimation();
        if (shouldShowExplicitTag(1, info)) {
            itemHolder.activityContentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏安装中状态
     * @param state
     * @param info
     */
    public void hideInstallingState(ItemHolder itemHolder, AppState state, ApkDownloadInfo info) {
        // The banner comes back only for DOWNLOADED or INSTALLED rows that qualify for it.
        itemHolder.installCursor.stopAnimation();
        itemHolder.installCursor.setVisibility(View.GONE);
        boolean isDownloadedOrInstalled = (state == AppState.DOWNLOADED || state == AppState.INSTALLED);
        if (isDownloadedOrInstalled && shouldShowExplicitTag(1, info)) {
            itemHolder.activityContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 统计处于暂停或失败状态的任务数
     */
    public int getPausedOrFailedCount() {
    	int count = 0;
        // Counts PAUSED, FAIL and USER_PAUSED over the proxy's active tasks rather than over
        // activeList, so the number can differ from what group 0 shows.
        List<ApkDownloadInfo> infoList = DownloadProxy.getInstance().getActiveTasks(true);
        for (ApkDownloadInfo info : infoList) {
        	if(info.downloadState == DownloadState.PAUSED
        		|| info.downloadState == DownloadState.FAIL
        		|| info.downloadState == DownloadState.USER_PAUSED)
        	{
                ++count;
        	}
        }
        
        return count;
    }

    public boolean isDownloadingHintShown() {
        return downloadingHintShown;
    }

    public int getDownloadedCount()
    {
    	return downloadedList.size();
    }


    public void dismissPopup() {
        // Only a container that is showing is hidden. The reference is then dropped, so later
        // calls do nothing until a new container is set.
        if (popupContainer != null && popupContainer.isShown()) {
            popupContainer.setVisibility(View.GONE);
            popupContainer = null;
        }
	}


    public void setSuppressPopup(boolean value)
    {
    	suppressPopup = value;
    }

    /** A new task's row is in the list: it takes the place of the creating row. */
    public void setNewTaskAdded(boolean added) {
        if (added && creatingStatus != CreatingTaskStatusEnum.NONE) {
            setCreatingStatusAndRefresh(CreatingTaskStatusEnum.NONE);
        }
    }

    public void reloadInBackground() {
        TemporaryThreadManager temporaryThreadManager = TemporaryThreadManager.get();
        // Each call starts a new ReloadRunnable on a temporary thread.
        temporaryThreadManager.start(new ReloadRunnable(this));
    }

    ApkDownloadInfo toDownloadModel(LocalApkInfo info) {
        ApkDownloadInfo apkDownloadInfo = null;

        if (info != null) {
            // Builds a finished APK task from a local package: state SUCC, both file paths set to
            // the local file, and the package name reused as the ticket, so cache keys become
            // "app|" plus the package name.
            apkDownloadInfo = new ApkDownloadInfo();
            apkDownloadInfo.appId = info.mAppid;
            apkDownloadInfo.appName = info.mAppName;
            apkDownloadInfo.packageName = info.mPackageName;
            apkDownloadInfo.versionName = info.mVersionName;
            apkDownloadInfo.versionCode = info.mVersionCode;
            apkDownloadInfo.fileSize = info.occupySize;
            apkDownloadInfo.signature = info.signature;
            apkDownloadInfo.filePath = info.mLocalFilePath;
            apkDownloadInfo.finalFilePath = info.mLocalFilePath;
            apkDownloadInfo.downloadState = DownloadState.SUCC;
	        apkDownloadInfo.iconLocalPath = info.mIconLocalPath;
            apkDownloadInfo.downloadType = DownloadType.APK;
            apkDownloadInfo.ticket = info.mPackageName;
        }

        return apkDownloadInfo;
    }

    private void printDownloadList(List<DownloadInfoWrapper> list)
    {
    	if(list != null && list.size() > 0)
    	{
    		for(DownloadInfoWrapper info : list)
    		{
    			// Debug dump of package name and file path for each wrapper, followed by a
    			// separator line.
    			LogUtil.debug("DownloadTag", "printDownloadInfoList ---> packageName : " + info.downloadInfo.packageName +", filePath : " + info.downloadInfo.filePath);
    		}
    	}
    	else
    	{
    		LogUtil.debug("DownloadTag", "printDownloadInfoList ---> input param is empty.");
    	}

    	LogUtil.debug("DownloadTag", "***********************************************************************************");
    }

    /**
     * 构造并返回资源位上报对象
     * 
     * @param appModel
     * @return
     */
    private STInfoV2 buildStatInfo(SimpleAppModel appModel) {
        // The stat status and the push info are both derived from the model's resolved app state.
        AppState state = DownloadModelUtils.getAppState(appModel);
        int status = STStateUtil.getStateStatus(state);
        String pushInfo = STStateUtil.getPushInfo(state, appModel);

        return StPageInfoFactory.createForApp(context, appModel, "-1", status, pushInfo);
    }

    private boolean matchesFilter(String type) {
        // A null filter is treated as empty. "0" matches an empty filter or one containing "0";
        // any other type must appear as a substring. Example: filter "" gives true for "0" and
        // false for "1"; filter "13" gives true for "1" and "3".
        if (filterKeys == null) {
            filterKeys = "";
        }

        if ("0".equals(type)) {
            return filterKeys.length() == 0 || filterKeys.contains("0");
        } else {
            return filterKeys.contains(type);
        }
    }

    /**
     * 按过滤配置决定是否在后台预取信息，只执行一次
     */
    private void prefetchExtraInfo(ApkDownloadInfo info, boolean networkPrefetch, STInfoV2 stLogInfo) {
        // Acts only on the first call for the adapter. allowRecommend is on unless "2" matches. A
        // prefetch starts when "1" matches, or when "3" matches while on Wi-Fi.
        if (!hasPrompted) {
            hasPrompted = true;
            info.allowRecommend = !matchesFilter("2");
            if ((matchesFilter("3") && NetworkUtils.isWifi()) || matchesFilter("1")) {
                TemporaryThreadManager temporaryThreadManager = TemporaryThreadManager.get();
                temporaryThreadManager.start(new PrefetchRunnable(this, stLogInfo, networkPrefetch, info));
            }
        }
    }
    
    /**
     * Callback for appDetailModule: registered in the constructor and unregistered in onDestroy.
     */
    private AppDetailCallback eventCallback = new AppDetailDownloadCallback(this);
    
}
