/*
 * Tests MineInfoActivity (个人信息) opened from the 我的 tab. Edited text fields are saved to the server
 * and shown on return, a title picked on a wheel is stored as doctorLevel, and a cropped gallery
 * picture becomes the avatar on the server and in IM. Static helpers write a real picture file,
 * press the title bar's right button and run a crop screen by hand. AuthenticationJobTest uses
 * these helpers too. The crop helper answers the host's pending crop request by building the crop
 * activity from that request, confirming it, and handing its result back to the host.
 */
package com.veldelix.doctor.biz.mine.activity;

import static com.veldelix.doctor.biz.home.fragment.MineJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tencent.imsdk.TIMFriendshipManager;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.home.fragment.MineJobTest;
import com.veldelix.doctor.common.widget.imagecrop.CircularCropActivity;
import com.veldelix.doctor.common.widget.wheelview.WheelView;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 39 to 41: MineInfoActivity (个人信息), from the 我的 tab. */
public class MineInfoJobTest extends JobTest {

    /** The title bar's right button (保存, 确定): a RippleView that acts once its ripple is over. */
    static void confirm(Activity activity) {
        // The click only starts the ripple; the action runs when it ends.
        activity.findViewById(R.id.title_bar_right_rl).performClick();
        // 300 ms of main-looper time is enough for the ripple to finish and the action to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Opens the screen as the user does: 我的 tab, then the 个人信息 row. */
    MineInfoActivity openInfo() {
        // mineTab has already switched to the profile tab and waited for it, so the row can be
        // clicked at once.
        MainActivity main = MineJobTest.mineTab().get();
        main.findViewById(R.id.TextView_Data).performClick();
        return open(MineInfoActivity.class, waitForStart(MineInfoActivity.class));
    }

    /** A real picture file, as a gallery or a camera would give. */
    static File picture(File file) throws Exception {
        // A plain 300 × 200 picture filled with one colour, big enough for the crop screens to
        // use.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 136, 229));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90 so the app reads it as a normal photo file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Answers the crop request the host made with the crop screen the app starts (confirmed with
     * its title bar button), and hands the crop result back to the host.
     */
    static void crop(Activity host, Class<? extends Activity> cropClass) {
        // Takes the crop request the host started, and fails if none is queued.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Checks the app started the crop screen the caller expected.
        assertEquals(cropClass.getName(), request.intent.getComponent().getClassName());
        // Built from the request's own intent, so the crop screen gets the source image and
        // options the app sent.
        Activity crop = Robolectric.buildActivity(cropClass, request.intent).setup().get();
        confirm(crop);
        // Confirming makes the crop screen set its result and finish, and that result is only read
        // afterwards.
        assertTrue(crop.isFinishing());
        // Passes the crop screen's own result code and data back to the host as the answer to the
        // original request.
        shadowOf(host).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * The first test goes through each text field in turn on one screen, and ends by checking that
     * the name also reached the IM nickname.
     */
    @Test
    public void anEditedFieldIsStoredAndShown() throws Exception {
        UserModel me = newDoctor();
        MineInfoActivity info = openInfo();
        // The phone field filling in shows the profile has loaded.
        waitFor("the profile", () -> text(info, R.id.TextView_phone).equals(me.getMobilephone()));
        // Each row is: the row to click, the server field, the view that shows it, the edit
        // screen's title, and the new value.
        Object[][] rows = {
                {R.id.RelativeLayout_name, "doctorName", R.id.TextView_name, "修改名字", "王静"},
                {R.id.RelativeLayout_Department, "depart", R.id.TextView_Department, "修改科室", "超声科"},
                {R.id.RelativeLayout_Hospital, "hospital", R.id.TextView_Hospital, "修改医院", "市妇幼保健院"},
                {R.id.RelativeLayout_major, "expertsSkill", R.id.TextView_major, "修改擅长", "胎儿心脏超声"},
                {R.id.RelativeLayout_autograph, "briefDesc", R.id.TextView_autograph, "修改简介", "从事产科超声十年"},
                {R.id.RelativeLayout_phone, "mobile", R.id.TextView_phone, "修改电话", newPhone()}};
        for (Object[] row : rows) {
            info.findViewById((Integer) row[0]).performClick();
            Intent intent = waitForStart(EditInfoActivity.class);
            EditInfoActivity edit = open(EditInfoActivity.class, intent);
            // EditInfoActivity's title tells which field it is editing.
            assertEquals(row[3], text(edit, R.id.title_bar_title));
            ((EditText) edit.findViewById(R.id.EditText_info)).setText((String) row[4]);
            // Old toasts are dropped, so toast() after the save returns this save's message.
            ShadowToast.reset();
            confirm(edit);
            // The value shows on the info screen only after the server accepts it, so the test
            // waits for it.
            waitFor(row[1] + " shown", () -> text(info, (Integer) row[2]).equals(row[4]));
            assertEquals("保存成功", toast());
            assertTrue(edit.isFinishing());
            assertEquals(row[4], server.doctorByPhone(me.getMobilephone()).get(row[1]));
        }
        // Saving the name also sets the IM nickname, as the last check shows.
        assertEquals("王静", TIMFriendshipManager.getInstance().getNickname());
    }

    @Test
    public void thePickedTitleIsStoredAndShown() throws Exception {
        UserModel me = newDoctor();
        MineInfoActivity info = openInfo();
        // A new doctor starts at 实习医生.
        waitFor("the title", () -> text(info, R.id.TextView_title).equals("实习医生"));
        info.findViewById(R.id.RelativeLayout_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView wheel = picker.findViewById(R.id.wheelView);
        // Drags the wheel up until 主治医生 (index 2) sits in the middle row, and lets go there.
        long down = SystemClock.uptimeMillis();
        // The drag starts near the bottom of the wheel, at 80% of its height, in the middle of its
        // width.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() * 0.8f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves 4 pixels up per event until item 2 is current, stopping at the top edge.
        while (wheel.getCurrentItem() < 2 && y > 0) {
            y -= 4;
            // Each move carries a later time than the down event.
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 2000, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the wheel 300 ms to settle on the item before the set button reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        picker.findViewById(R.id.set).performClick();

        assertEquals("主治医生", text(info, R.id.TextView_title));
        // The server stores the level as the number 2, not the string, so Integer.valueOf(2) is
        // compared.
        waitFor("doctorLevel stored", () -> Integer.valueOf(2).equals(server.doctorByPhone(me.getMobilephone()).get("doctorLevel")));
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheAvatar() throws Exception {
        UserModel me = newDoctor();
        // The gallery picture is read from storage, so this permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MineInfoActivity info = openInfo();
        info.findViewById(R.id.RelativeLayout_head).performClick();
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.tv_select_picture_gallery).performClick();
        // Choosing a source closes the sheet.
        assertTrue(!sheet.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File image = picture(new File(app.getFilesDir(), "gallery.jpg"));
        // The picked image comes back as a file Uri in the result's data.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // The avatar uses the circular crop screen.
        crop(info, CircularCropActivity.class);
        // 上传成功 comes from the picture upload, while the profile update below may still be under
        // way.
        waitForToast("上传成功");
        // The IM face (and its toast) and the profile's headImgUrl are set side by side.
        waitFor("headImgUrl", () -> server.doctorByPhone(me.getMobilephone()).get("headImgUrl") != null);
        String head = (String) server.doctorByPhone(me.getMobilephone()).get("headImgUrl");
        assertTrue(head.endsWith(".jpeg"));
        // The avatar URL on the server is the one given to IM as the face URL.
        assertEquals(head, TIMFriendshipManager.getInstance().getFaceUrl());
    }
}
