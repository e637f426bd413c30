/*
 * Holds a backend app description as public fields, plus fields that describe the installed copy.
 * Every download key collapses to packageName. Size texts are derived on demand: getSizeText
 * reruns prepare on each call, and prepare rewrites DisplayInfo from fileSize, sllFileSize and
 * downloadCountText. App state and the filling of local fields are delegated to
 * DownloadModelUtils, which receives this model.
 */
package com.tencent.huanji.download.model;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadType;
import com.tencent.huanji.download.applink.AppLinkInfo;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.FileSizeFormatter;
import com.tencent.huanji.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An app as the backend describes it (card, detail or update), plus what is known locally.
 * Its download ticket is the package name.
 */
public class SimpleAppModel implements DownloadItem {
    public long appId;
    public long apkId;
    public String packageName;
    public String appName;
    public String iconUrl;
    public String versionName;
    public int versionCode;
    public int grayVersionCode;
    public String apkUrl;
    public List<String> apkUrls;
    /**
     * The sll fields describe a patch package. hasPatch needs both a positive sllFileSize and a
     * usable first sllApkUrls entry.
     */
    public String sllApkUrl;
    public List<String> sllApkUrls;
    public long fileSize;
    public String fileMd5;
    public long sllFileSize;
    public String sllFileMd5;
    public String signature;
    public String channelId;
    public AppLinkInfo appLinkInfo;
    /**
     * Created eagerly so prepare() and getSizeText() find a DisplayInfo without any setup.
     */
    public DisplayInfo displayInfo = new DisplayInfo();
    public String launchParam;
    public int launchType;
    public int sdkVersion;
    public int minSdk;
    public int supportSdk;
    public long localFlag;
    public byte actionFlag;
    public String sdkId;
    public int minQLauncherVersionCode;
    public int maxQLauncherVersionCode;
    public int themeVersionCode;
    public byte sourceType;
    public byte installFlag;
    public int extraFlag;
    public int apkCount;
    public String atValue;
    public String userSource;
    public byte[] recommendId;
    public int immediateFlag;
    public boolean hasUpdate;
    public byte updateList;
    // card fields
    public CARD_TYPE cardType;
    public int cardIndex;
    public int listType;
    public String title;
    public CharSequence description;
    public String subtitle;
    public String tag;
    public List<?> tagList;
    public String tagString;
    public String category;
    public String categoryName;
    public String ratingText;
    public double grade;
    public double averageRating;
    public String downloadCountText;
    public String sizeText;
    public String updateTimeText;
    public long publishTime;
    public String cardExtra;
    public String banner;
    public String bannerUrl;
    public String actionUrl;
    public String sourceUrl;
    public ArrayList<String> screenshotList;
    public ArrayList<String> previewList;
    public ArrayList<String> screenshotUrls;
    public ArrayList<String> screenshotThumbs;
    public ArrayList<Object> screenshotIds;
    public int appType;
    public long ranking;
    public long rank2;
    public boolean hasGift;
    public String author;
    public long size;
    public String iconUrlSmall;
    public String bigIcon;
    public String smallIcon;
    public String shortDesc;
    public String recommendDesc;
    public String adDesc;
    public long hotValue;
    public String ext1;
    public String ext2;
    public String ext3;
    public String ext4;
    public String ext5;
    public String ext6;
    public String ext7;
    public String ext8;
    // what the phone has
    public String localVersionName;
    public int localVersionCode;
    public String localFilePath;
    public String localSignature;
    public String hostLaunchId;
    public String hostVersionType;
    public String manifestMd5;
    public long launchCount;
    public String sortKey;
    public long occupySize;
    public long installDate;
    public int localFlags;

    public enum CARD_TYPE {
        NORMAL, QUALITY, SIMPLE, UNKNOWN
    }

    /** Texts shown in list rows, made by prepare(). */
    public static class DisplayInfo {
        public String sizeText;
        public String downloadTimesText;
        public String patchSizeText;
    }

    /**
     * The single source for getTicket, getDownloadTicket and getUniqueKey. The package name
     * therefore keys downloads, store lookups and uniqueness alike, and a null packageName makes
     * all three null.
     */
    public String getDownloadKey() {
        return packageName;
    }

    @Override
    public String getTicket() {
        return getDownloadKey();
    }

    public String getDownloadTicket() {
        return getDownloadKey();
    }

    public String getUniqueKey() {
        return getDownloadKey();
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public DownloadType getDownloadType() {
        return DownloadType.APK;
    }

    public AppState getAppState() {
        // Computed on every call by DownloadModelUtils and not stored on the model.
        return DownloadModelUtils.getAppState(this);
    }

    /**
     * Reformats on every call rather than caching, so a change to fileSize shows at once. As a
     * side effect it also overwrites the patch and download-count texts.
     */
    public String getSizeText() {
        prepare();
        return displayInfo.sizeText;
    }

    public boolean hasNoAppLink() {
        return appLinkInfo == null;
    }

    public boolean hasPatch() {
        // Both conditions are needed. sllFileSize 2048 with sllApkUrls null gives false, and so
        // does a URL list whose first entry is non-empty when the size is 0. The URL check is
        // StringUtils.hasNonEmptyFirst.
        return sllFileSize > 0 && StringUtils.hasNonEmptyFirst(sllApkUrls);
    }

    public void prepare() {
        // The same second argument, 1, goes to FileSizeFormatter for both sizes, so the full and
        // patch sizes are formatted alike.
        displayInfo.sizeText = FileSizeFormatter.formatSize(fileSize, 1);
        displayInfo.patchSizeText = FileSizeFormatter.formatSize(sllFileSize, 1);
        // Copied as is, without formatting, so null stays null.
        displayInfo.downloadTimesText = downloadCountText;
    }

    public void fillFromLocalApk(LocalApkInfo info) {
        // Copying from the local APK is left to DownloadModelUtils, which decides which fields
        // change.
        DownloadModelUtils.fillFromLocalApk(info, this);
    }
}
