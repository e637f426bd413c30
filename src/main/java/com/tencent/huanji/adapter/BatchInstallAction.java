/*
 * Click action of the batch install button. From the adapter's downloadedList it collects the apps
 * that can be installed, hands them all to DownloadScheduler in one call, and then closes the
 * popup. getStInfo supplies the reporting data for the click. The list is read, not changed.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadInfoWrapper;
import com.tencent.huanji.download.DownloadInfoWrapper.InfoType;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

import java.util.ArrayList;
import java.util.Iterator;

class BatchInstallAction extends ExposableClickListener
{
    final DownloadInfoMultiAdapter adapter;

    BatchInstallAction(DownloadInfoMultiAdapter adapter1)
    {
        super();
        adapter = adapter1;
    }

    @Override
    public void onClicked(View view)
    {
        // Only app entries that resolve to DOWNLOADED and whose package is still available are
        // installed. The popup is dismissed only when downloadedList is non-empty.
        if (adapter.downloadedList.size() > 0)
        {
            ArrayList<ApkDownloadInfo> arraylist = new ArrayList<ApkDownloadInfo>();
            DownloadInfoWrapper downloadinfowrapper;
            // The raw Iterator needs the cast below. Entries are read in list order, so the
            // install list keeps that order.
            for (Iterator iterator = adapter.downloadedList.iterator(); iterator.hasNext(); )
            {
                downloadinfowrapper = (DownloadInfoWrapper)iterator.next();
                // The state is resolved at click time for each entry, including entries that are
                // not apps.
                AppState appstate = DownloadModelUtils.resolveDownloadState(downloadinfowrapper.downloadInfo, true, false);
                // isAvailableOrFileExists is reached only for App entries in the DOWNLOADED state.
                // For example, with one non-app entry, one downloaded app whose file exists, and
                // one app still downloading, only the second is installed.
                if (downloadinfowrapper.infoType == InfoType.App && appstate == AppState.DOWNLOADED && downloadinfowrapper.downloadInfo.isAvailableOrFileExists())
                {
                    arraylist.add(downloadinfowrapper.downloadInfo);
                }
            }

            // Called even when no entry qualified, in which case the list is empty; the second
            // argument is passed as false.
            DownloadScheduler.installAll(arraylist, false);
            adapter.dismissPopup();
        }
    }

    @Override
    public STInfoV2 getStInfo()
    {
        // 200 is the page id passed to the stats builder. Slot "11_000" tags this button.
        STInfoV2 stinfov2 = StPageInfoFactory.buildSTInfo(adapter.context, 200);
        stinfov2.slotId = "11_000";
        return stinfov2;
    }
}
