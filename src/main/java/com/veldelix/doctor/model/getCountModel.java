package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * Limits for every calculator item of one type, in item order. The limits are decimal text.
 */
public class getCountModel extends BaseModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String lowLimit;
        private String upLimit;

        public String getId() {
            return id;
        }

        public String getLowLimit() {
            return lowLimit;
        }

        public String getUpLimit() {
            return upLimit;
        }
    }
}
