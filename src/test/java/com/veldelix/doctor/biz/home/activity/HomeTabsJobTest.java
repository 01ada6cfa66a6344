package com.veldelix.doctor.biz.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.fragment.CasebaseFragment;
import com.veldelix.doctor.biz.home.fragment.ContactFragment;
import com.veldelix.doctor.biz.home.fragment.DiagnosisFragment;
import com.veldelix.doctor.biz.home.fragment.MineFragment;

import org.junit.Test;

import java.time.Duration;

/** Job: a logged-in doctor's home, MainActivity with its four tabs, each filled from the server (issue 10). */
public class HomeTabsJobTest extends JobTest {

    private MainActivity main;

    /** Switches to the tab as its indicator does, and returns the fragment it shows. */
    private Fragment tab(int index, Class<? extends Fragment> cls) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, tabs.getCurrentTab());
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        assertEquals(cls, shown.getClass());
        assertTrue(shown.isVisible());
        return shown;
    }

    /** All the text on screen below the view, as shown after a layout pass. */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The fragment's list, once it holds more rows than the given count (a header counts). */
    private static RecyclerView list(Fragment f, int id, final int more) {
        final RecyclerView list = f.getView().findViewById(id);
        waitFor("the list", () -> list.getAdapter().getItemCount() > more);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    @Test
    public void eachTabShowsItsContent() throws Exception {
        newDoctor();
        main = open(MainActivity.class);

        Fragment home = tab(0, DiagnosisFragment.class);
        RecyclerView hot = list(home, R.id.rv_diagnosis_case_list, 1);
        final ViewPager banner = home.getView().findViewById(R.id.asvp);
        waitFor("the banner", () -> banner.getAdapter().getCount() == 4);
        assertEquals(1 + 5, hot.getAdapter().getItemCount());
        assertTrue(texts(hot), texts(hot).contains("胎儿室间隔缺损的产前超声诊断"));

        RecyclerView cases = list(tab(1, CasebaseFragment.class), R.id.rv_casebase_list, 0);
        assertEquals(10, cases.getAdapter().getItemCount());
        assertTrue(texts(cases).contains("胎儿侧脑室增宽一例"));

        // The doctors other tests made come first; each row shows at least the skill label.
        RecyclerView doctors = list(tab(2, ContactFragment.class), R.id.rv_contact_list, 0);
        assertTrue(texts(doctors).contains(main.getString(R.string.shanchang)));

        final Fragment mine = tab(3, MineFragment.class);
        waitFor("the profile", () -> texts(mine.getView()).contains("实习医生"));
    }
}
