package com.veldelix.doctor.biz.home.adapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veldelix.doctor.model.Gestationmodel;

/**
 * Group header of the calculator lists (item type 1, the adapters' TYPE_HEADER): a title, with the
 * group's rows as its sub-items, shown or hidden by expanding it.
 */
public class ItemHeader extends AbstractExpandableItem<Gestationmodel.ResultBean.ListBean> implements MultiItemEntity {

    private String title;

    public ItemHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
