/*
 * Immutable triple of paths for one transferred file; filePath has the type/name form that
 * ItemTypeParser reads.
 */
package com.tencent.huanji.switchphone;

class FileRecord {
    final String sourcePath;
    final String filePath;
    final String targetPath;

    FileRecord(String sourcePath, String filePath, String targetPath) {
        this.sourcePath = sourcePath;
        this.filePath = filePath;
        this.targetPath = targetPath;
    }
}
