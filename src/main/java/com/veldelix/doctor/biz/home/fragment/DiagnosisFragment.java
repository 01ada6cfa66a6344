/*
 * Builds the home tab. A DiagnosisHeadView sits as the adapter's header above a paged list of
 * cases tagged HOT_TAG; pull-to-refresh reloads both, while load-more only fetches cases. Paging
 * uses the same page and isMore pair as the other case list: the listener sets them and the
 * getdata callback reads them. Separately, each onResume sends one message query per MSG_TYPES
 * entry, and each answer updates its own unread slot before the header's badge is recomputed from
 * all slots.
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
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.common.widget.DiagnosisHeadView;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.manger.MsgManger;
import com.veldelix.doctor.model.FeedBackModel;
import com.veldelix.doctor.model.MsgListModel;

/**
 * 首页：顶部是 DiagnosisHeadView（头图、功能入口、搜索、带红点的消息按钮），下面是“医生热门”病例分页列表
 * （CaseManger.getcaselist + CasebaseAdapter），下拉刷新同时重新加载头图，上拉加载更多。
 * 每次回到本页查询两类消息，有未读时消息按钮显示红点。
 */
public class DiagnosisFragment extends BaseFragment {

    /**
     * The tag of the home case list; the banner shows the first four of the same tag.
     */
    private static final String HOT_TAG = "医生热门";
    /**
     * The message types of MsgActivity's two tabs, 消息 and 系统.
     */
    private static final String[] MSG_TYPES = {"3", "2"};

    protected ImmersionBar mImmersionBar;
    DiagnosisHeadView diagnosisHeadView;
    CaseManger manger;
    MsgManger msgManger;
    CasebaseAdapter mAdapter;
    RecyclerView recyclerview;
    TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Paging state: the refresh listener sets page and isMore, and the getdata callback reads
     * isMore to replace or append.
     */
    private int page = 1;
    private boolean isMore = false;
    private int pageSize = 10;
    /**
     * Unread state per entry of MSG_TYPES; the badge shows while any is true.
     */
    private final boolean[] unread = new boolean[MSG_TYPES.length];

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        mImmersionBar = ImmersionBar.with(this);
        // Only the status bar is tinted here; no title text is set, and false is returned.
        mImmersionBar.statusBarColor(R.color.theme_color);
        mImmersionBar.init();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diagnosis_tab;
    }

    @Override
    protected void initView(View layoutContent) {
        manger = new CaseManger();
        msgManger = new MsgManger();
        // The header is built in code rather than inflated from a parent, so it is given
        // RecyclerView params: full width, with its height taken from its own content.
        diagnosisHeadView = new DiagnosisHeadView(activity);
        diagnosisHeadView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        recyclerview = (RecyclerView) layoutContent.findViewById(R.id.rv_diagnosis_case_list);
        twinklingRefreshLayout = (TwinklingRefreshLayout) layoutContent.findViewById(R.id.trl_diagnosis_refresh);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(activity));
        twinklingRefreshLayout.setBottomView(new LoadingView(activity));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                isMore = false;
                page = 1;
                // Only refresh reloads the header's content; load-more leaves the header alone.
                diagnosisHeadView.getdata();
                getdata();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more asks for the next page, e.g. page 3 after pages 1 and 2, and appends
                // the answer.
                isMore = true;
                page = page + 1;
                getdata();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new CasebaseAdapter(activity);
        // The header rides inside the adapter, so it scrolls together with the case rows.
        mAdapter.setHeaderView(diagnosisHeadView);
        recyclerview.setAdapter(mAdapter);
        getdata();
    }

    @Override
    public void onResume() {
        // Both types are queried on every resume, so messages read on another screen clear the
        // badge once the answers arrive.
        super.onResume();
        for (int i = 0; i < MSG_TYPES.length; i++) {
            checkUnread(i);
        }
    }

    public void getdata() {
        manger.getcaselist(HOT_TAG, page + "", pageSize + "", new HttpResponseCallBack<FeedBackModel>() {
            @Override
            public void onSuccess(FeedBackModel caseListModel) {
                if (caseListModel != null && caseListModel.getData() != null) {
                    if (!isMore) {
                        mAdapter.clear();
                    }
                    // With pageSize 10, a page of 7 rows turns load-more off below, and a page of
                    // 10 keeps it on.
                    mAdapter.addDatas(caseListModel.getData());
                    // A short page is the last one.
                    twinklingRefreshLayout.setEnableLoadmore(caseListModel.getData().size() >= pageSize);
                }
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

    /**
     * Any message of that type not marked "Readed" counts as unread, as MsgAdapter draws it.
     */
    private void checkUnread(final int index) {
        // index is final so the callback writes its own slot. The two queries answer independently
        // and in any order, and each answer recomputes the badge.
        msgManger.querymsg(UserUtils.getUser(activity).getPassportId(), MSG_TYPES[index], new HttpResponseCallBack<MsgListModel>() {
            @Override
            public void onSuccess(MsgListModel model) {
                // The slot is reset first, so a type whose messages have all been read goes back
                // to false; a null model or result also counts as read.
                unread[index] = false;
                if (model != null && model.getResult() != null) {
                    for (MsgListModel.ResultBean bean : model.getResult()) {
                        // Calling equals on the literal means a null read status counts as unread.
                        if (!"Readed".equals(bean.getReadStatus())) {
                            unread[index] = true;
                        }
                    }
                }
                // The badge is the OR of all slots. For example, type 3 all read and type 2 with
                // one unread gives false, true, so the badge shows. A slot not yet answered keeps
                // its last value, which is false before its first answer.
                boolean any = false;
                for (boolean b : unread) {
                    any = any || b;
                }
                diagnosisHeadView.setmimeBadgeView(any);
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
            }

            @Override
            public void onFailed(Throwable throwable) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
