/*
 * Opens a signed-in doctor's picture library for device DEV001 and taps the first picture. The
 * started PhotoActivity intent must carry a Url on the local test server. Opened from that intent,
 * the screen must show the title "查看图片" and end up with a Glide-loaded drawable in its image view.
 */
package com.veldelix.doctor.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.photo.activity.PicturelibraryActivity;
import com.veldelix.doctor.common.utils.SharePrerencesUtils;

import org.junit.Test;

/** Job 45: a picture of the device's picture library opens full-screen in PhotoActivity. */
public class PhotoJobTest extends JobTest {

    @Test
    public void aPictureOpensFullScreen() throws Exception {
        newDoctor();
        SharePrerencesUtils.putdeviceId(app, "DEV001");
        PicturelibraryActivity library = open(PicturelibraryActivity.class);
        RecyclerView grid = library.findViewById(R.id.rv_net_photos);
        waitFor("the pictures", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();

        Intent intent = waitForStart(PhotoActivity.class);
        // The Url must point at the local test server, so the picture loaded below comes from it.
        assertTrue(intent.getStringExtra("Url").startsWith("http://127.0.0.1:"));
        PhotoActivity photo = open(PhotoActivity.class, intent);
        assertEquals("查看图片", ((TextView) photo.getTitleBar().findViewById(R.id.title_bar_title)).getText());
        ImageView view = photo.findViewById(R.id.img);
        // A GlideDrawable shows that Glide fetched and set the picture, not just a placeholder.
        waitFor("the picture from the server", () -> view.getDrawable() instanceof GlideDrawable);
    }
}
