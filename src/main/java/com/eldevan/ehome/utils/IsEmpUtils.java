/*
 * Tests whether a string is null or has zero length; a string of only spaces counts as not empty.
 */
package com.eldevan.ehome.utils;

public class IsEmpUtils {
/**
 * 判断字符串是为空或者空字符串
 * @param str
 * @return boolean值
 */
	public static  boolean isEmptyOrNull(String str){
		boolean flag = false;
		if ("".equals(str)||str==null) {
			flag = true;
		}else {
			flag=false;
		}
		return flag;		
	}
}
