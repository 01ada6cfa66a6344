/*
 * Shows a paged list of referral cases for the current user, either received or sent, depending on
 * the type argument. Pull-down refresh and onResume go back to page 1 and replace the list;
 * pull-up load-more moves to the next page and appends. transferCaseList requests page and
 * pageSize, datatoview merges the reply into ReferralAdapter and ends both animations, and tapping
 * a row opens ReferralDetailsActivity for that case's id. page and isMore are shared by the
 * refresh listener, the request callbacks and datatoview.
 */
package com.veldelix.doctor.biz.referral;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.TransferCaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 转诊列表
 */
public class ReferralFragment extends Fragment {
    ReferralAdapter adapter;
    private RecyclerView recyclerview;
    /**
     * Backing list given to the adapter; rows change through adapter.addDatas and adapter.clear.
     */
    private List<TransferCaseListModel.ResultBean> list = new ArrayList<>();
    /**
     * One-based page number sent with each request; refresh and onResume reset it, and load-more
     * increments it.
     */
    private int page = 1;
    /**
     * True when the latest request came from load-more; datatoview reads it to append instead of
     * replace, and onFailed reads it to step page back.
     */
    private boolean isMore = false;
    private int pageSize = 10;
    TwinklingRefreshLayout twinklingRefreshLayout;
    ReferralManger referralManger;
    // 0 接受的转诊列表
    // 1转诊出去的列表
    String type;


    /**
     * type is carried in the arguments Bundle and read back in onCreateView.
     */
    public static ReferralFragment newInstance(String type) {
        ReferralFragment fragment = new ReferralFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments type stays null, and transferCaseList treats null like any value
            // other than "0".
            type = getArguments().getString("type");
        }
        referralManger = new ReferralManger();
        View view = inflater.inflate(R.layout.fragment_referralitem_list, container, false);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        twinklingRefreshLayout.setBottomView(new LoadingView(getActivity()));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                isMore = false;
                page = 1;
                transferCaseList();
                // The refresh animation stops right after the request is sent; datatoview calls
                // finishRefreshing again when the reply arrives.
                twinklingRefreshLayout.finishRefreshing();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isMore = true;
                // Example: after a refresh page is 1; this makes it 2, and the request sends page
                // "2" with pageSize "10".
                page++;
                transferCaseList();
                twinklingRefreshLayout.finishLoadmore();

            }
        });
        recyclerview = view.findViewById(R.id.recyclerview);
        Context context = view.getContext();
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setHasFixedSize(true);
        adapter = new ReferralAdapter(list, context);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new ReferralAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TransferCaseListModel.ResultBean item) {
                // The transfer case id is turned into a String for the extra that the details
                // screen reads.
                ReferralDetailsActivity.launch(getActivity(), "" + item.getTransferCase().getId());
            }
        });
        adapter.notifyDataSetChanged();
        // First load on view creation; onResume also loads page 1, and both replies replace the
        // list rather than append, because isMore is false.
        transferCaseList();
        return view;
    }


    /**
     * A null reply or null result changes nothing, but both animations are still ended. A reply to
     * load-more is appended; any other reply clears the adapter first, so page 1 is not
     * duplicated.
     */
    public void datatoview(TransferCaseListModel data) {
        if (data != null && data.getResult() != null) {
            if (isMore) {
                adapter.addDatas(data.getResult());
            } else {
                adapter.clear();
                adapter.addDatas(data.getResult());
            }
            // An empty page shows the no-more-data toast, even on page 1, while the fragment is
            // still attached.
            if (data.getResult().isEmpty() && isAdded()) {
                ToastUtils.showLongToast(getActivity(), getString(R.string.zanwugengduoshujv));
            }
        }
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, for example after
        // ReferralDetailsActivity finishes following an accept, reject or cancel, so the list
        // reflects the new state.
        isMore = false;
        page = 1;
        transferCaseList();
    }

    public void transferCaseList() {
        // Type "0" puts the user id in the second argument and leaves the first empty; any other
        // type, including null, puts it in the first and leaves the second empty. The comment on
        // the type field calls "0" the received list and "1" the sent list.
        if ("0".equals(type)) {
            referralManger.transferCaseList("", "" + UserUtils.getUserId(), "" + page, "" + pageSize, new HttpResponseCallBack<TransferCaseListModel>() {
                @Override
                public void onSuccess(TransferCaseListModel data) {
                    datatoview(data);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDataFormatFail(BaseModel baseModel) {

                }

                @Override
                public void onFailed(Throwable throwable) {
                    // A failed load-more gives its page back, so the next load-more asks for it again.
                    if (isMore) page--;
                }
            });


        } else {
            referralManger.transferCaseList("" + UserUtils.getUserId(), "", "" + page, "" + pageSize, new HttpResponseCallBack<TransferCaseListModel>() {
                @Override
                public void onSuccess(TransferCaseListModel data) {
                    datatoview(data);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDataFormatFail(BaseModel baseModel) {

                }

                @Override
                public void onFailed(Throwable throwable) {
                    // A failed load-more gives its page back, so the next load-more asks for it again.
                    if (isMore) page--;
                }
            });


        }

    }

}
