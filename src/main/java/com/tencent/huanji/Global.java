/*
 * Holds process-wide app and device state in static fields: the distribution channel, the QUA
 * string, the build number, this phone's and the old phone's Terminal identity, hardware details,
 * environment status and a set of volatile network and feature flags. init() fills most of it
 * once, under lock, in a fixed order, because later steps read values set by earlier ones. After
 * init, getters reload lazily whenever their cached value is empty or null. Almost every method
 * reads context through AstApp.getSelf(), so the application object must exist before any of them
 * is called.
 */
package com.tencent.huanji;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.huanji.guid.GuidProvider;
import com.tencent.huanji.protocol.jce.Terminal;
import com.tencent.huanji.protocol.jce.TerminalExtra;
import com.tencent.huanji.st.STConfig;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.utils.QuaBuilder;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.HardwareInfo;
import com.tencent.huanji.utils.DeviceInfo;
import com.tencent.huanji.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Global {

	public static String channel;
	public static Terminal terminal;
	private static Terminal oldTerminal;
	/**
	 * Build-time status. initQua maps it to the QUA mode letter, and isOfficial, isGray and
	 * isDevEnv all test it.
	 */
	public static Global.AppStatus appStatus = Global.AppStatus.OFFICIAL;
	public static Global.PhoneStatus phoneStatus = Global.PhoneStatus.OLD_PHONE;
	public static String versionBuild;
	public static String qua;

	private static int unusedVersion = -1;
	public static String buildNo = "2184";
	public static String quaPrefix = null;
	public static String phoneGuid = "";
	public static String extraInfo = "";
	public static long startTime = 0L;
	public static long sessionTime = 0L;

	public static volatile boolean initialized = false;
	public static TerminalExtra terminalExtra = null;
	/**
	 * Starts as a copy of appStatus through the static block below. init() can switch it to DEV
	 * when OverrideConfig is in dev mode, so isDevEnv (and with it getHost) can report dev while
	 * appStatus, and so the QUA mode, stays OFFICIAL.
	 */
	public static Global.AppStatus currentStatus;
	static {
		currentStatus = appStatus;
	}

	/**
	 * Zero-length array used only as the monitor that serialises init(); isInitialized() locks
	 * Global.class instead and relies on the volatile flag for visibility.
	 */
	public static byte[] lock = new byte[0];

	public static int unusedCounter = 0;

	/**
	 * Indexed by the environment index chosen in getHost; an index outside this array's length
	 * falls back to the default host.
	 */
	public static String tmesHosts[] = { "api.example", "sync.example" };

	public static String tmesHostsBackup[] = { "api.example", "sync.example" };
	public static int defaultHostIndex = 2;

	/**
	 * Labels indexed by AppConfig's environment index in getEnvName, so their order must match the
	 * indices stored there.
	 */
	public static String envNames[] = { "正式环境", "测试环境", "预发布ma", "预发布mc", " 预发布mm", "sdk正式环境", "sdk测试环境",
			"OEM set正式环境", "webserver", "内容dev", "内容test", "游戏dev", "游戏test", "基础dev", "基础test", "能力dev", "能力test",
			"商业化dev", "商业化test", "生态test" };
	public static volatile boolean secondPassEnabled = false;
	public static volatile boolean reservedFlag = false;
	public static volatile boolean spareFlag = false;
	public static volatile boolean extraFlag = false;
	public static volatile boolean isSecondPassReceive = false;
	public static volatile boolean showSecondPass = true;
	public static volatile boolean instantRestore = false;
	public static volatile boolean appTipsEnabled = false;
	public static volatile boolean notReady = false;
	public static volatile boolean networkAvailable = false;
	public static volatile boolean networkConnected = false;
	public static volatile boolean peerNetAvailable = false;
	public static volatile boolean peerNetChecked = false;
	public static volatile int netStatus = 0;
	public static long serverTimeDiff = 0L;
	public static long nacTimestamp = 0L;
	public static String token;

	/**
	 * 返回是否走默认host
	 */
	public static boolean isDefaultHost() {
		// True whenever getHost falls back, which happens outside a dev environment or when the
		// index is out of range.
		return "api.example".equals(getHost());
	}

	/**
	 * The override index wins when it is 0 or more; otherwise AppConfig's index is used. Example:
	 * override -1, AppConfig 1 and a dev environment give tmesHosts[1], while the same indices in
	 * a non-dev build give the default host.
	 */
	public static String getHost() {
		int i;
		i = OverrideConfig.getInstance().getHostIndex();
		if (i < 0)
			i = AppConfig.getInstance().getEnvIndex();
		String host = "api.example";

		// only a development build may switch away from the default host
		if (isDevEnv()) {
			if (i >= 0 && i < tmesHosts.length)
				host = tmesHosts[i];
			else
				host = "api.example";
		}

		return host;
	}

	public static long getSessionTime() {
		return sessionTime;
	}

	public static void setSessionTime(long paramLong) {
		sessionTime = paramLong;
	}

	public static long getStartTime() {
		return startTime;
	}

	/**
	 * Runs its body once; the flag is set only after every step, so if a step throws, the next
	 * call retries from the start. The dev-mode switch comes first, and DeviceInfo.init must
	 * precede initTerminal and initQua because both read DeviceInfo.
	 */
	public static void init() {
		synchronized (lock) {
			if (!initialized) {
				long begin = System.currentTimeMillis();
				if (OverrideConfig.getInstance().isDevMode())
					currentStatus = Global.AppStatus.DEV;
				DeviceInfo.init(AstApp.getSelf());
				loadChannel();

				GuidProvider.getGuid(AstApp.getSelf());

				loadPhoneGuid();
				loadVersionBuild();
				initTerminal();
				initQua();
				initTerminalExtra();

				initialized = true;
			}
		}
	}

	public static void setStartTime(long paramLong) {
		startTime = paramLong;
	}

	/**
	 * Reads the ".pid" file in the app files directory. A read error, empty content or "NA" all
	 * leave phoneGuid as an empty string.
	 */
	public static void loadPhoneGuid() {
		String pid = null;

		try {
			pid = FileUtils.readFile(AstApp.getSelf().getFilesDir().getAbsolutePath() + "/.pid");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if ((TextUtils.isEmpty(pid)) || ("NA".equals(pid)))
			phoneGuid = "";
		else
			phoneGuid = pid;
	}

	/**
	 * While the cached value is empty or "NA", each call re-reads the file. getPhoneGuidOrEmpty
	 * below never reads it and only turns "NA" into "".
	 */
	public static final String getPhoneGuid() {
		if ((TextUtils.isEmpty(phoneGuid)) || (phoneGuid.equals("NA")))
			loadPhoneGuid();
		return phoneGuid;
	}

	public static final String getPhoneGuidOrEmpty() {
		if ((TextUtils.isEmpty(phoneGuid)) || (phoneGuid.equals("NA"))) {
			phoneGuid = "";
		}
		return phoneGuid;
	}

	/**
	 * The mode comes from appStatus, not currentStatus: DEV gives "DEV", GRAY gives "P" and
	 * OFFICIAL gives "F". getChannel may load the channel, and getBuildNo may rewrite buildNo, as
	 * side effects. Each call rebuilds and overwrites qua.
	 */
	public static void initQua() {

		QuaBuilder quaBuilder = new QuaBuilder();

		String mode = "DEV";

		switch (appStatus) {
		case DEV:
			mode = "DEV";
			break;
		case GRAY:
			mode = "P";
			break;
		case OFFICIAL:
			mode = "F";
			break;
		default:
			mode = "DEV";
			break;
		}

		quaBuilder.platformId = getPlatformId();
		quaBuilder.buildNo = getBuildNo();
		quaBuilder.mode = mode;
		quaBuilder.channel = getChannel();
		quaBuilder.osVersion = getOsVersion();
		quaBuilder.deviceTag = DeviceInfo.deviceTag;
		quaBuilder.deviceFlag = DeviceInfo.deviceFlag;
		quaBuilder.deviceModel = getDeviceModel();
		quaBuilder.channelName = getChannelName();
		quaBuilder.versionCode = String.valueOf(getVersionCode());

		qua = quaBuilder.build();

		LogUtil.log("Config", "qua:" + qua);
	}

	public static final String getPlatformId() {
		return "TMHJ";
	}

	/**
	 * Reloads only when empty; a stored "NA" is returned as is.
	 */
	public static String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			loadChannel();
		}
		return channel;
	}

	/**
	 * For example, release "9" on SDK 28 gives "9_28", and an empty release gives "NA_28".
	 */
	public static String getOsVersion() {
		StringBuffer sb = new StringBuffer();
		String sysRelease = android.os.Build.VERSION.RELEASE;
		if (TextUtils.isEmpty(sysRelease)) {
			sb.append("NA");
		} else {
			sb.append(sysRelease);
		}
		sb.append("_").append(android.os.Build.VERSION.SDK_INT);

		return sb.toString();
	}

	/**
	 * Joins the sanitized brand, model, manufacturer and product with "_". Because sanitizeField
	 * strips underscores, the three separators are the only underscores in the result, so it
	 * always splits back into four parts.
	 */
	public static String getDeviceModel() {
		StringBuffer sb = new StringBuffer();
		String brand = "";
		try {
			brand = android.os.Build.BRAND;
		} catch (Exception e) {
		}
		sb.append(sanitizeField(brand)).append("_").append(sanitizeField(android.os.Build.MODEL)).append("_")
				.append(sanitizeField(android.os.Build.MANUFACTURER)).append("_")
				.append(sanitizeField(android.os.Build.PRODUCT));
		return sb.toString();
	}

	/**
	 * Keeps only characters above code 32 that are not / _ & | or -; for example "Mi-9 Pro"
	 * becomes "Mi9Pro". Null or empty input gives "NA", but non-empty input made entirely of
	 * removed characters gives an empty buffer.
	 */
	public static StringBuffer sanitizeField(String src) {
		StringBuffer sb = new StringBuffer();
		if (TextUtils.isEmpty(src)) {
			sb.append("NA");
		} else {
			char[] chars = src.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int c = chars[i];
				if ((c > 32) && (c != '/') && (c != '_') && (c != '&') && (c != '|') && (c != '-'))
					sb.append(chars[i]);
			}
		}
		return sb;
	}

	/**
	 * The override channel name takes precedence; AppConfig's is used only when the override is
	 * empty.
	 */
	public static String getChannelName() {
		String channel = OverrideConfig.getInstance().getChannelName();
		if (TextUtils.isEmpty(channel))
			channel = AppConfig.getInstance().getChannelName();
		return channel;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		String m_packageName = AstApp.getSelf().getPackageName();
		try {
			versionCode = AstApp.getSelf().getPackageManager().getPackageInfo(m_packageName, 0).versionCode;
		} catch (Exception ex) {
		}

		return versionCode;
	}

	public static String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Built on first use; a later initQua call replaces it.
	 */
	public static String getQua() {
		if (qua == null) {
			initQua();
		}
		return qua;
	}

	public static final String getDeviceGuid() {
		return GuidProvider.getGuid(AstApp.getSelf());
	}

	public static void loadChannel() {
		// an override channel takes precedence over channel.ini
		String apk_channel = OverrideConfig.getInstance().getChannel();

		// "NA" and "0" count as no override, so those values fall through to channel.ini.
		if (!(TextUtils.isEmpty(apk_channel) || apk_channel.equals("NA") || apk_channel.equals("0"))) {
			channel = apk_channel;
			return;
		}

		String readChannel = "";

		if (TextUtils.isEmpty(readChannel) || "".equals("NA") || "".equals("0")) {
			AssetManager am = AstApp.getSelf().getAssets();

			StringBuffer channelString = new StringBuffer();
			InputStream is = null;
			BufferedReader reader = null;
			try {
				is = am.open("channel.ini");
				reader = new BufferedReader(new InputStreamReader(is));
				String s = null;
				if (null != (s = reader.readLine())) {
					String[] sublines = s.split("=");
					if (null != sublines && sublines.length >= 2) {
						channelString.append(sublines[1]);
					} else {
						channelString.append("NA");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				channelString.append("NA");
			} finally {
				// The reader is closed before the underlying stream, and each close has its own
				// catch so one failure does not skip the other.
				if (null != reader) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (null != is) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			String channelStringStr = channelString.toString();
			// A channel of "0" read from the file is stored as "NA".
			if ("0".equals(channelStringStr) || "NA".equals(channelStringStr)) {
				readChannel = "NA";
			} else {
				readChannel = channelStringStr;
			}
		}

		channel = readChannel;
	}

	/**
	 * For example, versionName "2.1.0" with build number "2184" gives "2.1.0 build2184"; an
	 * unknown package gives "NA".
	 */
	public static void loadVersionBuild() {
		String m_packageName = AstApp.getSelf().getPackageName();

		String version = null;
		try {
			version = AstApp.getSelf().getPackageManager().getPackageInfo(m_packageName, 0).versionName;
			StringBuffer sb = new StringBuffer();
			sb.append(version);
			sb.append(" ").append("build").append(Global.getBuildNo());
			versionBuild = sb.toString();
		} catch (PackageManager.NameNotFoundException e) {
			versionBuild = "NA";
		}
	}

	/**
	 * Normalises buildNo to four characters and writes the result back. Null, or any value
	 * containing "BuildNo", returns "0000" without storing it. An empty value becomes "0000", "7"
	 * becomes "0007", and "12345" keeps its last four characters, "2345".
	 */
	public static String getBuildNo() {

		if ((Global.buildNo == null) || (Global.buildNo.contains("BuildNo"))) {
			return "0000";
		} else {
			if (Global.buildNo.length() != 4) {
				if (Global.buildNo.length() <= 0) {
					Global.buildNo = "0000";
				} else {
					if (Global.buildNo.length() == 1)
						Global.buildNo = ("000" + Global.buildNo);
					else {
						if (Global.buildNo.length() == 2)
							Global.buildNo = ("00" + Global.buildNo);
						else {
							if (Global.buildNo.length() == 3)
								Global.buildNo = ("0" + Global.buildNo);
							else {
								Global.buildNo = Global.buildNo
										.substring(Global.buildNo.length() - 4, Global.buildNo.length());
							}
						}
					}
				}
			}
		}
		return Global.buildNo;
	}

	/**
	 * The primary IMEI and subscriber ID come from slot 0 of the device lists, falling back to
	 * DeviceInfo's defaults. The secondary ones are set only when slot 1 has a value and otherwise
	 * keep Terminal's defaults. saveIds then stores the single IMEI and subscriber ID read first.
	 */
	public static void initTerminal() {
		String imei = DeviceInfo.getImei();
		String subscriberId = DeviceInfo.getSubscriberId();
		terminal = new Terminal();

		terminal.imei = imei;

		terminal.subscriberId = subscriberId;

		String[] myImeis = DeviceInfo.getImeiList();
		if ((myImeis != null) && (DeviceInfo.hasValue(myImeis, 0))) {
			terminal.primaryImei = myImeis[0];
		} else {
			terminal.primaryImei = DeviceInfo.getDefaultImei();
		}

		if ((myImeis != null) && (DeviceInfo.hasValue(myImeis, 1))) {
			terminal.secondaryImei = myImeis[1];
		}

		String[] mySubIds = DeviceInfo.getSubscriberIdList();
		if ((mySubIds != null) && (DeviceInfo.hasValue(mySubIds, 0))) {
			terminal.primarySubscriberId = mySubIds[0];
		} else {
			terminal.primarySubscriberId = DeviceInfo.getDefaultSubscriberId();
		}

		if ((mySubIds != null) && (DeviceInfo.hasValue(mySubIds, 1))) {
			terminal.secondarySubscriberId = mySubIds[1];
		}

		terminal.hardwareId = DeviceInfo.getHardwareId();
		terminal.statInfo = STConfig.getStatInfo();

		DeviceInfo.saveIds(imei, subscriberId);
	}

	public static void initTerminalExtra() {
		terminalExtra = new TerminalExtra();
		terminalExtra.cpu = HardwareInfo.getCpu();
		terminalExtra.memory = HardwareInfo.getMemory();
		terminalExtra.storage = HardwareInfo.getStorage();
		terminalExtra.screen = HardwareInfo.getScreen();
		terminalExtra.camera = HardwareInfo.getCamera();
		// Index 0 holds the NFC value and index 1 the flash value, so the array must have at least
		// two entries.
		String[] nfcAndFlashPair = HardwareInfo.getNfcAndFlash();
		terminalExtra.nfc = nfcAndFlashPair[0];
		terminalExtra.flash = nfcAndFlashPair[1];
	}

	public static final Terminal getTerminal() {
		return terminal;
	}

	public static TerminalExtra getTerminalExtra() {
		return terminalExtra;
	}

	/**
	 * Either field being DEV is enough, so a dev override applied at init enables host switching
	 * even in an official build.
	 */
	public static boolean isDevEnv() {
		if ((appStatus == Global.AppStatus.DEV) || (currentStatus == Global.AppStatus.DEV)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 当前是否是正式环境
	 */
	public static boolean isOfficial() {

		if (appStatus == Global.AppStatus.OFFICIAL) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isGray() {
		return appStatus == AppStatus.GRAY;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	/**
	 * Empty input is ignored. "NA" clears a non-empty cached guid and starts the clear task; any
	 * other value that differs from the cache is stored, then the update task starts; the same
	 * value does nothing. The new value is in place before the background task runs.
	 */
	public static final void setPhoneGuid(String guid) {
		if ((!TextUtils.isEmpty(guid))) {
			LogUtil.log("jdoe", "setPhoneGuid ---> guid : " + guid);
			if (guid.equals("NA")) {
				if ((phoneGuid != null) && (!TextUtils.isEmpty(phoneGuid))) {
					updatePhoneGuid("");
					TemporaryThreadManager.get().start(new PhoneGuidClearTask());
				}
			} else if ((TextUtils.isEmpty(phoneGuid)) || (!phoneGuid.equals(guid))) {
				updatePhoneGuid(guid);
				TemporaryThreadManager.get().start(new PhoneGuidUpdateTask());
			}
		}
	}

	/**
	 * dispatchMessage runs the handler on the calling thread, so listeners see the new phoneGuid
	 * before this method returns.
	 */
	public static void updatePhoneGuid(String paramString) {
		phoneGuid = paramString;
		Message message = new Message();
		message.what = 1184;
		AstApp.getSelf().getEventHandler().dispatchMessage(message);
	}

	public static void setExtraInfo(String paramString) {
		extraInfo = paramString;
	}

	/**
	 * Computed once as the part of qua before its first "&". It rebuilds qua first, so it relies
	 * on the built string containing "&".
	 */
	public static String getQuaPrefix() {
		if (quaPrefix == null) {
			initQua();
			quaPrefix = qua.substring(0, qua.indexOf("&"));
		}
		return quaPrefix;
	}

	/**
	 * For example, "2.1.0" with build "2184" gives "2.1.0.2184.hz". If the package lookup fails,
	 * only ".hz" remains.
	 */
	public static String getAppVersionName() {
		StringBuffer sb = new StringBuffer();
		String m_packageName = AstApp.getSelf().getPackageName();
		try {
			sb.append(AstApp.getSelf().getPackageManager().getPackageInfo(m_packageName, 0).versionName).append(".")
					.append(Global.getBuildNo());
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}

		String rtick = "hz";

		if (!TextUtils.isEmpty(rtick))
			sb.append(".").append(rtick);

		return sb.toString();
	}

	/**
	 * Opens the installed APK as a zip and returns the CRC of its classes.dex entry as uppercase
	 * hex without leading zeros. It returns null when the entry is absent or the APK cannot be
	 * read.
	 */
	public static String getDexCrc() {
		String dexFilePath = AstApp.getSelf().getApplicationInfo().sourceDir;
		String crc = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(dexFilePath);
			ZipEntry dexEntry = zipFile.getEntry("classes.dex");
			if (dexEntry != null) {
				crc = Long.toHexString(dexEntry.getCrc()).toUpperCase();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}

			}
		}

		return crc;
	}

	/**
	 * Gives "versionName_versionCode", or an empty string when the lookup fails.
	 */
	public static String getVersionNameAndCode() {
		StringBuffer sb = new StringBuffer();

		String m_packageName = AstApp.getSelf().getPackageName();
		try {
			PackageInfo packInfo = AstApp.getSelf().getPackageManager().getPackageInfo(m_packageName, 0);
			sb.append(packInfo.versionName);
			sb.append("_").append(packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}

		return sb.toString();
	}

	public static String getVersionBuild() {
		if (TextUtils.isEmpty(versionBuild)) {
			loadVersionBuild();
		}
		return versionBuild;
	}

	public static void setPhoneStatus(Global.PhoneStatus status) {
		phoneStatus = status;
	}

	public static Global.PhoneStatus getPhoneStatus() {
		return phoneStatus;
	}

	public static String getEnvName() {
		int envIndex;

		// Reads only AppConfig's index, unlike getHost, which lets an override index win, so the
		// label can differ from the host actually in use.
		envIndex = AppConfig.getInstance().getEnvIndex();
		if ((envIndex >= 0) && (envIndex < envNames.length)) {
			return envNames[envIndex];
		} else {
			return "选择环境";
		}
	}

	/**
	 * The log line dereferences the argument, so it must not be null.
	 */
	public static void setOldTerminal(Terminal terminal) {
		oldTerminal = terminal;
		LogUtil.log("rroe", "旧手机信息：" + oldTerminal.primaryImei + " | " + oldTerminal.hardwareId + " | "
				+ oldTerminal.primarySubscriberId + " | " + oldTerminal.imei);
	}

	public static Terminal getOldTerminal() {
		return oldTerminal;
	}

	public static void setServerTimeDiff(long diff) {
		serverTimeDiff = diff;
	}

	public static void setNacTimestamp(long timestamp) {
		nacTimestamp = timestamp;
	}

	public static void setToken(String value) {
		token = value;
	}

	public static String getDeviceId() {
		return DeviceInfo.getDeviceId();
	}

	public static String getAndroidId() {
		return android.provider.Settings.Secure.getString(AstApp.getSelf().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	@SuppressWarnings("deprecation")
	public static String getMacAddress() {
		android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) AstApp.getSelf().getApplicationContext()
				.getSystemService(android.content.Context.WIFI_SERVICE);
		// A missing Wi-Fi service or missing connection info both give an empty string.
		android.net.wifi.WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	/**
	 * Returns the first non-loopback IPv4 address in enumeration order, or an empty string when
	 * there is none or enumeration throws.
	 */
	public static String getClientIp() {
		try {
			for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
				for (java.net.InetAddress addr : java.util.Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof java.net.Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static boolean hasRoot() {
		// Looks for an "su" binary in each of these directories and returns true on the first one
		// found.
		for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/" }) {
			if (new java.io.File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * How this app got onto the phone: 1 preinstalled in the system image, 2 installed by an app
	 * store or installer app, 0 otherwise (side-loaded).
	 */
	@SuppressWarnings("deprecation")
	public static int getInstallSource() {
		AstApp app = AstApp.getSelf();
		// The system flag is checked first, so a preinstalled app that also reports an installer
		// still returns 1.
		if ((app.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
			return 1;
		}
		try {
			return TextUtils.isEmpty(app.getPackageManager().getInstallerPackageName(app.getPackageName())) ? 0 : 2;
		} catch (Exception e) {
			return 0;
		}
	}

	public static enum AppStatus {
		DEV, GRAY, OFFICIAL;
	}

	public static enum PhoneStatus {
		OLD_PHONE, NEW_PHONE;

		/**
		 * Maps by declaration order: 0 gives OLD_PHONE and 1 gives NEW_PHONE. Any other value
		 * throws ArrayIndexOutOfBoundsException.
		 */
		public static PhoneStatus fromValue(int value) {
			return values()[value];
		}
	}
}
