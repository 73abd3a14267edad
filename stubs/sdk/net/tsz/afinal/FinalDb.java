/*
 * STAND-IN for the afinal ORM (net.tsz.afinal), which no registry serves: a small replacement over
 * Android's own SQLite API with only the members the SDK calls. An entity is a class with fields of
 * type String, int or long; its table is named after the class and keyed by the field marked @Id
 * (else the field "id"). Values always go to SQLite as parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

	public static class DaoConfig {
		private Context context;
		private String dbName = "afinal.db";
		private int dbVersion = 1;
		private boolean debug;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}
	}

	private final SQLiteDatabase db;
	private final boolean debug;

	private FinalDb(DaoConfig config) {
		debug = config.debug;
		db = new SQLiteOpenHelper(config.context.getApplicationContext(), config.dbName, null, config.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(DaoConfig config) {
		return new FinalDb(config);
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field key(Class<?> clazz) {
		for (Field field : fields(clazz)) {
			if (field.isAnnotationPresent(Id.class) || field.getName().equals("id")) {
				return field;
			}
		}
		throw new IllegalArgumentException(clazz + " has no @Id field");
	}

	public void checkTableExist(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (");
		for (Field field : fields(clazz)) {
			boolean text = field.getType() == String.class;
			sql.append(field.getName()).append(text ? " TEXT" : " INTEGER")
					.append(field.equals(key(clazz)) ? " PRIMARY KEY, " : ", ");
		}
		exec(sql.substring(0, sql.length() - 2) + ")");
	}

	private void exec(String sql) {
		if (debug) {
			Log.d("FinalDb", sql);
		}
		db.execSQL(sql);
	}

	/** Inserts the entity, or replaces the one with its key. */
	public boolean addOrUpdate(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(entity.getClass())) {
				Object value = field.get(entity);
				values.put(field.getName(), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Nothing here creates the table, so checkTableExist must have run for the class first,
		// while afinal's own save checks the table itself.
		return db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/** @param orderBy the ORDER BY clause, which may end with a LIMIT */
	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, null, null, orderBy);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		List<T> found = query(clazz, key(clazz).getName() + " = ?", new String[]{String.valueOf(id)}, null);
		return found.isEmpty() ? null : found.get(0);
	}

	public void deleteById(Class<?> clazz, Object id) {
		db.delete(table(clazz), key(clazz).getName() + " = ?", new String[]{String.valueOf(id)});
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.query(table(clazz), null, where, args, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields(clazz)) {
					int column = cursor.getColumnIndex(field.getName());
					if (field.getType() == String.class) {
						field.set(entity, cursor.getString(column));
					} else if (field.getType() == long.class) {
						field.setLong(entity, cursor.getLong(column));
					} else {
						field.setInt(entity, cursor.getInt(column));
					}
				}
				result.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return result;
	}
}
