/*
 * Verifies that an uncaught exception on a background thread is written by CrashReport as a .txt
 * record under its record directory. The record carries the thread name, the exception type and
 * message, and the app's extra lines. A crash caused by a TimeoutException leaves no record. The
 * helper crashes a named thread and joins it, so reporting has finished before the directory is
 * listed.
 */
package com.tencent.huanji.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeoutException;

/** A crash on any thread is written by the crash stand-in, set up by CrashReportManager.init() at start, with CrashReportCallback's text. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	/**
	 * Throwing from the lambda leaves the exception uncaught on the thread named crasher. join
	 * returns only after that thread, and so its uncaught-exception handling, has ended.
	 */
	private static void crashOnAThread(RuntimeException e) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw e;
		}, "crasher");
		thread.start();
		thread.join();
	}

	@Test
	public void crashIsRecordedWithTheAppsExtraText() throws Exception {
		File dir = CrashReport.getRecordDir(AstApp.getInstance());
		// a TimeoutException is kept from the crash reporter
		crashOnAThread(new RuntimeException(new TimeoutException("slow")));
		assertEquals(0, records(dir).length);

		crashOnAThread(new IllegalStateException("core crash"));
		File[] records = records(dir);
		assertEquals(1, records.length);
		String text = new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("thread:crasher"));
		assertTrue(text, text.contains("type:java.lang.IllegalStateException"));
		assertTrue(text, text.contains("message:core crash"));
		// CrashReportCallback's lines
		assertTrue(text, text.contains("qua:" + Global.getQua() + "\n"));
		assertTrue(text, text.contains("contact:10000--"));
		assertTrue(text, text.contains("versionName:1.0.0.2184.hz\n"));
		assertTrue(text, text.contains("vmMemory:maxMemory="));
	}

	private static File[] records(File dir) {
		// listFiles gives null when the directory does not exist yet, and that is read as no
		// records.
		File[] files = dir.listFiles((d, name) -> name.endsWith(".txt"));
		return files == null ? new File[0] : files;
	}
}
