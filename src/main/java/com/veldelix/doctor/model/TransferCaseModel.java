/*
 * Holds one referral in flat form: unlike the list model's nested beans, ResultBean keeps both
 * doctors' name, department and hospital as from- and to-prefixed fields beside the case id, time,
 * status and description. Everything is read through getters.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * One referral with the names of both doctors. status is the referral state code; createTime is
 * epoch milliseconds.
 */
public class TransferCaseModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Named caseId here, while the list model's TransferCaseBean calls the same kind of value
         * id.
         */
        private String caseId;
        private String fromDoctorName;
        private String fromDepart;
        private String fromHospital;
        private String toDoctorName;
        private String toDepart;
        private String toHospital;
        private long createTime;
        /**
         * The same int type as the list entry's status.
         */
        private int status;
        /**
         * Free text about the referral; like every String field here it stays null if absent.
         */
        private String descInfo;

        public String getCaseId() {
            return caseId;
        }

        public String getFromDoctorName() {
            return fromDoctorName;
        }

        public String getFromDepart() {
            return fromDepart;
        }

        public String getFromHospital() {
            return fromHospital;
        }

        public String getToDoctorName() {
            return toDoctorName;
        }

        public String getToDepart() {
            return toDepart;
        }

        public String getToHospital() {
            return toHospital;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public String getDescInfo() {
            return descInfo;
        }
    }
}
