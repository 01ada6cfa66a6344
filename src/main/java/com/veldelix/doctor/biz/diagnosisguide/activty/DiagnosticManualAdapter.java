/*
 * RecyclerView adapter that shows one text row per string and can put an optional header view at
 * position 0. Every position method checks mHeaderView: when a header is set, data rows are
 * shifted down by one, and getRealPosition maps a layout position back to a data index. Each data
 * row gets a click handler at bind time, which reports its index and string to mListener.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelix.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticManualAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When this is null there is no header, and layout positions equal data indices.
     */
    private View mHeaderView;
    Context context;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 0;
    /**
     * The adapter's own copy of the rows. addDatas appends to it and clear empties it.
     */
    private List<String> mDatas = new ArrayList<>();

    public DiagnosticManualAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, String str);
    }

    /**
     * Must be set before rows are bound. Rows bound while it is null get no click handler.
     */
    public DiagnosticManualAdapter.OnItemClickListener mListener;

    public void setOnItemClickListener(DiagnosticManualAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces one inserted item at position 0, so the list shifts every data row down.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Appends to the existing rows rather than replacing them, then rebinds every row.
     */
    public void addDatas(List<String> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it bypass the adapter's change notifications.
     */
    public List<String> getDatas() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a normal row.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    /**
     * onCreateViewHolder()在进行对RecyclerView的初始化时触发。
     * 要得到Item的内容则需要通过viewType加载item的内容来获得
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {

            // The header view itself becomes the holder's root. Holder skips its text lookup for
            // this view.
            return new Holder(mHeaderView);
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manual, parent, false);

        return new Holder(layout);
    }

    /**
     * 将在上面形成的item，在onBindViewHolder()加载item中各控件的内容
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // Header rows have no text to bind.
            return;
        }
        // With a header, layout position 3 maps to data index 2. Without one, it maps to index 3.
        final int pos = getRealPosition(viewHolder);
        final String data = mDatas.get(pos);
        if (viewHolder instanceof Holder) {

            ((Holder) viewHolder).TextView_manualname.setText(data);

            if (mListener == null) return;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos and data are captured at bind time, so the click reports the row's
                    // values as they were when it was bound.
                    mListener.onItemClick(pos, data);
                }
            });
        }

    }

    /**
     * Subtracts one for the header. Header position 0 would give -1, but onBindViewHolder never
     * calls this for the header.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // The count adds one for the header. For example, eight titles plus a header gives nine
        // items.
        int i = 0;
        if (mHeaderView == null) {
            i = mDatas.size();
        } else
            i = mDatas.size() + 1;
        return i;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView TextView_manualname;
        public Holder(View rootView) {
            super(rootView);
            // The header root has no TextView_manualname, so that field stays null for header
            // holders.
            if (rootView == mHeaderView) return;
            TextView_manualname = rootView.findViewById(R.id.TextView_manualname);
        }
    }
}
