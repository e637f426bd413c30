/*
 * Output side of the APK merge: the writers copy a patch entry's saved local header, data
 * descriptor and data bytes verbatim. Every write goes through write, so position always equals
 * the file offset of the next byte, and getPosition gives the value a resume point is saved from.
 */
package com.tencent.yybsdk.apkpatch;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The merged APK being written. It can move back to a saved position to resume, and close()
 * cuts the file at the write position, so nothing of an earlier run is left after it.
 */
public class ApkOutputStream {
    private final RandomAccessFile file;
    private long position;

    public ApkOutputStream(String path) throws FileNotFoundException {
        file = new RandomAccessFile(path, "rw");
    }

    public void writeLocalFileHeader(PatchFileReader.LocalFileHeader header) throws IOException {
        write(header.raw, 0, header.raw.length);
    }

    public void writeDataDescriptor(PatchFileReader.DataDescriptor descriptor) throws IOException {
        write(descriptor.raw, 0, descriptor.raw.length);
    }

    public void writeData(ByteBuffer data) throws IOException {
        write(data.array(), data.arrayOffset() + data.position(), data.remaining());
        // Moving the buffer to its limit marks it consumed; array() needs an array-backed buffer.
        data.position(data.limit());
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        file.write(buffer, offset, length);
        position += length;
    }

    public void sync() throws IOException {
        file.getFD().sync();
    }

    public void close() throws IOException {
        // Example: a first run wrote 5 MB, a resume seeks to 3 MB and writes 1 MB more; close cuts
        // the file to 4 MB.
        file.setLength(position);
        file.close();
    }

    /**
     * The offset is an int, so a resume point must lie below 2 GiB.
     */
    public void seekTo(int offset) throws IOException {
        file.seek(offset);
        position = offset;
    }

    public long getPosition() {
        return position;
    }
}
