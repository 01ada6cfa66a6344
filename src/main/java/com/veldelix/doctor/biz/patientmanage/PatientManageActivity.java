/*
 * A paged list of the current user's diagnoses. init wires the refresh layout, the list and the
 * item click, then loads page 1. A pull-down sets page back to 1 and isMore to false, so the
 * response replaces the list. A load-more increments page and sets isMore to true, so the response
 * is appended. page and isMore are shared fields that the callback reads when the response
 * arrives, so their values at that moment decide whether rows are replaced or appended. Tapping a
 * row opens PatientCaseActivity for that diagnosis.
 */
package com.veldelix.doctor.biz.patientmanage;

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
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.PatientManger;
import com.veldelix.doctor.model.DiagnosisListModel;

/*
 * 患者管理
 */
public class PatientManageActivity extends BaseActivity {

    /**
     * These are looked up in init and are null before it runs.
     */
    RecyclerView recyclerview;
    TwinklingRefreshLayout twinklingRefreshLayout;
    PatientListAdapter mAdapter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PatientManageActivity.class));
        AnimationUtils.jumpActivity(activity);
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
        titleBar.setMiddleTitleText(R.string.patient_management);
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
    protected int getContentViewId() {
        return R.layout.activity_patient_manage;
    }

    PatientManger patientManger;
    /**
     * The page number is 1-based and is sent to the server as text.
     */
    private int page = 1;
    /**
     * This decides how onSuccess uses the response: true appends it, and false clears the list
     * first.
     */
    private boolean isMore = false;
    /**
     * The number of rows requested per page, sent as text.
     */
    private int pageSize = 10;

    public int totalCount = 30;

    @Override
    protected void init() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        // This sets the pull-down indicator at the top and the load-more indicator at the bottom.
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(PatientManageActivity.this));
        twinklingRefreshLayout.setBottomView(new LoadingView(PatientManageActivity.this));

        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //下拉刷新

                isMore = false;
                // Resetting to page 1 together with isMore false makes the response replace the
                // whole list.
                page = 1;
                getdata();
                // The indicator is closed right after the request is sent. onSuccess closes it
                // again when a response arrives.
                twinklingRefreshLayout.finishRefreshing();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                //加载更多
                isMore = true;
                // The page is raised before the request, so after page 2 this asks for page 3.
                // onFailed lowers it back.
                page++;
                getdata();
                twinklingRefreshLayout.finishLoadmore();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(PatientManageActivity.this);
        recyclerview.setLayoutManager(manager);
        // This declares that adapter changes do not change the RecyclerView's own size.
        recyclerview.setHasFixedSize(true);
        mAdapter = new PatientListAdapter(this);
        recyclerview.setAdapter(mAdapter);

        patientManger = new PatientManger();


        mAdapter.setOnItemClickListener(new PatientListAdapter.OnItemClickListener() {
            // The bean id is passed as text, with an empty referral id.
            @Override
            public void onItemClick(int postion, DiagnosisListModel.ResultBean bean) {
                //跳转到患者病历页面
                PatientCaseActivity.launch(PatientManageActivity.this, bean.getId()+"","");
            }
        });

        // The first load runs with page 1 and isMore false, so it fills the empty list.
        getdata();
    }

    /**
     * 加载患者列表
     */
    public void getdata() {

        LogUtils.e("-----getdata病例列表");
        // The user id, page and page size are all turned into strings. For example, page 2 is sent
        // as "2".
        patientManger.diagnosislist("" + UserUtils.getUserId(), "" + page, "" + pageSize, new HttpResponseCallBack<DiagnosisListModel>() {
            @Override
            public void onSuccess(DiagnosisListModel result) {
                // A null model or a null result leaves the list unchanged, but the indicators
                // below are still closed.
                if (result != null && result.getResult() != null) {
                    LogUtils.e("-----getdata病例列表page:"+page+"pageSize:"+pageSize+ "--" + result.getResult().size());
                    if (isMore) {
                        mAdapter.addDatas(result.getResult());
                    } else {
                        // clear and addDatas each redraw the whole list, so a refresh redraws it
                        // twice.
                        mAdapter.clear();
                        mAdapter.addDatas(result.getResult());
                    }
                }
                // Both indicators are closed whichever action started the request.
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (isMore) page--;
            }
        });
    }


}
