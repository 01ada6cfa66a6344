/*
 * Binds a list of doctor records into rows that show the name, hospital and department, avatar,
 * title and skills, and reports row clicks to an optional listener. The adapter keeps the list
 * reference it was given, so addDatas, clear and removeItem change the caller's list as well.
 * getDatas returns that same list. Each change is followed by a notify call so the RecyclerView
 * redraws the affected rows.
 */
package com.veldelix.doctor.biz.referral;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.BaseViewHolder;
import com.veldelix.doctor.model.DoctorListModel;

import java.util.List;

public class DoctorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list object as passed to the constructor; no copy is made.
     */
    private List<DoctorListModel.ResultBean> mList;

    private Context mContext;
    private LayoutInflater mInflater;
    public DoctorAdapter(List<DoctorListModel.ResultBean> datas, Context context) {

        mList = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * 这里加载下一页的数据，同时调用notifyDataSetChanged更新界面
     */
    public void addDatas(List<DoctorListModel.ResultBean> datas) {
        // Appends after the existing rows and redraws all of them; addAll throws on a null datas.
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = mInflater.inflate(R.layout.item_doctors, parent, false);
        BaseViewHolder holder = new BaseViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;

        viewHolder.setText(R.id.tv_doctors_name, mList.get(position).getDoctorName());

           //医院 科室
        if (TextUtils.isEmpty(mList.get(position).getHospital())) {
            viewHolder.setText(R.id.tv_doctors_departments, "    ");
        } else {
            // Example: hospital "A" and department "B" show as "A    B". The department is left
            // out only when the hospital is empty.
            viewHolder.setText(R.id.tv_doctors_departments, mList.get(position).getHospital() + "    " + mList.get(position).getDepart());
        }
        // 头像
        ImageView iv_doctors_avatar = (ImageView) viewHolder.getConvertView().findViewById(R.id.iv_doctors_avatar);
        if (!TextUtils.isEmpty(mList.get(position).getHeadImgUrl())) {
            Glide.with(mContext).load(mList.get(position).getHeadImgUrl()).centerCrop().dontAnimate().thumbnail(0.5f).placeholder(R.drawable.user_head).error(R.drawable.user_head).into(iv_doctors_avatar);
        } else {
            // Clearing cancels any load still pending for this recycled view, so an earlier row's
            // avatar cannot arrive after the default image is set.
            Glide.clear(iv_doctors_avatar);
            iv_doctors_avatar.setImageResource(R.drawable.user_head);
        }

        // Levels outside 0 to 4 set no text, so a recycled row keeps the title of the row it
        // showed before.
        switch (mList.get(position).getDoctorLevel()) {
               /* level0为实习; level1为住院医生; level2为主治医生;level3为副主任医生;
                        level4为主任医*/
            case 0:
                viewHolder.setText(R.id.tv_doctors_title, R.string.shixiyisheng);
                break;
            case 1:
                viewHolder.setText(R.id.tv_doctors_title, R.string.zhuyuanyisheng);
                break;
            case 2:
                viewHolder.setText(R.id.tv_doctors_title, R.string.zhuzhiyisheng);
                break;
            case 3:
                viewHolder.setText(R.id.tv_doctors_title, R.string.fuzhurenyisheng);
                break;
            case 4:
                viewHolder.setText(R.id.tv_doctors_title, R.string.zhurenyisheng);
                break;
        }

          //擅长
        if (TextUtils.isEmpty(mList.get(position).getExpertsSkill())) {
            // The skill label is always shown, followed by the skills when there are any.
            viewHolder.setText(R.id.tv_doctors_field, mContext.getString(R.string.shanchang) + "");
        } else {
            viewHolder.setText(R.id.tv_doctors_field,mContext.getString(R.string.shanchang)+ mList.get(position).getExpertsSkill());
        }


        // A listener set after a row is bound takes effect only when that row is bound again.
        // Without a listener, a recycled row keeps any click listener from an earlier bind.
        if(mListener==null){return;}
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since rows removed above move this one up.
                mListener.onItemClick(viewHolder.getAdapterPosition(),mList.get(viewHolder.getAdapterPosition()));


            }
        });

    }

    /**
     * 获取条目数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(mList != null && mList.size() > 0){
            return mList.size();
        }else{
            return 0;
        }
    }

    public interface OnItemClickListener {
        /**
         * item点击事件
         * position 所有item中的声明的序号
         */
       void onItemClick(int position, DoctorListModel.ResultBean bean);
    }
    public OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    public List<DoctorListModel.ResultBean> getDatas() {
        return mList;
    }
    /**
     * position must be within the list; notifyItemRemoved lets the view animate the row away
     * without rebinding the rest.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }
}
