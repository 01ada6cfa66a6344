/*
 * Submits one diagnosis through PatientRecords.diagnose for a new doctor. It then follows the
 * patient row to the case screen and on to the result screen, checking each against what was
 * submitted and what the server stored. The case intent is caught with waitForStart before the
 * activity is opened with it, so the diagnosisId it carries can be checked first.
 */
package com.veldelix.doctor.biz.patientmanage;

import static com.veldelix.doctor.biz.patientmanage.PatientRecords.diagnose;
import static com.veldelix.doctor.biz.patientmanage.PatientRecords.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisResultActivity;
import com.veldelix.doctor.model.Diagnosis_ResultModel;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Job 31: a patient row opens the case, its form filled read-only, and the stored result. */
public class PatientCaseJobTest extends JobTest {

    @Test
    public void showsTheCaseAndItsStoredResult() throws Exception {
        newDoctor();
        Diagnosis_ResultModel.ResultBean stored = diagnose("DEV001", "王芳", "29").getResult();
        List<Map<String, Object>> records = server.diagnoses();
        // createTime comes from the last server record, the one just made, so the screen's time
        // can be compared through the same TimeUtils.getTime formatting.
        long created = (Long) records.get(records.size() - 1).get("createTime");

        PatientManageActivity patients = open(PatientManageActivity.class);
        RecyclerView list = patients.findViewById(R.id.recyclerview);
        waitFor("patient row", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent caseIntent = waitForStart(PatientCaseActivity.class);
        assertEquals(stored.getDiagnosisId(), caseIntent.getStringExtra("diagnosisId"));
        PatientCaseActivity screen = open(PatientCaseActivity.class, caseIntent);

        EditText name = screen.findViewById(R.id.et_patient_name);
        // The form fills asynchronously, so the name is awaited before the other fields are read
        // directly. Each expected value is what diagnose submits, except the week: it is sent as
        // "24.0" and shown as "24".
        waitFor("patient form", () -> name.getText().toString().equals("王芳"));
        assertEquals("29", text(screen, R.id.et_patient_age));
        assertEquals("110101199001011234", text(screen, R.id.et_patient_id_number));
        assertEquals("13912345678", text(screen, R.id.et_patient_phone_number));
        assertEquals("2024-01-15", text(screen, R.id.et_patient_last_menstrual_period));
        assertEquals("24", text(screen, R.id.et_patient_pregnancy_week));
        assertEquals("孕1产0", text(screen, R.id.et_patient_pregnancy_history));
        assertEquals(TimeUtils.getTime(created), text(screen, R.id.TextView_createTime));
        // The form is read-only: its fields are not focusable.
        assertFalse(name.isFocusable());

        View resultRow = screen.findViewById(R.id.RelativeLayout_diagnosisResult);
        // The result row gets a click listener only once the case has loaded, so the click waits
        // for hasOnClickListeners.
        waitFor("result row", resultRow::hasOnClickListeners);
        resultRow.performClick();
        DiagnosisResultActivity result = open(DiagnosisResultActivity.class, waitForStart(DiagnosisResultActivity.class));
        assertEquals(stored.getOverview(), text(result, R.id.TextView_overview));
        assertEquals(stored.getResultTitle(), text(result, R.id.TextView_sicken));
        // For the doctor's own case the expert decision button is hidden and the title bar's right
        // area is shown. The referral test expects that area hidden for a received case.
        assertEquals(View.GONE, result.findViewById(R.id.TextView_expert_decision_making).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.title_bar_right_rl).getVisibility());
    }
}
