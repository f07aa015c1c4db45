package com.dalravex.dalravex;

/**
 * One card's result: each instance holds its own values and is serialized with them.
 */
public  class Rtninfo implements java.io.Serializable {
	/*身份证识别接口返回值*/
	public String cardNo;
	public String name;
	public String  nation;
	public String sex;
	public String  birthday;
	public String  address;
	public String  issuingAuthority;
	public String  validPeriod;
	public String frontImage;
	public String backImage;
	public String headImage;
	public String fullImage;
	
	/*银行卡接口返回值*/
	public String strNumbers;//卡号
	public String strCardType;//卡类型
	public String strCardName;//名称
	public String strBankName;//银行名
	public String strValid;//有效期
	public String bankImage;
	
}
