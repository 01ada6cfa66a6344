/*
 * Shows feedback or case entries in a RecyclerView, optionally preceded by a single header view at
 * position 0. Entries build up through addDatas and are emptied by clear. While a header is set,
 * each adapter position is one ahead of its index in mDatas, and getItemViewType, getItemCount and
 * getRealPosition all apply that shift. Binding fills in the title, first header image, first tag
 * and formatted creation time, and routes a row click to the registered listener.
 */
package com.veldelix.doctor.biz.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.R;
import com.veldelix.doctor.model.FeedBackModel;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 0;
    private List<FeedBackModel.DataBean> mDatas = new ArrayList<FeedBackModel.DataBean>();

    private View mHeaderView;
    Context context;
    int imageSizeH;
    int imageSize;

    public MyAdapter(Context context){
        this.context=context;
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        imageSizeH=screenHeight;
        imageSize=screenWidth;
    }
    //define interface
    public interface OnItemClickListener {
        /**
         * Receives the index into mDatas, which excludes the header, along with the bound entry.
         */
        void onItemClick(int position, FeedBackModel.DataBean data);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mListener = itemClickListener;
    }

    public  OnItemClickListener mListener;

    /**
     * Reports an insertion at 0 because the header pushes every entry down one position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }


    public View getHeaderView() {
        return mHeaderView;
    }

    public void addDatas(List<FeedBackModel.DataBean> list){
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Returns the backing list itself, and edits made through it are not followed by any notify
     * call.
     */
    public  List<FeedBackModel.DataBean> getDatas(){
        return mDatas;
    }
    public void clear(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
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
        // The header holder wraps the one shared header view, so the Holder constructor skips its
        // row lookups.
        if(mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_case,parent,false);
        return new Holder(view);
    }

    /**
     * Uses the holder's layout position, minus one when a header occupies position 0. With a
     * header, layout position 3 gives mDatas index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType=getItemViewType(position);
        // The header has no data to bind.
        if (position==0&&viewType==TYPE_HEADER)return;
        final int pos = getRealPosition(holder);
        final FeedBackModel.DataBean data=mDatas.get(pos);
        if(holder instanceof Holder) {
            Holder itemholder = (Holder)holder;
            itemholder.TextView_casename.setText(data.getTitle());
            // Loads the first header image only when the list exists, is non-empty and its first
            // entry is not empty. Otherwise the default case drawable is shown.
            if (data.getHeaderImgs() != null && !data.getHeaderImgs().isEmpty() && !TextUtils.isEmpty(data.getHeaderImgs().get(0))) {
                Glide.with(context).load(data.getHeaderImgs().get(0)).centerCrop().dontAnimate().thumbnail(0.5f)
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp).error(R.drawable.ic_casedefut).into(itemholder.ImageView_case);
            } else {
                Glide.with(context).load(R.drawable.ic_casedefut).fitCenter().dontAnimate().into(itemholder.ImageView_case);
            }
            // The text is reset when there are no tags, so a recycled row does not keep the
            // previous entry's subject.
            if (data.getTags() != null && data.getTags().size() > 0) {
                itemholder.TextView_subject.setText(data.getTags().get(0));
            } else {
                itemholder.TextView_subject.setText("");
            }
            itemholder.TextView_time.setText(TimeUtils.getTimeStr(data.getCreateTime()));
        }else{
            return;
        }
        if (mListener == null) return;
        // pos and data are captured at bind time, so a click reports the entry this row was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(pos, data);
            }

        });

    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the header when one is present.
        return mHeaderView == null ? mDatas.size():mDatas.size()+1;
    }
    class Holder extends RecyclerView.ViewHolder {
        TextView TextView_casename;
        ImageView ImageView_case;
        TextView TextView_subject;
        TextView TextView_time;

        public Holder(View itemView) {
            super(itemView);
            // Lookups are skipped for the header view, which leaves the four fields null.
            if (itemView == mHeaderView) {
                return;
            }
            TextView_casename = (TextView) itemView.findViewById(R.id.TextView_casename);
            ImageView_case = (ImageView) itemView.findViewById(R.id.ImageView_case);
            TextView_subject=(TextView)itemView.findViewById(R.id.TextView_subject);
            TextView_time=(TextView)itemView.findViewById(R.id.TextView_time);
        }

    }


}
