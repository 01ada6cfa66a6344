/*
 * Exercises DeleteRecyclerView's touch handling with synthetic MotionEvents. Setup builds a list
 * of three 100 px TextView rows, lays it out at 480 x 400 without a window, and records each
 * listener call as a string. A tap must click the row under the finger. A left swipe must shift
 * the row by the delete area's width and call nothing. A tap in the revealed area must delete that
 * row and close it. While a row is open, a tap elsewhere only closes it, and a second tap clicks.
 */
package com.veldelix.doctor.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows 100 px tall in a 480 x 400 list; touches go in through dispatchTouchEvent. */
@RunWith(RobolectricTestRunner.class)
public class DeleteRecyclerViewTest {

    private DeleteRecyclerView list;
    /**
     * The delete area is 80 dp converted to pixels with the display density. A swiped row's
     * translation is compared against this value.
     */
    private float deleteWidth;
    private final List<String> calls = new ArrayList<>();
    /**
     * Set only on ACTION_DOWN, so every later event of the same gesture carries the gesture's
     * start time.
     */
    private long downTime;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        deleteWidth = 80 * context.getResources().getDisplayMetrics().density;
        list = new DeleteRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // With 100 px rows, row i spans y from 100 i to 100 i + 100. For example, y = 150
                // falls in row 1 and y = 250 in row 2.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                calls.add("item " + position);
            }

            @Override
            public void onDeleteClick(int position) {
                calls.add("delete " + position);
            }
        });
        // Measure and layout are done by hand because the list has no window. Without them no rows
        // would exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        // Each event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void swipeLeft(float y) {
        // The finger moves left from x 400 to 200 in steps of 20, 80 and 100 px. The row must
        // still end shifted by -deleteWidth, not by the 200 px moved.
        touch(MotionEvent.ACTION_DOWN, 400, y);
        touch(MotionEvent.ACTION_MOVE, 380, y);
        touch(MotionEvent.ACTION_MOVE, 300, y);
        touch(MotionEvent.ACTION_MOVE, 200, y);
        touch(MotionEvent.ACTION_UP, 200, y);
    }

    @Test
    public void tapCallsOnItemClickForThatRow() {
        tap(100, 150);
        assertEquals(Arrays.asList("item 1"), calls);
    }

    @Test
    public void leftSwipeShowsDeleteAndItsClickDeletesThatRow() {
        swipeLeft(50);
        // The 0.5 px tolerance covers rounding of the density-scaled width.
        assertEquals(-deleteWidth, list.getChildAt(0).getTranslationX(), 0.5f);
        assertTrue("a swipe is not a tap", calls.isEmpty());

        // x = 475 is 5 px from the right edge of the 480 px row, inside the revealed delete area
        // of row 0.
        tap(475, 50);
        assertEquals(Arrays.asList("delete 0"), calls);
        // After the delete click the row is back at translation 0.
        assertEquals(0f, list.getChildAt(0).getTranslationX(), 0f);
    }

    @Test
    public void tapElsewhereWhileARowIsOpenOnlyClosesIt() {
        swipeLeft(50);
        // The first tap on row 2 only closes the open row 0. The second tap is a normal click.
        tap(100, 250);
        assertTrue(calls.isEmpty());
        assertEquals(0f, list.getChildAt(0).getTranslationX(), 0f);

        tap(100, 250);
        assertEquals(Arrays.asList("item 2"), calls);
    }
}
