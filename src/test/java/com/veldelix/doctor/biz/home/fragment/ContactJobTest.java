/*
 * Checks the contacts tab. A new doctor is stored under a name made unique by its passport id, the
 * tab is opened, and pages are pulled in until one comes back short. That doctor must be the last
 * row, and tapping it starts the details screen with its id, which then shows the same name.
 */
package com.veldelix.doctor.biz.home.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.referral.DoctorDetailsActivity;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 46: the 联系人 tab lists the doctors, page by page, and opens their details. */
public class ContactJobTest extends JobTest {

    @Test
    public void listsTheDoctorsAndOpensTheirDetails() throws Exception {
        UserModel me = newDoctor();
        // Doctors made by earlier tests stay in the list, so the passport id keeps this name
        // unique.
        String name = "赵敏" + me.getPassportId();
        MineJobTest.store(me, "doctorName", name);
        MainActivity main = open(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The tab's fragment view is created after the switch, so the list is awaited before it is
        // read.
        waitFor("the contacts tab", () -> main.findViewById(R.id.rv_contact_list) != null);
        RecyclerView list = main.findViewById(R.id.rv_contact_list);
        waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);
        // Ten doctors a page, in the order they joined: this test's doctor, the newest, is the last.
        int added = list.getAdapter().getItemCount();
        // A full page of 10 may have more behind it, so the loop stops at the first pull that adds
        // fewer rows. For example, 23 doctors give 10, then 10, then 3, and the loop ends.
        while (added == 10) {
            int before = list.getAdapter().getItemCount();
            // The toast is reset, so an earlier toast can't end this wait; a pull that adds no
            // rows ends it by showing a toast.
            ShadowToast.reset();
            pull(list, true);
            waitFor("the next page", () -> list.getAdapter().getItemCount() > before || toast() != null);
            added = list.getAdapter().getItemCount() - before;
        }
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        waitFor("the last row", () -> list.findViewHolderForAdapterPosition(last) != null);
        View row = list.findViewHolderForAdapterPosition(last).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_doctors_name)).getText().toString());

        row.performClick();
        Intent intent = waitForStart(DoctorDetailsActivity.class);
        // The click passes this doctor's passport id as the doctorId extra.
        assertEquals(me.getPassportId(), intent.getStringExtra("doctorId"));
        DoctorDetailsActivity details = open(DoctorDetailsActivity.class, intent);
        waitFor("the details", () -> name.equals(((TextView) details.findViewById(R.id.TextView_username)).getText().toString()));
    }
}
