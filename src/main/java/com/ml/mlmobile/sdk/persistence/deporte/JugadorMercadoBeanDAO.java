/*
 * Stores player market entries. Each row owns one community child and one player–team child, which
 * their own DAOs write and read under the relationship names below. save upserts the row linked to
 * its owner, then deletes the old children and saves the current ones. delete removes the children
 * before the row, and fromCursor attaches the first child found for each link. The player–team
 * child goes through JugadorEquipoBeanDAO's parented save, which in turn replaces that record's
 * own player and team children, so one save here spans several tables.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorMercadoBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JugadorMercadoBeanDAO extends BaseComplexReferencedDAO<JugadorMercadoBean> {

    /**
     * ffield values for the two children; save, delete and fromCursor must use the same text.
     */
    private static String COMUNIDAD = "comunidad";
    private static String JUGADOR_EQUIPO = "jugador_equipo";

    public JugadorMercadoBeanDAO() {
        super(JugadorMercadoBean.class);
    }

    @Override
    public long save(JugadorMercadoBean object, BaseObject parent, String field) {
        long id = -1;
        if(object != null) {
            object.setLastUpdate(new Date());
            List<Field> fields = new ArrayList<Field>();
            fields = DBHelper.getClassFields(fields, type);
            ContentValues values = new ContentValues();
            for (Field column: fields) {
                String columnType = DBHelper.getColumnType(column);
                if(columnType != null) {
                    DBHelper.addFieldValueToColumn(values,column, object);
                }
            }
            // A null parent throws here; the link columns tie this row to its owner for
            // findFromParent.
            values.put("fk",parent.get_id());
            values.put("ftable",DBHelper.getTableName(parent.getClass()));
            values.put("ffield",field);
            SQLiteDatabase db = DBContext.getDB();
            if(db != null) {
                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id > -1) {
                    // Set before the child saves, which read this id as their fk.
                    object.set_id(id);

                    ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
                    List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object,COMUNIDAD);
                    comunidadBeanDAO.deleteAll(listC);
                    comunidadBeanDAO.save(object.getComunidad(), object, COMUNIDAD);

                    JugadorEquipoBeanDAO jugadorEquipoDAO = new JugadorEquipoBeanDAO();
                    List<JugadorEquipoBean> listJE = jugadorEquipoDAO.findFromParent(object,JUGADOR_EQUIPO);
                    jugadorEquipoDAO.deleteAll(listJE);
                    jugadorEquipoDAO.save(object.getJugadorEquipo(), object, JUGADOR_EQUIPO);
                }
            }
        }
        return id;
    }

    @Override
    public void delete(JugadorMercadoBean object) {
        ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
        List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object,COMUNIDAD);
        comunidadBeanDAO.deleteAll(listC);

        JugadorEquipoBeanDAO jugadorEquipoDAO = new JugadorEquipoBeanDAO();
        List<JugadorEquipoBean> listJE = jugadorEquipoDAO.findFromParent(object,JUGADOR_EQUIPO);
        jugadorEquipoDAO.deleteAll(listJE);
        super.delete(object);
    }

    @Override
    public JugadorMercadoBean fromCursor(Cursor c) {
        // Each loaded row triggers two child lookups, and the player–team lookup in turn loads
        // that record's own children.
        JugadorMercadoBean object = super.fromCursor(c);
        if(object != null) {
            ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
            List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object,COMUNIDAD);
            if(listC != null && listC.size() > 0) {
                object.setComunidad(listC.get(0));
            }

            JugadorEquipoBeanDAO jugadorEquipoDAO = new JugadorEquipoBeanDAO();
            List<JugadorEquipoBean> listJE = jugadorEquipoDAO.findFromParent(object,JUGADOR_EQUIPO);
            if(listJE != null && listJE.size() > 0) {
                object.setJugadorEquipo(listJE.get(0));
            }
        }
        return object;
    }

    /**
     * Filters in memory: findAll loads every row with all its children, and rows whose community
     * id equals communityId are kept. Every row needs a community with a non-null id, or
     * getId().longValue() throws and the whole call fails.
     */
    public List<JugadorMercadoBean> findByCommunity(long communityId) {
        List<JugadorMercadoBean> jugadores = findAll();
        List<JugadorMercadoBean> jugadoresReturn = new ArrayList<>();
        for(JugadorMercadoBean jugadorMercadoBean: jugadores) {
            if(jugadorMercadoBean.getComunidad().getId().longValue() == communityId) {
                jugadoresReturn.add(jugadorMercadoBean);
            }
        }

        return jugadoresReturn;
    }
}
