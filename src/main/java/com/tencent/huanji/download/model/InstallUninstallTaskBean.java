/*
 * A mutable job record that its constructor fills from the package's details. The prompt, report
 * and message fields are left to be set after construction.
 */
package com.tencent.huanji.download.model;

/**
 * One install or uninstall job; it also travels as the payload of the install events 1032-1037.
 */
public class InstallUninstallTaskBean {
    public int actionType;
    public boolean trackInstalling;
    public String packageName;
    public String downloadTicket;
    public String appName;
    public int versionCode;
    public String filePath;
    public String signature;
    public long fileSize;
    /**
     * The only field with a non-default start value, so a new job shows its prompt unless it is
     * cleared.
     */
    public boolean showPrompt = true;
    public boolean reportSt;
    public String message;

    /**
     * The ticket is the package name, as for download tasks; track 1 keeps the package in the
     * proxy's "installing" set while the job runs.
     */
    public InstallUninstallTaskBean(int actionType, int track, String packageName, String appName, int versionCode,
            String filePath, String md5, String signature, long fileSize) {
        this.actionType = actionType;
        // Any track value other than 1, such as 0 or 2, leaves tracking off.
        this.trackInstalling = track == 1;
        this.packageName = packageName;
        this.downloadTicket = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.filePath = filePath;
        this.signature = signature;
        this.fileSize = fileSize;
    }
}
