package com.galdaro.lib_baseutils.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galdaro.lib_baseutils.R;

public class LoadingDialog extends Dialog {

	private String title;

	private TextView tvText;

	/**
	 * @param context
	 * @param title
	 *            要显示的标题
	 */
	public LoadingDialog(Context context, int theme, String title) {
		super(context, theme);
		// A null or empty title leaves the field unset.
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
		}
	}

	/**
	 * 是否可以屏幕触摸或者相应点击取消了
	 * 
	 * @param isCancelOutside
	 */
	public void isCancel(boolean isCancelOutside) {
		// One flag controls both outside-touch and back-key cancelling.
		this.setCanceledOnTouchOutside(isCancelOutside);
		this.setCancelable(isCancelOutside);
	}

	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.__base_dialog_loading);
		// tvText is null until this runs; a title stored before then is shown now.
		tvText = (TextView) findViewById(R.id.tv_loading_text);
		if (!TextUtils.isEmpty(title)) {
			tvText.setText(title);
		}
	}

	public void setTitle(String title) {
		// Null or empty titles are ignored, keeping the current text; before onCreate the title is
		// stored and shown once onCreate runs.
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
			if (tvText != null) {
				tvText.setText(title);
			}
		}
	}

}
