/*
 * Holds how one server is reached: its fixed domain, port, path and flag, plus IP lists received
 * per network key and a backup address list. Every method that touches the lists is synchronized,
 * so updates and lookups from different threads see a consistent map. Lookups by index return null
 * rather than throwing when out of range.
 */
package com.tencent.huanji.module.nac;

import android.util.Pair;

import com.tencent.huanji.protocol.jce.IPData;
import com.tencent.huanji.protocol.jce.IPDataAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Where one server is reached: its domain, backup (adv) addresses, and the IP lists the server sent per network key. */
public class NacParams {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    static final long IP_LIST_VALID_TIME = 24 * 60 * 60 * 1000L;

    public final String domain;
    public final int port;
    public final String path;
    public final short nacFlag;
    private final List<IPDataAddress> advList = new ArrayList<>();
    private final Map<String, IpList> ipLists = new HashMap<>();

    private static class IpList {
        final long timestamp;
        /**
         * This is the local time of saving, set when the entry is built; expiry is measured from
         * it, not from the server's timestamp.
         */
        final long savedTime = System.currentTimeMillis();
        final IPData data;

        IpList(long timestamp, IPData data) {
            this.timestamp = timestamp;
            this.data = data;
        }
    }

    public NacParams(String domain, int port, String path, short nacFlag) {
        this.domain = domain;
        this.port = port;
        this.path = path;
        this.nacFlag = nacFlag;
    }

    public synchronized void clearIpList(String key) {
        ipLists.remove(key);
    }

    public synchronized void saveIpList(String key, long timestamp, IPData ipData) {
        // Replaces any earlier list under the key, which also restarts its one-day expiry.
        ipLists.put(key, new IpList(timestamp, ipData));
    }

    /** Drops the key's list once it is older than a day; true when it was dropped. */
    public synchronized boolean checkIpListExpired(String key) {
        IpList list = ipLists.get(key);
        // A missing entry counts as not expired. An entry exactly 86,400,000 ms old already counts
        // as expired, since the test is strictly less than.
        if (list == null || System.currentTimeMillis() - list.savedTime < IP_LIST_VALID_TIME)
            return false;
        ipLists.remove(key);
        return true;
    }

    public synchronized IPDataAddress getAdvAddress(int index) {
        return index >= 0 && index < advList.size() ? advList.get(index) : null;
    }

    public synchronized Pair<Long, IPDataAddress> getIpListAddress(String key, int index) {
        IpList list = ipLists.get(key);
        if (list == null || index < 0 || index >= list.data.addressList.size())
            return null;
        // The server timestamp travels with the address so the caller can tag its result with it.
        return new Pair<>(list.timestamp, list.data.addressList.get(index));
    }

    public synchronized boolean isAdvListEmpty(String key) {
        return advList.isEmpty();
    }

    public synchronized boolean isIpListEmpty(String key) {
        return getIpListSize(key) == 0;
    }

    public synchronized int getAdvAddressCount() {
        return advList.size();
    }

    public synchronized int getIpListSize(String key) {
        IpList list = ipLists.get(key);
        // A missing entry and a null address list both count as size 0.
        return list == null || list.data.addressList == null ? 0 : list.data.addressList.size();
    }

    @Override
    public String toString() {
        return domain + ":" + port + path + ",ipLists:" + ipLists.keySet();
    }
}
