package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * Whether the article is in the user's collection: data is "true" or "false".
 */
public class HasCollectModel extends BaseModel {

    private String data;

    public String getData() {
        return data;
    }
}
