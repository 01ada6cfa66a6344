/*
 * Shows triage results in a RecyclerView, one Button per result labelled with its disease name.
 * Clicks are passed to an optional OnItemClickListener with the adapter position. The adapter
 * keeps the list it is given, so adddata appends into that same list. getdata returns that list.
 */
package com.veldelix.doctor.constract;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veldelix.doctor.R;

import java.util.List;

public class TriageAdapter extends RecyclerView.Adapter<TriageAdapter.MyViewHolder> {

    private OnItemClickListener mOnItemClickListener = null;
    private List<TriageguidanceModel.ResultBean> mList;

    private Context mContext;

    /**
     * The list is kept by reference, not copied.
     */
    public TriageAdapter(List<TriageguidanceModel.ResultBean> list, Context context) {
        this.mList = list;

        this.mContext = context;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_triage, parent, false));
    }

    /**
     * mList must be non-null here. After the append the whole list is rebound.
     */
    public void adddata(List<TriageguidanceModel.ResultBean> list){
        mList.addAll(list);

        this.notifyDataSetChanged();
    }

    public List<TriageguidanceModel.ResultBean> getdata(){

        return mList;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tirage_img.setText(mList.get(position).getDiseaseName());
        // The click handler captures the position from bind time. A null listener makes the click
        // do nothing.
        holder.tirage_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be created before data arrives.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
         Button tirage_img;


        public MyViewHolder(View itemView) {
            super(itemView);


            // The cast needs R.id.tirage_img in item_triage to be a Button.
            tirage_img = (Button) itemView.findViewById(R.id.tirage_img);


        }
    }
    /**
     * Can be set at any time; the listener is read on each click.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
