/*
 * Mutable holder that pairs a request URL with its sigString; the no-argument constructor leaves
 * both null, and toString prints both fields.
 */
package com.eldevan.phonegapjs.model;

/**
 * 网络请求的存储对象
 */
public class NetworkInteractionBean {
	private String url;
	private String sigString;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSigString() {
		return sigString;
	}

	public void setSigString(String sigString) {
		this.sigString = sigString;
	}

	public NetworkInteractionBean(String url, String sigString) {
		this.url = url;
		this.sigString = sigString;
	}

	public NetworkInteractionBean() {
		super();
	}

	@Override
	public String toString() {
		return "NetworkInteractionBean [url=" + url + ", sigString=" + sigString + "]";
	}
}
