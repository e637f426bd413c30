/*
 * updateImageView sets the placeholder, and load then tags the view with a key made of type and
 * url. It tries the shared cache first and otherwise hands decode to a pool of three threads. The
 * result is posted to the main thread and shown only if the key still matches. decode chooses the
 * source by type and scheme, read pulls the raw bytes, and toBitmap renders icons that are not
 * bitmaps.
 */
package com.tencent.huanji.component.txscrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows a placeholder, then loads its image on a background thread: http(s) URLs
 * over HttpURLConnection, local paths and content/file URIs with BitmapFactory, video thumbnails,
 * and installed apps' icons (the "url" is then a package name). Loaded bitmaps are kept in a shared
 * memory cache; a result is dropped if the view was given another image meanwhile.
 */
public class TXImageView extends ImageView {

    /**
     * Only NETWORK_IMAGE_ICON, LOCAL_VIDEO_THUMBNAIL and INSTALL_APK_ICON change how decoding
     * works; the other values only change the cache key and leave the minimum size at 512.
     */
    public enum TXImageViewType {
        NETWORK_IMAGE_ICON, NETWORK_IMAGE_MIDDLE, LOCAL_IMAGE, LOCAL_LARGER_IMAGE_THUMBNAIL, LOCAL_VIDEO_THUMBNAIL,
        INSTALL_APK_ICON
    }

    /**
     * Shared by all instances: at most three decodes run at once, and further loads wait in the
     * queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    /**
     * Results are posted here because views may only be touched on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Budget in bytes: an eighth of the heap the VM may use, capped at 32 MiB (32L << 20). A 192
     * MiB maxMemory gives 24 MiB; 512 MiB hits the cap.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L << 20)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Entries are weighed in pixel bytes to match the byte budget; a 256x256 ARGB_8888
            // bitmap counts 262144.
            return value.getByteCount();
        }
    };

    /**
     * Key of the latest request, or null when there is none. The worker never reads it; the check
     * runs in the runnable posted to the main thread.
     */
    private String mKey;

    public TXImageView(Context context) {
        super(context);
    }

    public TXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateImageView(String url, int defaultResId, TXImageViewType type) {
        // A resource id of 0 means no placeholder, so the view is cleared instead of showing the
        // previous image while it loads.
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        } else {
            setImageDrawable(null);
        }
        load(url, type);
    }

    public void updateImageView(String url, Drawable defaultDrawable, TXImageViewType type) {
        setImageDrawable(defaultDrawable);
        load(url, type);
    }

    /** Shows the drawable and drops any load still running for this view. */
    public void setImageResourceWithDrawable(Drawable drawable) {
        // Every pending result now fails the key check, although its decode still runs and still
        // fills the cache.
        mKey = null;
        setImageDrawable(drawable);
    }

    private void load(final String url, final TXImageViewType type) {
        // A null or empty url starts no load, and clearing mKey drops any earlier one, so the
        // placeholder stays.
        if (TextUtils.isEmpty(url)) {
            mKey = null;
            return;
        }
        // The type is part of the key, so one url requested as two types is decoded and cached
        // twice, e.g. under "NETWORK_IMAGE_ICON:" + url.
        final String key = type + ":" + url;
        // Set before the cache check, so a cache hit also supersedes any older load still running.
        mKey = key;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        final Context context = getContext().getApplicationContext();
        // Decode size floor: the larger of width and height, but at least 256 for icons and 512
        // otherwise. Before layout both are 0, so the floor applies. A 300x200 view loading a
        // middle image gets 512.
        final int target = Math.max(Math.max(getWidth(), getHeight()), type == TXImageViewType.NETWORK_IMAGE_ICON ? 256 : 512);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(context, url, type, target);
                } catch (Exception | OutOfMemoryError e) {
                    // the placeholder stays
                }
                if (bitmap != null) {
                    // Cached even when the view has moved on, so a later request for the same key
                    // is a hit.
                    CACHE.put(key, bitmap);
                }
                // The inner Runnable can only capture effectively final locals, and bitmap is
                // reassigned, so a final copy is made.
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed decode (null) or a key changed since the request leaves the
                        // view as it is.
                        if (result != null && key.equals(mKey)) {
                            setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Chooses the source by type; target is the smallest long side the sampled image should keep.
     * Returns null when BitmapFactory cannot decode the bytes.
     */
    static Bitmap decode(Context context, String url, TXImageViewType type, int target) throws Exception {
        if (type == TXImageViewType.INSTALL_APK_ICON) {
            // For this type url is a package name; an unknown package throws, and load catches it.
            return toBitmap(context.getPackageManager().getApplicationIcon(url));
        }
        if (type == TXImageViewType.LOCAL_VIDEO_THUMBNAIL && !url.contains("://")) {
            // Plain file paths are thumbnailed by ThumbnailUtils at MINI_KIND size.
            return ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        byte[] data = read(context, url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave the long side at least
        // target. A 4000x3000 image with target 512: 2000 ≥ 512 gives 2, 1000 ≥ 512 gives 4, 500 <
        // 512 stops, so the long side becomes 1000. If the bounds cannot be read, outWidth is -1
        // and the size stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Reads the whole source into memory. http and https go through a connection, any other scheme
     * through the content resolver, and anything else is opened as a file path.
     */
    static byte[] read(Context context, String url) throws IOException {
        HttpURLConnection connection = null;
        InputStream in;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15000 ms each for connecting and for every read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
        } else if (url.contains("://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(url));
        } else {
            in = new FileInputStream(url);
        }
        // The stream is closed and the connection dropped whether the copy succeeds or throws.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // With a non-empty buffer, read returns at least one byte, or -1 at the end.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable, such as a vector or layered icon,
     * is drawn onto a new ARGB_8888 bitmap.
     */
    static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1 (a ColorDrawable, for example) and get 96
        // pixels on that side.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the bounds, which start empty, so they must be set first.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
