/*
 * Stores communities as child rows of another object: each row carries fk, ftable and ffield,
 * naming the parent's id, table and field. ComunidadUsuarioBeanDAO saves its community this way
 * under "comunidad". Each community in turn owns one sport-type row and one administrator row,
 * tagged "tipoDeporteBean" and "administrador". save writes the row and then replaces both
 * children, delete removes the children before the row, and fromCursor reattaches the first stored
 * child of each kind.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.TipoDeporteBean;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;
import com.ml.mlmobile.sdk.persistence.usuario.UsuarioBeanDAO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represent a DAO access for a Community Bean object
 */
public class ComunidadBeanDAO extends BaseComplexReferencedDAO<ComunidadBean> {

    /**
     * Field names under which the child sport-type and administrator rows point back to a
     * community.
     */
    private static String TIPO_DEPORTE = "tipoDeporteBean";
    private static String ADMINISTRADOR = "administrador";

    public ComunidadBeanDAO() {
        super(ComunidadBean.class);
    }

    /**
     * This method saves the object
     * @param object Saves de object
     * @param parent Parent that contains the object
     * @param field  Field name of parent
     * @return ID saved
     */
    @Override
    public long save(ComunidadBean object, BaseObject parent, String field) {
        long result = -1l;
        // A null object returns -1 and writes nothing; parent must still be non-null, as its id
        // and class are read below.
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
        // Links the row to its parent. For example, saved from a ComunidadUsuarioBean with _id 5
        // under "comunidad", the row gets fk 5, the table name of ComunidadUsuarioBean and ffield
        // "comunidad".
        values.put("fk", parent.get_id());
        values.put("ftable", DBHelper.getTableName(parent.getClass()));
        values.put("ffield", field);

        SQLiteDatabase db = DBContext.getDB();
        if (db != null) {
            result = db.insertWithOnConflict(DBHelper.getTableName(this.type), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (result > -1l) {
                // The id is set first so the child saves, which receive this object as their
                // parent, can link to it.
                object.set_id(result);

                TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
                List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, TIPO_DEPORTE);
                // Stored children are deleted before the current one is saved, so each save leaves
                // one sport-type and one administrator row per community; a null child is passed
                // on to save as is.
                tipoDeporteBeanDAO.deleteAll(listTD);
                tipoDeporteBeanDAO.save(object.getTipoDeporte(), object, TIPO_DEPORTE);

                UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
                List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, ADMINISTRADOR);
                usuarioBeanDAO.deleteAll(listU);
                usuarioBeanDAO.save(object.getAdministrador(), object, ADMINISTRADOR);

            }
        }
        return result;
    }

    @Override
    public void delete(ComunidadBean object) {

        // Children are removed before the community row itself.
        TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
        List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, TIPO_DEPORTE);
        tipoDeporteBeanDAO.deleteAll(listTD);

        UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
        List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, ADMINISTRADOR);
        usuarioBeanDAO.deleteAll(listU);

        super.delete(object);
    }


    @Override
    public ComunidadBean fromCursor(Cursor c) {

        ComunidadBean object = super.fromCursor(c);

        if (object != null) {

            TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
            List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, TIPO_DEPORTE);
            // Only the first match is used; with none found, the bean keeps its current value.
            if (listTD != null && listTD.size() > 0) {
                object.setTipoDeporte(listTD.get(0));
            }

            UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
            List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, ADMINISTRADOR);
            if (listU != null && listU.size() > 0) {
                object.setAdministrador(listU.get(0));
            }
        }
        return object;
    }


}
