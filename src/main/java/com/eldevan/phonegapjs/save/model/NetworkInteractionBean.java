/*
 * Holds a request URL paired with its signature string. Either constructor fills the two fields,
 * the setters replace them in place, and toString prints both values.
 */
package com.eldevan.phonegapjs.save.model;

/**
 * 
 * 文件名:   NetworkInteractionBean<br>
 */
public class NetworkInteractionBean {
	
	/**
	 *   NetworkInteraction 接口的url路径
	 */
	private String url;
	
	/**
	 *   NetworkInteraction 加签字符串
	 */
	private String sigString;
	
	public NetworkInteractionBean(String url, String sigString) {
		this.url = url;
		this.sigString = sigString;
	}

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

	/**
	 * The no-argument constructor leaves url and sigString null until the setters assign them.
	 */
	public NetworkInteractionBean() {
		super();
	}

	@Override
	public String toString() {
		return "NetworkInteractionBean [url=" + url + ", sigString=" + sigString + "]";
	}
	
}
