/*
 * Adapter for a grid of network photos whose selection set comes from `NetSelectableAdapter`. Each
 * cell loads the photo URL through Glide, sized so the given number of square cells fills the
 * screen width, and shows the photo's generation time. Tapping the photo opens it full screen.
 * Tapping the select overlay first asks the check listener, passing the count the selection would
 * have, and toggles only if allowed. The inherited `photos` list is set by the constructor and
 * replaced by `setdata`.
 */
package com.veldelix.doctor.biz.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.PhotoActivity;
import com.veldelix.doctor.model.PicsModel;

import java.util.List;

import me.iwf.photopicker.event.OnItemCheckListener;
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

public class PhotoNetAdapter extends NetSelectableAdapter<PhotoNetAdapter.PhotoNetViewHolder> {


    private static final int COLUMN_DEFAULT = 3;
    private RequestManager glide;
    private OnItemCheckListener<PicsModel.ResultBean> onItemCheckListener;
    private int imageSize;
    private int columnNumber = COLUMN_DEFAULT;
    private Context context;



    /**
     * The context must be an `Activity`, because the photo click handler casts it to one to launch
     * the viewer.
     */
    public PhotoNetAdapter(Context c, RequestManager g, List<PicsModel.ResultBean> photoPaths, int columnNumber) {
        this.context = c;
        photos = photoPaths;
        glide = g;
        setColumnNumber(context, columnNumber);
    }
    public void  setdata(List<PicsModel.ResultBean> photoPaths){
        photos=photoPaths;
        notifyDataSetChanged();

    }

    /**
     * Cell size is screen width divided by the column count; for example, 1080 px across 3 columns
     * gives 360 px squares. A column count of zero would divide by zero.
     */
    private void setColumnNumber(Context context, int columnNumber) {
        this.columnNumber = columnNumber;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        imageSize = widthPixels / columnNumber;
    }

    @Override
    public PhotoNetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);

        return new PhotoNetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PhotoNetViewHolder holder, int position) {
        final PicsModel.ResultBean itemPhoto = getCurrentPhotos().get(position);
        // Skips the load when the helper reports that the context cannot load images.
        if (AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext())) {

            // Loads a half-size thumbnail first, then decodes at the cell size so bitmaps are no
            // larger than the cell.
            glide.load(itemPhoto.getPicUrl())
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .override(imageSize, imageSize)
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_broken_image_black_48dp)
                    .into(holder.ivPhoto);
        }

        // Selection is pushed to three views so their selectors match it; rebinding is how a
        // toggle becomes visible.
        final boolean isChecked = isSelected(itemPhoto);

        holder.vSelected.setSelected(isChecked);
        holder.ivPhoto.setSelected(isChecked);
        holder.ivSelectMask.setSelected(isChecked);
        holder.TextView_createTime.setText(TimeUtils.getTime(itemPhoto.getGenerateTime()));
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoActivity.launch((Activity) context,itemPhoto.getPicUrl());
            }
        });
        holder.vSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the position passed at bind time can
                // be stale after other items change.
                final int adapterPosition = holder.getAdapterPosition();
                // Passes the count after the toggle: with 2 selected, tapping an unselected photo
                // passes 3 and tapping a selected one passes 1. With no listener set, every toggle
                // is allowed.
                boolean enable = onItemCheckListener == null ||
                        onItemCheckListener.onItemCheck(adapterPosition, itemPhoto, getSelectedPhotos().size() + (isSelected(itemPhoto) ? -1 : 1));

                if (enable) {
                    toggleSelection(itemPhoto);
                    notifyItemChanged(adapterPosition);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty.
        return photos!= null && photos.size() > 0 ? photos.size() : 0;
    }

    @Override
    public void onViewRecycled(PhotoNetViewHolder holder) {
        // Cancels any pending load for the recycled view, so an old image cannot land in a reused
        // cell.
        Glide.clear(holder.ivPhoto);

        super.onViewRecycled(holder);
    }

    public void setOnItemCheckListener(OnItemCheckListener<PicsModel.ResultBean> onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public static class PhotoNetViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;
        private View vSelected;
        private ImageView ivSelectMask;
        TextView TextView_createTime;

        public PhotoNetViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
            ivSelectMask = (ImageView) itemView.findViewById(R.id.iv_select_mask);
            TextView_createTime=(TextView) itemView.findViewById(R.id.TextView_createTime);
        }
    }


}
