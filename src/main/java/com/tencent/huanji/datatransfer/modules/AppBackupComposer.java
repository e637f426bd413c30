/*
 * Collects backup files for the selected installed apps. init() maps the package names in
 * filePaths to installed ApplicationInfo entries. Each composeOneEntity() call then handles one
 * app: it either uses the app's installed package file or, when Global.secondPassEnabled is set,
 * writes a serialized UserAppInfo (label, package, size, PNG icon) under savePath/secondpassapp
 * and uses that file instead. Files and names build up in two parallel lists, read through
 * getFiles() and getNames(). init() must run first because it creates those lists, and index moves
 * forward once per call until isAfterLast().
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.protocol.jce.UserAppInfo;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.utils.DebugLog;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBackupComposer extends Composer{

    /**
     * Holds only the selected packages that are still installed; stays null until init() sees a
     * non-null filePaths.
     */
    private List<ApplicationInfo> apps = null;
    /**
     * files and names are parallel: entry i of names is the label for entry i of files, and both
     * grow only when the file exists.
     */
    private ArrayList<File> files;
    private ArrayList<String> names;
    private int index = 0;
    private String appDirName = "secondpassapp";
    
    public AppBackupComposer(Context context) {
        super(context);
    }

    @Override
    public final int getDataType() {
        return 16;
    }

    @Override
    public final int getCount() { 
        // Counts matched installed apps, not requested paths: with filePaths ["a", "b", "c"] and
        // only a and c installed, this returns 2.
        int ret = 0;
        if(apps != null && apps.size() > 0) {
            ret = apps.size();
        }
        
        DebugLog.log("DataTransfer/AppBackupComposer", "getCount():" +  ret);
        return ret;
    }

    @Override
    public final boolean init() {
        boolean ret = false;
        if (filePaths != null) {
        	// Here filePaths holds package names, looked up in a map keyed by packageName, so
        	// packages that are not installed, or that getInstalledApps filters out, are dropped
        	// silently.
        	List<ApplicationInfo> installedAppList = AppBackupComposer.getInstalledApps(context);
        	Map<String, ApplicationInfo> installedAppMap = new HashMap<String, ApplicationInfo>();
        	if (installedAppList != null) {
        		for (ApplicationInfo app : installedAppList) {
        			installedAppMap.put(app.packageName, app);
        		}
        	}
        	apps = new ArrayList<ApplicationInfo>();
        	for (int i=0; i<filePaths.size(); ++i) {
        		ApplicationInfo app = installedAppMap.get(filePaths.get(i));
        		if (app != null) {
        			apps.add(app);
        		}
        	}
            index = 0;
            ret = true;
        } 
        // The lists are created even when filePaths is null and init returns false, so after any
        // init getFiles() gives an empty list rather than null.
        files = new ArrayList<File>();
        names = new ArrayList<String>();
        DebugLog.log("DataTransfer/AppBackupComposer", "init():" +  ret);
        return ret;
    }

    @Override
    public final boolean isAfterLast() {
        boolean ret = true;
        if (apps != null && index < apps.size()) {
            ret = false;
        }
        DebugLog.log("DataTransfer/AppBackupComposer", "isAfterLast():" +  ret);
        return ret;
    }

    @Override
    public final boolean composeOneEntity() {
        // The method returns true every time, so Composer.composeNext counts each call as a
        // success, including apps skipped for an empty source path or a missing file.
        if (apps != null && index < apps.size()) {
            ApplicationInfo info = (ApplicationInfo)apps.get(index);
            String path = info.publicSourceDir;
            String name = info.name;
            // Falls back to the package name so names never gets an empty entry.
            if (TextUtils.isEmpty(name)) {
            	name = info.packageName;
            }
            if (!TextUtils.isEmpty(path)) {
    			File packageFile = null;
    			if (Global.secondPassEnabled) {
    				PackageManager pm = AstApp.getInstance().getBaseContext().getPackageManager();
		    		CharSequence label = null;
		    		if (pm != null) {
	    				label = pm.getApplicationLabel(info);
	    			}
		    		
		    		UserAppInfo userAppInfo = new UserAppInfo();
		    		userAppInfo.appName = label == null ? info.packageName : label.toString();
		    		userAppInfo.packageName = info.packageName;
		    		userAppInfo.size = (int) FileUtils.getFileSize(path);
		    		
		    		BitmapDrawable iconDrawable = null;
		    		// Only icons backed by a BitmapDrawable are stored; any other Drawable type
		    		// leaves userAppInfo.icon unset.
		    		if (info.loadIcon(context.getPackageManager()) instanceof BitmapDrawable) {
		    			iconDrawable = (BitmapDrawable) info.loadIcon(context.getPackageManager());
		    		}
		    		Bitmap bm = null;
		    		if (iconDrawable != null) {
		    			bm = iconDrawable.getBitmap();
		    		}
		    		if (bm != null) {
		    			ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    			// PNG is lossless, so Bitmap.compress ignores the quality argument 0.
		    			bm.compress(Bitmap.CompressFormat.PNG, 0, stream);
		    			userAppInfo.icon = stream.toByteArray();
		    		}
		    		// The record goes to savePath/secondpassapp/<package>.obj, and the File added
		    		// to the list is this record, not the package file.
		    		File outputFile = getAppFile(userAppInfo.packageName);
		    		byte[] content = ActionConverter.toBytes(userAppInfo);
		    		FileUtils.writeFile(content, outputFile.getAbsolutePath());
		    		packageFile = new File(outputFile.getAbsolutePath());
				} else {
					packageFile = new File(path);
				}
    			// Only existing files are recorded, so a missing package file leaves that app out
    			// of both lists while index still advances.
    			if (packageFile.exists()) {
            		files.add(packageFile);
            		names.add(name);
    			}
            }
            index++;
        }
        return true;
    }
    
    /**
     * 根据应用包名获取存储应用信息jce数据的文件
     * @param apk 应用包名
     * @return 应用信息文件
     */
    private File getAppFile(String apk) {
        // Creates the directory and an empty file only for LAN backups with at least one matched
        // app, and returns null otherwise; a failed createNewFile is only logged.
        File file = null;
        if (backupType == Composer.BackupType.LAN && getCount() > 0) {//只对局域网传输的进行创建文件
            File dir = new File(savePath + File.separator + appDirName);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir.getAbsolutePath() + File.separator + apk + ".obj");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                	LogUtil.error("devlog", "AppBackupComposer创建秒传文件失败. path:" +  file.getAbsolutePath());
                } 
            }
        }
        return file;
    }
    
    /**
     * 获取已安装的非系统应用及更新过的系统应用列表
     * @return List
     */
	public static List<ApplicationInfo> getInstalledApps(Context context) {
		// Returns null when context is null or the package query throws. Otherwise it returns
		// user-installed apps plus updated system apps whose package name does not start with
		// "com.google.android", and leaves out system apps that were never updated.
		List<ApplicationInfo> installedApps = null;
		if (null != context) {
			try {
				List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
				installedApps = new ArrayList<ApplicationInfo>();
				for (ApplicationInfo packageInfo : packages) {
					if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
						// 系统应用
						if ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
							// 只保存更新后的系统应用
							if (!packageInfo.packageName.startsWith("com.google.android")) {
								installedApps.add(packageInfo);
							}
						}
					} else {
						// 非系统应用
						installedApps.add(packageInfo);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return installedApps;
	}
    
    @Override
    public final void notifyEnd() {
        // super.notifyEnd runs first, so the listener's onEnd still sees the matched apps; after
        // the clear, getCount() returns 0.
        super.notifyEnd();
        if(apps != null) {
            apps.clear();
        }
        DebugLog.log("DataTransfer/AppBackupComposer", "onEnd()");
    }

    @Override
    public final void notifyStart() {
        super.notifyStart();
        // The save directory is created only when at least one selected app is installed.
        if(getCount() > 0) {
            File f = new File(savePath);
            if(!f.exists()) {
                f.mkdirs();
            }
        }
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    @Override
	public ArrayList<File> getFiles() {
		return files;
	}
	public ArrayList<String> getNames() {
		return names;
	}
}
