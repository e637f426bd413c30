/*
 * Automates app installation through accessibility: events forwarded by the dispatcher are parsed
 * by AutoInstallNodeProcessor into a node state, which it then processes, and the same processor
 * decides about the progress overlay. UI event 1025 carries the current install task and arms or
 * cancels a two-minute timeout on the default handler, while 1027 stops the current install task
 * and clears its queue. The helper also decides whether to show a one-time intro dialog, using
 * stored values for today's system install count, whether the dialog was shown and the fingerprint
 * settings. The singleton registers its UI listeners and a package-added receiver once, when first
 * created.
 */
package com.tencent.huanji.accessibility.autoinstall;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.AccessibilityHelper;
import com.tencent.huanji.accessibility.BaseAccessibilityHelper;
import com.tencent.huanji.accessibility.autoinstall.node.InstallNodeState;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.utils.ApkFileCheck;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.install.InstallTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动安装助手
 * 
 */
@TargetApi(14)
public class AutoInstallHelper extends BaseAccessibilityHelper implements UIEventListener{

        private ArrayList<SimpleAppModel> appModels = new ArrayList<SimpleAppModel>();
    
        private View rootView = null;
    
        /**
         * Taken from the object of each 1025 message; if that cast fails, the previous task is
         * kept.
         */
        InstallUninstallTaskBean currentTask = null;
    
        /**
         * A single runnable instance, so removeCallbacks can cancel an earlier posted timeout
         * before it is posted again.
         */
        private Runnable timeoutTask = new ScheduledCheckTask(this);
    
        private InstallNodeState nodeState = null;
    
        private HJBAccessibilityInstallProgressView progressView = null;
        
        /**
         * Set true when a delayed check is posted, so later 1025 messages post no further check
         * while it stays true.
         */
        volatile boolean checkScheduled = false;
        
        private volatile boolean progressShown = false;
        private static AutoInstallHelper instance = null;
        private AutoInstallHelper() {
            // 自动安装的页面处理
            AstApp.self().getEventDispatcher().addUIEventListener(1025, this);
            AstApp.self().getEventDispatcher().addUIEventListener(1027, this);
            // 注册安装消息的监听器
            IntentFilter pReceiverFilter = new IntentFilter();
            pReceiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            pReceiverFilter.addDataScheme("package");
    
            AstApp.self().registerReceiver(new PackageAddedReceiver(this), pReceiverFilter);
        }
    
        public static synchronized AutoInstallHelper getInstance() {
            if (instance == null) {
                instance = new AutoInstallHelper();
            }
            return instance;
        }
        
        @Override
        public void handleUIEvent(Message msg) {
            switch (msg.what) {
                case 1025:
                try {
                    // A payload of the wrong type is printed and ignored; the timeout handling
                    // below still runs.
                    currentTask = (InstallUninstallTaskBean) msg.obj;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
    
                // arg1 of 0 restarts the 120 000 ms timeout, removing any pending one first so
                // only one is queued; any other arg1 only cancels it.
                if (msg.arg1 == 0) {
                    HandlerUtils.getDefaultHandler().removeCallbacks(timeoutTask);
                    HandlerUtils.getDefaultHandler().postDelayed(timeoutTask, 120*1000);
                } else {
                    HandlerUtils.getDefaultHandler().removeCallbacks(timeoutTask);
                }
    
                // 当前指纹未被记录为不匹配时，安排一次延时检查
                if(!checkScheduled && isFingerprintMismatch()) {
                    checkScheduled = true;
                    HandlerUtils.getDefaultHandler().postDelayed(new DelayedCheckTask(this), 30 * 1000);
                }
    
                break;
                case 1027:
                    InstallTaskManager.getInstance().stopCurrentTask();
                    InstallTaskManager.getInstance().clearPendingQueue();
                    break;
                default:
                    break;
            }
        }
    
        /**
         * 查找安装页面的系统行为
         * 
         * @return<包名, Activity名>
         */
        public Pair<String, String> findInstallerActivity() {
            PackageManager pm = AstApp.self().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://"), "application/vnd.android.package-archive");
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list != null && list.size() > 0) {
                for (ResolveInfo info : list) {
                    String packageName = info.activityInfo.packageName;
                    String activityName = info.activityInfo.name;
                    // Only these two installer packages are accepted; other handlers of the intent
                    // are skipped, and null is returned when neither appears.
                    if ("com.android.packageinstaller".equals(packageName) || "com.google.android.packageinstaller".equals(packageName)) {
                        return new Pair<String, String>(packageName, activityName);
                    }
                }
            }
            return null;
        }
    
        /**
         * 对于相应的UI事件进行处理
         */
        public void handleEvent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
            // A disabled event, a missing package name or a missing window root ends handling
            // before any parsing.
            if (event == null || event.getPackageName() == null || rootNode == null || !event.isEnabled()) {
                return;
            }
    
            try {
                // 解析当前页面的节点信息
                nodeState = AutoInstallNodeProcessor.getInstance().parseNodeState(rootNode);
                // 对于当前的页面进行处理
                AutoInstallNodeProcessor.getInstance().processNodeState(nodeState);
            } catch (NullPointerException e) {
                // Only NullPointerException is caught here; the progress check below still runs
                // after one.
                e.printStackTrace();
            }
    
            // 检测是不是应该显示进度条
            AutoInstallNodeProcessor.getInstance().handleProgress(event, rootNode);
    
        }
    
        /**
         * 获取今天系统安装的次数
         */
        private int getInstallTimesToday() {
            int times = 0;
            // A stored date different from today, including the default 0 on first use, takes the
            // reset branch below.
            int lastDate = AppConfig.getInstance().getInt("key_accessibility_last_system_install_date", 0);
            int now = ApkFileCheck.getTodayDate();
    
            // 记录的日期是今天就取出记录的次数
            if (now == lastDate) {
                times = AppConfig.getInstance().getInt("key_accessibility_system_install_times_of_day", 0);
                return times;
            } else {
                // 否则记录今天的日期并把次数清零
                AppConfig.getInstance().set("key_accessibility_last_system_install_date", now);
                // times is still 0 here, so the count is cleared; for example a stored date from
                // yesterday with count 3 becomes today's date with count 0, and 0 is returned.
                AppConfig.getInstance().set("key_accessibility_system_install_times_of_day", times);
            }
            return times;
        }
        
        /**
         * 查询是否已经显示过了Intro的Dialog
         */
        public boolean isIntroDialogShown() {
            // Any nonzero stored timestamp counts as shown; markIntroDialogShown writes the
            // current time.
            return AppConfig.getInstance().getLong("key_accessibility_intro_dialog_show_time", 0L) != 0L;
        }
        
        /**
         * 对于当前已经显示过 Intro Dialog 进行标记
         */
        private void markIntroDialogShown() {
            AppConfig.getInstance().set("key_accessibility_intro_dialog_show_time", System.currentTimeMillis());
        }
        
        /**
         * 确认是否需要显示引导的弹窗
         */
        public boolean shouldShowIntro() {
            // 显示过就不再弹窗
            if(isIntroDialogShown()) {
                return false;
            }
            // 今天还没有系统安装记录时不弹窗
            if(getInstallTimesToday() < 1) {
                return false;
            }
            
            // 如果自动安装已开启并且辅助服务可用，就不再弹窗
            if(AutoInstallConfig.isAutoInstallEnabled()) {
                if(AccessibilityHelper.isServiceEnabled()) {
                    return false;
                }
            }
            
            // Checked after the auto-install test, so a verified fingerprint suppresses the dialog
            // even when the service is off.
            if(AutoInstallConfig.isFingerprintVerified()) {
                return false;
            }
            // 对于前台才需要弹窗
            return AstApp.self().isForeground();
        }
    
        /**
         * 引导性构造提示框
         * 
         * @param obj 当前的安装任务
         */
        private AppConst.TwoBtnDialogInfo buildIntroDialog(final InstallUninstallTaskBean obj) {
            // IntroDialogInfo is built with this helper and the task; the strings set below fill
            // its title, content and button labels.
            AppConst.TwoBtnDialogInfo info = new IntroDialogInfo(this, obj);
            info.lBtnTxtRes = AstApp.self().getString(R.string.cancel);
            info.rBtnTxtRes = AstApp.self().getString(R.string.accessibility_intro_dialog_btn_set);
            info.titleRes = AstApp.self().getString(R.string.accessibility_intro_dialog_title);
            info.contentRes = AstApp.self().getString(R.string.accessibility_intro_dialog_content);
            info.blockCaller = true;
            return info;
        }
    
        /**
         * 弹窗显示辅助功能的介绍页面
         */
        public void showIntroDialog(final InstallUninstallTaskBean obj) {
            LogUtil.debug("Accessibility", "<ui> showAccessibilityIntroDialog");
            // The shown flag is written right after posting, before the dialog actually appears on
            // the main thread, so shouldShowIntro already returns false from that moment.
            AppConst.TwoBtnDialogInfo info = buildIntroDialog(obj);
            // 放入消息队列中处理
            HandlerUtils.getMainHandler().post(new IntroDialogTask(this, info));
    
            // 标记已经弹窗显示过引导页
            markIntroDialogShown();
        }
    
        /**
         * 展示辅助功能安装的进度
         */
        public void showProgress(boolean showImmediately) {
            // The overlay view is created on first use and then reused; addClick counts one click,
            // then with false shows the overlay briefly and with true hides it.
            if(progressView == null) {
                progressView = new HJBAccessibilityInstallProgressView(AstApp.self());
            }
            
            progressView.addClick(showImmediately);
            
            progressShown = true;
        }
        
        /**
         * 判断记录的不匹配指纹是否不是当前的Build指纹
         */
        private boolean isFingerprintMismatch() {
            // Returns true whenever the stored value differs from Build.FINGERPRINT, ignoring
            // case, including when nothing was stored and the default is used.
            String savedFingerprint = AppConfig.getInstance().getString("accessibility_miss_match_fingerprint", "");
            String nowFingerprint = Build.FINGERPRINT;
            if(savedFingerprint.equalsIgnoreCase(nowFingerprint)) {
                return false;
            }
            return true;
        }
}
