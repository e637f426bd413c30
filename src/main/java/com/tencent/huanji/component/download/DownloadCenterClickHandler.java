/*
 * Opens the download activity when the button is clicked and supplies the statistics record for
 * that click. onItemClicked tells the activity whether the red dot was showing, then hides the
 * dot, clears isRedDotShownOriginal and resaves the id snapshots, so later checks react only to
 * changes after this click.
 */
package com.tencent.huanji.component.download;

import android.content.Intent;
import android.view.View;

import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.component.stat.StatClickListener;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

class DownloadCenterClickHandler extends StatClickListener {
    final DownloadCenterButton centerButton;

    DownloadCenterClickHandler(DownloadCenterButton downloadCenterButton) {
        this.centerButton = downloadCenterButton;
    }

    @Override
    public void onItemClicked(View view) {
        Intent intent = new Intent(this.centerButton.mContext, DownloadActivity.class);
        try {
            // Read before the dot is hidden below, otherwise the extra would always be false.
            intent.putExtra("has_new_app_to_install", this.centerButton.mRedDot.getVisibility() == View.VISIBLE);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        this.centerButton.mContext.startActivity(intent);
        // Hides only the view; the stored flag read by updateRedDotAndDownloadBtn is left
        // unchanged.
        this.centerButton.mRedDot.setVisibility(View.GONE);
        this.centerButton.isRedDotShownOriginal = false;
        this.centerButton.updateDownloadHistorySet();
    }

    @Override
    public STInfoV2 getStInfo(View view) {
        if (view == null) {
            return null;
        }
        STInfoV2 a = StPageInfoFactory.createStInfo(this.centerButton.getContext(), 200);
        if (a == null) {
            return null;
        }
        a.slotId = this.centerButton.slotId;
        return a;
    }
}
