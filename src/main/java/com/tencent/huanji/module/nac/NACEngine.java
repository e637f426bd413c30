/*
 * Chooses the server address a request should use by cycling through three modes: the plain
 * domain, an "advance" address list, and an IP list saved from an earlier result. getNacResult
 * reads the current key from NacKeyProvider and re-enters IP-list mode when that key changes. It
 * then packages the address at the current mode and index with the domain, port and path held in
 * params. A failed network check moves to the next address, and at the end of a list to the next
 * mode, in the cycle DOMAIN, ADV, IPLIST, DOMAIN. The synchronized public methods change the
 * shared mode, index and change time; setNacMode and advanceMode take no lock of their own.
 */
package com.tencent.huanji.module.nac;

import android.util.Pair;

import com.tencent.huanji.protocol.jce.IPData;
import com.tencent.huanji.protocol.jce.IPDataAddress;

public class NACEngine {
    protected String lastNacKey = null;
    protected NacParams params;
    protected NACEMode mNACEMode;
    /**
     * Time of the last mode switch; onNetworkChecked ignores failures whose sender time is not
     * later than this.
     */
    protected long modeChangeTime;
    /**
     * Position in the current mode's address list; every setNacMode resets it to 0.
     */
    protected int modeIndex;

    public NACEngine(NacParams params) {
        this.params = params;
        this.mNACEMode = NACEMode.NACMODE_DOMAIN;
        this.modeChangeTime = System.currentTimeMillis();
        this.modeIndex = 0;
    }

    /**
     * A non-empty address list replaces the list saved for bid and switches to IP-list mode at
     * index 0. An empty or null list clears the saved list and falls back to domain mode. A null
     * ipData leaves all state unchanged.
     */
    public synchronized void applyResult(String bid, IPData ipData, long nacFlag) {
        if (ipData != null) {
            if (ipData.addressList != null && !ipData.addressList.isEmpty()) {
                this.params.clearIpList(bid);
                this.params.saveIpList(bid, nacFlag, ipData);
                this.modeIndex = 0;
                setNacMode(NACEMode.NACMODE_IPLIST);
            } else {
                this.params.clearIpList(bid);
                setNacMode(NACEMode.NACMODE_DOMAIN);
            }
        }
    }

    public void invalidateIpList(String key) {
        // only the call matters here, its result is not used
        if (this.mNACEMode == NACEMode.NACMODE_IPLIST && this.params.checkIpListExpired(key)) {
        }
    }

    public synchronized NacResult getNacResult() {
        IPDataAddress ipAddress;
        String key = NacKeyProvider.getKey();
        // Any non-null key that differs from the previous one, including the first non-null key,
        // re-enters IP-list mode, which drops to domain mode if no list is saved for that key.
        if (!(key == null || key.equals(this.lastNacKey))) {
            setNacMode(NACEMode.NACMODE_IPLIST);
        }
        this.lastNacKey = key;
        invalidateIpList(this.lastNacKey);
        long ts = 0;
        // Domain mode yields a null address, so the caller is left with the domain, port and path;
        // ts stays 0 unless an IP-list entry supplies one.
        switch (this.mNACEMode) {
            case NACMODE_ADV:
                ipAddress = this.params.getAdvAddress(this.modeIndex);
                break;
            case NACMODE_IPLIST:
                Pair<Long, IPDataAddress> pair = this.params.getIpListAddress(this.lastNacKey, this.modeIndex);
                // If no entry exists at this index for the key, the result has a null address and
                // ts 0 while the mode stays IP-list.
                if (pair == null) {
                    ipAddress = null;
                    break;
                } else {
                    ipAddress = (IPDataAddress) pair.second;
                    ts = ((Long) pair.first).longValue();
                    break;
                }
            default:
                ipAddress = null;
                break;
        }
        return new NacResult(ipAddress, this.mNACEMode, this.params.domain, this.params.port, this.params.path, ts);
    }

    public synchronized void onNetworkChecked(boolean valid, long senderChangeTime) {
        // A failure counts only if its sender time is later than the last mode change. For
        // example, with modeChangeTime 1000, a failure carrying 900 is ignored, while one carrying
        // 1200 advances the mode.
        if (!valid && senderChangeTime > this.modeChangeTime) {
            advanceMode();
        }
    }

    /**
     * Either list mode is downgraded to domain when its list is empty for the current key. Every
     * call, including the nested call on that fallback, resets the index and stamps the change
     * time.
     */
    public void setNacMode(NACEMode mode) {
        String key = NacKeyProvider.getKey();
        switch (mode) {
            case NACMODE_ADV:
                if (this.params.isAdvListEmpty(key)) {
                    this.mNACEMode = NACEMode.NACMODE_DOMAIN;
                    break;
                } else {
                    this.mNACEMode = NACEMode.NACMODE_ADV;
                    break;
                }
            case NACMODE_DOMAIN:
                this.mNACEMode = NACEMode.NACMODE_DOMAIN;
                break;
            case NACMODE_IPLIST:
                if (this.params.isIpListEmpty(key)) {
                    setNacMode(NACEMode.NACMODE_DOMAIN);
                    break;
                } else {
                    this.mNACEMode = NACEMode.NACMODE_IPLIST;
                    break;
                }
        }
        this.modeIndex = 0;
        this.modeChangeTime = System.currentTimeMillis();
    }

    /**
     * Steps the index through the current list and changes mode after its last entry. For example,
     * with an IP list of size 3 the index goes 0, 1, 2; at 2 (which is >= 3-1) the engine switches
     * to domain mode. Domain mode always moves on to ADV.
     */
    public void advanceMode() {
        String key = NacKeyProvider.getKey();
        switch (this.mNACEMode) {
            case NACMODE_ADV:
                if (this.modeIndex >= this.params.getAdvAddressCount() - 1) {
                    setNacMode(NACEMode.NACMODE_IPLIST);
                    break;
                }
                this.modeIndex++;
                break;
            case NACMODE_DOMAIN:
                setNacMode(NACEMode.NACMODE_ADV);
                break;
            case NACMODE_IPLIST:
                if (this.modeIndex >= this.params.getIpListSize(key) - 1) {
                    setNacMode(NACEMode.NACMODE_DOMAIN);
                    break;
                }
                this.modeIndex++;
                break;
        }
    }

    public short getNacFlag() {
        return this.params.nacFlag;
    }

    @Override
    public String toString() {
        return "nac mode:" + this.mNACEMode + ",nackey:" + NacKeyProvider.getKey() + ",mode list index:" + this.modeIndex + ",nac paramter:" + this.params
                + "," + super.toString();
    }
}
