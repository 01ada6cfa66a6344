package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * The patient data of one diagnosis. createTime is epoch milliseconds.
 */
public class DiagnosisInfoModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String patientName;
        private String patientAge;
        private String patientCard;
        private String patientPhone;
        private String lastMenses;
        private String pregnantHistory;
        private String pregnantWeek;
        private long createTime;

        public String getPatientName() {
            return patientName;
        }

        public String getPatientAge() {
            return patientAge;
        }

        public String getPatientCard() {
            return patientCard;
        }

        public String getPatientPhone() {
            return patientPhone;
        }

        public String getLastMenses() {
            return lastMenses;
        }

        public String getPregnantHistory() {
            return pregnantHistory;
        }

        public String getPregnantWeek() {
            return pregnantWeek;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
