/*
 * Shows a single image full screen in a PhotoView, under a title bar whose back button closes the
 * screen. The image URL arrives as the "Url" intent extra, set by launch.
 */
package com.veldelix.doctor.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;

public class PhotoActivity extends BaseActivity {


    String url;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_photo;
    }


    /**
     * Opens the viewer for the given image URL, then runs the library's transition animation on
     * the calling activity.
     */
    public static void launch(Activity activity,String url) {
        Intent starter = new Intent(activity, PhotoActivity.class);
                starter.putExtra("Url",url);
        activity.startActivity(starter);
        AnimationUtils.jumpActivity(activity);
    }
    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(R.string.photoview);
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        return true;
    }

    @Override
    protected void init() {
        // Reads the extra written by launch. It is null if the activity was started some other
        // way.
        url = getIntent().getStringExtra("Url");
        PhotoView img = (PhotoView) findViewById(R.id.img);
        img.enable();
        // A null or empty URL skips loading and leaves the view blank. Otherwise Glide shows the
        // placeholder while loading, loads a half-size thumbnail first, scales the image to fit,
        // and shows the broken-image drawable on failure.
        if (!TextUtils.isEmpty(url))
        Glide.with(this)
                .load(url)
                .fitCenter()
                .dontAnimate()
                .thumbnail(0.5f)
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_broken_image_black_48dp)
                .into(img);

    }
}
