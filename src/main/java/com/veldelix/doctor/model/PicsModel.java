/*
 * Holds a list of picture records, each a ResultBean with ids, a picture URL and code, and time
 * fields. Both levels implement Serializable and override toString to print every field, so
 * logging a PicsModel prints each record in turn.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class PicsModel extends BaseModel implements Serializable {

    /**
     * Null until set, in which case toString prints result=null rather than an empty list.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "PicsModel{" +
                "result=" + result +
                '}';
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Mixes typed and untyped fields: deviceId, conceptType and generateTime are primitives that
     * read 0 when unset, while id, diagnosisId, createTime and picProps are typed Object and keep
     * whatever value is assigned, so readers must check the runtime type before casting.
     */
    public static class ResultBean implements Serializable {

        private Object id;
        private int deviceId;
        private Object diagnosisId;
        private int conceptType;
        private String picUrl;
        private String picCode;
        /**
         * generateTime is a long here while createTime is an Object, so the two can't be read the
         * same way.
         */
        private long generateTime;
        private Object createTime;
        private Object picProps;

        @Override
        public String toString() {
            // Single quotes wrap only picUrl and picCode, the String fields; the Object fields
            // print through their own toString, and null prints as null.
            return "ResultBean{" +
                    "id=" + id +
                    ", deviceId=" + deviceId +
                    ", diagnosisId=" + diagnosisId +
                    ", conceptType=" + conceptType +
                    ", picUrl='" + picUrl + '\'' +
                    ", picCode='" + picCode + '\'' +
                    ", generateTime=" + generateTime +
                    ", createTime=" + createTime +
                    ", picProps=" + picProps +
                    '}';
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public Object getDiagnosisId() {
            return diagnosisId;
        }

        public void setDiagnosisId(Object diagnosisId) {
            this.diagnosisId = diagnosisId;
        }

        public int getConceptType() {
            return conceptType;
        }

        public void setConceptType(int conceptType) {
            this.conceptType = conceptType;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicCode() {
            return picCode;
        }

        public void setPicCode(String picCode) {
            this.picCode = picCode;
        }

        public long getGenerateTime() {
            return generateTime;
        }

        public void setGenerateTime(long generateTime) {
            this.generateTime = generateTime;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getPicProps() {
            return picProps;
        }

        public void setPicProps(Object picProps) {
            this.picProps = picProps;
        }
    }
}
