/*
 * Feeds a ViewPager from a fixed list of pre-built views given at construction. Each page is one
 * of those views, attached to the pager container when instantiated and detached again when
 * destroyed.
 */
package com.veldelix.doctor.biz.home.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MainBannerPagerAdapter extends PagerAdapter {
    private List<View> list;
    private Activity activity;
    private List<View> bannerList;

    public MainBannerPagerAdapter(List<View> list, Activity activity) {
        this.list = list;
        this.activity=activity;
    }

    public void setData( List<View> bannerList){
        this.bannerList=bannerList;
    }
    @Override
    public int getCount() {
        return list.size()>0?list.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is reduced modulo the list size, so position 5 with 3 views maps to view 2.
        // Removing the view first keeps it from being added to the container twice.
        View view = list.get(position% list.size());
        container.removeView(view);
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

}
