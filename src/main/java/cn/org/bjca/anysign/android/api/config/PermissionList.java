/*
 * Holds the permissions the app lacks, stored in a static field shared across the process.
 */
package cn.org.bjca.anysign.android.api.config;

import java.util.ArrayList;

/**
 * 组件所需而应用未获得的权限。
 */
public class PermissionList {
	private static ArrayList<String> unsupported;

	public static void setUnsupportedList(ArrayList<String> list) {
		unsupported = list;
	}
}
