/*
 * Builds zips in memory, encodes the change from an old one to a new one in the patch container
 * the merger reads, and checks that merging rebuilds the new zip byte for byte. The first test
 * hands patches to DownloadProxy.startPatchOutSide and watches the state arrays of event 1991: a
 * valid patch ends in 7, while a corrupted one ends in 8 with its files removed. The second drives
 * PatchManager directly with a PatchFileProgress that first reports half the patch. It pauses,
 * checks the progress saved in shared preferences, then finishes with a second task of the same
 * id. The helpers at the end read and write the zips' little-endian records at their standard
 * offsets.
 */
package com.tencent.huanji.download;

import static com.tencent.huanji.download.Downloads.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadType;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.yybsdk.apkpatch.PatchCallback;
import com.tencent.yybsdk.apkpatch.PatchManager;
import com.tencent.yybsdk.apkpatch.PatchTask;
import com.tencent.yybsdk.apkpatch.progress.PatchFileProgress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip-entry patches (algorithm 32) made here from two APK-like zips, merged by PatchManager into the new one. */
@RunWith(RobolectricTestRunner.class)
public class PatchMergeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void patchFromTransferredApkMergesThroughDownloadProxy() throws Exception {
		// three entries: a directory, a changed one (from the patch) and an unchanged one (from the old APK)
		File dir = app.getDir("patchtest", Context.MODE_PRIVATE);
		// Fixed seeds make the old and new res/a.png identical while classes.dex differs in size
		// and content.
		byte[] oldApk = zip(entry("META-INF/", null), entry("classes.dex", random(30_000, 1)), entry("res/a.png", random(20_000, 2)));
		byte[] newApk = zip(entry("META-INF/", null), entry("classes.dex", random(31_000, 3)), entry("res/a.png", random(20_000, 2)));
		File old = write(new File(dir, "notes-10.apk"), oldApk);
		File patch = write(new File(dir, "notes.patch"), patch(oldApk, newApk));
		List<int[]> states = new ArrayList<>();
		// Each event carries an int array under "state"; its first element is compared with 7 and
		// 8 below.
		AstApp.getInstance().getEventController().addUIEventListener(1991, (Message msg) -> states.add(msg.getData().getIntArray("state")));

		// as the patch downloader hands a downloaded patch to the proxy
		ApkDownloadInfo info = new ApkDownloadInfo();
		info.ticket = "1001";
		info.packageName = "com.example.notes";
		info.versionCode = 12;
		info.downloadType = DownloadType.APK_PATCH;
		info.filePath = patch.getPath();
		DownloadProxy proxy = DownloadProxy.getInstance();
		// Registered with the proxy before the merge starts.
		proxy.addTaskIfAbsent(info);
		proxy.startPatchOutSide(info, old.getPath(), true);
		// Any state of 7 or more ends the wait, so a failed merge is asserted instead of timing
		// out.
		waitFor("the merge", () -> !states.isEmpty() && states.get(states.size() - 1)[0] >= 7);
		assertArrayEquals(new int[]{7, 0}, states.get(states.size() - 1));
		// The merged output at getSavePath must equal the new zip exactly.
		assertArrayEquals(newApk, Files.readAllBytes(new File(info.getSavePath()).toPath()));

		// a patch that is not in the container format fails (state 8) and is deleted, so it is not merged again
		byte[] bad = patch(oldApk, newApk);
		// Zeroes the low byte of the 0xF0F0 header, so the container no longer matches.
		bad[0] = 0;
		ApkDownloadInfo broken = new ApkDownloadInfo();
		broken.ticket = "1004";
		broken.packageName = "com.example.maps";
		broken.versionCode = 40;
		broken.downloadType = DownloadType.APK_PATCH;
		broken.filePath = write(new File(dir, "maps.patch"), bad).getPath();
		proxy.addTaskIfAbsent(broken);
		// Cleared so the first merge's final state is not mistaken for this one's.
		states.clear();
		proxy.startPatchOutSide(broken, old.getPath(), true);
		waitFor("the failed merge", () -> !states.isEmpty() && states.get(states.size() - 1)[0] >= 7);
		assertEquals(8, states.get(states.size() - 1)[0]);
		// Neither the bad patch nor any output is left behind.
		assertFalse(new File(broken.filePath).exists());
		assertFalse(new File(broken.getSavePath()).exists());
	}

	@Test
	public void pausedMergeResumesToTheNewApk() throws Exception {
		File dir = app.getDir("patchtest", Context.MODE_PRIVATE);
		List<byte[][]> oldEntries = new ArrayList<>(), newEntries = new ArrayList<>();
		oldEntries.add(entry("META-INF/", null));
		newEntries.add(entry("META-INF/", null));
		// Eight 40,000-byte entries: even ones keep their seed and stay the same, odd ones change,
		// giving four entries of type 2 and four of type 1.
		for (int i = 0; i < 8; i++) {
			oldEntries.add(entry("res/r" + i + ".bin", random(40_000, i)));
			newEntries.add(entry("res/r" + i + ".bin", random(40_000, i % 2 == 0 ? i : 100 + i)));
		}
		byte[] oldApk = zip(oldEntries.toArray(new byte[0][][])), newApk = zip(newEntries.toArray(new byte[0][][]));
		File old = write(new File(dir, "reader-5.apk"), oldApk);
		File patch = write(new File(dir, "reader.patch"), patch(oldApk, newApk));
		File out = new File(dir, "reader-7.apk");
		Map<String, Integer> states = new HashMap<>();
		PatchManager manager = PatchManager.getInstance();
		manager.cleanExpiredTasks(app);
		manager.setListener(new PatchCallback() {
			@Override
			public void onApkPatchState(PatchTask task, int state, int errorCode, String errMsg) {
				// Both tasks use id "5003", so the hash of the task's input stream tells them
				// apart; the lookups below use first.hashCode() and second.hashCode().
				states.put(task.taskId + "#" + task.patchInputStream.hashCode(), state);
			}

			@Override
			public void onApkPatchUpdate(PatchTask task, int curFileIndex, int fileTotalCount) {
			}
		});

		// the patch arrives half-way, then the merge is paused
		PatchFileProgress first = new PatchFileProgress(patch.getPath());
		PatchTask task = new PatchTask("5003", old.getPath(), first, out.getPath(), 0, null);
		manager.startPatch(task);
		// Reports only half the patch as there, so the merger stops part-way and waits.
		first.onProgress(patch.length() / 2, patch.length());
		// The merger writes here while it works; it is checked below against the saved position.
		String merging = out.getPath() + ".merging";
		waitFor("the first half merged", () -> new File(merging).length() > 0);
		Thread.sleep(500); // the merger now waits for the rest of the patch
		manager.pausePatch(task);
		waitFor("the pause", () -> Integer.valueOf(4).equals(states.get("5003#" + first.hashCode())));
		// Progress is kept as JSON keyed by the output path; the "{}" default makes getInt throw
		// if nothing was saved.
		JSONObject saved = new JSONObject(app.getSharedPreferences("apk_patch_progress", Context.MODE_PRIVATE).getString(out.getPath(), "{}"));
		assertTrue(saved.toString(), saved.getInt("entries") > 0);
		// The saved position never runs past what the .merging file already holds.
		assertTrue(new File(merging).length() >= saved.getLong("position"));

		// a new task of the same id goes on from the saved entry once the whole patch is there
		PatchFileProgress second = new PatchFileProgress(patch.getPath());
		// Same id and output path with a fresh progress object, so the merge continues from the
		// saved entry.
		manager.startPatch(new PatchTask("5003", old.getPath(), second, out.getPath(), 0, null));
		// The whole patch is reported at once, letting the merge finish.
		second.onProgress(patch.length(), patch.length());
		waitFor("the resumed merge", () -> states.get("5003#" + second.hashCode()) != null && states.get("5003#" + second.hashCode()) >= 7);
		assertEquals(Integer.valueOf(7), states.get("5003#" + second.hashCode()));
		assertArrayEquals(newApk, Files.readAllBytes(out.toPath()));
	}

	private static byte[][] entry(String name, byte[] data) {
		// A directory passes null as data; zip() then writes it with no bytes.
		return new byte[][]{name.getBytes(), data};
	}

	private static byte[] random(int size, long seed) {
		byte[] bytes = new byte[size];
		Random r = new Random(seed);
		for (int i = 0; i < size; i++)
			bytes[i] = (byte) ('a' + r.nextInt(8)); // compressible, as APK entries mostly are
		return bytes;
	}

	/** An APK-like zip: directories stored empty, the last entry stored whole, the others deflated with data descriptors. */
	private static byte[] zip(byte[][]... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i++) {
				ZipEntry e = new ZipEntry(new String(entries[i][0]));
				byte[] data = entries[i][1] == null ? new byte[0] : entries[i][1];
				// A fixed time keeps the headers the same from run to run.
				e.setTime(0);
				// A STORED entry needs its size and CRC before putNextEntry; the other entries are
				// deflated and get data descriptors, as their sizes are unknown up front.
				if (data.length == 0 || i == entries.length - 1) {
					CRC32 crc = new CRC32();
					crc.update(data);
					e.setMethod(ZipEntry.STORED);
					e.setSize(data.length);
					e.setCrc(crc.getValue());
				}
				zip.putNextEntry(e);
				zip.write(data);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * The patch container PatchFileReader reads (little-endian): header 0xF0F0, version 1, algorithms 32, entry count,
	 * no extra data, patch flag; per entry of the new zip its data type (0 directory, 1 data in the patch, 2 the same
	 * data in the old zip), local header, data descriptor and, for type 1, the data's length and bytes; then the new
	 * zip's central directory and end record.
	 */
	private static byte[] patch(byte[] oldZip, byte[] newZip) {
		// The old zip's data by entry name, for the unchanged-entry test below.
		Map<String, byte[]> oldData = new HashMap<>();
		for (int[] e : entries(oldZip))
			oldData.put(name(oldZip, e), data(oldZip, e));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		List<int[]> entries = entries(newZip);
		for (int[] e : entries) {
			String name = name(newZip, e);
			byte[] data = data(newZip, e);
			// A trailing "/" gives 0; data equal to the old entry's, e.g. res/a.png, gives 2;
			// anything else, e.g. classes.dex, gives 1.
			int type = name.endsWith("/") ? 0 : Arrays.equals(data, oldData.get(name)) ? 2 : 1;
			// The local header is 30 fixed bytes plus the name length (at offset 26) and the extra
			// length (at offset 28).
			int dataStart = e[0] + 30 + u16(newZip, e[0] + 26) + u16(newZip, e[0] + 28);
			int dataEnd = dataStart + e[1];
			// Flag bit 3 (at offset 6) marks a data descriptor: 16 bytes when it starts with the
			// 0x08074b50 signature, 12 without; stored entries have none.
			int ddLength = (u16(newZip, e[0] + 6) & 8) == 0 ? 0 : u32(newZip, dataEnd) == 0x08074b50 ? 16 : 12;
			// write(int) keeps only the low byte, so the type takes one byte.
			body.write(type);
			body.write(newZip, e[0], dataStart - e[0]);
			body.write(newZip, dataEnd, ddLength);
			if (type == 1) {
				// Only changed entries carry data: a 4-byte length, then the compressed bytes as
				// they are in the new zip.
				le(body, data.length, 4);
				body.write(data, 0, data.length);
			}
		}
		// The end record is taken as the last 22 bytes, which holds because these zips have no
		// comment.
		int eocd = newZip.length - 22;
		// The central directory's offset sits 16 bytes into the end record.
		int cd = u32(newZip, eocd + 16);
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		// Header fields in the order the doc comment gives them: magic, version, algorithms, entry
		// count, extra data length, patch flag.
		le(patch, 0xF0F0, 2);
		le(patch, 1, 2);
		le(patch, 32, 4);
		le(patch, entries.size(), 4);
		le(patch, 0, 4);
		le(patch, 0, 4);
		patch.write(body.toByteArray(), 0, body.size());
		// Copies the central directory and end record unchanged to close the patch.
		patch.write(newZip, cd, newZip.length - cd);
		return patch.toByteArray();
	}

	/** Each entry's local header offset and compressed size, from the central directory. */
	private static List<int[]> entries(byte[] zip) {
		int eocd = zip.length - 22;
		List<int[]> entries = new ArrayList<>();
		// The entry count is read from 10 bytes into the end record.
		for (int i = 0, p = u32(zip, eocd + 16); i < u16(zip, eocd + 10); i++) {
			// Local header offset (record + 42), compressed size (record + 20) and the record's
			// own position, used by name().
			entries.add(new int[]{u32(zip, p + 42), u32(zip, p + 20), p});
			// A central record is 46 fixed bytes plus its name, extra and comment lengths.
			p += 46 + u16(zip, p + 28) + u16(zip, p + 30) + u16(zip, p + 32);
		}
		return entries;
	}

	private static String name(byte[] zip, int[] e) {
		// The name follows the 46 fixed bytes, with its length at record + 28.
		return new String(zip, e[2] + 46, u16(zip, e[2] + 28));
	}

	private static byte[] data(byte[] zip, int[] e) {
		// Same data start as in patch(): past the 30-byte header, the name and the extra field.
		int start = e[0] + 30 + u16(zip, e[0] + 26) + u16(zip, e[0] + 28);
		return Arrays.copyOfRange(zip, start, start + e[1]);
	}

	private static int u16(byte[] b, int off) {
		// Low byte first, e.g. bytes F0 F0 give 0xF0F0.
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
	}

	private static int u32(byte[] b, int off) {
		// Returned as an int, so only values below 2^31 come out positive; these zips are a few
		// hundred kilobytes.
		return u16(b, off) | u16(b, off + 2) << 16;
	}

	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++)
			out.write(value >>> (8 * i));
	}

	private static File write(File file, byte[] bytes) throws IOException {
		// Overwrites any earlier file and returns it so calls can be nested.
		Files.write(file.toPath(), bytes);
		return file;
	}
}
