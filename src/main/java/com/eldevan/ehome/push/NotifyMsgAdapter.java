/*
 * Adapter for the messages of one category. It keeps the parent's recycled row and its left icon
 * from imageId, then replaces both texts with title plus content and the message time.
 */
package com.eldevan.ehome.push;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.ehome.R;

import java.util.List;

/**
 * 一类消息的列表：标题、内容与时间，图标标出已读未读
 */
public class NotifyMsgAdapter extends NotifyCenterAdapter {

	public NotifyMsgAdapter(Activity activity, List<NotifyMsg> list) {
		super(activity, list);
	}

	/**
	 * 分页请求带上的消息标识
	 */
	public String getStdMsg(int position) {
		// A position at or past the end gives an empty string instead of throwing; for example,
		// position 5 in a 5-item list returns "".
		return getCount() > position ? list.get(position).getMsgId() : "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		NotifyMsg msg = list.get(position);
		TextView title = (TextView) view.findViewById(R.id.id_title);
		// Two spaces separate title and content, and the parent's unread label is dropped here.
		title.setText(msg.getTitle() + "  " + msg.getMsg());
		((TextView) view.findViewById(R.id.id_time)).setText(msg.getTime());
		return view;
	}
}
