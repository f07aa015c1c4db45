/*
 * Serializable holder for a result: a success flag plus pName, sign time, sign address, pid,
 * message and zcname strings.
 */
package com.eldevan.ehome.model;

import java.io.Serializable;

/**
 * 签到结果
 */
public class SignResultBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so it reads false when never set.
	 */
	private boolean success;
	private String pName;
	private String signTime;
	private String signAddress;
	private String pid;
	private String message;
	private String zcname;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * The accessor names follow the field spelling, as getpName and setpName.
	 */
	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getSignAddress() {
		return signAddress;
	}

	public void setSignAddress(String signAddress) {
		this.signAddress = signAddress;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getZcname() {
		return zcname;
	}

	public void setZcname(String zcname) {
		this.zcname = zcname;
	}
}
