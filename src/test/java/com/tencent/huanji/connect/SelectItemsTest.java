/*
 * Fills the stubbed contacts, SMS, call log and media store, installs one fake app, then pairs as
 * the old phone, with a live engine standing in for the new phone. Screens are opened by hand from
 * the intents each parent started. next() pauses the parent and builds the child, back() returns
 * the child's result and resumes the parent, and a controller for each activity is kept in screens
 * for that. Assertions read rows and footers as text and check both the session's switch list and
 * what the new phone received. settle() lets the looper and worker threads catch up after each
 * click.
 */
package com.tencent.huanji.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.activity.ConnectActivity;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.activity.PicSelectActivity;
import com.tencent.huanji.activity.SelectItemsActivity;
import com.tencent.huanji.activity.SimilarImageActivity;
import com.tencent.huanji.activity.SubItemActivity;
import com.tencent.huanji.activity.TransferActivity;
import com.tencent.huanji.stubs.CallLogProviderStub;
import com.tencent.huanji.stubs.ContactsProviderStub;
import com.tencent.huanji.stubs.SmsProviderStub;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** The old phone's select screens over the phone's own data, down to the switch list that is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SelectItemsTest {
	/**
	 * The same name is used for the new phone's hotspot, the joined Wi-Fi and the deep link extra,
	 * so they all agree.
	 */
	private static final String SSID = "yyb-huanji-Pixel7-1234";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	/**
	 * The engine standing in for the new phone. It is set by pairedSelectScreen and released after
	 * each test.
	 */
	private Phones newPhone;

	/** The phone's providers, and the same installed app in every test (the app loads that list once per process). */
	@Before
	public void phone() throws IOException {
		// The providers are registered under the authorities the app queries, so every read of
		// contacts, SMS and call log hits the stubs.
		Phones.portFree();
		Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
		Robolectric.setupContentProvider(SmsProviderStub.class, "sms");
		Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
		installApp("com.example.notes");
	}

	@After
	public void endSession() {
		SwitchPhoneManager.getInstance(app).shutdown();
		if (newPhone != null) {
			newPhone.engine.release();
		}
	}

	/**
	 * Three contacts, three messages (one with an empty body), four calls and four photos. The
	 * expected counts show the empty message is left out. beach and beach2 share pattern 1 with a
	 * small brightness shift, so they form the one similar pair.
	 */
	@Test
	public void pickedPhotosAndCountedDataReachTheSwitchList() throws Exception {
		for (String name : new String[]{"Ann", "Bo", "Chen"}) {
			contact(name);
		}
		sms("10086", "hello");
		sms("13800000000", "see you");
		sms("13800000001", "");
		for (int i = 0; i < 4; i++) {
			call("1390000000" + i);
		}
		photo("Pictures/Screenshots/", "shot.png", 4, 0);
		photo("DCIM/Camera/", "beach2.png", 1, 6);
		String beach = photo("DCIM/Camera/", "beach.png", 1, 0);
		String other = photo("DCIM/Camera/", "city.png", 2, 0);
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "song.mp3", true);
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "trip.mp4", false);
		SelectItemsActivity select = pairedSelectScreen();
		// The similar-photo hint comes last, so waiting for it also waits for every count.
		Phones.waitUntil("counts and similar photos", () -> rows(select).contains("发现2张相似照片，点击清理"));
		assertEquals(Arrays.asList("联系人", "已选3人", "通话记录", "已选4条", "短信", "已选2条", "应用", "已选0个，共1个", "照片", "已选0个，共4个",
				"发现2张相似照片，点击清理", "音乐", "已选0个，共1个", "视频", "已选0个，共1个"), rows(select));

		// the photo category, then the Camera album: all three picked
		click(Phones.find(select.getWindow().getDecorView(), "照片"));
		SubItemActivity photos = next(select, SubItemActivity.class);
		// The Camera album holds beach, beach2 and city. Screenshots holds shot.png.
		Phones.waitUntil("albums", () -> texts(photos).containsAll(Arrays.asList("Camera", "Screenshots", "/3", "/1")));
		assertTrue(texts(photos).contains("发现2张相似照片，点击清理"));
		click(Phones.find(photos.getWindow().getDecorView(), "Camera"));
		PicSelectActivity album = next(photos, PicSelectActivity.class);
		List<View> cells = cells(album);
		assertEquals(3, cells.size());
		for (View cell : cells) {
			click(cell);
		}
		click(album.findViewById(R.id.footerview));
		back(album, photos);
		// After picking all three Camera photos, the photo screen shows 3.
		assertTrue(texts(photos).contains("3"));

		// the similar pair, the copy dropped
		click(photos.findViewById(R.id.top_tips));
		SimilarImageActivity similar = next(photos, SimilarImageActivity.class);
		Phones.waitUntil("pair shown", () -> cells(similar).size() == 2);
		// The second cell of the pair is dropped. The sent paths below show that it is beach2,
		// leaving beach and city.
		click(cells(similar).get(1));
		click(similar.findViewById(R.id.footerview));
		back(similar, photos);
		// Dropping the copy takes the count from 3 to 2.
		assertTrue(texts(photos).contains("2"));
		click(photos.findViewById(R.id.footerview));
		back(photos, select);
		assertTrue(rows(select).contains("已选2个，共4个"));

		click(select.findViewById(R.id.footerview));
		// The send button opens the transfer screen, carrying phone_type_key 2.
		Intent transfer = shadowOf(select).getNextStartedActivity();
		assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
		assertEquals(2, transfer.getIntExtra("phone_type_key", 0));
		HashMap<Integer, SwitchItem> sent = sent();
		// Only picked categories are sent. Apps, music and video were never picked, so types 16,
		// 128 and 2048 are absent.
		assertEquals(new HashSet<>(Arrays.asList(1, 2, 1024, 32)), sent.keySet());
		assertEquals(new HashSet<>(Arrays.asList(beach, other)), new HashSet<>(sent.get(32).paths));
		// The type 32 size is the sum of the two picked files' byte lengths.
		assertEquals(new File(beach).length() + new File(other).length(), sent.get(32).size);
		assertEquals(3, sent.get(1).count);
		assertEquals(2, sent.get(2).count);
		assertEquals(4, sent.get(1024).count);
		Phones.waitUntil("the new phone has the list", () -> newPhone.received != null);
		// The new phone receives all four entries of the session's list.
		assertEquals(4, newPhone.received.size());
		assertEquals(2, newPhone.received.stream().filter(item -> item.type == 32).findFirst().get().count);
	}

	/**
	 * Select all must pick every category that has entries and update the footer estimate.
	 * Clearing it must leave the footer disabled. Selecting again sends one entry per non-empty
	 * category.
	 */
	@Test
	public void selectAllTakesEveryEntryAndNoneLeavesNothingToSend() throws Exception {
		contact("Ann");
		contact("Bo");
		String photo = photo("DCIM/Camera/", "beach.png", 1, 0);
		String song = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "song.mp3", true);
		SelectItemsActivity select = pairedSelectScreen();
		Phones.waitUntil("counts", () -> rows(select).containsAll(Arrays.asList("已选2人", "已选0条", "已选0个，共1个")));
		TextView all = select.findViewById(R.id.top_select_view);
		FooterView footer = select.findViewById(R.id.footerview);

		click(all);
		Phones.waitUntil("all selected", () -> "取消全选".contentEquals(all.getText()));
		// Call log, SMS and video are empty here, so they stay at 0.
		assertEquals(Arrays.asList("联系人", "已选2人", "通话记录", "已选0条", "短信", "已选0条", "应用", "已选1个，共1个", "照片", "已选1个，共1个",
				"音乐", "已选1个，共1个", "视频", "已选0个，共0个"), rows(select));
		assertEquals("导出（预计1分钟）", Phones.texts(footer, new ArrayList<>()).get(0));

		click(all);
		Phones.waitUntil("none selected", () -> "全选".contentEquals(all.getText()));
		assertTrue(rows(select).containsAll(Arrays.asList("已选0人", "已选0个，共1个")));
		assertFalse(rows(select).contains("已选1个，共1个"));
		assertEquals(Arrays.asList("导出"), Phones.texts(footer, new ArrayList<>()));
		// With nothing selected, the send button is disabled.
		assertFalse(footer.getFooterViewEnable());

		click(all);
		Phones.waitUntil("all selected", () -> "取消全选".contentEquals(all.getText()));
		click(footer);
		HashMap<Integer, SwitchItem> sent = sent();
		// Contacts as type 1, the app as 16, the photo as 32 and the song as 128. Empty categories
		// are not sent.
		assertEquals(new HashSet<>(Arrays.asList(1, 16, 32, 128)), sent.keySet());
		assertEquals(Arrays.asList("com.example.notes"), sent.get(16).paths);
		assertEquals(Arrays.asList(photo), sent.get(32).paths);
		assertEquals(Arrays.asList(song), sent.get(128).paths);
	}

	@Test
	public void everySimilarGroupShowsAllItsPhotos() throws Exception {
		photo("DCIM/Camera/", "beach.png", 1, 0);
		photo("DCIM/Camera/", "beach2.png", 1, 6);
		photo("DCIM/Camera/", "city.png", 2, 0);
		photo("DCIM/Camera/", "city2.png", 2, 6);
		// Built without pairing: the similar screen reads the media store on its own.
		SimilarImageActivity similar = Robolectric.buildActivity(SimilarImageActivity.class).setup().get();
		// two pairs in three columns: the second pair starts a row of its own, with none of its photos skipped
		Phones.waitUntil("both pairs shown", () -> cells(similar).size() == 4);
	}

	/**
	 * Opens each of the app, music and video lists in turn, picks its first entry, and checks that
	 * each pick lands in its own switch entry.
	 */
	@Test
	public void eachListPicksItsOwnEntries() throws Exception {
		String song = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "song.mp3", true);
		String trip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "trip.mp4", false);
		SelectItemsActivity select = pairedSelectScreen();
		Phones.waitUntil("counts", () -> rows(select).containsAll(Arrays.asList("应用", "音乐", "视频", "已选0个，共1个")));
		// The first element is the row to open, the rest are texts the list must show. song.mp3 is
		// 2048 + 8 = 2056 bytes, which shows as 2.0 KB.
		for (String[] list : new String[][]{{"应用", "com.example.notes"}, {"音乐", "song.mp3", "2.0 KB"}, {"视频", "trip"}}) {
			click(Phones.find(select.getWindow().getDecorView(), list[0]));
			SubItemActivity entries = next(select, SubItemActivity.class);
			Phones.waitUntil(list[0] + " entries", () -> texts(entries).containsAll(Arrays.asList(list).subList(1, list.length)));
			// list[1] is the entry that gets picked.
			click(Phones.find(entries.getWindow().getDecorView(), list[1]));
			click(entries.findViewById(R.id.footerview));
			back(entries, select);
		}
		// Each of the three rows must end up as one of one picked.
		Phones.waitUntil("three picked", () -> rows(select).stream().filter("已选1个，共1个"::equals).count() == 3);

		click(select.findViewById(R.id.footerview));
		HashMap<Integer, SwitchItem> sent = sent();
		assertEquals(Arrays.asList("com.example.notes"), sent.get(16).paths);
		assertEquals(Arrays.asList(song), sent.get(128).paths);
		assertEquals(Arrays.asList(trip), sent.get(2048).paths);
	}

	/** The new phone's "no room" comes before the transfer screen opens; that screen still takes the user back to pick less. */
	@Test
	public void aRefusalBeforeTheTransferScreenOpensLeadsBackToASmallerSelection() throws Exception {
		contact("Ann");
		String trip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "trip.mp4", false);
		try (RandomAccessFile video = new RandomAccessFile(trip, "rw")) {
			// 1L << 30 is 1 GiB beyond the free space, so the new phone cannot fit the video.
			video.setLength(new File(trip).getUsableSpace() + (1L << 30)); // sparse, and larger than the free space
		}
		SelectItemsActivity select = pairedSelectScreen();
		Phones.waitUntil("counts", () -> rows(select).contains("已选0个，共1个"));
		// Select all picks the contact and the oversized video.
		click(select.findViewById(R.id.top_select_view));
		click(select.findViewById(R.id.footerview));
		// The transfer intent is taken now but the screen is built only after the refusal, so the
		// refusal reaches the old phone while no screen listens.
		Intent transfer = shadowOf(select).getNextStartedActivity();
		Phones.waitUntil("the new phone refuses", () -> newPhone.refused);
		settle(); // the old phone hears it while no screen listens
		TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
		settle();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertNotNull("the transfer screen stays", back);
		// The transfer screen relaunches the select screen. Its dialog asks the user to send less.
		SelectItemsActivity less = open(SelectItemsActivity.class, back);
		assertTrue(Phones.dialogTexts().contains("新手机空间不足，请减少传输的内容"));
		Phones.clickDialog("我知道了");

		// The new select screen has the video unpicked and the contact still picked, so only type
		// 1 is sent the second time.
		Phones.waitUntil("the contact alone", () -> rows(less).containsAll(Arrays.asList("已选1人", "已选0个，共1个")));
		click(less.findViewById(R.id.footerview));
		Phones.waitUntil("the new phone has the smaller list", () -> newPhone.received != null);
		assertEquals(1, newPhone.received.get(0).type);
	}

	@Test
	public void leavingTheSelectScreenDropsTheLink() {
		SelectItemsActivity select = pairedSelectScreen();
		select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Phones.dialogTexts().contains("退出将会断开连接，确定要退出吗？"));
		Phones.clickDialog("取消");
		assertFalse(select.isFinishing());

		select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phones.clickDialog("退出");
		assertTrue(select.isFinishing());
		Phones.waitUntil("the new phone sees the old one go", () -> newPhone.left);
	}

	/** The switch list the send button handed to the session, by type. */
	private HashMap<Integer, SwitchItem> sent() {
		HashMap<Integer, SwitchItem> sent = new HashMap<>();
		for (SwitchItem item : SwitchPhoneManager.getInstance(app).getItems()) {
			sent.put(item.type, item);
		}
		return sent;
	}

	/** The old phone joins the new phone from the deep link (no camera), pairs, and opens the select screen it names. */
	private SelectItemsActivity pairedSelectScreen() {
		Global.setPhoneStatus(Global.PhoneStatus.OLD_PHONE);
		newPhone = new Phones();
		// The new phone starts with an empty password, matching the empty phone_pwd_key in the
		// link.
		newPhone.engine.startHotspot(SSID, "");
		Phones.joinedWifi(SSID);
		Intent link = new Intent(app, ConnectActivity.class).putExtra("phone_ssid_key", SSID).putExtra("phone_pwd_key", "");
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, link).setup().get();
		// ConnectActivity starts the select screen only after pairing, so this also waits for the
		// pairing.
		Phones.waitUntil("paired", () -> shadowOf(connect).peekNextStartedActivity() != null);
		Intent intent = shadowOf(connect).getNextStartedActivity();
		// Checks that the intent names an activity declared in the manifest before it is built by
		// hand.
		assertNotNull("resolves", app.getPackageManager().resolveActivity(intent, 0));
		return open(SelectItemsActivity.class, intent);
	}

	/**
	 * Controllers kept by activity, so next() and back() can pause and resume a parent. Every
	 * screen must be opened through open() to appear here.
	 */
	private final HashMap<Activity, ActivityController<?>> screens = new HashMap<>();

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/** The screen that parent started for a result, opened from that intent as the system would. */
	private <T extends Activity> T next(Activity parent, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		// Only peeked here. back() later takes the same entry with
		// getNextStartedActivityForResult, so every next() needs its matching back().
		ShadowActivity.IntentForResult started = shadowOf(parent).peekNextStartedActivityForResult();
		assertNotNull("nothing started", started);
		assertNotNull("no activity answers " + started.intent, app.getPackageManager().resolveActivity(started.intent, 0));
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		// The parent is paused before the child is built, in the same order as a real screen
		// switch.
		screens.get(parent).pause();
		T child = open(type, started.intent);
		settle();
		return child;
	}

	/** The child has finished: its result goes back to the parent that started it, which comes back to the front. */
	private void back(Activity child, Activity parent) {
		settle();
		assertTrue(child.isFinishing());
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		// The child's result code and data are delivered to the parent's onActivityResult under
		// the request code it used.
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		screens.get(parent).resume();
		settle();
	}

	private static void click(View view) {
		assertNotNull(view);
		// Clicks on a text inside a row go to the nearest ancestor that has a click listener.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** Lets posted work and the worker threads run, and the views lay out. */
	private static void settle() {
		// Five rounds each advance the looper clock 20 ms and sleep 40 ms, about 100 ms of looper
		// time and 200 ms of real time for worker threads.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static List<String> texts(Activity activity) {
		settle();
		return Phones.texts(activity.getWindow().getDecorView(), new ArrayList<>());
	}

	private static List<String> rows(SelectItemsActivity select) {
		// Only the list's rows are read, not the title or footer. The tall 1600dp screen leaves
		// room for every row to be laid out.
		return Phones.texts(select.findViewById(R.id.listview), new ArrayList<>());
	}

	/** The photo cells shown, in order. */
	private static List<View> cells(Activity activity) {
		settle();
		List<View> cells = new ArrayList<>();
		collectCells(activity.getWindow().getDecorView(), cells);
		return cells;
	}

	private static void collectCells(View v, List<View> out) {
		// A cell is the parent of a grid checkbox. Cells are collected depth first, in the order
		// shown.
		if (v.getId() == R.id.gridview_item_checkbox) {
			out.add((View) v.getParent());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collectCells(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** A row of the provider's table, from column and value pairs. */
	private Uri insert(Uri table, Object... pairs) {
		ContentValues values = new ContentValues();
		// pairs must alternate column name and value. Every value is stored as its String form,
		// for example 1 as "1".
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return resolver.insert(table, values);
	}

	private void contact(String name) {
		Uri raw = insert(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.ACCOUNT_NAME, "phone");
		// The data row is linked to its raw contact by the id at the end of the inserted row's
		// URI.
		insert(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID, raw.getLastPathSegment(),
				ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
	}

	private void sms(String address, String body) {
		insert(Uri.parse("content://sms"), "address", address, "body", body, "type", 1, "date", System.currentTimeMillis());
	}

	private void call(String number) {
		insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, number, CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE,
				CallLog.Calls.DATE, System.currentTimeMillis(), CallLog.Calls.DURATION, 30);
	}

	/** A 64x64 picture of pattern (a brightness shift makes a near copy) in the media store; newer files get later times. */
	private String photo(String folder, String name, int pattern, int shift) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				// Pattern 1 is a horizontal ramp x*3 with 40 added in the lower half. For example,
				// x=10, y=40 gives 70, and a shift of 6 makes it 76. Pattern 2 is a 16-pixel
				// checkerboard of 0 and 200. Any other value gives the vertical ramp 255 - y*3.
				int v = pattern == 1 ? x * 3 + (y < 32 ? 0 : 40) : pattern == 2 ? ((x / 16 + y / 16) % 2) * 200 : 255 - y * 3;
				v = Math.min(255, v + shift);
				bitmap.setPixel(x, y, Color.rgb(v, v, v));
			}
		}
		// The row is made first, so the store names the path. The PNG then replaces the filler
		// bytes media() wrote.
		String path = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder, name, false);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Writing the PNG resets the file's time, so it is set again with the same counter media()
		// already advanced.
		new File(path).setLastModified(1_700_000_000_000L + 60_000L * mediaCount);
		return path;
	}

	/**
	 * Counts media files within one test, so each file is 60 s newer than the one made before it.
	 */
	private int mediaCount;

	/** A media store row; its file (named by the store) is created with a little content. */
	private String media(Uri table, String folder, String name, boolean music) throws IOException {
		Uri row = insert(table, MediaStore.MediaColumns.DISPLAY_NAME, name, MediaStore.MediaColumns.RELATIVE_PATH, folder,
				MediaStore.Audio.AudioColumns.IS_MUSIC, music ? 1 : 0);
		String path;
		// The DATA column gives the path the store assigned to the new row.
		try (Cursor c = resolver.query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			assertTrue(c.moveToFirst());
			path = c.getString(0);
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Zero bytes, 2048 plus the name's length. For song.mp3 that is 2056 bytes.
			out.write(new byte[2048 + name.length()]);
		}
		file.setLastModified(1_700_000_000_000L + 60_000L * ++mediaCount);
		return path;
	}

	private void installApp(String packageName) throws IOException {
		// A 30000-byte file in the cache stands in for the app's package file, so sourceDir names
		// a real file.
		File apk = new File(app.getCacheDir(), packageName + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[30000]);
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
