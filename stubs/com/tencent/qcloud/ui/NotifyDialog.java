package com.tencent.qcloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the Tencent IM demo's NotifyDialog, written from this app's callers: shows a
 * message with an OK button, which calls the given listener.
 */
public class NotifyDialog extends DialogFragment {

    private String message;
    private DialogInterface.OnClickListener okListener;

    public void show(String message, FragmentManager manager, DialogInterface.OnClickListener okListener) {
        this.message = message;
        this.okListener = okListener;
        show(manager, "NotifyDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .create();
    }
}
