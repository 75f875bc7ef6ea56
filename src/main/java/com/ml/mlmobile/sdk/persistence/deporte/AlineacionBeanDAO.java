/*
 * Stores lineups in their own table with two extra text columns, the community passed to save and
 * the team id. Each lineup's positions are kept as DemarcacionBeanDAO rows tagged with the field
 * name "demarcacion". save writes the lineup row and then replaces its positions, delete removes
 * the positions before the row, and fromCursor reattaches the stored positions to each lineup
 * read.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.deporte.AlineacionBean;
import com.ml.mlmobile.sdk.model.deporte.DemarcacionBean;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represent a DAO access for a Alineacion Bean object
 */
public class AlineacionBeanDAO extends BaseDAO<AlineacionBean> {


    /**
     * COMMUNITY and TEAM are extra columns not mapped from bean fields; DEMARCACION is the field
     * name that tags a lineup's child position rows.
     */
    private static String COMMUNITY = "comunidad";
    private static String TEAM = "team";
    private static String DEMARCACION = "demarcacion";

    public AlineacionBeanDAO() {
        super(AlineacionBean.class);
        // Overrides the inherited expirationTime with 5 * 60 = 300.
        expirationTime = 5 * 60;
    }

    /**
     * Method to obtain the table creation string
     *
     * @return Creation string
     */
    @Override
    public String createTable() {
        String saveTable = super.createTable();
        // Cuts the last two characters off the base statement and re-closes it after the two extra
        // columns, so the base string must end with a two-character closing.
        saveTable = saveTable.substring(0, saveTable.length() - 2);
        saveTable += ", " + COMMUNITY + " TEXT" + ", " + TEAM + " TEXT" + " )";
        return saveTable;
    }

    /**
     * This method saves the object
     *
     * @param object Saves de object
     * @param comunidad   Comunidad
     * @return ID saved
     */
    public long save(AlineacionBean object, String comunidad) {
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

        values.put(COMMUNITY, comunidad);
        // A lineup with no team is stored with an empty string, not null, so a search for a team
        // id such as "7" does not match it.
        values.put(TEAM, object.getEquipo() != null ? String.valueOf(object.getEquipo().getId()) : "");

        SQLiteDatabase db = DBContext.getDB();
        if (db != null) {
            result = db.insertWithOnConflict(DBHelper.getTableName(this.type), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (result > -1l) {
                // The new id is set before the children are written, since positions are linked
                // through the parent's id, which DemarcacionBeanDAO.save writes as fk.
                object.set_id(result);

                DemarcacionBeanDAO demarcacionBeanDAO = new DemarcacionBeanDAO();
                List<DemarcacionBean> listC = demarcacionBeanDAO.findFromParent(object, DEMARCACION);
                // Old positions are deleted before the current list is saved, so re-saving a
                // lineup replaces its positions instead of adding duplicates.
                demarcacionBeanDAO.deleteAll(listC);
                demarcacionBeanDAO.saveAll(object.getDemarcaciones(), object, DEMARCACION);

            }
        }
        return result;
    }


    @Override
    public void delete(AlineacionBean object) {
        // Child positions are removed before the lineup row, so none are left pointing at a
        // deleted lineup.
        DemarcacionBeanDAO demarcacionBeanDAO = new DemarcacionBeanDAO();
        List<DemarcacionBean> listC = demarcacionBeanDAO.findFromParent(object, DEMARCACION);
        demarcacionBeanDAO.deleteAll(listC);
        super.delete(object);
    }

    @Override
    public AlineacionBean fromCursor(Cursor c) {

        AlineacionBean object = super.fromCursor(c);

        if (object != null) {
            DemarcacionBeanDAO demarcacionBeanDAO = new DemarcacionBeanDAO();
            List<DemarcacionBean> listC = demarcacionBeanDAO.findFromParent(object, DEMARCACION);
            // An empty list is still set; only a null result leaves the bean's positions as they
            // were.
            if (listC != null) {
                object.setDemarcaciones(listC);
            }
        }
        return object;
    }

    /////BUSQUEDAS/////

    /**
     * Get the first stored object of a team
     *
     * @param team Team id
     * @return Object found, or null
     */
    public AlineacionBean findBySearchTeam(String team) {

        // LIKE uses the raw argument as its pattern: "7" finds team "7" but not "17", while a % or
        // _ in the argument acts as a wildcard. With no order given, SQLite decides which match
        // comes first.
        List<AlineacionBean> list = this.find(TEAM + " LIKE ?",
                new String[]{team}, null, null, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

}
