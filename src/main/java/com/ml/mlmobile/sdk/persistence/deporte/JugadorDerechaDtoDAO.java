/*
 * Caches JugadorDerechaDto rows tagged with a request community id in an extra column, with no
 * child records. Rows are written one at a time by save or in one transaction by saveAll. They are
 * read back by that tag or by the idEquipo column.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.deporte.JugadorDerechaDto;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class JugadorDerechaDtoDAO extends BaseDAO<JugadorDerechaDto> {
	
	/**
	 * The column is named "community" even though the constant is named REQUEST_COMMUNITY.
	 */
	private static String REQUEST_COMMUNITY = "community";

	public JugadorDerechaDtoDAO() {
		super(JugadorDerechaDto.class);
		// Overrides the inherited expirationTime with 300 (5*60), in whatever unit BaseDAO uses
		// for it.
		expirationTime = 5*60L;
	}

	@Override
	public String createTable(){
		String stm = super.createTable();
		// Removes the base statement's last two characters and closes the list again after the
		// added column.
		stm = stm.substring(0,stm.length()-2);
		stm += ", "+ REQUEST_COMMUNITY +" TEXT )";
		return stm;
	}

	@SuppressWarnings("deprecation")
	public long save(JugadorDerechaDto derecha, String idRequest) {
		long id = -1;
		if (derecha!=null) {
			derecha.setLastUpdate(new Date());
			List<Field> fields = new ArrayList<Field>();
			fields = DBHelper.getClassFields(fields, type);

			ContentValues values = new ContentValues();
			for (Field column : fields) {
				String colType = DBHelper.getColumnType(column);
				if (colType!=null) {
					DBHelper.addFieldValueToColumn(values, column, derecha);
				}
			}
			// The tag is the only link to the request; findByCommunity depends on it.
			values.put(REQUEST_COMMUNITY,idRequest);
			SQLiteDatabase db = DBContext.getDB();
			if (db!=null) {
				id = db.insertWithOnConflict(DBHelper.getTableName(type), null,values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Only a stored row gives derecha its id; with no database or a failed insert it keeps
			// the one it had.
			if (id > -1) {
				derecha.set_id(id);
			}
		}
		return id;
	}

	/**
	 * Any exception is logged and the transaction ends without being marked successful, so its
	 * writes are rolled back; with no database nothing happens.
	 */
	public void saveAll(Collection<JugadorDerechaDto> listDer, String idRequest) {
		SQLiteDatabase sqLiteDatabase = DBContext.getDB();
		if (sqLiteDatabase!=null) {
			try {
				sqLiteDatabase.beginTransaction();
					for (JugadorDerechaDto der : listDer) {
						save(der, idRequest);
					}
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception ex) {
				Log.i("Persistence", "Error in saving in transaction " + ex.getMessage());
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}
	public List <JugadorDerechaDto> findByCommunity(String idCommunity){
		return find(REQUEST_COMMUNITY+" LIKE ?", new String[]{idCommunity},null,null,null);
	}

	public List <JugadorDerechaDto> findByTeam(String idTeam){
		// idEquipo is queried as a column name, so it must be one of the reflected fields of
		// JugadorDerechaDto; LIKE treats % and _ in idTeam as wildcards.
		return find("idEquipo LIKE ?", new String[]{idTeam},null,null,null);
	}

}
