/*
 * Builds two doctors and three transfers through ReferralSetup. It then works the referral details
 * screen in both roles: the sender cancels the first transfer from the sent list, and the receiver
 * accepts the second and rejects the third. Each move is confirmed by the screen finishing and by
 * the status the server stores: 5 for cancel, 3 for accept, 4 for reject. Two screens are held
 * open on the third transfer, so the stale one's accept meets a transfer the other has already
 * rejected.
 */
package com.veldelix.doctor.biz.referral;

import static com.veldelix.doctor.biz.patientmanage.PatientRecords.diagnose;
import static com.veldelix.doctor.biz.patientmanage.PatientRecords.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisResultActivity;
import com.veldelix.doctor.biz.patientmanage.PatientCaseActivity;

import org.junit.Test;

/**
 * Job 35: the sender cancels a waiting transfer, the receiver opens the case and accepts one and
 * rejects another; a move on a transfer that is no longer waiting shows the server's refusal.
 */
public class HandleReferralJobTest extends JobTest {

    @Test
    public void senderCancelsReceiverAcceptsAndRejects() throws Exception {
        // The test uses index 0 of the array to sign in, index 1 as the name the receiver sees,
        // and index 2 as the id transfers are sent to.
        String[] sender = ReferralSetup.doctor(server, "孙伟");
        String[] receiver = ReferralSetup.doctor(server, "林静");
        signIn(sender[0]);
        String[] cases = new String[3], ids = new String[3];
        for (int i = 0; i < 3; i++) {
            cases[i] = diagnose("DEV001", "病例患者" + i, "27").getResult().getDiagnosisId();
            // Each transfer gets a numbered reason, so the receiver's screen can be matched to its
            // transfer.
            ids[i] = ReferralSetup.transfer(server, receiver[2], cases[i], "请会诊" + i);
        }

        ReferralActivity records = open(ReferralActivity.class);
        RecyclerView out = ReferralRecordsJobTest.list(records, "1");
        waitFor("sent transfers", () -> out.getChildCount() == 3);
        // Clicking child 2 must change ids[0], so the sent list shows the newest transfer first.
        out.getChildAt(2).performClick();
        ReferralDetailsActivity cancel = open(ReferralDetailsActivity.class, waitForStart(ReferralDetailsActivity.class));
        waitFor("待确认", () -> "待确认".equals(text(cancel, R.id.tv_referral_state)));
        // While the transfer waits, the sender's action button reads 取消 and the other button is
        // hidden.
        assertEquals("取消", text(cancel, R.id.TextView_similar_cases));
        assertEquals(View.GONE, cancel.findViewById(R.id.TextView_expert_decision_making).getVisibility());
        cancel.findViewById(R.id.TextView_similar_cases).performClick();
        waitFor("cancel", cancel::isFinishing);
        assertEquals(5, ReferralSetup.find(server, "id", ids[0]).get("status"));

        signIn(receiver[0]);
        ReferralDetailsActivity accept = details(ids[1]);
        assertEquals(sender[1], text(accept, R.id.tv_transfer_doctor));
        assertEquals("请会诊1", text(accept, R.id.tv_referral_reason));
        accept.findViewById(R.id.RelativeLayout_caseinfo).performClick();
        Intent caseIntent = waitForStart(PatientCaseActivity.class);
        assertEquals(cases[1], caseIntent.getStringExtra("diagnosisId"));
        PatientCaseActivity patientCase = open(PatientCaseActivity.class, caseIntent);
        View resultRow = patientCase.findViewById(R.id.RelativeLayout_diagnosisResult);
        waitFor("result row", resultRow::hasOnClickListeners);
        resultRow.performClick();
        DiagnosisResultActivity result = open(DiagnosisResultActivity.class, waitForStart(DiagnosisResultActivity.class));
        // Opened from a received transfer, the result screen hides its title bar's right area.
        assertEquals(View.GONE, result.findViewById(R.id.title_bar_right_rl).getVisibility());
        // The TextView_similar_cases button that cancelled for the sender accepts for the
        // receiver.
        accept.findViewById(R.id.TextView_similar_cases).performClick();
        waitFor("accept", accept::isFinishing);
        assertEquals(3, ReferralSetup.find(server, "id", ids[1]).get("status"));

        // Both screens load the third transfer while it still waits, so rejecting in one leaves
        // the other's state stale.
        ReferralDetailsActivity stale = details(ids[2]);
        ReferralDetailsActivity reject = details(ids[2]);
        reject.findViewById(R.id.TextView_expert_decision_making).performClick();
        waitFor("reject", reject::isFinishing);
        assertEquals(4, ReferralSetup.find(server, "id", ids[2]).get("status"));
        stale.findViewById(R.id.TextView_similar_cases).performClick();
        // The stale accept gets the server's refusal as a toast; the screen stays open and the
        // status stays 4.
        waitFor("refusal", () -> toast() != null && toast().contains("不能再同意"));
        assertFalse(stale.isFinishing());
        assertEquals(4, ReferralSetup.find(server, "id", ids[2]).get("status"));
    }

    /** The details of a transfer the receiver is asked to take, as a referral message opens them. */
    private ReferralDetailsActivity details(String transferId) {
        // The screen is opened by transfer id alone. The wait and the menu check make the caller
        // act only once the transfer is loaded as waiting.
        ReferralDetailsActivity screen = open(ReferralDetailsActivity.class,
                new Intent(app, ReferralDetailsActivity.class).putExtra("transferId", transferId));
        waitFor("待接收", () -> "待接收".equals(text(screen, R.id.tv_referral_state)));
        assertTrue(screen.findViewById(R.id.LinearLayout_menu).isShown());
        return screen;
    }
}
