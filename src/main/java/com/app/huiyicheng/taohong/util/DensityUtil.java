package com.app.huiyicheng.taohong.util;

import android.content.Context;

/**
 * dp to pixel conversions for the screen's density.
 */
public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (convertDpToPixels(context, dp) + 0.5f);
    }

    public static float convertDpToPixels(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
