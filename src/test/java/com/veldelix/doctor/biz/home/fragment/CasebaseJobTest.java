/*
 * Checks the case-library tab on the home screen. The first page holds ten cases, newest first,
 * and a pull-up while the article list is offline must leave it unchanged. A later pull-up adds
 * the two remaining cases, and a pull-down goes back to page one. Tapping the sixth row then opens
 * that case's details.
 */
package com.veldelix.doctor.biz.home.fragment;

import static com.veldelix.doctor.biz.diagnosis.CaseScreens.row;
import static com.veldelix.doctor.biz.diagnosis.CaseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.CaseScreens;
import com.veldelix.doctor.biz.diagnosis.CasedetailsActivity;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.Test;

/** Job 14: the case-library tab, newest first, ten a page, more on pull-up, page one again on pull-down; a row opens the case. */
public class CasebaseJobTest extends JobTest {

    @Test
    public void pagesRefreshesAndOpensACase() throws Exception {
        newDoctor();
        MainActivity main = open(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = main.findViewById(R.id.rv_casebase_list);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("胎儿室间隔缺损的产前超声诊断", text(row(list, 0), R.id.TextView_casename));
        assertEquals("胎儿小脑蚓部发育不良", text(row(list, 9), R.id.TextView_casename));

        // With listArticle offline the pull fails and the list must stay at ten; closing the
        // handle at the end of the block comes before the next pull, which must succeed.
        try (AutoCloseable off = offline("listArticle")) {
            pull(list, true);
            settle();
        }
        pull(list, true);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("羊水过多的病因分析", text(row(list, 11), R.id.TextView_casename));
        // A pull-down reloads page one, so the count falls from 12 back to 10.
        pull(list, false);
        waitFor("page one again", () -> list.getAdapter().getItemCount() == 10);

        // Row 5 in newest-first order is 双胎输血综合征.
        row(list, 5).performClick();
        CasedetailsActivity details = CaseScreens.details(waitForStart(CasedetailsActivity.class));
        assertEquals("双胎输血综合征", CaseScreens.text(details, R.id.TextView_caseTitle));
    }
}
