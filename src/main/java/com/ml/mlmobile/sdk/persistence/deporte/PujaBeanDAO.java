/*
 * Saves bids to SQLite, with each bid's team and market player stored as child rows tagged with
 * the bid and a field name. Both saves write the bid's reflected fields with insert-or-replace and
 * then replace each child: the stored children under its tag are deleted and the current one is
 * saved. delete removes the children before the bid, and fromCursor reattaches the first child of
 * each kind. The community overload also fills a community column, which findByCommunity filters
 * on.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorMercadoBean;
import com.ml.mlmobile.sdk.model.deporte.PujaBean;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * PujaBean DAO
 */
public class PujaBeanDAO extends BaseDAO<PujaBean> {

    /**
     * EQUIPO and JUGADOR_MERCADO tag the child rows; COMMUNITY is the extra column added by
     * createTable.
     */
    private static String EQUIPO = "equipo";
    private static String JUGADOR_MERCADO = "jugador_mercado";
    private static String COMMUNITY = "community";

    public PujaBeanDAO() {
        super(PujaBean.class);
    }

    @Override
    public String createTable() {
        String query = super.createTable();
        // Cuts the last two characters off the base statement and closes it again after the
        // community column.
        query = query.substring(0, query.length() - 2) + ", " + COMMUNITY + " TEXT )";
        return query;
    }

    /**
     * Saves a bid without a community and returns its row id, or -1 when object is null, no
     * database is open or the insert fails. Insert-or-replace writes only the columns put here, so
     * a replaced row loses any stored community.
     */
    @Override
    public long save(PujaBean object) {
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

            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {

                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

                // set_id runs first so the object handed to the child saves already carries its
                // new id.
                if (id > -1) {
                    object.set_id(id);
                    EquipoBeanDAO equipoBeanDAO;
                    List<EquipoBean> listE;
                    JugadorMercadoBeanDAO jugadorMercadoBeanDAO;
                    List<JugadorMercadoBean> listJM;

                    equipoBeanDAO = new EquipoBeanDAO();
                    listE = equipoBeanDAO.findFromParent(object, EQUIPO);
                    equipoBeanDAO.deleteAll(listE);
                    equipoBeanDAO.save(object.getEquipo(), object, EQUIPO);

                    jugadorMercadoBeanDAO = new JugadorMercadoBeanDAO();
                    listJM = jugadorMercadoBeanDAO.findFromParent(object, JUGADOR_MERCADO);
                    jugadorMercadoBeanDAO.deleteAll(listJM);
                    jugadorMercadoBeanDAO.save(object.getJugadorMercado(), object, JUGADOR_MERCADO);
                }
            }
        }

        return id;
    }

    /**
     * Same as save(object), but also stores the community the bid belongs to so findByCommunity
     * can return it.
     */
    public long save(PujaBean object, String community) {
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

            // community the bid belongs to
            contentValues.put(COMMUNITY, community);

            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {

                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

                if (id > -1) {
                    object.set_id(id);
                    EquipoBeanDAO equipoBeanDAO;
                    List<EquipoBean> listE;
                    JugadorMercadoBeanDAO jugadorMercadoBeanDAO;
                    List<JugadorMercadoBean> listJM;

                    equipoBeanDAO = new EquipoBeanDAO();
                    listE = equipoBeanDAO.findFromParent(object, EQUIPO);
                    equipoBeanDAO.deleteAll(listE);
                    equipoBeanDAO.save(object.getEquipo(), object, EQUIPO);

                    jugadorMercadoBeanDAO = new JugadorMercadoBeanDAO();
                    listJM = jugadorMercadoBeanDAO.findFromParent(object, JUGADOR_MERCADO);
                    jugadorMercadoBeanDAO.deleteAll(listJM);
                    jugadorMercadoBeanDAO.save(object.getJugadorMercado(), object, JUGADOR_MERCADO);
                }
            }
        }

        return id;
    }

    /**
     * Writes all bids for one community in a single transaction. An exception from any save, or a
     * null collection, is logged and the batch is rolled back, because setTransactionSuccessful is
     * never reached.
     */
    public void saveAll(Collection<PujaBean> objects, String community) {

        SQLiteDatabase sqLiteDatabase = DBContext.getDB();
        if (sqLiteDatabase != null) {

            try {
                sqLiteDatabase.beginTransaction();

                for (PujaBean o : objects) {
                    save(o, community);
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
     * Removes the team and market-player children first, then the bid row.
     */
    @Override
    public void delete(PujaBean object) {
        EquipoBeanDAO equipoBeanDAO;
        List<EquipoBean> listE;
        JugadorMercadoBeanDAO jugadorMercadoBeanDAO;
        List<JugadorMercadoBean> listJM;

        equipoBeanDAO = new EquipoBeanDAO();
        listE = equipoBeanDAO.findFromParent(object, EQUIPO);
        equipoBeanDAO.deleteAll(listE);

        jugadorMercadoBeanDAO = new JugadorMercadoBeanDAO();
        listJM = jugadorMercadoBeanDAO.findFromParent(object, JUGADOR_MERCADO);
        jugadorMercadoBeanDAO.deleteAll(listJM);

        super.delete(object);
    }

    /**
     * Adds the first stored team and the first stored market player to the mapped bid. A missing
     * child leaves that field as the base mapping set it.
     */
    @Override
    public PujaBean fromCursor(Cursor c) {
        PujaBean object = super.fromCursor(c);
        if (object != null) {
            EquipoBeanDAO equipoBeanDAO;
            List<EquipoBean> listE;
            JugadorMercadoBeanDAO jugadorMercadoBeanDAO;
            List<JugadorMercadoBean> listJM;

            equipoBeanDAO = new EquipoBeanDAO();
            listE = equipoBeanDAO.findFromParent(object, EQUIPO);
            if (listE != null && listE.size() > 0) {
                object.setEquipo(listE.get(0));
            }

            jugadorMercadoBeanDAO = new JugadorMercadoBeanDAO();
            listJM = jugadorMercadoBeanDAO.findFromParent(object, JUGADOR_MERCADO);
            if (listJM != null && listJM.size() > 0) {
                object.setJugadorMercado(listJM.get(0));
            }
        }
        return object;
    }

    /**
     * LIKE matches case-insensitively for ASCII and treats a '%' or '_' in communityId as a
     * wildcard.
     */
    public List<PujaBean> findByCommunity(String communityId) {
        return find(COMMUNITY + " LIKE ?", new String[] { communityId }, null, null, null);
    }

}
