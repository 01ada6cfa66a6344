/*
 * Shows dialog_progress as a dialog that has a transparent background and no dimming. Touches
 * outside the dialog do not close it.
 */
package com.veldelix.doctor.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.veldelix.doctor.R;

/**
 * getInstance gives each caller a fragment of its own, to show and dismiss on its own screen.
 */
public class BaseDialogFragment extends DialogFragment {
    public static BaseDialogFragment getInstance(){
        return new BaseDialogFragment();
    }
    public BaseDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击 dialog 外部不消失
        getDialog().setCanceledOnTouchOutside(false);
        // A null root means any layout params on the XML root are not applied.
        return inflater.inflate(R.layout.dialog_progress, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Set in onStart, after super.onStart has shown the dialog, so the change reaches the live
        // window.
        lp.dimAmount = 0f;    // dialog 外部透明
        window.setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
