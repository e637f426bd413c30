/*
 * Forward-only reader of the patch stream. readFileHeader must come first because it sets the
 * entry count, then readPatchFlag where used, then readNextEntryHeader and readEntryData for each
 * entry, and finally readDiffData or read for the tail. position counts every byte consumed, so it
 * always equals the patch offset of the next unread byte.
 */
package com.tencent.yybsdk.apkpatch;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the patch container, all numbers little-endian:
 * file header (u16 signature 0xF0F0, u16 version, u32 algorithms, u32 entry count, u32 extra
 * length, extra bytes), for algorithm 32 a u32 patch flag, then per entry a u8 data type, the
 * new APK's ZIP local file header as it stands, its data descriptor when flag bit 3 is set, and
 * for data types 1, 3 and 4 a u32 length followed by that many bytes. After the last entry comes
 * the rest of the new APK (central directory and end record), read with read().
 */
public class PatchFileReader {
    public static class FileHeader {
        public int signature;
        public int versionCode;
        public int patchAlgorithms;
        public int entryCount;
        public byte[] extraData;
    }

    public static class LocalFileHeader {
        public int flags;
        public int compressedSize;
        public byte[] fileName;
        /**
         * The whole header as read, so ApkOutputStream can copy it into the new APK byte for byte.
         */
        byte[] raw;
    }

    public static class DataDescriptor {
        public int compressedSize;
        byte[] raw;
    }

    public static class Entry {
        public byte dataType;
        public LocalFileHeader localFileHeader;
        public DataDescriptor dataDescriptor;
        public long dataSize;
        /**
         * Bytes from the data type byte through the length field. For type 1 with a 10-byte name,
         * no extra field and no descriptor, it is 1 + 30 + 10 + 4 = 45.
         */
        int headerSize;

        public int getHeaderSize() {
            return headerSize;
        }
    }

    private final InputStream in;
    private long position;
    private int entryIndex;
    private int entryCount;
    private long remaining;

    public PatchFileReader(InputStream in) {
        this.in = in;
    }

    public FileHeader readFileHeader() throws IOException {
        FileHeader header = new FileHeader();
        header.signature = readU16();
        header.versionCode = readU16();
        header.patchAlgorithms = readU32();
        header.entryCount = readU32();
        header.extraData = readBytes(readU32());
        entryCount = header.entryCount;
        return header;
    }

    public int readPatchFlag() throws IOException {
        return readU32();
    }

    /**
     * The next entry's header, or null after the last entry. Data the caller left unread is
     * skipped first.
     */
    public Entry readNextEntryHeader() throws IOException {
        skipEntryData();
        if (entryIndex >= entryCount) {
            return null;
        }
        long start = position;
        Entry entry = new Entry();
        entry.dataType = (byte) readU8();
        LocalFileHeader lfh = new LocalFileHeader();
        byte[] fixed = readBytes(30);
        // 0x04034b50 is the ZIP local file header signature. The fixed part is 30 bytes, with
        // flags at 6, compressed size at 18, and the name and extra lengths at 26 and 28.
        if (le32(fixed, 0) != 0x04034b50) {
            throw new IOException("bad local file header at " + (position - 30));
        }
        lfh.flags = le16(fixed, 6);
        lfh.compressedSize = le32(fixed, 18);
        lfh.fileName = readBytes(le16(fixed, 26));
        byte[] extra = readBytes(le16(fixed, 28));
        lfh.raw = new byte[fixed.length + lfh.fileName.length + extra.length];
        System.arraycopy(fixed, 0, lfh.raw, 0, fixed.length);
        System.arraycopy(lfh.fileName, 0, lfh.raw, fixed.length, lfh.fileName.length);
        System.arraycopy(extra, 0, lfh.raw, fixed.length + lfh.fileName.length, extra.length);
        entry.localFileHeader = lfh;
        // With bit 3 set, the local header may carry zero sizes, so the descriptor is read as
        // well. It holds CRC-32, compressed and uncompressed size, optionally preceded by the
        // 0x08074b50 signature: 16 bytes with it, 12 without, with the compressed size at offset 8
        // or 4.
        if ((lfh.flags & 0x08) != 0) {
            DataDescriptor dd = new DataDescriptor();
            int first = readU32();
            boolean signed = first == 0x08074b50;
            byte[] rest = readBytes(signed ? 12 : 8);
            dd.raw = new byte[4 + rest.length];
            // The first four bytes were already decoded, so they are written back little-endian to
            // keep raw identical to the stream.
            dd.raw[0] = (byte) first;
            dd.raw[1] = (byte) (first >> 8);
            dd.raw[2] = (byte) (first >> 16);
            dd.raw[3] = (byte) (first >> 24);
            System.arraycopy(rest, 0, dd.raw, 4, rest.length);
            dd.compressedSize = le32(dd.raw, signed ? 8 : 4);
            entry.dataDescriptor = dd;
        }
        if (entry.dataType == 1 || entry.dataType == 3 || entry.dataType == 4) {
            // Masked to an unsigned value: the bytes FF FF FF FF read as -1 and become 4294967295.
            // Other data types carry no data and leave dataSize 0.
            entry.dataSize = readU32() & 0xFFFFFFFFL;
        }
        entry.headerSize = (int) (position - start);
        // Setting remaining here is what makes the next readNextEntryHeader skip whatever of this
        // data the caller leaves unread.
        remaining = entry.dataSize;
        entryIndex++;
        return entry;
    }

    /** Reads the current entry's data; -1 when it is all read. */
    public int readEntryData(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // The request is capped at remaining, so a read never crosses into the next entry header;
        // the stream ending before that is an error.
        int count = in.read(buffer, offset, (int) Math.min(length, remaining));
        if (count < 0) {
            throw new EOFException("patch ended inside entry " + entryIndex);
        }
        remaining -= count;
        position += count;
        return count;
    }

    public void skipEntryData() throws IOException {
        while (remaining > 0) {
            long skipped = in.skip(remaining);
            // skip may return 0 without being at the end, so one byte is read to tell a stall from
            // a truncated patch.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException("patch ended inside entry " + entryIndex);
                }
                skipped = 1;
            }
            remaining -= skipped;
            position += skipped;
        }
    }

    /** Moves past all entries to what follows them: the body of a whole-file patch. */
    public void skipToPatchBody() throws IOException {
        // Each call skips the previous entry's data before reading the next header, so the loop
        // ends positioned right after the last entry.
        while (readNextEntryHeader() != null) {
        }
    }

    /** Reads what follows the entries; -1 at the end of the patch. */
    public int readDiffData(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        // No limit applies here and remaining is not changed; a count of -1 or 0 leaves position
        // as it was.
        if (count > 0) {
            position += count;
        }
        return count;
    }

    public int read(byte[] buffer) throws IOException {
        return readDiffData(buffer, 0, buffer.length);
    }

    /** The number of entry headers read so far, so the current entry's one-based index. */
    public int getEntryIndex() {
        return entryIndex;
    }

    public long getPosition() {
        return position;
    }

    public void close() throws IOException {
        in.close();
    }

    private byte[] readBytes(int length) throws IOException {
        byte[] bytes = new byte[length];
        int done = 0;
        // InputStream.read may return fewer bytes than asked, so it is repeated until length bytes
        // arrive or the stream ends.
        while (done < length) {
            int count = in.read(bytes, done, length - done);
            if (count < 0) {
                throw new EOFException("patch ended at " + (position + done));
            }
            done += count;
        }
        position += length;
        return bytes;
    }

    private int readU8() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("patch ended at " + position);
        }
        position++;
        return b;
    }

    private int readU16() throws IOException {
        return le16(readBytes(2), 0);
    }

    private int readU32() throws IOException {
        return le32(readBytes(4), 0);
    }

    private static int le16(byte[] b, int off) {
        // Masking each byte with 0xFF stops sign extension: the bytes 50 4B 03 04 give 0x04034b50,
        // and a top bit set in the last byte makes le32 negative.
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static int le32(byte[] b, int off) {
        return le16(b, off) | le16(b, off + 2) << 16;
    }
}
