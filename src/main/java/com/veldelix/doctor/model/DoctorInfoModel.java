package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * One doctor's profile. doctorLevel is the title code 0..4.
 */
public class DoctorInfoModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String headImgUrl;
        private String doctorName;
        private String depart;
        private String hospital;
        private String expertsSkill;
        private String briefDesc;
        private String mobile;
        private String certImgUrl;
        private int doctorLevel;

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getDepart() {
            return depart;
        }

        public String getHospital() {
            return hospital;
        }

        public String getExpertsSkill() {
            return expertsSkill;
        }

        public String getBriefDesc() {
            return briefDesc;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCertImgUrl() {
            return certImgUrl;
        }

        public int getDoctorLevel() {
            return doctorLevel;
        }
    }
}
