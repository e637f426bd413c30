/*
 * Lists locally stored APK files for a fixed set of packages and shows each one as a row with an
 * icon, a name, a size and an Install or Open button. scanLocalApks must run before the list is
 * shown, because it is the only code here that fills apkInfos. It reads the package name of each
 * file in ApkIntegrityChecker.apkDirPath and adds a parsed entry only for a wanted package that is
 * not already installed. getView reuses row views through an ApkViewHolder tag, and bindViewHolder
 * fills the row and decides the icon source and the button label.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.ApkPackageReader;
import com.tencent.huanji.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class ApkListViewSimpleAdapter extends BaseAdapter
{
    Context context = null;
    private ArrayList<LocalApkInfo> apkInfos = new ArrayList<LocalApkInfo>();
    /**
     * Despite the name, these are the packages scanLocalApks looks for in the APK directory; the
     * constructor seeds a single entry.
     */
    private ArrayList<String> excludedPackageNames = new ArrayList<String>();
    PackageManager packageManager = null;

    public ApkListViewSimpleAdapter(Context c)
    {
        context = c;
        excludedPackageNames.add("com.tencent.qlauncher.lite");
        packageManager = context.getPackageManager();
    }

    public ArrayList<LocalApkInfo> getApkInfos()
    {
        return apkInfos;
    }

    /**
     * Returns the total number of entries in apkInfos. It never clears the list, so a second call
     * appends to the results of the first.
     */
    public int scanLocalApks()
    {
        // Works on a clone so that dropping installed or found packages does not shrink the seed
        // list, and every scan starts from the same set.
        ArrayList<String> candidateExcludedPackages = (ArrayList<String>) excludedPackageNames.clone();
        // Iterates over a copy because removing from the list being iterated would throw
        // ConcurrentModificationException.
        for (String pkg : new ArrayList<String>(candidateExcludedPackages))
        {
            if (ApkIntegrityChecker.isInstalled(pkg, -1))
            {
                candidateExcludedPackages.remove(pkg);
            }
        }

        File apkFileDir = new File(ApkIntegrityChecker.apkDirPath);
        String[] apkFiles = apkFileDir.list(new ApkFileFilter(this));
        if (apkFileDir.isDirectory())
        {
            // Keeps each package to a single entry even when several APK files in the directory
            // carry the same package name.
            ArrayList<String> guardList = new ArrayList<String>();
            for (String pkg : new ArrayList<String>(candidateExcludedPackages))
            {
                for (String apkpath : apkFiles)
                {
                    try
                    {
                        // A file that cannot be read or parsed throws, is logged by the catch
                        // below, and is skipped without ending the scan.
                        String packageName = ApkPackageReader.read(apkFileDir.getAbsolutePath() + "/" + apkpath).packageName;
                        if (packageName.length() != 0 && !guardList.contains(packageName)
                                && packageName.equals(pkg))
                        {
                            apkInfos.add(ApkIntegrityChecker.parseApkInfo(apkFileDir.getAbsolutePath() + "/" + apkpath));
                            candidateExcludedPackages.remove(pkg);
                            guardList.add(packageName);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.debug("======LZH DEBUG======" + e.getMessage());
                    }
                }
            }
        }

        return apkInfos.size();
    }
    
    @Override
    public int getCount()
    {
        return apkInfos.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ApkViewHolder holder = null;
        // A null convertView means no row is available for reuse, so the layout is inflated once
        // and its child views are cached in the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.appinstall_recommend_app_item, null);
            holder = new ApkViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.size = (TextView) convertView.findViewById(R.id.app_size);
            holder.button = (Button) convertView.findViewById(R.id.install_btn);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ApkViewHolder) convertView.getTag();
        }

        bindViewHolder(holder, position);

        return convertView;
    }

    private void bindViewHolder(ApkViewHolder holder, int position)
    {
        LocalApkInfo appInfo = apkInfos.get(position);
        // The icon comes from the first source that works: a saved icon file, then the icon
        // resource inside the installed package, then the system default icon.
        File iconFile = new File(appInfo.mIconLocalPath);
        if (iconFile.exists())
        {
            holder.icon.setImageBitmap(BitmapFactory.decodeFile(appInfo.mIconLocalPath));
            LogUtil.debug("======LZH DEBUG====== going to update recommending app's icon");
            holder.icon.postInvalidateDelayed(1000);
        }
        else if (appInfo.mAppIconRes > 0)
        {
            try
            {
                // The resource id belongs to the other package, so it has to be decoded against
                // that package's Resources rather than this app's.
                ApplicationInfo appInfo1 = packageManager.getApplicationInfo(appInfo.mPackageName,
                        PackageManager.GET_META_DATA);
                Resources resources = packageManager.getResourcesForApplication(appInfo1);
                holder.icon.setImageBitmap(BitmapFactory.decodeResource(resources, appInfo.mAppIconRes));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // The package is not installed, so its resources cannot be loaded and the default
                // icon is shown instead.
                holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
        }
        else
        {
            holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        holder.name.setText(appInfo.mAppName);
        // Converts bytes to megabytes rounded to two decimals. For example, 1,500,000 bytes /
        // 1048576 = 1.4305, then ×100 gives 143.05, which rounds to 143, and /100 gives 1.43 MB.
        float sizemb = Math.round(appInfo.occupySize / 1024.0 / 1024.0 * 100.0) / 100.0F;
        holder.size.setText(sizemb + " MB");
        // The label is checked again on every bind, so a package installed since the scan shows
        // Open.
        if (!ApkIntegrityChecker.isInstalled(appInfo.mPackageName, -1))
        {
            holder.button.setText(context.getString(R.string.install));
        }
        else
        {
            holder.button.setText(context.getString(R.string.open));
        }
        holder.button.invalidate();
        // A new listener is attached on each bind so that a recycled row acts on its current
        // appInfo and not on the one it showed before.
        holder.button.setOnClickListener(new InstallOrOpenClickListener(this, appInfo));
    }
}
