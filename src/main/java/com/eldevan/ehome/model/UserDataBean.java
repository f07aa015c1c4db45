/*
 * Plain holder for one key, value and user name passed between a page and storage; every field
 * starts null and is set and read only through its accessors.
 */
package com.eldevan.ehome.model;

/**
 * 页面存取数据的参数：键、值、用户名
 */
public class UserDataBean {

	private String key;
	private String value;
	private String userName;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
