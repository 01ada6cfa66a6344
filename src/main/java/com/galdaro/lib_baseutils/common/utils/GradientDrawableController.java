/*
 * Plain settings a GradientDrawable builder collects. shapeType starts at -1 to mean no shape
 * chosen, and zero or null fields are treated as unset.
 */
package com.galdaro.lib_baseutils.common.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * @Description: Drawable控制器
 */
public class GradientDrawableController {

    public static class GradientDrawableParams {
        public int shapeType = -1;
        public int radius;
        public int color;
        public int[] colorArr;

        public float[] radii;

        public int strokeWidth;

        public int strokeColor;

        public GradientDrawable.Orientation orientation;
    }
}
