package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's IExpandable (2.x API), written from this app's
 * callers: a row with sub-items that BaseQuickAdapter.expand / collapse insert into or remove from
 * the adapter's list.
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the row in the tree, 0 for the top level. */
    int getLevel();
}
