/*
 * Maps a received file to its destination on the new phone, based on the type ItemTypeParser reads
 * from the file path. Contacts go to ContactManager's storage path, type 16 goes to the APK or
 * temp folder, and every other type goes to a named subfolder of the switch folder.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.contact.ContactManager;
import com.tencent.huanji.utils.FileUtils;

import java.io.File;

/**
 * Where the new phone keeps a received file: a folder per type in the switch folder; contacts go
 * where ContactManager reads them for the restore.
 */
public class SavePathResolver {
    /**
     * Only the last part of targetName is kept; for example, a/b/x.jpg of type 32 ends up as the
     * switch folder, then image, then x.jpg. The size argument is not read.
     */
    public static String getSavePath(String filePath, String targetName, long size) {
        int type = ItemTypeParser.parseType(filePath);
        if (type == 1) {
            return ContactManager.getInstance().getStoragePath();
        }
        if (type == 16) {
            // received apps go where the install screen lists them; an app's info (.obj, instant restore) where its reader looks
            return (targetName.endsWith(".obj") || targetName.endsWith(".icon") ? FileUtils.getTempDir() : FileUtils.getApkDir()) + File.separator + new File(targetName).getName();
        }
        // only the name counts: the sending phone must not pick the folder
        return FileUtils.getSwitchDir() + File.separator + folderOf(type) + File.separator + new File(targetName).getName();
    }

    /**
     * Any type code not listed here falls back to the other folder.
     */
    private static String folderOf(int type) {
        switch (type) {
            case 2:
                return "sms";
            case 32:
                return "image";
            case 128:
                return "music";
            case 1024:
                return "calllog";
            case 2048:
                return "video";
            case 4096:
                return "setting";
            default:
                return "other";
        }
    }
}
