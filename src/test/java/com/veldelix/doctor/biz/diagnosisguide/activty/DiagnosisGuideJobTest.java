/*
 * Walks the guided wizard opened from the consultation screen's guide icon through four top-level
 * steps. Each step is labelled in TextView_operationname and loads a local HTML page in the top
 * WebView. The shared next button will not advance without a connected device or a complete
 * patient form. Step 3 hosts an operation fragment with its own next button for pages 3 to 10,
 * collecting pictures from page 5 onward. Step 4 replaces one picture, waits for the server's
 * picture checks and submits. The second test recreates the activity and checks that the operation
 * fragment is still registered on EventBus.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisResultActivity;
import com.veldelix.doctor.biz.diagnosis.fragment.PicPickerFragment;
import com.veldelix.doctor.common.widget.Zxing.DeviceJobTest;
import com.veldelix.doctor.model.DeviceModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Job 27: the guided wizard — H5 steps, connect, patient info, operation steps with pictures, submit. */
public class DiagnosisGuideJobTest extends DeviceJobTest {

    @Test
    public void walksTheStepsToTheResult() throws Exception {
        newDoctor();
        openConsultation().findViewById(R.id.ImageView_testing_guide).performClick();
        DiagnosisGuideActivity guide = launched(DiagnosisGuideActivity.class);
        WebView page = guide.findViewById(R.id.WebView_operationdescribe);
        View next = guide.findViewById(R.id.TextView_nice);
        // The first step's label is set asynchronously, so it is awaited. The double space in it
        // is part of the expected text.
        waitFor("the first step", () -> text(guide, R.id.TextView_operationname).equals("步骤1/4  连接设备"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/files/guide_0.html"));
        next.performClick();
        // Advancing before a device is connected produces a toast and no step change.
        assertEquals("请先链接设备", toast());

        guide.findViewById(R.id.TextView_connect_device).performClick();
        scan("DEV001");
        waitForToast("连接成功");
        assertEquals("VX-8   市妇幼保健院  超声科", text(guide, R.id.TextView_deviceinfo));
        next.performClick();
        // Later step labels have no space after the counter, and the comparison is exact.
        assertEquals("步骤2/4患者信息录入", text(guide, R.id.TextView_operationname));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/files/guide_1.html"));
        next.performClick();
        assertEquals("请填写姓名", toast());
        fillPatient(guide, "张丽", "110101199001011234", "13912345678", "2024-01-15", "");
        next.performClick();
        // An empty pregnancy week blocks the step. This wizard's message differs from the one the
        // diagnosis screen shows for the same field.
        assertEquals("请填写孕周", toast());
        assertEquals("步骤2/4患者信息录入", text(guide, R.id.TextView_operationname));
        fillPatient(guide, "张丽", "110101199001011234", "13912345678", "2024-01-15", "24");
        next.performClick();
        assertEquals("步骤3/4采集图像", text(guide, R.id.TextView_operationname));

        View operation = guide.findViewById(R.id.fl_net_operationFragment);
        WebView stepPage = operation.findViewById(R.id.WebView_operationsteps);
        // Eight clicks load guide_step_3 through guide_step_10. From step 5 on, each page shows a
        // picture slot, and the indexes (step - 5) % 3 give 0, 1, 2, 0, 1, 2 for six pictures.
        for (int step = 3; step <= 10; step++) {
            operation.findViewById(R.id.Button_nice).performClick();
            assertTrue(shadowOf(stepPage).getLastLoadedUrl().endsWith("/files/guide_step_" + step + ".html"));
            if (step >= 5) {
                assertEquals(View.VISIBLE, operation.findViewById(R.id.RelativeLayout_showpic).getVisibility());
                pickPicture(operation.findViewById(R.id.iv_check_icon), (step - 5) % 3);
            }
        }
        assertEquals("四腔心切面", text(operation, R.id.TextView_sectionname));
        // After the last operation page, the fragment's own next button is hidden and the outer
        // button moves on to step 4.
        assertEquals(View.GONE, operation.findViewById(R.id.Button_nice).getVisibility());
        next.performClick();
        assertEquals("步骤4/4终端获取图像", text(guide, R.id.TextView_operationname));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/files/guide_11.html"));

        List<DeviceModel.ResultBean.ConceptsBean> slots =
                ((PicPickerFragment) guide.getSupportFragmentManager().findFragmentByTag("showPicker")).getdata();
        assertEquals(101, slots.get(0).getConceptId());
        // The index-0 picture picked at step 5 maps to P0001, so index i corresponds to P000(i+1).
        assertTrue(slots.get(0).getPicUrl().endsWith("pic_DEV001-P0001.png"));
        ViewGroup grid = guide.findViewById(R.id.fl_net_photo_container).findViewById(R.id.multiGridView_showpic);
        // Re-picking slot 0 with index 1 swaps its picture to P0002, which the final expected
        // array records.
        pickPicture(grid.getChildAt(0).findViewById(R.id.iv_check_icon), 1);
        // server.checks maps a concept id to the last picture checked for it. 101 must reflect the
        // replacement and 106 the step-10 pick.
        waitFor("picture checks", () -> "DEV001-P0002".equals(server.checks().get(101))
                && "DEV001-P0003".equals(server.checks().get(106)));
        guide.findViewById(R.id.TextView_START).performClick();

        DiagnosisResultActivity result = launched(DiagnosisResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.RelativeLayout_zhengc).getVisibility());
        // The wizard collects no parameters, so zero are evaluated and the normal overview
        // follows.
        assertEquals("患者张丽，孕24周。共提交6个切面图像，评估0项参数，均在参考范围内。", text(result, R.id.TextView_overview));
        List<Map<String, Object>> records = server.diagnoses();
        Map<String, Object> record = records.get(records.size() - 1);
        // Guided submissions are stored with diagnosisType "1".
        assertEquals("1", record.get("diagnosisType"));
        JsonArray sections = (JsonArray) record.get("concepts");
        // The slot pictures are P0002 from the replacement, then indexes 1, 2, 0, 1, 2 from steps
        // 6 to 10, giving P0002, P0003, P0001, P0002, P0003.
        String[] pictures = {"P0002", "P0002", "P0003", "P0001", "P0002", "P0003"};
        for (int i = 0; i < 6; i++) {
            JsonObject section = sections.get(i).getAsJsonObject();
            // Concept ids run 101 to 106 in slot order.
            assertEquals(101 + i, section.get("conceptId").getAsInt());
            assertTrue(section.get("picUrl").getAsString().endsWith("pic_DEV001-" + pictures[i] + ".png"));
        }
    }

    @Test
    public void survivesRotation() throws Exception {
        newDoctor();
        openConsultation().findViewById(R.id.ImageView_testing_guide).performClick();
        DiagnosisGuideActivity guide = launched(DiagnosisGuideActivity.class);
        // The fragment is captured before recreate, so the assertion checks that this particular
        // instance is still registered.
        Object operation = guide.getSupportFragmentManager().findFragmentByTag("operation");
        guide.recreate();
        // idle(0) runs the work recreate queued before the check.
        idle(0);
        assertTrue(EventBus.getDefault().isRegistered(operation));
    }
}
