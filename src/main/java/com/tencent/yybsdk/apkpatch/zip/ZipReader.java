/*
 * Parses an old APK's ZIP structure once, in the constructor. It finds the end record in the
 * file's tail, reads the central directory that record points to, and maps each entry name to its
 * local header offset and compressed size. getEntryDataOffset also reads the entry's local header.
 * Both lookups throw IOException for an absent name. The file stays open until release.
 */
package com.tencent.yybsdk.apkpatch.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The old APK's entries from its central directory: where each entry's stored (compressed) data
 * starts and how long it is.
 */
public class ZipReader {
    public RandomAccessFile randomAccessFile;
    private final Map<String, long[]> entries = new HashMap<>();

    public ZipReader(String path) throws IOException {
        randomAccessFile = new RandomAccessFile(path, "r");
        long length = randomAccessFile.length();
        // The end record is 22 bytes plus a comment of at most 0xFFFF bytes, so it lies within the
        // last 65,557 bytes. A 1,000-byte file is read whole and searched backwards from 978.
        int scan = (int) Math.min(length, 22 + 0xFFFF);
        byte[] tail = new byte[scan];
        randomAccessFile.seek(length - scan);
        randomAccessFile.readFully(tail);
        int eocd = scan - 22;
        while (eocd >= 0 && le32(tail, eocd) != 0x06054b50L) {
            eocd--;
        }
        if (eocd < 0) {
            throw new IOException("no zip end record in " + path);
        }
        // In the ZIP end record, the total entry count is at +10, the directory size at +12 and
        // the directory offset at +16.
        int count = le16(tail, eocd + 10);
        byte[] cd = new byte[(int) le32(tail, eocd + 12)];
        randomAccessFile.seek(le32(tail, eocd + 16));
        randomAccessFile.readFully(cd);
        for (int i = 0, p = 0; i < count; i++) {
            if (le32(cd, p) != 0x02014b50L) {
                throw new IOException("bad central directory in " + path);
            }
            int nameLength = le16(cd, p + 28);
            String name = new String(cd, p + 46, nameLength, StandardCharsets.UTF_8);
            // Stored as {local header offset (+42), compressed size (+20)}. A repeated name keeps
            // the later entry.
            entries.put(name, new long[]{le32(cd, p + 42), le32(cd, p + 20)});
            // Each central header is 46 fixed bytes, followed by the name, the extra field and the
            // comment.
            p += 46 + nameLength + le16(cd, p + 30) + le16(cd, p + 32);
        }
    }

    public int getEntryDataSize(String name) throws IOException {
        return (int) entry(name)[1];
    }

    public int getEntryDataOffset(String name) throws IOException {
        long headerOffset = entry(name)[0];
        byte[] header = new byte[30];
        randomAccessFile.seek(headerOffset);
        randomAccessFile.readFully(header);
        if (le32(header, 0) != 0x04034b50L) {
            throw new IOException("bad local header of " + name);
        }
        // The local header's own name and extra lengths are used, because its extra field can
        // differ in length from the central directory's.
        return (int) (headerOffset + 30 + le16(header, 26) + le16(header, 28));
    }

    public void release() throws IOException {
        randomAccessFile.close();
    }

    private long[] entry(String name) throws IOException {
        long[] entry = entries.get(name);
        if (entry == null) {
            throw new IOException("no entry " + name + " in the old apk");
        }
        return entry;
    }

    private static int le16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static long le32(byte[] b, int off) {
        // Bytes are little-endian: bytes 01 02 03 04 give 0x04030201.
        return le16(b, off) | (long) le16(b, off + 2) << 16;
    }
}
