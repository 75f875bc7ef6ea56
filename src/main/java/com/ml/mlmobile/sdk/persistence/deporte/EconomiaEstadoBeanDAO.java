/*
 * Stores each economy-status bean in SQLite together with the community it belongs to. createTable
 * widens the table that BaseDAO would build with one extra text column. save writes every mapped
 * field plus that column and replaces any row that clashes on a key. findByCommunity reads rows
 * back through the same column, so the table must have been created with createTable before the
 * other two run.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.deporte.EconomiaEstadoBean;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Economy status of the user's team, cached per community in an extra column.
 */
public class EconomiaEstadoBeanDAO extends BaseDAO<EconomiaEstadoBean> {

    /**
     * Column name shared by createTable, save and findByCommunity; all three must agree on it.
     */
    private static String COMMUNITY = "community";

    public EconomiaEstadoBeanDAO() {
        super(EconomiaEstadoBean.class);
    }

    @Override
    public String createTable() {
        String query = super.createTable();
        // Drops the last two characters of the base statement and appends the column before
        // closing it again. For example, "CREATE TABLE t (a TEXT )" becomes "CREATE TABLE t (a
        // TEXT, community TEXT )".
        query = query.substring(0, query.length() - 2) + ", " + COMMUNITY + " TEXT )";
        return query;
    }

    /**
     * Returns -1 when the object is null or no database is open. Otherwise it returns the row id
     * from the insert, which is also written back into the bean.
     */
    public long save(EconomiaEstadoBean object, String community) {
        long id = -1;
        if (object != null) {
            // Stamped before the fields are copied, so the stored row carries the new time.
            object.setLastUpdate(new Date());
            List<Field> fields = new ArrayList<Field>();
            fields = DBHelper.getClassFields(fields, type);
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                // Fields without a column type have no column in the table and are skipped.
                if (DBHelper.getColumnType(field) != null) {
                    DBHelper.addFieldValueToColumn(values, field, object);
                }
            }
            values.put(COMMUNITY, community);
            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {
                // With CONFLICT_REPLACE, a row that clashes on a unique or primary key is deleted
                // and this one is inserted in its place. The insert returns -1 instead of throwing
                // when it fails.
                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                object.set_id(id);
            }
        }
        return id;
    }

    public List<EconomiaEstadoBean> findByCommunity(String community) {
        // The community is used as a LIKE pattern, so "%" and "_" in it act as wildcards. SQLite's
        // LIKE also ignores ASCII case, so "liga" matches "Liga".
        return find(COMMUNITY + " LIKE ?", new String[] { community }, null, null, null);
    }
}
