package com.veldelix.doctor.biz.diagnosis;

import static com.veldelix.doctor.JobTest.open;
import static com.veldelix.doctor.JobTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdaro.lib_baseutils.model.BaseModel;
import com.veldelix.doctor.JobTest.Reply;
import com.veldelix.doctor.R;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.model.FeedBackInfoModel;
import com.veldelix.doctor.model.FeedBackModel;

import java.time.Duration;
import java.util.List;

/** What the case-library job tests share: the server's articles through the app's CaseManger, lists, the details screen. */
public final class CaseScreens {

    private CaseScreens() {
    }

    /** All the articles, newest first, or those with the tag. */
    public static List<FeedBackModel.DataBean> articles(String tag) {
        Reply<FeedBackModel> r = new Reply<>();
        new CaseManger().getcaselist(tag, "1", "100", r);
        return r.await().getData();
    }

    /** The article as the server has it now (its view count included). */
    public static FeedBackModel.DataBean article(String uuid) {
        Reply<FeedBackInfoModel> r = new Reply<>();
        new CaseManger().getcaseinfo(uuid, r);
        return r.await().getData();
    }

    /** The signed-in doctor's collected articles, newest first. */
    public static List<FeedBackModel.DataBean> collected() {
        Reply<FeedBackModel> r = new Reply<>();
        new CaseManger().getCollectslist("1", "100", r);
        return r.await().getData();
    }

    /** Collects the article as the details screen's icon does (a setup step). */
    public static void collect(String uuid) {
        Reply<BaseModel> r = new Reply<>();
        new CaseManger().feedbackaction(uuid, "Collect", r);
        r.await();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row at the position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the details screen the app started, once its case has loaded. */
    public static CasedetailsActivity details(Intent started) {
        CasedetailsActivity details = open(CasedetailsActivity.class, started);
        waitFor("the case", () -> text(details, R.id.TextView_caseTitle).length() > 0);
        return details;
    }

    public static String text(CasedetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
