/*
 * Seeds twelve diagnoses for a new doctor: one first screening on DEV002, then eleven detailed
 * ones on DEV001. It reaches the patient list through the Mine tab's record button and checks
 * order, row fields and paging. Ages are 20 plus the loop index, so each row's age can be traced
 * to its patient.
 */
package com.veldelix.doctor.biz.patientmanage;

import static com.veldelix.doctor.biz.patientmanage.PatientRecords.diagnose;
import static com.veldelix.doctor.biz.patientmanage.PatientRecords.rowText;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;

import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Job 30: the doctor's patients, from the Mine tab, newest first, ten a page, more on pull-up. */
public class PatientListJobTest extends JobTest {

    @Test
    public void listsOwnPatientsNewestFirstAndLoadsMore() throws Exception {
        newDoctor();
        diagnose("DEV002", "初筛患者", "26");
        for (int i = 1; i <= 11; i++) {
            diagnose("DEV001", "患者" + i, "" + (20 + i));
        }
        List<Map<String, Object>> records = server.diagnoses();
        long newest = (Long) records.get(records.size() - 1).get("createTime");

        MainActivity main = open(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor("Mine tab", () -> main.findViewById(R.id.TextView_Record) != null);
        main.findViewById(R.id.TextView_Record).performClick();
        PatientManageActivity screen = open(PatientManageActivity.class, waitForStart(PatientManageActivity.class));

        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first page holds ten rows, newest first, so rows 0 to 9 run from 患者11 down to 患者2.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("患者11", rowText(list, 0, R.id.TextView_patientname));
        assertEquals("详细诊断", rowText(list, 0, R.id.TextView_diagnosisType));
        // Patient 11 was submitted with age 20 + 11 = 31, shown with the 岁 suffix.
        assertEquals("31岁", rowText(list, 0, R.id.TextView_patientage));
        assertEquals(TimeUtils.getTime(newest), rowText(list, 0, R.id.TextView_patientcreateTime));
        assertEquals("患者2", rowText(list, 9, R.id.TextView_patientname));

        // A pull with true is the load-more pull here. While diagnosis/list fails it must add
        // nothing; the next pull then loads the last two, 患者1 and the oldest first-screening
        // patient.
        try (AutoCloseable off = offline("diagnosis/list")) {
            pull(list, true);
            settle();
        }
        pull(list, true);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("患者1", rowText(list, 10, R.id.TextView_patientname));
        assertEquals("初筛患者", rowText(list, 11, R.id.TextView_patientname));
        assertEquals("初级筛选", rowText(list, 11, R.id.TextView_diagnosisType));
    }
}
