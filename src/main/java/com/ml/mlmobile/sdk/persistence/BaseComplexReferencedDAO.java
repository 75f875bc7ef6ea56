package com.ml.mlmobile.sdk.persistence;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * DAO for objects stored as children of another object: each row points back to its parent
 * through fk (the parent's _id), ftable (the parent's table) and ffield (the parent's field).
 */
public abstract class BaseComplexReferencedDAO<T extends BaseObject> extends BaseDAO<T> {

	protected BaseComplexReferencedDAO(Class<T> type) {
		super(type);
	}

	@Override
	public String createTable() {
		String stm = super.createTable();
		// Keeps the base ending " )", which the subclasses cut off to add their own columns.
		return stm.substring(0, stm.length() - 2) + ", fk INTEGER, ftable TEXT, ffield TEXT )";
	}

	/**
	 * Saves the object as the child of parent under field. Returns -1 when object is null, no
	 * database is open or the insert fails.
	 */
	public long save(T object, BaseObject parent, String field) {
		long id = -1;
		if (object != null) {
			object.setLastUpdate(new Date());
			List<Field> fields = new ArrayList<Field>();
			fields = DBHelper.getClassFields(fields, type);
			ContentValues values = new ContentValues();
			for (Field column : fields) {
				if (DBHelper.getColumnType(column) != null) {
					DBHelper.addFieldValueToColumn(values, column, object);
				}
			}
			values.put("fk", parent.get_id());
			values.put("ftable", DBHelper.getTableName(parent.getClass()));
			values.put("ffield", field);
			SQLiteDatabase db = DBContext.getDB();
			if (db != null) {
				id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
				object.set_id(id);
			}
		}
		return id;
	}

	/**
	 * Saves each object as a child of parent under field. A null collection saves nothing.
	 */
	public void saveAll(Collection<T> objects, BaseObject parent, String field) {
		if (objects != null) {
			for (T object : objects) {
				this.save(object, parent, field);
			}
		}
	}

	/**
	 * The children of parent stored under field.
	 */
	public List<T> findFromParent(BaseObject parent, String field) {
		return find("fk = ? AND ftable = ? AND ffield = ?",
				new String[] { String.valueOf(parent.get_id()), DBHelper.getTableName(parent.getClass()), field },
				null, null, null);
	}
}
