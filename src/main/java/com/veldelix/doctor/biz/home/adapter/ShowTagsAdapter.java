/*
 * Renders a list of tag strings as tag text views for an adapter-backed list widget, reusing each
 * recycled row's holder.
 */
package com.veldelix.doctor.biz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.lib_baseutils.app.adapter.CustomBaseAdapter;
import com.veldelix.doctor.R;

import java.util.List;

public class ShowTagsAdapter extends CustomBaseAdapter<String> {
    public ShowTagsAdapter(Context context, List<String> list) {
        super(context, list);
    }


    @Override
    public View getItemView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates the tag layout and caches its text view in the view's
        // tag. Later calls fetch it back instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tagview,
                    null);
            holder =new ViewHolder();
            holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tagBtn.setText(list.get(postion));
        return convertView;
    }

    static class ViewHolder {
        TextView tagBtn;
    }
}
