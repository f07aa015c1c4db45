package com.dalravex.dalravex;

/**
 * Every field is static, so all instances share one set of values, and each new result overwrites
 * the previous card's values.
 */
public  class Rtninfo  {
	/*身份证识别接口返回值*/
	static public String cardNo;
	static public String name;
	static public String  nation;
	static public String sex;
	static public String  birthday;
	static public String  address;
	static public String  issuingAuthority;
	static public String  validPeriod;
	static public String frontImage;
	static public String backImage;
	static public String headImage;
	static public String fullImage;
	
	/*银行卡接口返回值*/
	static public String strNumbers;//卡号
	static public String strCardType;//卡类型
	static public String strCardName;//名称
	static public String strBankName;//银行名
	static public String strValid;//有效期
	static public String bankImage;
	
}
