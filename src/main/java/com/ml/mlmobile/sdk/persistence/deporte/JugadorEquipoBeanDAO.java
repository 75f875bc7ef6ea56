/*
 * Stores player–team records in SQLite. Each row has its own mapped fields plus one player child
 * and one team child, which their own DAOs store and link back through the relationship names
 * below. The parented save links the row to its owner through fk, ftable and ffield.
 * saveWithCommunity and saveWithTeam instead tag the row with text in one of the two extra columns
 * that createTable adds. Every save path upserts the row before touching children, because the
 * children need its id.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class JugadorEquipoBeanDAO extends BaseComplexReferencedDAO<JugadorEquipoBean> {

    /**
     * Written as ffield on the child player row; save, delete and fromCursor must pass the same
     * text or the child is not found.
     */
    private static String JUGADOR = "jugador";
    private static String EQUIPO = "equipo";
    /**
     * Column added by createTable, filled only by saveWithCommunity and matched by
     * findBySearchCommunity.
     */
    private static String SEARCH_COMMUNITY= "search_community";
    /**
     * Column filled only by saveWithTeam and matched by findBySearchTeam.
     */
    private static String SEARCH_TEAM= "search_team";

    public JugadorEquipoBeanDAO() {
        super(JugadorEquipoBean.class);
    }

    @Override
    public String createTable() {
        String base = super.createTable();
        // Drops the last two characters of the base statement and appends both search columns and
        // a closing parenthesis, so this yields valid SQL only while those two characters are what
        // closes the base statement.
        return base.substring(0, base.length() - 2) + ", "+ SEARCH_COMMUNITY +" TEXT, "+ SEARCH_TEAM +" TEXT)";
    }

    @Override
    public long save(JugadorEquipoBean object, BaseObject parent, String field) {
        long id = -1;
        if(object != null) {
            object.setLastUpdate(new Date());
            List<Field> fields = new ArrayList<Field>();
            // Fields whose getColumnType is null are skipped below, so only mapped fields reach
            // ContentValues.
            fields = DBHelper.getClassFields(fields, type);
            ContentValues values = new ContentValues();
            for (Field column: fields) {
                String columnType = DBHelper.getColumnType(column);
                if(columnType != null) {
                    DBHelper.addFieldValueToColumn(values,column, object);
                }
            }
            // A null parent throws here; these link columns let the owner's findFromParent find
            // this row again.
            values.put("fk",parent.get_id());
            values.put("ftable",DBHelper.getTableName(parent.getClass()));
            values.put("ffield",field);
            SQLiteDatabase db = DBContext.getDB();
            if(db != null) {
                // CONFLICT_REPLACE deletes a conflicting row and inserts anew, so columns missing
                // from values, such as both search columns, end up empty; -1 means failure and
                // leaves children untouched.
                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id > -1) {
                    // Must be set before the child saves, which read this id as their fk.
                    object.set_id(id);

                    JugadorBeanDAO jugadorBeanDAO = new JugadorBeanDAO();
                    // Deleting old children first keeps at most one per link, which fromCursor
                    // relies on when it takes the first match.
                    List<JugadorBean> listJ = jugadorBeanDAO.findFromParent(object,JUGADOR);
                    jugadorBeanDAO.deleteAll(listJ);
                    jugadorBeanDAO.save(object.getJugador(), object, JUGADOR);

                    EquipoBeanDAO equipoBeanDAO = new EquipoBeanDAO();
                    List<EquipoBean> listE = equipoBeanDAO.findFromParent(object,EQUIPO);
                    equipoBeanDAO.deleteAll(listE);
                    equipoBeanDAO.save(object.getEquipo(), object, EQUIPO);
                }
            }
        }
        return id;
    }

    /**
     * One transaction for the batch: any exception, a null collection included, is logged and
     * leaves it unmarked, so endTransaction rolls back every record instead of keeping some.
     */
    public void saveAllWithCommunity(Collection<JugadorEquipoBean> objects, String searchCommunity) {
        SQLiteDatabase sqLiteDatabase = DBContext.getDB();
        if(sqLiteDatabase != null) {
            try {
                sqLiteDatabase.beginTransaction();
                for (JugadorEquipoBean object : objects) {
                    saveWithCommunity(object, searchCommunity);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch(Exception e) {
                Log.i("Persistence", "Error in saving in transaction " + e.getMessage());
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }

    }

    /**
     * Upserts one record tagged with a community text instead of an owner link, then replaces its
     * children as save does; returns -1 for a null object, no database or a failed insert.
     */
    public long saveWithCommunity(JugadorEquipoBean object, String searchCommunity) {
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

            // Without fk, ftable or ffield the row is not reachable through findFromParent, and a
            // replace on conflict clears any earlier search_team.
            values.put(SEARCH_COMMUNITY, searchCommunity);
            SQLiteDatabase db = DBContext.getDB();
            if(db != null) {
                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id > -1) {
                    object.set_id(id);

                    JugadorBeanDAO jugadorBeanDAO = new JugadorBeanDAO();
                    List<JugadorBean> listJ = jugadorBeanDAO.findFromParent(object,JUGADOR);
                    jugadorBeanDAO.deleteAll(listJ);
                    jugadorBeanDAO.save(object.getJugador(), object, JUGADOR);

                    EquipoBeanDAO equipoBeanDAO = new EquipoBeanDAO();
                    List<EquipoBean> listE = equipoBeanDAO.findFromParent(object,EQUIPO);
                    equipoBeanDAO.deleteAll(listE);
                    equipoBeanDAO.save(object.getEquipo(), object, EQUIPO);
                }
            }
        }
        return id;
    }

    /**
     * Same all-or-nothing batch, with each record tagged through saveWithTeam.
     */
    public void saveAllWithTeam(Collection<JugadorEquipoBean> objects, String searchTeam) {
        SQLiteDatabase sqLiteDatabase = DBContext.getDB();
        if(sqLiteDatabase != null) {
            try {
                sqLiteDatabase.beginTransaction();
                for (JugadorEquipoBean object : objects) {
                    saveWithTeam(object, searchTeam);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch(Exception e) {
                Log.i("Persistence", "Error in saving in transaction " + e.getMessage());
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }

    }

    public long saveWithTeam(JugadorEquipoBean object, String searchTeam) {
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

            // As on the community path, no owner link is written and a replace clears
            // search_community.
            values.put(SEARCH_TEAM, searchTeam);
            SQLiteDatabase db = DBContext.getDB();
            if(db != null) {
                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id > -1) {
                    object.set_id(id);

                    JugadorBeanDAO jugadorBeanDAO = new JugadorBeanDAO();
                    List<JugadorBean> listJ = jugadorBeanDAO.findFromParent(object,JUGADOR);
                    jugadorBeanDAO.deleteAll(listJ);
                    jugadorBeanDAO.save(object.getJugador(), object, JUGADOR);

                    EquipoBeanDAO equipoBeanDAO = new EquipoBeanDAO();
                    List<EquipoBean> listE = equipoBeanDAO.findFromParent(object,EQUIPO);
                    equipoBeanDAO.deleteAll(listE);
                    equipoBeanDAO.save(object.getEquipo(), object, EQUIPO);
                }
            }
        }
        return id;
    }

    /**
     * Children go first, since they are found through this row's id.
     */
    @Override
    public void delete(JugadorEquipoBean object) {
        JugadorBeanDAO jugadorBeanDAO = new JugadorBeanDAO();
        List<JugadorBean> listJ = jugadorBeanDAO.findFromParent(object,JUGADOR);
        jugadorBeanDAO.deleteAll(listJ);

        EquipoBeanDAO equipoBeanDAO = new EquipoBeanDAO();
        List<EquipoBean> listE = equipoBeanDAO.findFromParent(object,EQUIPO);
        equipoBeanDAO.deleteAll(listE);
        super.delete(object);
    }

    @Override
    public JugadorEquipoBean fromCursor(Cursor c) {
        // Two child lookups run for each loaded row.
        JugadorEquipoBean object = super.fromCursor(c);
        if(object != null) {
            JugadorBeanDAO jugadorBeanDAO = new JugadorBeanDAO();
            List<JugadorBean> listJ = jugadorBeanDAO.findFromParent(object,JUGADOR);
            if(listJ != null && listJ.size() > 0) {
                // With no child row the field keeps what super.fromCursor set.
                object.setJugador(listJ.get(0));
            }

            EquipoBeanDAO equipoBeanDAO = new EquipoBeanDAO();
            List<EquipoBean> listE = equipoBeanDAO.findFromParent(object,EQUIPO);
            if(listE != null && listE.size() > 0) {
                object.setEquipo(listE.get(0));
            }
        }
        return object;
    }

    public List<JugadorEquipoBean> findBySearchTeam(String team) {
        // The argument is a LIKE pattern: % and _ act as wildcards and SQLite matches ASCII
        // letters regardless of case.
        return find(SEARCH_TEAM + " LIKE ?", new String[] { team }, null, null, null);
    }

    public List<JugadorEquipoBean> findBySearchCommunity(String community) {
        return find(SEARCH_COMMUNITY + " LIKE ?", new String[] { community }, null, null, null);
    }
}
