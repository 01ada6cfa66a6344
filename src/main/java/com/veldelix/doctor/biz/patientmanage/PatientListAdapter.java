/*
 * A RecyclerView adapter for the diagnosis list, with an optional header view at position 0. When
 * a header is set, every data row sits one position later. getItemViewType, getItemCount and
 * getRealPosition all apply that same offset, so they must change together. Each data row shows a
 * type label, the patient name, the creation time and the age. A click passes the data-list index
 * and the bean to the listener. addDatas appends rows and clear empties them, and each call
 * refreshes the whole list.
 */
package com.veldelix.doctor.biz.patientmanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.R;
import com.veldelix.doctor.model.DiagnosisListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者列表适配器
 */
public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This holds only data rows, never the header. With a header, adapter position p maps to
     * mDatas index p-1.
     */
    private List<DiagnosisListModel.ResultBean> mDatas = new ArrayList<>();
    Context context;
    /**
     * When this is non-null, it is used as the row at position 0 and adds one to the item count.
     */
    private View mHeaderView;

    public PatientListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The view types returned by getItemViewType. A header type is reported only at position 0 and
     * only when a header view is set.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * This is read at bind time. Rows bound while it is null get no click handler.
     */
    public OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int postion, DiagnosisListModel.ResultBean bean);
    }

    /**
     * This announces one new row at position 0, matching the extra one that getItemCount now adds.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * The new items are appended after the existing ones, and the whole list is redrawn, not just
     * the new range.
     */
    public void addDatas(List<DiagnosisListModel.ResultBean> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * This returns the adapter's own list, not a copy. Changes made through it are not announced
     * to the RecyclerView.
     */
    public List<DiagnosisListModel.ResultBean> getDatas() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a data row. With one, only position 0 is the header.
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
        // Every header holder wraps the same mHeaderView instance rather than an inflated layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {//如果是头布局，就new Holder 传进去头布局
            return new Holder(mHeaderView);
        }
        //不然就是别的布局，正常获取
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diagosis, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //如果是头布局，就不走下面了
        if (getItemViewType(position) == TYPE_HEADER) return;
        //如果有头布局，那position就要-1再获取
        final int pos = getRealPosition(holder);
        // The index comes from the holder's layout position, not from the position parameter. For
        // example, with a header, layout position 3 maps to mDatas index 2.
        final DiagnosisListModel.ResultBean data = mDatas.get(pos);
        if (holder instanceof Holder) {
            LogUtils.e("-----------诊断类型" + data.getDiagnosisType() + "name" + data.getPatientName());
            // Only the exact text "1" selects the first label. Any other value, including null,
            // selects the second, and "1".equals cannot throw on null.
            if ("1".equals(data.getDiagnosisType())) {
                ((Holder) holder).TextView_diagnosisType.setText(R.string.chujishuaixuan);
            } else {
                ((Holder) holder).TextView_diagnosisType.setText(R.string.xiangxizhenduan);
            }
            ((Holder) holder).TextView_patientname.setText(data.getPatientName());
            ((Holder) holder).TextView_patientcreateTime.setText(TimeUtils.getTime(data.getCreateTime()));
            ((Holder) holder).TextView_patientage.setText(data.getPatientAge() + "岁");
            // Returning here skips only the click handler. The row's text has already been set
            // above.
            if (mListener == null) {
                return;
            }
            // pos and data are fixed when the row is bound, so a click reports the row as it was
            // at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(pos, data);
                }
            });
        }
    }

    //因为头布局，position需要处理就统一拿出来了
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Subtracting one undoes the header offset. Without a header, layout position and data
        // index are equal.
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // For example, with 10 data rows and a header, this reports 11.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    /**
     * Holders for data rows look up their four text views. The header holder leaves them null.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView TextView_patientname, TextView_patientcreateTime, TextView_patientage, TextView_diagnosisType;

        public Holder(View itemView) {
            super(itemView);


            //如果是头布局，就不初始化了
            if (itemView == mHeaderView) {
                // The header holder keeps all four fields null. onBindViewHolder returns before it
                // reaches them for header rows.
                return;
            }
            TextView_patientname = (TextView) itemView.findViewById(R.id.TextView_patientname);
            TextView_patientcreateTime = (TextView) itemView.findViewById(R.id.TextView_patientcreateTime);
            TextView_patientage = (TextView) itemView.findViewById(R.id.TextView_patientage);
            TextView_diagnosisType = (TextView) itemView.findViewById(R.id.TextView_diagnosisType);

        }
    }


}
