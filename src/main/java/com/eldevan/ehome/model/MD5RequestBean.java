/*
 * Holds two string values, flag and currentTime, with plain getters and setters and no checks.
 */
package com.eldevan.ehome.model;

/**
 * 完整性校验返回数据
 */
public class MD5RequestBean {

	private String flag;
	private String currentTime;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
}
