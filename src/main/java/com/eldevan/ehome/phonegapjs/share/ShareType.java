/*
 * Three share kinds, each carrying a string value that is the same as its constant name and is
 * read through getValue.
 */
package com.eldevan.ehome.phonegapjs.share;

/**
 * 页面传入的分享类型
 */
public enum ShareType {

	themeActivity("themeActivity"), suggestPlan("suggestPlan"), healthPackage("healthPackage");

	private final String value;

	ShareType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
