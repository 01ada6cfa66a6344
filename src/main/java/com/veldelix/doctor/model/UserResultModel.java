package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * Login response: the logged-in user is in data.
 */
public class UserResultModel extends BaseModel {

    private UserModel data;

    public UserModel getData() {
        return data;
    }
}
