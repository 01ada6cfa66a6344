/*
 * Pushes the submit button through each validation in the order the screen checks them: pictures,
 * then section parameters, then the five patient fields in form order. Each click produces one
 * toast for the first missing input. Once everything is present, the test checks the abnormal
 * result screen, scans the captured logs for the ID number, and inspects the record the server
 * stored.
 */
package com.veldelix.doctor.biz.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.Zxing.DeviceJobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** Job 26: the patient form and 智能诊断 — each missing input in turn, then the server's result. */
public class DiagnosisSubmitJobTest extends DeviceJobTest {

    @Test
    public void asksForEachMissingInputThenShowsTheResult() throws Exception {
        newDoctor();
        DiagnosisActivity diagnosis = openDiagnosis();
        connect(diagnosis, "DEV001");
        View submit = diagnosis.findViewById(R.id.TextView_connect_device);
        ViewGroup slots = diagnosis.findViewById(R.id.multiGridView_showpic);
        submit.performClick();
        // With no pictures, the first complaint is about the first slot's picture.
        assertEquals("请添加丘脑横切面", toast());
        for (int i = 0; i < 6; i++) {
            // Picture indexes cycle 0, 1, 2, 0, 1, 2 over the six slots.
            pickPicture(slots.getChildAt(i).findViewById(R.id.iv_check_icon), i % 3);
        }
        submit.performClick();
        // Once every slot has a picture, the next gap is the first slot's first parameter.
        assertEquals("请添加丘脑横切面的参数双顶径", toast());
        // clone copies only the outer array, so replacing row 1 leaves NORMAL's own row untouched
        // for other tests.
        String[][] values = NORMAL.clone();
        // A single value of 15 in slot 1 is the one reading the result later reports as above its
        // 0.0–10.0mm range.
        values[1] = new String[]{"15"};
        for (int i = 0; i < 6; i++) {
            enterParameters(slots.getChildAt(i), values[i]);
        }
        int[] fields = {R.id.et_patient_name, R.id.et_patient_id_number, R.id.et_patient_phone_number,
                R.id.et_patient_last_menstrual_period, R.id.et_patient_pregnancy_week};
        String[] typed = {"刘敏", "110101199001011234", "13912345678", "2024-01-15", "24"};
        String[] asked = {"请填写姓名", "请填写身份证号", "请填写手机号", "请填写末次月经", "请填写怀孕周数"};
        for (int i = 0; i < fields.length; i++) {
            // Each click happens before field i is filled, so the toasts follow the asked array in
            // order.
            submit.performClick();
            assertEquals(asked[i], toast());
            ((EditText) diagnosis.findViewById(fields[i])).setText(typed[i]);
        }
        submit.performClick();

        DiagnosisResultActivity result = launched(DiagnosisResultActivity.class);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every captured log line is checked for the typed ID number.
            assertFalse("patient data in the log: " + item.msg, item.msg.contains(typed[1]));
        }
        assertEquals(View.GONE, result.findViewById(R.id.RelativeLayout_zhengc).getVisibility());
        // An out-of-range value selects the abnormal panel and hides the normal one.
        assertEquals(View.VISIBLE, result.findViewById(R.id.RelativeLayout_yichang).getVisibility());
        assertEquals("疑似异常：侧脑室宽度偏大", text(result, R.id.TextView_sicken));
        // Only the percent suffix is fixed, not the probability itself.
        assertTrue(text(result, R.id.TextView_probability).endsWith("%"));
        assertEquals("患者刘敏，孕24周。共提交6个切面图像，评估8项参数，1项超出参考范围。", text(result, R.id.TextView_overview));
        assertTrue(text(result, R.id.TextView_details).contains("侧脑室横切面 侧脑室宽度：15.0mm（参考范围 0.0-10.0mm），偏大。"));

        List<Map<String, Object>> records = server.diagnoses();
        // The newest server record is the one from this submission.
        Map<String, Object> record = records.get(records.size() - 1);
        assertEquals("刘敏", record.get("patientName"));
        assertEquals("13912345678", record.get("patientPhone"));
        JsonArray sections = (JsonArray) record.get("concepts");
        assertEquals(6, sections.size());
        assertEquals(102, sections.get(1).getAsJsonObject().get("conceptId").getAsInt());
        // The value goes to the server as typed, "15", while the result screen shows it as 15.0mm.
        assertEquals("15", sections.get(1).getAsJsonObject().getAsJsonArray("conceptProps").get(0).getAsJsonObject()
                .get("propValue").getAsString());
    }
}
