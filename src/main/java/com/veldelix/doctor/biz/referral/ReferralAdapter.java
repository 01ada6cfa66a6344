/*
 * Binds referral records to item_referral rows: creation time, the sending and receiving doctors
 * with their departments and hospitals, and a status label. It keeps the list it is given, so
 * addDatas, clear and removeItem change the caller's list and then notify the RecyclerView. A row
 * gets a click handler only when a listener is set, and the listener receives the row's current
 * position and record.
 */
package com.veldelix.doctor.biz.referral;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.BaseViewHolder;
import com.veldelix.doctor.model.TransferCaseListModel;

import java.util.List;

public class ReferralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<TransferCaseListModel.ResultBean> mList;//数据集
    /**
     * Checked at bind time, so rows bound before a listener is set get no click handler until they
     * are bound again.
     */
    public OnItemClickListener mListener;//item单击监听
    private LayoutInflater mInflater;


    public ReferralAdapter(List<TransferCaseListModel.ResultBean> datas, Context context) {
        // The list is kept by reference, not copied; addDatas, clear and onBindViewHolder need it
        // to be non-null.
        mList = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Appends after the current rows and redraws the whole list; an empty list adds nothing but
     * still notifies.
     */
    public void addDatas(List<TransferCaseListModel.ResultBean> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public List<TransferCaseListModel.ResultBean> getDatas() {
        return mList;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mInflater.inflate(R.layout.item_referral, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // The time and the status label are set only when the record has a transfer case.
        if (mList.get(position).getTransferCase() != null) {
            baseViewHolder.setText(R.id.tv_referral_time, TimeUtils.getTime(mList.get(position).getTransferCase().getCreateTime()));
        }

        // The "from" doctor fills the transfer fields and the "to" doctor the transfer_out fields.
        if (mList.get(position).getFromDoctorInfo() != null) {
            baseViewHolder.setText(R.id.tv_transfer_doctor, mList.get(position).getFromDoctorInfo().getDoctorName());
            baseViewHolder.setText(R.id.tv_transfer_department, mList.get(position).getFromDoctorInfo().getDepart());
            baseViewHolder.setText(R.id.tv_transfer_hospital, mList.get(position).getFromDoctorInfo().getHospital());
            baseViewHolder.setText(R.id.tv_transfer_out_doctor, mList.get(position).getToDoctorInfo().getDoctorName());
            baseViewHolder.setText(R.id.tv_transfer_out_hospital, mList.get(position).getToDoctorInfo().getHospital());
            baseViewHolder.setText(R.id.tv_transfer_out_department, mList.get(position).getToDoctorInfo().getDepart());
        }

        // Maps the status code to a label: codes 0 to 5, 9 and 10 each have a string, and any
        // other code matches no case and sets nothing.
        if (mList.get(position).getTransferCase() != null)
        switch (mList.get(position).getTransferCase().getStatus()) {
            case 0:
                baseViewHolder.setText(R.id.tv_referral_state, R.string.chushizhuangtai);
                break;
            case 1:
                baseViewHolder.setText(R.id.tv_referral_state, R.string.daiqueren);
                break;
            case 2:
                baseViewHolder.setText(R.id.tv_referral_state, R.string.daijieshou);
                break;
            case 3:
                baseViewHolder.setText(R.id.tv_referral_state, R.string.tongyijieshou);
                break;
            case 4:
                baseViewHolder.setText(R.id.tv_referral_state, R.string.juejuejieshou);
                break;
            case 5:
                baseViewHolder.setText(R.id.tv_referral_state, R.string.quxiaozhuanzhen);
                break;
            case 9:
                baseViewHolder.setText(R.id.tv_referral_state, R.string.yiwancheng);
                break;
            case 10:
                baseViewHolder.setText(R.id.tv_referral_state, R.string.yiguanbi);
                break;

        }
        if (mListener == null) return;
        //单击事件
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, since rows removed above move this one up.
                mListener.onItemClick(baseViewHolder.getAdapterPosition(), mList.get(baseViewHolder.getAdapterPosition()));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise the list's size.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    /**
     * 设置Item 单击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 删除Item
     */
    public void removeItem(int position) {
        // Only the removed row is notified, so later rows shift up by one without a full rebind;
        // removing row 2 makes row 3 the new row 2.
        mList.remove(position);
        //提示数据移除
        notifyItemRemoved(position);
    }

    /**
     * Receives the row's adapter position and the record at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TransferCaseListModel.ResultBean bean);
    }
}
