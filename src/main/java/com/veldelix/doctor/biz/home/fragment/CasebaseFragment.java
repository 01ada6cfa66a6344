/*
 * Shows the case library as a paged list. initView wires the refresh layout and the adapter and
 * then loads page 1, and each pull calls getdata again. page and isMore are shared between the
 * refresh listener and the callback: the listener sets them before a request, and the callback
 * reads isMore to either clear or append. A short page turns load-more off, and success and both
 * failure paths end the refresh and load-more animations.
 */
package com.veldelix.doctor.biz.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.galdaro.lib_baseutils.app.fragment.BaseFragment;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.adapter.CasebaseAdapter;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.model.FeedBackModel;

/**
 * 病例库：全部病例分页列表（CaseManger.getcaselist，tags 为空即不按标签筛选），下拉刷新、上拉加载更多；
 * 点击一行由 CasebaseAdapter 打开 CasedetailsActivity。
 */
public class CasebaseFragment extends BaseFragment {

    protected ImmersionBar mImmersionBar;
    CaseManger manger;
    CasebaseAdapter mAdapter;
    RecyclerView recyclerview;
    TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * A refresh goes back to page 1 and replaces the list; load-more asks for the next page and
     * appends it.
     */
    private int page = 1;
    private boolean isMore = false;
    private int pageSize = 10;

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // ImmersionBar is given the theme colour for the status bar and the title bar to place,
        // and init applies the settings made before it, so it stays last.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(titleBar);
        mImmersionBar.statusBarColor(R.color.theme_color);
        mImmersionBar.init();
        titleBar.setMiddleTitleText(R.string.home_casebase_tab);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_casebase_tab;
    }

    @Override
    protected void initView(View layoutContent) {
        manger = new CaseManger();
        recyclerview = (RecyclerView) layoutContent.findViewById(R.id.rv_casebase_list);
        twinklingRefreshLayout = (TwinklingRefreshLayout) layoutContent.findViewById(R.id.trl_casebase_refresh);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(activity));
        twinklingRefreshLayout.setBottomView(new LoadingView(activity));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and clears isMore, so the callback replaces the
                // list instead of appending to it.
                isMore = false;
                page = 1;
                getdata();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more moves one page on before asking, e.g. after pages 1 and 2 it requests
                // page 3, and the answer is appended.
                isMore = true;
                page = page + 1;
                getdata();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setHasFixedSize(true);
        mAdapter = new CasebaseAdapter(activity);
        recyclerview.setAdapter(mAdapter);
        getdata();
    }

    public void getdata() {
        // page and pageSize are sent as strings, and the callback reads isMore when the answer
        // arrives, not when the request was made.
        manger.getcaselist("", page + "", pageSize + "", new HttpResponseCallBack<FeedBackModel>() {
            @Override
            public void onSuccess(FeedBackModel caseListModel) {
                // A null model or null data leaves both the list and the load-more setting
                // unchanged, but the animations are still stopped below.
                if (caseListModel != null && caseListModel.getData() != null) {
                    if (!isMore) {
                        mAdapter.clear();
                    }
                    // addDatas appends, so after a refresh the list holds only this page. With
                    // pageSize 10, a page of 7 rows turns load-more off below and a page of 10
                    // keeps it on.
                    mAdapter.addDatas(caseListModel.getData());
                    // A short page is the last one.
                    twinklingRefreshLayout.setEnableLoadmore(caseListModel.getData().size() >= pageSize);
                }
                // Both are ended because the same callback answers refresh and load-more requests.
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }

            @Override
            public void onFailed(Throwable e) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (isMore) page--;
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
