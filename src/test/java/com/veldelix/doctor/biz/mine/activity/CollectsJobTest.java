package com.veldelix.doctor.biz.mine.activity;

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
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.model.FeedBackModel;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 13: my collections, from the Mine tab, newest first, ten a page; a row opens the case. */
public class CollectsJobTest extends JobTest {

    @Test
    public void listsCollectedCasesAndOpensOne() throws Exception {
        UserModel me = newDoctor();
        List<FeedBackModel.DataBean> all = CaseScreens.articles("");
        for (int i = 0; i < 11; i++) {
            CaseScreens.collect(all.get(i).getUuid());
        }

        MainActivity main = open(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.TextView_Collection).performClick();
        CollectsActivity collects = open(CollectsActivity.class, waitForStart(CollectsActivity.class));
        final RecyclerView list = collects.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        // The last collected first: article 10 has one picture (a single row), article 2 three (a grid).
        assertEquals(all.get(10).getTitle(), text(row(list, 0), R.id.TextView_casename));
        assertEquals("胎儿心脏", text(row(list, 0), R.id.TextView_subject));
        assertEquals(all.get(1).getTitle(), text(row(list, 9), R.id.TextView_casename));

        // A load-more that fails (no user named) is asked again by the next pull.
        UserUtils.removeUser(app);
        pull(list, true);
        waitForToast("请先登录");
        UserUtils.saveUser(app, me);
        pull(list, true);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals(all.get(0).getTitle(), text(row(list, 10), R.id.TextView_casename));
        // That page was short, so the last: a pull sends nothing more (a request would fail here).
        UserUtils.removeUser(app);
        int toasts = ShadowToast.shownToastCount();
        pull(list, true);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        UserUtils.saveUser(app, me);

        row(list, 8).findViewById(R.id.RelativeLayout_case).performClick();
        CasedetailsActivity details = CaseScreens.details(waitForStart(CasedetailsActivity.class));
        assertEquals(all.get(2).getTitle(), CaseScreens.text(details, R.id.TextView_caseTitle));
        row(list, 0).performClick();
        details = CaseScreens.details(waitForStart(CasedetailsActivity.class));
        assertEquals("胎儿法洛四联症", CaseScreens.text(details, R.id.TextView_caseTitle));
    }
}
