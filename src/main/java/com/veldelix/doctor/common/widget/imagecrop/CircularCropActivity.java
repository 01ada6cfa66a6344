/*
 * Shows the same crop screen with a circular frame by overriding isCircle.
 */
package com.veldelix.doctor.common.widget.imagecrop;

/**
 * 头像裁剪（UCrop 的目标页面）：与 CropActivity 相同，只是裁剪框画成圆形；保存的是圆外接的正方形图片。
 */
public class CircularCropActivity extends CropActivity {

    @Override
    protected boolean isCircle() {
        return true;
    }
}
