/*
 * Saves player values as child rows of a parent object, with the player reduced to its id in an
 * extra jugadorId text column. save writes the reflected fields, the parent reference and that id
 * with insert-or-replace. fromCursor turns a non-empty id back into a JugadorBean that carries
 * only the id.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.model.deporte.ValorJugadorBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ValorJugadorBean DAO
 */
public class ValorJugadorBeanDAO extends BaseComplexReferencedDAO<ValorJugadorBean> {

    /**
     * Extra column holding the player id as text; an empty string marks a value saved with no
     * player.
     */
    private static String JUGADOR_ID = "jugadorId";

    public ValorJugadorBeanDAO() {
        super(ValorJugadorBean.class);
    }

    @Override
    public String createTable() {
        String query = super.createTable();
        // Appends the jugadorId column after cutting the base statement's last two characters.
        query = query.substring(0, query.length() - 2) + ", " + JUGADOR_ID + " TEXT )";
        return query;
    }

    /**
     * Returns the row id, or -1 when object is null, no database is open or the insert fails.
     * parent must be non-null. Only the player's id is stored; the player object itself is not
     * saved.
     */
    @Override
    public long save(ValorJugadorBean object, BaseObject parent, String field) {
        long id = -1;

        if (object != null) {
            object.setLastUpdate(new Date());
            List<Field> fields = new ArrayList<Field>();
            fields = DBHelper.getClassFields(fields, type);
            ContentValues contentValues = new ContentValues();
            String columnType = null;
            for (Field f : fields) {
                columnType = DBHelper.getColumnType(f);
                if (columnType != null) {
                    DBHelper.addFieldValueToColumn(contentValues, f, object);
                }
            }

            // references to parent
            contentValues.put("fk", parent.get_id());
            contentValues.put("ftable", DBHelper.getTableName(parent.getClass()));
            contentValues.put("ffield", field);
            // For example, a player with id 42 is stored as "42", and a value with no player
            // stores "".
            contentValues.put(JUGADOR_ID, object.getJugador() != null ? String.valueOf(object.getJugador().getId()) : "");

            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {

                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

                if (id > -1) {
                    object.set_id(id);
                }
            }
        }

        return id;
    }

    @Override
    public void delete(ValorJugadorBean object) {
        super.delete(object);
    }

    @Override
    public ValorJugadorBean fromCursor(Cursor c) {
        ValorJugadorBean object = super.fromCursor(c);
        if (object != null) {
            // an empty id means the value was saved without a player
            String jugadorId = c.getString(c.getColumnIndex(JUGADOR_ID));
            if (jugadorId != null && jugadorId.length() > 0) {
                JugadorBean jugador = new JugadorBean();
                // Long.valueOf throws NumberFormatException on non-numeric text. The rebuilt
                // player has only its id set; no other player data is loaded here.
                jugador.setId(Long.valueOf(jugadorId));

                object.setJugador(jugador);
            }
        }
        return object;
    }
}
