/*
 * Interface with a single stop() method for something whose hotspot work can be halted.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

public interface HotspotListener {
    void stop();
}
