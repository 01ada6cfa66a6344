package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * Response of register and password reset: only errorCode and errorMsg.
 */
public class RegisterModel extends BaseModel {
}
