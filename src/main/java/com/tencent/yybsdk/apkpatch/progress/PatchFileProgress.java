/*
 * An InputStream over a patch file that is still being written. The writer calls onProgress with
 * how many bytes exist and the final size, and read blocks on this object's monitor until its
 * position is below that count. Reads, skips, progress updates and close all share one lock, so
 * the position, the counts and the lazily opened file stay consistent between reader and writer
 * threads. startTime records the first read and endTime the end of the stream.
 */
package com.tencent.yybsdk.apkpatch.progress;

import com.tencent.yybsdk.apkpatch.report.TaskInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;

/**
 * Reads a patch file that may still be downloading: reads wait until onProgress reports the bytes
 * as written, and the end comes when the reported total has been read. close() wakes a waiting
 * read, which then fails.
 */
public class PatchFileProgress extends InputStream {
    private final String filePath;
    private RandomAccessFile file;
    private long position;
    private long available;
    /**
     * This stays -1 until the first onProgress call, so a read at position 0 waits instead of
     * seeing the end.
     */
    private long total = -1;
    private boolean closed;
    public TaskInfo taskInfo;
    public long startTime;
    public long endTime;

    public PatchFileProgress(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** done bytes of total are in the file now. */
    public synchronized void onProgress(long done, long total) {
        this.available = done;
        this.total = total;
        if (taskInfo != null) {
            taskInfo.downloadedSize = done;
        }
        // Wakes every blocked read so it re-checks the new counts.
        notifyAll();
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // Returns the byte as 0–255, so a 0xFF byte is not mistaken for the -1 end marker.
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Example: after onProgress(4096, 10000), a read at 4096 waits. After onProgress(10000,
        // 10000), a read at 10000 stops waiting because position equals total, and it returns -1.
        while (!closed && position >= available && position != total) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException("patch read interrupted");
            }
        }
        if (closed) {
            throw new IOException("patch stream closed");
        }
        if (position >= available) {
            endTime = System.currentTimeMillis();
            return -1;
        }
        if (file == null) {
            file = new RandomAccessFile(filePath, "r");
        }
        file.seek(position);
        // The length is capped at the reported bytes, so bytes already in the file but not yet
        // reported are never read.
        int count = file.read(buffer, offset, (int) Math.min(length, available - position));
        if (count < 0) {
            throw new IOException("patch file shorter than reported: " + filePath);
        }
        position += count;
        return count;
    }

    @Override
    public synchronized long skip(long n) {
        // Skips only over reported bytes and never waits. It returns 0 when none are ahead.
        long skipped = Math.max(0, Math.min(n, available - position));
        position += skipped;
        return skipped;
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
        notifyAll();
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
