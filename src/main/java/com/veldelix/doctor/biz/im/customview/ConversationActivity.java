/*
 * Shows the IM conversations kept by MessageEvent in a RecyclerView, through an inner adapter that
 * reads the same live list. init fetches the list, attaches the adapter and only then registers as
 * an observer. refresh chooses between the list and the no-data view and redraws. refresh runs on
 * every resume and, posted to the UI thread, on every MessageEvent notification until onDestroy
 * unregisters the activity.
 */
package com.veldelix.doctor.biz.im.customview;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.tencent.imsdk.TIMConversation;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.veldelix.doctor.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表：显示 IM 消息模块（MessageEvent）保存的会话，每行是对方标识和最后一条消息；没有会话时显示无数据页。
 * 打开期间观察 MessageEvent，收到新消息时刷新。
 */
public class ConversationActivity extends BaseActivity implements Observer {

    @Bind(R.id.rv_conversation_list)
    RecyclerView rv_conversation_list;

    /**
     * The live list kept by MessageEvent; the adapter reads it directly.
     */
    private List<TIMConversation> conversations;
    private ConversationAdapter adapter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ConversationActivity.class));
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.screens_conversation_title));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected void init() {
        // Fetched once; since it is MessageEvent's own list, its later changes show on the next
        // refresh without fetching it again.
        conversations = MessageEvent.getInstance().getConversations();
        rv_conversation_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConversationAdapter();
        rv_conversation_list.setAdapter(adapter);
        // Registered only after the adapter exists, because an update calls refresh, and refresh
        // uses the adapter.
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the first showing as well as each return to the screen.
        refresh();
    }

    /**
     * Shows the list, or the no-data view when there is no conversation.
     */
    private void refresh() {
        if (conversations.isEmpty()) {
            showNoData(getString(R.string.screens_conversation_empty));
        } else {
            showHasData();
        }
        // The whole list is redrawn in either case, since no details of the change are known here.
        adapter.notifyDataSetChanged();
    }

    /**
     * MessageEvent notifies from the IM thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Views may only be touched on the UI thread, so refresh is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the singleton from holding this activity and calling refresh on it
        // after it is gone.
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached; RecyclerView
            // attaches the row itself.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_row, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            TIMConversation conversation = conversations.get(position);
            holder.tv_peer.setText(conversation.getPeer());
            holder.tv_last_message.setText(conversation.getLastMessage());
        }

        @Override
        public int getItemCount() {
            // Read from the live list each time, so the count follows MessageEvent's changes.
            return conversations.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tv_peer, tv_last_message;

            Holder(View itemView) {
                super(itemView);
                tv_peer = (TextView) itemView.findViewById(R.id.tv_conversation_peer);
                tv_last_message = (TextView) itemView.findViewById(R.id.tv_conversation_last_message);
            }
        }
    }
}
