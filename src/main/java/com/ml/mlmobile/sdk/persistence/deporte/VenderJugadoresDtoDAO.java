/*
 * Caches the players that can be sold in a community. Each cache entry is a dto row tagged with
 * the community, plus lists of team players and market players stored as child rows. save and
 * updateVenderJugadoresDto replace both lists: they delete the stored children under each tag and
 * save the current list. delete removes the children before the dto, and fromCursor appends them
 * back into the dto's lists. findBySearchCommunity returns the first dto stored for a community.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorMercadoBean;
import com.ml.mlmobile.sdk.model.deporte.VenderJugadoresDto;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * VenderJugadores DAO
 */
public class VenderJugadoresDtoDAO extends BaseDAO<VenderJugadoresDto> {

    /**
     * COMMUNITY names the extra column; the two sell_ tags mark the child rows of each list.
     */
    private static String COMMUNITY = "comunidad";
    private static String JUGADOR_EQUIPO = "sell_jugador_equipo";
    private static String JUGADOR_MERCADO = "sell_jugador_mercado";

    public VenderJugadoresDtoDAO() {
        super(VenderJugadoresDto.class);
        // Sets the inherited expirationTime for this type to 300, replacing whatever the base
        // constructor assigned.
        expirationTime = 300;
    }

    @Override
    public String createTable() {
        String query = super.createTable();
        query = query.substring(0, query.length() - 2) + ", " + COMMUNITY + " TEXT )";
        return query;
    }

    /**
     * Returns the row id, or -1 when object is null, no database is open or the insert fails. The
     * lists are written only after the dto has its id. Each list is replaced as a whole, so a
     * player dropped from a list is also removed from storage.
     */
    public long save(VenderJugadoresDto object, String community) {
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

            // community the data belongs to
            contentValues.put(COMMUNITY, community);

            SQLiteDatabase db = DBContext.getDB();
            if (db != null) {

                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

                if (id > -1) {
                    object.set_id(id);
                    JugadorEquipoBeanDAO jugadorEquipoBeanDAO;
                    List<JugadorEquipoBean> listJE;
                    JugadorMercadoBeanDAO jugadorMercadoBeanDAO;
                    List<JugadorMercadoBean> listJM;

                    jugadorEquipoBeanDAO = new JugadorEquipoBeanDAO();
                    listJE = jugadorEquipoBeanDAO.findFromParent(object, JUGADOR_EQUIPO);
                    jugadorEquipoBeanDAO.deleteAll(listJE);
                    jugadorEquipoBeanDAO.saveAll(object.getJugadoresEquipo(), object, JUGADOR_EQUIPO);

                    jugadorMercadoBeanDAO = new JugadorMercadoBeanDAO();
                    listJM = jugadorMercadoBeanDAO.findFromParent(object, JUGADOR_MERCADO);
                    jugadorMercadoBeanDAO.deleteAll(listJM);
                    jugadorMercadoBeanDAO.saveAll(object.getJugadoresMercado(), object, JUGADOR_MERCADO);
                }
            }
        }

        return id;
    }

    /**
     * Deletes both child lists before the dto row.
     */
    @Override
    public void delete(VenderJugadoresDto object) {
        JugadorEquipoBeanDAO jugadorEquipoBeanDAO;
        List<JugadorEquipoBean> listJE;
        JugadorMercadoBeanDAO jugadorMercadoBeanDAO;
        List<JugadorMercadoBean> listJM;

        jugadorEquipoBeanDAO = new JugadorEquipoBeanDAO();
        listJE = jugadorEquipoBeanDAO.findFromParent(object, JUGADOR_EQUIPO);
        jugadorEquipoBeanDAO.deleteAll(listJE);

        jugadorMercadoBeanDAO = new JugadorMercadoBeanDAO();
        listJM = jugadorMercadoBeanDAO.findFromParent(object, JUGADOR_MERCADO);
        jugadorMercadoBeanDAO.deleteAll(listJM);

        super.delete(object);
    }

    @Override
    public VenderJugadoresDto fromCursor(Cursor c) {
        VenderJugadoresDto object = super.fromCursor(c);
        if (object != null) {

            JugadorEquipoBeanDAO jugadorEquipoBeanDAO;
            List<JugadorEquipoBean> listJE;
            JugadorMercadoBeanDAO jugadorMercadoBeanDAO;
            List<JugadorMercadoBean> listJM;

            jugadorEquipoBeanDAO = new JugadorEquipoBeanDAO();
            listJE = jugadorEquipoBeanDAO.findFromParent(object, JUGADOR_EQUIPO);
            // Found children are appended to the lists the dto already holds, so those lists must
            // be non-null.
            if (listJE != null) {
                object.getJugadoresEquipo().addAll(listJE);
            }
            jugadorMercadoBeanDAO = new JugadorMercadoBeanDAO();
            listJM = jugadorMercadoBeanDAO.findFromParent(object, JUGADOR_MERCADO);
            if (listJM != null) {
                object.getJugadoresMercado().addAll(listJM);
            }

        }
        return object;
    }
    
    /**
     * Replaces only the two child lists and does not rewrite the dto row, so its stored community
     * and lastUpdate stay as they were.
     */
    public void updateVenderJugadoresDto(VenderJugadoresDto object) {
        JugadorEquipoBeanDAO jugadorEquipoBeanDAO = new JugadorEquipoBeanDAO();
        List<JugadorEquipoBean> listJE = jugadorEquipoBeanDAO.findFromParent(object, JUGADOR_EQUIPO);
        jugadorEquipoBeanDAO.deleteAll(listJE);
        jugadorEquipoBeanDAO.saveAll(object.getJugadoresEquipo(), object, JUGADOR_EQUIPO);

        JugadorMercadoBeanDAO jugadorMercadoBeanDAO = new JugadorMercadoBeanDAO();
        List<JugadorMercadoBean> jugadoresMercado = jugadorMercadoBeanDAO.findFromParent(object, JUGADOR_MERCADO);
        jugadorMercadoBeanDAO.deleteAll(jugadoresMercado);
        jugadorMercadoBeanDAO.saveAll(object.getJugadoresMercado(), object, JUGADOR_MERCADO);
    }

    /**
     * Returns the first dto whose community matches, or null when none does. LIKE is
     * case-insensitive for ASCII and treats '%' and '_' as wildcards.
     */
    public VenderJugadoresDto findBySearchCommunity(String community) {
        VenderJugadoresDto venderJugadoresDto = null;
        List<VenderJugadoresDto> list = find(COMMUNITY + " LIKE ?", new String[] { community }, null, null, null);

        if (list != null && list.size() > 0) {
            venderJugadoresDto = list.get(0);
        }

        return venderJugadoresDto;
    }

}
