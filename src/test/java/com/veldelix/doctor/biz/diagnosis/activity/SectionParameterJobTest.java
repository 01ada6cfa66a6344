/*
 * Opens the parameter screen for slot 0 and checks that it builds one row per prop with its name
 * and unit. It then types two values, saves with the title bar's right action and closes the
 * screen. Finally it reads the slot data held by the diagnosis screen's "showPicker"
 * PicPickerFragment to confirm the values landed in slot 0, while slot 2, which was given a
 * picture first, keeps its second prop empty.
 */
package com.veldelix.doctor.biz.diagnosis.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.fragment.PicPickerFragment;
import com.veldelix.doctor.common.widget.Zxing.DeviceJobTest;
import com.veldelix.doctor.model.DeviceModel;

import org.junit.Test;

import java.util.List;

/** Job 25: a slot's section parameters, one field per prop, handed back to that slot. */
public class SectionParameterJobTest extends DeviceJobTest {

    @Test
    public void parametersGoBackToTheirSlot() throws Exception {
        newDoctor();
        DiagnosisActivity diagnosis = openDiagnosis();
        connect(diagnosis, "DEV001");
        ViewGroup slots = diagnosis.findViewById(R.id.multiGridView_showpic);
        pickPicture(slots.getChildAt(2).findViewById(R.id.iv_check_icon), 0);

        slots.getChildAt(0).findViewById(R.id.TextView_sectionparameter).performClick();
        ConceptsParameterActivity screen = launched(ConceptsParameterActivity.class);
        assertEquals("切面参数", text(screen, R.id.title_bar_title));
        ViewGroup rows = screen.findViewById(R.id.LinearLayout_parameter);
        // Slot 0 has two props, so exactly two rows are built, in prop order.
        assertEquals(2, rows.getChildCount());
        assertEquals("双顶径", text(rows.getChildAt(0), R.id.TextView_parametername));
        assertEquals("头围", text(rows.getChildAt(1), R.id.TextView_parametername));
        assertEquals("mm", text(rows.getChildAt(1), R.id.TextView_parameterunit));
        ((EditText) rows.getChildAt(0).findViewById(R.id.EditText_parametrpropValue)).setText("59");
        ((EditText) rows.getChildAt(1).findViewById(R.id.EditText_parametrpropValue)).setText("224");
        clickRight(screen);
        // Closing the parameter screen returns to the diagnosis screen whose fragment is read
        // next.
        close(screen);

        List<DeviceModel.ResultBean.ConceptsBean> data =
                ((PicPickerFragment) diagnosis.getSupportFragmentManager().findFragmentByTag("showPicker")).getdata();
        assertEquals("59", data.get(0).getConceptProps().get(0).getPropValue());
        // Values map to props by row position: the first row fills prop 0 and the second fills
        // prop 1.
        assertEquals("224", data.get(0).getConceptProps().get(1).getPropValue());
        assertEquals("后颅窝池深度", data.get(2).getConceptProps().get(1).getPropName());
        // Slot 2's second prop keeps its name but has no value, because nothing was typed for that
        // slot.
        assertEquals("", data.get(2).getConceptProps().get(1).getPropValue());
    }
}
