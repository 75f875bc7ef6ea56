/*
 * Stores classification rows in SQLite and reads them back, adding two text columns to the table
 * built by BaseDAO that tag each row with a community and a round. save copies every persisted
 * field of the object into ContentValues, adds both tags, and inserts with replace on conflict.
 * saveAll runs repeated save calls inside one transaction, and the two finders filter on the same
 * tags.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.deporte.VerClasificacionDto;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class VerClasificacionDtoDAO extends BaseDAO<VerClasificacionDto> {


    /**
     * Column names used by createTable, save and both finders, so the stored names and the query
     * names always agree.
     */
    private static String COMMUNITY = "comunidad";
    private static String ROUND_ID = "round_id";

    public VerClasificacionDtoDAO() {
        super(VerClasificacionDto.class);
        expirationTime = 3600L;
    }

    @Override
    public String createTable() {
        String query = super.createTable();
        //Remove the closing " )"
        query = query.substring(0, query.length() - 2);
        // Assumes the base statement ends in exactly two characters, e.g. "CREATE TABLE t (a TEXT
        // )" becomes "CREATE TABLE t (a TEXT, comunidad TEXT, round_id TEXT )".
        query += ", " + COMMUNITY + " TEXT, " + ROUND_ID + " TEXT )";

        return query;
    }

    public long save(VerClasificacionDto object, String communityName, String roundId) {
        long insertId = -1;
        if (object != null) {
            // The timestamp is set before the fields are read so the stored lastUpdate is this
            // save's time; the object is changed even when no database is open.
            object.setLastUpdate(new Date());
            List<Field> fields = new ArrayList<Field>();
            fields = DBHelper.getClassFields(fields, type);

            ContentValues values = new ContentValues();
            for (Field field : fields) {
                // Fields with no column type are not persisted.
                if (DBHelper.getColumnType(field) != null) {
                    DBHelper.addFieldValueToColumn(values, field, object);
                }
            }
            //Adding manually the community and round columns
            values.put(COMMUNITY, communityName);
            values.put(ROUND_ID, roundId);
            SQLiteDatabase database = DBContext.getDB();
            if (database != null) {
                // A row that conflicts on a unique key is replaced instead of rejected; on failure
                // the call returns -1, and that -1 is also written to the object's _id.
                insertId = database.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                object.set_id(insertId);
            }
        }
        // -1 when the object is null or no database is open.
        return insertId;

    }

    /**
     * save gets the database on its own, so its inserts join this transaction. An insert failure
     * returns -1 without throwing and does not roll back, but any thrown exception is only logged
     * and skips setTransactionSuccessful, so endTransaction discards every row of the batch.
     */
    public void saveAll(Collection<VerClasificacionDto> objects, String communityName, String roundId) {
        SQLiteDatabase sqLiteDatabase = DBContext.getDB();
        if (sqLiteDatabase != null) {
            try {
                sqLiteDatabase.beginTransaction();
                for (VerClasificacionDto object : objects) {
                    save(object, communityName, roundId);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.i("Persistence", "Error in saving in transaction " + e.getMessage());
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }


    public List<VerClasificacionDto> findBySearchCommunity(String communityName, String roundId) {
        // LIKE with bound arguments, so '%' and '_' in the values act as wildcards and ASCII
        // letters match case-insensitively.
        return find(COMMUNITY + " LIKE ?" + " AND " + ROUND_ID + " LIKE ?", new String[]{communityName, roundId}, null, null, null);
    }

    public List<VerClasificacionDto> findBySearchCommunityTeam(String communityName, String teamId, String roundId) {
        // Arguments are given in placeholder order, community, round, team, which differs from the
        // parameter order; the team id must match exactly.
        return find(COMMUNITY + " LIKE ?" + " AND " + ROUND_ID + " LIKE ?" + " AND idEquipo = ?", new String[]{communityName, roundId, teamId}, null, null, null);
    }

}
