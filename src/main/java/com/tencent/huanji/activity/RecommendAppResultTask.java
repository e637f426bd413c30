/*
 * Runnable that applies a paged recommended-app response to the owner callback's activity. With
 * error code 0 and at least one card, it records the paging state from hasNext and pageContext. It
 * then adds a title string once and each new converted app to activity.appModels, and refreshes
 * the adapter and list view. A non-zero code or a null response resets and hides the footer view.
 * Codes other than -800 may also schedule delayedStartTask.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.AppRecomCardResponse;
import com.tencent.huanji.protocol.jce.CardItem;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.util.ArrayList;

class RecommendAppResultTask implements Runnable {

    final RecommendAppRequestCallback owner;
    final AppRecomCardResponse response;
    final int errorCode;

    RecommendAppResultTask(RecommendAppRequestCallback owner, AppRecomCardResponse response, int errorCode) {
        this.owner = owner;
        this.response = response;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (null != this.response) {
            ArrayList<CardItem> cardItems = response.cards;
            if (this.errorCode == 0) {
                // An error code of 0 with null or empty cards changes nothing: paging state,
                // adapter and footer stay as they were.
                if (null != cardItems && cardItems.size() > 0) {
                    // appModels is created on first use and then only grows, so later pages append
                    // to earlier ones.
                    if (owner.activity.appModels == null) {
                        owner.activity.appModels = new ArrayList<Object>();
                    }
                    owner.activity.syncRequested = true;
                    // Only a hasNext of 1 sets hasMoreData; any other value gives false.
                    owner.activity.hasMoreData = 1 == response.hasNext;
                    owner.activity.syncBuffer = response.pageContext;

                    String recommendAppTitle = owner.activity.getString(R.string.sp_finish_group_title2);
                    // The list mixes a title String with SimpleAppModel entries as Object.
                    // contains compares Strings by equality, so the title is added only once
                    // across pages.
                    if (!owner.activity.appModels.contains(recommendAppTitle)) {
                        owner.activity.appModels.add(recommendAppTitle);
                    }
                    for (CardItem cardItem : cardItems) {
                        if (null != cardItem) {
                            SimpleAppModel appModel = DownloadModelUtils.convertCardItem(cardItem);
                            if (null != appModel) {
                                // Apps whose appId is already in the list are skipped, so pages
                                // that overlap don't add duplicate rows.
                                if (!owner.activity.containsAppId(owner.activity.appModels, appModel.appId)) {
                                    owner.activity.appModels.add(appModel);
                                }
                            }
                        }
                    }

                    LogUtil.log("RMDPhoneFinishActivityV2", "network request success, use network data!!!");
                    owner.activity.adapter.refreshData(owner.activity.appModels);
                    owner.activity.adapter.notifyDataSetChanged();

                    if (null != owner.activity.listView) {
                        owner.activity.listView.onRefreshComplete(owner.activity.hasMoreData, true);
                    }
                }
            } else {
                if (null != owner.activity.footerView) {
                    owner.activity.footerView.reset();
                    owner.activity.footerView.setVisibility(View.GONE);
                }
                LogUtil.log("RMDPhoneFinishActivityV2", "onGetRecommendAppList ---> errorCode : " + errorCode + ", isNetworkActive : " + NetworkUtils.isNetworkActive());
                // Error -800 is never retried; other errors retry at most three times, 3 s apart,
                // counted with recommendRetryCount.
                if (-800 != this.errorCode) {
                    LogUtil.log("RMDPhoneFinishActivityV2", "retryCountForRecommendApp : " + owner.activity.recommendRetryCount);
                    // The log reads the counter before the post-increment. With 2, it logs 2,
                    // passes the test and becomes 3; the next failure logs 3, fails the test and
                    // becomes 4.
                    if (owner.activity.recommendRetryCount++ < 3) {
                        TemporaryThreadManager.get().startDelayed(owner.activity.delayedStartTask, 3000L);
                    }
                }
            }
        } else {
            // A null response only resets the footer; no retry is scheduled, whatever errorCode
            // holds.
            if (null != owner.activity.footerView) {
                owner.activity.footerView.reset();
                owner.activity.footerView.setVisibility(View.GONE);
            }
        }
    }
}
