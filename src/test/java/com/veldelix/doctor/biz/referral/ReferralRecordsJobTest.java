/*
 * Runs the referral records screen against the test backend. Two doctors are registered, and the
 * sender transfers eleven diagnosed cases to the receiver. The sender then opens the records from
 * home. The outgoing tab shows a first page of ten rows, newest first, and a later pull adds the
 * eleventh. Cancelling the newest transfer while the screen is stopped shows after restart.
 * Finally the receiver signs in and sees the same transfers on the incoming tab. The list helper
 * finds each tab's RecyclerView through its fragment's type.
 */
package com.veldelix.doctor.biz.referral;

import static com.veldelix.doctor.biz.patientmanage.PatientRecords.diagnose;
import static com.veldelix.doctor.biz.patientmanage.PatientRecords.rowText;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.manger.ReferralManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 34: the referral records, 转入 and 转出, paged, reloaded when the screen comes back. */
public class ReferralRecordsJobTest extends JobTest {

    @Test
    public void listsBothSidesPagedAndRefreshesOnReturn() throws Exception {
        // Each array is {phone, name, doctorId}. The phone signs in, the name is what rows show,
        // and the id is what a transfer targets.
        String[] sender = ReferralSetup.doctor(server, "吴刚");
        String[] receiver = ReferralSetup.doctor(server, "郑丽");
        signIn(sender[0]);
        String newest = null;
        // Eleven transfers is one more than a ten-row page, so the second page adds exactly one
        // row. The loop leaves newest holding the last transfer's id.
        for (int i = 1; i <= 11; i++) {
            String caseId = diagnose("DEV001", "转诊患者" + i, "30").getResult().getDiagnosisId();
            newest = ReferralSetup.transfer(server, receiver[2], caseId, "请会诊" + i);
        }

        MainActivity main = open(MainActivity.class);
        waitFor("home header", () -> main.findViewById(R.id.RelativeLayout_Communication) != null);
        main.findViewById(R.id.RelativeLayout_Communication).performClick();
        ActivityController<ReferralActivity> controller =
                Robolectric.buildActivity(ReferralActivity.class, waitForStart(ReferralActivity.class)).setup();
        ReferralActivity records = controller.get();
        TabLayout tabs = records.findViewById(R.id.fg_home_tabLayout);
        assertEquals("转出", tabs.getTabAt(1).getText().toString());
        RecyclerView in = list(records, "0"), out = list(records, "1");
        // The sender has received nothing, so the incoming tab's load is expected to end with this
        // toast.
        waitForToast("暂无更多数据");
        tabs.getTabAt(1).select();
        waitFor("first page out", () -> out.getAdapter().getItemCount() == 10);
        assertEquals(0, in.getAdapter().getItemCount());
        assertEquals(sender[1], rowText(out, 0, R.id.tv_transfer_doctor));
        assertEquals(receiver[1], rowText(out, 0, R.id.tv_transfer_out_doctor));
        assertEquals("待确认", rowText(out, 0, R.id.tv_referral_state));
        // Row 0 must carry the newest transfer's server createTime, formatted by
        // TimeUtils.getTime, which shows the list is ordered newest first.
        assertEquals(TimeUtils.getTime((Long) ReferralSetup.find(server, "id", newest).get("createTime")),
                rowText(out, 0, R.id.tv_referral_time));
        // This pull runs while the case list endpoint is offline, and settle lets it finish inside
        // the try. Only the next pull, made after the endpoint is back, has to bring the eleventh
        // row.
        try (AutoCloseable off = offline("doctor/case/list")) {
            pull(out, true);
            settle();
        }
        pull(out, true);
        waitFor("second page out", () -> out.getAdapter().getItemCount() == 11);

        // The cancel happens while the screen is stopped, so only the reload on restart can bring
        // the new state in.
        controller.pause().stop();
        Reply<BaseModel> cancelled = new Reply<>();
        new ReferralManger().cancel(newest, cancelled);
        cancelled.await();
        controller.restart().resume();
        // A count back at 10 means the list was reloaded from its first page rather than appended
        // to. Row 0 is still the newest transfer, now cancelled.
        waitFor("reload on return", () -> out.getAdapter().getItemCount() == 10
                && "取消转诊".equals(rowText(out, 0, R.id.tv_referral_state)));

        // A second records screen is created and torn down while the test holds the server's lock.
        // Settle then lets whatever it started finish before the doctor changes.
        synchronized (server) {
            Robolectric.buildActivity(ReferralActivity.class).setup().pause().stop().destroy();
        }
        settle();

        signIn(receiver[0]);
        ReferralActivity received = open(ReferralActivity.class);
        RecyclerView receivedIn = list(received, "0");
        waitFor("first page in", () -> receivedIn.getAdapter().getItemCount() == 10);
        assertEquals(sender[1], rowText(receivedIn, 0, R.id.tv_transfer_doctor));
        // Row 0 is the cancelled newest transfer, and row 1 is the next one, still pending.
        assertEquals("取消转诊", rowText(receivedIn, 0, R.id.tv_referral_state));
        assertEquals("待接收", rowText(receivedIn, 1, R.id.tv_referral_state));
    }

    /** The list of the tab whose fragment has this type ("0" 转入, "1" 转出). */
    static RecyclerView list(ReferralActivity records, String type) {
        // Matches on ReferralFragment.type. The fragment's view must already exist, which holds
        // after setup. When no tab matches, an AssertionError is thrown.
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReferralFragment && type.equals(((ReferralFragment) f).type)) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no tab " + type);
    }
}
