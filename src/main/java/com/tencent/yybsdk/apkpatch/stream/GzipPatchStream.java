/*
 * Inflates a gzip patch through a 64 KiB input buffer. The superclass constructor reads the gzip
 * header, so construction itself waits until those bytes are reported.
 */
package com.tencent.yybsdk.apkpatch.stream;

import com.tencent.yybsdk.apkpatch.progress.PatchFileProgress;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * A gzip-compressed patch file, read uncompressed.
 */
public class GzipPatchStream extends GZIPInputStream {
    public GzipPatchStream(PatchFileProgress source) throws IOException {
        super(source, 64 * 1024);
    }
}
