/*
 * Starts the system installer and uninstaller through intents posted to the main thread. It also
 * runs the pre-install checks on space, signature and minimum SDK, each of which returns a pass
 * flag together with a text detail.
 */
package com.tencent.huanji.utils.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.HandlerUtils;

import java.io.File;
import java.security.MessageDigest;

/**
 * Hands APKs to the system package installer and packages to the system uninstaller, and runs the
 * checks made before an install. Each check returns (passed, detail).
 */
public class InstallUninstallUtil {

	/** Opens the system installer for the APK file (a content uri from N on), from the main thread. */
	public static void install(String packageName, int versionCode, String filePath) {
		final Context context = AstApp.self();
		File file = new File(filePath);
		Uri uri = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, context.getPackageName() + ".installprovider", file)
				: Uri.fromFile(file);
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from the application context, and the read grant
		// lets the installer open the content uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Posting to the main handler means the activity is started on the main thread, whichever
		// thread calls install.
		HandlerUtils.getMainHandler().post(() -> context.startActivity(intent));
	}

	public static void uninstall(String packageName) {
		// The package: uri names the package to remove.
		final Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		HandlerUtils.getMainHandler().post(() -> AstApp.self().startActivity(intent));
	}

	/** Free space of the data partition against the APK size. */
	public static Pair<Boolean, String> checkSpace(long size) {
		// Uses the usable space of the internal files directory. Equal space fails the check; for
		// example, free 100 against need 100 gives false.
		long free = AstApp.self().getFilesDir().getUsableSpace();
		return Pair.create(free > size, "free=" + free + ",need=" + size);
	}

	/** Passes when the package is not installed or the installed one has the same signature. */
	@SuppressWarnings("deprecation")
	public static Pair<Boolean, String> checkSignature(String packageName, String signature) {
		PackageInfo info = ApkIntegrityChecker.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		// The check passes when there is nothing to compare: an empty expected signature, a
		// package that is not installed, or one that reports no signatures.
		if (TextUtils.isEmpty(signature) || info == null || info.signatures == null || info.signatures.length == 0) {
			return Pair.create(true, "");
		}
		// Only the first signer is compared, as the MD5 hex of its encoded bytes, without regard
		// to case.
		String installed = md5(info.signatures[0].toByteArray());
		return Pair.create(signature.equalsIgnoreCase(installed), installed + "/" + signature);
	}

	/** Passes when the APK's minSdkVersion is not above this system's. */
	public static Pair<Boolean, String> checkRomSupport(String filePath) {
		PackageInfo info = AstApp.self().getPackageManager().getPackageArchiveInfo(filePath, 0);
		// ApplicationInfo.minSdkVersion exists only from API 24, so the check passes on older
		// systems and when the archive cannot be parsed.
		if (Build.VERSION.SDK_INT < 24 || info == null || info.applicationInfo == null) {
			return Pair.create(true, "");
		}
		int minSdk = info.applicationInfo.minSdkVersion;
		// For example, minSdk 26 on sdk 25 fails with the detail "minSdk=26,sdk=25".
		return Pair.create(minSdk <= Build.VERSION.SDK_INT, "minSdk=" + minSdk + ",sdk=" + Build.VERSION.SDK_INT);
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// %02x zero-pads each byte, so 0x0A gives "0a", and a negative byte is printed as
				// its unsigned two-digit form.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any digest failure gives an empty string instead of throwing.
			return "";
		}
	}
}
