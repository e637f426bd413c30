/*
 * A thread-safe map from download ticket to ApkDownloadInfo. getKeys and getAll return snapshot
 * lists, while tasks is a live view of the values.
 */
package com.tencent.huanji.download.model;

import com.tencent.huanji.download.ApkDownloadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download tasks in memory, by ticket.
 */
public class DownloadInfoStore {
    private final Map<String, ApkDownloadInfo> map = new ConcurrentHashMap<String, ApkDownloadInfo>();
    /**
     * Live view backed by the map: it reflects later puts and removes, and iterating it never
     * throws ConcurrentModificationException.
     */
    public final Collection<ApkDownloadInfo> tasks = map.values();

    public boolean contains(String ticket) {
        return map.containsKey(ticket);
    }

    /**
     * ConcurrentHashMap allows no nulls, so a null ticket or info throws NullPointerException.
     * contains, get and remove also throw on a null ticket. An existing ticket is overwritten.
     */
    public void put(String ticket, ApkDownloadInfo info) {
        map.put(ticket, info);
    }

    public ApkDownloadInfo get(String ticket) {
        return map.get(ticket);
    }

    public ApkDownloadInfo remove(String ticket) {
        return map.remove(ticket);
    }

    public List<String> getKeys() {
        return new ArrayList<String>(map.keySet());
    }

    public List<ApkDownloadInfo> getAll() {
        return new ArrayList<ApkDownloadInfo>(tasks);
    }
}
