package com.tencent.huanji.switchphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugEngineTest {
    @Test
    public void debug() throws Exception {
        SwitchPhoneManager m = SwitchPhoneManager.getInstance(RuntimeEnvironment.getApplication());
        System.out.println("DBG started=" + m.mHotspotStarted + " engine=" + m.mWifiTransferEngine);
        m.startHotspot();
        System.out.println("DBG open=" + m.isEngineOpen() + " started=" + m.mHotspotStarted + " ssid=" + m.getHotspotSsid());
        java.net.ServerSocket s = new java.net.ServerSocket(19529);
        System.out.println("DBG plain socket ok " + s.isBound());
    }
}
