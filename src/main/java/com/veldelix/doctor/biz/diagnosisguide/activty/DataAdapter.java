/*
 * Adapts a list of AccuserModel.ResultBean to an expandable list. Each entry is a group titled by
 * its hospital name, and the entries of its getChildren() are child rows titled by their own
 * hospital names. Rows are read by position straight from the list given to the constructor. Group
 * views are marked with tag 0 so that only such views are reused as groups.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelix.doctor.R;
import com.veldelix.doctor.model.AccuserModel;

import java.util.List;

public class DataAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<AccuserModel.ResultBean> mDatas;

	private CustomExpandableListView listView;
	/**
	 * Keeps the given list by reference, so the adapter reads whatever that list holds when a row
	 * is drawn.
	 */
	public DataAdapter( List<AccuserModel.ResultBean> mDatas, Context context){
		this.mDatas = mDatas;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	@Override
    public int getGroupCount() {

        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	// Only a negative position is guarded; any other position indexes the list directly.
    	if(groupPosition<0){
    		return 0 ;
    	}
		return mDatas.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Reuses only a view tagged 0, one inflated here as a group; any other view is replaced by
        // a new inflation that gets the tag.
        if (convertView == null || ((Integer) convertView.getTag()) != 0) {
            convertView = inflater.inflate(R.layout.group, null);
            convertView.setTag(0);
        }
        TextView tv_group_title = (TextView)convertView.findViewById(R.id.group_title);
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        // Both branches set the same title; only the arrow icon depends on whether the group is
        // expanded.
        if (isExpanded){//展开
			iv_icon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.expand_more));
			tv_group_title.setText(mDatas.get(groupPosition).getHospitalName());
        }else{
        	iv_icon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.expand_more_moren));
        	tv_group_title.setText(mDatas.get(groupPosition).getHospitalName());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
        // Child views are reused without a tag check, so any given convertView is assumed to be a
        // child layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child, null);
        }
        TextView tv_child_title = (TextView) convertView.findViewById(R.id.child_title);
		tv_child_title.setText(mDatas.get(groupPosition).getChildren().get(childPosition).getHospitalName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so child clicks reach the list's listeners.
        return true;
    }

}
