package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * IM sign response: the IM account id and its signature.
 */
public class IMSignModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String imId;
        private String sign;

        public String getImId() {
            return imId;
        }

        public String getSign() {
            return sign;
        }
    }
}
