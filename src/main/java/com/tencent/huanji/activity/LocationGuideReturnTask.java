/*
 * On return, checks that the gps provider is on and the switch engine is not started; only then it
 * sets retryCount to 0 and runs NewPhoneStartTask directly on the current thread.
 */
package com.tencent.huanji.activity;

import android.location.LocationManager;

import com.tencent.huanji.switchphone.SwitchPhoneManager;

/** Back from the location settings: with GPS on, a hotspot that is not up is opened again. */
class LocationGuideReturnTask implements Runnable {
    final NewPhoneConnectActivity activity;

    LocationGuideReturnTask(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LocationManager location = (LocationManager) activity.getSystemService("location");
        // If GPS is still off or the engine already runs, nothing restarts.
        if (location.isProviderEnabled("gps") && !SwitchPhoneManager.getInstance(activity).isEngineStarted()) {
            activity.retryCount = 0;
            new NewPhoneStartTask(activity).run();
        }
    }
}
