package com.galdaro.lib_baseutils.common.utils;

import android.content.Context;

public final class DimensUtils {

    private DimensUtils() {
    }

    /**
     * dp to pixels, rounded: 80dp at density 2 gives 160.
     */
    public static int dp2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
