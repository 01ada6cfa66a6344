/*
 * Lists doctors page by page through ReferralManger. initView sets up the refresh layout, the
 * DoctorAdapter and its click handler, then loads page 1. The refresh listener sets page and
 * isMore before each loadData call, and the callback reads isMore to clear or append. Load-more is
 * never switched off here; instead, an empty page shows a toast to the user. Success and both
 * failure paths stop the refresh and load-more animations.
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
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.referral.DoctorAdapter;
import com.veldelix.doctor.biz.referral.DoctorDetailsActivity;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.DoctorListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人：医生列表（ReferralManger.searchdoctor，关键字为空即全部医生），下拉刷新、上拉加载更多；
 * 点击一行打开 DoctorDetailsActivity（不带病例）。
 */
public class ContactFragment extends BaseFragment {

    protected ImmersionBar mImmersionBar;
    RecyclerView recyclerview;
    TwinklingRefreshLayout twinklingRefreshLayout;
    DoctorAdapter mAdapter;
    ReferralManger referralManger;
    /**
     * A refresh goes back to page 1 and replaces the list; load-more asks for the next page and
     * appends it.
     */
    private int page = 1;
    private boolean isMore = false;
    private int pageSize = 10;
    /**
     * The starting list handed to DoctorAdapter; later pages reach the adapter through its clear
     * and addDatas, not through this field.
     */
    private List<DoctorListModel.ResultBean> list = new ArrayList<>();

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(titleBar);
        mImmersionBar.statusBarColor(R.color.theme_color);
        mImmersionBar.init();
        titleBar.setMiddleTitleText(R.string.home_contact_tab);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_tab;
    }

    @Override
    protected void initView(View layoutContent) {
        referralManger = new ReferralManger();
        recyclerview = (RecyclerView) layoutContent.findViewById(R.id.rv_contact_list);
        twinklingRefreshLayout = (TwinklingRefreshLayout) layoutContent.findViewById(R.id.trl_contact_refresh);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(activity));
        twinklingRefreshLayout.setBottomView(new LoadingView(activity));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with isMore false, so the answer replaces the list.
                isMore = false;
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more asks for the next page, e.g. page 2 becomes 3, and the answer is
                // appended.
                isMore = true;
                page++;
                loadData();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setHasFixedSize(true);
        mAdapter = new DoctorAdapter(list, activity);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DoctorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DoctorListModel.ResultBean doctorInfo) {
                // The doctor id is turned into a string, and the second argument is left empty.
                DoctorDetailsActivity.launch(activity, "" + doctorInfo.getDoctorId(), "");
            }
        });
        loadData();
    }

    private void loadData() {
        referralManger.searchdoctor("", "" + page, "" + pageSize, new HttpResponseCallBack<DoctorListModel>() {
            @Override
            public void onSuccess(DoctorListModel model) {
                // A null model or result leaves the list untouched, but the animations are still
                // stopped below.
                if (model != null && model.getResult() != null) {
                    if (!isMore) {
                        mAdapter.clear();
                    }
                    mAdapter.addDatas(model.getResult());
                    // Since load-more stays enabled, the end of the list shows up as an empty
                    // page: nothing is appended, the toast appears, and page keeps the number just
                    // asked for, so the next pull asks for one more.
                    if (model.getResult().isEmpty()) {
                        // On a refresh that finds no doctors, the list has already been cleared by
                        // the time the toast shows.
                        ToastUtils.showLongToast(activity, getString(R.string.znawugengduoshujv));
                    }
                }
                // Both are ended because one callback serves refresh and load-more alike.
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }

            @Override
            public void onDataFormatFail(BaseModel errorResponse) {
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }

            @Override
            public void onFailed(Throwable error) {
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
