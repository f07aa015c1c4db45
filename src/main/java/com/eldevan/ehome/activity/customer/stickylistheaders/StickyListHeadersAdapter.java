package com.eldevan.ehome.activity.customer.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * 客服列表集成选项适配器
 *
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

	/**
	 * 通过位置获取到HeaderView，Pinned-Header就是拿此返回的View
	 *
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * 获取HeaderView的Id
	 *
	 * @param position
	 * @return
	 */
	public long getHeaderId(int position);
}
