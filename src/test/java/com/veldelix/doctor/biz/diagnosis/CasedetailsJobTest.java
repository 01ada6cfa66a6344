/*
 * Drives the case details screen against the server: it opens the first hot case from the home
 * list, checks the screen's fields, web body, server view count and related cases, and then
 * toggles collection with the title bar icon. Both tests reach the screen through
 * openFirstHotCase, which waits for the list and then for the loaded title. icon reports which
 * drawable resource the right title bar image was created from, and tapIcon clicks it and runs the
 * main looper so the posted UI work happens before the next check.
 */
package com.veldelix.doctor.biz.diagnosis;

import static com.veldelix.doctor.biz.diagnosis.CaseScreens.row;
import static com.veldelix.doctor.biz.diagnosis.CaseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.model.FeedBackModel;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** Jobs 11 and 12: a case's details, opened from a list, and collecting it with the title bar's icon. */
public class CasedetailsJobTest extends JobTest {

    /** Opens the home tab's first hot case (the row under the header). */
    private CasedetailsActivity openFirstHotCase() {
        MainActivity main = open(MainActivity.class);
        final RecyclerView list = main.findViewById(R.id.rv_diagnosis_case_list);
        // Requiring more than one item guarantees a case row exists beyond the header, so
        // row(list, 1) does not return null.
        waitFor("the hot cases", () -> list.getAdapter().getItemCount() > 1);
        row(list, 1).findViewById(R.id.RelativeLayout_case).performClick();
        // waitForStart supplies the intent the click started, and CaseScreens.details opens it and
        // waits for a non-empty title.
        return CaseScreens.details(waitForStart(CasedetailsActivity.class));
    }

    @Test
    public void readsACaseAndCountsTheView() throws Exception {
        newDoctor();
        // The snapshot is taken before the screen opens, so its view count is the count before
        // this visit.
        FeedBackModel.DataBean before = CaseScreens.articles("医生热门").get(0);
        CasedetailsActivity details = openFirstHotCase();

        assertEquals("胎儿室间隔缺损的产前超声诊断", text(details, R.id.TextView_caseTitle));
        // The expected time goes through the same TimeUtils formatter, so the check does not
        // depend on the date format.
        assertEquals(TimeUtils.getTimeStr(before.getCreateTime()), text(details, R.id.TextView_caseTime));
        assertEquals("胎儿心脏", text(details, R.id.TextView_subject));
        assertEquals(before.getViews() + "次浏览", text(details, R.id.TextView_readCount));
        // The body arrives through loadDataWithBaseURL rather than a URL, so the HTML is read back
        // from the shadow. The page is the assertion message, so a failure prints it.
        String page = shadowOf((WebView) details.findViewById(R.id.WebView_caseUrl)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>超声所见</h3><p>四腔心切面显示室间隔膜周部回声中断约3mm"));
        // Views are strings and the server updates them asynchronously, so this polls the server.
        // For example, "7" before must become "8"; parseInt throws if the value is not numeric.
        waitFor("the view counted", () -> CaseScreens.article(before.getUuid()).getViews()
                .equals("" + (Integer.parseInt(before.getViews()) + 1)));

        final ViewGroup related = details.findViewById(R.id.LinearLayout_caselist);
        // Related cases are added as direct children of a LinearLayout, and exactly five are
        // expected.
        waitFor("related cases", () -> related.getChildCount() == 5);
        assertEquals("胎儿法洛四联症", text(related.getChildAt(0), R.id.TextView_casename));
        assertEquals("胎儿心脏", text(related.getChildAt(0), R.id.TextView_subject));
        assertEquals("胎儿侧脑室增宽一例", text(related.getChildAt(1), R.id.TextView_casename));
        related.getChildAt(0).performClick();
        // Tapping a related row starts another details screen, and its title proves it loaded the
        // tapped case, not the first one.
        CasedetailsActivity next = CaseScreens.details(waitForStart(CasedetailsActivity.class));
        assertEquals("胎儿法洛四联症", text(next, R.id.TextView_caseTitle));
    }

    private static int icon(CasedetailsActivity details) {
        ImageView right = details.getTitleBar().findViewById(R.id.title_bar_right_iv);
        // A missing drawable yields 0, which matches neither icon, so waitFor keeps waiting
        // instead of failing on null.
        return right.getDrawable() == null ? 0 : shadowOf(right.getDrawable()).getCreatedFromResId();
    }

    private static void tapIcon(CasedetailsActivity details) {
        // The click goes to the right-hand container, not to the ImageView itself.
        details.getTitleBar().findViewById(R.id.title_bar_right_rl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void collectsAndUncollects() throws Exception {
        newDoctor();
        final CasedetailsActivity details = openFirstHotCase();
        // A fresh doctor has nothing collected, and seeing the uncollect icon shows the initial
        // state has loaded.
        waitFor("the collect icon", () -> icon(details) == R.drawable.icon_uncollect);

        tapIcon(details);
        waitFor("the collected icon", () -> icon(details) == R.drawable.icon_collected);
        List<FeedBackModel.DataBean> mine = CaseScreens.collected();
        // After one tap the server holds exactly one collected article, the one that was opened.
        assertEquals(1, mine.size());
        assertEquals("胎儿室间隔缺损的产前超声诊断", mine.get(0).getTitle());

        tapIcon(details);
        waitFor("the collect icon again", () -> icon(details) == R.drawable.icon_uncollect);
        // A second tap reverses the first, and the server list is empty again.
        assertEquals(0, CaseScreens.collected().size());
    }
}
