/*
 * Reads every image file the media store lists and serves three views of them: a flat newest-first
 * list, albums built from parent folders, and groups of near-duplicate photos. All three start
 * from query; the duplicate scan then fingerprints each file and groups the fingerprints in
 * findSimilar. The scan runs on a TemporaryThreadManager worker guarded by the scanning flag, and
 * its result is kept in similarGroups so load can hand it out again without rescanning.
 */
package com.tencent.huanji.scan.task;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore.Images.Media;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.media.album.AlbumFolder;
import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's photos from the media store: albums, one album's images, and the scan for
 * near-duplicate photos (an 8x8 average hash of each downscaled picture; two photos are similar
 * when their hashes differ in few bits and their brightness is close).
 */
public class PathFilterConfig {
    /** Folders whose photos the image backup takes (matched anywhere in the file path). */
    public static String[] paths = {"DCIM", "Pictures"};

    /**
     * The most hash bits, out of 64, in which two similar photos may differ.
     */
    private static final int MAX_HASH_DISTANCE = 6;
    /**
     * The largest difference in mean brightness, on the 0-255 scale, for photos to count as
     * similar.
     */
    private static final int MAX_BRIGHTNESS_DISTANCE = 24;
    private static final PathFilterConfig instance = new PathFilterConfig();

    /**
     * Copy-on-write, so a notification loop iterates over a snapshot while listeners register or
     * unregister from other threads.
     */
    private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The last finished scan; it is volatile so load sees the worker's result without taking the
     * lock, and it stays null until the first scan ends.
     */
    private volatile ArrayList<ArrayList<AlbumImage>> similarGroups;
    private boolean scanning;

    public static PathFilterConfig getInstance() {
        return instance;
    }

    public void registerListener(TaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /** Scans all photos for similar ones on a worker thread, unless a scan is running. */
    public void start() {
        // Test-and-set under the lock: a second start during a scan returns at once, and its
        // caller gets the running scan's result through the listeners.
        synchronized (this) {
            if (scanning) {
                return;
            }
            scanning = true;
        }
        TemporaryThreadManager.get().start(() -> {
            ArrayList<ArrayList<AlbumImage>> groups = findSimilar(query(AstApp.getInstance(), null));
            // The result and the flag change together under the lock, so a start after this point
            // begins a fresh scan; the lambda's this is the PathFilterConfig instance, the same
            // lock as the guard.
            synchronized (this) {
                similarGroups = groups;
                scanning = false;
            }
            notifyListeners(groups);
        });
    }

    /** Hands the last scan's groups to the listeners, or scans when there is none yet. */
    public void load() {
        ArrayList<ArrayList<AlbumImage>> groups = similarGroups;
        if (groups == null) {
            start();
        } else {
            // Even a cached result is delivered on a worker thread, so listeners are never called
            // on the caller's thread.
            TemporaryThreadManager.get().start(() -> notifyListeners(groups));
        }
    }

    private void notifyListeners(ArrayList<ArrayList<AlbumImage>> groups) {
        for (TaskListener listener : listeners) {
            listener.onSimilarImagesFound(groups);
        }
    }

    /** The images of one album (bucket id), newest first. */
    public ArrayList<AlbumImage> getAlbumImages(Context context, String albumId) {
        // Builds the full list and then removes other folders' images, keeping the newest-first
        // order; a null albumId matches nothing and yields an empty list.
        ArrayList<AlbumImage> images = query(context, null);
        images.removeIf(image -> !image.folderId.equals(albumId));
        return images;
    }

    /** All albums with their images, in the order of their newest image. */
    public ArrayList<AlbumFolder> getAlbums(Context context) {
        LinkedHashMap<String, AlbumFolder> albums = new LinkedHashMap<>();
        query(context, albums);
        return new ArrayList<>(albums.values());
    }

    /** All photos, newest first. */
    public ArrayList<AlbumImage> getAllImages(Context context) {
        return query(context, null);
    }

    /**
     * All photos, newest first; with albums given, also grouped into them. Only the file path is
     * read from the media store: the album is the photo's folder, its id the media store's bucket id
     * (the hash of the lower-cased folder path).
     */
    @SuppressWarnings("deprecation")
    private static ArrayList<AlbumImage> query(Context context, LinkedHashMap<String, AlbumFolder> albums) {
        ArrayList<AlbumImage> images = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null,
                Media.MIME_TYPE + " LIKE ?", new String[]{"image/%"}, null)) {
            // A missing cursor or a missing DATA column gives -1, and the loop never runs.
            int data = cursor == null ? -1 : cursor.getColumnIndex(Media.DATA);
            while (data >= 0 && cursor.moveToNext()) {
                String path = cursor.getString(data);
                File file = path == null ? null : new File(path);
                if (file != null && file.isFile()) {
                    AlbumImage image = new AlbumImage();
                    image.filePath = path;
                    image.name = file.getName();
                    image.fileSize = file.length();
                    // For example, a photo in /sdcard/DCIM/Camera gets the hash code of
                    // "/sdcard/dcim/camera" as text, so folders that differ only in case share an
                    // id.
                    image.folderId = String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
                    images.add(image);
                }
            }
        } catch (RuntimeException e) {
            // no media provider or no read permission: no photos
        }
        // If the query fails, the rows read so far are kept; modification times are read from disk
        // on each comparison, and a file deleted since reports 0 and sorts last.
        images.sort((a, b) -> Long.compare(new File(b.filePath).lastModified(), new File(a.filePath).lastModified()));
        // Runs only when an album map is given; images go in sorted order, so each album is newest
        // first and the map's insertion order follows each album's newest image.
        for (int i = 0; albums != null && i < images.size(); i++) {
            AlbumImage image = images.get(i);
            AlbumFolder album = albums.get(image.folderId);
            if (album == null) {
                album = new AlbumFolder();
                album.folderId = image.folderId;
                album.name = new File(image.filePath).getParentFile().getName();
                albums.put(image.folderId, album);
            }
            album.images.add(image);
            album.count = album.images.size();
        }
        return images;
    }

    private static ArrayList<ArrayList<AlbumImage>> findSimilar(ArrayList<AlbumImage> images) {
        long[][] prints = new long[images.size()][];
        for (int i = 0; i < prints.length; i++) {
            prints[i] = fingerprint(images.get(i).filePath);
        }
        boolean[] grouped = new boolean[prints.length];
        ArrayList<ArrayList<AlbumImage>> groups = new ArrayList<>();
        // Greedy grouping in newest-first order: each ungrouped image seeds a group and pulls in
        // every later ungrouped image close to the seed itself, not close to other members.
        for (int i = 0; i < prints.length; i++) {
            if (prints[i] == null || grouped[i]) {
                continue;
            }
            ArrayList<AlbumImage> group = new ArrayList<>();
            group.add(images.get(i));
            for (int j = i + 1; j < prints.length; j++) {
                // For example, hashes that differ in 5 bits with means of 120 and 140 pass both
                // tests (5 <= 6 and 20 <= 24); means of 120 and 150 fail on brightness.
                if (prints[j] != null && !grouped[j]
                        && Long.bitCount(prints[i][0] ^ prints[j][0]) <= MAX_HASH_DISTANCE
                        && Math.abs(prints[i][1] - prints[j][1]) <= MAX_BRIGHTNESS_DISTANCE) {
                    grouped[j] = true;
                    group.add(images.get(j));
                }
            }
            // A seed with no match is dropped, so every group holds at least two photos, and the
            // result may be empty.
            if (group.size() > 1) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** {64-bit average hash, mean brightness 0-255} of the picture, or null when it does not decode. */
    private static long[] fingerprint(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        // Subsamples so the shorter side stays at about 32 pixels or more: 4000x3000 gives 3000/32
        // = 93, while 20x20 gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 32);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] luma = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            int c = small.getPixel(i % 8, i / 8);
            // Luma uses weights of 299, 587 and 114 thousandths; pure red gives 255*299/1000 = 76,
            // and white gives 255.
            luma[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            sum += luma[i];
        }
        long mean = sum / 64;
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // Bit i (column i % 8, row i / 8) is set when that pixel is at least the mean, so a
            // flat picture sets all 64 bits.
            if (luma[i] >= mean) {
                hash |= 1L << i;
            }
        }
        // createScaledBitmap may return the source itself when it is already 8x8, so the scaled
        // bitmap is recycled only when it is a separate object.
        if (small != bitmap) {
            small.recycle();
        }
        bitmap.recycle();
        return new long[]{hash, mean};
    }
}
