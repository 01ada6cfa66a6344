/*
 * Builds each fragment screen from one base layout holding a title bar, a content container and a
 * no-data view. onCreateView inflates it, finds those three views, lets the subclass fill or hide
 * the title bar, inflates the subclass layout into the container, calls initView, then runs field
 * injection on the root. showNoData and showhasData switch between the container and the no-data
 * view.
 */
package com.galdaro.lib_baseutils.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galdaro.lib_baseutils.R;
import com.galdaro.lib_baseutils.common.utils.AnntotationUtils;
import com.galdaro.lib_baseutils.common.widget.ShowNoDataView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;

public abstract class BaseFragment extends Fragment {
	public Activity activity;
	private View rootViewBase;
	protected View rootView;
	public TitleBar titleBarRelativeLayout;
	private RelativeLayout content_fragment_base;
	private ShowNoDataView fg_show_no_data;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootViewBase = inflater.inflate(R.layout.__base_fragment_base, null);
		findId();
		// 创建标题栏
		buildTitles();
		// 将子类view依附
		addContent();
		// 初始化子类内部的控件
		initView(rootViewBase);
		// Runs after initView, so whatever it sets on fields is not yet in place inside initView.
		AnntotationUtils.getInstance().autoInjectAllFieldView(this,
				rootViewBase);
		return rootViewBase;
	}

	private void addContent() {
		int layoutId = getLayoutId();
		// A layout id of zero or less leaves the container empty.
		if (layoutId <= 0) {
			return;
		}
		// Uses the Activity stored in onAttach and attaches the inflated layout straight into the
		// container.
		LayoutInflater.from(activity).inflate(layoutId,
				content_fragment_base, true);
	}

	/**
	 * 创建标题栏两端的控件的实例
	 */
	private void buildTitles() {
		if (titleBarRelativeLayout == null) {
			return;
		}
		// A false result from the subclass hides the title bar entirely.
		if (!buildTitle(titleBarRelativeLayout)) {
			titleBarRelativeLayout.setVisibility(View.GONE);
		}
	}

	private void findId() {
		titleBarRelativeLayout = (TitleBar) rootViewBase
				.findViewById(R.id.rl_titlebar_fragment_base);
		content_fragment_base = (RelativeLayout) rootViewBase
				.findViewById(R.id.content_fragment_base);
		fg_show_no_data = (ShowNoDataView) rootViewBase
				.findViewById(R.id.fg_show_no_data);
	}

	/**
	 * 初始化标题的布局
	 * 
	 * @param titleBarRelativeLayout
	 * @return
	 */
	protected abstract boolean buildTitle(TitleBar titleBarRelativeLayout);

	/**
	 * 获取界面的布局ID
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 固定使用方法：实例化该界面中的所有Veiw,重要！！！！
	 * 
	 * @param layoutContent
	 *            将内容控件作为父view
	 */
	protected abstract void initView(View layoutContent);

	public boolean getActivityBase() {
		// True only while the fragment is attached to an Activity.
		return getActivity() != null;
	}

	/**
	 * 显示没有数据的界面（需要数据的View）
	 * 
	 * @param contentTitle
	 */
	public void showNoData(String contentTitle) {

		// Throws NullPointerException if called before onCreateView has found the no-data view.
		fg_show_no_data.showNoData(content_fragment_base, contentTitle);

	}

	/**
	 * 一般是（又有文字，又有图片）你的要求
	 * 
	 * @param mShowNoDataView
	 *            you customer View
	 */
	public void showNoData(View mShowNoDataView) {

		fg_show_no_data.showNoData(content_fragment_base, mShowNoDataView);

	}

	/**
	 * 展示有数据时的界面，解除“无数据”状态
	 */
	public void showhasData() {
		// 隐藏fg_show_no_data
		if (fg_show_no_data != null) {
			fg_show_no_data.setVisibility(View.GONE);
			if (content_fragment_base != null) {
				content_fragment_base.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
