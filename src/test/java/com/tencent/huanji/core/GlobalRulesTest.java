/*
 * Covers three rules. Messages sent on the app's event dispatcher from any thread reach controller
 * listeners only on the main looper. The channel override and host index are read from the
 * OverrideConfig preferences. AppConfig keeps long, int, boolean and string values apart, and a
 * null deletes a key. The host test restores Global.currentStatus, the override and the env index
 * in a finally block, because Global is shared by every test in the JVM.
 */
package com.tencent.huanji.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.OverrideConfig;
import com.tencent.huanji.event.listener.UIEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The one event bus, and the rules Global and AppConfig rest on (channel override, host choice, value types). */
@RunWith(RobolectricTestRunner.class)
public class GlobalRulesTest {

	@Test
	public void listenerOnControllerGetsMessageSentOnDispatcherOnMainThread() throws Exception {
		AstApp app = AstApp.getInstance();
		List<Object> got = new ArrayList<>();
		List<Thread> threads = new ArrayList<>();
		// The lambda records both the payload and the thread, so the test can show that delivery
		// happens on the main looper's thread.
		UIEventListener listener = msg -> {
			got.add(msg.obj);
			threads.add(Thread.currentThread());
		};
		app.getEventController().addUIEventListener(4711, listener);
		Thread sender = new Thread(() -> app.getEventDispatcher().sendMessage(app.getEventDispatcher().obtainMessage(4711, "hello")));
		sender.start();
		sender.join();
		assertTrue(got.isEmpty()); // delivered through the main looper, not on the sender's thread
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals("hello", got.get(0));
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));

		// The listener was added on the controller and is removed through the dispatcher. The next
		// message with the same code must then reach nobody, so got stays at one entry after the
		// idle.
		app.getEventDispatcher().removeUIEventListener(4711, listener);
		app.getEventDispatcher().sendMessage(Message.obtain(null, 4711));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
	}

	@Test
	public void channelOverrideAndHostChoice() {
		AstApp app = AstApp.getInstance();
		android.content.SharedPreferences override = app.getSharedPreferences(OverrideConfig.PREFS_NAME, Context.MODE_PRIVATE);
		// "NA" and "0" overrides count as unset: channel.ini is read
		override.edit().putString("channel", "NA").commit();
		Global.loadChannel();
		assertEquals("10000", Global.channel);
		override.edit().putString("channel", "0").commit();
		Global.loadChannel();
		assertEquals("10000", Global.channel);
		override.edit().putString("channel", "20001").commit();
		Global.loadChannel();
		assertEquals("20001", Global.getChannel());
		// Removing the key, rather than setting another value, is what brings back the channel.ini
		// value, and it leaves the preferences clean for other tests.
		override.edit().remove("channel").commit();
		Global.loadChannel();
		assertEquals("10000", Global.channel);

		// an official build stays on the default host whatever index is set
		AppConfig.getInstance().setEnvIndex(1);
		// Under the normal status setEnvIndex(1) has no effect and the default host comes back.
		// Switching currentStatus to DEV makes the same index pick the second host.
		assertEquals("api.example", Global.getHost());
		Global.AppStatus saved = Global.currentStatus;
		Global.currentStatus = Global.AppStatus.DEV;
		try {
			assertEquals("sync.example", Global.getHost());
			assertFalse(Global.isDefaultHost());
			override.edit().putInt("host_index", 0).commit(); // the override index wins over the saved one
			assertEquals("api.example", Global.getHost());
			override.edit().putInt("host_index", 7).commit(); // outside the host list: default host
			assertEquals("api.example", Global.getHost());
		} finally {
			// Restored in finally so a failed assertion does not leave DEV status, the host
			// override or index 1 behind for later tests in this JVM.
			Global.currentStatus = saved;
			override.edit().remove("host_index").commit();
			AppConfig.getInstance().setEnvIndex(0);
		}
	}

	@Test
	public void appConfigKeepsEachValueType() {
		AppConfig config = AppConfig.getInstance();
		// 5000000000 is above Integer.MAX_VALUE, so reading it back intact shows the long is not
		// cut down to an int.
		config.set("t_long", 5000000000L);
		config.set("t_int", 7);
		config.set("t_bool", true);
		config.setValue("t_str", "x");
		assertEquals(5000000000L, config.getLong("t_long", 0));
		assertEquals(7, config.getInt("t_int", 0));
		assertTrue(config.getBoolean("t_bool", false));
		assertEquals("x", config.getString("t_str", null));
		config.set("t_str", null); // null removes the key
		assertEquals("d", config.getString("t_str", "d"));
	}
}
