/*
 * Backs a ListView-style adapter with one mutable list of T. getCount, getItem and getItemId read
 * that list, and getView hands off to the subclass's getItemView. The set, add, remove and clear
 * methods change the list and then call notifyDataSetChanged so the attached view redraws. The
 * list may be null until data arrives, and several mutators then do nothing. The context is also
 * kept as an Activity for string and color lookups.
 */
package com.galdaro.lib_baseutils.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomBaseAdapter<T> extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public List<T> list;
	public Activity activity;

	public CustomBaseAdapter(Context context) {
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.activity = (Activity) context;
		this.inflater = LayoutInflater.from(context);
	}

	public CustomBaseAdapter(Context context, List<T> list) {
		this.list = list;
		init(context);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public int getCount() {
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return this.list.get(position);
	}

	/**
	 * 新的自定义的getView抽象方法
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View
	 */
	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public void setData(List<T> list) {
		// Keeps the caller's list itself, so later changes made through the adapter also change
		// that list.
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 给adapter设置元数据，单纯的list覆盖，不指向新list
	 * 
	 * @param aphaList
	 *            原始数据，类型为泛型T
	 */
	public void setDataClearMetaData(List<T> aphaList) {

		if (this.list != null) {
			// Empties the held list in place, which may be a list passed earlier to setData or the
			// constructor; aphaList must not be null or addAll throws.
			this.list.clear();
		} else {
			this.list = new ArrayList<T>();
		}
		this.list.addAll(aphaList);
		this.notifyDataSetChanged();
	}

	public void clearDataAddNewData(List<T> newData) {
		list = null;
		if (newData != null) {
			list = newData;
		}
		this.notifyDataSetChanged();
	}

	public void clearData() {
		if (list != null) {
			list.clear();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 获取当前控件所持有的数据列表，如果列表为空，会创建一个列表返回，防止空指针
	 * 
	 * @return 列表数据
	 */
	public List<T> getData() {
		if (list != null) {
			return list;
		}
		// This fresh list is not attached to the adapter, so adding to it shows nothing.
		return new ArrayList<>();
	}

	/**
	 * 根据位置来删除被选择位置的数据(如果传入的长度超出数组范围会出现异常，注意)
	 * 
	 * @param pos
	 */
	public void removeDataByPos(int pos) {
		if (list != null && list.size() > 0) {
			list.remove(pos);
			notifyDataSetChanged();
		}
	}

	/**
	 * 删除集合中所有的数据，使其归零
	 */
	public void removeDataAll() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加单独的一条数据进adapter（在最下面添加）
	 * 
	 * @param t
	 */
	public void addData(T t) {
		if (list != null) {
			// With a null list the item is dropped, for example after the one-argument constructor
			// until setData runs.
			list.add(t);
			notifyDataSetChanged();
		}
	}

	/**
	 * 在集合后添加新的集合(表尾添加)
	 * 
	 * @param newList
	 */
	public void addListData(List<T> newList) {
		if (newList != null && list != null) {
			list.addAll(newList);
			notifyDataSetChanged();
		}
	}

	/**
	 * 将新的集合插入到原集合的指定位置(表中添加)
	 * 
	 * @param newList
	 * @param addPos
	 */
	public void addListData(List<T> newList, int addPos) {
		if (newList != null && list != null) {
			list.addAll(addPos, newList);
			notifyDataSetChanged();
		}
	}

	/**
	 * 简便的字符串获取方式
	 * 
	 * @param srclId
	 * @return
	 */
	public String getResourceStr(int srclId) {
		String str = "";
		if (activity != null) {
			str = activity.getString(srclId);
		}
		return str;
	}

	/**
	 * 简便的颜色获取方式
	 * 
	 * @param clrId
	 * @return
	 */
	public int getColorResource(int clrId) {
		int clr = 0;
		if (activity != null) {
			clr = activity.getResources().getColor(clrId);
		}
		return clr;
	}
}
