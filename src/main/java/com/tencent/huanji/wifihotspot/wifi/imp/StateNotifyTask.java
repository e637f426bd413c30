/*
 * Runnable that delivers one success flag to the owner's stateListener, checking for null when it
 * runs rather than when it is made.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

class StateNotifyTask implements Runnable {
    final APWifiAdmin owner;
    final boolean success;

    StateNotifyTask(APWifiAdmin owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        if (owner.stateListener != null) {
            owner.stateListener.onApStateChanged(owner, success);
        }
    }
}
