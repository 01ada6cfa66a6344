/*
 * Shows the user's collected cases as a paged list with pull-to-refresh and load-more. Requests go
 * through CaseManger and rows through CasebaseAdapter. init builds the refresh layout and
 * RecyclerView, then asks for the first page. The refresh listener sets page and isMore before
 * getdata runs, and the callbacks read them back. So a reply either replaces the list (refresh,
 * page 1) or appends to it (load-more, next page). Changes to the list and indicators are posted
 * through runOnUiThread.
 */
package com.veldelix.doctor.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.adapter.CasebaseAdapter;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.model.FeedBackModel;

/**
 * 我的收藏
 */
public class CollectsActivity extends BaseActivity {

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Tints the status bar with the theme color and fits the title bar below it.
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }



    /**
     * Starts this screen, then runs AnimationUtils.jumpActivity on the caller.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CollectsActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected boolean buildTitle(TitleBar bar) {
        bar.setMiddleTitleText(getString(R.string.wodeshoucang));
        bar.setLefImage(R.drawable.ic_back);
        bar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected void init() {

        // The manager is created first because the getdata call that ends init uses it.
        manger = new CaseManger();
        recyclerview = findViewById(R.id.recyclerview);
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(this));
        twinklingRefreshLayout.setBottomView(new LoadingView(this));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so the reply replaces the rows. onSuccess closes the
                // indicator again later.
                isMore = false;
                page = 1;
                getdata();
                twinklingRefreshLayout.finishRefreshing();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before sending; the failure callbacks lower it when this was
                // a load-more.
                isMore = true;
                page = page + 1;
                getdata();
                twinklingRefreshLayout.finishLoadmore();
            }

        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        mAdapter = new CasebaseAdapter(this);
        recyclerview.setAdapter(mAdapter);
        getdata();

    }

    CaseManger manger;
    CasebaseAdapter mAdapter;
    RecyclerView recyclerview;
    TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Pages start at 1. pageSize 10 is also the full-page threshold for load-more.
     */
    private int page = 1;
    private boolean isMore = false;
    private int pageSize = 10;
    public void getdata() {
        LogUtils.e("-----getdata首页列表");
        manger.getCollectslist(page+"", pageSize+"", new HttpResponseCallBack<FeedBackModel>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(final  FeedBackModel  caseListModel) {
                // A missing reply or data list returns at once, leaving rows and indicators
                // unchanged.
                if (caseListModel == null || caseListModel.getData() == null) {
                    return;
                }
                // Checks that the list is not empty before reading item 0 for the log line.
                if (!caseListModel.getData().isEmpty()) {
                    LogUtils.e("-----getdata病例列表page:" + page+"pageSize:"+pageSize+"--"+caseListModel.getData().get(0).getContent());
                }


                // The final reference to caseListModel lets the posted Runnable read it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends on load-more; on refresh it clears the adapter first.
                        if (isMore) {
                            mAdapter.addDatas(caseListModel.getData());
                        } else {
                            mAdapter.clear();
                            mAdapter.addDatas(caseListModel.getData());
                        }
                        // The reply carries no total: a short page is the last one.
                        twinklingRefreshLayout.setEnableLoadmore(caseListModel.getData().size() >= pageSize);
                        // Both indicators are closed whichever action ran.
                        twinklingRefreshLayout.finishRefreshing();
                        twinklingRefreshLayout.finishLoadmore();
                    }
                });

            }

            // A failed load-more gives its page back, so the next pull asks for it again.
            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                if (isMore) page = page - 1;
                ToastUtils.showShortToast(baseActivity, baseModel.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable e) {
                // Shows the base class's no-network message and keeps the current rows.
                if (isMore) page = page - 1;
                requestNoNetWorkMessage();
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_collects;
    }
}
