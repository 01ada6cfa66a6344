/*
 * Fills the diagnosis screen's second section slot from the device's picture library. First it
 * checks the recent view, then the last-day view with its paging. It then checks the slot's URL
 * and concept id and the picture check the server recorded. Last, it removes the picture, picks
 * another, and has the server reject a third. Opening, connecting, launching and choosing come
 * from DeviceJobTest.
 */
package com.veldelix.doctor.biz.photo.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisActivity;
import com.veldelix.doctor.biz.diagnosis.fragment.PicPickerFragment;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.common.widget.Zxing.DeviceJobTest;
import com.veldelix.doctor.model.DeviceModel;

import org.junit.Test;

/** Job 24: a section slot's picture from the device's library, paged, then checked by the server. */
public class PictureLibraryJobTest extends DeviceJobTest {

    @Test
    public void picksTheLastDaysPictureForASlot() throws Exception {
        newDoctor();
        DiagnosisActivity diagnosis = openDiagnosis();
        connect(diagnosis, "DEV001");
        ViewGroup slots = diagnosis.findViewById(R.id.multiGridView_showpic);
        assertEquals("侧脑室横切面", text(slots.getChildAt(1), R.id.TextView_sectionname));
        slots.getChildAt(1).findViewById(R.id.iv_check_icon).performClick();

        PicturelibraryActivity library = launched(PicturelibraryActivity.class);
        RecyclerView list = library.findViewById(R.id.rv_net_photos);
        // The recent view shows three pictures, and a load-more pull leaves it at three.
        waitFor("recent pictures", () -> list.getAdapter().getItemCount() == 3);
        pull(list, true);
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Switching to all pictures changes the heading and loads pages of ten; the next pull adds
        // the last two, giving 12.
        library.findViewById(R.id.ImageView_getallpic).performClick();
        assertEquals("以下为近一天上传的图像", text(library, R.id.TextView_pictime));
        waitFor("the last day's first page", () -> list.getAdapter().getItemCount() == 10);
        pull(list, true);
        waitFor("the second page after the first", () -> list.getAdapter().getItemCount() == 12);
        // Position 11, the last of the 12, is chosen; the assertion below ties it to picture
        // P0012.
        choose(library, 11);

        PicPickerFragment picker = (PicPickerFragment) diagnosis.getSupportFragmentManager().findFragmentByTag("showPicker");
        DeviceModel.ResultBean.ConceptsBean slot = picker.getdata().get(1);
        assertEquals(Config.HOST + "/files/pic_DEV001-P0012.png", slot.getPicUrl());
        assertEquals(102, slot.getConceptId());
        // server.checks() is keyed by concept id, so entry 102 holds the last picture checked for
        // this slot's section.
        waitFor("picture check", () -> "DEV001-P0012".equals(server.checks().get(102)));

        // The chosen picture can be taken out again; the slot keeps its section for the next one.
        View delete = slots.getChildAt(1).findViewById(R.id.ImageView_pic_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Removing the picture leaves an empty URL but keeps the slot object, and so its concept
        // id, in the picker's data.
        assertEquals("", slot.getPicUrl());
        pickPicture(slots.getChildAt(1).findViewById(R.id.iv_check_icon), 0);
        waitFor("the next picture's check", () -> "DEV001-P0001".equals(server.checks().get(102)));
        // A picture the server rejects leaves the slot empty, with the server's reason.
        server.checkRejection = "切面图像不清晰";
        pickPicture(slots.getChildAt(1).findViewById(R.id.iv_check_icon), 1);
        waitForToast("切面图像不清晰");
        assertEquals("", slot.getPicUrl());
    }
}
