package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * Response of the home picture list. Nothing reads its payload, so only errorCode and errorMsg.
 */
public class PiclistModel extends BaseModel {
}
