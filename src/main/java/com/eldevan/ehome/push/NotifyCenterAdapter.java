/*
 * List adapter that draws each NotifyMsg as one row of a recycled list_item_2 layout. The first
 * line joins the title with an optional unread label and has a left icon; the second line shows
 * the message text. NotifyMsgAdapter builds on this row and overwrites its texts.
 */
package com.eldevan.ehome.push;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ehome.R;

import java.util.List;

/**
 * 消息分类列表：分类名与未读数
 */
public class NotifyCenterAdapter extends BaseAdapter {

	protected final Activity activity;
	protected final List<NotifyMsg> list;

	public NotifyCenterAdapter(Activity activity, List<NotifyMsg> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list instead of failing.
		return list == null ? 0 : list.size();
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
			// Inflates only when no recycled row is given; all three fields below are always
			// rewritten, so nothing from an old row survives.
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_2, parent, false);
		}
		NotifyMsg msg = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.id_title);
		// Example: title "System" with unread label "3" gives "System 3"; a null label gives just
		// "System".
		title.setText(msg.getTitle() + (msg.getUnrMsg() == null ? "" : " " + msg.getUnrMsg()));
		title.setCompoundDrawablesWithIntrinsicBounds(msg.getImageId(), 0, 0, 0);
		((TextView) convertView.findViewById(R.id.id_time)).setText(msg.getMsg());
		return convertView;
	}
}
