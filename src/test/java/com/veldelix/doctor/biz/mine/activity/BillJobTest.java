/*
 * Tests 我的收入 (BillActivity): income comes from referrals the doctor accepted, and the screen shows
 * the total and a list loaded ten entries a page, newest first. The doctor is sent 31 referrals
 * through MsgJobTest.refer and accepts each, which makes the total, at 50 each, 31 × 50 = 1550.
 * Each pull on the list asks for the next page, and a failed pull leaves that page to be asked
 * again. Only a short page ends the list, so a full third page is followed by one more pull.
 */
package com.veldelix.doctor.biz.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdaro.lib_baseutils.model.BaseModel;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.home.fragment.MineJobTest;
import com.veldelix.doctor.biz.mine.activity.adapter.OrderFlowAdaper;
import com.veldelix.doctor.biz.msg.MsgJobTest;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;

/** Job 43: 我的收入 (BillActivity) from the 我的 tab; income comes from accepted referrals. */
public class BillJobTest extends JobTest {

    @Test
    public void showsTheTotalAndTheEntriesPageByPage() throws Exception {
        String phone = newPhone();
        register(phone);
        // doctorId is read before signing in, since refer needs the receiving doctor's id.
        String me = server.doctorByPhone(phone).get("doctorId").toString();
        // 31 referrals give three full pages of ten and a last page with one entry.
        java.util.List<String> transfers = MsgJobTest.refer(this, me, 31);
        UserModel user = signIn(phone);
        for (String id : transfers) {
            // Each acceptance waits for the server, so every entry exists before the screen loads.
            Reply<BaseModel> accepted = new Reply<>();
            new ReferralManger().accept(id, accepted);
            accepted.await();
        }
        MainActivity main = MineJobTest.mineTab().get();
        main.findViewById(R.id.TextView_bill).performClick();
        BillActivity bill = open(BillActivity.class, waitForStart(BillActivity.class));
        RecyclerView list = bill.findViewById(R.id.recyclerview);
        TextView total = bill.findViewById(R.id.TextView_billcount);
        // The adapter holds one item more than the entries, so 1 + 10 is the first page.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 1 + 10);
        assertEquals("+1550.00元", total.getText().toString());
        // Child 1 is the first entry, since child 0 is the extra item.
        View first = list.getChildAt(1);
        // 王芳30 comes first, so the newest referral heads the list.
        assertTrue(((TextView) first.findViewById(R.id.TextView_flow_content)).getText().toString().contains("王芳30"));
        assertEquals("+50.00元", ((TextView) first.findViewById(R.id.TextView_flow_fee)).getText().toString());

        // A load-more that fails (no doctor named) is asked again by the next pull.
        UserUtils.removeUser(app);
        // With no user saved, the request cannot name the doctor and fails with the toast below.
        pull(list, true);
        waitForToast("缺少医生编号");
        UserUtils.saveUser(app, user);
        pull(list, true);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 1 + 20);
        // Entry 10, the first of page two, is 王芳20, the next older referral after the first ten.
        assertTrue(((OrderFlowAdaper) list.getAdapter()).getDatas().get(10).getContent().contains("王芳20"));
        // No total comes with the pages: a full third page is not taken for the end.
        pull(list, true);
        // Page three is full at 1 + 30, and the list still takes one more pull.
        waitFor("the third page", () -> list.getAdapter().getItemCount() == 1 + 30);
        pull(list, true);
        // The fourth page holds the single remaining entry, 1 + 31.
        waitFor("the last page", () -> list.getAdapter().getItemCount() == 1 + 31);
    }
}
