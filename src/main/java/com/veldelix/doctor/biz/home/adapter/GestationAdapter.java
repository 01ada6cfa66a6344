/*
 * Shows one editable row per GestationEntity in a RecyclerView owned by a GestationFragment. Each
 * bind writes the name, the unit, the rounded up and low limits and, when QScore is set, a
 * percentage colored from the entity's color. Typed text is saved into the entity when Done is
 * pressed and written back into the field at the end of every bind, so recycled rows show their
 * own entry. The list passed in is kept by reference, so later changes to it need the usual notify
 * calls.
 */
package com.veldelix.doctor.biz.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.fragment.GestationFragment;
import com.veldelix.doctor.model.FeedBackModel;
import com.veldelix.doctor.model.GestationEntity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GestationAdapter extends RecyclerView.Adapter<GestationAdapter.Holder> {

    int imageSize;
    int imageSizeH;
    public OnItemClickListener mListener;
    private ArrayList<GestationEntity> mList;
    GestationFragment context;

    public GestationAdapter(GestationFragment context, ArrayList<GestationEntity> mList) {

        this.context = context;
        this.mList = mList;

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mListener = itemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gestation_item, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The position indexes mList directly, with no header slot.
        final GestationEntity gestationEntity = mList.get(position);
        holder.tv_typeName.setText(gestationEntity.name);
        holder.tag.setText(gestationEntity.unit);

        // Set on each bind, so Done writes to the entity this holder shows now.
        holder.edit_count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Saved in the entity, so a rebind shows what was typed.
                    gestationEntity.text = v.getText().toString();
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Hides the keyboard a second time through the activity's decor view, skipped
                    // while the window has no decor.
                    View view = context.getActivity().getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) context.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    holder.edit_count.setFocusable(true);
                    holder.edit_count.setFocusableInTouchMode(true);
                    holder.edit_count.requestFocus();
                    holder.edit_count.requestFocusFromTouch();
                    // Returning true consumes Done; any other action returns false and gets the
                    // default handling.
                    return true;
                }

                return false;
            }
        });

        holder.edit_count.setFocusable(true);

        // A missing limit shows blank, not a recycled row's old value. A set limit rounds half up
        // to four places, so "0.12345" shows 0.1235, and text that is not a number makes
        // BigDecimal throw NumberFormatException.
        if (!TextUtils.isEmpty(gestationEntity.upLimit)) {
            double upLimit = new BigDecimal(gestationEntity.upLimit).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.text_shangxian.setText("" + upLimit);
        } else {
            holder.text_shangxian.setText("");
        }

        if (!TextUtils.isEmpty(gestationEntity.lowLimit)) {
            double lowLimit = new BigDecimal(gestationEntity.lowLimit).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.text_xiaxian.setText("" + lowLimit);
        } else {
            holder.text_xiaxian.setText("");
        }

        if (!TextUtils.isEmpty(gestationEntity.QScore)) {
            double bd1 = new BigDecimal(gestationEntity.QScore).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            // The percentage is cut off, not rounded, at one decimal place: "0.1999" gives 19.99,
            // shown as 19.9%.
            BigDecimal bd2 = new BigDecimal(gestationEntity.QScore).multiply(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_DOWN);

            holder.text_count.setText(bd2 + "%");
            // Whenever QScore is set, color has to hold hex digits without the #, or parseColor
            // throws IllegalArgumentException.
            int color = Color.parseColor("#" + gestationEntity.color);
            holder.text_count.setTextColor(color);
        } else {
            holder.text_count.setText("");
        }

        // The saved entry is restored last, after every other field is bound.
        holder.edit_count.setText(gestationEntity.text);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mList == null) return 0;
        return mList.size();
    }


    public interface OnItemClickListener {
        public void onItemClick(int position, FeedBackModel.DataBean data);
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView tv_typeName;
        TextView tag;
        EditText edit_count;
        TextView text_xiaxian;
        TextView text_shangxian;
        TextView text_count;
        public Holder(View itemView) {

            super(itemView);
            tv_typeName = (TextView) itemView.findViewById(R.id.tv_typeName);
            text_shangxian = (TextView) itemView.findViewById(R.id.text_shangxian);
            text_xiaxian = (TextView) itemView.findViewById(R.id.text_xiaxian);
            edit_count = (EditText) itemView.findViewById(R.id.edit_count);
            text_count = (TextView) itemView.findViewById(R.id.text_count);
            tag = (TextView) itemView.findViewById(R.id.tag);
            // The field takes plain numbers, so its input type allows no sign and no decimal
            // point.
            edit_count.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }
}
