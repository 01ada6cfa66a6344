/*
 * Holds one page of a doctor list: result has one ResultBean per doctor, and every field is
 * private and exposed only through a getter, so the rest of the app reads these records but never
 * changes them.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * A page of doctors. doctorLevel is the title code 0..4.
 */
public class DoctorListModel extends BaseModel {

    /**
     * Stays null until the page is filled in, so code that walks the doctors has to allow for a
     * missing result.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String doctorId;
        private String doctorName;
        private String hospital;
        private String depart;
        private String headImgUrl;
        private String expertsSkill;
        /**
         * A primitive int, unlike the String fields beside it, so it can never read as null and
         * needs no null check.
         */
        private int doctorLevel;

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getHospital() {
            return hospital;
        }

        public String getDepart() {
            return depart;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getExpertsSkill() {
            return expertsSkill;
        }

        public int getDoctorLevel() {
            return doctorLevel;
        }
    }
}
