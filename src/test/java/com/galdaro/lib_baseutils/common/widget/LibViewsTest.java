/*
 * Robolectric tests of library widgets built in code, with a plain activity as their context. They
 * cover how MultiGridView measures and rebuilds its children from an AbsGridViewAdapter. They also
 * cover how TagViewGroup measures and lays out tags from an ArrayAdapter and follows its data
 * changes, and the title text of LoadingDialog.
 */
package com.galdaro.lib_baseutils.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdaro.lib_baseutils.LibTestApp;
import com.galdaro.lib_baseutils.R;
import com.galdaro.lib_baseutils.common.dialog.LoadingDialog;
import com.galdaro.lib_baseutils.common.inter.AbsGridViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The library's views: the picture grid, the tag flow layout and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApp.class)
public class LibViewsTest {
    /**
     * A new activity for each test instance, used only as the views' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * UNSPECIFIED lets each view size itself to its content, and the size argument of 0 is
     * ignored.
     */
    private static final int FREE = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    private AbsGridViewAdapter<String> grid(List<String> items) {
        // The grid makes one child per item (2 for two items below), and getView binds nothing
        // because only the count is checked.
        return new AbsGridViewAdapter<String>(R.layout.__base_dialog_loading, items) {
            @Override
            public void getView(int postion, String entity, View convertView) {
            }
        };
    }

    @Test
    public void gridBuiltInCodeHasThreeColumnsAndEmptiesWithItsAdapter() {
        MultiGridView grid = new MultiGridView(activity);
        for (int i = 0; i < 3; i++) {
            grid.addView(new View(activity), new ViewGroup.LayoutParams(50, 40));
        }
        grid.measure(FREE, FREE);
        // Three 50x40 children fill one row of three columns, giving a width of 3 × 50 = 150 and a
        // height of one row, 40.
        assertEquals(150, grid.getMeasuredWidth());
        assertEquals(40, grid.getMeasuredHeight());

        grid.setAdapter(grid(Arrays.asList("a", "b")));
        assertEquals(2, grid.getChildCount());
        // An adapter with no items removes the children made for the previous adapter.
        grid.setAdapter(grid(Collections.<String>emptyList()));
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void tagsTakeTheirOwnWidthAndGoWhenTheDataIsCleared() {
        List<String> words = new ArrayList<>(Arrays.asList("超声", "胎儿", "胎盘"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, words);
        TagViewGroup tags = new TagViewGroup(activity);
        tags.setAdapter(adapter);
        // AT_MOST 2000 lets the group take only the width its tags need, so the measured width
        // lies strictly between 0 and 2000.
        tags.measure(MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST), FREE);
        tags.layout(0, 0, tags.getMeasuredWidth(), tags.getMeasuredHeight());
        assertTrue(tags.getMeasuredWidth() > 0 && tags.getMeasuredWidth() < 2000);
        // Three short tags fit within the 2000 px bound, so the first and the third share a row
        // and have the same top.
        assertEquals(tags.getChildAt(0).getTop(), tags.getChildAt(2).getTop());

        words.clear();
        // The group follows the adapter's data change, so clearing the list and notifying leaves
        // no tag views.
        adapter.notifyDataSetChanged();
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void loadingDialogShowsTheTitleItWasBuiltWith() {
        LoadingDialog dialog = new LoadingDialog(activity, R.style.base_dialog, "上传中");
        dialog.show();
        // The title given to the constructor shows in the loading text view once the dialog is
        // shown.
        assertEquals("上传中", ((TextView) dialog.findViewById(R.id.tv_loading_text)).getText().toString());
    }
}
