package com.veldelix.doctor.common.widget.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.ConceptsParameterActivity;
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisActivity;
import com.veldelix.doctor.biz.home.activity.ConsultationActivity;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.photo.activity.PicturelibraryActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the device diagnosis job tests (in CaptureActivity's package for its camera): the
 * screens as the app opens them, with intents delivered as Android delivers them (extras copied
 * through a Parcel), and destroyed after each test so no screen stays registered on EventBus.
 */
public abstract class DeviceJobTest extends JobTest {

    /** Normal values at week 24 for the sections of DEV001, in slot order. */
    protected static final String[][] NORMAL = {{"59", "224"}, {"6"}, {"24", "5"}, {"196"}, {"44"}, {"140"}};

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void destroyScreens() {
        for (ActivityController<? extends Activity> c : screens) {
            c.pause().stop().destroy();
        }
    }

    /** Waits until the app starts the activity and sets it up from a delivered copy of its intent. */
    protected <T extends Activity> T launched(Class<T> cls) {
        Parcel parcel = Parcel.obtain();
        waitForStart(cls).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        screens.add(controller);
        T activity = controller.setup().get();
        idle(0);
        return activity;
    }

    /** Leaves the screen as Android does once it is finished or left with back. */
    protected void close(Activity activity) {
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get() == activity) {
                screens.remove(c);
                c.pause().stop().destroy();
                return;
            }
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title bar's right button (a RippleView: it acts after its animation). */
    protected static void clickRight(Activity activity) {
        activity.findViewById(R.id.title_bar_right_rl).performClick();
        idle(300);
    }

    /** Home → 智能问诊 (ConsultationActivity), as a signed-in doctor reaches it. */
    protected ConsultationActivity openConsultation() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
        screens.add(home);
        home.setup().get().findViewById(R.id.RelativeLayout_IntelligentDiagnosis).performClick();
        return launched(ConsultationActivity.class);
    }

    /** Home → 智能问诊 → 智能诊断 (DiagnosisActivity). */
    protected DiagnosisActivity openDiagnosis() {
        openConsultation().findViewById(R.id.ImageView_intelligentdiagnosis).performClick();
        return launched(DiagnosisActivity.class);
    }

    /** An NV21 preview frame of 640x480 whose luminance plane shows a QR code of the text. */
    protected static byte[] qrFrame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
                frame[y * 640 + x] = (byte) (dark ? 16 : 235);
            }
        }
        return frame;
    }

    /** The scanner the app just opened sees the device's QR code; it closes once it has read it. */
    protected void scan(String text) throws Exception {
        CaptureActivity capture = launched(CaptureActivity.class);
        shadowOf(capture.camera).invokePreviewCallback(qrFrame(text));
        assertTrue(capture.isFinishing());
        close(capture);
    }

    /** Connects DiagnosisActivity to the device by its QR code and waits for the device line. */
    protected void connect(DiagnosisActivity diagnosis, String code) throws Exception {
        diagnosis.findViewById(R.id.TextView_connect_device).performClick();
        scan(code);
        waitFor("device line", () -> !text(diagnosis, R.id.TextView_deviceinfo).isEmpty());
    }

    /** Taps the picture of a slot (or step), then picks the library's picture at that position. */
    protected void pickPicture(View picture, int position) {
        picture.performClick();
        PicturelibraryActivity library = launched(PicturelibraryActivity.class);
        RecyclerView list = library.findViewById(R.id.rv_net_photos);
        waitFor("pictures", () -> list.getAdapter().getItemCount() > position);
        choose(library, position);
    }

    /** Selects the library's picture at that position and confirms. */
    protected void choose(PicturelibraryActivity library, int position) {
        RecyclerView list = library.findViewById(R.id.rv_net_photos);
        list.scrollToPosition(position);
        idle(100);
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.v_selected).performClick();
        clickRight(library);
        assertTrue(library.isFinishing());
        close(library);
    }

    /** Taps a slot's 参数编辑 and types one value per field, then OK. */
    protected void enterParameters(View slot, String... values) {
        slot.findViewById(R.id.TextView_sectionparameter).performClick();
        ConceptsParameterActivity screen = launched(ConceptsParameterActivity.class);
        ViewGroup rows = screen.findViewById(R.id.LinearLayout_parameter);
        assertEquals(values.length, rows.getChildCount());
        for (int i = 0; i < values.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.EditText_parametrpropValue)).setText(values[i]);
        }
        clickRight(screen);
        assertTrue(screen.isFinishing());
        close(screen);
    }

    /** Types the patient form (PatientinfoFragment) of the screen. */
    protected static void fillPatient(Activity screen, String name, String idCard, String phone, String lastMenses,
                                      String week) {
        ((EditText) screen.findViewById(R.id.et_patient_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_patient_id_number)).setText(idCard);
        ((EditText) screen.findViewById(R.id.et_patient_phone_number)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_patient_last_menstrual_period)).setText(lastMenses);
        ((EditText) screen.findViewById(R.id.et_patient_pregnancy_week)).setText(week);
    }
}
