package com.ml.mlmobile.sdk.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.List;

/**
 * Maps bean fields to table columns: one column per scalar field, named as the field.
 */
public class DBHelper {

	/**
	 * Adds the fields of the class and of its superclasses to fields, leaving out statics and
	 * synthetic fields, and returns the list.
	 */
	public static List<Field> getClassFields(List<Field> fields, Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	public static String getTableName(Class<?> type) {
		return type.getSimpleName();
	}

	/**
	 * SQLite type of the field's column, or null when the field is not stored in a column (beans,
	 * collections, statics).
	 */
	public static String getColumnType(Field field) {
		Class<?> t = field.getType();
		if (Modifier.isStatic(field.getModifiers())) {
			return null;
		} else if (t == String.class) {
			return "TEXT";
		} else if (t == Long.class || t == long.class || t == Integer.class || t == int.class
				|| t == Boolean.class || t == boolean.class || t == Date.class) {
			return "INTEGER";
		} else if (t == Double.class || t == double.class || t == Float.class || t == float.class) {
			return "REAL";
		}
		return null;
	}

	/**
	 * Puts the field's value under the field's name: a Date as milliseconds, a boolean as 1 or 0.
	 */
	public static void addFieldValueToColumn(ContentValues values, Field field, Object object) {
		String name = field.getName();
		try {
			field.setAccessible(true);
			Object value = field.get(object);
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof String) {
				values.put(name, (String) value);
			} else if (value instanceof Long) {
				values.put(name, (Long) value);
			} else if (value instanceof Integer) {
				values.put(name, (Integer) value);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Date) {
				values.put(name, ((Date) value).getTime());
			} else if (value instanceof Double) {
				values.put(name, (Double) value);
			} else if (value instanceof Float) {
				values.put(name, (Float) value);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse of addFieldValueToColumn. A column missing from the cursor is skipped.
	 */
	public static void setFieldValueFromCursor(Cursor cursor, Field field, Object object) {
		int index = cursor.getColumnIndex(field.getName());
		if (index < 0) {
			return;
		}
		Class<?> t = field.getType();
		try {
			field.setAccessible(true);
			if (cursor.isNull(index)) {
				if (!t.isPrimitive()) {
					field.set(object, null);
				}
			} else if (t == String.class) {
				field.set(object, cursor.getString(index));
			} else if (t == Long.class || t == long.class) {
				field.set(object, cursor.getLong(index));
			} else if (t == Integer.class || t == int.class) {
				field.set(object, cursor.getInt(index));
			} else if (t == Boolean.class || t == boolean.class) {
				field.set(object, cursor.getInt(index) != 0);
			} else if (t == Date.class) {
				field.set(object, new Date(cursor.getLong(index)));
			} else if (t == Double.class || t == double.class) {
				field.set(object, cursor.getDouble(index));
			} else if (t == Float.class || t == float.class) {
				field.set(object, cursor.getFloat(index));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static void clearTable(String tableName) {
		SQLiteDatabase db = DBContext.getDB();
		if (db != null) {
			db.delete(tableName, null, null);
		}
	}
}
