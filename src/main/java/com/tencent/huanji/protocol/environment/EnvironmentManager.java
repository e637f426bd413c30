/*
 * Process-wide singleton that lazily owns one BaseEnvironment and builds request-head data from
 * it. getEnvInfo copies the identity fields from that environment's EnvironmentInfo, then adds
 * app, OS, screen and build fields, and returns a new EnvInfo on each call. The other getters read
 * Global or return fixed durations.
 */
package com.tencent.huanji.protocol.environment;

import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.protocol.environment.model.EnvInfo;
import com.tencent.huanji.protocol.environment.model.EnvironmentInfo;
import com.tencent.huanji.protocol.environment.network.NetworkEnvironment;

public class EnvironmentManager {
    private static EnvironmentManager instance;
    private BaseEnvironment networkEnvironment;

    public static synchronized EnvironmentManager getInstance() {
        if (instance == null)
            instance = new EnvironmentManager();
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one NetworkEnvironment.
     */
    public synchronized BaseEnvironment getNetworkEnvironment() {
        if (networkEnvironment == null)
            networkEnvironment = new NetworkEnvironment();
        return networkEnvironment;
    }

    public EnvInfo getEnvInfo() {
        EnvironmentInfo info = getNetworkEnvironment().getEnvironmentInfo();
        EnvInfo envInfo = new EnvInfo();
        envInfo.qua = info.qua;
        envInfo.terminal = info.terminalInfo;
        envInfo.deviceId = info.deviceId;
        envInfo.channelId = info.channelId;
        envInfo.appVersion = Global.getAppVersionName();
        try {
            // A build number that is null or not an integer, such as "12a", gives 0 instead of
            // throwing.
            envInfo.buildNo = Integer.parseInt(Global.getBuildNo());
        } catch (NumberFormatException e) {
            envInfo.buildNo = 0;
        }
        envInfo.osVersion = Global.getOsVersion();
        DisplayMetrics dm = AstApp.getInstance().getResources().getDisplayMetrics();
        // Width then height in pixels, for example "1080x1920".
        envInfo.resolution = dm.widthPixels + "x" + dm.heightPixels;
        envInfo.romInfo = Build.DISPLAY;
        envInfo.manufacturer = Build.MANUFACTURER;
        envInfo.model = Build.MODEL;
        return envInfo;
    }

    /** Server clock minus client clock in seconds, learnt from the last response head. */
    public long getServerTimeOffset() {
        // Integer division truncates: 1999 gives 1 and -1999 gives -1.
        return Global.serverTimeDiff / 1000;
    }

    public String getGuid() {
        return Global.getPhoneGuid();
    }

    public long getAuthValidDuration() {
        // 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
        return 30 * 60 * 1000L;
    }

    public long getAuthFailDuration() {
        // 60,000 ms, which is one minute.
        return 60 * 1000L;
    }
}
