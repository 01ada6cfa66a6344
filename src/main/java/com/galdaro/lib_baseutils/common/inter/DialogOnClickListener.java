package com.galdaro.lib_baseutils.common.inter;

import android.view.View;

/**
 * Dialog内部控件的点击事件监听
 * 
 * @param <T>
 */
public interface DialogOnClickListener<T> {
    /**
     * Dialog中单纯的View的点击监听
     * 
     * @param view
     */
    void onclick(View view);

    /**
     * Dialog中具有Extras数据的View的点击监听
     * 
     * @param view
     * @param data
     */
    void onclick(View view, T data);
}
