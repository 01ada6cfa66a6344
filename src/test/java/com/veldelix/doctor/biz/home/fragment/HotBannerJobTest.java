/*
 * Checks the home header's banner. It loads four hot cases with their pictures and one dot per
 * case, and the first dot starts enabled. After a little over three seconds the banner must be on
 * item 1, with the enabled dot moved to match. The page now on screen is found by its position and
 * tapped, and it must open the details of 胎儿侧脑室增宽一例.
 */
package com.veldelix.doctor.biz.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.CaseScreens;
import com.veldelix.doctor.biz.diagnosis.CasedetailsActivity;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** Job 9: the home header's banner shows the hot cases (tag 医生热门), turns by itself with its dots, and a tap opens the case. */
public class HotBannerJobTest extends JobTest {

    @Test
    public void bannerTurnsThroughHotCasesAndOpensOne() throws Exception {
        newDoctor();
        MainActivity main = open(MainActivity.class);
        final ViewPager banner = main.findViewById(R.id.asvp);
        waitFor("the banner", () -> banner.getAdapter().getCount() == 4);
        // Pictures load after the adapter count is set, so the first page's drawable is awaited
        // separately.
        waitFor("the pictures", () -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        ViewGroup dots = main.findViewById(R.id.hot_head_dot_ll);
        assertEquals(4, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());

        // idleFor moves the main looper clock ahead 3100 ms and runs the posts that fall due,
        // enough for the banner to turn once and not twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, banner.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        View shown = null;
        // Pages sit side by side, one banner width apart, so item 1 is the child whose left edge
        // equals the banner's width.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getWidth()) {
                shown = banner.getChildAt(i);
            }
        }
        assertNotNull(shown);
        shown.performClick();
        CasedetailsActivity details = CaseScreens.details(waitForStart(CasedetailsActivity.class));
        assertEquals("胎儿侧脑室增宽一例", CaseScreens.text(details, R.id.TextView_caseTitle));
    }
}
