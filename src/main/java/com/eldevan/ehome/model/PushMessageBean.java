/*
 * Serializable holder for one message: id, title, content, creation time, command, parameter and
 * read flag, with plain accessors.
 */
package com.eldevan.ehome.model;

import java.io.Serializable;

/**
 * 消息中心的一条消息
 */
public class PushMessageBean implements Serializable {

	/**
	 * Fixed so serialized copies stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String msgID;
	private String msgTitle;
	private String msgContent;
	private String createTime;
	private String msgCmd;
	private String param;
	/**
	 * Boxed, so it may be null; MessageCenterAdapter treats null as unread.
	 */
	private Boolean read;

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMsgCmd() {
		return msgCmd;
	}

	public void setMsgCmd(String msgCmd) {
		this.msgCmd = msgCmd;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}
}
