/*
 * Serializable response carrying a return code, an error message, and recognized card details.
 */
package com.dalravex.dalravex;

import java.io.Serializable;

public class ResultInfo implements Serializable {
	//错误码
	public String rtncode;
	//错误信息
	public String errmsg;
	/**
	 * Defaults to null until assigned; holds ID card or bank card fields.
	 */
	public Rtninfo rtninfo;
	
}
