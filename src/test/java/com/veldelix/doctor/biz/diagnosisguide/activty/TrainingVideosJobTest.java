/*
 * Checks the training-video tree. From the home screen the test opens the video list, waits until
 * the tree shows all twelve rows with every node already expanded, and compares the row titles in
 * order. It then taps the video icon on a hospital row and follows the started web screen. Its
 * WebView must have loaded the intent's url, and the page behind that url must mention the
 * hospital.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 17: the quality-control (质控) training videos: the hospital tree, and a video opened from it. */
public class TrainingVideosJobTest extends JobTest {

    @Test
    public void treeLoadsExpandedAndVideoOpens() throws Exception {
        newDoctor();
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.ll_accuse).performClick();
        Triage_accUserActivity videos = open(Triage_accUserActivity.class, waitForStart(Triage_accUserActivity.class));
        RecyclerView tree = videos.findViewById(R.id.customListView);
        // A count of 12 means regions, hospitals and courses are all expanded on load; a collapsed
        // node would leave fewer rows, and the wait would time out.
        waitFor("video tree", () -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("全部医院", "华东区", "市妇幼保健院", "产科超声基础", "胎儿心脏筛查", "市第一人民医院",
                "胎儿神经系统超声", "NT测量规范", "华南区", "省人民医院", "胎儿生长评估", "胎盘与脐带"), titles(tree));

        // Row 0 is the 全部医院 root, whose video icon is hidden. Row 2 is 市妇幼保健院, whose icon opens
        // its videos.
        assertEquals(View.GONE, row(tree, 0).findViewById(R.id.iv_video_icon).getVisibility());
        row(tree, 2).findViewById(R.id.iv_video_icon).performClick();
        Intent start = waitForStart(Triage_WebActivity.class);
        Triage_WebActivity web = open(Triage_WebActivity.class, start);
        // The WebView is the first child of the webview container, and its shadow reports the last
        // url handed to it.
        String url = shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(start.getStringExtra("url"), url);
        // The url is really fetched, so the server behind it must be reachable while the test
        // runs.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("市妇幼保健院 培训视频"));
        }
    }

    private static List<String> titles(RecyclerView tree) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(tree, i).findViewById(R.id.group_title)).getText().toString());
        }
        return out;
    }

    /**
     * The RecyclerView binds only rows near the viewport, so it scrolls first;
     * findViewHolderForAdapterPosition stays null for that position until layout has run.
     */
    private static View row(RecyclerView tree, int position) {
        tree.scrollToPosition(position);
        waitFor("row " + position, () -> tree.findViewHolderForAdapterPosition(position) != null);
        return tree.findViewHolderForAdapterPosition(position).itemView;
    }
}
