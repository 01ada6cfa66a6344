/*
 * Shows three fragment pages, titled gestational week, biparietal diameter and femur length, in a
 * swipeable ViewPager driven by a TabLayout. The base class's init hook first fills two parallel
 * lists of titles and fragments. It then hands both lists to a pager adapter and links the tab bar
 * to the pager. Each time the screen starts, a task posted to the tab bar uses reflection to reach
 * its private strip of tab views and gives every tab an equal width and fixed side margins. The
 * title bar's back button just finishes the activity.
 */
package com.veldelix.doctor.biz.home.activity;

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
import com.veldelix.doctor.biz.home.fragment.BPDFragment;
import com.veldelix.doctor.biz.home.fragment.FLFragment;
import com.veldelix.doctor.biz.home.fragment.GestationFragment;
import com.veldelix.doctor.biz.msg.MyViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CalculatorActivity extends BaseActivity {

    @Bind(R.id.tabLayout) TabLayout fg_home_tabLayout;
    @Bind(R.id.viewPager) ViewPager fg_home_view_pager;

    /**
     * Index i of this list pairs with index i of mFragmentTitles, so both lists must keep the same
     * length and order for the adapter.
     */
    private List<Fragment> mListFragment = new ArrayList<Fragment>();
    private List<String> mFragmentTitles = new ArrayList<String>();
    @Override protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.text_taireyixuejiansuan));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        return true;
    }

    @Override public void onStart() {
        super.onStart();
        // Posted rather than run directly so the restyle happens after the tab bar has built its
        // tab views; it repeats on every start and simply reapplies the same padding and margins.
        fg_home_tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(fg_home_tabLayout, 30, 30);
            }
        });
    }
    @Override protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CalculatorActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_calculator;
    }

    @Override
    protected void init() {
        // Order matters: the lists must be filled before setAdapter passes them to the adapter.
        initFragment();
        setAdapter();
    }

    private void initFragment() {
        // Clearing first keeps a repeated init from appending a second set of pages.
        mFragmentTitles.clear();
        mListFragment.clear();
        mFragmentTitles.add("孕周");
        mFragmentTitles.add("双顶径");
        mFragmentTitles.add("股骨长");
        mListFragment.add(new GestationFragment());
        mListFragment.add(new BPDFragment());
        mListFragment.add(new FLFragment());
        // A limit equal to the page count (3) keeps all three fragments alive while swiping
        // instead of recreating them.
        fg_home_view_pager.setOffscreenPageLimit(mFragmentTitles.size());
    }

    private void setAdapter() {
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mListFragment, mFragmentTitles);
        //设置ViewPager的适配器
        fg_home_view_pager.setAdapter(adapter);
        //使用TabLayout绑定ViewPager

        fg_home_tabLayout.addTab(fg_home_tabLayout.newTab().setText("TabOne"));
        fg_home_tabLayout.addTab(fg_home_tabLayout.newTab().setText("TabTwo"));
        // Links the pager to the tab bar so tapping a tab switches pages and swiping moves the
        // selected tab.
        fg_home_tabLayout.setupWithViewPager(fg_home_view_pager);
        fg_home_view_pager.setCurrentItem(0);
    }

    /**
     * @param tabs   TabLayout
     * @param left   左边距，单位dp
     * @param right  右边距，单位dp
     * @method 通过反射设置Tab间隔
     */
    private void setIndicator(TabLayout tabs, int left, int right) {
        // getDeclaredField looks only at fields declared on this exact runtime class, not
        // inherited ones; if the field is absent the method logs the exception and leaves the tabs
        // unchanged.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The field name must match the TabLayout's private tab strip field, or the tabs keep
            // their spacing.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; for example, 30dp at density 2.0
        // gives 60px.
        int dpLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
        int dpRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tabs, and with 30dp margins
            // on each side, adjacent tabs end up 60dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = dpLeft;
            params.rightMargin = dpRight;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


}
