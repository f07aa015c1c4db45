/*
 * Holds one customer entry for the sort adapter, with every field stored as a string. Extending
 * LitePal's DataSupport lets instances be saved and queried as database rows, which the adapter
 * uses when it deletes records by validity time.
 */
package com.eldevan.ehome.activity.customer;

import org.litepal.crud.DataSupport;

/**
 * @Description:客户排序数据包装类
 */
public class SortModel extends DataSupport{

	private String partyId;//客户id
	private String name;//客户名称
	/**
	 * Either one source code or several codes separated by commas. The adapter draws icons for at
	 * most the first two.
	 */
	private String  custType;//客户来源
	/**
	 * Only the first character is used for grouping and headers, but the header displays the whole
	 * string.
	 */
	private String  sortLetters;//客户名首拼
	/**
	 * The adapter hides the count when the value is "1".
	 */
	private String custNum;//客户数量
	private String descType; //所属分类；
	/**
	 * The adapter reads "F" or "1" and "M" or "0", and treats any other value as unknown.
	 */
	private String custSex;//性别
	/**
	 * Must use the "yyyy-MM-dd HH:mm:ss" form, because the adapter parses it with that pattern.
	 */
	private String lastUpdateTime;//首次被自己获取时间（潜在客户）
	/**
	 * Uses the same pattern, and maps to the validtime column used in deletes. An empty value
	 * skips both the badge and the expiry check.
	 */
	private String validTime;//有效时间期限（潜在客户）
	private String dcId; //dcid
	private String blacklistFlag;

	public String getBlacklistFlag() {
		return blacklistFlag;
	}

	public void setBlacklistFlag(String blacklistFlag) {
		this.blacklistFlag = blacklistFlag;
	}

	public String getDcId() {
		return dcId;
	}

	public void setDcId(String dcId) {
		this.dcId = dcId;
	}

	public String getCustSex() {
		return custSex;
	}
	public void setCustSex(String custSex) {
		this.custSex = custSex;
	}
	public String getValidTime() {
		return validTime;
	}
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	
	public String getPartyId() {
		return partyId;
	}
	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}
	public String getCustType() {
		return custType;
	}
	public void setCustType(String custType) {
		this.custType = custType;
	}
	public String getCustNum() {
		return custNum;
	}
	public void setCustNum(String custNum) {
		this.custNum = custNum;
	}
	public String getDescType() {
		return descType;
	}
	public void setDescType(String descType) {
		this.descType = descType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	

}
