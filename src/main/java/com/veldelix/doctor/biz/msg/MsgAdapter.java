/*
 * Binds message entries to rows showing the sender, a formatted push time, the content and an
 * avatar with a red unread badge. The entry list is the caller's own list, so removeItem shrinks
 * that same list. After any other change to the list, the caller must notify the adapter.
 */
package com.veldelix.doctor.biz.msg;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.BadgeView;
import com.veldelix.doctor.common.widget.BaseViewHolder;
import com.veldelix.doctor.model.MsgListModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MsgListModel.ResultBean> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    public MsgAdapter(List<MsgListModel.ResultBean> list, Context context) {
        this.mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_msg, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.setText(R.id.tv_msg_name, mList.get(position).getMsgFrom());
        baseViewHolder.setText(R.id.tv_msg_time, TimeUtils.getTime(mList.get(position).getPushTime()));
        baseViewHolder.setText(R.id.tv_msg_info, mList.get(position).getContent());
        CircleImageView circleImageView = (CircleImageView) baseViewHolder.getView(R.id.iv_avatar);

        //消息提示
        BadgeView badgeview = new BadgeView(mContext);
        // Draws the badge as a red oval placed at the avatar's top-right corner.
        badgeview.setBackgroundOval(5, Color.RED);
        badgeview.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeview.setTargetView(circleImageView);

        LogUtils.e("-----------消息状态--" + mList.get(position).getReadStatus());
        // Only the exact status "Readed" hides the badge. Any other value, null included, shows
        // it.
        if ("Readed".equals(mList.get(position).getReadStatus())) {
            badgeview.setVisibility(View.INVISIBLE);
        } else {
            badgeview.setVisibility(View.VISIBLE);
        }
        // An empty URL shows head_me. head_me is also shown while loading and on error, and a
        // half-size thumbnail loads first.
        if (!TextUtils.isEmpty(mList.get(position).getHeadImgUrl())) {
            Glide.with(Appctx.getInstance())
                    .load(mList.get(position).getHeadImgUrl())
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.head_me)
                    .error(R.drawable.head_me)
                    .into(circleImageView);
        } else {
            // Clearing first cancels any image load still pending for this recycled view, so an
            // older request can't replace the default avatar.
            Glide.clear(circleImageView);
            circleImageView.setImageResource(R.drawable.head_me);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    /**
     * 删除指定位置的item,并刷新界面
     */
    public void removeItem(int position) {
        // Removing from the shared list first means the count is already one lower when the
        // removal is announced. The rows after it move up by one.
        mList.remove(position);
        notifyItemRemoved(position);
    }

}
