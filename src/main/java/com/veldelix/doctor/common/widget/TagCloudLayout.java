package com.veldelix.doctor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galdaro.lib_baseutils.common.widget.TagViewGroup;
import com.veldelix.doctor.R;

/**
 * The library's TagViewGroup flow layout of tags, with a public item-click listener that is also
 * given the tapped tag's TextView (the item's R.id.tag_btn, or the item itself when it is that
 * view).
 */
public class TagCloudLayout extends TagViewGroup {

    public TagCloudLayout(Context context) {
        super(context);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(final TagItemClickListener itemClickListener) {
        setOnItemOnClickListener(new TagItemOnClickListener() {
            @Override
            public void onItemClick(int item) {
                if (itemClickListener != null) {
                    TextView tagView = (TextView) getChildAt(item).findViewById(R.id.tag_btn);
                    itemClickListener.itemClick(item, tagView);
                }
            }
        });
    }

    public interface TagItemClickListener {
        void itemClick(int position, TextView tv_word);
    }
}
