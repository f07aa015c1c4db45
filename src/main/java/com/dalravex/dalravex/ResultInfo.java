package com.dalravex.dalravex;

import java.io.Serializable;

public class ResultInfo implements Serializable {
	//错误码
	public String rtncode;
	//错误信息
	public String errmsg;
	/**
	 * Rtninfo fields are all static, so serializing this carries none of them.
	 */
	public Rtninfo rtninfo;
	
}
