/*
 * Shows a list of income entries in a RecyclerView, each row giving content, a signed fee with its
 * unit and a formatted order time, with an optional header view placed at position 0. When a
 * header is set, every adapter position after it is one higher than its mDatas index, and
 * getItemViewType, onBindViewHolder, getRealPosition and getItemCount all apply that same offset.
 * Rows are added with addDatas or emptied with clear, both refreshing the whole list. A click on a
 * row goes to the registered listener with the data index and entry.
 */
package com.veldelix.doctor.biz.mine.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.R;
import com.veldelix.doctor.model.OrderFlowModel;

import java.util.ArrayList;
import java.util.List;

public class OrderFlowAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;

    /**
     * Backing list for the rows, never null. getDatas hands out this same list, so changes made
     * through it show only after a notify call.
     */
    private List<OrderFlowModel.ResultBean.IncomeInfoListBean> mDatas = new ArrayList<>();
    Context context;
    int imageSize, imageSizeH;


    /**
     * Reads the current display's width and height in pixels into imageSize and imageSizeH.
     */
    public OrderFlowAdaper(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        imageSize = outMetrics.widthPixels;
        imageSizeH = outMetrics.heightPixels;
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(int position, OrderFlowModel.ResultBean.IncomeInfoListBean data);
    }

    /**
     * Read at bind time, so only rows bound while it is non-null get a click handler.
     */
    public OnItemClickListener mListener;

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces one new row at position 0, which getItemCount now counts as the extra header
        // slot.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }


    public void addDatas(List<OrderFlowModel.ResultBean.IncomeInfoListBean> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public List<OrderFlowModel.ResultBean.IncomeInfoListBean> getDatas() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Without a header every position is a data row, so position 0 gets no special handling.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header holder wraps the one shared header view instead of inflating a row layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderflow, parent, false);
        return new Holder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, position 3 maps to mDatas index 2. The bound position is used, since the
        // holder's layout position may still be the old one during a layout pass.
        final int pos = mHeaderView == null ? position : position - 1;
        final OrderFlowModel.ResultBean.IncomeInfoListBean data = mDatas.get(pos);

        if (holder instanceof Holder) {
            ((Holder) holder).TextView_flow_content.setText(data.getContent());
            ((Holder) holder).TextView_flow_fee.setText("+" + data.getFee() + data.getFeeUnit());
            ((Holder) holder).TextView_flow_time.setText(TimeUtils.getTime(data.getOrderTime()));

            //如果设置了回调，则设置点击事件
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos and data are fixed when the row is bound, so the click reports the
                        // entry shown at that bind.
                        mListener.onItemClick(pos, data);
                    }
                });
            }
        }

    }


    /**
     * Maps a holder to its mDatas index from its layout position. With a header, layout position 1
     * gives index 0, and the header holder itself gives -1. Without a header the two numbers are
     * equal.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        final int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // With a header, 3 entries give a count of 4.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }


    class Holder extends RecyclerView.ViewHolder {
        TextView TextView_flow_content, TextView_flow_time, TextView_flow_fee;

        public Holder(View itemView) {
            super(itemView);

            // The header view has none of the row TextViews, so its holder leaves the three fields
            // null. onBindViewHolder returns for the header type before it would touch them.
            if (itemView == mHeaderView) {

                return;
            }

            TextView_flow_content = (TextView) itemView.findViewById(R.id.TextView_flow_content);
            TextView_flow_time = (TextView) itemView.findViewById(R.id.TextView_flow_time);
            TextView_flow_fee = (TextView) itemView.findViewById(R.id.TextView_flow_fee);
        }
    }
}
