package com.ml.mlmobile.sdk.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.BaseObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This class represents a base functionality to handle objects in a BBDD.
 * 
 * @param <T> Object to persist
 */
public abstract class BaseDAO<T extends BaseObject> {
	
	protected long expirationTime = 600;
	
	protected final Class<T> type;
	
	protected BaseDAO(Class<T> type) {
		// Subclasses pass their own model class here; table name and columns are both derived from
		// it by reflection.
		this.type = type;
	}
	
	/**
     * Create the object table
     *
     * @return the statement to create the table
     */
	public String createTable() {
		// Builds the schema from the model's fields, e.g. one field "name" gives "CREATE TABLE
		// <table> ( _id INTEGER PRIMARY KEY AUTOINCREMENT , 'name' <type> )".
		List<Field> classFields = new ArrayList<Field>();
		classFields = DBHelper.getClassFields(classFields, type);
        String tableName = DBHelper.getTableName(type);
		StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(tableName).append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT ");
        for (Field aField : classFields) {
        	String fieldName = aField.getName();
        	String fieldType = DBHelper.getColumnType(aField);
        	//adding only 'writable' fields
        	if (fieldType!=null && !fieldName.equalsIgnoreCase("_id")){
        		sb.append(", '").append(fieldName).append("' ").append(fieldType);
        	}
        }
        sb.append(" )");
		return sb.toString();
	}
	
	/**
	 * Both version numbers are ignored; the table is dropped whatever the versions, so the caller
	 * must recreate it afterwards.
	 */
	public String upgradeTable(int oldVersion, int newVersion){
		String tableName = DBHelper.getTableName(type);
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ").append(tableName);
		//we're not keeping the table data in DB. Recreate the table in onCreate
		return sb.toString();
	}
	
	
    /**
     * Removes all rows from the object table
     */
    public void clearTable() {
        String tableName = DBHelper.getTableName(type);
        DBHelper.clearTable(tableName);
    }
	
	/**
     * Saves a given object.
     * @return  Insert ID
     */
    public long save(T object) {
        long id = -1;
        if (object != null) {
        	// The timestamp is set before the values are collected, so the stored row carries the
        	// time of this save, which hasExpired later reads.
        	object.setLastUpdate(new Date());
        	List<Field> classFields = new ArrayList<Field>();
        	classFields = DBHelper.getClassFields(classFields, type);
            ContentValues values = new ContentValues();
            for (Field aField : classFields) {
                String fieldType = DBHelper.getColumnType(aField);
                if (fieldType!=null){
		            DBHelper.addFieldValueToColumn(values, aField,
		                                           object);
                }
            }
            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {
                // With CONFLICT_REPLACE a row whose key matches an existing row replaces it
                // instead of failing; the result is -1 on error.
                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);

            }
            // Only a stored row gives the object its id; with no database or a failed insert it
            // keeps the one it had.
            if (id > -1) {
                object.set_id(id);
            }
        }
        return id;
    }
    
    /**
     * Saves a collection of objects using a DB transaction.
     * @param objects collection of T objects to save
     */
    public void saveAll(Collection<T> objects) {
    	SQLiteDatabase db = DBContext.getDB();
        if (db != null){
	        // Any exception skips setTransactionSuccessful, so endTransaction rolls back every
	        // save made in this call, not just the failing one.
	        try {
		        db.beginTransaction();
		        for (T aObject : objects) {
		            this.save(aObject);
		        }
		        db.setTransactionSuccessful();
	        } catch  (Exception e) {
	        	Log.i("Persistence", "Error in saving in transaction " + e.getMessage());
	        } finally {
	        	db.endTransaction();
	        }
        }
    }
    
    /**
     * Removes an object
     */
    public void delete(T object) {
        SQLiteDatabase db = DBContext.getDB();
        if (db != null) {
	        db.delete(DBHelper.getTableName(type),
	                  "_id=?", new String[] {object.get_id().toString()});
        }
    }

    /**
     * Removes a colection of objects using a DB transaction.
     * @param objects collection of T objects to delete
     */
    public void deleteAll(Collection<T> objects) {
    	SQLiteDatabase db = DBContext.getDB();
        if (db != null){
	        // As in saveAll, one failed delete rolls back all deletes of this call.
	        try {
		        db.beginTransaction();
		        for (T aObject : objects) {
		            this.delete(aObject);
		        }
		        db.setTransactionSuccessful();
	        } catch  (Exception e) {
	        	Log.i("Persistence", "Error in deleting in transaction " + e.getMessage());
	        } finally {
	        	db.endTransaction();
	        }
        }
    }

	/**
     * Create and return a T object from a database cursor entry.
     * Returns null if the object could not be built.
     */
	public T fromCursor(Cursor cursor) {
        T object = null;
        try {
        	List<Field> classFields = new ArrayList<Field>();
        	classFields = DBHelper.getClassFields(classFields, type);
        	// Uses the constructor with no arguments; a type without one makes this throw and the
        	// method return null.
        	object = type.getDeclaredConstructor().newInstance();
            for (Field aField : classFields) {
            	String fieldType = DBHelper.getColumnType(aField);
            	if (fieldType!=null){
		            DBHelper.setFieldValueFromCursor(cursor, aField, object);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

	/**
     * Returns all objects of the given type stored in the database.
     *
     * @return A list of objects
     */
    public List<T> findAll() {
        return find(null, null, null, null, null);
    }
    
    
    /**
     * Finds all objects of the given type stored in the database that match the
     * type specific restriction. 
     *
     * @param whereClause String. SQL search conditions.
     * @param whereArgs String array. SQL search parameters to replace "?" characters in whereClause.
     * @param groupBy String. SQL group by clause.
     * @param orderBy String. SQL order by clause.
     * @param limit String. SQL limit clause.
     * @return A list of objects
     */
	public List<T> find(String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit) {
		List<T> results = new ArrayList<T>();
		Cursor cursor = null;
		SQLiteDatabase db = DBContext.getDB();
		if (db != null) {
			try {
				cursor = db.query(DBHelper.getTableName(type),
                    null, whereClause, whereArgs, groupBy, null, orderBy, limit);
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    }
			
		    try {
		        if (cursor != null) {
		            while (cursor.moveToNext()) {
		                // A row that cannot be built yields null, and that null is still added, so
		                // callers may see null entries.
		                T dto = fromCursor(cursor);
		                results.add(dto);
		            }
		        } 
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    } finally {
		    	 if (cursor != null) {
		    		 cursor.close();
		    	 }
		    }
	    }
	    return results;
	}
	
	public boolean hasExpired(BaseObject object){
 		if (object.getLastUpdate()!=null){
 			Date currentDate = new Date();
			long millisFromLastUpdate = currentDate.getTime()- object.getLastUpdate().getTime();
			// The difference is in milliseconds while expirationTime counts seconds: the default
			// 600 allows 600000 ms, ten minutes.
			if (millisFromLastUpdate<=this.expirationTime * 1000) {
				return false;
			}
 		}
 		// An object with no lastUpdate, or one older than the window, counts as expired.
 		return true;
 	}
	
	/**
	 * A null or empty list counts as expired; otherwise the loop stops at the first expired
	 * object.
	 */
	public boolean hasExpired(List<? extends BaseObject> objects) {
		if (objects!=null && objects.size()>0){
			boolean hasExpired = false;
			for(int i=0; (!hasExpired && i < objects.size()); i++) {
				if (hasExpired || hasExpired(objects.get(i))) {
			        hasExpired = true;
				} 
			}
			return hasExpired;
		}
		return true;
	}
}
