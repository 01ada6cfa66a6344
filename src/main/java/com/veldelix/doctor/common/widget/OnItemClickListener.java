/*
 * Callback for a list item: one method reports a click with its view and position, the other
 * reports a delete request by position.
 */
package com.veldelix.doctor.common.widget;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int postion);

    void onDeleteClick(int p);
}
