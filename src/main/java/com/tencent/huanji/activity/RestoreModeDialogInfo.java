/*
 * Radio dialog on AppInstallActivity that applies the chosen restore mode when the right button is
 * pressed. params is the list sent in a detail request, and paramMap keys the same apps by package
 * name for filtering.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.provider.Settings;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.protocol.jce.AppDetailParam;
import com.tencent.huanji.protocol.jce.CardItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * How to restore off Wi-Fi: 0 open the Wi-Fi settings and restore once connected, 1 restore once
 * connected, 2 restore now over mobile data.
 */
class RestoreModeDialogInfo extends AppConst.RadioGroupDialogInfo {
    final AppInstallActivity activity;
    final ArrayList<AppDetailParam> params;
    final HashMap<String, AppDetailParam> paramMap;

    RestoreModeDialogInfo(AppInstallActivity activity, ArrayList<AppDetailParam> params,
            HashMap<String, AppDetailParam> paramMap) {
        this.activity = activity;
        this.params = params;
        this.paramMap = paramMap;
    }

    @Override
    public void onRightBtnClick() {
        // selectedIndex holds the chosen radio row. Any index other than 0 to 2 does nothing.
        switch (selectedIndex) {
            case 0:
                // There is no break, so case 0 falls through to case 1: opening the settings also
                // sets both waiting flags.
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            case 1:
                activity.waitingForNetwork = true;
                activity.detailPending = true;
                break;
            case 2:
                // With no app details yet, they are requested, and detailPending marks that a
                // result is awaited.
                if (activity.detailResponse == null) {
                    activity.detailPending = true;
                    activity.appDetailModule.requestCards(params);
                } else {
                    ArrayList<CardItem> cards = new ArrayList<CardItem>();
                    // Keeps only cards whose appInfo packageName is a key of paramMap. For
                    // example, cards for a, b and c with paramMap holding a and c give [a, c] in
                    // card order. A card without appInfo is dropped.
                    for (CardItem item : activity.detailResponse.cardList) {
                        if (item.appInfo != null && paramMap.containsKey(item.appInfo.packageName)) {
                            cards.add(item);
                        }
                    }
                    activity.downloadCards(cards);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
