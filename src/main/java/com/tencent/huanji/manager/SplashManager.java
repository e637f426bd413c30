/*
 * Reads and consumes the splash cached under files/splash. getSplashInfo deserializes the
 * descriptor on every call, while each bitmap is decoded once and kept until it is recycled.
 * recordShown lowers the count and either writes the descriptor back or deletes all three files,
 * after which getSplashInfo returns null. Nothing here writes the images; they must already be in
 * the directory.
 */
package com.tencent.huanji.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.model.SplashInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The cached splash in files/splash: splash.info (a serialized SplashInfo), splash.png and
 * button.png.
 */
public class SplashManager {
    private static SplashManager instance;
    private final File dir = new File(AstApp.getInstance().getFilesDir(), "splash");
    private Bitmap splashBitmap;
    private Bitmap buttonBitmap;

    public static synchronized SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    public SplashInfo getSplashInfo() {
        File file = new File(dir, "splash.info");
        // A missing file returns null, the same result as a corrupt or unreadable one.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (SplashInfo) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized Bitmap getSplashBitmap() {
        // Decoded again when absent or recycled. decodeFile returns null when the image cannot be
        // decoded, so the result may be null.
        if (splashBitmap == null || splashBitmap.isRecycled()) {
            splashBitmap = BitmapFactory.decodeFile(new File(dir, "splash.png").getPath());
        }
        return splashBitmap;
    }

    public synchronized Bitmap getButtonBitmap() {
        if (buttonBitmap == null || buttonBitmap.isRecycled()) {
            buttonBitmap = BitmapFactory.decodeFile(new File(dir, "button.png").getPath());
        }
        return buttonBitmap;
    }

    /**
     * Counts one showing; the splash whose count runs out is removed from the cache.
     */
    public synchronized void recordShown(SplashInfo info) {
        // Changes the caller's object. For example, showCount 2 becomes 1 and is saved, while 1
        // becomes 0 and removes the files.
        info.showCount--;
        if (info.showCount <= 0) {
            for (String name : new String[]{"splash.info", "splash.png", "button.png"}) {
                // Delete results are ignored; an already missing file does not stop the others
                // from being deleted.
                new File(dir, name).delete();
            }
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "splash.info")))) {
            out.writeObject(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
