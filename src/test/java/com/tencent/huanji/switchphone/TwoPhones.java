/*
 * Runs a whole phone switch inside one test process, with the app's SwitchPhoneManager on the
 * receiving side and each OldPhone as a separate WifiTransferEngine that connects to it.
 * startNewPhone must come first: it clears the shared records, installs recording proxy listeners
 * on the manager and waits until its engine is open. An OldPhone then fakes the Wi-Fi join through
 * the Robolectric shadows, connects, and records every engine event, which tests read back through
 * args, count and statuses. waitFor drives the main looper while it polls, so callbacks posted
 * there actually run.
 */
package com.tencent.huanji.switchphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.tencent.huanji.wifihotspot.WifiEventListener;
import com.tencent.huanji.wifihotspot.WifiTransferEngine;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Both phones of a switch in one process: the app's SwitchPhoneManager is the new phone; an
 * OldPhone is a WifiTransferEngine of its own that joins it over 127.0.0.1 (the Wi-Fi shadow names
 * that as the hotspot's DHCP gateway).
 */
class TwoPhones {
    final Application app = RuntimeEnvironment.getApplication();
    final SwitchPhoneManager manager = SwitchPhoneManager.getInstance(app);
    /**
     * Each entry holds doneSize, totalSize and percent from one onProgressChanged, in arrival
     * order.
     */
    final List<long[]> progress = new CopyOnWriteArrayList<>();
    final List<String> finished = new CopyOnWriteArrayList<>();
    /** Names of the calls the new phone's two listeners got, "change:" or "state:" before them. */
    final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Volatile, like the copy-on-write lists, so the test thread sees writes made by the listener
     * proxies on whatever thread calls them.
     */
    volatile boolean listReceived, transferFinished;

    /** The new phone as NewPhoneStartTask and PhoneConnectCallback run it; the listeners record. */
    void startNewPhone() throws InterruptedException {
        // Everything recorded is cleared, so a second call in the same test starts with empty
        // records.
        progress.clear();
        finished.clear();
        calls.clear();
        listReceived = transferFinished = false;
        manager.reset();
        manager.setProgressListener(proxy(ItemChangeListener.class, (name, args) -> {
            calls.add("change:" + name);
            // Only the first user of a non-empty list is handed back to the manager; an empty list
            // is just recorded by name.
            if (name.equals("onUserListReceived") && !((List<?>) args[0]).isEmpty()) {
                manager.setUserInfo((UserInfo) ((List<?>) args[0]).get(0));
            } else if (name.equals("onSwitchListReceived")) {
                listReceived = true;
            }
        }));
        manager.setStateListener(proxy(ItemStateListener.class, (name, args) -> {
            calls.add("state:" + name);
            if (name.equals("onProgressChanged")) {
                TransferProgress p = (TransferProgress) args[0];
                progress.add(new long[] {p.doneSize, p.totalSize, p.percent});
            } else if (name.equals("onItemFinished")) {
                finished.add(args[0] + ":" + args[1]);
            } else if (name.equals("onTransferFinished")) {
                transferFinished = true;
            }
        }));
        manager.startHotspot();
        // Returns once the manager reports its engine open, or fails after waitFor's 20 s limit.
        waitFor("listening", manager::isEngineOpen);
    }

    /** An old phone: its own engine, events recorded (and passed to also). */
    class OldPhone {
        final WifiTransferEngine engine = new WifiTransferEngine(app);
        final List<Object[]> events = new CopyOnWriteArrayList<>();

        OldPhone(Call also) {
            // Each engine callback is stored as its name and argument array, then forwarded to
            // also, so a test can react as events arrive.
            engine.setListener(proxy(WifiEventListener.class, (name, args) -> {
                events.add(new Object[] {name, args});
                also.on(name, args);
            }));
        }

        /** Joins the new phone's hotspot, links to the gateway and waits for its answer. */
        UserInfo pair(boolean accepted) throws InterruptedException {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(manager.getHotspotSsid()); // getSSID() answers it quoted
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setConnectionInfo(info);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            assertTrue(engine.connect(manager.getHotspotSsid(), ""));
            // Waits for exactly one onUserJoined; if a second arrived between polls the count
            // would skip past 1 and the wait would time out.
            waitFor("pairing", () -> count("onUserJoined") == 1);
            Object[] joined = args("onUserJoined").get(0);
            // The first argument of onUserJoined carries whether the new phone accepted, the
            // second the user it sent.
            assertEquals(accepted, joined[0]);
            return (UserInfo) joined[1];
        }

        void send(int type, File file) {
            engine.sendFile(file.getPath(), file.getName(), ItemTypeParser.buildPath(type, file.getName()), null);
        }

        /**
         * Filters the recorded events by callback name and returns their argument arrays in
         * arrival order; an unknown name gives an empty list.
         */
        List<Object[]> args(String name) {
            List<Object[]> found = new ArrayList<>();
            for (Object[] e : events) {
                if (e[0].equals(name)) {
                    found.add((Object[]) e[1]);
                }
            }
            return found;
        }

        int count(String name) {
            return args(name).size();
        }

        /** The new phone's answer per file, in order: 0 received, 2 not. */
        List<Object> statuses() {
            List<Object> statuses = new ArrayList<>();
            for (Object[] a : args("onFileReceived")) {
                // The fifth argument of each onFileReceived is taken as that file's status.
                statuses.add(a[4]);
            }
            return statuses;
        }
    }

    interface Call {
        void on(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Call call) {
        // Calls to Object methods are answered here and never reach call: equals by identity,
        // hashCode from System.identityHashCode, and any other, such as toString, with the
        // interface name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? self == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(self) : type.getName();
            }
            // A method without parameters arrives with args null; an empty array is passed instead
            // so handlers never see null.
            call.on(m.getName(), args == null ? new Object[0] : args);
            // Methods returning byte get 0; every other method gets null.
            return m.getReturnType() == byte.class ? (byte) 0 : null;
        });
    }

    static File file(File dir, String name, int size, long seed) throws Exception {
        byte[] data = new byte[size];
        // The same seed always yields the same bytes, so a test can rebuild the expected content.
        new Random(seed).nextBytes(data);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** Runs the main thread's posted work until done, for up to 20 s. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass, so one already true returns without idling;
        // otherwise each pass runs the main looper's queued work and then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean(); Thread.sleep(10)) {
            // Fails with the awaited name once 20 000 ms have passed since the call.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
