/*
 * Clicks three home header entries in turn. Each entry must open its own web activity with the
 * expected title and load a fixed address. check does the click, opens the started activity, and
 * compares the title bar text with the shadow WebView's last loaded URL.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.Test;

/** Job 16: the partner pages of the home header load their fixed addresses in the X5 WebView. */
public class PartnerPagesJobTest extends JobTest {

    @Test
    public void entriesLoadTheirPages() throws Exception {
        newDoctor();
        MainActivity home = open(MainActivity.class);
        // The first entry's title bar is expected to be empty.
        check(home, R.id.ll_gentic, Triage_WebActivity.class, "", "http://medical-partner.example/mobile#reserve_Expert");
        check(home, R.id.ll_meeting, Triage_HuiyiWebActivity.class, "会议", "http://medical-partner.example/mobile#reserve_Local");
        check(home, R.id.ll_teah, Triage_JiaoXueWebActivity.class, "教学",
                "http://h5.meeting-partner.example/hws/shareLinkUrl.html?id=1cdc777f9b09459fa6d2cc041bc6332f");
    }

    private void check(MainActivity home, int entry, Class<? extends Activity> screen, String title, String url) {
        home.findViewById(entry).performClick();
        Activity web = open(screen, waitForStart(screen));
        assertEquals(title, ((TextView) web.findViewById(R.id.title_bar_title)).getText().toString());
        // The webview id names a container, and the WebView that loads the page is its first
        // child.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        // The URL must match exactly, including its fragment or query.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
