/*
 * Stores EquipoRealBean rows as children of another object and keeps one TipoDeporteBean child in
 * step with each. save writes the reflected columns plus the fk/ftable/ffield link to the owner
 * with insert-or-replace and sets the new id on the bean. It then replaces the tipoDeporte rows
 * stored under that id. delete clears that child first, and fromCursor reattaches the first one
 * found.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.EquipoRealBean;
import com.ml.mlmobile.sdk.model.deporte.TipoDeporteBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EquipoRealBeanDAO extends BaseComplexReferencedDAO<EquipoRealBean>{

	/**
	 * Field key under which the child rows are linked; save, delete and fromCursor must share it.
	 */
	private static String TIPO_DEPORTE = "tipoDeporte";

	public EquipoRealBeanDAO() {
		super(EquipoRealBean.class);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public long save(EquipoRealBean object, BaseObject parent, String field) {
		// Stays -1 for a null object, no database, or a failed insert, and the child step is then
		// skipped.
		long id = -1;
		if (object!=null) {
			object.setLastUpdate(new Date());
			List<Field> fields = new ArrayList<Field>();
			fields = DBHelper.getClassFields(fields, type);

			ContentValues values = new ContentValues();
			for (Field column : fields) {
				String colType = DBHelper.getColumnType(column);
				if (colType!=null) {
					DBHelper.addFieldValueToColumn(values, column, object);
				}
			}

			// parent must be non-null; it supplies the owner id and table for the link columns.
			values.put("fk", parent.get_id());
			values.put("ftable", DBHelper.getTableName(parent.getClass()));
			values.put("ffield", field);

			SQLiteDatabase db = DBContext.getDB();
			if (db!=null) {
				id = db.insertWithOnConflict(DBHelper.getTableName(type), null,values, SQLiteDatabase.CONFLICT_REPLACE);
				if (id>-1) {
					object.set_id(id);
					
					// Old tipoDeporte rows for this row are deleted before the current one is
					// saved, so one stored child replaces the last.
					TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
					List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, TIPO_DEPORTE);
					tipoDeporteBeanDAO.deleteAll(listTD);
					tipoDeporteBeanDAO.save(object.getTipoDeporte(), object, TIPO_DEPORTE);
				}
			}
		}
		return id;
	}

	@Override
	public void delete(EquipoRealBean object){

        TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
        List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, TIPO_DEPORTE);
        tipoDeporteBeanDAO.deleteAll(listTD);

        super.delete(object);
    }

	@Override
	public EquipoRealBean fromCursor(Cursor c) {
		// With no child found, tipoDeporte is left as super.fromCursor built it.
		EquipoRealBean object = super.fromCursor(c);
		if (object!=null) {
			
			TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
			List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, TIPO_DEPORTE);
			if (listTD!=null && listTD.size()>0) {
				object.setTipoDeporte(listTD.get(0));
			}
		}
		return object;
	}

}
