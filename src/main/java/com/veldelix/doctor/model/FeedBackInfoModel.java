package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * One article's detail in data, with the same fields as a list entry.
 */
public class FeedBackInfoModel extends BaseModel {

    private FeedBackModel.DataBean data;

    public FeedBackModel.DataBean getData() {
        return data;
    }
}
