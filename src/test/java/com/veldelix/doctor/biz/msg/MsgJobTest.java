/*
 * Drives the messages screen end to end against the test server. Each test creates doctors and
 * messages through the app's own managers, then signs in and opens MainActivity or MsgActivity. It
 * then waits on rows, the badge or the messages the server stores. The static helpers are shared
 * steps: refer seeds referral messages, list finds a tab's recycler by its MsgFragment msgType,
 * and touch and tap feed raw MotionEvents so the DeleteRecyclerView's own gesture handling sees
 * them. Order matters: seeding runs before signIn, and rows are read only after waitFor has seen
 * them.
 */
package com.veldelix.doctor.biz.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.home.fragment.MineJobTest;
import com.veldelix.doctor.biz.referral.ReferralDetailsActivity;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.common.widget.BadgeView;
import com.veldelix.doctor.common.widget.DeleteRecyclerView;
import com.veldelix.doctor.manger.DiagnosisManger;
import com.veldelix.doctor.manger.MsgManger;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.Diagnosis_ResultModel;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 36 and 37: the messages screen from the home message button. */
public class MsgJobTest extends JobTest {

    /**
     * Setup of a referral: a new doctor (left signed in) makes count diagnoses and transfers each
     * to the doctor through the app's ReferralManger.transfer; returns the transfer ids.
     */
    public static List<String> refer(JobTest test, String toDoctorId, int count) throws Exception {
        // newDoctor leaves the sender signed in, so a caller must sign its own doctor back in
        // afterwards, as the first test does with signIn(phone).
        UserModel from = test.newDoctor();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Reply<Diagnosis_ResultModel> made = new Reply<>();
            // The diagnosis JSON is built by hand with the sender's passport id and a patient name
            // suffixed by the loop index, so count 2 gives names ending in 0 and 1.
            new DiagnosisManger().diagnosis("{\"diagnosis\":{\"uid\":\"" + from.getPassportId()
                    + "\",\"deviceId\":\"DEV001\",\"patientName\":\"王芳" + i + "\",\"pregnantWeek\":\"24\"}}", made);
            // await blocks until the reply arrives, so the server's diagnosis list already holds
            // the new case when it is read next.
            made.await();
            List<Map<String, Object>> cases = server.diagnoses();
            Reply<BaseModel> sent = new Reply<>();
            // The case transferred is the last entry of server.diagnoses(), which relies on the
            // server appending cases in creation order.
            new ReferralManger().transfer(toDoctorId, (String) cases.get(cases.size() - 1).get("id"), "请会诊", sent);
            sent.await();
            List<Map<String, Object>> transfers = server.transfers();
            // The last transfer on the server is likewise the one just made, so the result holds
            // one id per loop, in creation order.
            ids.add((String) transfers.get(transfers.size() - 1).get("id"));
        }
        return ids;
    }

    /**
     * Uses the current uptime as both down time and event time for a single pointer at (x, y),
     * dispatches it through the view's normal touch path, then recycles it because obtained events
     * come from a shared pool.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A tap is a DOWN then an UP at one point, 10 pixels below the top of the child row. x lets a
     * caller hit the row body (100) or the delete button near the right edge. row indexes the
     * current children, not adapter positions.
     */
    static void tap(DeleteRecyclerView list, float x, int row) {
        float y = list.getChildAt(row).getY() + 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The tests treat "3" as the referral messages and "2" as the system messages. With no
     * matching fragment the test fails with an AssertionError instead of getting null.
     */
    static DeleteRecyclerView list(MsgActivity activity, String msgType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgFragment && msgType.equals(((MsgFragment) f).msgType)) {
                return (DeleteRecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no tab for " + msgType);
    }

    /**
     * The id must name a TextView inside that row, or the cast fails.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsItsMessagesAndATapMarksItRead() throws Exception {
        // This doctor registers, then refer makes another doctor who sends one referral to it.
        // That leaves the sender signed in, so signIn(phone) switches back before the home screen
        // opens.
        String phone = newPhone();
        register(phone);
        String me = server.doctorByPhone(phone).get("doctorId").toString();
        String transferId = refer(this, me, 1).get(0);
        signIn(phone);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View button = home.get().findViewById(R.id.ImageView_switch);
        // The badge is taken as the second child of the message button's parent; the instanceof
        // check guards that layout assumption before it is polled.
        View badge = ((ViewGroup) button.getParent()).getChildAt(1);
        assertTrue(badge instanceof BadgeView);
        waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);

        button.performClick();
        MsgActivity msg = open(MsgActivity.class, waitForStart(MsgActivity.class));
        TabLayout tabs = msg.findViewById(R.id.fg_home_tabLayout);
        assertEquals("消息", tabs.getTabAt(0).getText());
        assertEquals("系统", tabs.getTabAt(1).getText());
        DeleteRecyclerView referrals = list(msg, "3"), system = list(msg, "2");
        // Each tab must hold exactly one row: the referral message and the welcome system message.
        waitFor("both tabs", () -> referrals.getChildCount() == 1 && system.getChildCount() == 1);
        assertTrue(text(referrals.getChildAt(0), R.id.tv_msg_info).contains("向您转诊了患者王芳0"));
        assertEquals("系统消息", text(system.getChildAt(0), R.id.tv_msg_name));
        assertTrue(text(system.getChildAt(0), R.id.tv_msg_info).startsWith("欢迎注册"));

        // Tapping the referral row must open its details with the same transfer id that refer
        // returned.
        tap(referrals, 100, 0);
        assertEquals(transferId, waitForStart(ReferralDetailsActivity.class).getStringExtra("transferId"));
        tap(system, 100, 0);
        // Every message stored for this doctor must reach readStatus Readed; a single other value
        // keeps the wait going.
        waitFor("both marked read", () -> {
            for (Map<String, Object> m : server.messages(me)) {
                if (!"Readed".equals(m.get("readStatus"))) {
                    return false;
                }
            }
            return true;
        });
        // Tapping the system row must start no activity at all.
        assertNull("a system message opens nothing", shadowOf(app).getNextStartedActivity());

        // The test relies on pause and resume making the home screen recheck the unread count.
        // With everything read, the badge turns INVISIBLE, not GONE.
        home.pause().resume();
        waitFor("the badge to go", () -> badge.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aRowWithoutAvatarShowsTheDefaultOne() throws Exception {
        String phone = newPhone();
        register(phone);
        String me = server.doctorByPhone(phone).get("doctorId").toString();
        String transferId = refer(this, me, 1).get(0);
        // The sender's head image is stored after the referral but before the cancel, and the test
        // expects only the top row, after the cancel, to load an avatar through Glide.
        MineJobTest.store(UserUtils.getUser(app), "headImgUrl", Config.HOST + "/files/system.png");
        Reply<BaseModel> cancelled = new Reply<>(), deleted = new Reply<>();
        new ReferralManger().cancel(transferId, cancelled);
        cancelled.await();
        signIn(phone);
        DeleteRecyclerView referrals = list(open(MsgActivity.class), "3");
        waitFor("the sender's avatar on top", () -> referrals.getChildCount() == 2 && avatar(referrals) instanceof GlideDrawable);
        // Deletes the third message stored for this doctor directly through MsgManger rather than
        // the UI. The list changes only after the refresh pull below.
        new MsgManger().deletemsg((String) server.messages(me).get(2).get("id"), deleted);
        deleted.await();
        pull(referrals, false);
        waitFor("the row left", () -> referrals.getChildCount() == 1);
        // With the avatar row gone, the remaining row must show a drawable that was not loaded
        // through Glide.
        assertFalse(avatar(referrals) instanceof GlideDrawable);
    }

    /**
     * Reads the first child row's avatar; a null drawable also fails the instanceof checks above.
     */
    static Drawable avatar(DeleteRecyclerView list) {
        return ((ImageView) list.getChildAt(0).findViewById(R.id.iv_avatar)).getDrawable();
    }

    @Test
    public void leftSwipeShowsDeleteAndItsTapDeletesTheMessage() throws Exception {
        // The test expects two system messages for a new doctor whose certificate image is stored.
        UserModel me = newDoctor();
        MineJobTest.store(me, "certImgUrl", "cert.png");
        MsgActivity msg = open(MsgActivity.class);
        DeleteRecyclerView system = list(msg, "2");
        waitFor("two system messages", () -> system.getChildCount() == 2);
        // While msg/get fails, a refresh pull must leave the shown rows equal to the adapter's
        // count. Closing the resource brings the endpoint back before the next pull.
        try (AutoCloseable off = offline("msg/get")) {
            pull(system, false);
            settle();
        }
        assertEquals("rows shown after a failed refresh", system.getAdapter().getItemCount(), system.getChildCount());
        pull(system, false);
        waitFor("the messages again", () -> system.getChildCount() == 2);
        // right is the last pixel column. Each row gets a DOWN 20 pixels in, ten MOVEs stepping 40
        // pixels left up to 400, and an UP 420 pixels left: a swipe long enough to reveal the
        // row's delete button.
        float right = system.getWidth() - 1;
        for (int row = 0; row < 2; row++) {
            float y = system.getChildAt(row).getY() + 10;
            touch(system, MotionEvent.ACTION_DOWN, right - 20, y);
            for (int x = 40; x <= 400; x += 40) {
                touch(system, MotionEvent.ACTION_MOVE, right - 20 - x, y);
            }
            touch(system, MotionEvent.ACTION_UP, right - 420, y);
            assertTrue("the delete button shows", system.getChildAt(row).getTranslationX() < 0);
            // The tap lands 5 pixels from the right edge, where the revealed delete button sits.
            tap(system, right - 5, row);
        }
        waitFor("both rows to go", () -> system.getAdapter().getItemCount() == 0);
        // The server keeps deleted messages flagged as deleted, so both entries can still be read
        // back by index 0 and 1.
        assertEquals(true, server.messages(me.getPassportId()).get(0).get("deleted"));
        assertEquals(true, server.messages(me.getPassportId()).get(1).get("deleted"));
    }
}
