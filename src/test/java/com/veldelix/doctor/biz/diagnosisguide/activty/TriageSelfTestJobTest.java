/*
 * Walks the triage self-test from the home screen through the guide and the disease list into the
 * question screen. Two answers, 是 then 否, lead to an interim result whose title bar offers 继续检测.
 * Tapping it brings one more question, and 是 there leads to the final result. The final list must
 * show every question with its answer and both results, in the order they happened. The helpers
 * read each screen as strings of visible texts, each followed by '|'.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.constract.triage_guidance.AnswerActivity;
import com.veldelix.doctor.constract.triage_guidance.SelfTestResultsActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 19: the triage self-test from the home header's guide: a disease, 是/否 answers up to a
 * result that goes on (继续检测), then to a final result with the answer timeline.
 */
public class TriageSelfTestJobTest extends JobTest {

    @Test
    public void answersLeadToContinuableThenFinalResult() throws Exception {
        newDoctor();
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.ll_guide).performClick();
        Triage_guideActivity guide = open(Triage_guideActivity.class, waitForStart(Triage_guideActivity.class));
        guide.findViewById(R.id.iv_guide).performClick();
        Triage_guidanceActivity diseases = open(Triage_guidanceActivity.class, waitForStart(Triage_guidanceActivity.class));
        RecyclerView list = diseases.findViewById(R.id.triage_recyclerview);
        // Three child views means all three diseases are laid out; the list is short, so it needs
        // no scrolling.
        waitFor("diseases", () -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("妊娠期高血压|", "妊娠期糖尿病|", "胎动异常|"), rows(list));
        // The first disease's image opens the questions for 妊娠期高血压.
        list.getChildAt(0).findViewById(R.id.tirage_img).performClick();

        AnswerActivity answer = open(AnswerActivity.class, waitForStart(AnswerActivity.class));
        answer(answer, "孕20周后是否有两次血压≥140/90mmHg？", R.id.TextView_desshi);
        answer(answer, "是否伴有尿蛋白阳性，或头痛、视物模糊、上腹痛？", R.id.TextView_desfou);
        // After 否 to the second question no third question appears; the result screen starts
        // instead.
        Intent start = waitForStart(SelfTestResultsActivity.class);
        SelfTestResultsActivity result = open(SelfTestResultsActivity.class, start);
        assertEquals("提示妊娠期高血压。建议一周内复测血压并查尿蛋白，复测后继续检测。",
                ((TextView) result.findViewById(R.id.TextView_deagnostic_messageinfo)).getText().toString());
        assertEquals("继续检测", ((TextView) result.findViewById(R.id.title_bar_right_btn)).getText().toString());
        result.findViewById(R.id.title_bar_right_rl).performClick();
        // Advances the main looper clock by 300 ms, so work the click posts with a delay runs
        // before the next start is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        answer = open(AnswerActivity.class, waitForStart(AnswerActivity.class));
        answer(answer, "复测血压是否仍≥140/90mmHg？", R.id.TextView_desshi);
        result = open(SelfTestResultsActivity.class, waitForStart(SelfTestResultsActivity.class));
        assertEquals("妊娠期高血压诊断成立。建议每周产检，监测血压、尿蛋白及胎儿生长。",
                ((TextView) result.findViewById(R.id.TextView_deagnostic_messageinfo)).getText().toString());
        // Question rows show the question and the chosen answer, and result rows show only their
        // text. So the timeline interleaves question|answer| entries with result| entries.
        assertEquals(Arrays.asList("孕20周后是否有两次血压≥140/90mmHg？|是|", "是否伴有尿蛋白阳性，或头痛、视物模糊、上腹痛？|否|",
                "提示妊娠期高血压。建议一周内复测血压并查尿蛋白，复测后继续检测。|", "复测血压是否仍≥140/90mmHg？|是|",
                "妊娠期高血压诊断成立。建议每周产检，监测血压、尿蛋白及胎儿生长。|"),
                rows((RecyclerView) result.findViewById(R.id.recyclerview)));
    }

    /** Waits for the question, then taps the answer button (是 or 否). */
    private static void answer(AnswerActivity screen, String question, int button) {
        TextView title = screen.findViewById(R.id.TextView_answertitle);
        // The question text arrives after the screen opens, so the title is awaited; a wrong
        // question fails here, before any button is pressed.
        waitFor(question, () -> question.equals(title.getText().toString()));
        // Both button labels are checked, so a layout that swaps 是 and 否 fails before the click.
        assertEquals("是", ((TextView) screen.findViewById(R.id.TextView_desshi)).getText().toString());
        assertEquals("否", ((TextView) screen.findViewById(R.id.TextView_desfou)).getText().toString());
        screen.findViewById(button).performClick();
    }

    /** The visible texts of each row, each followed by '|'. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // The condition is always true; the call only gives the list a pass after scrolling,
            // before the holder at i is read.
            waitFor("row " + i, () -> true);
            StringBuilder b = new StringBuilder();
            texts(list.findViewHolderForAdapterPosition(i).itemView, b);
            out.add(b.toString());
        }
        return out;
    }

    private static void texts(View v, StringBuilder b) {
        // Only visible TextViews are added, depth first, so hidden labels don't change the joined
        // string, and the texts come in layout order.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
