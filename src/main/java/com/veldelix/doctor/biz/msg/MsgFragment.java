/*
 * Shows one category of messages, chosen by the msgType argument, in a list that supports pull to
 * refresh, opening rows and deleting rows. The fragment owns the list and hands that same list to
 * MsgAdapter, so every change here is followed by a notify call on the adapter. Network work goes
 * through MsgManger: getmsg appends fetched entries, read reports a row as opened, and deletemsg
 * removes a row only after the server confirms. Replies arrive through callbacks. Cancel, format
 * and network failures are all ignored, which leaves the list as it was.
 */
package com.veldelix.doctor.biz.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.referral.ReferralDetailsActivity;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.common.widget.DeleteRecyclerView;
import com.veldelix.doctor.common.widget.OnItemClickListener;
import com.veldelix.doctor.manger.MsgManger;
import com.veldelix.doctor.model.MsgListModel;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends Fragment {

    /**
     * Message category taken from the arguments. Rows of type "3" also open referral details when
     * clicked.
     */
    String msgType;
    private List<MsgListModel.ResultBean> list = new ArrayList<>();
    private DeleteRecyclerView recyclerview;
    TwinklingRefreshLayout twinklingRefreshLayout;
    MsgAdapter adapter;

    /**
     * The type is stored in the arguments bundle, so onCreateView reads it back even when the
     * system recreates the fragment.
     */
    public static MsgFragment newInstance(String msgType) {
        MsgFragment fragment = new MsgFragment();
        Bundle args = new Bundle();
        args.putString("msgType", msgType);
        fragment.setArguments(args);
        return fragment;
    }

    MsgManger msgManger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msgitem_list, container, false);

        // Without arguments msgType stays null, and then no initial load is made below.
        if (getArguments() != null) {
            msgType = getArguments().getString("msgType");
        }
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        recyclerview = (DeleteRecyclerView) view.findViewById(R.id.recyclerview);
        Context context = view.getContext();
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setHasFixedSize(true);//固定大小
        // The adapter gets this fragment's own list, so fetched or removed entries show up in it
        // once the adapter is notified.
        adapter = new MsgAdapter(list, context);
        recyclerview.setAdapter(adapter);
        //设置删除listener
        recyclerview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only type "3" links to a referral, and its transfer id is passed as a string.
                if ("3".equals(msgType)) {
                    ReferralDetailsActivity.launch(getActivity(), "" + list.get(position).getTransferId());
                }
                // Each click, for either type, sends a read report for the row's id. The reply is
                // not used and the local entry is not changed, so the badge changes only when the
                // list is fetched again.
                read("" + list.get(position).getId());
            }

            @Override
            public void onDeleteClick(int position) {
                // The position is captured at click time, and the row, found again by its id, is
                // removed only after the server confirms.
                deletemsg("" + list.get(position).getId(), position);
            }
        });

        // 刷新
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        twinklingRefreshLayout.setBottomView(new LoadingView(getActivity()));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The list is emptied, and the adapter told, before the new request. finishRefreshing
                // runs right away and does not wait for the asynchronous reply.
                list.clear();
                adapter.notifyDataSetChanged();
                getmsg();
                twinklingRefreshLayout.finishRefreshing();//刷新成功调用
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // No further page is requested here; the loading animation just ends.
                twinklingRefreshLayout.finishLoadmore();//加载成功调用
            }
        });


        // Emptied before the first load because the fragment, and its list, can outlive a
        // destroyed view, and getmsg appends instead of replacing. Without this, a rebuilt view
        // would show every entry twice.
        list.clear();
        msgManger = new MsgManger();
        if (!TextUtils.isEmpty(msgType)) {
            getmsg();
        }

        return view;
    }

    private void getmsg() {
        // Asks for this type's messages using the signed-in user's passport id.
        msgManger.querymsg(UserUtils.getUser(getActivity()).getPassportId(), msgType,
                new HttpResponseCallBack<MsgListModel>() {

                    @Override
                    public void onSuccess(MsgListModel result) {
                        // A null result, or a null result list, leaves the rows unchanged.
                        if (result != null && result.getResult() != null) {
                            list.addAll(result.getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDataFormatFail(BaseModel baseModel) {

                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }

    private void deletemsg(String msgID, final int pos) {
        msgManger.deletemsg(msgID,
                new HttpResponseCallBack<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel result) {
                        // The row is removed only when errorCode is "0", wherever it is now. Any
                        // other result leaves it in place.
                        if (result != null && "0".equals(result.getErrorCode())) {
                            // Compares the string form of each id, the same form used to build
                            // msgID, and removes the first match. If the row is already gone, for
                            // example after a refresh, nothing is removed.
                            for (int i = 0; i < list.size(); i++) {
                                if (msgID.equals("" + list.get(i).getId())) {
                                    adapter.removeItem(i);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDataFormatFail(BaseModel baseModel) {

                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }


    /**
     * Reports one message as read. Every outcome is ignored, so a failed report is not sent again.
     */
    private void read(String msgId) {
        msgManger.read(msgId,
                new HttpResponseCallBack<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel result) {
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDataFormatFail(BaseModel baseModel) {

                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }
}
