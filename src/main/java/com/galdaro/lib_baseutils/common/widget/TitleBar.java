/*
 * Builds a title bar from a fixed layout inflated into itself, with left, middle and right zones.
 * It exposes setters for their text, images, colors, visibility and click listeners. Each
 * constructor inflates first and only then looks up the child views, because the lookups search
 * the inflated children. The middle and right zones each hold a text view and an image view in one
 * slot, and the setters for one make the other INVISIBLE, which keeps its space. Clicks go through
 * the three RippleView containers rather than the inner views, except for the right side icon.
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
 * 提供头部的标题栏
 * 1. 提供方法各种能够展示的样式.
 */
public class TitleBar extends RelativeLayout {
    private TextView title_bar_title;//标题,代表title
    private TextView title_bar_left_rigt_tv;//代表返回的内容,default返回
    private ImageView title_bar_leftiv;//代表返回的图片
    private ImageView title_bar_title_iv;//代表titleBar中间的图片
    private ImageView title_bar_right_iv;//代表 titleBar右边的 图片
    private TextView title_bar_right;//代表titleBar右边的 文字
    private ImageView title_bar_right_left_side;//右边的图片
    private RelativeLayout rl;//titleBar的背景布局

    private RippleView title_bar_right_rl;
    private RippleView title_bar_left_rl;
    private RippleView title_bar_middle_rl;

    public TitleBar(Context context) {
        super(context);
        // inflates must come before initView; in the other order every findViewById would return
        // null and the setters would throw NullPointerException.
        inflates();
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflates();
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflates();
        initView();
    }

    private void initView() {
        title_bar_title = (TextView) findViewById(R.id.title_bar_title);
        title_bar_left_rigt_tv = (TextView) findViewById(R.id.title_bar_left_rigt_tv);
        title_bar_leftiv = (ImageView) findViewById(R.id.title_bar_leftiv);
        title_bar_title_iv = (ImageView) findViewById(R.id.title_bar_title_iv);//中间的图片显示
        //右上角文字显示
        title_bar_right = (TextView) findViewById(R.id.title_bar_right_btn);
        title_bar_right_left_side = (ImageView) findViewById(R.id.title_bar_right_left_side);
        title_bar_right_iv = (ImageView) findViewById(R.id.title_bar_right_iv);
        rl = (RelativeLayout) findViewById(R.id.rl);

        title_bar_right_rl = (RippleView) findViewById(R.id.title_bar_right_rl);
        title_bar_left_rl = (RippleView) findViewById(R.id.title_bar_left_rl);
        title_bar_middle_rl = (RippleView) findViewById(R.id.title_bar_middle_rl);
    }

    private void inflates() {
        // attachToRoot true adds the layout's views directly under this RelativeLayout, which is
        // what lets findViewById on this find them.
        LayoutInflater.from(getContext()).inflate(R.layout.__base_title_bar, this, true);
    }

    /**
     * Gives callers direct access to the right text view for changes no setter covers.
     */
    public TextView getTitle_bar_right() {
        return title_bar_right;
    }

    /**
     * 设置titleBar左边的图片
     */
    public void setLefImage(int id) {
        title_bar_leftiv.setImageResource(id);
    }

    /**
     * 设置返回键文字,需要有返回imageView
     */
    public void setleftText(String content) {
        title_bar_left_rigt_tv.setText(content);
    }

    public void setleftText(int id) {
        title_bar_left_rigt_tv.setText(id);
    }

    /**
     * 设置返回文字和图标
     */
    public void setLefImageWithText(int id) {
        // Always sets this fixed label together with the icon; call setleftText afterwards to
        // change the label.
        title_bar_left_rigt_tv.setText("返回");
        title_bar_leftiv.setImageResource(id);
    }

    /**
     * 设置titleBar中间的文本
     */
    public void setMiddleTitleText(String text) {
        title_bar_title.setVisibility(View.VISIBLE);
        title_bar_title_iv.setVisibility(View.INVISIBLE);
        title_bar_title.setText(text);
    }

    /**
     * 设置middle TitleText文字
     */
    public void setMiddleTitleText(int id) {
        title_bar_title.setVisibility(View.VISIBLE);
        title_bar_title_iv.setVisibility(View.INVISIBLE);
        title_bar_title.setText(id);
    }

    /**
     * 设置中间标题文字的颜色
     */
    public void setMiddleTitleTextColor(int color) {
        // Also switches the middle zone back to text, so calling it after setMiddleImage hides the
        // image.
        title_bar_title.setVisibility(View.VISIBLE);
        title_bar_title_iv.setVisibility(View.INVISIBLE);
        title_bar_title.setTextColor(color);
    }

    /**
     * 设置titImage中间的图片
     */
    public void setMiddleImage(int id) {
        // The title text becomes INVISIBLE, not GONE, so it keeps its space; the
        // setMiddleTitleText methods switch back.
        title_bar_title.setVisibility(View.INVISIBLE);
        title_bar_title_iv.setVisibility(View.VISIBLE);
        title_bar_title_iv.setImageResource(id);
    }

    /**
     * 设置btn 右上角文字
     *
     * @param text
     */
    public void setRightBtnText(String text) {
        // Does not change visibility, so after setRightImage the text stays hidden even when set.
        title_bar_right.setText(text);
    }

    public void setRightBtnText(@NonNull int resId) {
        title_bar_right.setText(resId);
    }

    /**
     * 设置titleBar左边点击事件
     */
    public void setLeftClick(RippleView.OnRippleCompleteListener onRippleCompleteListener) {
        // The listener goes on the left container, not on the icon or label inside it.
        title_bar_left_rl.setOnRippleCompleteListener(onRippleCompleteListener);
    }

    /**
     * 设置titleBar标题中间点击事件
     */
    public void setMiddleClick(RippleView.OnRippleCompleteListener onRippleCompleteListener) {
        title_bar_middle_rl.setOnRippleCompleteListener(onRippleCompleteListener);
    }

    /**
     * 设置middle长按
     */
    public void setLongMiddleClick(View.OnLongClickListener longMiddleClick) {
        // Long clicks use a standard View listener on the same middle container that
        // setMiddleClick uses.
        title_bar_middle_rl.setOnLongClickListener(longMiddleClick);
    }

    /**
     * 设置titleBar右边点击事件
     */
    public void setRightClick(RippleView.OnRippleCompleteListener onRippleCompleteListener) {
        title_bar_right_rl.setOnRippleCompleteListener(onRippleCompleteListener);
    }

    /**
     * 设置右边左侧图标的点击事件
     */
    public void setRightLeftSideClick(View.OnClickListener listener) {
        // This icon gets a plain click listener of its own; setEnableRight disables only the right
        // container, not this listener.
        title_bar_right_left_side.setOnClickListener(listener);
    }

    /**
     * * 设置titleBar的背景颜色
     */
    public void setBgColor(int color) {
        // Colors the inner layout rl, not this view itself.
        rl.setBackgroundColor(color);
    }

    /**
     * 设置titlBar背景图
     */
    public void setTitleBarBg(int resId) {
        // Takes a drawable or color resource id.
        rl.setBackgroundResource(resId);
    }

    /**
     * 设置右边左边的图标
     */
    public void set_right_left_side(int ids) {
        title_bar_right_left_side.setImageResource(ids);
    }

    /**
     * 设置左边的图片是否显示
     */
    public void setLeftVisibility(int visibility) {
        // Only the left icon changes; the left label and its container keep their visibility and
        // clicks.
        title_bar_leftiv.setVisibility(visibility);
    }

    /**
     * 设置titleBar右边的图片
     */
    public void setRightImage(int id) {
        // The right text becomes INVISIBLE so the image takes its slot; no setter here makes the
        // text visible again.
        title_bar_right.setVisibility(View.INVISIBLE);
        title_bar_right_iv.setVisibility(View.VISIBLE);
        title_bar_right_iv.setImageResource(id);
    }

    /**
     * 设置右边是否显示
     */
    public void setRightIsVis(int visibility) {
        // Applies to the right RippleView container and everything inside it.
        title_bar_right_rl.setVisibility(visibility);
    }

    /**
     * 设置右边是否可点击
     */
    public void setEnableRight(boolean enable) {
        // setEnabled applies to the container only; Android does not pass it down to child views.
        title_bar_right_rl.setEnabled(enable);
    }

}
