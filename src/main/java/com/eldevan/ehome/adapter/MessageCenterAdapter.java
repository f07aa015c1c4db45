/*
 * Binds push messages to list_item_2 rows that show the title and creation time, with unread
 * titles in bold.
 */
package com.eldevan.ehome.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.model.PushMessageBean;

import java.util.List;

/**
 * 消息列表适配器：未读消息标题加粗
 */
public class MessageCenterAdapter extends BaseAdapter {

	private Context context;
	private List<PushMessageBean> list;

	public MessageCenterAdapter(Context context, List<PushMessageBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 传入的是已加载的全部消息
	 */
	public void addDate(List<PushMessageBean> list) {
		// Replaces the list reference rather than appending, so the adapter shows whatever the new
		// list holds.
		this.list = list;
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
		// Rows are recycled, so every field, the typeface included, is set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_2, parent, false);
		}
		PushMessageBean pmb = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.id_title);
		title.setText(pmb.getMsgTitle());
		// Only an explicit TRUE counts as read; null or false gives a bold title.
		title.setTypeface(null, Boolean.TRUE.equals(pmb.getRead()) ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) convertView.findViewById(R.id.id_time)).setText(pmb.getCreateTime());
		return convertView;
	}
}
