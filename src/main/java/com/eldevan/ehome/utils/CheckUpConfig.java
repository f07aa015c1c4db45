/*
 * Returns true when an su binary exists at either of two system paths.
 */
package com.eldevan.ehome.utils;

import java.io.File;

/**
 * 检查设备是否Root
 */
public class CheckUpConfig {

	public static boolean checkRoot() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}
}
