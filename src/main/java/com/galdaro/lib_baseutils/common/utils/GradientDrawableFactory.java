/*
 * Builds a GradientDrawable through a fluent Builder. Each setter stores one value in a params
 * object, and create applies only the values that were set. A non-empty color array produces a
 * gradient drawable, and anything else produces a plain one. A solid color, corner radii, stroke,
 * orientation and shape are then applied in that fixed order, so later steps can override earlier
 * ones.
 */
package com.galdaro.lib_baseutils.common.utils;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;

public class GradientDrawableFactory {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private GradientDrawableController.GradientDrawableParams params;

        public Builder() {
            params = new GradientDrawableController.GradientDrawableParams();
        }

        /**
         * 设置shape类型
         *
         * @param shapeType
         * @return
         */

        public Builder setGradientDrawableShapeType(int shapeType) {
            // Expects a GradientDrawable shape constant; create ignores any other value.
            params.shapeType = shapeType;
            return this;

        }

        /**
         * 设置圆角半径
         *
         * @param radius
         * @return
         */
        public Builder setGradientDrawableToRadius(int radius) {
            params.radius = radius;
            return this;

        }

        /**
         * 设置背景色
         *
         * @param color 颜色值
         * @return
         */
        public Builder setGradientDrawableToColor(int color) {
            params.color = color;
            return this;
        }


        /**
         * 设置背景渐变色
         *
         * @param colorArr 颜色值
         * @return
         */
        public Builder setGradientDrawableToColor(int[] colorArr) {
            // The array is stored as given, so later changes to it affect the next create call.
            params.colorArr = colorArr;
            return this;
        }

        /**
         * 设置背景的圆角半径
         *
         * @param radii
         * @return
         */
        public Builder setGradientDrawableToRadius(float[] radii) {
            params.radii = radii;
            return this;
        }

        /**
         * 设置边框
         *
         * @param strokeWidth 边框宽度
         * @param strokeColor 边框颜色
         * @return
         */
        public Builder setGradientDrawableToStroke(int strokeWidth, int strokeColor) {
            params.strokeWidth = strokeWidth;
            params.strokeColor = strokeColor;
            return this;
        }

        /**
         * 设置渐变色方向
         * API 16之前无效
         *
         * @param orientation
         * @return
         */
        public Builder setGradientDrawableToOrientation(GradientDrawable.Orientation orientation) {
            params.orientation = orientation;
            return this;
        }

        /**
         * 创建
         *
         * @return
         */
        public GradientDrawable create() {
            GradientDrawable drawable;
            // A non-empty array starts a top-to-bottom gradient. An orientation set on the builder
            // is applied later and replaces this direction on API 16 and up.
            if (params != null && params.colorArr != null && params.colorArr.length > 0) {
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, params.colorArr);
            } else {
                drawable = new GradientDrawable();
            }
            // The single radius is applied even when it is zero. A non-empty radii array applied
            // next replaces this uniform radius.
            drawable.setCornerRadius(params.radius);
            // Color 0 counts as unset, so fully transparent black cannot be chosen. Setting a
            // color on a gradient drawable replaces the gradient with a solid fill.
            if (params != null && params.color != 0) {
                drawable.setColor(params.color);
            }
            if (params != null && params.radii != null && params.radii.length > 0) {
                drawable.setCornerRadii(params.radii);
            }
            // Stroke needs both a non-zero width and a non-zero color; otherwise it is skipped.
            if (params != null && params.strokeWidth != 0 && params.strokeColor != 0) {
                drawable.setStroke(params.strokeWidth, params.strokeColor);
            }
            if (params != null && params.orientation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable.setOrientation(params.orientation);
            }
            // Values other than the four shape constants are ignored, leaving the default
            // rectangle.
            if (params != null && params.shapeType != -1) {
                if (params.shapeType == GradientDrawable.RECTANGLE) {
                    drawable.setShape(GradientDrawable.RECTANGLE);
                } else if (params.shapeType == GradientDrawable.OVAL) {
                    drawable.setShape(GradientDrawable.OVAL);
                } else if (params.shapeType == GradientDrawable.LINE) {
                    drawable.setShape(GradientDrawable.LINE);
                } else if (params.shapeType == GradientDrawable.RING) {
                    drawable.setShape(GradientDrawable.RING);
                }
            }
            return drawable;
        }
    }
}
