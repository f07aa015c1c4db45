/*
 * Tests a string for null or empty; a whitespace-only string counts as non-empty.
 */
package com.eldevan.phonegapjs.utils;

public class IsEmptyOrNullUtils {

	/**数据判空*/
    public static boolean isEmptyOrNull(String str) {
        return "".equals(str) || null == str;
    }

}
