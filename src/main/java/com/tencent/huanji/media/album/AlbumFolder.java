/*
 * Data holder. images starts empty, and selectedImages stays null until selectAllImages is called.
 */
package com.tencent.huanji.media.album;

import java.util.ArrayList;

/**
 * One photo album (media store bucket) with its images and the ones picked for sending.
 */
public class AlbumFolder {
    public String folderId;
    public String name;
    public int count;
    public boolean selected;
    public ArrayList<AlbumImage> images = new ArrayList<>();
    public ArrayList<AlbumImage> selectedImages;

    public void selectAllImages() {
        // Takes a new list, so later changes to images do not alter the selection.
        selectedImages = new ArrayList<>(images);
    }

    public void clearSelection() {
        // A null selection stays null rather than becoming an empty list.
        if (selectedImages != null) {
            selectedImages.clear();
        }
    }
}
