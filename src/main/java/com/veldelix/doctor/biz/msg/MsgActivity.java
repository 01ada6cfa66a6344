/*
 * Hosts two message list pages in a pager tied to a tab bar, with a back arrow in the title bar
 * that finishes the screen. init builds the page and title lists first and then the pager adapter,
 * which shares those same lists, so setAdapter depends on initFragment having run. On each start,
 * a posted task reaches into the tab bar's private strip by reflection and gives every tab equal
 * width with side margins.
 */
package com.veldelix.doctor.biz.msg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends BaseActivity {

    @Bind(R.id.fg_home_tabLayout)
    TabLayout fg_home_tabLayout;
    @Bind(R.id.fg_home_view_pager)
    NoScrollViewPager fg_home_view_pager;

    private List<Fragment> mListFragment = new ArrayList<>();
    private List<String> mFragmentTitles = new ArrayList<>();

    /**
     * Opens the screen from the given activity, then applies the shared screen transition.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MsgActivity.class));
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.xiaoxi));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected void init() {
        initFragment();
        setAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting to the tab bar's queue defers the layout change until the current callback has
        // returned.
        fg_home_tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(fg_home_tabLayout, 50, 50);
            }
        });
    }

    /**
     * getDeclaredField looks only at fields declared by the runtime class itself, not by its
     * superclasses. The field it reads here is the strip layout that holds one child view per tab.
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics. At a density of 2.0, 50 dip
        // becomes 100 pixels.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip equally among the tabs, and the margins
            // then shrink each tab inward from both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void initFragment() {
        mFragmentTitles.clear();
        mListFragment.clear();
        mFragmentTitles.add("消息");
        mFragmentTitles.add("系统");
        // Pages follow list order: the first page gets message type "3" and the second gets "2",
        // matching the two titles added above.
        mListFragment.add(MsgFragment.newInstance("3"));
        mListFragment.add(MsgFragment.newInstance("2"));
        // A limit equal to the page count keeps both pages' fragments alive while the other page
        // is shown.
        fg_home_view_pager.setOffscreenPageLimit(mFragmentTitles.size());
    }

    private void setAdapter() {
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mListFragment, mFragmentTitles);
        fg_home_view_pager.setAdapter(myViewPagerAdapter);
        fg_home_tabLayout.addTab(fg_home_tabLayout.newTab().setText("TabOne"));
        fg_home_tabLayout.addTab(fg_home_tabLayout.newTab().setText("TabTwo"));
        // Links the tab bar to the pager, so selecting a tab switches pages. The tabs are rebuilt
        // from the adapter's page titles.
        fg_home_tabLayout.setupWithViewPager(fg_home_view_pager);
        fg_home_view_pager.setCurrentItem(0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_msg;
    }
}
