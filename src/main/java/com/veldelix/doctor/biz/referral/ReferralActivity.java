/*
 * Shows referral records on two tabbed pages, each a ReferralFragment created with its index as a
 * string. init first fills the title and fragment lists and then builds the pager adapter from
 * them, linking the TabLayout to the pager. Each time the screen starts, a posted task reaches the
 * TabLayout's private tab strip by reflection and gives every tab equal width with side margins.
 */
package com.veldelix.doctor.biz.referral;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.msg.MyViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReferralActivity extends BaseActivity {

    @Bind(R.id.fg_home_tabLayout)
    TabLayout fg_home_tabLayout;
    @Bind(R.id.fg_home_view_pager)
    ViewPager fg_home_view_pager;
    /**
     * Parallel lists: the fragment at index i belongs to the title at index i.
     */
    private List<Fragment> mListFragment = new ArrayList<>();
    private List<String> mFragmentTitles = new ArrayList<>();

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ReferralActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_referral;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.zhuanzhenjilu));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ReferralActivity.this.finish();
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
        //设置tabLayout下划线
        fg_home_tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(fg_home_tabLayout, 50, 50);
            }
        });
    }

    /**
     * Reads TabLayout's private mTabStrip field, the LinearLayout holding the tab views, so it
     * depends on the support library keeping that field name.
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
        // Dip values are converted with the system display metrics; for example 50 dip at density
        // 2.0 gives 100 px on each side.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 shares the strip's width equally among the tabs, after the
            // margins are taken off.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void initFragment() {
        // Both lists are cleared first so a repeated call does not add duplicate pages.
        mFragmentTitles.clear();
        mListFragment.clear();
        mFragmentTitles.add(getString(R.string.zhuanru));
        mFragmentTitles.add(getString(R.string.zhuanchu));
        for (int i = 0; i < mFragmentTitles.size(); i++) {
            // Fragments get "0" for the first title and "1" for the second.
            mListFragment.add(ReferralFragment.newInstance(i + ""));
        }
        // The limit equals the page count, 2, so the pager keeps both pages alive instead of
        // recreating them on each swipe.
        fg_home_view_pager.setOffscreenPageLimit(mFragmentTitles.size());
    }

    private void setAdapter() {
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mListFragment, mFragmentTitles);
        fg_home_view_pager.setAdapter(myViewPagerAdapter);
        fg_home_tabLayout.addTab(fg_home_tabLayout.newTab().setText("TabOne"));
        fg_home_tabLayout.addTab(fg_home_tabLayout.newTab().setText("TabTwo"));
        // Links tab selection and page swipes in both directions, with tab titles taken from the
        // adapter's page titles.
        fg_home_tabLayout.setupWithViewPager(fg_home_view_pager);
        fg_home_view_pager.setCurrentItem(0);
    }

}
