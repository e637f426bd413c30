/*
 * Receives the store details for the apps to restore. Every failure path ends in onRequestError,
 * which shows a toast only while the user is waiting. On success the response is cached on the
 * activity on the main thread. If a restore was waiting, the cards of the selected apps are
 * downloaded at once.
 */
package com.tencent.huanji.activity;

import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.module.callback.AppDetailCallback;
import com.tencent.huanji.module.callback.RequestCallback;
import com.tencent.huanji.protocol.jce.AppSimpleDetail;
import com.tencent.huanji.protocol.jce.CardItem;
import com.tencent.huanji.protocol.jce.SyncGetAppDetailResponse;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;

/**
 * Store details of the apps to restore: the response is kept for later restores and, when the user
 * is waiting for a restore, the selected apps are downloaded now.
 */
class AppDetailCallbackImpl implements AppDetailCallback, RequestCallback {
    final AppInstallActivity activity;

    AppDetailCallbackImpl(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSyncDetail(int requestId, JceStruct request, JceStruct response) {
        // A response of the wrong type, or one with a non-zero ret, counts as a failure with code
        // -1.
        if (!(response instanceof SyncGetAppDetailResponse) || ((SyncGetAppDetailResponse) response).ret != 0) {
            onRequestError(requestId, -1);
            return;
        }
        final SyncGetAppDetailResponse detail = (SyncGetAppDetailResponse) response;
        // Activity fields are changed only on the main thread, so the cache and the pending flags
        // are updated together with the UI.
        HandlerUtils.getMainHandler().post(() -> {
            activity.detailResponse = detail;
            if (activity.detailPending) {
                activity.detailPending = false;
                activity.waitingForNetwork = false;
                ArrayList<CardItem> cards = new ArrayList<CardItem>();
                // A null card list makes the loop run over the still-empty result list, so nothing
                // is added and an empty list is downloaded.
                for (CardItem card : detail.cardList != null ? detail.cardList : cards) {
                    // A card is kept once if any selected local APK has the same package; break
                    // stops a second match from adding it twice. For example, selected com.a and
                    // com.b with cards for com.b and com.c keep only com.b's card.
                    for (LocalApkInfo info : activity.apkList) {
                        if (info.mIsSelect && card.appInfo != null && info.mPackageName.equals(card.appInfo.packageName)) {
                            cards.add(card);
                            break;
                        }
                    }
                }
                activity.downloadCards(cards);
            }
        });
    }

    @Override
    public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        onRequestError(requestId, errorCode);
    }

    @Override
    public void onRequestError(int requestId, int errorCode) {
        HandlerUtils.getMainHandler().post(() -> {
            // Failures while nobody is waiting stay silent, and any earlier cached response is
            // kept.
            if (activity.detailPending) {
                Toast.makeText(activity, "获取应用信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDetailResult(int requestId, int errorCode, byte mode, byte subMode, AppSimpleDetail detail) {
        // A non-null detail leads to no action here; only a missing one is reported as an error.
        if (detail == null) {
            onRequestError(requestId, errorCode);
        }
    }

    @Override
    public void onDetailLoaded(int requestId, int errorCode, AppSimpleDetail detail) {
        // Forwards with mode and sub-mode both 0.
        onDetailResult(requestId, errorCode, (byte) 0, (byte) 0, detail);
    }

    @Override
    public void onDetailTimeout(int requestId, int errorCode) {
        onRequestError(requestId, errorCode);
    }
}
