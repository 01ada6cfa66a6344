package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * Response of the verification-code request: only errorCode and errorMsg.
 */
public class CodeModel extends BaseModel {
}
