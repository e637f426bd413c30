/*
 * Gives each test a second phone: a WifiTransferEngine whose listener is a dynamic proxy recording
 * what the peer did into volatile fields the tests poll. The static helpers fake the Wi-Fi state
 * of having joined a hotspot, wait for the shared port, and wait on conditions while running the
 * main looper. The dialog and view helpers walk the view tree depth first, so texts come back in
 * layout order and clicks go to the first exact match.
 */
package com.tencent.huanji.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huanji.wifihotspot.WifiEventListener;
import com.tencent.huanji.wifihotspot.WifiTransferEngine;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The other phone of a test (an engine of its own on 127.0.0.1) and the waits and screen reads the tests share. */
final class Phones {
	final WifiTransferEngine engine = new WifiTransferEngine(RuntimeEnvironment.getApplication());
	/**
	 * The fields are volatile because listener callbacks may write them off the test thread while
	 * waitUntil reads them.
	 */
	volatile UserInfo peer;
	volatile ArrayList<SwitchItem> received;
	volatile boolean left, refused;

	/** Answers as a phone would: a new phone accepts whoever joins, keeps the switch list and hears the old one leave; an old phone keeps its peer. */
	Phones() {
		// A proxy answers every WifiEventListener method. Unlisted methods fall to default and do
		// nothing.
		engine.setListener((WifiEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WifiEventListener.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "onClientJoined":
							// Accepting here lets pairing finish without any screen on this side.
							engine.acceptUser((UserInfo) args[0]);
							break;
						case "onUserJoined":
							// The first argument tells whether the join was accepted. A refusal
							// leaves peer null, so pair() would time out.
							if ((Boolean) args[0]) {
								peer = (UserInfo) args[1];
							}
							break;
						case "onItemsReceived":
							received = (ArrayList<SwitchItem>) args[0];
							break;
						case "onStatusChanged":
							// Each status call overwrites refused. It is true when the second
							// argument is false.
							refused = !(Boolean) args[1];
							break;
						case "onPeerDisconnected":
							left = true;
							break;
						default:
							break;
					}
					// Methods returning byte get 2. Every other method gets null.
					return method.getReturnType() == byte.class ? (byte) 2 : null;
				}));
	}

	/** The device has joined the hotspot ssid, whose gateway (the new phone) is 127.0.0.1. */
	static void joinedWifi(String ssid) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setNetworkId(7);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo keeps the address in little-endian byte order, so 0x0100007F reads as
		// 127.0.0.1.
		dhcp.gateway = 0x0100007F;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/** Test processes running side by side on one machine share the new phone's fixed port: wait until none holds it. */
	static void portFree() {
		// Probes every 500 ms for up to 180 s.
		for (long end = System.currentTimeMillis() + 180000; ; ) {
			// Try-with-resources closes the probe at once, so a successful bind leaves the port
			// free again for the engine.
			try (ServerSocket probe = new ServerSocket(WifiTransferEngine.PORT)) {
				return;
			} catch (IOException busy) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("port " + WifiTransferEngine.PORT + " stays busy");
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/**
	 * Runs the main looper before each check, so UI work posted by background threads is done
	 * before the condition is read. It polls every 50 ms and fails after 20 s with the given
	 * label.
	 */
	static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out: " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The words of the latest dialog, or an empty list when none is showing. */
	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<>();
		// A dismissed latest dialog counts as none, so a test can check that a dialog closed.
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	/** The visible texts with words or numbers in them (icon glyphs and arrows left out). */
	static List<String> texts(View v, List<String> out) {
		// Invisible or gone views are skipped with their whole subtree.
		if (v.getVisibility() == View.VISIBLE) {
			// Character.isLetterOrDigit counts CJK characters as letters, so Chinese labels are
			// kept while pure symbol glyphs are dropped.
			if (v instanceof TextView && ((TextView) v).getText().codePoints().anyMatch(Character::isLetterOrDigit)) {
				out.add(((TextView) v).getText().toString());
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Clicks the view of the latest dialog that shows text. */
	static void clickDialog(String text) {
		// Throws NullPointerException if no dialog was ever shown.
		View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no '" + text + "' in " + dialogTexts());
		}
		view.performClick();
		// Idling runs the click's handlers before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		// Unlike texts(), this ignores visibility and needs the whole text to match exactly. The
		// first match in depth-first order wins.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
