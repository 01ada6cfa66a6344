/*
 * Serves a fixed set of ready-made fragments and their titles to a view pager, by index, from the
 * lists the caller passes in.
 */
package com.veldelix.doctor.biz.msg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mFragmentsTitles;

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> fragmentsTitles) {
        super(fm);
        mFragments = fragments;
        mFragmentsTitles = fragmentsTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's existing instance instead of creating a new one.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return (null != mFragments && mFragments.size() > 0 ? mFragments.size() : 0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, or this throws for the
        // later pages.
        return mFragmentsTitles.get(position);
    }

}
