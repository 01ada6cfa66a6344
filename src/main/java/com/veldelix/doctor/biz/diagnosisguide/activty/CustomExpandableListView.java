/*
 * A plain ExpandableListView with no behaviour of its own: both constructors pass their arguments
 * straight to the platform ones, and the two-argument one is the one layout inflation uses.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The ExpandableListView type DataAdapter refers to.
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
