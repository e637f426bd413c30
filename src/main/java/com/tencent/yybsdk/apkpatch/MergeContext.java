/*
 * Plain holder with package-visible fields and no methods. Whoever fills or reads it must keep the
 * fields consistent for a single merge run.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.zip.ZipReader;

import java.io.Closeable;

/**
 * What one merge run has open: the patch reader and its header, the old APK, the output and the
 * entry being merged, plus the temporary files of the whole-file patch algorithms.
 */
class MergeContext {
    String oldEntryRawPath;
    String diffEntryRawPath;
    String newEntryRawPath;
    PatchFileReader patchReader;
    PatchFileReader.FileHeader fileHeader;
    int patchFlag;
    ZipReader oldApk;
    ApkOutputStream outputStream;
    PatchFileReader.Entry entry;
    PatchFileReader.Entry diffEntry;
    Closeable bsPatchContext;
}
