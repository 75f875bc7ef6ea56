/*
 * Caches JornadaBean rows tagged with a request id in an extra community column and links one
 * TipoDeporteBean child to each row. save writes the reflected fields plus the tag with
 * insert-or-replace, sets the id, and then swaps in the current child. saveAll wraps many saves in
 * one transaction. findBySearchCommunity reads rows back by tag, and fromCursor reattaches the
 * child to each.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ml.mlmobile.sdk.model.deporte.JornadaBean;
import com.ml.mlmobile.sdk.model.deporte.TipoDeporteBean;
import com.ml.mlmobile.sdk.persistence.BaseDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class JornadaBeanDAO extends BaseDAO<JornadaBean> {
	
	/**
	 * Serves both as the tag column name and as the field key for the TipoDeporteBean child, so
	 * save, delete and fromCursor depend on it together.
	 */
	private static String COMMUNITY = "community";

	public JornadaBeanDAO() {
		super(JornadaBean.class);
	}

    @Override
    public String createTable(){
        String stm = super.createTable();

        // Drops the last two characters of the base statement and reopens the column list to add
        // the community column; this assumes the base statement always ends that way.
        stm = stm.substring(0,stm.length()-2);
        stm += ", "+ COMMUNITY +" TEXT)";
        return stm;
    }
	
	@SuppressWarnings("deprecation")
	public long save(JornadaBean object, String idRequest) {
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
			
			// Rows saved with the same idRequest can later be read back together by
			// findBySearchCommunity.
			values.put(COMMUNITY,idRequest);

			SQLiteDatabase db = DBContext.getDB();
			if (db!=null) {
				id = db.insertWithOnConflict(DBHelper.getTableName(type), null,values, SQLiteDatabase.CONFLICT_REPLACE);
				if (id>-1) {
					object.set_id(id);
					
					// Runs only after a successful insert, since the child is linked through the
					// id set just above; the old child rows are deleted before the new one is
					// saved.
					TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
					List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, COMMUNITY);
					tipoDeporteBeanDAO.deleteAll(listTD);
					tipoDeporteBeanDAO.save(object.getTipoDeporte(), object, COMMUNITY);
				}
			}
		}
		return id;
	}

	/**
	 * If any save throws, the exception is only logged and endTransaction runs without
	 * setTransactionSuccessful, so the work done in this transaction is rolled back. A null
	 * database makes the whole call do nothing.
	 */
	public void saveAll(Collection<JornadaBean> objects, String idRequest) {
		SQLiteDatabase sqLiteDatabase = DBContext.getDB();
		if (sqLiteDatabase!=null) {
			try {
				sqLiteDatabase.beginTransaction();
				// Null elements reach save, which returns -1 for them without writing.
				for (JornadaBean object : objects) {
					save(object,idRequest);
				}
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception ex) {
				Log.i("Persistence", "Error in saving in transaction " + ex.getMessage());
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}

	@Override
	public void delete(JornadaBean object){

        TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
        List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, COMMUNITY);
        tipoDeporteBeanDAO.deleteAll(listTD);

        super.delete(object);
    }

	@Override
	public JornadaBean fromCursor(Cursor c) {
		JornadaBean object = super.fromCursor(c);
		if (object!=null) {
			TipoDeporteBeanDAO tipoDeporteBeanDAO = new TipoDeporteBeanDAO();
			List<TipoDeporteBean> listTD = tipoDeporteBeanDAO.findFromParent(object, COMMUNITY);
			if (listTD!=null && listTD.size()>0) {
				object.setTipoDeporte(listTD.get(0));
			}
		}
		return object;
	}

	public List<JornadaBean> findBySearchCommunity(String idRequest){
		// idRequest is matched with LIKE, so % or _ inside it act as wildcards.
		return find(COMMUNITY+" LIKE ?",new String[]{idRequest},null, null, null);
	}
}
