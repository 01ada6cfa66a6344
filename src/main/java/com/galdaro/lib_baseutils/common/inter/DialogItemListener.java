/*
 * Callback giving a clicked item's adapter position, id and data.
 */
package com.galdaro.lib_baseutils.common.inter;

/**
 * Dialog内置的条目的点击监听
 * 
 * @param <T>
 */
public interface DialogItemListener<T> {
    void onItemClick(int adapterPos, long itemId, T data);
}
