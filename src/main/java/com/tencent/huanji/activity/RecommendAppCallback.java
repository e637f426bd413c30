/*
 * Handles the reply to a recommended-app request for SwitchPhoneFinishActivityV2. On success, each
 * card that has apps becomes a header ClassifyCardModel followed by one row per converted app.
 * These are appended to activity.itemList, which is then handed to the adapter. An empty reply or
 * a failed request shows a toast and hides the header view. A failure may also schedule
 * activity.retryRecommendTask, limited by recommendRetryCount.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.model.ClassifyCardModel;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.module.callback.JceCallback;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.RecomClassifyCard;
import com.tencent.huanji.protocol.jce.RecomClassifyCardResponse;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

class RecommendAppCallback implements JceCallback {

    final SwitchPhoneFinishActivityV2 activity;

    RecommendAppCallback(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(int serialNo, JceStruct rawRequest, JceStruct response) {
        LogUtil.log("RMDPhoneFinishActivityV2", "*** onGetRecommendAppSucceed ***");
        // A response of any other type is dropped without changing the UI.
        if (response instanceof RecomClassifyCardResponse) {
            RecomClassifyCardResponse classifyResponse = (RecomClassifyCardResponse) response;
            if (null != classifyResponse && null != classifyResponse.cards && classifyResponse.cards.size() > 0) {
                // installListSent is set as soon as the card list is non-empty, even if no card
                // ends up adding a row.
                activity.installListSent = true;
                for (RecomClassifyCard item : classifyResponse.cards) {
                    if (null != item) {
                        // The header model is built before the app check and added only if the
                        // card has at least one app. If every app conversion returns null, the
                        // header appears with no rows under it.
                        ClassifyCardModel classifyCard = new ClassifyCardModel();
                        classifyCard.isHeader = true;
                        classifyCard.hasDivider = false;
                        classifyCard.title = item.title;
                        classifyCard.description = item.description;
                        //添加标签信息卡片
                        if (null != item.apps && item.apps.size() > 0) {
                            activity.itemList.add(classifyCard);
                            int size = item.apps.size();
                            for (int i = 0; i < size; i++) {
                                SimpleAppModel simpleAppModel = DownloadModelUtils.convertSimpleDetail(item.apps.get(i));
                                if (null != simpleAppModel) {
                                    // Each row starts from a copy of the header model and then
                                    // gets its own flags and app; a null copy skips that app.
                                    ClassifyCardModel classifyCardModel = classifyCard.copy();
                                    if (classifyCardModel != null) {
                                        classifyCardModel.isHeader = false;
                                        // Every row except the last gets a divider: with 3 apps,
                                        // indexes 0 and 1 get one and index 2 does not. Index and
                                        // divider follow positions in item.apps, so skipped apps
                                        // leave gaps.
                                        classifyCardModel.hasDivider = (i != size - 1);
                                        classifyCardModel.index = i;
                                        classifyCardModel.appModel = simpleAppModel;
                                        activity.itemList.add(classifyCardModel);
                                    }
                                }
                            }
                        }
                    }
                }
                // itemList is only appended to here, so a second successful reply adds its cards
                // after those of the first.
                activity.adapter.setItems(activity.itemList);
                activity.adapter.notifyDataSetChanged();

                if (null != activity.listView) {
                    activity.listView.onRefreshComplete(false, true);
                }
            } else {
                // Reached when cards is null or empty. The toast includes the current network
                // state, and the header view is hidden and taken out of the layout.
                Toast.makeText(activity, "拉取成功，列表为空, net active : " + NetworkUtils.isNetworkActive(), Toast.LENGTH_LONG).show();
                if (activity.headerView != null) {
                    activity.headerView.hide();
                    activity.headerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRequestFailed(int serialNo, int errorCode, JceStruct response, JceStruct rawRequest) {

        LogUtil.log("RMDPhoneFinishActivityV2", "onGetRecommendAppFailed ---> errorCode : " + errorCode + ", isNetworkActive : " + NetworkUtils.isNetworkActive());
        Toast.makeText(activity,
                "拉取应用列表失败(errorCode：" + errorCode + "), net active : " + NetworkUtils.isNetworkActive(), Toast.LENGTH_LONG)
                .show();
        // Error -800 never retries; otherwise recommendRetryCount allows three retries, 3 s apart, with
        // post-increment as in RecommendAppResultTask.
        if (-800 != errorCode && activity.recommendRetryCount++ < 3) {
            // The logged count has already been incremented. With the counter at 0, the first
            // retry logs 1; at 3 the test fails and the counter still grows to 4. Because of the
            // && short-circuit, error -800 leaves the counter unchanged.
            LogUtil.log("RMDPhoneFinishActivityV2", "retryCountForRecommendApp : " + activity.recommendRetryCount);
            TemporaryThreadManager.get().startDelayed(activity.retryRecommendTask, 3000L);
        }
        // The header is hidden on every failure, whether or not a retry was scheduled.
        if (activity.headerView != null) {
            activity.headerView.hide();
            activity.headerView.setVisibility(View.GONE);
        }
    }
}
