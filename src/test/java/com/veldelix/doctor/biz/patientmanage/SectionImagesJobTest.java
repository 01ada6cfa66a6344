/*
 * Opens the case screen straight from an intent for a fresh diagnosis, then its section picture
 * grid. It checks the first section against what diagnose submitted and what the server stored.
 * The section's picture opens PhotoActivity with the stored URL, and its parameter screen shows
 * the submitted values read-only.
 */
package com.veldelix.doctor.biz.patientmanage;

import static com.veldelix.doctor.biz.patientmanage.PatientRecords.diagnose;
import static com.veldelix.doctor.biz.patientmanage.PatientRecords.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.ConceptsParameterActivity;
import com.veldelix.doctor.common.widget.PhotoActivity;
import com.veldelix.doctor.model.Diagnosis_ResultModel;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Job 32: the case's section pictures and parameters, read-only. */
public class SectionImagesJobTest extends JobTest {

    @Test
    public void showsStoredPicturesAndParameters() throws Exception {
        newDoctor();
        Diagnosis_ResultModel.ResultBean stored = diagnose("DEV001", "李娜", "31").getResult();
        List<Map<String, Object>> records = server.diagnoses();
        // The server's concepts JSON for the newest record holds each section's stored picture
        // URL, which the photo intent is checked against below.
        JsonArray sections = (JsonArray) records.get(records.size() - 1).get("concepts");

        // The case opens directly with an empty referralid rather than through the patient list.
        Intent intent = new Intent(app, PatientCaseActivity.class)
                .putExtra("diagnosisId", stored.getDiagnosisId()).putExtra("referralid", "");
        PatientCaseActivity patientCase = open(PatientCaseActivity.class, intent);
        patientCase.findViewById(R.id.RelativeLayout_showpic).performClick();
        ConceptActivity screen = open(ConceptActivity.class, waitForStart(ConceptActivity.class));

        // The grid may not be inflated yet, so the wait checks for the view before casting. Six
        // children is the number of sections the test expects for DEV001.
        waitFor("section grid", () -> screen.findViewById(R.id.multiGridView_showpic) != null
                && ((ViewGroup) screen.findViewById(R.id.multiGridView_showpic)).getChildCount() == 6);
        ViewGroup grid = screen.findViewById(R.id.multiGridView_showpic);
        assertEquals("图像参数", text(screen, R.id.TextView_showpic));
        View first = grid.getChildAt(0);
        assertEquals("丘脑横切面", ((TextView) first.findViewById(R.id.TextView_sectionname)).getText().toString());

        // Tapping the section's picture must start PhotoActivity with the stored URL in its Url
        // extra; opening it then checks that it starts from that intent.
        first.findViewById(R.id.iv_check_icon).performClick();
        String picUrl = sections.get(0).getAsJsonObject().get("picUrl").getAsString();
        Intent photo = waitForStart(PhotoActivity.class);
        assertEquals(picUrl, photo.getStringExtra("Url"));
        open(PhotoActivity.class, photo);

        TextView parameters = first.findViewById(R.id.TextView_sectionparameter);
        assertEquals("参数详情", parameters.getText().toString());
        parameters.performClick();
        ConceptsParameterActivity details = open(ConceptsParameterActivity.class, waitForStart(ConceptsParameterActivity.class));
        assertEquals("参数详情", text(details, R.id.title_bar_title));
        assertEquals(View.GONE, details.findViewById(R.id.title_bar_right_rl).getVisibility());
        ViewGroup rows = details.findViewById(R.id.LinearLayout_parameter);
        assertEquals(2, rows.getChildCount());
        // Each parameter row holds its EditText as the row's tag. The value is the "50" that
        // diagnose set on every parameter, and it is not focusable.
        EditText value = (EditText) rows.getChildAt(0).getTag();
        assertEquals("50", value.getText().toString());
        assertFalse(value.isFocusable());
    }
}
