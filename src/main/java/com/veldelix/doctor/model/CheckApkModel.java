/*
 * Extends BaseModel with a single data field of type CheckApkInfoModel, null until assigned.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

public class CheckApkModel extends BaseModel {
    private CheckApkInfoModel data;

    public CheckApkInfoModel getData() {
        return data;
    }

    public void setData(CheckApkInfoModel data) {
        this.data = data;
    }
}
