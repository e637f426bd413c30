/*
 * Each test starts the new phone's side from TwoPhones, pairs old-phone engines with it, announces
 * a list, sends files and ends the session. It then checks the per-file statuses the old phone
 * saw, the bytes under FileUtils.getSwitchDir, the progress and finish callbacks, and the rows
 * saved in switch_phone. The order is fixed: pair, send the list, wait for it on the new phone,
 * call startReceiving, send files, then call endSession. waitFor polls each asynchronous step.
 */
package com.tencent.huanji.switchphone;

import static com.tencent.huanji.switchphone.TwoPhones.file;
import static com.tencent.huanji.switchphone.TwoPhones.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.tencent.huanji.db.SqliteHelper;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The session between the app's SwitchPhoneManager (new phone) and an old phone's engine
 * over 127.0.0.1: pairing, switch list, offers and their answers, file bytes, progress, the end and
 * the saved records.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchSessionTest {
    private final TwoPhones phones = new TwoPhones();
    private final SwitchPhoneManager manager = phones.manager;
    /**
     * Kept apart from the switch dir, where the received copies are checked.
     */
    private final File oldStorage = new File(phones.app.getCacheDir(), "old-phone");

    @Test
    public void oldPhoneSendsTwoTypesToTheNewPhone() throws Exception {
        phones.startNewPhone();
        TwoPhones.OldPhone old = phones.new OldPhone((name, args) -> { });
        UserInfo newPhone = old.pair(true);
        // Pairing must leave the manager with a non-empty remote device id.
        assertFalse(manager.getRemoteDeviceId().isEmpty());
        File a = file(oldStorage, "a.jpg", 200_000, 1), b = file(oldStorage, "b.jpg", 90_000, 2), song = file(oldStorage, "song.mp3", 150_000, 3);
        old.engine.sendSwitchList(newPhone, new ArrayList<>(Arrays.asList(item(32, a, b), item(128, song))));
        waitFor("switch list", () -> phones.listReceived);
        manager.startReceiving(); // as the new phone's TransferActivity does

        // a second old phone is refused while the first one is paired
        phones.new OldPhone((name, args) -> { }).pair(false);

        old.send(32, a);
        old.send(32, b);
        old.send(128, song);
        // Ends the session only after all three sends have been issued.
        old.engine.endSession();
        waitFor("end of the session", () -> phones.transferFinished && old.count("onSessionReady") == 1);

        // One status per sent file, each 0.
        assertEquals(Arrays.asList((byte) 0, (byte) 0, (byte) 0), old.statuses());
        File switchDir = new File(FileUtils.getSwitchDir());
        for (String[] got : new String[][] {{"image/a.jpg", a.getPath()}, {"image/b.jpg", b.getPath()}, {"music/song.mp3", song.getPath()}}) {
            // Type 32 lands in image/ and type 128 in music/ under the switch dir, under the
            // original names.
            assertArrayEquals(got[0], Files.readAllBytes(new File(got[1]).toPath()), Files.readAllBytes(new File(switchDir, got[0]).toPath()));
        }
        assertTrue(phones.finished.containsAll(Arrays.asList("32:true", "128:true")));
        // total is 200 000 + 90 000 + 150 000 bytes, the three files together.
        long total = 440_000, last = -1;
        for (long[] p : phones.progress) {
            // The first field of the progress reports must never decrease.
            assertTrue("progress went back", p[0] >= last);
            last = p[0];
        }
        assertTrue(phones.progress.size() > 3);
        // The final report must be exactly {440000, 440000, 100}.
        assertArrayEquals(new long[] {total, total, 100}, phones.progress.get(phones.progress.size() - 1));
        List<String> scanned = new ArrayList<>();
        for (Intent intent : shadowOf(phones.app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scanned.add(new File(intent.getData().getPath()).getName());
            }
        }
        // Exactly one scan per file, in send order, and nothing else is scanned.
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "song.mp3"), scanned);
        // records are saved a moment after the session ends: type, plain count, real count, size, result
        waitForRecords("32 2 2 290000 1", "128 1 1 150000 1");
    }

    @Test
    public void newPhoneAnswersEachOffer() throws Exception {
        phones.startNewPhone();
        File image = new File(FileUtils.getSwitchDir(), "image");
        File same = file(oldStorage, "same.jpg", 50_000, 4), sameThere = file(image, "same.jpg", 50_000, 5);
        File other = file(oldStorage, "other.jpg", 60_000, 6), otherThere = file(image, "other.jpg", 10_000, 7);
        File big = file(oldStorage, "big.jpg", 70_000, 8);
        byte[] sameBefore = Files.readAllBytes(sameThere.toPath()), otherBefore = Files.readAllBytes(otherThere.toPath());
        TwoPhones.OldPhone old = phones.new OldPhone((name, args) -> { });
        old.engine.sendSwitchList(old.pair(true), new ArrayList<>(Arrays.asList(item(32, same, other, big))));
        waitFor("switch list", () -> phones.listReceived);
        manager.startReceiving();
        old.send(32, same);  // 4: a file of that name and size is there: not sent, counted received
        old.send(32, other); // 5: the name is taken by another size: received under a free name
        waitFor("two answers", () -> old.count("onFileReceived") == 2);
        // 2: less than 20 MB would be left free
        ShadowStatFs.registerStats(FileUtils.getRootDir(), 1000, 1000, 1000);
        old.send(32, big);
        old.engine.endSession();
        waitFor("end of the session", () -> phones.transferFinished && old.count("onSessionReady") == 1);

        // The skipped and renamed files report 0; the refused file reports 2.
        assertEquals(Arrays.asList((byte) 0, (byte) 0, (byte) 2), old.statuses());
        assertArrayEquals(sameBefore, Files.readAllBytes(sameThere.toPath()));
        assertArrayEquals(otherBefore, Files.readAllBytes(otherThere.toPath()));
        // The existing other.jpg is kept, and the new bytes go to other(1).jpg.
        assertArrayEquals(Files.readAllBytes(other.toPath()), Files.readAllBytes(new File(image, "other(1).jpg").toPath()));
        assertFalse(new File(image, "big.jpg").exists());
        assertEquals("32:false", phones.finished.get(0)); // the refused file ends the type as failed
        // The size is 50 000 + 60 000, counting the skipped file but not the 70 000 refused one;
        // the result is 0 after the refusal.
        waitForRecords("32 3 3 110000 0");
    }

    @Test
    public void oldPhoneLinksAgainAfterTheLinkDrops() throws Exception {
        phones.startNewPhone();
        TwoPhones.OldPhone old = phones.new OldPhone((name, args) -> { });
        File c = file(oldStorage, "c.jpg", 100_000, 9), d = file(oldStorage, "d.jpg", 100_000, 10);
        old.engine.sendSwitchList(old.pair(true), new ArrayList<>(Arrays.asList(item(32, c, d))));
        waitFor("switch list", () -> phones.listReceived);
        manager.startReceiving();
        old.send(32, c);
        waitFor("first file", () -> old.count("onFileReceived") == 1);

        old.engine.stopSession(); // the Wi-Fi link drops
        waitFor("the new phone sees the link lost", () -> phones.calls.contains("change:onDisconnected"));
        old.engine.restartSession(); // as the old phone's ReconnectTask does
        // onUserJoined twice means once per pairing, and isTransferring must be true again.
        waitFor("paired again", () -> old.count("onUserJoined") == 2 && manager.isTransferring());
        long checked = System.currentTimeMillis() + 2500; // past the new phone's check for a lost link
        waitFor("the link check", () -> System.currentTimeMillis() > checked);
        // change:onDisconnected was seen, but re-pairing in time keeps the state callback from
        // reporting the loss.
        assertFalse("link lost reported", phones.calls.contains("state:onDisconnected"));
        old.send(32, d);
        old.engine.endSession();
        waitFor("end of the session", () -> phones.transferFinished && old.count("onSessionReady") == 1);
        assertArrayEquals(Files.readAllBytes(d.toPath()), Files.readAllBytes(new File(FileUtils.getSwitchDir(), "image/d.jpg").toPath()));
        // Both files count as 200 000 bytes, even though the link dropped between them.
        waitForRecords("32 2 2 200000 1");
    }

    @Test
    public void newPhoneWithoutRoomRefusesTheListUntilLessIsSent() throws Exception {
        phones.startNewPhone();
        TwoPhones.OldPhone old = phones.new OldPhone((name, args) -> { });
        UserInfo newPhone = old.pair(true);
        File e = file(oldStorage, "e.jpg", 50_000, 11);
        SwitchItem tooBig = item(32, e);
        // 2^60 bytes, far beyond any free space.
        tooBig.size = 1L << 60;
        old.engine.sendSwitchList(newPhone, new ArrayList<>(Arrays.asList(tooBig)));
        waitFor("the refusal on both phones", () -> old.count("onStatusChanged") == 1 && phones.calls.contains("change:onSpaceChecked"));
        // The second argument of the first onStatusChanged call must be FALSE.
        assertEquals(Boolean.FALSE, old.args("onStatusChanged").get(0)[1]);
        assertFalse("the refused list was handed on", phones.listReceived);
        old.send(32, e); // dropped: the list was refused
        // The dropped send still reports onTransferStarted once.
        waitFor("the dropped file", () -> old.count("onTransferStarted") == 1);

        // The same pairing is reused; the list now carries e's real size.
        old.engine.sendSwitchList(newPhone, new ArrayList<>(Arrays.asList(item(32, e))));
        waitFor("the smaller list", () -> phones.listReceived);
        manager.startReceiving();
        old.send(32, e);
        old.engine.endSession();
        waitFor("end of the session", () -> phones.transferFinished && old.count("onSessionReady") == 1);
        // Only the second send reports a status; the dropped one adds none.
        assertEquals(Arrays.asList((byte) 0), old.statuses());
    }

    static SwitchItem item(int type, File... files) {
        SwitchItem item = new SwitchItem();
        item.type = type;
        // count is the number of files; size adds up File.length, so a file that does not exist
        // adds 0.
        item.count = files.length;
        for (File f : files) {
            item.size += f.length();
        }
        return item;
    }

    static void waitForRecords(String... expected) throws InterruptedException {
        // Polls until the rows equal the expected list exactly and in order, so an extra record
        // keeps it waiting until waitFor stops.
        waitFor("records " + Arrays.toString(expected), () -> records().equals(Arrays.asList(expected)));
    }

    static List<String> records() {
        List<String> rows = new ArrayList<>();
        // Ordered by type, so 32 comes before 128 in the result.
        try (Cursor c = SqliteHelper.getInstance().getReadableDatabase().query("switch_phone",
                new String[] {"type", "plain_count", "real_count", "total_size", "result"}, null, null, null, null, "type")) {
            while (c.moveToNext()) {
                // The five columns are joined by single spaces, as in "32 2 2 290000 1".
                rows.add(c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getLong(3) + " " + c.getInt(4));
            }
        }
        return rows;
    }
}
