/*
 * Runs one full switch between two simulated phones and then runs it again with the same
 * selection, to show the second run adds no duplicate rows. Each phone owns four providers built
 * by providers(), and register chooses which set the single shared ContentResolver reaches. The
 * old set is active while data is seeded, selected and exported; the new set is active while the
 * restores run. select builds the selection through SelectAdapter and the manager's selected
 * paths, and send announces and streams it. rows flattens provider contents into sorted strings so
 * the two phones can be compared value by value.
 */
package com.tencent.huanji.switchphone;

import static com.tencent.huanji.switchphone.TwoPhones.file;
import static com.tencent.huanji.switchphone.TwoPhones.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.tencent.huanji.datatransfer.DataTransferManager;
import com.tencent.huanji.datatransfer.TransferCallback;
import com.tencent.huanji.stubs.CallLogProviderStub;
import com.tencent.huanji.stubs.ContactsProviderStub;
import com.tencent.huanji.stubs.SmsProviderStub;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Contacts, SMS, call log, the ringtone and photos of the old phone go through the
 * engine with the app's own selection and DataTransferManager, and the new phone restores them.
 * Both phones share one process: each has its own set of providers, and the old phone's engine
 * waits while its data is exported, then the new phone's providers take over.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSwitchTest {
    /**
     * Entry i of every array returned by providers() serves AUTHORITIES[i]; register depends on
     * this order.
     */
    private static final String[] AUTHORITIES = {"sms", "call_log", ContactsContract.AUTHORITY, MediaStore.AUTHORITY};
    /**
     * One TwoPhones per test instance; both phones share its app, manager and flags.
     */
    private final TwoPhones phones = new TwoPhones();
    private final ContentResolver resolver = phones.app.getContentResolver();
    /**
     * The old phone's files live under the cache dir, apart from FileUtils.getSwitchDir, where the
     * new phone's photos are checked.
     */
    private final File oldStorage = new File(phones.app.getCacheDir(), "old-phone");

    @Test
    public void oldPhonesDataIsRestoredOnTheNewPhone() throws Exception {
        // Granted before any provider or the adapter is used.
        shadowOf(phones.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS);
        // Each providers() call registers the set it builds, so the set built last is the active
        // one.
        ContentProvider[] newSide = providers();
        // Built second so the old phone's providers are active while putOldPhoneData seeds them.
        ContentProvider[] oldSide = providers();
        File ring = file(new File(oldStorage, "Ringtones"), "ring.ogg", 40_000, 1);
        File p1 = file(new File(oldStorage, "DCIM"), "p1.jpg", 120_000, 2), p2 = file(new File(oldStorage, "DCIM"), "p2.jpg", 80_000, 3);
        putOldPhoneData(ring, p1, p2);
        // These snapshots come from the old side and are compared later with the same queries on
        // the new side.
        List<String> contacts = rows(Data.CONTENT_URI, Data.MIMETYPE, "data1"), sms = rows(Telephony.Sms.CONTENT_URI, "address", "date", "type", "body"),
                calls = rows(CallLog.Calls.CONTENT_URI, "number", "date", "type", "duration");

        // Built once and reused for both switches.
        ArrayList<SwitchItem> selection = select();
        send(selection, oldSide, newSide);
        assertRestored();
        assertEquals(contacts, rows(Data.CONTENT_URI, Data.MIMETYPE, "data1"));
        // Display names are derived from the StructuredName rows and come back sorted.
        assertEquals(Arrays.asList("Alice Zhang", "Bob Li"), rows(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
        assertEquals(sms, rows(Telephony.Sms.CONTENT_URI, "address", "date", "type", "body"));
        assertEquals(calls, rows(CallLog.Calls.CONTENT_URI, "number", "date", "type", "duration"));
        // The ringtone is looked up through the new phone's default ringtone setting rather than a
        // fixed row, so the restore must also make it the default.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(phones.app, RingtoneManager.TYPE_RINGTONE);
        // "ring.ogg|1" is the display name and IS_RINGTONE joined by rows.
        assertEquals(Collections.singletonList("ring.ogg|1"), rows(ringtone, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.Media.IS_RINGTONE));
        // The stream goes through MediaStoreStandIn.openFile of the new side's media provider.
        try (InputStream in = resolver.openInputStream(ringtone)) {
            assertArrayEquals(Files.readAllBytes(ring.toPath()), in.readAllBytes());
        }
        // Photos are checked as files under the switch dir's image folder, not as media rows.
        File images = new File(FileUtils.getSwitchDir(), "image");
        assertArrayEquals(Files.readAllBytes(p1.toPath()), Files.readAllBytes(new File(images, "p1.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(p2.toPath()), Files.readAllBytes(new File(images, "p2.jpg").toPath()));
        List<String> scanned = new ArrayList<>();
        // Collects the path of every scan broadcast sent so far; containsAll tolerates extra and
        // repeated scans, including those from the second switch.
        for (Intent intent : shadowOf(phones.app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scanned.add(intent.getData().getPath());
            }
        }
        assertTrue(scanned.containsAll(Arrays.asList(new File(images, "p1.jpg").getPath(), new File(images, "p2.jpg").getPath())));

        // the same switch again: nothing is there twice
        send(selection, oldSide, newSide);
        assertRestored();
        assertEquals(sms, rows(Telephony.Sms.CONTENT_URI, "address", "date", "type", "body"));
        assertEquals(contacts, rows(Data.CONTENT_URI, Data.MIMETYPE, "data1"));
        assertEquals(calls, rows(CallLog.Calls.CONTENT_URI, "number", "date", "type", "duration"));
    }

    /** The select screen's choice: every contact, message and call, every photo and the ringtone. */
    private ArrayList<SwitchItem> select() throws InterruptedException {
        // The adapter's two null arguments are passed as they stand; only the app context is
        // supplied.
        SelectAdapter adapter = new SelectAdapter(phones.app, null, null);
        // A proxy whose handler does nothing, so every AlbumCallback call is ignored.
        adapter.setSummaryListener(TwoPhones.proxy(AlbumCallback.class, (name, args) -> { }));
        // The wait covers only type 4096 being loaded, although the loop below also reads type 32.
        waitFor("categories", () -> adapter.getItemAllPaths(4096) != null);
        // 32 and 4096 are the types picked as path lists; the other types go in whole.
        for (int type : new int[] {32, 4096}) {
            // picked on the sub-item screen, then read back as SelectItemsActivity.onActivityResult does
            phones.manager.putSelectedPaths(type, adapter.getItemAllPaths(type));
            // Passing the full path count as the total marks every path of the type as chosen.
            adapter.updateItem(type, phones.manager.getSelectedPaths(type), adapter.getItemAllPaths(type).size());
        }
        ArrayList<SwitchItem> items = adapter.getSwitchItems(null);
        List<String> chosen = new ArrayList<>();
        for (SwitchItem item : items) {
            chosen.add(item.type + ":" + item.count);
        }
        // One "type:count" entry per SwitchItem in the adapter's order. The counts match the
        // seeded data: two contacts, three messages, two calls, two photos and one ringtone.
        assertEquals(Arrays.asList("1:2", "1024:2", "2:3", "32:2", "4096:1"), chosen);
        return items;
    }

    /**
     * One switch: the old phone announces the selection as SwitchPhoneManager.sendSwitchList does
     * and sends it with DataTransferManager as startTransfer does; its engine waits until its
     * system data is exported, then the new phone's providers take over.
     */
    private void send(ArrayList<SwitchItem> selection, ContentProvider[] oldSide, ContentProvider[] newSide) throws Exception {
        // The old set is registered again here because on the second switch the new set is still
        // active from the first.
        register(oldSide);
        // The new phone is started before the old phone's engine is created.
        phones.startNewPhone();
        DataTransferManager sender = new DataTransferManager(phones.app);
        // Only onFileReceived is passed on, so the sender hears about every acknowledged file;
        // every other engine callback is dropped.
        TwoPhones.OldPhone old = phones.new OldPhone((name, args) -> {
            if (name.equals("onFileReceived")) {
                sender.onFileReceived((String) args[0]);
            }
        });
        ArrayList<SwitchItem> summary = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        for (SwitchItem item : selection) {
            SwitchItem sent = new SwitchItem();
            sent.type = item.type;
            // A type without a path list is announced with count 1; the size is copied unchanged.
            sent.count = item.paths != null ? item.paths.size() : 1;
            sent.size = item.size;
            summary.add(sent);
            types.add(item.type);
        }
        // The announced list carries only types, counts and sizes, never paths.
        old.engine.sendSwitchList(old.pair(true), summary);
        waitFor("switch list", () -> phones.listReceived);
        // Receiving starts only after the list has arrived, in the same order the app uses.
        phones.manager.startReceiving();

        // Copy-on-write because the callback can run on a transfer thread while waitFor reads the
        // list.
        List<Object> started = new CopyOnWriteArrayList<>();
        // Keeps the engine from sending while the old phone exports; restartSession resumes it.
        old.engine.pause();
        // Clears any state left from the previous switch before the types and paths are set.
        sender.reset();
        sender.setTransferCallback(TwoPhones.proxy(TransferCallback.class, (name, args) -> started.add(name + Arrays.toString(args))));
        sender.setTypes(types);
        for (SwitchItem item : selection) {
            sender.setPaths(item.type, item.paths);
        }
        // Exported system data is written under old-phone/switch.
        sender.start(old.engine, null, new File(oldStorage, "switch").getPath());
        // Type 32 follows the exported types in selection order, so its start shows the export is
        // done.
        waitFor("contacts, call log and SMS exported", () -> started.contains("onTypeStarted[32]"));
        // The swap happens only now. Earlier, the export would read the new phone's empty tables;
        // later, the restores would write into the old phone.
        register(newSide);
        old.engine.restartSession();
        // restored accepts status 2 or 6 while waiting; assertRestored later requires exactly 2.
        waitFor("end of the session and the restores", () -> phones.transferFinished && restored(1) && restored(2) && restored(1024) && restored(4096));
        // Six sends, each with status byte 0.
        assertEquals(Collections.nCopies(6, (Object) (byte) 0), old.statuses()); // 3 exported files, 2 photos, the ringtone
    }

    private void assertRestored() {
        for (int type : new int[] {1, 2, 1024, 4096}) {
            // Checked after send has returned, so a type still at 6 fails here even though it
            // ended the wait.
            assertEquals("restored " + type, 2, phones.manager.getItemState(type).status);
        }
    }

    private boolean restored(int type) {
        ItemState state = phones.manager.getItemState(type);
        // A null state means the manager does not know the type yet.
        return state != null && (state.status == 2 || state.status == 6);
    }

    private static ContentProvider[] providers() {
        // Every call creates fresh provider instances with empty tables, so each phone's set
        // starts empty.
        return new ContentProvider[] {Robolectric.setupContentProvider(SmsProviderStub.class, AUTHORITIES[0]),
                Robolectric.setupContentProvider(CallLogProviderStub.class, AUTHORITIES[1]),
                Robolectric.setupContentProvider(ContactsProviderStub.class, AUTHORITIES[2]),
                Robolectric.setupContentProvider(MediaStoreStandIn.class, AUTHORITIES[3])};
    }

    private static void register(ContentProvider[] side) {
        for (int i = 0; i < side.length; i++) {
            // Replaces the provider behind each authority for every later resolver call in this
            // process.
            ShadowContentResolver.registerProviderInternal(AUTHORITIES[i], side[i]);
        }
    }

    private void putOldPhoneData(File ring, File... photos) throws Exception {
        // The numbers use spaces in one case and dashes in the other; the restored data1 values
        // must match them exactly.
        String[][] people = {{"Alice Zhang", "138 0000 0001"}, {"Bob Li", "139-0000-0002"}};
        for (String[] person : people) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // The account name is null. In the inserts below, back reference 0 points at this raw
            // contact, so each person's two data rows attach to that person.
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, person[0]).build());
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, person[1]).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            // One batch per person keeps index 0 pointing at that person's raw contact.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        }
        for (int i = 0; i < 3; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", "1380000000" + i);
            // Timestamps are one minute apart. Type is 2 (sent) for i == 1 and 1 (inbox)
            // otherwise, giving two received messages and one sent.
            sms.put("date", 1_700_000_000_000L + i * 60_000);
            sms.put("type", i == 1 ? 2 : 1);
            sms.put("read", 1);
            sms.put("body", "message " + i);
            resolver.insert(Telephony.Sms.CONTENT_URI, sms);
        }
        for (int i = 0; i < 2; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "1390000000" + i);
            call.put(CallLog.Calls.DATE, 1_700_000_100_000L + i);
            call.put(CallLog.Calls.DURATION, 30 + i);
            // INCOMING_TYPE + i gives one incoming call and one outgoing call.
            call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE + i);
            resolver.insert(CallLog.Calls.CONTENT_URI, call);
        }
        ContentValues audio = new ContentValues();
        audio.put(MediaStore.MediaColumns.DATA, ring.getPath());
        audio.put(MediaStore.MediaColumns.DISPLAY_NAME, ring.getName());
        audio.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
        audio.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        // The URI of the inserted audio row becomes the old phone's default ringtone.
        RingtoneManager.setActualDefaultRingtoneUri(phones.app, RingtoneManager.TYPE_RINGTONE,
                resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio));
        for (File photo : photos) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.MediaColumns.DATA, photo.getPath());
            image.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // Photos carry only a path and a MIME type.
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
    }

    /** The rows' columns joined with '|', sorted. */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = resolver.query(uri, columns, null, null, null)) {
            while (c.moveToNext()) {
                // The first column must be non-null, because new StringBuilder with a null String
                // throws NullPointerException; later null columns are appended as the text "null".
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < columns.length; i++) {
                    row.append('|').append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        // Sorting makes comparisons independent of row order and of row ids on each phone.
        Collections.sort(rows);
        return rows;
    }
}
