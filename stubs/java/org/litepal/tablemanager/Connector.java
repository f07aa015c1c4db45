/*
 * Stand-in for LitePal 1.x (no registry serves it): opens the database that assets/litepal.xml
 * names and creates a table for each mapped class, one TEXT column per field (names lower-cased).
 */
package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Connector {

	private static SQLiteOpenHelper helper;

	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			String name = "litepal";
			int version = 1;
			final List<String> classes = new ArrayList<String>();
			try {
				InputStream in = LitePalApplication.getContext().getAssets().open("litepal.xml");
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, "UTF-8");
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e != XmlPullParser.START_TAG) continue;
					String value = parser.getAttributeValue(null, "value");
					if ("dbname".equals(parser.getName())) name = value;
					else if ("version".equals(parser.getName())) version = Integer.parseInt(value);
					else if ("mapping".equals(parser.getName())) classes.add(parser.getAttributeValue(null, "class"));
				}
				in.close();
			} catch (Exception e) {
				throw new RuntimeException("litepal.xml", e);
			}
			helper = new SQLiteOpenHelper(LitePalApplication.getContext(), name + ".db", null, version) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (String c : classes) {
						try {
							db.execSQL(createTable(Class.forName(c)));
						} catch (ClassNotFoundException e) {
							throw new RuntimeException(e);
						}
					}
				}

				// Any version change drops every mapped table and recreates it empty, so stored
				// rows are lost, unlike LitePal, which migrates its tables and keeps their data.
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					for (String c : classes) {
						db.execSQL("DROP TABLE IF EXISTS " + c.substring(c.lastIndexOf('.') + 1));
					}
					onCreate(db);
				}
			};
		}
		return helper.getWritableDatabase();
	}

	public static List<Field> columns(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			// Every non-static field becomes a column, whatever its type, unlike LitePal, which
			// maps only the field types it supports.
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	static String createTable(Class<?> c) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(c)) {
			sql.append(", ").append(f.getName().toLowerCase()).append(" TEXT");
		}
		return sql.append(")").toString();
	}
}
