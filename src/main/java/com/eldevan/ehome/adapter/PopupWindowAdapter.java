/*
 * Shows each MenuBean's name in a popupwindow_item row for a popup menu list.
 */
package com.eldevan.ehome.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.model.MenuBean;

import java.util.List;

/**
 * 标题栏“更多”弹出菜单适配器
 */
public class PopupWindowAdapter extends BaseAdapter {

	private List<MenuBean> list;
	private Activity activity;

	public PopupWindowAdapter(List<MenuBean> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the list adds it itself; recycled
			// rows are reused as they come.
			convertView = activity.getLayoutInflater().inflate(R.layout.popupwindow_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.popup_tv)).setText(list.get(position).getName());
		return convertView;
	}
}
