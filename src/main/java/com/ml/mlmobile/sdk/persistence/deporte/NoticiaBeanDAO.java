/*
 * Saves news items to SQLite together with three references: the parent news item, the community
 * and the team. Each reference is stored as child rows tagged with this item's table, id and a
 * field name. Each save writes the item's reflected fields with insert-or-replace. It then, for
 * each reference, deletes the child rows already stored under its tag and saves the current value.
 * delete removes those children before the row, and fromCursor puts back the first child found for
 * each reference. An item is saved either as a child of another object or against a request
 * community and page, and findByComunidad reads back the second kind.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.NoticiaBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * NoticiaBean DAO
 */
public class NoticiaBeanDAO extends BaseComplexReferencedDAO<NoticiaBean> {

    /**
     * Tags written to ffield for child rows. NOTICIA_PADRE makes this DAO a child of its own
     * table, so saving one item also saves its chain of parent items.
     */
    private static String NOTICIA_PADRE = "noticiaPadre";
    private static String COMUNIDAD = "comunidad";
    private static String EQUIPO = "equipo";
    /**
     * Extra columns added by createTable and filled only by the community-and-page save. They are
     * TEXT and are queried with LIKE.
     */
    private static String RQ_COMUNIDAD = "rq_comunidad";
    private static String NUM_PAGINA = "num_pagina";

    public NoticiaBeanDAO() {
        super(NoticiaBean.class);
    }

    @Override
    public String createTable() {
        String query = super.createTable();
        // Cuts the last two characters off the base statement and closes it again with ')' after
        // the two request columns. This relies on the base text ending in two characters that
        // close the column list.
        query = query.substring(0, query.length() - 2) + ", " + RQ_COMUNIDAD + " TEXT, " + NUM_PAGINA + " TEXT)";
        return query;
    }

    /**
     * Saves the item as a child of parent under the given field name and returns the SQLite row
     * id. It returns -1 when object is null, no database is open or the insert fails. parent must
     * be non-null, since its id and table are read before the database is touched.
     * Insert-or-replace writes only the columns put here, so a replaced row loses its rq_comunidad
     * and num_pagina.
     */
    @Override
    public long save(NoticiaBean object, BaseObject parent, String field) {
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

            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {

                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

                // set_id runs before the child saves so the object passed to them as parent
                // already carries its new id.
                if (id > -1) {
                    object.set_id(id);
                    NoticiaBeanDAO selfdao;
                    List<NoticiaBean> listNP;
                    ComunidadBeanDAO comunidadBeanDAO;
                    List<ComunidadBean> listC;
                    EquipoBeanDAO equipoBeanDAO;
                    List<EquipoBean> listE;

                    selfdao = new NoticiaBeanDAO();
                    // The nested call is this same method, so the parent item's own parent is
                    // saved too. The recursion stops when getNoticiaPadre returns null, because
                    // that call returns -1 without writing anything.
                    listNP = selfdao.findFromParent(object, NOTICIA_PADRE);
                    selfdao.deleteAll(listNP);
                    selfdao.save(object.getNoticiaPadre(), object, NOTICIA_PADRE);

                    comunidadBeanDAO = new ComunidadBeanDAO();
                    listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
                    comunidadBeanDAO.deleteAll(listC);
                    comunidadBeanDAO.save(object.getComunidad(), object, COMUNIDAD);

                    equipoBeanDAO = new EquipoBeanDAO();
                    listE = equipoBeanDAO.findFromParent(object, EQUIPO);
                    equipoBeanDAO.deleteAll(listE);
                    equipoBeanDAO.save(object.getEquipo(), object, EQUIPO);
                }
            }
        }

        return id;
    }

    /**
     * Saves a top-level item tagged with the community and page of the request that fetched it.
     * fk, ftable and ffield are not put, so a row replaced through this overload loses its parent
     * link. Child handling and the return value match the parent-based save.
     */
    public long save(NoticiaBean object, String comunidadId, String numPagina) {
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

            // community and page of the request
            contentValues.put(RQ_COMUNIDAD, comunidadId);
            contentValues.put(NUM_PAGINA, numPagina);

            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {

                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

                if (id > -1) {
                    object.set_id(id);
                    NoticiaBeanDAO selfdao;
                    List<NoticiaBean> listNP;
                    ComunidadBeanDAO comunidadBeanDAO;
                    List<ComunidadBean> listC;
                    EquipoBeanDAO equipoBeanDAO;
                    List<EquipoBean> listE;

                    selfdao = new NoticiaBeanDAO();
                    listNP = selfdao.findFromParent(object, NOTICIA_PADRE);
                    selfdao.deleteAll(listNP);
                    selfdao.save(object.getNoticiaPadre(), object, NOTICIA_PADRE);

                    comunidadBeanDAO = new ComunidadBeanDAO();
                    listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
                    comunidadBeanDAO.deleteAll(listC);
                    comunidadBeanDAO.save(object.getComunidad(), object, COMUNIDAD);

                    equipoBeanDAO = new EquipoBeanDAO();
                    listE = equipoBeanDAO.findFromParent(object, EQUIPO);
                    equipoBeanDAO.deleteAll(listE);
                    equipoBeanDAO.save(object.getEquipo(), object, EQUIPO);
                }
            }
        }

        return id;
    }

    /**
     * Writes the whole batch in one transaction. If any save throws, or the collection is null,
     * the exception is only logged and setTransactionSuccessful is skipped, so endTransaction
     * rolls the batch back. Nothing happens when no database is open.
     */
    public void saveAll(Collection<NoticiaBean> objects, String comunidadId, String numPagina) {

        SQLiteDatabase sqLiteDatabase = DBContext.getDB();
        if (sqLiteDatabase != null) {

            try {
                sqLiteDatabase.beginTransaction();

                for (NoticiaBean o : objects) {
                    save(o, comunidadId, numPagina);
                }

                sqLiteDatabase.setTransactionSuccessful();

            } catch (Exception e) {
                Log.i("Persistence", "Error in saving in transaction " + e.getMessage());
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * Children are deleted before the row itself.
     */
    @Override
    public void delete(NoticiaBean object) {
        NoticiaBeanDAO selfdao;
        List<NoticiaBean> listNP;
        ComunidadBeanDAO comunidadBeanDAO;
        List<ComunidadBean> listC;
        EquipoBeanDAO equipoBeanDAO;
        List<EquipoBean> listE;

        selfdao = new NoticiaBeanDAO();
        listNP = selfdao.findFromParent(object, NOTICIA_PADRE);
        selfdao.deleteAll(listNP);

        comunidadBeanDAO = new ComunidadBeanDAO();
        listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
        comunidadBeanDAO.deleteAll(listC);

        equipoBeanDAO = new EquipoBeanDAO();
        listE = equipoBeanDAO.findFromParent(object, EQUIPO);
        equipoBeanDAO.deleteAll(listE);

        super.delete(object);
    }

    /**
     * Maps the row through the base class, then attaches the first stored child for each
     * reference. A reference with no child row keeps whatever the base mapping set.
     */
    @Override
    public NoticiaBean fromCursor(Cursor c) {
        NoticiaBean object = super.fromCursor(c);
        if (object != null) {
            NoticiaBeanDAO selfdao;
            List<NoticiaBean> listNP;
            ComunidadBeanDAO comunidadBeanDAO;
            List<ComunidadBean> listC;
            EquipoBeanDAO equipoBeanDAO;
            List<EquipoBean> listE;

            selfdao = new NoticiaBeanDAO();
            listNP = selfdao.findFromParent(object, NOTICIA_PADRE);
            if (listNP != null && listNP.size() > 0) {
                object.setNoticiaPadre(listNP.get(0));
            }

            comunidadBeanDAO = new ComunidadBeanDAO();
            listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
            if (listC != null && listC.size() > 0) {
                object.setComunidad(listC.get(0));
            }

            equipoBeanDAO = new EquipoBeanDAO();
            listE = equipoBeanDAO.findFromParent(object, EQUIPO);
            if (listE != null && listE.size() > 0) {
                object.setEquipo(listE.get(0));
            }
        }
        return object;
    }

    /**
     * LIKE compares case-insensitively for ASCII, and a '%' or '_' in either argument acts as a
     * wildcard.
     */
    public List<NoticiaBean> findByComunidad(String comunidad, String numPagina) {
        return find(RQ_COMUNIDAD + " LIKE ? AND " + NUM_PAGINA + " LIKE ?", new String[] { comunidad, numPagina }, null, null, null);
    }

}
