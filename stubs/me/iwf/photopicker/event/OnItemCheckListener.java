package me.iwf.photopicker.event;

/**
 * Stand-in for PhotoPicker's OnItemCheckListener, written from this app's callers, which use it
 * generically (OnItemCheckListener&lt;PicsModel.ResultBean&gt;): asked before a tapped photo is
 * toggled, with the count of selected photos as it would be after the toggle.
 */
public interface OnItemCheckListener<T> {

    /** Returns true to let the adapter toggle the item, false to refuse. */
    boolean onItemCheck(int position, T item, int selectedItemCount);
}
