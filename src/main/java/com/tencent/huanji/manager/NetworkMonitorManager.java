/*
 * Singleton that tracks the current APN and passes changes on to listeners. Creating the instance
 * records the starting APN and registers a NetworkMonitor on the application, so the first
 * getInstance call starts monitoring. Each broadcast then calls onNetworkChanged, which compares
 * the APN with the last one and picks one callback for every listener. The add and remove variants
 * all route to register and unregister, and every memory-release method ends in the same
 * System.gc() request.
 */
package com.tencent.huanji.manager;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitorManager {
    private static NetworkMonitorManager instance;
    /**
     * Copy-on-write, so listeners can register or unregister, even inside a callback, while
     * onNetworkChanged iterates.
     */
    private final List<NetworkMonitor.ConnectivityChangeListener> listeners = new CopyOnWriteArrayList<>();
    private APN lastApn;

    private NetworkMonitorManager() {
        lastApn = NetworkUtils.getApn();
        AstApp.getInstance().registerReceiver(new NetworkMonitor(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NetworkMonitorManager getInstance() {
        if (instance == null)
            instance = new NetworkMonitorManager();
        return instance;
    }

    public void register(NetworkMonitor.ConnectivityChangeListener listener) {
        // Null and duplicate registrations are ignored, so each listener gets at most one callback
        // per change.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void unregister(NetworkMonitor.ConnectivityChangeListener listener) {
        listeners.remove(listener);
    }

    public void addListener(NetworkMonitor.ConnectivityChangeListener listener) {
        register(listener);
    }

    public void addConnectivityListener(NetworkMonitor.ConnectivityChangeListener listener) {
        register(listener);
    }

    public void removeConnectivityListener(NetworkMonitor.ConnectivityChangeListener listener) {
        unregister(listener);
    }

    /** Called when the APN may have changed: connected from none, lost, or switched between networks. */
    synchronized void onNetworkChanged() {
        APN oldApn = lastApn;
        APN newApn = NetworkUtils.getApn();
        // Repeated broadcasts with no real change stop here; APN values are compared with ==.
        if (newApn == oldApn)
            return;
        lastApn = newApn;
        for (NetworkMonitor.ConnectivityChangeListener listener : listeners) {
            // Example with APNs A and B: A to NO_NETWORK gives onDisconnected(A); NO_NETWORK to A
            // gives onConnected(A); A to B gives onConnectivityChanged(A, B).
            if (newApn == APN.NO_NETWORK)
                listener.onDisconnected(oldApn);
            else if (oldApn == APN.NO_NETWORK)
                listener.onConnected(newApn);
            else
                listener.onConnectivityChanged(oldApn, newApn);
        }
    }

    /** Callers report a failed layout inflation or an OutOfMemoryError: release what the VM can. */
    public void handleError() {
        // Only a request to the VM; the collection may run later or not at all.
        System.gc();
    }

    public void releaseMemory() {
        handleError();
    }

    public void release() {
        handleError();
    }

    public void refresh() {
        handleError();
    }

    public void reset() {
        handleError();
    }

    public void onOutOfMemory() {
        handleError();
    }

    public void onLayoutInflateFailed() {
        handleError();
    }
}
