/*
 * Pure Java VCDIFF decoder. patch opens the three files, clears the target and calls decode, which
 * checks the header and then handles each window. For a window it loads the source or earlier
 * target segment, reads the three sections, builds the window in memory with decodeWindow, checks
 * its Adler-32 when present and appends it. Any exception becomes -1.
 */
package com.tencent.yybsdk.apkpatch.jni;

import com.tencent.yybsdk.apkpatch.utils.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.Adler32;

/**
 * Decodes a VCDIFF delta (RFC 3284, as xdelta3 writes it without secondary compression): source
 * file plus delta file give the target file. Supported: the default code table, source and
 * target windows, xdelta3's application header and window checksum (checked).
 */
public class Xdelta3 {
    /**
     * Instruction types are numbered as in RFC 3284. With 4 near and 3 same cache slots, COPY
     * modes are 0 absolute, 1 back from here, 2 to 5 near and 6 to 8 same.
     */
    private static final int NOOP = 0, ADD = 1, RUN = 2, COPY = 3;
    private static final int S_NEAR = 4, S_SAME = 3;
    private static final int[][] CODE_TABLE = buildCodeTable();

    /** mode is unused (the decoder always decodes); 0 on success, -1 on failure. */
    public static int patch(int mode, String deltaPath, String sourcePath, String targetPath) {
        try (DataInputStream delta = new DataInputStream(new BufferedInputStream(new FileInputStream(deltaPath)));
             RandomAccessFile source = new RandomAccessFile(sourcePath, "r");
             RandomAccessFile target = new RandomAccessFile(targetPath, "rw")) {
            // Cleared first because decode appends each window at the target's end and may read
            // earlier windows back.
            target.setLength(0);
            decode(delta, source, target);
            return 0;
        } catch (Exception e) {
            Logger.error("Xdelta3", "patch failed: " + Logger.getStackTraceString(e));
            return -1;
        }
    }

    private static void decode(DataInputStream in, RandomAccessFile source, RandomAccessFile target) throws IOException {
        // The first three bytes are the RFC 3284 magic; the fourth, the version byte, is read and
        // ignored.
        if (in.readUnsignedByte() != 0xD6 || in.readUnsignedByte() != 0xC3 || in.readUnsignedByte() != 0xC4) {
            throw new IOException("not a VCDIFF file");
        }
        in.readUnsignedByte();
        int hdrIndicator = in.readUnsignedByte();
        // Bit 0 would announce a secondary compressor and bit 1 a custom code table. Bit 2 is
        // xdelta3's application header, whose length-prefixed bytes are skipped.
        if ((hdrIndicator & 0x03) != 0) {
            throw new IOException("secondary compression or custom code table not supported");
        }
        if ((hdrIndicator & 0x04) != 0) {
            in.readFully(new byte[readInt(in)]);
        }
        int winIndicator;
        while ((winIndicator = in.read()) >= 0) {
            byte[] sourceSegment = new byte[0];
            // Bit 0 takes the segment from the source file, bit 1 from target bytes already
            // written; an indicator of 0x05 means a source segment plus a checksum.
            if ((winIndicator & 0x03) != 0) {
                int length = readInt(in);
                long position = readLong(in);
                sourceSegment = new byte[length];
                RandomAccessFile from = (winIndicator & 0x01) != 0 ? source : target;
                from.seek(position);
                from.readFully(sourceSegment);
            }
            // The delta encoding length is not needed, since every section length follows.
            readInt(in);
            byte[] window = new byte[readInt(in)];
            // The Delta_Indicator byte must be 0: compressed data, instruction or address sections
            // are refused.
            if (in.readUnsignedByte() != 0) {
                throw new IOException("compressed window sections not supported");
            }
            byte[] data = new byte[readInt(in)];
            byte[] instructions = new byte[readInt(in)];
            byte[] addresses = new byte[readInt(in)];
            // Present only with bit 2; it is read as a big-endian 4-byte value and compared with
            // the Adler-32 of the decoded window.
            int checksum = (winIndicator & 0x04) != 0 ? in.readInt() : 0;
            in.readFully(data);
            in.readFully(instructions);
            in.readFully(addresses);
            decodeWindow(sourceSegment, window, data, instructions, addresses);
            if ((winIndicator & 0x04) != 0) {
                Adler32 adler = new Adler32();
                adler.update(window);
                if ((int) adler.getValue() != checksum) {
                    throw new IOException("window checksum mismatch");
                }
            }
            // Seeking to the end appends even after a target segment read has moved the file
            // pointer back.
            target.seek(target.length());
            target.write(window);
        }
    }

    private static void decodeWindow(byte[] src, byte[] out, byte[] data, byte[] inst, byte[] addr) throws IOException {
        // Read positions: index 0 in data, 1 in instructions, 2 in addresses.
        int[] pos = new int[3];
        // Address caches: near is a ring of the last 4 COPY addresses, and same has 768 slots
        // filled by address modulo 768.
        long[] near = new long[S_NEAR];
        long[] same = new long[S_SAME * 256];
        int nextNear = 0;
        int written = 0;
        while (pos[1] < inst.length) {
            int[] code = CODE_TABLE[inst[pos[1]++] & 0xFF];
            for (int half = 0; half < 2; half++) {
                int type = code[half * 3], size = code[half * 3 + 1], mode = code[half * 3 + 2];
                if (type == NOOP) {
                    continue;
                }
                // A table size of 0 means the size follows as an integer in the instruction
                // section.
                if (size == 0) {
                    size = (int) varint(inst, pos, 1);
                }
                if (type == ADD) {
                    System.arraycopy(data, pos[0], out, written, size);
                    pos[0] += size;
                } else if (type == RUN) {
                    // RUN repeats a single data byte size times.
                    Arrays.fill(out, written, written + size, data[pos[0]++]);
                } else {
                    // Addresses cover the source segment followed by the window being built.
                    // Example: a 100-byte segment and 20 bytes written give here = 120, and mode 1
                    // with value 30 points at source byte 90.
                    long here = src.length + written;
                    long address;
                    if (mode == 0) {
                        address = varint(addr, pos, 2);
                    } else if (mode == 1) {
                        address = here - varint(addr, pos, 2);
                    } else if (mode < 2 + S_NEAR) {
                        address = near[mode - 2] + varint(addr, pos, 2);
                    } else {
                        // Same-cache modes read one raw byte from the address section, not an
                        // integer.
                        address = same[(mode - 2 - S_NEAR) * 256 + (addr[pos[2]++] & 0xFF)];
                    }
                    near[nextNear] = address;
                    nextNear = (nextNear + 1) % S_NEAR;
                    same[(int) (address % (S_SAME * 256))] = address;
                    // Copying byte by byte lets a copy overlap its own output: with a 100-byte
                    // segment, address 100 copied from out[1] onward repeats out[0].
                    for (int i = 0; i < size; i++, address++) {
                        out[written + i] = address < src.length ? src[(int) address] : out[(int) (address - src.length)];
                    }
                }
                written += size;
            }
        }
        // A window that ends short of its declared length is refused.
        if (written != out.length) {
            throw new IOException("window decoded to " + written + " of " + out.length + " bytes");
        }
    }

    /** RFC 3284 section 5.6: each entry is type, size, mode of the first then the second instruction. */
    private static int[][] buildCodeTable() {
        // Filled in table order: index 0 RUN, 1 to 18 ADD sizes 0 to 17, and 19 to 162 COPY per
        // mode with size 0 then 4 to 18. Then 163 to 246 hold ADD followed by COPY, and 247 to 255
        // COPY 4 followed by ADD 1.
        int[][] table = new int[256][];
        int i = 0;
        table[i++] = new int[]{RUN, 0, 0, NOOP, 0, 0};
        for (int size = 0; size <= 17; size++) {
            table[i++] = new int[]{ADD, size, 0, NOOP, 0, 0};
        }
        for (int mode = 0; mode < 9; mode++) {
            table[i++] = new int[]{COPY, 0, mode, NOOP, 0, 0};
            for (int size = 4; size <= 18; size++) {
                table[i++] = new int[]{COPY, size, mode, NOOP, 0, 0};
            }
        }
        for (int mode = 0; mode < 9; mode++) {
            for (int add = 1; add <= 4; add++) {
                // Modes 0 to 5 pair ADD 1 to 4 with COPY 4 to 6, and modes 6 to 8 only with COPY
                // 4, giving 72 plus 12 entries.
                for (int copy = 4; copy <= (mode < 6 ? 6 : 4); copy++) {
                    table[i++] = new int[]{ADD, add, 0, COPY, copy, mode};
                }
            }
        }
        for (int mode = 0; mode < 9; mode++) {
            table[i++] = new int[]{COPY, 4, mode, ADD, 1, 0};
        }
        return table;
    }

    private static int readInt(DataInputStream in) throws IOException {
        return (int) readLong(in);
    }

    /**
     * Big-endian base-128 with 7 bits per byte and the high bit set while more bytes follow; 0x81
     * 0x00 gives 128, and readInt truncates the result to int.
     */
    private static long readLong(DataInputStream in) throws IOException {
        long value = 0;
        int b;
        do {
            b = in.readUnsignedByte();
            value = value << 7 | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    private static long varint(byte[] buffer, int[] pos, int which) throws IOException {
        long value = 0;
        int b;
        do {
            // The same integer form read from an in-memory section, advancing pos[which] and
            // failing if the section ends mid-number.
            if (pos[which] >= buffer.length) {
                throw new EOFException("VCDIFF section ended early");
            }
            b = buffer[pos[which]++] & 0xFF;
            value = value << 7 | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }
}
