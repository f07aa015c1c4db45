/*
 * Opens the SQLite database file at schema version 5 and creates the mobile contact table when the
 * database is first created. An upgrade from versions 1 through 4 starts a thread with an empty
 * body and changes nothing in the schema.
 */
package com.eldevan.ehome.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "QuanquanDatabase.db";
	private static final int DATABASE_VERSION = 5;
	/**
	 * The "if not exists" clause lets this statement run without error on a database that already
	 * has the table.
	 */
	private static final String TABLE_CREATE_MOBILEPHONE =
	"create table if not exists " + MobileContactColumns.TABLE_NAME + " ( " +
					MobileContactColumns._ID + " integer primary key autoincrement, " +
					MobileContactColumns.MOBILE_CONTACT_NAME+" text," +
					MobileContactColumns.MOBILE_CONTACT_ID+" text not null," +
					MobileContactColumns.MOBILE_CONTACT_PHONE+" text " +
			");";
	
	@SuppressWarnings("unused")
	private Context mCtx;
	
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mCtx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE_MOBILEPHONE);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases 1 to 4 fall through to the same block. Any other old version skips the switch
		// entirely.
		switch(oldVersion){
		case 1:
		case 2:
		case 3:
		case 4:
			new Thread() {
				@Override
				public void run() {
				}
			}.start();
		}
	
	}

}
