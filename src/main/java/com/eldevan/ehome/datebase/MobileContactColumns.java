/*
 * Names the mobile contact table and its columns. The _ID and _COUNT names come from BaseColumns.
 */
package com.eldevan.ehome.datebase;

import android.provider.BaseColumns;

public class MobileContactColumns implements BaseColumns {
	public static final String MOBILE_CONTACT_ID = "mobileid";
	public static final String MOBILE_CONTACT_NAME = "activitiesName";
	public static final String MOBILE_CONTACT_PHONE = "phone";
	public static final String DETAILS="details";
	public static final String TABLE_NAME = "mobilecontact";
}
