/*
 * Builds "load finished" texts whose figure grows with the item count; getScaledSize multiplies
 * the pixel size of 100 dp by the count.
 */
package com.tencent.huanji.utils;

import android.content.Context;

import com.jpg.banma.R;

public class SeaLevelUtils {

    public static int getScaledSize(Context context, int size) {
        // E.g. if dip2px gives 200 for 100 dp, a size of 15 yields 3000.
        return DensityUtils.dip2px(context, 100.0F) * size;
    }

    public static String getLoadFinishText(Context context, int count, SeaLevelUtils.ExploreType type) {
        String resultStr = null;
        // Returns null for a null context, fewer than 10 items, or a null type; App texts take the
        // scaled size and the count, Others only the scaled size.
        if (context != null && count >= 10) {
            if (type == SeaLevelUtils.ExploreType.App) {
                resultStr = context.getResources().getString(R.string.refresh_list_loading_loadfinish_format,getScaledSize(context, count), count);
            } else if (type == SeaLevelUtils.ExploreType.Others) {
                resultStr = context.getResources().getString(R.string.refresh_list_loading_loadfinish_others_format,getScaledSize(context, count));
            }
        }
        return resultStr;
    }

    public enum ExploreType {
        App, Others
    }
}
