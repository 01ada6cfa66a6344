/*
 * Tests the 我的 tab of MainActivity against the test server: profile fields stored there appear in
 * the tab and are read again when the activity resumes, and the feedback row opens
 * FeedbackActivity. The three static helpers are shared with other job tests. store writes one
 * profile field and blocks until the server answers, mineTab builds MainActivity and switches to
 * the profile tab, and text reads a TextView's text. Tests call store before mineTab so the first
 * load already sees the values.
 */
package com.veldelix.doctor.biz.home.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.mine.activity.FeedbackActivity;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 38 and 44: the 我的 tab of MainActivity. */
public class MineJobTest extends JobTest {

    /** Stores one profile field on the server through the app's ReferralManger.doctoradd (setup). */
    public static void store(UserModel doctor, String key, String value) {
        // Reply is a callback that await blocks on, so the field is stored before the caller goes
        // on.
        Reply<BaseModel> saved = new Reply<>();
        new ReferralManger().doctoradd(doctor.getPassportId(), "", "", key, value, saved);
        saved.await();
    }

    public static ActivityController<MainActivity> mineTab() {
        // setup runs create, start and resume, so the activity is live before its tab is changed.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric's TabHost keeps no tab views to click: the tab is picked as a click on it would.
        ((TabHost) home.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The fragment's views only exist once the tab switch has run, so this waits for the name
        // field rather than reading at once.
        waitFor("the mine tab", () -> home.get().findViewById(R.id.TextView_username) != null);
        return home;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is not in the activity.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileFromTheServerAndRefreshesOnReturn() throws Exception {
        UserModel me = newDoctor();
        store(me, "doctorName", "李明");
        store(me, "depart", "产科");
        // Level "2" is shown as 主治医生, as the assert below checks; level "1" later shows 住院医生.
        store(me, "doctorLevel", "2");
        ActivityController<MainActivity> home = mineTab();
        MainActivity main = home.get();
        // The name comes from a network reply, so the test waits for it, and once it is there the
        // other fields from the same reply can be asserted at once.
        waitFor("the name", () -> "李明".equals(text(main, R.id.TextView_username)));
        assertEquals("产科", text(main, R.id.TextView_user_depart));
        assertEquals("主治医生", text(main, R.id.TextView_user_title));
        // The view is kept so the later wait watches the same ImageView after the resume.
        ImageView head = main.findViewById(R.id.ImageView_userhead);

        store(me, "doctorLevel", "1");
        store(me, "headImgUrl", Config.HOST + "/files/system.png");
        // Pausing and resuming the same activity makes the tab load the profile again, picking up
        // the two fields changed just above.
        home.pause().resume();
        waitFor("the new title", () -> "住院医生".equals(text(main, R.id.TextView_user_title)));
        // A GlideDrawable in the view means the picture was loaded through Glide from the stored
        // URL, not left as a placeholder.
        waitFor("the head picture from the server", () -> head.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void feedbackOpens() throws Exception {
        newDoctor();
        MainActivity main = mineTab().get();
        main.findViewById(R.id.TextView_feedback).performClick();
        // waitForStart returns the intent MainActivity started, and open builds FeedbackActivity
        // with it.
        FeedbackActivity feedback = open(FeedbackActivity.class, waitForStart(FeedbackActivity.class));
        assertEquals("意见反馈", text(feedback, R.id.title_bar_title));
    }
}
