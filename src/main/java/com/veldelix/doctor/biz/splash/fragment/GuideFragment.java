/*
 * Fills a ViewPager with guide pages built from two parallel arrays of string resources, one page
 * per title. An inline PagerAdapter inflates each page on demand, fills in its title and text, and
 * shows the start button only on the last page. That button opens LoginActivity and finishes the
 * host activity.
 */
package com.veldelix.doctor.biz.splash.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.lib_baseutils.app.fragment.BaseFragment;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.login.LoginActivity;

/**
 * 引导页：GuideActivity 的内容。几页功能介绍左右滑动，最后一页的按钮进入登录页并关闭引导。
 */
public class GuideFragment extends BaseFragment {

    /**
     * One entry per page, title and text in the same order. Only the last page shows the button.
     */
    private final int[] titles = {R.string.screens_guide_title_1, R.string.screens_guide_title_2, R.string.screens_guide_title_3};
    private final int[] texts = {R.string.screens_guide_text_1, R.string.screens_guide_text_2, R.string.screens_guide_text_3};

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // No title bar is built for the guide.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide_pages;
    }

    @Override
    protected void initView(View layoutContent) {
        ViewPager viewPager = (ViewPager) layoutContent.findViewById(R.id.vp_guide_pages);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // titles sets the page count, so texts needs an entry for every index; three
                // titles give pages 0 to 2.
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the key object and the view are
                // the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with attach set to false and added once below, so the page becomes the
                // container's child exactly once.
                View page = LayoutInflater.from(activity).inflate(R.layout.item_guide_page, container, false);
                ((TextView) page.findViewById(R.id.tv_guide_title)).setText(titles[position]);
                ((TextView) page.findViewById(R.id.tv_guide_text)).setText(texts[position]);
                TextView start = (TextView) page.findViewById(R.id.tv_guide_start);
                // With three titles, only position 2 matches.
                if (position == titles.length - 1) {
                    start.setVisibility(View.VISIBLE);
                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginActivity.launch(activity);
                            // Finishing the host keeps the guide out of the back stack behind the
                            // login page.
                            activity.finish();
                        }
                    });
                } else {
                    // GONE rather than INVISIBLE, so the hidden button takes no space on the other
                    // pages.
                    start.setVisibility(View.GONE);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added.
                container.removeView((View) object);
            }
        });
    }
}
