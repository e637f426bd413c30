/*
 * Writes the guid held in Global to a file in the app's private files directory when run, encoded
 * as UTF-8.
 */
package com.tencent.huanji;

import com.tencent.huanji.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Saves the current phone guid to files/.pid, where Global.loadPhoneGuid reads it.
 */
class PhoneGuidUpdateTask implements Runnable {
    @Override
    public void run() {
        String guid = Global.phoneGuid;
        File file = new File(AstApp.getSelf().getFilesDir(), ".pid");
        // A null guid is written as zero bytes.
        FileUtils.writeFile((guid == null ? "" : guid).getBytes(StandardCharsets.UTF_8), file.getAbsolutePath());
    }
}
