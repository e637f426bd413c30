/*
 * Checks that GuidProvider keeps one device guid in .qm_guid, both in the app's data directory and
 * on external storage. It rewrites whichever copy is missing or invalid, and only makes a new guid
 * when neither copy is usable. The second test drives Global's phone guid: setPhoneGuid writes
 * files/.pid and announces changes with event 1184, "NA" clears it, and getPhoneGuid reloads from
 * the file when the field is empty. The file writes are awaited with Poll.waitFor because they
 * finish off the test thread.
 */
package com.tencent.huanji.core;

import static com.tencent.huanji.core.Poll.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.guid.GuidProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** One device guid across its two files, and the phone guid the backend assigns (files/.pid, "NA" clears). */
@RunWith(RobolectricTestRunner.class)
public class GuidTest {

	@Test
	public void deviceGuidSurvivesLosingEitherFile() throws Exception {
		AstApp app = AstApp.getInstance();
		// Mounting external storage and creating its directory lets the second copy be written.
		// Without them only the data directory copy exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		File in = new File(app.getApplicationInfo().dataDir, ".qm_guid");
		File sd = new File(Environment.getExternalStorageDirectory(), ".qm_guid");
		String guid = GuidProvider.getGuid(app);
		assertEquals(guid, read(in));
		assertEquals(guid, read(sd));

		assertTrue(sd.delete());
		assertEquals(guid, GuidProvider.getGuid(app));
		assertEquals(guid, read(sd));
		assertTrue(in.delete());
		assertEquals(guid, GuidProvider.getGuid(app));
		assertEquals(guid, read(in));
		Files.write(in.toPath(), "bad".getBytes(StandardCharsets.UTF_8)); // too short to be a guid
		assertEquals(guid, GuidProvider.getGuid(app));
		assertEquals(guid, read(in));

		// without external storage the app's own file alone keeps it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(guid, GuidProvider.getGuid(app));
		// The non-short-circuit & runs both deletes, so both files are gone before the assertion
		// checks that each delete worked.
		assertTrue(in.delete() & sd.delete());
		// With both copies gone a new guid is made, and the repeated call shows it was saved.
		String fresh = GuidProvider.getGuid(app);
		assertNotEquals(guid, fresh);
		assertEquals(fresh, GuidProvider.getGuid(app));
	}

	@Test
	public void phoneGuidIsSavedClearedAndNaMeansNone() throws Exception {
		AstApp app = AstApp.getInstance();
		File pid = new File(app.getFilesDir(), ".pid");
		List<Integer> events = new ArrayList<>();
		// each change is announced on the event handler with 1184
		app.getEventController().addUIEventListener(1184, msg -> events.add(msg.what));

		Global.setPhoneGuid("G123");
		assertEquals("G123", Global.getPhoneGuid());
		waitFor(() -> "G123".equals(read(pid)));
		assertEquals(1, events.size());
		Global.setPhoneGuid("G123"); // unchanged: nothing announced
		assertEquals(1, events.size());
		// Clearing only the field, not the file, shows that getPhoneGuid falls back to reading
		// files/.pid.
		Global.phoneGuid = "";
		assertEquals("G123", Global.getPhoneGuid()); // reloaded from files/.pid

		Files.write(pid.toPath(), "NA".getBytes(StandardCharsets.UTF_8));
		Global.loadPhoneGuid();
		assertEquals("", Global.phoneGuid);

		Global.phoneGuid = "G123";
		Global.setPhoneGuid("NA"); // the backend clears the guid
		assertEquals("", Global.getPhoneGuidOrEmpty());
		waitFor(() -> !pid.exists());
		assertEquals("", Global.getPhoneGuid());
		assertEquals(2, events.size());
	}

	static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
