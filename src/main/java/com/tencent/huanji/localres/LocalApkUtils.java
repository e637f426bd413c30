/*
 * Fills signature and manifestMd5 on LocalApkInfo entries, both as lowercase hex MD5 strings. The
 * signature hashes the first signing certificate from PackageManager. The manifest hash covers the
 * AndroidManifest.xml entry read from the APK zip. Values already set are kept, so repeated calls
 * only work on entries still missing them.
 */
package com.tencent.huanji.localres;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.ApkIntegrityChecker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LocalApkUtils {

    /** Fills the signature and manifest MD5 of each app that lacks them (file reads, so slow). */
    @SuppressWarnings("deprecation")
    public static void prepareApkInfos(List<LocalApkInfo> infos) {
        if (infos == null) {
            return;
        }
        for (LocalApkInfo info : infos) {
            if (info.signature == null) {
                // GET_SIGNATURES is deprecated but still returns the certificates. Only the first
                // is hashed, so an app with several signers is identified by one of them.
                PackageInfo pkg = ApkIntegrityChecker.getPackageInfo(info.mPackageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = pkg == null ? null : pkg.signatures;
                // A package that is no longer installed, or has no signatures, keeps a null
                // signature and is tried again on the next call.
                if (signatures != null && signatures.length > 0) {
                    info.signature = md5(signatures[0].toByteArray());
                }
            }
            // An unreadable or non-zip path leaves manifestMd5 null, so it is also tried again
            // later.
            if (info.manifestMd5 == null && info.mLocalFilePath != null) {
                info.manifestMd5 = manifestMd5(info.mLocalFilePath);
            }
        }
    }

    private static String manifestMd5(String apkPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                // The entry is inflated fully into memory before hashing. The hash covers the
                // manifest as stored in the APK, which is binary XML.
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return md5(out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x keeps leading zeros, so the byte 0x0a gives 0a, not a, and the result is
                // always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
