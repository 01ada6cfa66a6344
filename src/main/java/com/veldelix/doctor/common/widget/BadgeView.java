package com.veldelix.doctor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unread marker laid over a corner of another view. setTargetView puts the badge in the target's
 * FrameLayout parent, or first wraps the target in a new FrameLayout that takes the target's place
 * and layout params; a badge already on the same target is taken away, so a rebound row keeps one.
 * Without text the badge is a dot of the setBackgroundOval radius. Sibling rules that point at the
 * target's id (RelativeLayout) do not reach it once it is wrapped.
 */
public class BadgeView extends TextView {

    private View mTarget;
    private int mRadius;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    /**
     * @param radiusDp   the dot's radius in dp
     * @param badgeColor its colour
     */
    public void setBackgroundOval(int radiusDp, int badgeColor) {
        mRadius = dip2Px(radiusDp);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(badgeColor);
        setBackground(drawable);
        requestLayout();
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mTarget = target;
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            FrameLayout container = (FrameLayout) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (child instanceof BadgeView && ((BadgeView) child).mTarget == target) {
                    container.removeViewAt(i);
                }
            }
            container.addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) parent;
            int groupIndex = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(badgeContainer, groupIndex, targetParams);
            badgeContainer.addView(target);
            badgeContainer.addView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRadius > 0 && TextUtils.isEmpty(getText())) {
            setMeasuredDimension(mRadius * 2, mRadius * 2);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dip2Px(float dip) {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
