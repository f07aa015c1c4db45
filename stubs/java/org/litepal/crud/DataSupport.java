/*
 * Stand-in for LitePal 1.x (no registry serves it): the model base class and the static CRUD calls
 * the app makes, over the platform's SQLite through Connector.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

	public boolean save() {
		ContentValues values = new ContentValues();
		try {
			for (Field f : Connector.columns(getClass())) {
				Object v = f.get(this);
				values.put(f.getName().toLowerCase(), v == null ? null : v.toString());
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		// The new row's id is not set on the model, unlike LitePal, which records it after saving.
		return Connector.getDatabase().insert(getClass().getSimpleName(), null, values) != -1;
	}

	public static <T extends DataSupport> void saveAll(Collection<T> models) {
		SQLiteDatabase db = Connector.getDatabase();
		db.beginTransaction();
		try {
			for (T m : models) {
				m.save();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return Connector.getDatabase().delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
	}

	public static boolean isExist(Class<?> modelClass, String... conditions) {
		Cursor c = Connector.getDatabase().query(modelClass.getSimpleName(), null, clause(conditions), args(conditions), null, null, null, "1");
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
		Cursor c = Connector.getDatabase().rawQuery("SELECT MAX(" + columnName + ") FROM " + modelClass.getSimpleName(), null);
		try {
			// Only String.class works: the text value is cast, so other types throw
			// ClassCastException, whereas LitePal converts to the type asked for.
			return c.moveToFirst() && !c.isNull(0) ? columnType.cast(c.getString(0)) : null;
		} finally {
			c.close();
		}
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return new ClusterQuery(new String[0]).find(modelClass);
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	static String[] args(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	public static class ClusterQuery {
		private final String[] conditions;

		ClusterQuery(String[] conditions) {
			this.conditions = conditions;
		}

		public <T> List<T> find(Class<T> modelClass) {
			List<T> list = new ArrayList<T>();
			Cursor c = Connector.getDatabase().query(modelClass.getSimpleName(), null, clause(conditions), args(conditions), null, null, "id");
			try {
				while (c.moveToNext()) {
					T model = modelClass.newInstance();
					for (Field f : Connector.columns(modelClass)) {
						int i = c.getColumnIndex(f.getName().toLowerCase());
						if (i >= 0 && !c.isNull(i)) f.set(model, c.getString(i));
					}
					list.add(model);
				}
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			} finally {
				c.close();
			}
			return list;
		}
	}
}
