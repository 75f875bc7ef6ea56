/*
 * Stores JugadorBean rows as children of an owning object, with one EquipoRealBean child and a
 * list of ValorJugadorBean children. save writes the columns and the owner link with
 * insert-or-replace, assigns the id, and then replaces both child sets. delete clears the children
 * before removing the player row, and fromCursor reattaches the first equipoReal and the whole
 * valores list. Saving through EquipoRealBeanDAO also rewrites that team's tipoDeporte child.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.EquipoRealBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.model.deporte.ValorJugadorBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JugadorBeanDAO extends BaseComplexReferencedDAO<JugadorBean>{

	/**
	 * Field keys linking child rows to a player; each must match across save, delete and
	 * fromCursor.
	 */
	private static String EQUIPO_REAL = "equipoReal";
	private static String VALOR_JUGADOR = "valorJugador";

	public JugadorBeanDAO() {
		super(JugadorBean.class);
	}

	@Override
	@SuppressWarnings("deprecation")
	public long save(JugadorBean object, BaseObject parent, String field) {
		long id=-1;
		if (object!=null){
			object.setLastUpdate(new Date());
			List<Field> fields =new ArrayList<Field>();
			fields= DBHelper.getClassFields(fields,type);

			ContentValues values = new ContentValues();
			for (Field column : fields) {
				String colType = DBHelper.getColumnType(column);
				if (colType!=null) {
					DBHelper.addFieldValueToColumn(values, column, object);
				}
			}

			// parent must be non-null; the three link columns record its id, table and the field
			// this player belongs to.
			values.put("fk", parent.get_id());
			values.put("ftable", DBHelper.getTableName(parent.getClass()));
			values.put("ffield", field);

			SQLiteDatabase db = DBContext.getDB();
			if (db!=null) {
				// With CONFLICT_REPLACE, a row clashing on a unique key is replaced, not rejected.
				id = db.insertWithOnConflict(DBHelper.getTableName(type), null,values, SQLiteDatabase.CONFLICT_REPLACE);

				if (id>-1) {
					// The id is set before the children are saved, because they are linked to this
					// player through it.
					object.set_id(id);

					EquipoRealBeanDAO equipoRealBeanDAO = new EquipoRealBeanDAO();
					List<EquipoRealBean> listER = equipoRealBeanDAO.findFromParent(object, EQUIPO_REAL);
					equipoRealBeanDAO.deleteAll(listER);
					// If getEquipoReal() is null, EquipoRealBeanDAO.save returns -1 without
					// writing, so the player ends up with no stored real team after the delete
					// above.
					equipoRealBeanDAO.save(object.getEquipoReal(), object, EQUIPO_REAL);
					
					ValorJugadorBeanDAO valorJugadorBeanDAO = new ValorJugadorBeanDAO();
					List<ValorJugadorBean> listVJ = valorJugadorBeanDAO.findFromParent(object, VALOR_JUGADOR);
					valorJugadorBeanDAO.deleteAll(listVJ);
					// The whole stored list of values is deleted first and then rewritten from
					// getValores(), so values missing from the bean's list are lost.
					valorJugadorBeanDAO.saveAll(object.getValores(), object, VALOR_JUGADOR);
				}
			}
		}
		return id;
	}

	@Override
	public void delete(JugadorBean object) {
		// Both child sets are removed while the player's id can still find them, before
		// super.delete drops the row.
		EquipoRealBeanDAO equipoRealBeanDAO = new EquipoRealBeanDAO();
		List<EquipoRealBean> listER = equipoRealBeanDAO.findFromParent(object, EQUIPO_REAL);
		equipoRealBeanDAO.deleteAll(listER);
		ValorJugadorBeanDAO valorJugadorBeanDAO = new ValorJugadorBeanDAO();
		List<ValorJugadorBean> listVJ = valorJugadorBeanDAO.findFromParent(object, VALOR_JUGADOR);
		valorJugadorBeanDAO.deleteAll(listVJ);
		super.delete(object);
	}
	
	@Override
	public JugadorBean fromCursor(Cursor c) {
		JugadorBean object = super.fromCursor(c);
		if (object!=null) {
			EquipoRealBeanDAO equipoRealBeanDAO = new EquipoRealBeanDAO();
			List<EquipoRealBean> listER = equipoRealBeanDAO.findFromParent(object, EQUIPO_REAL);
			if (listER!=null && listER.size()>0) {
				object.setEquipoReal(listER.get(0));
			}
			ValorJugadorBeanDAO valorJugadorBeanDAO = new ValorJugadorBeanDAO();
			List<ValorJugadorBean>listVJ = valorJugadorBeanDAO.findFromParent(object,VALOR_JUGADOR);
			// Unlike equipoReal, valores is set unconditionally, so whatever findFromParent
			// returns replaces the bean's list.
			object.setValores(listVJ);
		}
		return object;
	}
}
