/*
 * Extends EditText with a tappable clear icon on the right, an optional left icon, and a shake
 * animation. The right icon is attached only while the field has text; on focus change it needs
 * focus as well. Tapping inside its horizontal band empties the text and notifies OnDelteListener.
 * After that, if a history list was given through setListView, the history list is shown and the
 * association list hidden. Otherwise the container is gone. Focus and text changes are forwarded
 * to the optional listeners after the icon state is updated.
 */
package com.veldelix.doctor.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldelix.doctor.R;

import java.util.List;

/**
 * 自定义带清除按钮的EditText
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Right (index 2) and left (index 0) compound drawables from the layout. The right one falls
     * back to search_clear_selector.
     */
    private Drawable mClearDrawable, mClearDrawableLeft;
    private boolean isLeftShow = false;
    private List<String> mHistoryList;   //历史记录提示数据。

    private ListView mHistoryListview; //历史记录listview.
    private ListView mAssociationListview;   //联想记录ListView.
    private LinearLayout mLinearlayout_history_association; //历史和联想记录的layout.
    /**
     * Picks whether a tap clears the field on ACTION_DOWN (true) or on ACTION_UP (false, the
     * default).
     */
    private boolean isActionDownDelete;
    private boolean isRightWhite;

    // controller
    private OnDelteListener onDelteListener;
    private ClearEditTextFoucseChangeListener clearEditTextFoucseChangeListener;
    private ClearETTextChangedListener clearETTextChangedListener;


    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must be called before a clear tap while the history list is non-empty, because onTouchEvent
     * then uses all three views without null checks.
     */
    public void setListView(ListView mHistoryListview,ListView mAssociationListview,LinearLayout mLinearlayout_history_association,List<String> mHistoryList) {
        this.mHistoryListview = mHistoryListview;
        this.mAssociationListview = mAssociationListview;
        this.mLinearlayout_history_association = mLinearlayout_history_association;
        this.mHistoryList=mHistoryList;
    }

    /**
     * Reports every dispatched event as consumed, whatever super returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    private void init() {
        mClearDrawable = getCompoundDrawables()[2];
        mClearDrawableLeft = getCompoundDrawables()[0];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.search_clear_selector);
        }
        // Bounds are needed because setCompoundDrawables draws with the drawable's own bounds. The
        // first setClearIconVisible also detaches any XML left icon until SetLeftVisible is
        // called.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {

            boolean touchable = isActionDownDelete ? event.getAction() == MotionEvent.ACTION_DOWN
                    : event.getAction() == MotionEvent.ACTION_UP;

            // The hit band lies just left of the right padding. For example, width 300,
            // paddingRight 10 and icon width 40 give 250 < x < 290. Vertical position is not
            // checked.
            boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())) &&
                    (event.getX() < ((getWidth() - getPaddingRight())));

            if (touchable && isInnerWidth) {
                this.setText("");
                if (null != onDelteListener) {
                    onDelteListener.onDelete();
                }
                //点击了删除按钮的操作：显示历史纪录的listview，隐藏联想记录的listview。
                if (mHistoryList != null && mHistoryList.size() > 0) {
                    mHistoryListview.setVisibility(View.VISIBLE);
                    mAssociationListview.setVisibility(View.INVISIBLE);
                    mLinearlayout_history_association.setVisibility(View.VISIBLE);
                } else {
                    if (mLinearlayout_history_association !=  null){
                        mLinearlayout_history_association.setVisibility(GONE);
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setHistoryList(List<String> mHistoryList){
        this.mHistoryList=mHistoryList;
    }




    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Unfocused, the icon is always hidden; focused, it shows only when there is text.
        if (hasFocus) {
            setClearIconVisible(length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (clearEditTextFoucseChangeListener != null) {
            clearEditTextFoucseChangeListener.onFocusChange(v, hasFocus);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // After setRightGone the icon stays off until setRightVisable.
        Drawable right = visible && mClearDrawable.isVisible() ? mClearDrawable : null;
        Drawable left = (isLeftShow) ? mClearDrawableLeft : null;
        setCompoundDrawables(left, getCompoundDrawables()[1],
                right, getCompoundDrawables()[3]);
    }

    //显示左侧图标
    public void SetLeftVisible() {
        // Also asks for the clear icon, so it appears even when the text is empty or the field is
        // unfocused.
        isLeftShow = true;
        setClearIconVisible(true);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unlike onFocusChange, this does not check focus, so programmatic text on an unfocused
        // field also shows the icon.
        setClearIconVisible(s.length() > 0);
        if (clearETTextChangedListener != null) {
            clearETTextChangedListener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     * @return
     */
    public static Animation shakeAnimation(int counts) {
        // Moves from 0 to 10 px along x. CycleInterpolator maps time through a sine over counts
        // cycles, so the offset swings between −10 and 10 px. With counts 5, that is five swings
        // in 1000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void setClearEditTextFoucseChangeListener(ClearEditTextFoucseChangeListener clearEditTextFoucseChangeListener) {
        this.clearEditTextFoucseChangeListener = clearEditTextFoucseChangeListener;
    }

    public void setOnDelteListener(OnDelteListener onDelteListener) {
        this.onDelteListener = onDelteListener;
    }

    public void setActionDownDelete(boolean actionDownDelete) {
        isActionDownDelete = actionDownDelete;
    }

    public void setClearETTextChangedListener(ClearETTextChangedListener clearETTextChangedListener) {
        this.clearETTextChangedListener = clearETTextChangedListener;
    }

    public void setRightmClearDrawable() {
        isRightWhite = true;
            // The new drawable starts visible, which undoes setRightGone. It is attached only on
            // the next setClearIconVisible call.
            mClearDrawable = getResources().getDrawable(R.drawable.search_clear_selector);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
    }

    public void setRightGone() {
        if (mClearDrawable != null) {
            // The flag keeps setClearIconVisible from attaching the icon again; detached, it is
            // neither drawn nor tapped.
            mClearDrawable.setVisible(false, false);
            setClearIconVisible(false);
        }
    }
    public void setRightVisable() {
        if (mClearDrawable != null) {
            // Only restores the flag; the icon comes back on the next focus or text change.
            mClearDrawable.setVisible(true, true);
        }
    }
    public interface ClearEditTextFoucseChangeListener {

        void onFocusChange(View v, boolean hasFocus);
    }

    public interface ClearETTextChangedListener {

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface OnDelteListener {
        void onDelete();
    }
}
