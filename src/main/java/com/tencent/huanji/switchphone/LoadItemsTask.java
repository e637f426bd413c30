/*
 * Runs in two phases. On the worker, it walks the adapter's items: three types are recounted by
 * the adapter in place, and every other requested type has its candidate paths scanned into a
 * local map. The posted main-thread phase then sets the checks of freshly counted rows and applies
 * the scanned paths to their items, so scanned results reach the items on the main thread. A full
 * run with no types also registers the app listener, so later app reloads keep the app row
 * current. apply and packageNames are shared with ApkListenerImpl.
 */
package com.tencent.huanji.switchphone;

import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.LocalAVLoader;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.localres.model.LocalAV;
import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.scan.task.PathFilterConfig;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.HandlerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts the given categories (all of them when none is given) from the phone's own data on a
 * worker thread, then applies the results on the main thread. Contacts, call log and SMS start out
 * checked; the file categories start with nothing selected.
 */
class LoadItemsTask implements Runnable {
    final SelectAdapter adapter;
    private final int[] types;

    LoadItemsTask(SelectAdapter adapter, int... types) {
        this.adapter = adapter;
        this.types = types;
    }

    @Override
    public void run() {
        // Scanned path lists and the types counted for the first time are gathered here and
        // written to the items only in the posted block.
        HashMap<Integer, ArrayList<String>> found = new HashMap<>();
        ArrayList<Integer> counted = new ArrayList<>();
        for (SelectItem item : adapter.items) {
            // An empty types array means every item; otherwise other types are skipped, so
            // ItemCountTask with one type touches one row.
            if (types.length > 0 && !contains(item.type)) {
                continue;
            }
            // These three types are counted by the adapter itself and have no path list; every
            // other type gets a scanned candidate list.
            if (item.type == 1 || item.type == 1024 || item.type == 2) {
                // Read before recounting, so only a first count (or a recount of an empty row)
                // resets the check in the posted block, and a row counted earlier keeps the user's
                // choice.
                boolean fresh = item.totalCount <= 0;
                adapter.computeItemCount(item.type);
                if (fresh) {
                    counted.add(item.type);
                }
            } else {
                // A type scanPaths has no case for gets an empty list, which apply turns into a
                // count of zero and an unchecked row.
                found.put(item.type, scanPaths(item.type));
            }
        }
        if (types.length == 0) {
            // Only the full load registers the app listener; single-type recounts add no listener.
            ApkManager.getInstance().registerApkCallback(adapter.apkListener);
        }
        HandlerUtils.getMainHandler().post(() -> {
            for (int type : counted) {
                SelectItem item = adapter.findItem(type);
                // A freshly counted row starts checked exactly when it has something in it: a
                // count of 3 gives checked, 0 gives unchecked.
                item.checked = item.totalCount > 0;
            }
            for (Map.Entry<Integer, ArrayList<String>> entry : found.entrySet()) {
                apply(adapter, entry.getKey(), entry.getValue());
            }
            adapter.notifyDataSetChanged();
        });
    }

    private boolean contains(int type) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Main thread: new candidate paths of a category; selected paths that are gone drop out. */
    static void apply(SelectAdapter adapter, int type, ArrayList<String> paths) {
        // findItem must find the type; a missing item would fail on the next line.
        SelectItem item = adapter.findItem(type);
        // Copied so retainAll leaves the item's current list untouched until it is replaced below.
        ArrayList<String> kept = item.selectedPaths == null ? new ArrayList<>() : new ArrayList<>(item.selectedPaths);
        // Keeps only earlier selections that are still candidates: selected [a, b] with new paths
        // [b, c] keeps [b].
        kept.retainAll(paths);
        item.allPaths = paths;
        item.totalCount = paths.size();
        item.selectedPaths = kept;
        item.selectedCount = kept.size();
        // A check can be cleared here but never set: a checked row whose selection emptied becomes
        // unchecked, and an unchecked row stays unchecked.
        item.checked = item.checked && !kept.isEmpty();
    }

    static ArrayList<String> packageNames(List<LocalApkInfo> apps) {
        ArrayList<String> names = new ArrayList<>();
        // Only apps kept by filterUserApps contribute, so the app category's candidates are
        // package names, not file paths.
        for (LocalApkInfo info : ApkManager.getInstance().filterUserApps(apps)) {
            names.add(info.mPackageName);
        }
        return names;
    }

    /** The candidate paths of a file category (package names for apps). */
    static ArrayList<String> scanPaths(int type) {
        Context context = AstApp.getInstance();
        ArrayList<String> paths = new ArrayList<>();
        switch (type) {
            case 16:
                // Apps return early with package names and never use the shared paths list.
                return packageNames(ApkManager.getInstance().getLocalApkInfos());
            case 32:
                for (AlbumImage image : PathFilterConfig.getInstance().getAllImages(context)) {
                    paths.add(image.filePath);
                }
                break;
            case 128:
            case 2048:
                LocalAVLoader loader = new LocalAVLoader(context);
                // One loader serves both types: 128 loads music and 2048 loads video.
                loader.setSubType(type == 128 ? LocalAVLoader.SUB_TYPE_MUSIC : LocalAVLoader.SUB_TYPE_VIDEO);
                for (LocalAV av : loader.loadItems()) {
                    paths.add(av.path);
                }
                break;
            case 4096:
                // 4096 collects up to two files, ringtone then wallpaper, each left out when it
                // cannot be obtained.
                String ringtone = ringtonePath(context);
                if (ringtone != null) {
                    paths.add(ringtone);
                }
                String wallpaper = wallpaperPath(context);
                if (wallpaper != null) {
                    paths.add(wallpaper);
                }
                break;
            default:
                break;
        }
        return paths;
    }

    /** The file of the default ringtone when it is an mp3 or ogg file (what the new phone restores). */
    @SuppressWarnings("deprecation")
    private static String ringtonePath(Context context) {
        // With no default ringtone the URI is null and the category gets no ringtone entry.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        if (uri == null) {
            return null;
        }
        // The media DATA column holds the file path; try-with-resources closes the cursor even
        // when reading it throws.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            // The path must be an existing regular file and contain "mp3" or "ogg" anywhere in it,
            // not only as the extension.
            if (path != null && new File(path).isFile() && (path.contains("mp3") || path.contains("ogg"))) {
                return path;
            }
        } catch (RuntimeException e) {
            // not readable: no ringtone to send
        }
        return null;
    }

    /** The current wallpaper saved as a jpeg file (what the new phone sets as its wallpaper). */
    private static String wallpaperPath(Context context) {
        try {
            // A drawable that is not a BitmapDrawable throws ClassCastException, caught below like
            // any other failure.
            Bitmap bitmap = ((BitmapDrawable) WallpaperManager.getInstance(context).getDrawable()).getBitmap();
            // Every call writes the same temp file, so the wallpaper candidate's path is the same
            // across scans and an earlier selection of it survives apply.
            File file = new File(FileUtils.getTempDir(), "wallpaper.jpeg");
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG quality 90 on the 0 to 100 scale; the stream is closed before the path is
                // returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getPath();
        } catch (Throwable e) {
            // not readable (no permission, no bitmap; under Robolectric WallpaperManager fails to load): sent without it
            return null;
        }
    }
}
