/*
 * Converts dp and sp to pixels and reads the screen size. dip2px uses the given context; the rest
 * use the application's resources.
 */
package com.tencent.huanji.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.huanji.AstApp;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 and then truncating rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        // Alias of dip2px, as is dpToPx.
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        // The width in the current orientation, so it swaps with rotation.
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return AstApp.getInstance().getResources().getDisplayMetrics();
    }
}
