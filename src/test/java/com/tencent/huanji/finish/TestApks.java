/*
 * Builds the smallest APK the platform parser accepts: a zip with one binary AndroidManifest.xml.
 * manifest fills a string pool with every name and value the document needs, then writes chunks
 * that refer to those strings by index. chunk frames each part with its type and sizes, and le
 * makes every number little-endian. The element for "manifest" is index 6 and holds the package at
 * index 7, the raw versionCode and versionName "12.0"-style text at index 8; the element for
 * "application" is index 9 and holds the label at index 10.
 */
package com.tencent.huanji.finish;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes minimal APKs that the platform's own package parser reads: a zip holding a binary
 * AndroidManifest.xml with package, versionCode, versionName and an application label.
 */
public final class TestApks {
	private static final String NS = "http://schemas.android.com/apk/res/android";

	private TestApks() {
	}

	public static File write(File file, String pkg, int versionCode, String label) throws IOException {
		// Creates the parent folder, so callers can point straight into a folder that does not
		// exist yet.
		file.getParentFile().mkdirs();
		// Closing the zip in the try writes its directory, so the file is complete when it is
		// returned.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(manifest(pkg, versionCode, label));
			zip.closeEntry();
		}
		return file;
	}

	/** Strings 0-2 are the android attributes named in the resource map. */
	private static byte[] manifest(String pkg, int versionCode, String label) {
		String[] s = {"versionCode", "versionName", "label", "android", NS, "package", "manifest", pkg, versionCode + ".0", "application", label};
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		chunk(body, 0x0001, 28, pool(s));
		chunk(body, 0x0180, 8, ints(0x0101021b, 0x0101021c, 0x01010001));
		chunk(body, 0x0100, 16, ints(1, -1, 3, 4));
		// Each row reads {namespace, name, raw string, value type, value data} as string-pool
		// indexes or literals; -1 means none, so package has no namespace and versionCode has no
		// raw string.
		chunk(body, 0x0102, 16, element(6, new int[][]{{-1, 5, 7, 0x03, 7}, {4, 0, -1, 0x10, versionCode}, {4, 1, 8, 0x03, 8}}));
		chunk(body, 0x0102, 16, element(9, new int[][]{{4, 2, 10, 0x03, 10}}));
		chunk(body, 0x0103, 16, ints(1, -1, -1, 9));
		chunk(body, 0x0103, 16, ints(1, -1, -1, 6));
		chunk(body, 0x0101, 16, ints(1, -1, 3, 4));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Wraps the whole body in one outer chunk, whose total size counts the 8-byte header plus
		// the body.
		chunk(out, 0x0003, 8, body.toByteArray());
		return out.toByteArray();
	}

	/** Header rest (string count, style count, flags, strings start, styles start), offsets, UTF-16 data. */
	private static byte[] pool(String[] strings) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int[] offsets = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			offsets[i] = data.size();
			// Each string takes a 16-bit length, two bytes per char and a 16-bit zero: "label"
			// takes 4 + 5 × 2 = 14 bytes.
			ByteBuffer b = le(4 + strings[i].length() * 2);
			b.putShort((short) strings[i].length());
			for (char c : strings[i].toCharArray())
				b.putChar(c);
			b.putShort((short) 0);
			data.write(b.array(), 0, b.array().length);
		}
		// Pads the string data to a multiple of four bytes.
		while (data.size() % 4 != 0)
			data.write(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Strings start after the 28-byte pool header and one 4-byte offset per string: 28 + 4 ×
		// 11 = 72 for the manifest's eleven strings.
		byte[] head = ints(strings.length, 0, 0, 28 + 4 * strings.length, 0);
		out.write(head, 0, head.length);
		byte[] offs = ints(offsets);
		out.write(offs, 0, offs.length);
		out.write(data.toByteArray(), 0, data.size());
		return out.toByteArray();
	}

	/** attrs: {namespace, name, raw string, value type, value data}, sorted by resource id. */
	private static byte[] element(int name, int[][] attrs) {
		// 28 bytes of fixed fields, then 20 bytes per attribute; for example, the manifest element
		// with three attributes takes 88 bytes.
		ByteBuffer b = le(28 + 20 * attrs.length);
		b.putInt(1).putInt(-1).putInt(-1).putInt(name);
		b.putShort((short) 20).putShort((short) 20).putShort((short) attrs.length);
		b.putShort((short) 0).putShort((short) 0).putShort((short) 0);
		for (int[] a : attrs)
			b.putInt(a[0]).putInt(a[1]).putInt(a[2]).putShort((short) 8).put((byte) 0).put((byte) a[3]).putInt(a[4]);
		return b.array();
	}

	/** Type, header size and total size, then the rest of the header and the body. */
	private static void chunk(ByteArrayOutputStream out, int type, int headerSize, byte[] rest) {
		ByteBuffer b = le(8);
		// The total size counts the 8 bytes written here plus rest, so a header size of 28 for the
		// pool covers these 8 bytes and the 20 bytes of fields in rest.
		b.putShort((short) type).putShort((short) headerSize).putInt(8 + rest.length);
		out.write(b.array(), 0, 8);
		out.write(rest, 0, rest.length);
	}

	private static byte[] ints(int... values) {
		ByteBuffer b = le(values.length * 4);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
