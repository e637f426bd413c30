/*
 * Callback from the album list to the screen that shows one album's photo grid.
 */
package com.tencent.huanji.switchphone;

import java.util.ArrayList;

public interface AlbumListener {
    /** Opens the photo grid of one album with its current selection (file paths). */
    void openPicSelect(String albumId, ArrayList<String> selectedPaths);
}
