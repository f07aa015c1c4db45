/*
 * Holds coordinate-type strings for the map coordinate systems named in their comments, plus a
 * shared array of offset weights.
 */
package com.eldevan.ehome.utils;

public class BaiDuMapUtils {
	/**
	 * 百度经纬度坐标系 (BD-09)
	 */
	public final static String CoorType_BD09LL  = "bd09ll";
	
	/**
	 * 百度墨卡托坐标系 (BD-09)
	 */
	public final static String CoorType_BD09MC  = "bd09";
	
	/**
	 * 经过国测局加密的坐标 (GCJ-02)
	 */
	public final static String CoorType_GCJ02  = "gcj02";
	
	/**
	 * Public and not final, so any caller can change these shared values.
	 */
	public static float[] EARTH_WEIGHT = {0.1f,0.2f,0.4f,0.6f,0.8f};  //偏移量
}
