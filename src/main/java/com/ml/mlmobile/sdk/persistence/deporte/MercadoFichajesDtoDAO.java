/*
 * Caches market player entries in SQLite, tagged with the community they were fetched for.
 * createTable adds a community text column to the table that BaseDAO builds. save copies every
 * mapped field plus the community into one row, replacing rows that clash on a key. saveAll wraps
 * many saves in one transaction, and findByCommunity reads rows back through the same column.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.deporte.MercadoFichajesDto;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Players on the market, cached per community in an extra column.
 */
public class MercadoFichajesDtoDAO extends BaseDAO<MercadoFichajesDto> {

    /**
     * Column name shared by createTable, save, saveAll (through save) and findByCommunity.
     */
    private static String COMMUNITY = "community";

    public MercadoFichajesDtoDAO() {
        super(MercadoFichajesDto.class);
    }

    @Override
    public String createTable() {
        String query = super.createTable();
        // Cuts the last two characters of the base statement and reopens it to add the column. For
        // example, "CREATE TABLE t (a TEXT )" becomes "CREATE TABLE t (a TEXT, community TEXT )".
        query = query.substring(0, query.length() - 2) + ", " + COMMUNITY + " TEXT )";
        return query;
    }

    /**
     * Returns -1 for a null object or a missing database; otherwise it returns the inserted row
     * id, which is also set on the object.
     */
    public long save(MercadoFichajesDto object, String community) {
        long id = -1;
        if (object != null) {
            // Set before the fields are read, so the new time is part of the stored row.
            object.setLastUpdate(new Date());
            List<Field> fields = new ArrayList<Field>();
            fields = DBHelper.getClassFields(fields, type);
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                if (DBHelper.getColumnType(field) != null) {
                    DBHelper.addFieldValueToColumn(values, field, object);
                }
            }
            values.put(COMMUNITY, community);
            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {
                // CONFLICT_REPLACE deletes a clashing row and inserts this one instead. A failed
                // insert comes back as -1 rather than an exception.
                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                object.set_id(id);
            }
        }
        return id;
    }

    /**
     * All saves share one transaction; an exception is logged and rolls the batch back.
     */
    public void saveAll(Collection<MercadoFichajesDto> objects, String community) {
        // Does nothing when no database is open.
        SQLiteDatabase db = DBContext.getDB();
        if (db != null) {
            try {
                db.beginTransaction();
                for (MercadoFichajesDto object : objects) {
                    // Null entries are skipped by save. A failed row returns -1 without throwing
                    // and its id is discarded here, so only an exception stops the batch.
                    save(object, community);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.i("Persistence", "Error in saving in transaction " + e.getMessage());
            } finally {
                // Runs on every path: it commits when setTransactionSuccessful was reached, rolls
                // back otherwise, and ends the transaction either way.
                db.endTransaction();
            }
        }
    }

    public List<MercadoFichajesDto> findByCommunity(String community) {
        // LIKE treats "%" and "_" in the community as wildcards and ignores ASCII case.
        return find(COMMUNITY + " LIKE ?", new String[] { community }, null, null, null);
    }
}
