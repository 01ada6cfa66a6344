package com.veldelix.doctor.model;

import java.util.List;

/**
 * Request body of a diagnosis, sent as JSON: the device, the patient data and the chosen pictures
 * of every concept.
 */
public class DiagnosisModel {

    private DeviceBean device;
    private DiagnosisBean diagnosis;
    private List<DeviceModel.ResultBean.ConceptsBean> diagnosisPics;

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setDiagnosis(DiagnosisBean diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDiagnosisPics(List<DeviceModel.ResultBean.ConceptsBean> diagnosisPics) {
        this.diagnosisPics = diagnosisPics;
    }

    public static class DeviceBean {
        private String depart;
        private String deviceModel;
        private String deviceName;
        private String hospital;
        private String id;
        private String uid;

        public void setDepart(String depart) {
            this.depart = depart;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    public static class DiagnosisBean {
        private String deviceId;
        private String lastMenses;
        private String patientAge;
        private String diagnosisType;
        private String patientCard;
        private String patientName;
        private String patientphone;
        private String pregnantHistory;
        private String pregnancy_week;
        private String uid;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setLastMenses(String lastMenses) {
            this.lastMenses = lastMenses;
        }

        public void setPatientAge(String patientAge) {
            this.patientAge = patientAge;
        }

        public void setDiagnosisType(String diagnosisType) {
            this.diagnosisType = diagnosisType;
        }

        public void setPatientCard(String patientCard) {
            this.patientCard = patientCard;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public void setPatientphone(String patientphone) {
            this.patientphone = patientphone;
        }

        public void setPregnantHistory(String pregnantHistory) {
            this.pregnantHistory = pregnantHistory;
        }

        public void setPregnancy_week(String pregnancy_week) {
            this.pregnancy_week = pregnancy_week;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
