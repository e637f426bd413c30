package com.tencent.huanji.switchphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.tencent.huanji.db.SqliteHelper;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.wifihotspot.WifiEventListener;
import com.tencent.huanji.wifihotspot.WifiTransferEngine;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Issue 8: the app's SwitchPhoneManager is the new phone; a second WifiTransferEngine in the same
 * process is the old phone, linked over 127.0.0.1 (the Wi-Fi shadow names it as the DHCP gateway).
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SwitchPhoneManager manager = SwitchPhoneManager.getInstance(app);
    private final File oldStorage = new File(app.getCacheDir(), "old-phone");
    private final List<long[]> progress = new CopyOnWriteArrayList<>();
    private final List<String> finished = new CopyOnWriteArrayList<>();
    private volatile boolean listReceived, transferFinished;

    @Test
    public void oldPhoneSendsTwoTypesToTheNewPhone() throws Exception {
        startNewPhone();
        OldPhone old = new OldPhone();
        UserInfo newPhone = old.pair(true);
        assertFalse(manager.getRemoteDeviceId().isEmpty());
        File a = file(oldStorage, "a.jpg", 200_000, 1), b = file(oldStorage, "b.jpg", 90_000, 2), song = file(oldStorage, "song.mp3", 150_000, 3);
        old.engine.sendSwitchList(newPhone, new ArrayList<>(Arrays.asList(item(32, a, b), item(128, song))));
        waitFor("switch list", () -> listReceived);
        manager.startReceiving(); // as the new phone's TransferActivity does

        // a second old phone is refused while the first one is paired
        new OldPhone().pair(false);

        old.send(32, a);
        old.send(32, b);
        old.send(128, song);
        old.engine.endSession();
        waitFor("end of the session", () -> transferFinished && old.count("onSessionReady") == 1);

        assertEquals(Arrays.asList((byte) 0, (byte) 0, (byte) 0), old.statuses());
        File switchDir = new File(FileUtils.getSwitchDir());
        for (String[] got : new String[][] {{"image/a.jpg", a.getPath()}, {"image/b.jpg", b.getPath()}, {"music/song.mp3", song.getPath()}}) {
            assertArrayEquals(got[0], Files.readAllBytes(new File(got[1]).toPath()), Files.readAllBytes(new File(switchDir, got[0]).toPath()));
        }
        assertTrue(finished.containsAll(Arrays.asList("32:true", "128:true")));
        long total = 440_000, last = -1;
        for (long[] p : progress) {
            assertTrue("progress went back", p[0] >= last);
            last = p[0];
        }
        assertTrue(progress.size() > 3);
        assertArrayEquals(new long[] {total, total, 100}, progress.get(progress.size() - 1));
        List<String> scanned = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scanned.add(new File(intent.getData().getPath()).getName());
            }
        }
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "song.mp3"), scanned);
        // records are saved a moment after the session ends: type, plain count, real count, size, result
        waitFor("records", () -> records().size() == 2);
        assertEquals(Arrays.asList("32 2 2 290000 1", "128 1 1 150000 1"), records());
    }

    @Test
    public void newPhoneAnswersEachOffer() throws Exception {
        startNewPhone();
        File image = new File(FileUtils.getSwitchDir(), "image");
        File same = file(oldStorage, "same.jpg", 50_000, 4), sameThere = file(image, "same.jpg", 50_000, 5);
        File other = file(oldStorage, "other.jpg", 60_000, 6), otherThere = file(image, "other.jpg", 10_000, 7);
        File big = file(oldStorage, "big.jpg", 70_000, 8);
        byte[] sameBefore = Files.readAllBytes(sameThere.toPath()), otherBefore = Files.readAllBytes(otherThere.toPath());
        OldPhone old = new OldPhone();
        old.engine.sendSwitchList(old.pair(true), new ArrayList<>(Arrays.asList(item(32, same, other, big))));
        waitFor("switch list", () -> listReceived);
        manager.startReceiving();
        old.send(32, same);  // 4: a file of that name and size is there: not sent, counted received
        old.send(32, other); // 5: the name is taken by another size: received under a free name
        waitFor("two answers", () -> old.count("onFileReceived") == 2);
        // 2: less than 20 MB would be left free
        ShadowStatFs.registerStats(FileUtils.getRootDir(), 1000, 1000, 1000);
        old.send(32, big);
        old.engine.endSession();
        waitFor("end of the session", () -> transferFinished && old.count("onSessionReady") == 1);

        assertEquals(Arrays.asList((byte) 0, (byte) 0, (byte) 2), old.statuses());
        assertArrayEquals(sameBefore, Files.readAllBytes(sameThere.toPath()));
        assertArrayEquals(otherBefore, Files.readAllBytes(otherThere.toPath()));
        assertArrayEquals(Files.readAllBytes(other.toPath()), Files.readAllBytes(new File(image, "other(1).jpg").toPath()));
        assertFalse(new File(image, "big.jpg").exists());
        assertEquals(Arrays.asList("32:false"), finished);
        waitFor("records", () -> records().size() == 1);
        assertEquals(Arrays.asList("32 3 3 110000 0"), records());
    }

    /** The new phone as NewPhoneStartTask and PhoneConnectCallback run it. */
    private void startNewPhone() throws InterruptedException {
        manager.reset();
        manager.setProgressListener(proxy(ItemChangeListener.class, (name, args) -> { System.out.println("DBG new " + name + " " + Arrays.toString(args));
            if (name.equals("onUserListReceived") && !((List<?>) args[0]).isEmpty()) {
                manager.setUserInfo((UserInfo) ((List<?>) args[0]).get(0));
            } else if (name.equals("onSwitchListReceived")) {
                listReceived = true;
            }
        }));
        manager.setStateListener(proxy(ItemStateListener.class, (name, args) -> {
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
        waitFor("listening", manager::isEngineOpen);
    }

    /** An old phone: its own engine, joined to the new phone's hotspot, events recorded. */
    private class OldPhone {
        final WifiTransferEngine engine = new WifiTransferEngine(app);
        final List<Object[]> events = new CopyOnWriteArrayList<>();

        OldPhone() {
            engine.setListener(proxy(WifiEventListener.class, (name, args) -> { System.out.println("DBG old " + name + " " + Arrays.toString(args)); events.add(new Object[] {name, args}); }));
        }

        /** Joins the hotspot, links to the gateway and waits for the new phone's answer. */
        UserInfo pair(boolean accepted) throws InterruptedException {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("\"" + manager.getHotspotSsid() + "\"");
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setConnectionInfo(info);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            System.out.println("DBGGW " + wifi + " " + wifi.getDhcpInfo() + " " + Integer.toHexString(wifi.getDhcpInfo().gateway) + " " + com.tencent.huanji.wifihotspot.wifi.WifiHotspotManager.intToIpAddress(wifi.getDhcpInfo().gateway) + " " + Integer.toHexString(0x0100007F));
            assertTrue(engine.connect(manager.getHotspotSsid(), ""));
            waitFor("pairing", () -> count("onUserJoined") == 1);
            Object[] joined = args("onUserJoined").get(0);
            assertEquals(accepted, joined[0]);
            return (UserInfo) joined[1];
        }

        void send(int type, File file) {
            engine.sendFile(file.getPath(), file.getName(), ItemTypeParser.buildPath(type, file.getName()), null);
        }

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

        List<Object> statuses() {
            List<Object> statuses = new ArrayList<>();
            for (Object[] a : args("onFileReceived")) {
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
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? self == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(self) : type.getName();
            }
            call.on(m.getName(), args == null ? new Object[0] : args);
            return m.getReturnType() == byte.class ? (byte) 0 : null;
        });
    }

    static SwitchItem item(int type, File... files) {
        SwitchItem item = new SwitchItem();
        item.type = type;
        item.count = files.length;
        for (File f : files) {
            item.size += f.length();
        }
        return item;
    }

    static File file(File dir, String name, int size, long seed) throws Exception {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    static List<String> records() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = SqliteHelper.getInstance().getReadableDatabase().query("switch_phone",
                new String[] {"type", "plain_count", "real_count", "total_size", "result"}, null, null, null, null, "type")) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getLong(3) + " " + c.getInt(4));
            }
        }
        return rows;
    }

    /** Runs the main thread's posted work until done, for up to 20 s. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() >= end) { for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("DBG thread " + t.getName() + " " + java.util.Arrays.toString(t.getStackTrace()).substring(0, Math.min(600, java.util.Arrays.toString(t.getStackTrace()).length()))); }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
