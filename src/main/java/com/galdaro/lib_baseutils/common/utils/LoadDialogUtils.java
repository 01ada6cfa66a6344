/*
 * Wraps one LoadingDialog, creating it eagerly and again on demand if it is missing. Show calls do
 * nothing while the dialog is already visible, so a title passed at that point is ignored. hide
 * dismisses the dialog only when it is showing.
 */
package com.galdaro.lib_baseutils.common.utils;

import android.content.Context;

import com.galdaro.lib_baseutils.R;
import com.galdaro.lib_baseutils.common.dialog.LoadingDialog;

/**
 * @Description: loading弹出框控制器
 */
public class LoadDialogUtils {

    private Context context;
    private LoadingDialog loadingDialog;

    public LoadDialogUtils(Context context) {
        this.context = context;
        loadingDialog = new LoadingDialog(context, R.style.base_dialog);
    }


    public void show(String title) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.base_dialog);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setTitle(title);
        }
    }


    /**
     * A title id of 0 shows the dialog without changing its title.
     */
    public void show(int titleId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.base_dialog);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            if (titleId != 0 && context != null) {
                loadingDialog.setTitle(context.getString(titleId));
            }
        }
    }


    public void show(String title, boolean isCanCancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.base_dialog);
        }
        if (!loadingDialog.isShowing()) {
            // Cancelability is set before show, and only when the dialog was not already showing.
            loadingDialog.isCancel(isCanCancel);
            loadingDialog.show();
            loadingDialog.setTitle(title);
        }
    }


    public void hide() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
