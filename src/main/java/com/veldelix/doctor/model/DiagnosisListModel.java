package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * A page of the doctor's diagnoses. diagnosisType "1" is a first screening. createTime is epoch
 * milliseconds.
 */
public class DiagnosisListModel extends BaseModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String diagnosisType;
        private String patientName;
        private String patientAge;
        private long createTime;

        public String getId() {
            return id;
        }

        public String getDiagnosisType() {
            return diagnosisType;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getPatientAge() {
            return patientAge;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
