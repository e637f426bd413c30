/*
 * Data holder whose identity is its filePath alone; all other fields are ignored by equals and
 * hashCode.
 */
package com.tencent.huanji.media.album;

/**
 * One photo of the media store; two images are equal when they name the same file.
 */
public class AlbumImage {
    public String name;
    public String filePath;
    public String thumbPath;
    /** the album (media store bucket) id */
    public String folderId;
    public long fileSize;
    public boolean selected;

    @Override
    public boolean equals(Object o) {
        // With a null filePath this always returns false, even when compared with the same object.
        return o instanceof AlbumImage && filePath != null && filePath.equals(((AlbumImage) o).filePath);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which agrees with equals because such images are never equal.
        return filePath == null ? 0 : filePath.hashCode();
    }
}
