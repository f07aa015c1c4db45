/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.eldevan.ehome;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.eldevan.ehome.permission.JPUSH_MESSAGE";
	}
}
