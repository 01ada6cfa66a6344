package com.veldelix.doctor.biz.patientmanage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldelix.doctor.JobTest.Reply;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.DiagnosisManger;
import com.veldelix.doctor.model.DeviceModel;
import com.veldelix.doctor.model.DiagnosisModel;
import com.veldelix.doctor.model.Diagnosis_ResultModel;
import com.veldelix.doctor.model.PicsModel;

import java.time.Duration;
import java.util.List;

/**
 * Shared by the patient and referral job tests: patient records submitted for the signed-in doctor
 * as DiagnosisActivity sends them, and reading and paging the lists.
 */
public final class PatientRecords {

    private PatientRecords() {
    }

    /**
     * Connects the device (DEV001 detailed, DEV002 first screening), gives every section one of its
     * pictures and "50" for each parameter, and submits the patient (week "24.0") through
     * DiagnosisManger.diagnosis with the JSON DiagnosisActivity.makeDiagnosisModel builds.
     */
    public static Diagnosis_ResultModel diagnose(String deviceCode, String name, String age) {
        DiagnosisManger manger = new DiagnosisManger();
        Reply<DeviceModel> device = new Reply<>();
        Reply<PicsModel> pics = new Reply<>();
        manger.connect(deviceCode, "", device);
        manger.pics(deviceCode, "3", "1", "14", pics);
        DeviceModel.ResultBean dev = device.await().getResult();
        List<PicsModel.ResultBean> pictures = pics.await().getResult();
        for (int i = 0; i < dev.getConcepts().size(); i++) {
            dev.getConcepts().get(i).setPicUrl(pictures.get(i).getPicUrl());
            for (DeviceModel.ResultBean.ConceptsBean.ConceptPropsBean prop : dev.getConcepts().get(i).getConceptProps()) {
                prop.setPropValue("50");
            }
        }
        DiagnosisModel.DeviceBean deviceBean = new DiagnosisModel.DeviceBean();
        deviceBean.setDepart(dev.getDepart());
        deviceBean.setDeviceModel(dev.getDeviceModel());
        deviceBean.setDeviceName(dev.getDeviceName());
        deviceBean.setHospital(dev.getHospital());
        deviceBean.setId("" + dev.getId());
        DiagnosisModel.DiagnosisBean diagnosis = new DiagnosisModel.DiagnosisBean();
        diagnosis.setDeviceId("" + dev.getId());
        diagnosis.setLastMenses("2024-01-15");
        diagnosis.setPatientAge(age);
        diagnosis.setDiagnosisType("" + dev.getDiagnosisType());
        diagnosis.setPatientCard("110101199001011234");
        diagnosis.setPatientName(name);
        diagnosis.setPatientphone("13912345678");
        diagnosis.setPregnantHistory("孕1产0");
        diagnosis.setPregnancy_week("24.0");
        diagnosis.setUid("" + UserUtils.getUserId());
        DiagnosisModel model = new DiagnosisModel();
        model.setDiagnosisPics(dev.getConcepts());
        model.setDiagnosis(diagnosis);
        model.setDevice(deviceBean);
        Reply<Diagnosis_ResultModel> result = new Reply<>();
        manger.diagnosis(new Gson().toJson(model), result);
        return result.await();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in the list's row at this position. */
    public static String rowText(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }
}
