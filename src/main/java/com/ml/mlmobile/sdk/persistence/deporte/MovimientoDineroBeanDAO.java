/*
 * Stores money movement records, each owning one economy child row that EconomiaBeanDAO saves and
 * loads under the "economia" relationship name. save upserts the row linked to its owner, then
 * replaces the old economy child with the current one. delete removes the child before the row,
 * and fromCursor attaches the first child found.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.EconomiaBean;
import com.ml.mlmobile.sdk.model.deporte.MovimientoDineroBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MovimientoDineroBeanDAO extends BaseComplexReferencedDAO<MovimientoDineroBean> {
    /**
     * ffield value for the economy child; save, delete and fromCursor must agree on it.
     */
    private static String ECONOMIA = "economia";

    public MovimientoDineroBeanDAO() {
        super(MovimientoDineroBean.class);
    }

    @Override
    public long save(MovimientoDineroBean object, BaseObject parent, String field) {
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
            // A null parent throws here; the link columns let the owner find this row again.
            values.put("fk",parent.get_id());
            values.put("ftable",DBHelper.getTableName(parent.getClass()));
            values.put("ffield",field);
            SQLiteDatabase db = DBContext.getDB();
            if(db != null) {
                // A conflicting row is replaced rather than rejected; -1 means a failed insert and
                // skips the child update.
                id = db.insertWithOnConflict(DBHelper.getTableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id > -1) {
                    object.set_id(id);

                    EconomiaBeanDAO economiaBeanDAO = new EconomiaBeanDAO();
                    List<EconomiaBean> listEconomia = economiaBeanDAO.findFromParent(object,ECONOMIA);
                    // Old children are deleted first so each movement keeps at most one economy
                    // row, which fromCursor reads as the first match.
                    economiaBeanDAO.deleteAll(listEconomia);
                    economiaBeanDAO.save(object.getEconomia(), object, ECONOMIA);

                }
            }
        }
        return id;
    }

    @Override
    public void delete(MovimientoDineroBean object) {
        EconomiaBeanDAO economiaBeanDAO = new EconomiaBeanDAO();
        List<EconomiaBean> listEconomia = economiaBeanDAO.findFromParent(object,ECONOMIA);
        economiaBeanDAO.deleteAll(listEconomia);
        super.delete(object);
    }

    @Override
    public MovimientoDineroBean fromCursor(Cursor c) {
        MovimientoDineroBean object = super.fromCursor(c);
        if(object != null) {
            EconomiaBeanDAO economiaBeanDAO = new EconomiaBeanDAO();
            List<EconomiaBean> listEconomia = economiaBeanDAO.findFromParent(object,ECONOMIA);
            // With no economy child the field keeps what super.fromCursor set.
            if(listEconomia != null && listEconomia.size() > 0) {
                object.setEconomia(listEconomia.get(0));
            }
        }
        return object;
    }
}
