/*
 * Shows a paged list of the signed-in user's income entries below a header that holds the total.
 * init sets up a pull-to-refresh layout, a RecyclerView with OrderFlowAdaper and an inflated
 * header, then asks for the first page through getdata. Refresh and load-more both reach getdata
 * through the shared page and isMore fields. Refresh resets to page 1 and replaces the rows;
 * load-more moves to the next page and appends. The network callbacks read those fields, fill the
 * adapter and header, decide whether load-more stays enabled, and step the page back when a
 * load-more fails.
 */
package com.veldelix.doctor.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.mine.activity.adapter.OrderFlowAdaper;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.DiagnosisHeadManger;
import com.veldelix.doctor.manger.LoginManger;
import com.veldelix.doctor.model.OrderFlowModel;

/**
 * 我的账单
 */
public class BillActivity extends BaseActivity {
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Tints the status bar with the theme color and fits the title bar below it.
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }

    /**
     * Starts this screen from the caller, then runs AnimationUtils.jumpActivity on the caller for
     * the transition.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, BillActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected boolean buildTitle(TitleBar bar) {
        bar.setMiddleTitleText(getString(R.string.wodeshouru));
        bar.setLefImage(R.drawable.ic_back);
        // The left button only closes the screen.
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
        recyclerview = findViewById(R.id.recyclerview);
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(this));
        twinklingRefreshLayout.setBottomView(new LoadingView(this));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh always restarts at page 1 with isMore false, so the reply replaces the
                // list instead of extending it. onSuccess calls finishRefreshing too, so the
                // indicator is closed here and again when a reply comes.
                isMore = false;
                page = 1;
                getdata();
                twinklingRefreshLayout.finishRefreshing();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request is sent. The failure callbacks lower it
                // again so no page is skipped.
                isMore = true;
                page = page + 1;
                getdata();
                twinklingRefreshLayout.finishLoadmore();
            }

        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        // Tells RecyclerView that its size does not change with the adapter's content.
        recyclerview.setHasFixedSize(true);
        mAdapter = new OrderFlowAdaper(this);
        //设置顶头部view
        View view = LayoutInflater.from(context).inflate(R.layout.headview_billactivity, null, false);
        // Converts 232 dp to pixels for the header height. For example, a display density of 2.0
        // gives 464 px; the int cast drops any fraction.
        int valuepx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, valuepx);
        TextView_billcount = view.findViewById(R.id.TextView_billcount);
        view.setLayoutParams(layoutParams);

        recyclerview.setAdapter(mAdapter);
        // The header goes to the adapter instead of the layout, so it sits above the entries
        // inside the list.
        mAdapter.setHeaderView(view);

        // Both managers exist before the first getdata, which needs manger. That call comes last,
        // after the adapter and header view it writes into are in place.
        diagnosisHeadManger = new DiagnosisHeadManger();
        manger = new LoginManger();
        getdata();

    }

    DiagnosisHeadManger diagnosisHeadManger;
    LoginManger manger;
    OrderFlowAdaper mAdapter;
    RecyclerView recyclerview;
    TwinklingRefreshLayout twinklingRefreshLayout;
    TextView TextView_billcount;

    /**
     * Pages are 1-based. pageSize is both the requested size and the full-page threshold that
     * keeps load-more enabled.
     */
    private int page = 1;
    private boolean isMore = false;
    private int pageSize = 10;

    public void getdata() {

        // Page and size travel as strings, keyed by the user's passport id. The callback reads
        // isMore when the reply arrives, not when the request was sent.
        manger.getorder(UserUtils.getUser(baseActivity).getPassportId(), page + "", pageSize + "", new HttpResponseCallBack<OrderFlowModel>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(OrderFlowModel responseBean) {
                if (responseBean != null && responseBean.getResult() != null) {
                    // The header total is rewritten on every page, load-more included. A total of
                    // 50 shows as "+50" followed by the unit string.
                    TextView_billcount.setText("+" + responseBean.getResult().getTotalFee() + responseBean.getResult().getFeeUnit());
                    // Load-more appends the new entries; refresh clears the adapter first so old
                    // rows do not stay.
                    if (isMore) {
                        mAdapter.addDatas(responseBean.getResult().getIncomeInfoList());
                    } else {
                        mAdapter.clear();
                        mAdapter.addDatas(responseBean.getResult().getIncomeInfoList());
                    }
                    // The reply carries no count of all entries: a short page is the last one.
                    twinklingRefreshLayout.setEnableLoadmore(responseBean.getResult().getIncomeInfoList().size() >= pageSize);
                }
                // Both indicators are closed whatever action ran, even when the reply had no
                // result.
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();

            }

            // A failed load-more gives its page back, so the next pull asks for it again.
            @Override
            public void onFailed(Throwable e) {
                if (isMore) page = page - 1;
                // Shows the base class's no-network message; the list keeps what it already shows.
                requestNoNetWorkMessage();
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                if (isMore) page = page - 1;
                // Shows the server's error text from the reply model as a short toast.
                ToastUtils.showShortToast(baseActivity, baseModel.getErrorMsg());
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bill;
    }
}
