/*
 * Serializable holder for string values: message, range, ZcName, ZcID, latitude, longitude,
 * distance and address, with plain accessors.
 */
package com.eldevan.ehome.model;

import java.io.Serializable;

/**
 * 签到基础点与本次定位
 */
public class SignPointBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Message;
	/**
	 * Range, the coordinates and distance are strings, so numeric use must parse them and handle
	 * null or malformed text.
	 */
	private String Range;
	private String ZcName;
	private String ZcID;
	private String Latitude;
	private String Longitude;
	private String Distance;
	private String Address;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getRange() {
		return Range;
	}

	public void setRange(String range) {
		Range = range;
	}

	public String getZcName() {
		return ZcName;
	}

	public void setZcName(String zcName) {
		ZcName = zcName;
	}

	public String getZcID() {
		return ZcID;
	}

	public void setZcID(String zcID) {
		ZcID = zcID;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}
}
