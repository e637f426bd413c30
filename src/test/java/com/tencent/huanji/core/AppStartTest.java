/*
 * Checks, in one Robolectric test, that the application object built from the manifest is the one
 * AstApp.getInstance returns, and that its start has already filled Global. That covers the
 * channel and qua from the assets, the terminal's hardware id and stat info, an empty phone guid
 * and a device guid written to the app's data directory. The test only reads state after start and
 * changes none of it.
 */
package com.tencent.huanji.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.st.STConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app object comes from the manifest and its start initialises Global (one test: Global starts once per JVM). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appFromManifestInitialisesGlobal() throws Exception {
		AstApp app = (AstApp) RuntimeEnvironment.getApplication();
		assertSame(app, AstApp.getInstance());
		assertTrue(AstApp.createTime > 0);
		assertTrue(Global.isInitialized());
		assertEquals("10000", Global.channel); // assets/channel.ini: CHANNEL=10000
		// The qua is checked only by its prefix and its channel segment, so the rest of the string
		// may vary between runs.
		assertTrue(Global.qua, Global.qua.startsWith("TMHJ_2184_2184/F&"));
		assertTrue(Global.qua, Global.qua.contains("&10000_"));
		String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings may give null for ANDROID_ID here, so the expected value maps null to the empty
		// string before it is compared with the terminal's hardwareId.
		assertEquals(androidId == null ? "" : androidId, Global.getTerminal().hardwareId);
		assertEquals(STConfig.getStatInfo(), Global.getTerminal().statInfo);
		assertNotNull(Global.getTerminalExtra());
		assertEquals("", Global.phoneGuid); // no files/.pid yet
		// the device guid made at start is kept: later reads give the same one
		File guidFile = new File(app.getApplicationInfo().dataDir, ".qm_guid");
		assertTrue(guidFile.exists());
		assertEquals(new String(Files.readAllBytes(guidFile.toPath()), StandardCharsets.UTF_8), Global.getDeviceGuid());
	}
}
