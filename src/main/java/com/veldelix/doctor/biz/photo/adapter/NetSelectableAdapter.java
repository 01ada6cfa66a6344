package com.veldelix.doctor.biz.photo.adapter;

import android.support.v7.widget.RecyclerView;

import com.veldelix.doctor.biz.photo.event.ISelectable;
import com.veldelix.doctor.model.PicsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection bookkeeping for the network photo grid, keyed on the records themselves. The subclass
 * sets photos. getSelectedPhotos returns the live selection list, so a caller that changes it
 * changes the selection.
 */
public abstract class NetSelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements ISelectable<PicsModel.ResultBean> {

    protected List<PicsModel.ResultBean> photos;
    protected List<PicsModel.ResultBean> selectedPhotos;

    public NetSelectableAdapter() {
        photos = new ArrayList<>();
        selectedPhotos = new ArrayList<>();
    }

    @Override
    public boolean isSelected(PicsModel.ResultBean photo) {
        return getSelectedPhotos().contains(photo);
    }

    @Override
    public void toggleSelection(PicsModel.ResultBean photo) {
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        } else {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        selectedPhotos.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    public List<PicsModel.ResultBean> getCurrentPhotos() {
        return photos;
    }

    public List<PicsModel.ResultBean> getSelectedPhotos() {
        return selectedPhotos;
    }
}
