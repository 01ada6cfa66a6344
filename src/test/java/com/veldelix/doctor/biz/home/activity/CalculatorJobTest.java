/*
 * Tests the three calculator tabs (gestational age, biparietal diameter, femur length) along one
 * shared path. Each test opens the calculator from the home header, selects a tab and finds its
 * fragment's page, expands every group, and checks that count with empty input only toasts. After
 * a value is entered, every item row's lower and upper limits must match. A measured value typed
 * into one row must then get a percentage score in the expected colour. Finally a group is closed
 * and reopened to check that recycled rows carry no stale score.
 */
package com.veldelix.doctor.biz.home.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.fragment.BPDFragment;
import com.veldelix.doctor.biz.home.fragment.FLFragment;
import com.veldelix.doctor.biz.home.fragment.GestationFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 20-22: the obstetric calculators (胎儿医学计算) from the home header: the reference limits of
 * every item for the entered value, and the Q-score of a measured value in the server's colour.
 * Expected numbers follow the backend's reference ranges (stubs/backend/Reference.java).
 */
public class CalculatorJobTest extends JobTest {

    /**
     * Toast expected when count is pressed with nothing entered; all three tabs share it.
     */
    private static final String EMPTY = "请输入当前孕周和天数";

    @Test
    public void gestationalAge() throws Exception {
        View page = page(openCalculator(), 0, "孕周", GestationFragment.class);
        // Three groups (头部, 腹部, 四肢); once expanded, each header is followed by its item rows.
        RecyclerView list = expandAll(page, 3);
        page.findViewById(R.id.btn_count).performClick();
        assertEquals(EMPTY, toast());

        ((EditText) page.findViewById(R.id.edit_week)).setText("30");
        ((EditText) page.findViewById(R.id.edit_day)).setText("3");
        page.findViewById(R.id.btn_count).performClick();
        // 30 weeks 3 days is sent as 30.4
        waitForLimits(list);
        // An item row reads name|lower|upper|measured|score|unit|; the two empty fields are the
        // measured value and the score, not yet filled. Headers show only their name.
        assertEquals(Arrays.asList("头部|", "双顶径|70.3936|83.0111|||mm|", "头围|264.1792|311.5314|||mm|",
                "小脑横径|29.4358|36.4842|||mm|", "腹部|", "腹围|235.9583|292.4594|||mm|", "四肢|",
                "股骨长|54.4102|64.1629|||mm|", "肱骨长|48.2629|60.8243|||mm|"), rows(list));
        // Row 1 is 双顶径 under 头部. 77 mm lies between 70.3936 and 83.0111 and is scored 53.0% in
        // #2E7D32.
        score(list, 1, "77", "双顶径|70.3936|83.0111|77|53.0%|mm|", "#2E7D32");
        // Group 0 is closed and reopened; only row 1 may still show a score.
        reopen(list, 0, 1);
    }

    @Test
    public void biparietalDiameter() throws Exception {
        View page = page(openCalculator(), 1, "双顶径", BPDFragment.class);
        // Rows are 0 孕周估算, 1 孕周, 2 生长参数, 3 头围, 4 腹围, 5 股骨长. So row 5 is 股骨长, and 65 mm there
        // scores 96.6%.
        weekOnly(page, "77", Arrays.asList("孕周估算|", "孕周|28.0133|33.0345|||周|", "生长参数|",
                "头围|265.1466|312.6722|||mm|", "腹围|237.0671|293.8337|||mm|", "股骨长|54.6603|64.4577|||mm|"),
                5, "65", "股骨长|54.6603|64.4577|65|96.6%|mm|", "#F9A825");
        // Reopens group 2 (生长参数), whose scored row is 5.
        reopen(page.findViewById(R.id.recyclerview), 2, 5);
    }

    @Test
    public void femurLength() throws Exception {
        View page = page(openCalculator(), 2, "股骨长", FLFragment.class);
        // For a 58 mm femur, row 3 is 双顶径; 86 mm lies above its upper limit of 81.482 and scores
        // 99.7%.
        weekOnly(page, "58", Arrays.asList("孕周估算|", "孕周|27.3683|32.2739|||周|", "生长参数|",
                "双顶径|69.0969|81.482|||mm|", "头围|259.5734|306.1001|||mm|", "腹围|230.7419|285.9939|||mm|"),
                3, "86", "双顶径|69.0969|81.482|86|99.7%|mm|", "#C62828");
        reopen(page.findViewById(R.id.recyclerview), 2, 3);
    }

    /** A week-only tab: empty input is refused, then the value gives the limits and one row's score. */
    private void weekOnly(View page, String value, List<String> limits, int row, String measured, String scored,
                          String color) {
        // The week-only tabs have two groups, 孕周估算 and 生长参数.
        RecyclerView list = expandAll(page, 2);
        page.findViewById(R.id.btn_count).performClick();
        assertEquals(EMPTY, toast());
        ((EditText) page.findViewById(R.id.edit_week)).setText(value);
        page.findViewById(R.id.btn_count).performClick();
        waitForLimits(list);
        assertEquals(limits, rows(list));
        score(list, row, measured, scored, color);
    }

    private CalculatorActivity openCalculator() throws Exception {
        // Each calculator test starts with a fresh doctor, and the calculator is opened from the
        // intent that the home header's tap started.
        newDoctor();
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.RelativeLayout_testing_guide).performClick();
        return open(CalculatorActivity.class, waitForStart(CalculatorActivity.class));
    }

    /** Selects the tab and returns the page of its fragment. */
    private static View page(CalculatorActivity calculator, int index, String title, Class<? extends Fragment> cls) {
        TabLayout.Tab tab = ((TabLayout) calculator.findViewById(R.id.tabLayout)).getTabAt(index);
        assertEquals(title, tab.getText().toString());
        tab.select();
        // The condition is always true; it gives the selected tab a pass to attach its fragment
        // before the fragment manager is searched.
        waitFor("tab " + title, () -> true);
        // The page is found by fragment class, not by position, so the order fragments were added
        // doesn't matter; with no match the test fails with the class name.
        for (Fragment f : calculator.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** Waits for the item groups, then opens each, from the last one up. */
    private static RecyclerView expandAll(View page, int groups) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        waitFor("groups", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == groups);
        // Going from the last group up keeps earlier headers in place. Expanding group 0 first
        // would insert its rows and push header 1 from position 1 to after them, so the next click
        // would land on an item.
        for (int i = groups - 1; i >= 0; i--) {
            row(list, i).performClick();
        }
        return list;
    }

    private static void waitForLimits(RecyclerView list) {
        // Row 1 is the first item under an expanded header, and a non-empty lower limit there
        // means the reply has been bound.
        waitFor("limits", () -> ((TextView) row(list, 1).findViewById(R.id.text_xiaxian)).length() > 0);
    }

    /** Types the value in the row, presses Done and waits for its score. */
    private static void score(RecyclerView list, int position, String value, String shown, String color) {
        EditText edit = row(list, position).findViewById(R.id.edit_count);
        edit.setText(value);
        // Done is sent through onEditorAction, as the keyboard would send it; the score is then
        // awaited below.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The reply rebinds the rows, so the row is looked up again each time.
        waitFor("score", () -> ((TextView) row(list, position).findViewById(R.id.text_count)).length() > 0);
        assertEquals(shown, text(row(list, position)));
        TextView score = row(list, position).findViewById(R.id.text_count);
        // The expected colour is a hex string, and parseColor turns it into the int that
        // getCurrentTextColor reports.
        assertEquals(Color.parseColor(color), score.getCurrentTextColor());
    }

    /** Closes and opens the group again, its rows in recycled views: only the scored row shows a score. */
    private static void reopen(RecyclerView list, int header, int scored) {
        // Two clicks collapse and then expand the header. Its rows are rebound into recycled
        // views, and any of them could carry an old score.
        row(list, header).performClick();
        row(list, header).performClick();
        for (int i = header + 1; i < list.getAdapter().getItemCount(); i++) {
            TextView count = row(list, i).findViewById(R.id.text_count);
            // Headers have no text_count, so they are skipped; every other unscored row must be
            // empty.
            if (i != scored && count != null) assertEquals("row " + i, "", count.getText().toString());
        }
    }

    private static View row(RecyclerView list, int position) {
        // The list binds only rows near the viewport, so it scrolls first and waits until a holder
        // exists for that position.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i)));
        }
        return out;
    }

    /** The visible texts of a row, each followed by '|'. */
    private static String text(View v) {
        StringBuilder b = new StringBuilder();
        // An empty but visible TextView still adds '|', which is why unfilled fields read as || in
        // the expected rows.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
