/*
 * Builds a new APK by merging an old APK with a patch stream, and runs as a Callable on a pool.
 * patch() checks free space, then opens the patch reader (gunzipping when sourceType is 32),
 * checks the header and opens the old APK as a zip. It then resumes from saved progress or clears
 * earlier output, and writes into a ".merging" file that finishMerge renames to newApkPath. For
 * algorithm 32, each entry is either a directory header, data carried in the patch, or data copied
 * from the same-named entry of the old APK. The entry index and output position are recorded after
 * each entry and saved at quarter points, so a later run can skip merged entries and seek back. A
 * finally block settles the status, saves or clears progress, posts a statistics report and
 * releases every stream and temp file.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.jni.BsPatch;
import com.tencent.yybsdk.apkpatch.jni.Xdelta3;
import com.tencent.yybsdk.apkpatch.report.Dispatcher;
import com.tencent.yybsdk.apkpatch.report.EventRecord;
import com.tencent.yybsdk.apkpatch.report.EventTimer;
import com.tencent.yybsdk.apkpatch.report.ReportData;
import com.tencent.yybsdk.apkpatch.report.StatisticsReporter;
import com.tencent.yybsdk.apkpatch.report.TaskInfo;
import com.tencent.yybsdk.apkpatch.storage.impl.PatchStorage;
import com.tencent.yybsdk.apkpatch.stream.GzipPatchStream;
import com.tencent.yybsdk.apkpatch.utils.FileUtils;
import com.tencent.yybsdk.apkpatch.utils.Logger;
import com.tencent.yybsdk.apkpatch.utils.qua.DeviceUtils;
import com.tencent.yybsdk.apkpatch.zip.ZipReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

public class PatchCallable implements Callable {
    /**
     * Stage reached inside patch(), from 0 up to 6 once entries are merging; it is only written
     * into the message of a -1 failure.
     */
    private int progressCode;
    /**
     * 0 on success, 1 after cancel, 2 after pause, negative for the failure that ended the run; it
     * is copied into the report and the callback.
     */
    private int errorCode;
    private String errorMsg;
    /**
     * Polled between entries and between patch reads, and checked in the finally block of patch()
     * ahead of the failure branch.
     */
    private boolean paused;
    private boolean canceled;
    public final PatchTask task;
    /**
     * Shared 8 KiB scratch array used by every copy loop; releaseResources nulls it, so a callable
     * cannot patch twice.
     */
    private byte[] buffer = new byte[8 * 1024];
    /**
     * Wraps the same array, so clear() plus limit(count) exposes exactly the bytes just read into
     * buffer without copying.
     */
    private ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    /**
     * Created by initPatchInfo; holds the reader, the output stream, the old APK reader, the
     * current entry and the temp file paths for one run.
     */
    MergeContext mergeContext;
    final PatchCallback callback;
    private final String logTag;
    /**
     * The merge writes here first and becomes newApkPath only after a successful rename, so a
     * half-written file never takes the final name.
     */
    private final String mergingPath;
    /**
     * Entry count and output position of the last fully merged entry, plus the status; loaded from
     * storage to resume a run.
     */
    private final ProgressInfo progress;
    private final PatchStorage storage;
    /**
     * Statistics record for this run, filled in by fillPatchInfo and handed to StatisticsReporter.
     */
    private TaskInfo patchInfo = null;
    /**
     * Times event 2, which spans the whole patch body, and counts per-stage result codes read by
     * fillReport.
     */
    private EventTimer reporter = null;

    public PatchCallable(PatchTask task, PatchCallback callback, PatchStorage storage) {
        super();
        this.task = task;
        this.callback = callback;
        this.mergingPath = task.newApkPath + ".merging";
        this.storage = storage;
        this.logTag = "ApkPatchCallable ~ " + task.taskId;
        this.progress = new ProgressInfo(task.oldApkPath, task.patchInputStream.getFilePath(), task.newApkPath);

        // The record is attached to the patch stream as well, so the stream can write its own read
        // figures into the same report.
        patchInfo = StatisticsReporter.getInstance().createTask(task.reportKey);
        patchInfo.oldApkPath = task.oldApkPath;
        patchInfo.newApkPath = task.newApkPath;
        if (task.patchInputStream != null) {
            patchInfo.patchPath = task.patchInputStream.getFilePath();
            task.patchInputStream.taskInfo = patchInfo;
        }
        reporter = new EventTimer();
    }

    /**
     * For one event type, copies the count of each of seven fixed result codes into the matching
     * field; a code with no record leaves its field unchanged.
     */
    private void fillReport(ReportData data, int evtType) {
        EventRecord rd = reporter.getEventRecord(evtType, 10003);
        if (rd != null) {
            data.code10003Count = rd.getCount();
        }

        rd = reporter.getEventRecord(evtType, 10000);
        if (rd != null) {
            data.code10000Count = rd.getCount();
        }

        rd = reporter.getEventRecord(evtType, 10002);
        if (rd != null) {
            data.code10002Count = rd.getCount();
        }

        rd = reporter.getEventRecord(evtType, -1);
        if (rd != null) {
            data.codeMinus1Count = rd.getCount();
        }

        rd = reporter.getEventRecord(evtType, 10001);
        if (rd != null) {
            data.code10001Count = rd.getCount();
        }

        rd = reporter.getEventRecord(evtType, 10005);
        if (rd != null) {
            data.code10005Count = rd.getCount();
        }

        rd = reporter.getEventRecord(evtType, 10004);
        if (rd != null) {
            data.code10004Count = rd.getCount();
        }
    }

    // Reports the collected statistics of the given callable and merge context.
    static void reportPatchInfo(PatchCallable callable, MergeContext context) {
        callable.fillPatchInfo(context);
    }

    private void fillPatchInfo(MergeContext context) {
        // Event 2 is started in patch() before initPatchInfo and stopped in the finally block, so
        // its cost covers the whole merge.
        EventRecord record = reporter.getEventRecord(2);
        if (record != null) {
            this.patchInfo.startTime = record.getStartTime();
            this.patchInfo.mergeCost = record.getCost();
        }

        // Cost and size fields already set elsewhere win; values taken here only fill fields still
        // at zero or below.
        if (this.patchInfo.patchCost <= 0) {
            this.patchInfo.patchCost = this.patchInfo.mergeCost;
        }

        if (this.patchInfo.readCost <= 0) {
            this.patchInfo.readCost = this.task.patchInputStream.endTime - this.task.patchInputStream.startTime;
        }

        // Stage reports 0 to 3 take their counts from event types 3 to 6 in that order.
        fillReport(this.patchInfo.stageReports.get(0), 3);
        fillReport(this.patchInfo.stageReports.get(1), 4);
        fillReport(this.patchInfo.stageReports.get(2), 5);
        fillReport(this.patchInfo.stageReports.get(3), 6);

        // successEntryCount counts merged entries, so the last merged index is one less; with
        // nothing merged this gives -1.
        this.patchInfo.lastEntryIndex = this.progress.successEntryCount - 1;
        // A run that failed before the header was read has no context or header, so the count
        // becomes 0 and the extra text empty.
        this.patchInfo.entryCount = ((context == null)|| (context.fileHeader == null)) ? 0 : context.fileHeader.entryCount;
        try {
            this.patchInfo.patchExtra = ((context == null)|| (context.fileHeader == null)) ? "" : new String(context.fileHeader.extraData, "UTF-8");
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
        }

        this.patchInfo.oldApkSize = new File(this.task.oldApkPath).length();
        if (this.patchInfo.patchSize != new File(this.task.patchInputStream.getFilePath()).length()) {
            Logger.error(this.logTag, "mPatchSize: "+ this.patchInfo.patchSize + " " + new File(this.task.patchInputStream.getFilePath()).length());
        }

        if (this.patchInfo.patchSize <= 0) {
            this.patchInfo.patchSize = new File(this.task.patchInputStream.getFilePath()).length();
        }

        Logger.debug(this.logTag, "mNewApkSize: " + this.patchInfo.newApkSize + " " + new File(this.task.newApkPath).length());
        if (this.patchInfo.newApkSize <= 0) {
            this.patchInfo.newApkSize = new File(this.task.newApkPath).length();
        }

        this.patchInfo.errorCode = this.errorCode;
        // Success, cancel and pause keep their codes 0, 1 and 2, while every negative failure code
        // is folded into result 3.
        this.patchInfo.resultCode = (this.errorCode < 0) ? 3 : this.errorCode;
        this.patchInfo.errorMessage = (this.errorMsg != null) ? this.errorMsg : "";

        Logger.info(this.logTag, this.patchInfo.toString());

        StatisticsReporter.getInstance().reportTask(this.patchInfo);
    }

    /**
     * Directory entries have no data, so only the local header goes out, plus the data descriptor
     * when ZIP flag bit 3 (0x08) says one follows.
     */
    private boolean mergeDirEntry(String fileName) {
        boolean ret = true;
        try {
            mergeContext.outputStream.writeLocalFileHeader(mergeContext.entry.localFileHeader);
            if ((mergeContext.entry.localFileHeader.flags & 0x08) == 0x08) {
                mergeContext.outputStream.writeDataDescriptor(mergeContext.entry.dataDescriptor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
            this.errorMsg = "mergeDirEntry failed, fileName = " + fileName + " ," + Logger.getStackTraceString(e);
        }

        return ret;
    }

    /**
     * Streams the entry's diff bytes from the patch reader into diffEntryRawPath, then runs the
     * native patcher on that file. Algorithm 4 uses BsPatch and 16 uses Xdelta3. Any other value
     * leaves res at 0, so the method returns true.
     */
    private boolean patchNewEntry(String oldEntryFile, String patchEntryFile, int patchAlorithm) {
        boolean ret = false;
        int innerErrorCode = -1;

        try {
            // innerErrorCode is advanced before each step, so the message shows how far the method
            // got: -5 opening the file, -6 copying, -7 a non-zero native result.
            innerErrorCode = -5;
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mergeContext.diffEntryRawPath));
            innerErrorCode = -6;
            while (true) {
                int len = mergeContext.patchReader.readDiffData(buffer, 0, buffer.length);
                if (len <= 0) {
                    break;
                }
                bos.write(buffer, 0, len);
            }

            // The diff file must be closed, and so flushed, before the native code reads it by
            // path.
            bos.close();
            int res = 0;
            if (patchAlorithm == 4) {
                res = BsPatch.patch(oldEntryFile, patchEntryFile, mergeContext.diffEntryRawPath);
            } else if (patchAlorithm == 16) {
                res = Xdelta3.patch(6, mergeContext.diffEntryRawPath, oldEntryFile, patchEntryFile);
            }

            if (res != 0) {
                innerErrorCode = -7;
                Logger.debug(this.logTag, "BSPatch.patch failed:  patchResult: " + res);
                errorMsg = "result=" + res + " innerErrorCode =" + innerErrorCode
                        +  mergeContext.patchReader.getPosition() + " entryDataSize: " + mergeContext.diffEntry.dataSize + " entryHeaderSize: " + mergeContext.diffEntry.getHeaderSize()
                        + " patchResult: " + res;
            } else {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "patchNewEntry failed, innerErrorCode = " + innerErrorCode + " ," + Logger.getStackTraceString(e);
        }

        return ret;
    }

    /**
     * Records the code and sets status 8; callers set errorMsg beforehand when they want it in the
     * log line.
     */
    private void onPatchFailed(int errCode) {
        Logger.debug(this.logTag, "patchFailed" + " errCode = " + errCode + " errMsg = " + errorMsg);
        errorCode = errCode;
        setStatus(8);
    }

    /**
     * Copies an entry whose bytes are carried in the patch: the local header, then data read in
     * chunks of at most 8 KiB until the reader returns 0 or less, then the descriptor if flag bit
     * 3 is set. A pause or cancel stops the copy between chunks and still returns true.
     */
    private boolean mergeEntryFromPatch(String fileName) {
        int innerErrorCode = -1;

        try {
            mergeContext.outputStream.writeLocalFileHeader(mergeContext.entry.localFileHeader);
            innerErrorCode = -2;
            while (true) {
                if (isPausedOrCanceled()) {
                    break;
                }
                int count = mergeContext.patchReader.readEntryData(buffer, 0, buffer.length);
                if (count <= 0) {
                    break;
                }
                byteBuffer.clear();
                byteBuffer.limit(count);
                innerErrorCode = -3;
                mergeContext.outputStream.writeData(byteBuffer);
                innerErrorCode = -4;
            }

            if ((mergeContext.entry.localFileHeader.flags & 8) == 0x08) {
                mergeContext.outputStream.writeDataDescriptor(mergeContext.entry.dataDescriptor);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // A message containing ENOSPC means the disk filled, which takes the same -2 code as
            // the up-front free-space check; any other error is -28.
            if (e.getMessage().contains("ENOSPC")) {
                onPatchFailed(-2);
            } else {
                this.errorMsg = "mergeEntryFromPatch failed, innerErrorCode = " + innerErrorCode + " fileName = " + fileName
                        + " ," + Logger.getStackTraceString(e);
                onPatchFailed(-28);
            }
        }

        return false;
    }

    private boolean patchEntry(String oldEntryFile, String patchEntryFile, int patchAlorithm) {
        return patchNewEntry(oldEntryFile, patchEntryFile, patchAlorithm);
    }

    /**
     * Copies an entry unchanged from the old APK: it looks up the entry's data size and offset by
     * name, seeks there and copies in chunks. For example, 20000 bytes go out as 8192, 8192 and
     * 3616. A size of 0 writes only the header and, when flagged, the descriptor.
     */
    private boolean mergeEntryFromOldApkV2(String fileName) {
        int innerErrorCode = -1;
        boolean ret = false;
        try {
            mergeContext.outputStream.writeLocalFileHeader(mergeContext.entry.localFileHeader);
            innerErrorCode = -2;
            int remaining = mergeContext.oldApk.getEntryDataSize(fileName);
            if (remaining > 0) {
                innerErrorCode = -3;
                int offset = mergeContext.oldApk.getEntryDataOffset(fileName);
                innerErrorCode = -4;
                mergeContext.oldApk.randomAccessFile.seek(offset);
                while (remaining > 0) {
                    int count = (remaining > buffer.length) ? buffer.length : remaining;
                    innerErrorCode = -5;
                    // A read that returns 0 or less means the old APK ended early.
                    count = mergeContext.oldApk.randomAccessFile.read(buffer, 0, count);
                    if (count > 0) {
                        byteBuffer.clear();
                        byteBuffer.limit(count);
                        innerErrorCode = -6;
                        mergeContext.outputStream.writeData(byteBuffer);
                        remaining = remaining - count;
                    } else {
                        throw new IOException("old apk ended inside " + fileName);
                    }
                }
            }

            if ((mergeContext.entry.localFileHeader.flags & 8) == 0x08) {
                mergeContext.outputStream.writeDataDescriptor(mergeContext.entry.dataDescriptor);
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A missing file whose message names base.apk gets its own code, -40, the same one
            // initPatchInfo uses when the old APK cannot be opened.
            if (e instanceof FileNotFoundException
                    && e.getMessage().contains("base.apk")) {
                onPatchFailed(-40);
            } else {
                onPatchFailed(-34);
            }

            errorMsg = "mergeEntryFromOldApkV2 failed, innerErrorCode = " + innerErrorCode + " fileName = " + fileName
                    + " ," + Logger.getStackTraceString(e);
        }
        return ret;
    }

    private void onPatchSuccess() {
        errorCode = 0;
        setStatus(7);
    }

    /**
     * Main loop for algorithm 32: one patch entry per pass until readNextEntryHeader returns null.
     * Every failure path calls onPatchFailed before returning. A pause or cancel simply returns,
     * and patch() then settles the status.
     */
    private void mergeEntries() {
        while (true) {
            progressCode = 6;
            if (isPausedOrCanceled()) {
                return;
            }
            long entryStartTime = System.currentTimeMillis();
            // The file check runs only on indices divisible by 9 and on the last index; with 20
            // entries that is 0, 9, 18 and 19.
            if ((mergeContext.patchReader.getEntryIndex() % 9 == 0
                || (mergeContext.patchReader.getEntryIndex() + 1) == mergeContext.fileHeader.entryCount)
                && !checkFileCompletion()) {
                onPatchFailed(-38);
                Logger.error(this.logTag, "checkFileCompletion() = false, " + errorMsg);
                return;
            }

            // Sizes of the previous entry are taken before the next header replaces it, so a
            // failed read can report them.
            int lastLfhSize = -1;
            int lastDdSize = -1;
            if (mergeContext.entry != null
                && mergeContext.entry.localFileHeader != null && mergeContext.entry.dataDescriptor != null) {
                lastLfhSize = mergeContext.entry.localFileHeader.compressedSize;
                lastDdSize = mergeContext.entry.dataDescriptor.compressedSize;
            }

            try {
                mergeContext.entry = mergeContext.patchReader.readNextEntryHeader();
            } catch (Exception e) {
                e.printStackTrace();
                if (mergeContext.entry != null && mergeContext.entry.localFileHeader.fileName != null) {
                    String info = " pre dd cszie=" + lastDdSize + "  pre lfh csize=" + lastLfhSize + " ";
                    errorMsg = "apkis.getNextEntryHeader() failed, last index = " + mergeContext.patchReader.getEntryIndex()
                            + " filename = " + new String(mergeContext.entry.localFileHeader.fileName) + info
                            + Logger.getStackTraceString(e);
                } else {
                    errorMsg = "apkis.getNextEntryHeader() failed, last index = -1(get first entry header failed)"
                            + Logger.getStackTraceString(e);
                }

                onPatchFailed(-15);
                return;
            }

            // No further header means every entry is merged; what remains in the patch stream is
            // copied out raw by mergeCdfhAndEocd before the rename.
            if (mergeContext.entry == null) {
                try {
                    mergeContext.outputStream.sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                boolean merge = mergeCdfhAndEocd();
                if (merge && finishMerge()) {
                    Logger.info(this.logTag, "patch succeed");
                    onPatchSuccess();
                    return;
                }

                return;
            }

            String fileName = "";
            try {
                fileName = new String(mergeContext.entry.localFileHeader.fileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // On resume, each entry with index up to the saved count was written in the earlier
            // run; its data is skipped in the patch and nothing is written.
            if (progress != null&& progress.successEntryCount > 0 && mergeContext.patchReader.getEntryIndex() <= progress.successEntryCount) {
                if (!skipLastPatchEntry()) {
                    return;
                }
                continue;
            }

            // Data type 0 is a header-only entry, 1 carries its data in the patch and 2 copies its
            // data from the old APK; any other type fails with -31.
            if (mergeContext.entry.dataType == 0) {
                if (!mergeDirEntry(fileName)) {
                    onPatchFailed(-27);
                    return;
                }
            } else if (mergeContext.entry.dataType == 1) {
                if (!mergeEntryFromPatch(fileName)) {
                    return;
                }
            } else if (mergeContext.entry.dataType == 2) {
                if (!mergeEntryFromOldApkV2(fileName)) {
                    return;
                }
            } else {
                errorMsg = "Unsupport fileDataType: " + (int) mergeContext.entry.dataType
                        + " DataSize: " + mergeContext.entry.dataSize
                        + " HeaderSize: " + mergeContext.entry.getHeaderSize()
                        + " curPosition:" + mergeContext.patchReader.getPosition()
                        + " " + fileName;
                onPatchFailed(-31);
                return;
            }

            if (!isPausedOrCanceled()) {
                recordProgress();
                // Save merge progress for every 1/4
                if (mergeContext.patchReader.getEntryIndex() != mergeContext.fileHeader.entryCount && mergeContext.patchReader.getEntryIndex() % Math.max(1, mergeContext.fileHeader.entryCount / 4) == 0) {
                    scheduleSaveProgress();
                    savePatchProgress();
                    long cost = System.currentTimeMillis() - entryStartTime;
                    Logger.debug(this.logTag, "Log when patch 1/4," + "cost:" + cost + "ms");
                }
            }
        }
    }

    private void scheduleSaveProgress() {
        Dispatcher.getInstance().post(new PatchRunnable(this));
    }

    /**
     * Accepts stored progress only if at least one entry was merged, the old APK exists and is
     * non-empty, and the merging file is at least as long as the saved position. Otherwise patch()
     * wipes the earlier output and starts over.
     */
    private boolean loadLastPatchProgress() {
        boolean flag = false;
        ProgressInfo patchProgress = storage.loadProgress(this.task);
        if (patchProgress != null && patchProgress.successEntryCount > 0) {
            Logger.debug(this.logTag, "last patch updateInfo: " + patchProgress);
            File file = new File(mergingPath);
            File oldApkFile = new File(this.task.oldApkPath);
            if (oldApkFile.exists() && oldApkFile.length() > 0 && file.exists() && file.length() >= patchProgress.successFilePosition) {
                this.progress.successEntryCount = patchProgress.successEntryCount;
                this.progress.successFilePosition = patchProgress.successFilePosition;
                this.progress.status = patchProgress.status;
                this.patchInfo.resumeEntryIndex = this.progress.successEntryCount - 1;
                Logger.debug(this.logTag, "loadLastPatchProgress success");
                flag = true;
            } else {
                Logger.warn(this.logTag,
                        "last newApkFile.exists:" + file.exists() + " length:" + file.length()
                                + " oldApkFile.exists:" + oldApkFile.exists() + " length:" + oldApkFile.length());
            }
        } else {
            Logger.debug(this.logTag, "no last patch progress info");
        }
        return flag;
    }

    /**
     * Removes the stored progress, any file already at newApkPath and the merging file, so the new
     * run starts with empty output.
     */
    private void cleanMergeFiles() {
        this.storage.clearProgress(this.task);
        FileUtils.deleteFile(this.task.newApkPath);
        FileUtils.deleteFile(this.mergingPath);
    }

    /**
     * Synchronized with recordProgress, so the entry count and file position saved always belong
     * together. It returns false when storage, progress, the context or the output stream is
     * missing, or when saving throws.
     */
    private synchronized boolean savePatchProgress() {
        boolean flag = false;
        try {
            if (this.storage != null && this.progress != null && this.mergeContext != null && this.mergeContext.outputStream != null) {
                flag = this.storage.saveProgress(this.progress);
                if (flag) {
                    if (this.mergeContext != null && this.mergeContext.outputStream != null) {
                        // Syncing after the progress is stored pushes the bytes up to the saved
                        // position out to the merging file, which loadLastPatchProgress checks
                        // against on resume.
                        this.mergeContext.outputStream.sync();//flush file stream
                    }
                    Logger.debug(this.logTag, "savePatchProgress success, successEntryCount:" + this.progress.successEntryCount + " successFilePosition:" + this.progress.successFilePosition);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.warn(this.logTag, "savePatchProgress failed" + th.getClass().getName() + ": " + Logger.getStackTraceString(th));
            flag = false;
        }
        return flag;
    }

    /**
     * Needs 1.5 times the old APK plus patch size, less what the merging file already holds. For
     * example, a 40 MB APK, a 10 MB patch and 20 MB merged need more than 55 MB free.
     */
    private boolean isEnoughFreeSpace() {
        long oldLen = new File(task.oldApkPath).length();
        long patchLen = new File(task.patchInputStream.getFilePath()).length();
        long mergingLen = new File(mergingPath).length();
        return DeviceUtils.getAvailableBytes(task.newApkPath) > (oldLen + patchLen) * 1.5f - mergingLen;
    }

    /**
     * Builds the merge context: three temp paths beside newApkPath, the patch reader, the header,
     * the patch flag when the algorithm is 32, and the old APK zip reader. Each failure stores
     * errorMsg, calls onPatchFailed with its own code and returns false.
     */
    private boolean initPatchInfo() {
        mergeContext = new MergeContext();
        mergeContext.oldEntryRawPath = task.newApkPath + ".oldEntryRaw";
        mergeContext.diffEntryRawPath = task.newApkPath + ".diffEntryRaw";
        mergeContext.newEntryRawPath = task.newApkPath + ".newEntryRaw";

        // Source type 32 means the patch stream is gzip-compressed and must be inflated before the
        // reader parses it.
        if (task.sourceType == 32) {
            try {
                mergeContext.patchReader = new PatchFileReader(new BufferedInputStream(
                        new GzipPatchStream(task.patchInputStream)));
            } catch (IOException e) {
                e.printStackTrace();
                errorMsg = "makeGzipIs falied:" + e.getClass().getName() + " " + Logger.getStackTraceString(e);
                onPatchFailed(-37);
                return false;
            }
        } else {
            mergeContext.patchReader = new PatchFileReader(new BufferedInputStream(task.patchInputStream));
        }


        try {
            mergeContext.fileHeader = mergeContext.patchReader.readFileHeader();
            patchInfo.algorithm = mergeContext.fileHeader.patchAlgorithms;
        } catch (IOException e) {
            e.printStackTrace();
            errorMsg = "getPatchFileHeader() falied:" + e.getClass().getName() + " " + Logger.getStackTraceString(e);
            onPatchFailed(-5);
            return false;
        }

        if (patchInfo.algorithm == 32) {
            try {
                mergeContext.patchFlag = mergeContext.patchReader.readPatchFlag();
            } catch (IOException e) {
                e.printStackTrace();
                errorMsg = "getPatchFlag() falied:" + e.getClass().getName() + " " + Logger.getStackTraceString(e);
                onPatchFailed(-33);
                return false;
            }
        }

        try {
            if (mergeContext.fileHeader.patchAlgorithms == 64) {
            }
            mergeContext.oldApk = new ZipReader(task.oldApkPath);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            errorMsg = "failed to decode oldApk: " + e.getClass().getName() + " " + Logger.getStackTraceString(e);
            // An open failure on a path containing base.apk gets -40; any other problem reading
            // the old APK is -4.
            if (e.getMessage().contains("base.apk") && e.getMessage().contains("open failed")) {
                onPatchFailed(-40);
            } else {
                onPatchFailed(-4);
            }
        }
        return false;
    }

    /**
     * Releases in order: the native BsPatch context, then the output stream (synced and closed),
     * the patch reader, the old APK reader, the shared buffers and the three temp files. Each step
     * catches its own error so one failure cannot block the rest.
     */
    private void releaseResources() {
        if (mergeContext != null) {
            if (mergeContext.bsPatchContext != null) {
                try {
                    BsPatch.uninit(mergeContext.bsPatchContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mergeContext.bsPatchContext = null;
            }

            if (mergeContext.outputStream != null) {
                try {
                    mergeContext.outputStream.sync();
                    mergeContext.outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mergeContext.outputStream = null;
            }

            if (mergeContext.patchReader != null) {
                try {
                    mergeContext.patchReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mergeContext.patchReader = null;
            }

            if (mergeContext.oldApk != null) {
                try {
                    mergeContext.oldApk.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mergeContext.oldApk = null;
            }

            buffer = null;
            byteBuffer = null;
            Logger.info(this.logTag, "delete file " + mergeContext.oldEntryRawPath + "#" + mergeContext.diffEntryRawPath + "#" + mergeContext.newEntryRawPath);
            FileUtils.deleteFile(mergeContext.oldEntryRawPath);
            FileUtils.deleteFile(mergeContext.diffEntryRawPath);
            FileUtils.deleteFile(mergeContext.newEntryRawPath);
        }
    }

    /**
     * Rejects the patch unless the header signature is 61680, the version is 3 or lower, and
     * algorithm bit 0x20 is set; for example, 32 and 48 pass that last test.
     */
    private boolean checkPatchInfo() {
        if (mergeContext.fileHeader.signature != 61680) {
            errorMsg = "patch file signature wrong, pfh.signature = " + mergeContext.fileHeader.signature + " HEADSIGNATURE: 61680";
            onPatchFailed(-6);
            return false;
        } else if (mergeContext.fileHeader.versionCode > 3) {
            errorMsg = "patch file version not support, pfh.versionCode = " + mergeContext.fileHeader.versionCode;
            onPatchFailed(-7);
            return false;
        } else if ((mergeContext.fileHeader.patchAlgorithms & 0x20) == 0) {
            errorMsg = "patchAlorithms not support: " + mergeContext.fileHeader.patchAlgorithms;
            onPatchFailed(-8);
            return false;
        }

        Logger.debug(this.logTag, "patchAlorithms: " + mergeContext.fileHeader.patchAlgorithms);
        return true;
    }

    /**
     * Stores the path that failed in errorMsg, so the calling failure code can log it.
     */
    private boolean checkFileCompletion() {
        File apkNewFile = new File(mergingPath);
        if (apkNewFile.exists() || apkNewFile.length() > 0) {
            File patchFile = new File(task.patchInputStream.getFilePath());
            if (patchFile.exists() || patchFile.length() > 0) {
                return true;
            }
            errorMsg = "patchFile.exists(): " + patchFile.exists() + " length: " + patchFile.length() + " " + task.patchInputStream.getFilePath();
        } else {
            errorMsg = "newApkFile.exists(): " + apkNewFile.exists() + " length: " + apkNewFile.length() + " " + mergingPath;
        }
        return false;
    }

    /**
     * Copies everything left in the patch stream after the last entry into the output, 4 KiB at a
     * time, until read returns 0 or less.
     */
    private boolean mergeCdfhAndEocd() {
        try {
            byte[] buffer = new byte[4096];
            while (true) {
                int len = mergeContext.patchReader.read(buffer);
                if (len > 0) {
                    mergeContext.outputStream.write(buffer, 0, len);
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "mergeCdfhAndEocdNew falied," + e.getClass().getName() + " " + Logger.getStackTraceString(e);
            onPatchFailed(-36);
        }

        return false;
    }

    /**
     * Syncs and closes the output, then tries the rename up to four times. code tracks the step,
     * so an IOException reports -21 for the sync and -22 for the close; a fourth failed rename
     * gives -23.
     */
    private boolean finishMerge() {
        int code = 0;
        try {
            code = -21;
            mergeContext.outputStream.sync();
            code = -22;
            mergeContext.outputStream.close();
            // Cleared here so releaseResources does not sync or close the stream a second time.
            mergeContext.outputStream = null;

            boolean result = false;
            for (int i = 0;i<4;i++) {
                result = FileUtils.renameFile(mergingPath, this.task.newApkPath);
                if (result) {
                    break;
                } else if (i == 3) {
                    errorMsg = "finishMerge - rename failed";
                    onPatchFailed(-23);
                    return false;
                }
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            errorMsg = "finishMerge falied," + e.getClass().getName() + " " + Logger.getStackTraceString(e);
            onPatchFailed(code);
        }
        return false;
    }

    /**
     * Skips an entry already merged in an earlier run: data types 1, 3 and 4 have data in the
     * patch stream that must be read past. At the last saved index the output is moved back to the
     * saved position, where writing goes on. The local code (-24 or -26) names the failing step.
     */
    private boolean skipLastPatchEntry() {
        int errorCode = -1;
        try {
            errorCode = -24;
            if (mergeContext.entry.dataType == 1
                    || mergeContext.entry.dataType == 3
                    || mergeContext.entry.dataType == 4) {
                mergeContext.patchReader.skipEntryData();
            }

            if (mergeContext.patchReader.getEntryIndex() == progress.successEntryCount
                    && progress.successFilePosition > 0) {
                errorCode = -26;
                mergeContext.outputStream.seekTo((int) progress.successFilePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "skipLastPatchEntryV2 failed: " + e.getClass().getName() + " " + Logger.getStackTraceString(e);
            onPatchFailed(errorCode);
            return false;
        }

        return true;
    }

    /**
     * Runs after each merged entry, so the output position and entry index always mark the end of
     * a complete entry.
     */
    private synchronized void recordProgress() {
        progress.successFilePosition = mergeContext.outputStream.getPosition();
        progress.successEntryCount = mergeContext.patchReader.getEntryIndex();
    }

    public void reportStatus() {
        this.callback.onApkPatchState(this.task, this.progress.status, this.errorCode, this.errorMsg);
    }

    // Reports the final state once the pool has run the task.
    public void onTaskFinished() {
        reportStatus();
    }

    public void setStatus(int status) {
        this.progress.status = status;
    }

    /**
     * Runs one patch attempt and returns the final status. A pause or cancel set before the start
     * skips all work, but the finally block still runs. In the finally block, status 7 clears
     * stored progress. Cancel reports status 5, clears progress, deletes the merging file and ends
     * at 6. Pause reports status 3, saves progress and ends at 4. Any other outcome deletes the
     * merging file.
     */
    public Integer patch() {
        this.progressCode = 0;
        long startTime = System.currentTimeMillis();
        try {
            Logger.debug(this.logTag, "start patching");
            // Status 2 goes to the callback before any work, so the listener sees the start even
            // if the run fails at once.
            setStatus(2);
            reportStatus();
            if (this.canceled) {
                Logger.debug(this.logTag, "canceling");
            } else if (this.paused) {
                Logger.debug(this.logTag, "pausing");
            } else {
                this.progressCode = 1;
                if (!isEnoughFreeSpace()) {
                    Logger.warn(this.logTag, "isEnoughFreeSpace() == false");
                    onPatchFailed(-2);
                } else {
                    this.progressCode = 2;
                    this.reporter.startEvent(2);
                    if (!initPatchInfo()) {
                        Logger.error(this.logTag, "apkPatchInfoInit() = false, " + errorMsg);
                    } else {
                        this.progressCode = 3;
                        if (!checkPatchInfo()) {
                            Logger.error(this.logTag, "apkPatchInfoCheck() = false, " + errorMsg);
                        } else {
                            this.progressCode = 4;
                            if (!loadLastPatchProgress()) {
                                cleanMergeFiles();
                            }

                            boolean outputOpened = false;
                            try {
                                mergeContext.outputStream = new ApkOutputStream(this.mergingPath);
                                outputOpened = true;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                errorMsg = "new ApkOutputStream(mergingApkPath) falied, mergingApkPath = " + this.mergingPath;
                                onPatchFailed(-3);
                            }

                            if (outputOpened) {
                                if (mergeContext.fileHeader.patchAlgorithms == 32) {
                                    this.mergeEntries();
                                } else if (mergeContext.fileHeader.patchAlgorithms == 16) {
                                    // Algorithm 16 patches the whole file in one step: the reader
                                    // moves to the patch body, and the result is written straight
                                    // to newApkPath.
                                    mergeContext.patchReader.skipToPatchBody();
                                    if (!patchEntry(task.oldApkPath, task.newApkPath, mergeContext.fileHeader.patchAlgorithms)) {
                                        onPatchFailed(-30);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            errorMsg = "proCode = " + this.progressCode + " pause = " + this.paused + " cancel = "
                    + this.canceled + " status: " + this.progress.status + " " + t.getClass().getName() + " " + Logger.getStackTraceString(t);
            onPatchFailed(-1);
        } finally {
            try {
                // Status 7 is set only by onPatchSuccess after the rename, so only a finished
                // merge drops its saved progress.
                if (this.progress.status == 7) {
                    this.storage.clearProgress(this.task);
                } else if (this.canceled) {
                    setStatus(5);
                    reportStatus();
                    this.storage.clearProgress(this.task);
                    FileUtils.deleteFile(this.mergingPath);
                    this.errorCode = 1;
                    setStatus(6);
                } else if (this.paused) {
                    setStatus(3);
                    reportStatus();
                    savePatchProgress();
                    this.errorCode = 2;
                    setStatus(4);
                } else {
                    // A run that ended without success, pause or cancel is checked again: if disk
                    // space or the merging or patch file is missing, that cause replaces the
                    // original code.
                    if (errorCode != -2) {
                        if (!isEnoughFreeSpace()) {
                            onPatchFailed(-2);
                        } else if (!checkFileCompletion()) {
                            onPatchFailed(-39);
                        }
                    }
                    FileUtils.deleteFile(this.mergingPath);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                this.reporter.stopEvent(2);
                // The report runs on the Dispatcher and gets mergeContext before releaseResources
                // clears its streams, so the entry count and header extra data can still be read.
                Dispatcher.getInstance().post(new PatchReportRunnable(this, this.mergeContext));
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                releaseResources();
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }

        long cost = System.currentTimeMillis() - startTime;
        Logger.info(this.logTag, "[patch finished] cost: " + cost + " status = "
                + this.progress.status + " errCode = " + this.errorCode + " errMsg = " + this.errorMsg);
        return this.progress.status;
    }

    public boolean isPausedOrCanceled() {
        return this.paused || this.canceled;
    }

    @Override
    public Object call() throws Exception {
        return patch();
    }

    /**
     * Ignored once paused or canceled. Besides setting the flag, it closes the patch input stream
     * and releases the old APK reader from the caller's thread; the worker polls the flag between
     * entries and chunks.
     */
    public void pause() {
        Logger.debug(this.logTag, "pause");
        if (isPausedOrCanceled()) {
            Logger.info(this.logTag, "ignore pause, stop request is running, status: " + this.progress.status);
        } else {
            this.paused = true;

            try {
                task.patchInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.warn(this.logTag, "pause, task.patchInputStream close failed");
            }

            try {
                if (null != mergeContext && null != mergeContext.oldApk) {
                    mergeContext.oldApk.release();
                    mergeContext.oldApk = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                Logger.warn(this.logTag, "pause, apkPatchInfo.oldApk close failed");
            }
        }
    }
}
