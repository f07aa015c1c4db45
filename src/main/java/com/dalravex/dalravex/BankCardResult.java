/*
 * Holds the most recent bank card scan result in static fields, which any code can fill and read.
 */
package com.dalravex.dalravex;

import android.graphics.Bitmap;

public class BankCardResult {
	/**
	 * 银行卡扫描识别结果
	 */
	public static String strCardName;
	public static String strBankName;
	public static String strCardType;
	public static String strNumbers;
	public static String strValid;
	public static Bitmap fullImage = null;
	
}
