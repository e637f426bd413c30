/*
 * Both tests open ConnectActivity through scan and feed it NV21 preview frames through show. They
 * read its private camera and decoding fields by reflection to know when the camera is back and
 * when a frame is done. The Before method sets the old-phone status, grants the camera permission,
 * registers a back camera at index 0 and calls Phones.joinedWifi with the SSID. JUnit makes a new
 * instance per test, so newPhone stays null in the gateway test and After skips releasing it.
 */
package com.tencent.huanji.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.activity.ConnectActivity;
import com.tencent.huanji.activity.SelectItemsActivity;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.wifihotspot.WifiTransferEngine;
import com.tencent.qbar.QbarNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

/** The old phone's scan screen: camera frames decoded to the new phone's hotspot, joined and paired, then the select screen. */
@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
	private static final String SSID = "yyb-huanji-Pixel7-4821";
	private final Application app = RuntimeEnvironment.getApplication();
	private ConnectActivity activity;
	private Phones newPhone;

	@Before
	public void oldPhoneWithCamera() {
		Phones.portFree();
		Global.setPhoneStatus(Global.PhoneStatus.OLD_PHONE);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Phones.joinedWifi(SSID);
	}

	@After
	public void endSession() {
		SwitchPhoneManager.getInstance(app).shutdown();
		if (newPhone != null) {
			newPhone.engine.release();
		}
	}

	@Test
	public void scannedCodeJoinsAndPairsWithTheNewPhoneThenOpensSelect() {
		newPhone = new Phones();
		// The hotspot runs under the same SSID that the scanned link names and the setup joined.
		newPhone.engine.startHotspot(SSID, "");
		scan();

		show(frame(null));
		Phones.waitUntil("blank frame read", () -> !decoding());
		assertTrue("nothing to say about a frame without a code", Phones.dialogTexts().isEmpty());

		show(frame("https://www.example.com/download?app=other"));
		String unreadable = app.getString(R.string.tips_cant_recognize_qrcode);
		Phones.waitUntil("tip", () -> Phones.dialogTexts().contains(unreadable));
		Phones.clickDialog(app.getString(R.string.common_dialog_i_know));
		// Dismissing the tip restarts the camera, which the next frame needs.
		cameraBack();

		// The phone type checked below is the 2 that scan put into the launch intent.
		show(frame("http://phoneswitch.example/html/style1.html?phoneType=1&ssid=" + SSID + "&netStatus=1&preSharedKey="));
		Phones.waitUntil("select screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectItemsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("phone_type_key", 0));
		assertEquals(android.os.Build.MODEL, next.getStringExtra("phone_name_key"));
		assertEquals(SSID, SwitchPhoneManager.getInstance(app).getHotspotSsid());
		assertTrue(activity.isFinishing());
		assertNull("the camera is let go once a code is read", camera());
	}

	@Test
	public void aGatewayThatIsNoNewPhoneEndsInTheRescanDialog() throws Exception {
		// A socket listens on the engine's port but accepts and closes every connection at once,
		// so a pairing attempt there is hung up on.
		try (ServerSocket notANewPhone = new ServerSocket(WifiTransferEngine.PORT)) {
			Thread hangUp = new Thread(() -> {
				while (true) {
					try {
						notANewPhone.accept().close();
					} catch (IOException closed) {
						return;
					}
				}
			});
			hangUp.setDaemon(true);
			hangUp.start();
			scan();
			show(frame("http://phoneswitch.example/html/style1.html?phoneType=1&ssid=" + SSID + "&netStatus=0&preSharedKey="));
			// The wait stays inside the try so the port is still held while the activity tries to
			// connect.
			Phones.waitUntil("rescan offered", () -> Phones.dialogTexts().contains("连接旧手机失败，是否重新扫描？"));
		}
		// The dialog's message and its two buttons, in this order and nothing else.
		assertEquals(Arrays.asList("连接旧手机失败，是否重新扫描？", "取消", "重新扫描"), Phones.dialogTexts());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Phones.clickDialog("重新扫描");
		cameraBack();
		assertFalse(activity.isFinishing());
	}

	/** Opens the scan screen as the home screen's Next does, and lets its surface come up. */
	private void scan() {
		Intent intent = new Intent(app, ConnectActivity.class).putExtra("phone_type_key", 2);
		activity = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
		// surfaceCreated is called by hand with the preview view's holder before the camera is
		// checked.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.surfaceview_preview)).getHolder());
		cameraBack();
	}

	/** A new camera session starts on the surface (the old one is let go on a worker thread first). */
	private void cameraBack() {
		// Real time is given to the background thread, then 200 ms of virtual main-looper time
		// runs what it posted. Idling the looper alone cannot wait for another thread.
		sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull("camera open", camera());
	}

	/** The camera delivers the frame (it has a preview callback from the start), and the scan screen takes it. */
	private void show(byte[] frame) {
		shadowOf(camera()).invokePreviewCallback(frame);
		// previewData turning null is the sign used here that the activity has consumed the frame.
		Phones.waitUntil("frame taken", () -> activity.previewData == null);
	}

	/** An NV21 frame of the configured preview size, showing the QR code of text (nothing for null) on white. */
	private byte[] frame(String text) {
		Camera.Size size = camera().getParameters().getPreviewSize();
		// NV21 holds width × height luma bytes, then half as many interleaved chroma bytes. For
		// example, 640 × 480 gives 307,200 + 153,600 = 460,800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 0xFF);
		// Luma 0xFF with neutral chroma 128 makes a plain white frame.
		Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
		if (text != null) {
			Bitmap code = QbarNative.a(text, 300, 300, 0, 1, "UTF-8", -1);
			// Centres the bitmap: a 300 × 300 bitmap in a 640 × 480 frame gives left 170 and top
			// 90.
			int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					// Only luma is written, taken from each pixel's blue byte; for a
					// black-and-white image that equals its grey level.
					nv21[(top + y) * size.width + left + x] = (byte) (code.getPixel(x, y) & 0xFF);
				}
			}
		}
		return nv21;
	}

	private Camera camera() {
		return (Camera) field("camera");
	}

	private boolean decoding() {
		return (Boolean) field("decoding");
	}

	/**
	 * A renamed or removed field in ConnectActivity fails the test here with an AssertionError.
	 */
	private Object field(String name) {
		try {
			Field field = ConnectActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
