/*
 * Returns a per-install identifier string kept in a hidden file in the app's data directory and,
 * when external storage is available, mirrored to a second copy there. getGuid first discards any
 * copy that is too short or fails isValidGuidFile. It then copies a lone surviving copy onto the
 * missing location and reads the internal copy first. Only when neither copy yields bytes does it
 * generate a new value and write it to every location. The static fields are not read or written
 * by the shown code.
 */
package com.tencent.huanji.guid;

import android.content.Context;
import android.util.Log;

import com.tencent.huanji.net.NetValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

public final class GuidProvider {
    private static GuidProvider instance;
    private static String cachedGuid;

    /**
     * Get guid
     */
    public static String getGuid(Context context) {
        // FileStore.getStorageDir may return null; in that case only the internal file is used, in
        // the else branch below.
        File externalDir = FileStore.getStorageDir();
        File inGuidFile = new File(context.getApplicationInfo().dataDir + "/.qm_guid");
        File sdGuidFile = null;
        if(externalDir!=null)
        {
            sdGuidFile = new File(externalDir.getAbsolutePath() + "/.qm_guid");
        }
        // One buffer serves every read; each read asks for at most 255 bytes, so a longer stored
        // value comes back truncated.
        byte[] buf = new byte[256];
        String hashStr;
        if (sdGuidFile != null) {
            boolean validSdGuid = sdGuidFile.exists();
            boolean validInGuid = inGuidFile.exists();
            // A copy under 8 bytes is deleted without being opened, e.g. a 5-byte file is removed
            // here and treated as absent.
            if (validSdGuid && sdGuidFile.length() < 8) {
                sdGuidFile.delete();
                validSdGuid = false;
            }
            if (validSdGuid) {
                validSdGuid = isValidGuidFile(sdGuidFile);
                if (!validSdGuid) {
                    sdGuidFile.delete();
                    Log.d("com.qq.connect", "rm illegal sd guid!!!");
                }
            }
            if (validInGuid && inGuidFile.length() < 8) {
                inGuidFile.delete();
                validInGuid = false;
            }
            if (validInGuid) {
                validInGuid = isValidGuidFile(inGuidFile);
                if (!validInGuid) {
                    inGuidFile.delete();
                    Log.d("com.qq.connect", "rm illegal in guid!!!");
                }
            }
            // Only a one-sided copy is mirrored; when both copies are valid neither is
            // overwritten, so differing copies stay different and the internal one wins below.
            if (validSdGuid && !validInGuid) {
                try {
                    FileStore.copyFile(sdGuidFile, inGuidFile);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (validInGuid && !validSdGuid) {
                try {
                    FileStore.copyFile(inGuidFile, sdGuidFile);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // If the internal read yields no bytes, the external copy is tried next; if both fail,
            // a fresh value replaces both files.
            if (validInGuid) {
                Log.d("com.qq.connect", "using guid in !");
                int len = FileStore.readBytes(inGuidFile, buf, 255);
                if (len > 0) {
                    return new String(buf, 0, len);
                }
            }
            if (validSdGuid) {
                Log.d("com.qq.connect", "using guid sd !");
                int len = FileStore.readBytes(sdGuidFile, buf, 255);
                if (len > 0) {
                    return new String(buf, 0, len);
                }
            }
            // The new value is the current epoch milliseconds, then a random UUID in braces, then
            // the literal 130, so two installs practically never collide.
            hashStr = System.currentTimeMillis() + "{" + UUID.randomUUID().toString() + "}130";
            Log.d("com.qq.connect", "create hash:" + hashStr);
            // createNewFile failures are only printed, and writeBytes is still attempted on both
            // files.
            try {
                inGuidFile.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                sdGuidFile.createNewFile();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            FileStore.writeBytes(inGuidFile, hashStr.getBytes());
            FileStore.writeBytes(sdGuidFile, hashStr.getBytes());
        } else {
            if (inGuidFile.exists()) {
                int len2 = FileStore.readBytes(inGuidFile, buf, 255);
                if (len2 > 0) {
                    return new String(buf, 0, len2);
                }
            }
            hashStr = System.currentTimeMillis() + "{" + UUID.randomUUID().toString() + "}130";
            Log.d("com.qq.connect", "create hash:" + hashStr);
            try {
                inGuidFile.createNewFile();
            } catch (IOException e22) {
                e22.printStackTrace();
            }
            FileStore.writeBytes(inGuidFile, hashStr.getBytes());
        }      
        return hashStr;
    }
    
    /**
     * Accepts a file of 8 to 256 bytes from which at least 8 bytes can actually be read; a
     * 300-byte file, an unopenable file or a read error all give false, and getGuid then deletes
     * that copy.
     */
    private static boolean isValidGuidFile(File f) {
        boolean valid = false;
        if (f.exists() && f.length() >= 8 && f.length() <= 256) {
            byte[] buf = new byte[256];
            FileInputStream is = null;
            try {
                is = new FileInputStream(f);
            } catch (FileNotFoundException e) {
            }
            if (is != null) {
                int r;
                try {
                    r = is.read(buf, 0, 256);
                } catch (IOException err) {
                    err.printStackTrace();
                    // A failed read counts as zero bytes, so the file is reported invalid.
                    r = 0;
                }
                try {
                    is.close();
                } catch (IOException err2) {
                    err2.printStackTrace();
                }
                if (r >= 8) {
                    // the validator's result does not decide validity here
                    NetValidator.isValid(new String(buf, 0, r));
                    valid = true;
                }
            }
        }
        return valid;
    }

}
