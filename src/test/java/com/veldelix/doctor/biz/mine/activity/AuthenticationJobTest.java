/*
 * Tests 资质认证 from the 我的 tab: the certificate picture is taken with the camera, cropped in
 * CropActivity, and uploaded. The result shows as certImgUrl on the server and as the url extra
 * when the screen is opened again. The camera and crop steps are answered by hand through
 * Robolectric's shadows, using the helpers from MineInfoJobTest. The OkHttp dispatcher's
 * running-call count is read before the upload so the test can wait for the upload's requests to
 * finish.
 */
package com.veldelix.doctor.biz.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.home.fragment.MineJobTest;
import com.veldelix.doctor.common.widget.imagecrop.CropActivity;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Job 42: 资质认证 (AuthenticationActivity) from the 我的 tab, the picture taken with the camera. */
public class AuthenticationJobTest extends JobTest {

    @Test
    public void aCroppedPhotoIsUploadedAsTheCertificate() throws Exception {
        UserModel me = newDoctor();
        // The camera photo is written to external storage, so this permission is granted before
        // the screen asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> home = MineJobTest.mineTab();
        MainActivity main = home.get();
        main.findViewById(R.id.TextView_Authentication).performClick();
        Intent intent = waitForStart(AuthenticationActivity.class);
        // A new doctor has no certificate yet, so the screen is opened without a url.
        assertNull(intent.getStringExtra("url"));
        AuthenticationActivity auth = open(AuthenticationActivity.class, intent);

        auth.findViewById(R.id.TextView_expert_decision_making).performClick();
        // Submitting before any picture is chosen only shows 未更换照片.
        assertEquals("未更换照片", toast());

        auth.findViewById(R.id.ImageView_Certificates).performClick();
        // The picture source is a popup sheet, and its take-photo row starts the camera for a
        // result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_picture_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera app writes its photo where EXTRA_OUTPUT points.
        File photo = MineInfoJobTest.picture(new File(Environment.getExternalStorageDirectory(), "photo.jpeg"));
        // An empty Intent as the result, since the photo is already on disk.
        shadowOf(auth).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        MineInfoJobTest.crop(auth, CropActivity.class);
        // After cropping, the app deletes the camera's file.
        assertTrue("the camera's file is dropped", !photo.exists());

        // okHttpClient is private in HttpClientManger, so reflection is used to reach its
        // dispatcher.
        Field client = HttpClientManger.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(HttpClientManger.getInstance())).dispatcher();
        // Calls already running before the upload, so the wait below can tell when only those are
        // left.
        int running = calls.runningCallsCount();
        auth.findViewById(R.id.TextView_expert_decision_making).performClick();
        waitForToast("上传成功");
        waitFor("the screen to close", auth::isFinishing);
        // The upload's calls may still be running when the screen closes, so the test waits until
        // no more are running than before it.
        waitFor("the upload's requests to end, their threads free", () -> calls.runningCallsCount() <= running);
        String cert = (String) server.doctorByPhone(me.getMobilephone()).get("certImgUrl");
        // The stored URL ends in .jpeg, the format the crop produces.
        assertTrue(cert.endsWith(".jpeg"));

        // Resuming the home screen reloads the profile with the new certificate.
        home.pause().resume();
        // Each attempt clicks the row again and reads the url of the started intent, so the wait
        // holds until the reloaded profile is passed on.
        waitFor("the profile again", () -> {
            main.findViewById(R.id.TextView_Authentication).performClick();
            return cert.equals(waitForStart(AuthenticationActivity.class).getStringExtra("url"));
        });
    }
}
