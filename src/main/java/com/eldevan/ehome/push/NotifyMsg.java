/*
 * Data record for one notification or one category row, filled either through setters or through
 * the three-argument constructor. The adapters read title, msg, time, unrMsg and imageId, and
 * NotifyMsgAdapter hands out msgId for paging.
 */
package com.eldevan.ehome.push;

/**
 * 通知消息：标题、内容、时间（分类列表中为未读数标签）、已读状态
 */
public class NotifyMsg {

	/**
	 * Drawable resource id shown left of the title; 0 draws no icon.
	 */
	private int imageId;
	private String title;
	private String msg;
	private String time;
	private String unrMsg;
	private String msgId;
	private int total;
	private boolean is_read;

	public NotifyMsg() {
	}

	public NotifyMsg(String title, String msg, String time) {
		this.title = title;
		this.msg = msg;
		this.time = time;
		// The time argument is also copied into unrMsg, so NotifyCenterAdapter shows it after the
		// title as the unread label.
		this.unrMsg = time;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUnrMsg() {
		return unrMsg;
	}

	public void setUnrMsg(String unrMsg) {
		this.unrMsg = unrMsg;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}
}
