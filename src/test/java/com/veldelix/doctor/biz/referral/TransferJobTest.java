/*
 * Follows a diagnosis result to a stored transfer. The path runs from DiagnosisResultActivity's
 * title button through doctor search and doctor details to the advice screen. Two doctors are
 * registered but only one is given a picture, so the test can check that the receiver's row does
 * not show another doctor's picture. The search refuses an over-long keyword with a toast. The
 * reason is partly typed and partly spoken through speak, and the server's transfer must hold both
 * parts joined.
 */
package com.veldelix.doctor.biz.referral;

import static com.veldelix.doctor.biz.patientmanage.PatientRecords.diagnose;
import static com.veldelix.doctor.biz.patientmanage.PatientRecords.rowText;
import static com.veldelix.doctor.biz.patientmanage.PatientRecords.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisResultActivity;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.Diagnosis_ResultModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.time.Duration;
import java.util.Map;

/** Job 33: a result is transferred to a doctor found by search, with a typed and a spoken reason. */
public class TransferJobTest extends JobTest {

    @Test
    public void transfersTheCaseToTheChosenDoctor() throws Exception {
        // The receiver is the transfer's target. The pictured doctor exists only to have a head
        // image to load.
        String[] receiver = ReferralSetup.doctor(server, "周敏"), pictured = ReferralSetup.doctor(server, "孙丽");
        Reply<BaseModel> saved = new Reply<>();
        // Sets the pictured doctor's headImgUrl to a file on the test host, so its search row gets
        // a picture through Glide.
        new ReferralManger().doctoradd(pictured[2], pictured[0], "", "headImgUrl", Config.HOST + "/files/system.png", saved);
        saved.await();
        // This signed-in doctor's passportId must come back as the transfer's fromDoctorId.
        String sender = newDoctor().getPassportId();
        Diagnosis_ResultModel result = diagnose("DEV001", "陈静", "28");

        Intent resultIntent = new Intent(app, DiagnosisResultActivity.class).putExtra("diagnosis_resultModel", result)
                .putExtra("diagnosis", "diagnosis").putExtra("referralid", "");
        DiagnosisResultActivity resultScreen = open(DiagnosisResultActivity.class, resultIntent);
        // The title bar's right button acts only after its ripple animation, so the looper is
        // idled 300 ms before the next screen can start.
        resultScreen.findViewById(R.id.title_bar_right_rl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DoctorList_Activity doctors = open(DoctorList_Activity.class, waitForStart(DoctorList_Activity.class));

        EditText keyword = doctors.findViewById(R.id.search_content_clearEt);
        keyword.requestFocus();
        shadowOf(doctors).setCurrentFocus(keyword);
        // Twenty characters. Enter runs the search, which refuses this keyword with the "关键字过长"
        // toast.
        keyword.setText("一二三四五六七八九十一二三四五六七八九十");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("关键字过长", toast());

        RecyclerView list = doctors.findViewById(R.id.recyclerview);
        keyword.setText(pictured[1]);
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waiting for a GlideDrawable means the pictured doctor's head image has actually loaded
        // in the single row.
        waitFor("the doctor's picture", () -> list.getChildCount() == 1 && avatar(list) instanceof GlideDrawable);
        pull(list, true);
        settle();
        keyword.setText(receiver[1]);
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both the adapter and the laid-out children must hold exactly the receiver's row before
        // the click.
        waitFor("search hit", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                && receiver[1].equals(rowText(list, 0, R.id.tv_doctors_name)));
        // The receiver has no head image, so a Glide picture here would be one left over from the
        // previous search.
        assertFalse("no picture of another doctor", avatar(list) instanceof GlideDrawable);
        list.getChildAt(0).performClick();
        DoctorDetailsActivity details = open(DoctorDetailsActivity.class, waitForStart(DoctorDetailsActivity.class));
        waitFor("doctor details", () -> receiver[1].equals(text(details, R.id.TextView_username)));

        details.findViewById(R.id.TextView_expert_decision_making).performClick();
        Referral_AdviceActivity advice = open(Referral_AdviceActivity.class, waitForStart(Referral_AdviceActivity.class));
        ((EditText) advice.findViewById(R.id.edit_queryditText)).setText("胎儿侧脑室增宽，");
        // The spoken words are added after the typed text, which ends in a comma. The stored
        // descInfo must be the two joined.
        speak(advice, "建议上级医院会诊");
        advice.findViewById(R.id.title_bar_right_rl).performClick();
        // Sending also goes through the ripple button. The app then starts MainActivity, and the
        // advice screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForStart(MainActivity.class);
        assertTrue(advice.isFinishing());

        // find returns the server's latest transfer whose caseId is this diagnosis.
        Map<String, Object> transfer = ReferralSetup.find(server, "caseId", result.getResult().getDiagnosisId());
        assertEquals(sender, transfer.get("fromDoctorId"));
        assertEquals(receiver[2], transfer.get("toDoctorId"));
        assertEquals("胎儿侧脑室增宽，建议上级医院会诊", transfer.get("descInfo"));
    }

    static Drawable avatar(RecyclerView list) {
        // Reads the avatar of the first laid-out row only. The callers first wait until the list
        // holds one child.
        return ((ImageView) list.getChildAt(0).findViewById(R.id.iv_doctors_avatar)).getDrawable();
    }

    /**
     * A navigation bar takes the bottom 40 px and shows no voice bar; the keyboard opens (the
     * visible display loses its bottom 300, then 250 px while the window keeps its height), the
     * voice bar sits on it and is tapped, and the words are said into the speech dialog.
     */
    private static void speak(Activity advice, String words) {
        ViewGroup root = advice.findViewById(R.id.rl_root);
        int views = root.getChildCount();
        // Each gap shrinks the visible display below the window's height. With 40 px the child
        // count stays the same. With 300 px one child, the voice bar, is added. With 250 px the
        // count stays one more, so the bar is not added twice.
        for (int gap : new int[]{40, 300, 250}) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getRootView().getHeight() - gap);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(gap == 40 ? views : views + 1, root.getChildCount());
        }
        View bar = root.getChildAt(root.getChildCount() - 1);
        // The bar's bottom margin follows the last gap, 250, so it sits on the keyboard's top.
        assertEquals(250, ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).bottomMargin);
        bar.performClick();
        // Tapping the bar opens the speech dialog. Its edit field takes the words, and button1,
        // the positive button, confirms them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(words);
        dialog.findViewById(android.R.id.button1).performClick();
    }
}
