package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The result of a diagnosis. It travels between screens as a Serializable extra, so the nested
 * beans are Serializable too. resultType "1" is normal; resultScore is "0", "1" or "2".
 */
public class Diagnosis_ResultModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String id;
        private String diagnosisId;
        private String resultType;
        private String resultTitle;
        private String resultRate;
        private List<SicksBean> sicks;
        private String overview;
        private String details;
        private String resultRemark;
        private String resultScore;

        public String getId() {
            return id;
        }

        public String getDiagnosisId() {
            return diagnosisId;
        }

        public String getResultType() {
            return resultType;
        }

        public String getResultTitle() {
            return resultTitle;
        }

        public String getResultRate() {
            return resultRate;
        }

        public List<SicksBean> getSicks() {
            return sicks;
        }

        public String getOverview() {
            return overview;
        }

        public String getDetails() {
            return details;
        }

        public String getResultRemark() {
            return resultRemark;
        }

        public String getResultScore() {
            return resultScore;
        }

        public static class SicksBean implements Serializable {
            private String propName;
            private String propValue;

            public String getPropName() {
                return propName;
            }

            public String getPropValue() {
                return propValue;
            }
        }
    }
}
