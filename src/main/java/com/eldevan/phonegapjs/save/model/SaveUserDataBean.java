/*
 * Holds a token and a user name, filled either through the two-argument constructor or through the
 * setters.
 */
package com.eldevan.phonegapjs.save.model;

public class SaveUserDataBean {

	private String __token;//密钥
	private String userName;//用户名
	@Override
	public String toString() {
		// The text shows only the token; userName does not appear in it.
		return "SaveUserDataBean [__token=" + __token + "]";
	}
	
	/**
	 * The no-argument constructor leaves both fields null until the setters run.
	 */
	public SaveUserDataBean() {
		super();
	}

	public SaveUserDataBean(String __token, String userName) {
		super();
		this.__token = __token;
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}

	public String get__token() {
		return __token;
	}
	
	public void set__token(String __token) {
		this.__token = __token;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
