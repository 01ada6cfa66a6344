package com.veldelix.doctor.constract;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * The diseases offered for triage.
 */
public class TriageguidanceModel extends BaseModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String diseaseName;

        public String getId() {
            return id;
        }

        public String getDiseaseName() {
            return diseaseName;
        }
    }
}
