/*
 * Stores lineup positions as child rows linked to a parent by fk, ftable and ffield;
 * AlineacionBeanDAO uses them with the field name "demarcacion". Each position owns one player
 * row, tagged "jugador". save replaces that row after writing the position, delete removes it
 * before the position, and fromCursor reattaches it. When read back, a position gets only a bare
 * lineup object built from its stored lineup id.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.AlineacionBean;
import com.ml.mlmobile.sdk.model.deporte.DemarcacionBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represent a DAO access for a Demarcacion Bean object
 */
public class DemarcacionBeanDAO extends BaseComplexReferencedDAO<DemarcacionBean> {

    /**
     * Field name under which a position's player row points back to it.
     */
    private static String JUGADOR = "jugador";

    public DemarcacionBeanDAO() {
        super(DemarcacionBean.class);
    }


    /**
     * This method saves the object
     *
     * @param object Saves de object
     * @param parent Parent that contains the object
     *               @param field  Field name of parent
     * @return ID saved
     */
    @Override
    public long save(DemarcacionBean object, BaseObject parent, String field) {
        long result = -1l;
        // A null object returns -1; parent must be non-null, since its id and class fill the link
        // columns.
        if (object == null) {
            return result;
        }
        object.setLastUpdate(new Date());
        List<Field> fields = new ArrayList<Field>();
        fields = DBHelper.getClassFields(fields, this.type);
        ContentValues values = new ContentValues();
        for (Field column : fields) {
            String columnType = DBHelper.getColumnType(column);
            if (columnType != null) {

                DBHelper.addFieldValueToColumn(values, column, object);

            }
        }
        // For example, saved for a lineup with _id 3, the row gets fk 3, the lineup's table name
        // and the given field name.
        values.put("fk", parent.get_id());
        values.put("ftable", DBHelper.getTableName(parent.getClass()));
        values.put("ffield", field);

        SQLiteDatabase db = DBContext.getDB();
        if (db != null) {
            result = db.insertWithOnConflict(DBHelper.getTableName(this.type), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (result > -1l) {
                object.set_id(result);

                JugadorBeanDAO jugadorBeanDAO = new JugadorBeanDAO();
                List<JugadorBean> listJ = jugadorBeanDAO.findFromParent(object, JUGADOR);
                // The stored player is deleted before the current one is saved, so re-saving a
                // position keeps a single player row.
                jugadorBeanDAO.deleteAll(listJ);
                jugadorBeanDAO.save(object.getJugador(), object, JUGADOR);

            }
        }
        return result;
    }

    /**
     * This method deletes the object
     *
     * @param object Deletes the object
     */
    @Override
    public void delete(DemarcacionBean object) {

        // The player row goes before the position row.
        JugadorBeanDAO jugadorBeanDAO = new JugadorBeanDAO();
        List<JugadorBean> listJ = jugadorBeanDAO.findFromParent(object, JUGADOR);
        jugadorBeanDAO.deleteAll(listJ);

        super.delete(object);
    }


    @Override
    public DemarcacionBean fromCursor(Cursor c) {

        DemarcacionBean object = super.fromCursor(c);

        if (object != null) {


            JugadorBeanDAO jugadorBeanDAO = new JugadorBeanDAO();
            List<JugadorBean> listJ = jugadorBeanDAO.findFromParent(object, JUGADOR);
            // First match only; if none is found, the bean keeps its current player.
            if (listJ != null && listJ.size() > 0) {
                object.setJugador(listJ.get(0));
            }


            // Only the id of the parent lineup is restored
            if (object.getAlineacionId() != null && !object.getAlineacionId().isEmpty()) {
                AlineacionBean alineacionBean = new AlineacionBean();
                // Long.valueOf throws NumberFormatException for a non-numeric id; "42" gives a new
                // lineup with only setId(42) called on it.
                alineacionBean.setId(Long.valueOf(object.getAlineacionId()));
                object.setAlineacion(alineacionBean);
            } else {
                // A null or empty id clears any lineup the bean already held.
                object.setAlineacion(null);
            }

        }
        return object;
    }

}
