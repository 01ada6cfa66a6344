/*
 * Shows a list of case entries in a RecyclerView, with an optional header view placed at position
 * 0. Entries are appended with addDatas and emptied with clear, and both calls rebind the whole
 * list. getItemViewType picks a layout for each entry from its header image count, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder fills the title, tag, time,
 * view count and pictures, loading the pictures with Glide at a third of the screen width. Tapping
 * an entry or one of its pictures opens CasedetailsActivity with that entry, so the context given
 * to the constructor has to be an Activity.
 */
package com.veldelix.doctor.biz.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdaro.lib_baseutils.common.inter.AbsGridViewAdapter;
import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.galdaro.lib_baseutils.common.widget.MultiGridView;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.CasedetailsActivity;
import com.veldelix.doctor.model.FeedBackModel;

import java.util.ArrayList;
import java.util.List;

public class CasebaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Screen width in pixels, read once at construction; every picture load asks for a third of
     * it.
     */
    int imageSize;
    int imageSizeH;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_PICS0 = 1;
    public static final int TYPE_PICS2 = 2;
    /**
     * Backing entries; when a header is set, entry i sits at adapter position i + 1.
     */
    private List<FeedBackModel.DataBean> mDatas = new ArrayList<>();
    /**
     * When non-null, this view takes position 0 and shifts every entry down by one.
     */
    private View mHeaderView;

    public CasebaseAdapter(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        imageSize = dm.widthPixels;
        imageSizeH = dm.heightPixels;
    }

    /**
     * Reports one insertion at position 0, which matches the extra item getItemCount counts once a
     * header is set.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Appends to the existing entries rather than replacing them, then rebinds every row.
     */
    public void addDatas(List<FeedBackModel.DataBean> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<FeedBackModel.DataBean> getDatas() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * With a header, position 0 is the header and every other position falls through to
     * TYPE_PICS2, because the image check only runs when there is no header; in that case mDatas
     * is indexed by the raw position.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) return TYPE_HEADER;
        if (mHeaderView == null && mDatas.get(position).getHeaderImgs() != null) {
            // One or two header images select the single-picture layout, while none or three or
            // more select the grid: two images give TYPE_PICS0, and three images or a null list
            // give TYPE_PICS2.
            if (mDatas.get(position).getHeaderImgs().size() < 3 && mDatas.get(position).getHeaderImgs().size() > 0) {
                return TYPE_PICS0;
            } else return TYPE_PICS2;
        } else return TYPE_PICS2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header reuses the view passed to setHeaderView; Holder's constructor recognises it
        // and skips its view lookups, so its fields stay null.
        if (mHeaderView != null && viewType == TYPE_HEADER) return new Holder(mHeaderView);
        else if (viewType == TYPE_PICS0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_case_pic1, parent, false);
            Holder holder = new Holder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_case_pic2, parent, false);
            PICHolder holder = new PICHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The header holder has no fields to fill, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) return;
        final int realPosition = getRealPosition(holder);
        if (realPosition > mDatas.size()) return;
        final FeedBackModel.DataBean data = mDatas.get(realPosition);
        // Holder is reached here only for TYPE_PICS0 rows, which have one or two images, so get(0)
        // below has an element.
        if (holder instanceof Holder) {
            Holder holders = (Holder) holder;
            holders.TextView_casename.setText(data.getTitle());
            if (data.getHeaderImgs() != null && !TextUtils.isEmpty(data.getHeaderImgs().get(0))) {
                // Pictures are requested in a 4:3 box a third of the screen wide: on a 1080-pixel
                // screen, ww is 360 and the load is 360 by 270.
                int ww = (imageSize / 3);
                Glide.with(context).load(data.getHeaderImgs().get(0))
                        .override(ww, ww * 3 / 4)
                        .centerCrop()
                        .dontAnimate().thumbnail(0.5f)
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                        .error(R.drawable.ic_casedefut)
                        .into(holders.ImageView_case);
            } else Glide.with(context).load(R.drawable.ic_casedefut).fitCenter().
                    dontAnimate().into(holders.ImageView_case);
            // Only the first tag is shown; with no tags the label turns INVISIBLE, so it still
            // keeps its space in this layout.
            if (data.getTags() != null && data.getTags().size() > 0) {
                holders.TextView_subject.setVisibility(View.VISIBLE);
                holders.TextView_subject.setText(data.getTags().get(0));
            } else holders.TextView_subject.setVisibility(View.INVISIBLE);
            holders.TextView_time.setText(TimeUtils.getTimeStr(data.getCreateTime()));
            // Concatenating with an empty string turns a null view count into the text "null", so
            // this hides the count both for null and for the literal string.
            if (("null").equals("" + data.getViews())) holders.TextView_readCount.setVisibility(View.GONE);
            else {
                holders.TextView_readCount.setVisibility(View.VISIBLE);
                holders.TextView_readCount.setText("" + data.getViews());
            }
            // Runs after the branch above and replaces its text with the count plus the 次浏览
            // suffix, keeping the visibility chosen there.
            holders.TextView_readCount.setText(data.getViews() + " 次浏览");
            holders.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the constructor's context to be an Activity; otherwise the
                    // tap throws ClassCastException.
                    CasedetailsActivity.launch((Activity) context, data);
                }
            });
        } else {
            final PICHolder picHolder = (PICHolder) holder;
            picHolder.TextView_casename.setText(data.getTitle());
            // A new grid adapter is built on each bind, so a recycled row shows only this entry's
            // pictures.
            picHolder.multiGridView_showpic.setHorizontalSpace(5);
            picHolder.multiGridView_showpic.setVerticalSpace(0);
            picHolder.multiGridView_showpic.setAdapter(new AbsGridViewAdapter<String>(R.layout.item_caselistpic, data.getHeaderImgs()) {
                @Override
                public void getView(int position, String url, View item) {
                    ImageView photoView = (ImageView) item.findViewById(R.id.iv_photo);
                    if (!TextUtils.isEmpty(url)) {
                        int ww = (imageSize / 3);
                        Glide.with(context).load(url)
                                .override(ww, ww * 3 / 4)
                                .centerCrop()
                                .dontAnimate().thumbnail(0.5f)
                                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                                .error(R.drawable.ic_casedefut)
                                .into(photoView);
                    } else Glide.with(context).load(R.drawable.ic_casedefut).fitCenter().into(photoView);
                    // A tap on any picture opens the same entry that a tap on the row opens.
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CasedetailsActivity.launch((Activity) context, data);
                        }
                    });
                }
            });
            // Unlike the single-picture layout, a missing tag here collapses the label with GONE.
            if (data.getTags() != null && data.getTags().size() > 0) {
                picHolder.TextView_subject.setVisibility(View.VISIBLE);
                picHolder.TextView_subject.setText(data.getTags().get(0));
            } else picHolder.TextView_subject.setVisibility(View.GONE);
            picHolder.TextView_time.setText(TimeUtils.getTimeStr(data.getCreateTime()));
            if (TextUtils.isEmpty(data.getViews()) || "null".equals(data.getViews()))
                picHolder.TextView_readCount.setVisibility(View.GONE);
            else {
                picHolder.TextView_readCount.setVisibility(View.VISIBLE);
                picHolder.TextView_readCount.setText(data.getViews() + " 次浏览");
            }
            // Row taps are caught on RelativeLayout_case rather than on itemView.
            picHolder.RelativeLayout_case.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CasedetailsActivity.launch((Activity) context, data);
                }
            });
        }
    }

    /**
     * Works from the layout position: with a header set, layout position 3 maps to entry 2, and
     * without one the position is used unchanged.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header when it is set, matching position 0 in getItemViewType.
        if (mHeaderView == null) {
            return mDatas.size();
        } else {
            return mDatas.size() + 1;
        }
    }

    /**
     * Holds the single-picture row's views; it also wraps the header view, in which case no views
     * are looked up.
     */
    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) return;
            TextView_casename = (TextView) itemView.findViewById(R.id.TextView_casename);
            ImageView_case = (ImageView) itemView.findViewById(R.id.ImageView_case);
            TextView_subject = (TextView) itemView.findViewById(R.id.TextView_subject);
            TextView_time = (TextView) itemView.findViewById(R.id.TextView_caseTime);
            TextView_readCount = (TextView) itemView.findViewById(R.id.TextView_readCount);
        }

        TextView TextView_casename;
        ImageView ImageView_case;
        TextView TextView_subject;
        TextView TextView_time, TextView_readCount;
    }

    /**
     * Holds the grid row's views, including RelativeLayout_case, which receives the row taps.
     */
    class PICHolder extends RecyclerView.ViewHolder {
        public PICHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) return;
            TextView_casename = (TextView) itemView.findViewById(R.id.TextView_casename);
            multiGridView_showpic = (MultiGridView) itemView.findViewById(R.id.multiGridView_showpic);
            TextView_subject = (TextView) itemView.findViewById(R.id.TextView_subject);
            TextView_time = (TextView) itemView.findViewById(R.id.TextView_caseTime);
            TextView_readCount = (TextView) itemView.findViewById(R.id.TextView_readCount);
            TextView_caseInfo = (TextView) itemView.findViewById(R.id.TextView_caseInfo);
            RelativeLayout_case = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_case);
        }

        MultiGridView multiGridView_showpic;
        RelativeLayout RelativeLayout_case;
        TextView TextView_casename;
        TextView TextView_caseInfo;
        TextView TextView_subject;
        TextView TextView_time, TextView_readCount;
    }
}
