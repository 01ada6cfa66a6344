/*
 * Contract for tracking which models of type T are currently selected.
 */
package com.veldelix.doctor.biz.photo.event;

public interface ISelectable<T>{
    void toggleSelection(T model);

    boolean isSelected(T model);

    void clearSelection();

    int getSelectedItemCount();
}
