/*
 * Robolectric tests that start the app in dev mode and reach the debug screen through the home
 * drawer's fifth entry. They check that the debug buttons open their screens, and that the debug
 * tools report counts over seeded SMS, contact and call-log providers. They also check that the
 * login screen handles both a missing and a present quick-login app. Every test starts
 * TestBackend, then drives clicks, drains the main looper and reads started intents off the
 * application shadow. The helpers follow one pattern: start a screen, idle, assert it did not
 * finish, then drain stray intents so the next read sees only what the following click starts.
 */
package com.tencent.huanji.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.OverrideConfig;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.account.AccountManager2;
import com.tencent.huanji.activity.AppInstallActivity;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.activity.LoginActivity;
import com.tencent.huanji.activity.SelectItemsActivity;
import com.tencent.huanji.activity.SimilarImageActivity;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.activity.SwitchPhoneFinishActivityV2;
import com.tencent.huanji.activity.TransferActivity;
import com.tencent.huanji.activity.UCAboutActivity;
import com.tencent.huanji.activity.UCSettingActivity;
import com.tencent.huanji.download.AppUpdateCheckTest;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.module.AppUpdateManager;
import com.tencent.huanji.stubs.CallLogProviderStub;
import com.tencent.huanji.stubs.ContactsProviderStub;
import com.tencent.huanji.stubs.SmsProviderStub;
import com.tencent.huanji.test.AnimTestActivity;
import com.tencent.huanji.test.DebugActivity;
import com.tencent.huanji.test.Dp2Pix;
import com.tencent.huanji.test.ServerAdressSettingActivity;
import com.tencent.huanji.test.TestCloudBackupActivity;
import com.tencent.huanji.test.TestDownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

/** Issues 7 and 17 in a development build: the debug screen, its tools and the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DebugTest.DevApp.class, qualifiers = "xhdpi")
public class DebugTest {
	/** The app on a phone whose developer overrides turn on dev mode. */
	public static class DevApp extends AstApp {
		@Override
		public void onCreate() {
			// The override is written before super.onCreate so the flag is already stored when the
			// app's own start-up runs. commit rather than apply makes the write synchronous.
			// debugFromDrawer depends on this through Global.isDevEnv.
			getSharedPreferences(OverrideConfig.PREFS_NAME, 0).edit().putBoolean("dev_mode", true).commit();
			super.onCreate();
		}
	}

	/**
	 * The Robolectric application, fetched again for every test in setUp; next reads its
	 * started-activity queue.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Runs before each test, ahead of any screen being built, so no screen's start-up work
		// runs before the backend is started.
		TestBackend.startAndPointAppAtIt();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Pops one intent from the application's started-activity queue, or returns null once it is
	 * empty; each call consumes the intent it returns.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Runs every task already due on the main looper without advancing its clock, so delayed posts
	 * stay queued.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 200 times at 50 ms, about ten seconds in all, idling the main looper each time
	 * so results posted back from background threads are delivered. The final assertTrue turns a
	 * timeout into a test failure instead of a silent return.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Asserts the intent names the expected class, then builds the activity from that very intent
	 * through setup (create, start, resume). It checks the activity did not finish itself, which
	 * catches screens that reject their extras. Draining the queue afterwards discards anything
	 * the new screen started, so the caller's next() only sees what its next click starts.
	 */
	private <T extends Activity> T open(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		assertFalse(screen.getSimpleName(), activity.isFinishing());
		while (next() != null)
			;
		return activity;
	}

	/**
	 * Reaches the debug screen the way a user does: home, then the drawer's fifth row, whose label
	 * must be uc_test. Four regular entries plus this one give the count of 5. The click goes to
	 * user_center_content inside the row, not to the row itself.
	 */
	private DebugActivity debugFromDrawer() {
		assertTrue(Global.isDevEnv());
		SwitchPhoneActivity home = Robolectric.buildActivity(SwitchPhoneActivity.class).setup().get();
		idle();
		// Home may start screens while it sets up; they are discarded so the next() below returns
		// the debug screen's intent.
		while (next() != null)
			;
		ListView entries = home.findViewById(R.id.user_center);
		assertEquals(5, entries.getChildCount());
		assertEquals(app.getString(R.string.uc_test), ((TextView) entries.getChildAt(4).findViewById(R.id.user_center_tv)).getText().toString());
		entries.getChildAt(4).findViewById(R.id.user_center_content).performClick();
		return open(next(), DebugActivity.class);
	}

	/**
	 * Matches a label against the exact visible text of buttonGroup's direct children, each of
	 * which is cast to Button. A missing label fails with an AssertionError naming it.
	 */
	private static Button button(DebugActivity debug, String label) {
		for (int i = 0; i < debug.buttonGroup.getChildCount(); i++) {
			Button b = (Button) debug.buttonGroup.getChildAt(i);
			if (label.contentEquals(b.getText()))
				return b;
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * The toast count is taken before the click so an older toast with the same text cannot
	 * satisfy the wait. Tools that finish on a background thread are covered by waitFor's polling.
	 */
	private String clickForToast(DebugActivity debug, String label) throws InterruptedException {
		int before = ShadowToast.shownToastCount();
		button(debug, label).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void debugButtonsOpenTheirScreens() throws Exception {
		DebugActivity debug = debugFromDrawer();
		// All 25 buttons are counted even though only some are clicked, so adding or removing a
		// button fails here first.
		assertEquals(25, debug.buttonGroup.getChildCount());
		// LinkedHashMap keeps insertion order, so the screens open in a fixed sequence. Two labels
		// map to the same AppInstallActivity class, which is why the labels are the keys.
		Map<String, Class<? extends Activity>> screens = new LinkedHashMap<>();
		screens.put("登录", LoginActivity.class);
		screens.put("云备份测试", TestCloudBackupActivity.class);
		screens.put("dp<->px", Dp2Pix.class);
		screens.put("首页测试", SwitchPhoneActivity.class);
		screens.put("选择资料页面", SelectItemsActivity.class);
		screens.put("传输页面", TransferActivity.class);
		screens.put("进入换机完成页面", SwitchPhoneFinishActivityV2.class);
		screens.put("应用安装页面", AppInstallActivity.class);
		screens.put("应用安装页面2", AppInstallActivity.class);
		screens.put("设置页面", UCSettingActivity.class);
		screens.put("关于页面", UCAboutActivity.class);
		screens.put("相似图片管理", SimilarImageActivity.class);
		screens.put("服务器设置", ServerAdressSettingActivity.class);
		screens.put("下载管理", DownloadActivity.class);
		screens.put("换机完成动画", AnimTestActivity.class);
		for (Map.Entry<String, Class<? extends Activity>> e : screens.entrySet()) {
			button(debug, e.getKey()).performClick();
			open(next(), e.getValue());
		}
		// the download test lists the backend's recommended apps
		button(debug, "下载测试").performClick();
		ListView apps = open(next(), TestDownloadActivity.class).findViewById(R.id.listview);
		// The list fills asynchronously, so the test waits for at least one row instead of
		// asserting right after setup.
		waitFor(() -> apps.getCount() > 0);
		// the tsp://debug route opens it too
		LinkDispatcher.start(debug, "tsp://debug");
		open(next(), DebugActivity.class);

		// the seek bar drives the progress bar
		((SeekBar) debug.findViewById(R.id.seekbar)).setProgress(80);
		// Three seconds of looper time let any delayed updates the screen posts reach the progress
		// bar; idle() alone would leave them queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(80, ((ProgressBar) debug.findViewById(R.id.total_progress)).getProgress());
	}

	@Test
	public void debugToolsShowTheirResults() throws Exception {
		// The providers are registered under the sms and contacts authorities, and the permissions
		// granted, before the debug screen exists, so the tools' queries reach these registered
		// providers.
		Robolectric.setupContentProvider(SmsProviderStub.class, "sms");
		Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
		shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		// Three messages give the count of 3 expected later by both the MD5 tool and the delete
		// tool.
		for (int i = 0; i < 3; i++) {
			ContentValues sms = new ContentValues();
			sms.put("address", "1380000000" + i);
			sms.put("date", 1000L * i);
			sms.put("type", 1);
			sms.put("body", "hello " + i);
			app.getContentResolver().insert(Uri.parse("content://sms"), sms);
		}
		// Each contact is a raw contact row plus a StructuredName data row, linked through the id
		// parsed from the raw insert's returned URI. Two names give the expected count of 2.
		for (String name : new String[]{"Ann", "Bob"}) {
			ContentValues contact = new ContentValues();
			contact.put(RawContacts.ACCOUNT_NAME, "phone");
			ContentValues row = new ContentValues();
			row.put(Data.RAW_CONTACT_ID, ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, contact)));
			row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			row.put(StructuredName.DISPLAY_NAME, name);
			app.getContentResolver().insert(Data.CONTENT_URI, row);
		}
		// an APK carrying its channel in the zip comment, where the channel-id tool reads it
		File apk = new File(Environment.getExternalStorageDirectory(), "tencent/huanji/apk/channelid.apk");
		apk.getParentFile().mkdirs();
		// try-with-resources finishes the archive on close, which is when ZipOutputStream writes
		// the comment at the end of the file.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.closeEntry();
			zip.setComment("channel=20170301");
		}

		// Installed before the debug screen opens so the start-up update check covers it; waitFor
		// blocks until that check has stored update info.
		AppUpdateCheckTest.install("com.example.notes", 10);
		DebugActivity debug = debugFromDrawer();
		waitFor(() -> AppUpdateManager.getInstance().getUpdateInfo("com.example.notes") != null);
		// installed after the start-up check: only the full update list asks about it
		AppUpdateCheckTest.install("com.example.reader", 5);
		// The order matters because each click sees the state the previous one left. Contacts read
		// 2, delete 2, then read 0; the SMS delete reports 3 deleted and 0 left.
		assertEquals("短信MD5: 3 条", clickForToast(debug, "获取所有短信MD5"));
		assertEquals("联系人: 2 个", clickForToast(debug, "读取所有联系人"));
		assertEquals("已删除联系人 2 个", clickForToast(debug, "删除所有联系人"));
		assertEquals("联系人: 0 个", clickForToast(debug, "读取所有联系人"));
		assertEquals("已删除短信 3 条，剩余 0 条", clickForToast(debug, "删除所有短信"));
		assertTrue(clickForToast(debug, "拉取回收宝信息").startsWith("回收宝信息"));
		// The full list now covers the package installed after start-up. It reports versionCode 7
		// for it, against the installed version 5.
		assertEquals("拉取应用更新列表成功", clickForToast(debug, "拉取应用更新列表"));
		assertEquals(7, AppUpdateManager.getInstance().getUpdateInfo("com.example.reader").versionCode);

		// This tool reports only through the log under tag user_b, so the test reads ShadowLog
		// instead of a toast. get(0) relies on nothing else having logged under that tag first.
		button(debug, "读取apk渠道ID").performClick();
		assertEquals("channelID : 20170301", ShadowLog.getLogsForTag("user_b").get(0).msg);

		button(debug, "单按钮对话框").performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The first dialog is dismissed so that getLatestDialog after the next click refers to the
		// new one.
		ShadowDialog.getLatestDialog().dismiss();
		button(debug, "单按钮底部对话框").performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dp2PixConvertsBothWays() {
		// The class config sets xhdpi, density 2. So 10 dp becomes 20 px, and 45 px becomes 22.5
		// dp, shown as 23, which means halves round up rather than truncating.
		Dp2Pix screen = Robolectric.buildActivity(Dp2Pix.class).setup().get();
		EditText input = screen.findViewById(R.id.input);
		input.setText("10");
		screen.findViewById(R.id.dp2px).performClick();
		assertEquals("20", input.getText().toString());
		input.setText("45");
		screen.findViewById(R.id.px2dp).performClick();
		assertEquals("23", input.getText().toString());
	}

	@Test
	public void serverSettingChangesHost() {
		// The spinner offers two environments. Selecting index 1 switches Global.getHost at once
		// and relabels the current-server text with the matching envNames entry.
		assertEquals("api.example", Global.getHost());
		ServerAdressSettingActivity screen = Robolectric.buildActivity(ServerAdressSettingActivity.class).setup().get();
		idle();
		Spinner spinner = screen.findViewById(R.id.spinner1);
		assertEquals(2, spinner.getCount());
		assertEquals("当前：" + Global.envNames[0], ((TextView) screen.findViewById(R.id.server_name)).getText().toString());
		spinner.setSelection(1);
		idle();
		assertEquals("sync.example", Global.getHost());
		assertEquals("当前：" + Global.envNames[1], ((TextView) screen.findViewById(R.id.server_name)).getText().toString());

		// the choice is kept: the screen opens on it, and choosing the first goes back
		screen = Robolectric.buildActivity(ServerAdressSettingActivity.class).setup().get();
		idle();
		spinner = screen.findViewById(R.id.spinner1);
		assertEquals(1, spinner.getSelectedItemPosition());
		spinner.setSelection(0);
		idle();
		assertEquals("api.example", Global.getHost());
	}

	@Test
	public void cloudBackupBacksUpAndRestoresCallLog() throws Exception {
		// Two incoming calls are seeded: 10000 and 10001, with dates 5000 and 5001 and durations
		// 30 and 31. After backup, 10001 is deleted; the restore reports 1 and the table holds 2,
		// so a row still present is not restored twice.
		Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
		for (int i = 0; i < 2; i++) {
			ContentValues call = new ContentValues();
			call.put(Calls.NUMBER, "1000" + i);
			call.put(Calls.DATE, 5000L + i);
			call.put(Calls.DURATION, 30 + i);
			call.put(Calls.TYPE, Calls.INCOMING_TYPE);
			app.getContentResolver().insert(Calls.CONTENT_URI, call);
		}
		TestCloudBackupActivity screen = Robolectric.buildActivity(TestCloudBackupActivity.class).setup().get();
		TextView backup = screen.findViewById(R.id.backup_status), restore = screen.findViewById(R.id.restore_status);
		screen.findViewById(R.id.backup_btn).performClick();
		waitFor(() -> backup.getText().toString().contains("备份完成"));
		assertTrue(backup.getText().toString().contains("已备份 2 条"));

		app.getContentResolver().delete(Calls.CONTENT_URI, Calls.NUMBER + "=?", new String[]{"10001"});
		screen.findViewById(R.id.restore_btn).performClick();
		waitFor(() -> restore.getText().toString().contains("恢复完成"));
		assertTrue(restore.getText().toString().contains("已恢复 1 条"));
		// Ordered by date, 10001 (date 5001) comes last, and its duration 31 shows the restored
		// row carries the backed-up values.
		try (android.database.Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, new String[]{Calls.NUMBER, Calls.DURATION}, null, null, Calls.DATE)) {
			assertEquals(2, c.getCount());
			c.moveToLast();
			assertEquals("10001", c.getString(0));
			assertEquals(31, c.getInt(1));
		}
	}

	@Test
	public void loginButtonReachesTheSignInAnswer() {
		// With no activity resolving ACTION_QLOGIN, the button only toasts and starts nothing.
		// Once a ResolveInfo is registered, the same click starts it for result with request code
		// 256.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(login);
		// no QQ app that offers quick login
		login.loginButton.performClick();
		assertEquals("未安装支持快速登录的手机QQ", ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivityForResult());

		ResolveInfo qq = new ResolveInfo();
		qq.activityInfo = new ActivityInfo();
		qq.activityInfo.packageName = "com.tencent.mobileqq";
		qq.activityInfo.name = "com.tencent.mobileqq.QuickLoginActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WtloginHelper.ACTION_QLOGIN), qq);
		login.loginButton.performClick();
		ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
		assertNotNull(asked);
		assertEquals(WtloginHelper.ACTION_QLOGIN, asked.intent.getAction());
		assertEquals(256, asked.requestCode);

		// receiveResult delivers the reply to onActivityResult, matched by the intent the shadow
		// recorded. idle then lets the posted failure toast appear, while the uin from the extras
		// is still stored on the screen.
		shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putExtra(WtloginHelper.EXTRA_UIN, "10001").putExtra(WtloginHelper.EXTRA_A1, new byte[]{1, 2, 3}));
		idle();
		// the stand-in grants no ticket: the failure is shown and nobody is signed in
		assertEquals("登录失败(" + util.E_NO_SERVICE + ")", ShadowToast.getTextOfLatestToast());
		assertEquals("10001", login.uin);
		assertFalse(login.isFinishing());
		assertEquals("", AccountManager2.getInstance().getTicket());
	}
}
