/*
 * Holds a layout id and a list of T for a grid whose subclass fills a given view from one entity
 * in getView; it stores the caller's list reference rather than a copy.
 */
package com.galdaro.lib_baseutils.common.inter;

import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.List;

/**
 * 泛型的数据基类
 */
public abstract class AbsGridViewAdapter<T> {
    // 存放数据的集合
    private List<T> mList;
    // 布局文件ID
    private int mLayoutId;

    public AbsGridViewAdapter(@LayoutRes int mLayoutId, List<T> mList) {
        this.mLayoutId = mLayoutId;
        this.mList = mList;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> mList) {
        this.mList = mList;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public int getCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    public abstract void getView(int postion, T entity, View convertView);


    public void removeAtPos(int position) {
        if (mList != null && mList.size() > 0) {
            // Position must be within the list or remove throws IndexOutOfBoundsException; a null
            // or empty list is left untouched.
            mList.remove(position);
        }
    }

}
