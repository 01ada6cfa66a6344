/*
 * Dialog base that defaults to the base_dialog style, keeps the context as an Activity for
 * resource lookups, and offers helpers that size and place its window.
 */
package com.galdaro.lib_baseutils.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.galdaro.lib_baseutils.R;

public class BaseDialog extends Dialog {
	private Window dialogWindow;
	public Context context;
	public Activity activity;

	private void init(Context ctx) {
		this.context = ctx;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) ctx;
	}

	public BaseDialog(Context context) {
		super(context, R.style.base_dialog);
		init(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public void initLocation(int width, int height) {
		dialogWindow = BaseDialog.this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setLayout(width, height);
		dialogWindow.setAttributes(lp);
	}

	public void initLocationDefaultParams(int gravityLocation) {
		dialogWindow = BaseDialog.this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Spans the full width, takes its content's height and sits at the given gravity, such as
		// bottom.
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(gravityLocation);
		dialogWindow.setAttributes(lp);
	}

	public int getResourceColor(int color) {
		// Stays 0 when no Activity is held.
		int colorValue = 0;
		if (activity != null) {
			colorValue = activity.getResources().getColor(color);
		}
		return colorValue;
	}
}
