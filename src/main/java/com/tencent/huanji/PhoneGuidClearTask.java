/*
 * Deletes the guid file in the app's private files directory when run.
 */
package com.tencent.huanji;

import com.tencent.huanji.utils.FileUtils;

import java.io.File;

/**
 * Removes the saved phone guid (files/.pid).
 */
class PhoneGuidClearTask implements Runnable {
    @Override
    public void run() {
        FileUtils.deleteFile(new File(AstApp.getSelf().getFilesDir(), ".pid").getAbsolutePath());
    }
}
