/*
 * Swaps a placeholder in for a content view. Each show method hides the caller's content view,
 * clears this container and makes it visible. It then adds either the shared no-data panel with
 * new text, and sometimes a new image, or a view the caller supplies. showSuccess reverses this by
 * showing the content again and hiding this container. The text and image views are shared across
 * calls, so an image set by one call stays until another call replaces it.
 */
package com.galdaro.lib_baseutils.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdaro.lib_baseutils.R;

/**
 * 显示无数据/网络失败/正常显示 的View
 * 1. 提供showNoData方法,显示 无数据/网络失败/正常显示
 * 2. 更加传入的值内容更新,如果为默认提示显示默认.
 */
public class ShowNoDataView extends RelativeLayout {
    private TextView rl_show_text;
    private ImageView iv_show_image;
    private View netFailOrNoDataView;
    private RelativeLayout rl_nodata;

    public ShowNoDataView(Context context) {
        super(context);
        initView();
    }

    public ShowNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Inflated with attachToRoot false so the root can be added by hand below; the inner
        // panel, text and image are looked up once here and reused by every show method.
        netFailOrNoDataView = LayoutInflater.from(getContext()).inflate(R.layout.__base_data_no_show, this, false);
        rl_nodata = (RelativeLayout) netFailOrNoDataView.findViewById(R.id.my_publish_no_data_rl);
        rl_show_text = (TextView) netFailOrNoDataView.findViewById(R.id.rl_show_text);
        iv_show_image = (ImageView) netFailOrNoDataView.findViewById(R.id.iv_show_image);
        addView(netFailOrNoDataView);
    }

    /**
     * Uses the default no-data string but leaves the image as it was, so a custom image from an
     * earlier call is still shown; a null view is allowed here.
     */
    public void showNoData(View view) {
        removeAllViews();
        setVisibility(VISIBLE);
        if (null != view) view.setVisibility(GONE);
        rl_show_text.setText(R.string.__base_no_data);
        rl_nodata.setVisibility(VISIBLE);
        addView(rl_nodata);
    }


    /**
     * Ignores the shared panel's text and image and fills the container with noOder at
     * MATCH_PARENT size instead; view may be null.
     */
    public void showNoData(View view, View noOder) {
        removeAllViews();
        setVisibility(VISIBLE);
        if (null != rl_nodata) {
            rl_nodata.setVisibility(VISIBLE);
            if (null != view) view.setVisibility(GONE);
            removeAllViews();
            addView(noOder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Unlike the one-argument form, view is dereferenced without a null check, so it must not be
     * null.
     */
    public void showNoData(@NonNull View view, String textHint) {
        removeAllViews();
        setVisibility(VISIBLE);
        if (null != rl_nodata) {
            rl_nodata.setVisibility(VISIBLE);
            rl_show_text.setText(textHint);
            view.setVisibility(GONE);
            addView(rl_nodata);
        }
    }

    /**
     * 显示无数据,更新textView文字和imageView图片样式
     */
    public void showNoData(@NonNull View view, String textHint, int imageId) {
        removeAllViews();
        setVisibility(VISIBLE);
        if (null != rl_nodata) {
            rl_nodata.setVisibility(VISIBLE);
            // An imageId of 0 keeps the current image, so callers can change only the text.
            if (0 != imageId) iv_show_image.setImageResource(imageId);
            rl_show_text.setText(textHint);
            view.setVisibility(GONE);
            addView(rl_nodata);
        }
    }

    public void showNetFailed(@NonNull View view, int imageId, String text) {
        removeAllViews();
        view.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        if (null != rl_nodata) {
            rl_show_text.setText(text);
            // This sets the image source, replacing one that showNoData set.
            iv_show_image.setImageResource(imageId);
            rl_nodata.setVisibility(View.VISIBLE);
            addView(rl_nodata);
        }
    }

    /**
     * 设置默认网络失败View
     */
    public void showNetFailedDefault(View view) {
        removeAllViews();
        view.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        if (null != rl_nodata) {
            rl_show_text.setText(R.string.__base_net_failed);
            rl_nodata.setVisibility(View.VISIBLE);
            addView(rl_nodata);
        }
    }

    /**
     * 显示成功
     */
    public void showSuccess(@NonNull View view) {
        // The last panel stays attached while hidden; the next show call clears it with
        // removeAllViews.
        view.setVisibility(View.VISIBLE);
        setVisibility(View.GONE);
    }


    /**
     * 显示自己传进来的loadingView
     */
    public void showCustomLoadingView(@NonNull View showContent, @NonNull View loadingView) {
        // loadingView fills the container and stays attached until a later show call removes all
        // views.
        showContent.setVisibility(View.GONE);
        removeAllViews();
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(VISIBLE);
    }
}
