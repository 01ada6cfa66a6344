/*
 * Shows the settings layout and, once the view is built, switches it to the no-data state with an
 * empty message.
 */
package com.veldelix.doctor.biz.home.fragment;

import android.view.View;

import com.galdaro.lib_baseutils.app.fragment.BaseFragment;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {
    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view) {
        showNoData("");
    }
}
