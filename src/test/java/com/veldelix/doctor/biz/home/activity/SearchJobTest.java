/*
 * Exercises search from the home header. A keyword submitted with Enter loads ten results, and a
 * pull-up adds the next page. Each keyword lands in a history of tags that is also stored in
 * shared preferences. After five more keywords only those five remain, in entry order, and tapping
 * a tag searches it again and can open a case. Blank input is refused with a toast, a keyword
 * without matches toasts as well, and clearing the history empties both the tags and the stored
 * string.
 */
package com.veldelix.doctor.biz.home.activity;

import static com.veldelix.doctor.biz.diagnosis.CaseScreens.row;
import static com.veldelix.doctor.biz.diagnosis.CaseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.CaseScreens;
import com.veldelix.doctor.biz.diagnosis.CasedetailsActivity;

import org.junit.Test;

/** Job 10: search from the home header; the history keeps the last five keywords. */
public class SearchJobTest extends JobTest {

    /**
     * Assigned once the search screen opens; enter and history both read from it.
     */
    private Search_Activity search;

    /** Types the keyword into the focused search box and presses Enter. */
    private void enter(String keyword) {
        EditText box = search.findViewById(R.id.search_content_clearEt);
        box.requestFocus();
        // Focus is set on the view and also recorded in the activity's shadow, so the screen sees
        // the box as focused when Enter arrives.
        shadowOf(search).setCurrentFocus(box);
        box.setText(keyword);
        // Both key down and key up are sent, as a real key press produces.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The history tags shown, after going back to them with the cancel button. */
    private String history() {
        // The cancel button brings the tags back, so the history is read after leaving the result
        // list.
        search.findViewById(R.id.search_back_tv).performClick();
        ViewGroup tags = search.findViewById(R.id.tag_history_container);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            b.append(text(tags.getChildAt(i), R.id.tag_btn)).append(' ');
        }
        // Tags are joined with spaces and trimmed, so an empty history gives "".
        return b.toString().trim();
    }

    @Test
    public void searchesPagesAndKeepsFiveKeywords() throws Exception {
        newDoctor();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.ll_search_container).performClick();
        search = open(Search_Activity.class, waitForStart(Search_Activity.class));
        final RecyclerView list = search.findViewById(R.id.recyclerview);

        enter("超声");
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, search.findViewById(R.id.ScrollView_Tag).getVisibility());
        assertEquals("胎儿室间隔缺损的产前超声诊断", text(row(list, 0), R.id.TextView_casename));
        pull(list, true);
        // The second page adds two cases, for 12 in all; the last one is at position 11.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("羊水过多的病因分析", text(row(list, 11), R.id.TextView_casename));
        assertEquals("超声", history());

        for (String keyword : new String[]{"胎儿", "胎盘", "双胎", "脐带", "心脏"}) {
            enter(keyword);
        }
        // Lets the five searches finish before the history is read.
        settle();
        // Six keywords were entered but five are kept. 超声, the oldest, has dropped out.
        assertEquals("胎儿 胎盘 双胎 脐带 心脏", history());
        // The stored form puts a comma after each keyword, in the same order as the tags.
        assertEquals("胎儿,胎盘,双胎,脐带,心脏,",
                search.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("history", ""));

        ((ViewGroup) search.findViewById(R.id.tag_history_container)).getChildAt(2).performClick();
        // Tag 2 is 双胎 in the order above, and it must match exactly one case and put the keyword
        // back in the box.
        waitFor("the tag's results", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("双胎", ((EditText) search.findViewById(R.id.search_content_clearEt)).getText().toString());
        row(list, 0).performClick();
        CasedetailsActivity details = CaseScreens.details(waitForStart(CasedetailsActivity.class));
        assertEquals("双胎输血综合征", CaseScreens.text(details, R.id.TextView_caseTitle));

        // Three spaces count as empty: a toast is shown and the previous results are cleared from
        // the list.
        enter("   ");
        assertEquals("输入搜索不能为空格", toast());
        assertEquals(0, list.getAdapter().getItemCount());
        enter("无此病例");
        // The no-result toast comes after the server replies, so it is awaited rather than read at
        // once.
        waitForToast("没有搜索到结果");

        search.findViewById(R.id.TextView_clean_historytag).performClick();
        assertEquals(search.getString(R.string.text_qingchuchenggong), toast());
        assertEquals("", history());
        assertEquals("", search.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("history", ""));
    }
}
