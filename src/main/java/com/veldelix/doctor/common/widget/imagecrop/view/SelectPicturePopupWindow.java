/*
 * Bottom sheet that reports which of its rows was tapped and dims the host window while it is
 * open. showPopupWindow stores the activity and lowers its window alpha to 0.5. The dismiss
 * listener restores alpha to 1 however the sheet closes, whether by a tap outside, the back key or
 * dismissPopupWindow. Dimming only happens when the sheet is opened through showPopupWindow,
 * because setBackgroundAlpha does nothing until an activity has been stored.
 */
package com.veldelix.doctor.common.widget.imagecrop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.veldelix.doctor.R;

/**
 * 选择图片的底部弹窗，三行：0 拍照，1 从相册选择，2 取消。点击哪一行就以该位置回调
 * OnSelectedListener.OnSelected，关闭由调用方决定（dismissPopupWindow）。显示期间窗口背景变暗。
 */
public class SelectPicturePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnSelectedListener {
        void OnSelected(View v, int position);
    }

    private OnSelectedListener mOnSelectedListener;
    /**
     * Set by showPopupWindow; setBackgroundAlpha does nothing while it is null.
     */
    private Activity mActivity;

    public SelectPicturePopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_picture, null);
        // The row order is the position reported to the listener.
        view.findViewById(R.id.tv_select_picture_take_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_select_picture_gallery).setOnClickListener(this);
        view.findViewById(R.id.tv_select_picture_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for a touch outside to close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing and the sheet stays open, because this class never
        // closes itself on a tap.
        if (mOnSelectedListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_select_picture_take_photo) {
            mOnSelectedListener.OnSelected(v, 0);
        } else if (id == R.id.tv_select_picture_gallery) {
            mOnSelectedListener.OnSelected(v, 1);
        } else if (id == R.id.tv_select_picture_cancel) {
            mOnSelectedListener.OnSelected(v, 2);
        }
    }

    /**
     * Shows the sheet at the bottom of the activity's window and dims the rest.
     */
    public void showPopupWindow(Activity activity) {
        mActivity = activity;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Alpha is lowered after showing, and the dismiss listener resets it to 1.
        setBackgroundAlpha(0.5f);
    }

    public void dismissPopupWindow() {
        if (isShowing()) {
            // The isShowing check makes repeated calls harmless.
            dismiss();
        }
    }

    private void setBackgroundAlpha(float alpha) {
        if (mActivity == null) {
            return;
        }
        // The window attributes are changed and then written back, because the alpha change takes
        // effect only once setAttributes is called.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
