/*
 * Produces a normal result through diagnose, opens the doctor-advice screen from it, picks the
 * general rating and a remark, and sends them with the title bar's right action. It then checks
 * what the server stored under the latest record's result, and that the result screen, still open,
 * now shows the advice panel. diagnose connects DEV001, fills each slot with a picture and values,
 * fills the patient form and submits.
 */
package com.veldelix.doctor.biz.diagnosis.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.Zxing.DeviceJobTest;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Job 28: the doctor rates a new result and adds a remark; the result screen shows the advice. */
public class ExpertAdviceJobTest extends DeviceJobTest {

    @Test
    public void ratingAndRemarkAreStoredAndShown() throws Exception {
        newDoctor();
        DiagnosisResultActivity result = diagnose("周红", NORMAL);
        assertEquals(View.VISIBLE, result.findViewById(R.id.RelativeLayout_zhengc).getVisibility());
        // Before any advice, the advice panel is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.RelativeLayout_Doctor_Advice).getVisibility());
        result.findViewById(R.id.TextView_expert_decision_making).performClick();

        Doctor_AdviceActivity advice = launched(Doctor_AdviceActivity.class);
        ((RadioButton) advice.findViewById(R.id.rb_doctor_advice_general)).setChecked(true);
        ((EditText) advice.findViewById(R.id.et_doctor_advice_remark)).setText("建议两周后复查侧脑室");
        clickRight(advice);
        // The advice screen finishes only once sending has completed, so its finishing marks the
        // moment the server state can be read.
        waitFor("advice sent", advice::isFinishing);

        List<Map<String, Object>> records = server.diagnoses();
        // The rating and remark sit in a nested map under the record's result key.
        Map<?, ?> stored = (Map<?, ?>) records.get(records.size() - 1).get("result");
        // The general choice is stored as the string score "1".
        assertEquals("1", stored.get("resultScore"));
        assertEquals("建议两周后复查侧脑室", stored.get("resultRemark"));
        // This is the same result instance from before the advice, so the panel appearing shows
        // the screen refreshed without being reopened.
        assertEquals(View.VISIBLE, result.findViewById(R.id.RelativeLayout_Doctor_Advice).getVisibility());
        assertEquals("根据以上智能诊断，医生认为一般", text(result, R.id.TextView_advicetitle));
        assertEquals("建议两周后复查侧脑室", text(result, R.id.TextView_adviceinfo));
    }

    /**
     * A complete diagnosis on DiagnosisActivity: DEV001 connected, a picture and the given values in
     * every slot, the patient form, then 智能诊断; returns the result screen it opens.
     */
    private DiagnosisResultActivity diagnose(String patient, String[][] values) throws Exception {
        DiagnosisActivity diagnosis = openDiagnosis();
        connect(diagnosis, "DEV001");
        ViewGroup slots = diagnosis.findViewById(R.id.multiGridView_showpic);
        // The loop runs once per values row, so values must not have more rows than the grid has
        // slots.
        for (int i = 0; i < values.length; i++) {
            // Picture indexes cycle 0, 1, 2 across the slots, as in the other device tests.
            pickPicture(slots.getChildAt(i).findViewById(R.id.iv_check_icon), i % 3);
            enterParameters(slots.getChildAt(i), values[i]);
        }
        // Only the patient name varies; the ID, phone, period date and week of 24 are fixed.
        fillPatient(diagnosis, patient, "110101199001011234", "13912345678", "2024-01-15", "24");
        diagnosis.findViewById(R.id.TextView_connect_device).performClick();
        return launched(DiagnosisResultActivity.class);
    }
}
