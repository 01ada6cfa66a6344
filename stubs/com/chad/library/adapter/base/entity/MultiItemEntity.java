package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (2.x API), written from this app's
 * callers: a row of a BaseMultiItemQuickAdapter; its item type picks the layout registered with
 * addItemType.
 */
public interface MultiItemEntity {

    int getItemType();
}
