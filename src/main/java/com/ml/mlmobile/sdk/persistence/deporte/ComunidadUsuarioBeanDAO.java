package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.ComunidadUsuarioBean;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;
import com.ml.mlmobile.sdk.persistence.usuario.UsuarioBeanDAO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This class represent a DAO access for a Community User Bean object
 */
public class ComunidadUsuarioBeanDAO extends BaseDAO<ComunidadUsuarioBean> {

    private static String COMUNIDAD = "comunidad";
    private static String USUARIO = "usuario";
    /**
     * Extra column not mapped from a bean field; created in createTable, filled by
     * save(object, bearer) and kept by save(object) when it replaces a stored row.
     */
    private static String REQUEST_TOKEN = "request_token";

    public ComunidadUsuarioBeanDAO() {
        super(ComunidadUsuarioBean.class);
    }

    /**
     * Method to obtain the table creation string
     *
     * @return Creation string
     */
    @Override
    public String createTable() {
        String saveTable = super.createTable();
        // Same trimming of the base statement's closing two characters, then the token column and
        // a new " )".
        saveTable = saveTable.substring(0, saveTable.length() - 2);
        saveTable = saveTable + ", " + REQUEST_TOKEN + " TEXT" + " )";
        return saveTable;
    }

    /**
     * This method saves the object
     *
     * @param object Saves de object
     * @return ID saved
     */
    @Override
    public long save(ComunidadUsuarioBean object) {
        // Writes no request_token value of its own: a stored row that CONFLICT_REPLACE replaces keeps
        // its token below, so findByUser still returns it.
        long result = -1l;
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

        SQLiteDatabase db = DBContext.getDB();
        if (db != null) {
            if (object.get_id() != null) {
                Cursor c = db.query(DBHelper.getTableName(this.type), new String[]{REQUEST_TOKEN}, "_id = ?",
                        new String[]{object.get_id().toString()}, null, null, null);
                if (c.moveToFirst()) {
                    values.put(REQUEST_TOKEN, c.getString(0));
                }
                c.close();
            }
            result = db.insertWithOnConflict(DBHelper.getTableName(this.type), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (result > -1l) {
                // The row id is set before the comunidad and usuario children are rewritten, since
                // they are linked through this object as parent.
                object.set_id(result);

                ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
                List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
                // Deleting the old child rows first leaves exactly what the object currently
                // holds.
                comunidadBeanDAO.deleteAll(listC);
                comunidadBeanDAO.save(object.getComunidad(), object, COMUNIDAD);

                UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
                List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, USUARIO);
                usuarioBeanDAO.deleteAll(listU);
                usuarioBeanDAO.save(object.getUsuario(), object, USUARIO);
            }
        }
        return result;
    }

    /**
     * This method saves the object
     *
     * @param object Saves de object
     * @param bearer Bearer
     * @return ID saved
     */
    public long save(ComunidadUsuarioBean object, String bearer) {
        long result = -1l;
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

        // The bearer is stored with the row so findByUser can later select rows by it.
        values.put(REQUEST_TOKEN, bearer);

        SQLiteDatabase db = DBContext.getDB();
        if (db != null) {
            result = db.insertWithOnConflict(DBHelper.getTableName(this.type), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (result > -1l) {
                object.set_id(result);

                ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
                List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
                comunidadBeanDAO.deleteAll(listC);
                comunidadBeanDAO.save(object.getComunidad(), object, COMUNIDAD);

                UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
                List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, USUARIO);
                usuarioBeanDAO.deleteAll(listU);
                usuarioBeanDAO.save(object.getUsuario(), object, USUARIO);

            }
        }
        return result;
    }


    /**
     * This method saves the objects in one transaction
     *
     * @param objects List of objects
     * @param bearer  Bearer
     */
    public void saveAll(Collection<ComunidadUsuarioBean> objects, String bearer) {

        // Every save, children included, runs inside one transaction. A save returning -1 throws
        // nothing, so that object is just skipped and the rest still commit. The rows already
        // stored for this bearer go first, so two loads that ran at once leave one list, not two.
        SQLiteDatabase sqLiteDatabase = DBContext.getDB();
        if (sqLiteDatabase != null) {
            try {
                sqLiteDatabase.beginTransaction();
                this.deleteAll(this.findByUser(bearer));
                for (ComunidadUsuarioBean object : objects) {
                    this.save(object, bearer);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.i("Persistence", "Error in saving in transaction " + e.getMessage());
            } finally {
                // endTransaction always runs; it commits only when setTransactionSuccessful was
                // reached.
                sqLiteDatabase.endTransaction();
            }
        }
    }


    /**
     * This method deletes the object
     *
     * @param object Deletes the object
     */
    @Override
    public void delete(ComunidadUsuarioBean object) {

        // Children go first while this object can still be matched as their parent.
        ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
        List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
        comunidadBeanDAO.deleteAll(listC);

        UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
        List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, USUARIO);
        usuarioBeanDAO.deleteAll(listU);

        super.delete(object);
    }


    /**
     * This method create the object from the cursor
     *
     * @param c Cursor
     * @return Object
     */
    @Override
    public ComunidadUsuarioBean fromCursor(Cursor c) {

        ComunidadUsuarioBean object = super.fromCursor(c);

        if (object != null) {

            ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
            List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
            // Only the first linked comunidad and usuario are used.
            if (listC != null && listC.size() > 0) {
                object.setComunidad(listC.get(0));
            }

            UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
            List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, USUARIO);
            if (listU != null && listU.size() > 0) {
                object.setUsuario(listU.get(0));
            }

        }
        return object;
    }


    /////BUSQUEDAS/////

    /**
     * Get the objects stored with a request token
     *
     * @param token Bearer
     * @return Objects found
     */
    public List<ComunidadUsuarioBean> findByUser(String token) {

        // LIKE without wildcards matches the whole token, but % or _ inside it act as wildcards
        // and ASCII case is ignored.
        return this.find(REQUEST_TOKEN + " LIKE ?",
                new String[]{token}, null, null, null);
    }
}
