/*
 * Stores EquipoBean rows in SQLite and rebuilds them, keeping three child records (comunidad,
 * usuario and economia) in step with each team row. Both save variants write the bean's reflected
 * columns with insert-or-replace and set the returned row id on the bean. For each child kind,
 * they then delete the rows stored under that team and field name and save the current child.
 * delete removes the children before the team row, and fromCursor reattaches the first child of
 * each kind. One save links the row to an owning object through fk/ftable/ffield. The other tags
 * it with token and communityRQ, which createTable appends as columns and findByUserCommunity
 * queries.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.EconomiaBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.DBHelper;
import com.ml.mlmobile.sdk.persistence.usuario.UsuarioBeanDAO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EquipoBeanDAO extends BaseComplexReferencedDAO<EquipoBean>{

	/**
	 * These names are the ffield key passed to the child DAOs; save, delete and fromCursor must
	 * use the same string, or the children written by one will not be found by the others.
	 */
	private static String COMUNIDAD = "comunidad";
	private static String USUARIO = "usuario";
	private static String ECONOMIA = "economia";

    /**
     * Extra column names that only createTable declares and only the token/community save fills.
     */
    private static String TOKEN = "token";
    private static String COMMUNITY_RQ = "communityRQ";

	public EquipoBeanDAO() {
		super(EquipoBean.class);
	}

    @Override
    public String createTable(){
        String stm = super.createTable();

        // Cuts the last two characters off the base statement and closes the column list again
        // after the two added columns, so it relies on exactly two trailing characters following
        // the last base column.
        stm = stm.substring(0,stm.length()-2);
        stm += ", "+ TOKEN +" TEXT, "+ COMMUNITY_RQ +" TEXT)";
        return stm;
    }

	@Override
	@SuppressWarnings("deprecation")
	public long save(EquipoBean object, BaseObject parent, String field) {
		// -1 is returned when object is null, when no database is open, or when
		// insertWithOnConflict fails, since that call also returns -1 on error.
		long id = -1;
		if (object!=null) {
			// The timestamp is set before the fields are read, so the values built below carry it
			// if it is a mapped column.
			object.setLastUpdate(new Date());
			List<Field> fields = new ArrayList<Field>();
			fields = DBHelper.getClassFields(fields, type);

			ContentValues values = new ContentValues();
			for (Field column : fields) {
				String colType = DBHelper.getColumnType(column);
				// Fields for which DBHelper gives no column type are left out of the row.
				if (colType!=null) {
					DBHelper.addFieldValueToColumn(values, column, object);
				}
			}

			// parent is dereferenced here, so it must not be null; these three columns tie the row
			// to its owner's id, table and field.
			values.put("fk", parent.get_id());
			values.put("ftable", DBHelper.getTableName(parent.getClass()));
			values.put("ffield", field);

			SQLiteDatabase db = DBContext.getDB();
			if (db!=null) {
				// CONFLICT_REPLACE deletes any row that clashes on a unique key before inserting,
				// so saving the same team again overwrites it instead of failing.
				id = db.insertWithOnConflict(DBHelper.getTableName(type), null,values, SQLiteDatabase.CONFLICT_REPLACE);
				if (id>-1) {
					// The id must be on the bean before the child steps, because the child lookups
					// and saves below pass this bean as the parent.
					object.set_id(id);
					
					// Deleting before saving replaces the stored child; without it every resave
					// would add another row, and fromCursor would keep returning only the first.
					ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
					List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
					comunidadBeanDAO.deleteAll(listC);
					comunidadBeanDAO.save(object.getComunidad(), object, COMUNIDAD);
					
					UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
					List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, USUARIO);
					usuarioBeanDAO.deleteAll(listU);
					usuarioBeanDAO.save(object.getUsuario(), object, USUARIO);
					
					EconomiaBeanDAO economiaBeanDAO = new EconomiaBeanDAO();
					List<EconomiaBean> listEconomia = economiaBeanDAO.findFromParent(object, ECONOMIA);
					economiaBeanDAO.deleteAll(listEconomia);
					economiaBeanDAO.save(object.getEconomia(), object, ECONOMIA);
				}
			}
		}
		return id;
	}

	@SuppressWarnings("deprecation")
	public long save(EquipoBean object, String token, String communityId) {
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

			// ContentValues.put overwrites, so these two tags win over any reflected field with
			// the same name.
			values.put(TOKEN, token);
			values.put(COMMUNITY_RQ, communityId);

			SQLiteDatabase db = DBContext.getDB();
			if (db!=null) {
				id = db.insertWithOnConflict(DBHelper.getTableName(type), null,values, SQLiteDatabase.CONFLICT_REPLACE);
				if (id>-1) {
					object.set_id(id);
					
					ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
					List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
					comunidadBeanDAO.deleteAll(listC);
					comunidadBeanDAO.save(object.getComunidad(), object, COMUNIDAD);
					
					UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
					List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, USUARIO);
					usuarioBeanDAO.deleteAll(listU);
					usuarioBeanDAO.save(object.getUsuario(), object, USUARIO);
					
					EconomiaBeanDAO economiaBeanDAO = new EconomiaBeanDAO();
					List<EconomiaBean> listEconomia = economiaBeanDAO.findFromParent(object, ECONOMIA);
					economiaBeanDAO.deleteAll(listEconomia);
					economiaBeanDAO.save(object.getEconomia(), object, ECONOMIA);
				}
			}
		}
		return id;
	}

    @Override
    public void delete(EquipoBean object){

        ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
        List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
        comunidadBeanDAO.deleteAll(listC);

        UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
        List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, USUARIO);
        usuarioBeanDAO.deleteAll(listU);

        EconomiaBeanDAO economiaBeanDAO = new EconomiaBeanDAO();
        List<EconomiaBean> listEconomia = economiaBeanDAO.findFromParent(object, ECONOMIA);
        economiaBeanDAO.deleteAll(listEconomia);

        super.delete(object);
    }

	@Override
	public EquipoBean fromCursor(Cursor c) {
		EquipoBean object = super.fromCursor(c);
		if (object!=null) {
			ComunidadBeanDAO comunidadBeanDAO = new ComunidadBeanDAO();
			List<ComunidadBean> listC = comunidadBeanDAO.findFromParent(object, COMUNIDAD);
			// Only the first match of each kind is used; with none found, the field keeps whatever
			// super.fromCursor built.
			if (listC!=null && listC.size()>0) {
				object.setComunidad(listC.get(0));
			}
			
			UsuarioBeanDAO usuarioBeanDAO = new UsuarioBeanDAO();
			List<UsuarioBean> listU = usuarioBeanDAO.findFromParent(object, USUARIO);
			if (listU!=null && listU.size()>0) {
				object.setUsuario(listU.get(0));
			}
			
			EconomiaBeanDAO economiaBeanDAO = new EconomiaBeanDAO();
			List<EconomiaBean> listEconomia = economiaBeanDAO.findFromParent(object, ECONOMIA);
			if (listEconomia!=null && listEconomia.size()>0) {
				object.setEconomia(listEconomia.get(0));
			}
			
		}
		return object;
	}

    public List<EquipoBean> findByTeamId(String id){
        // LIKE treats % and _ in id as wildcards and, in SQLite, matches ASCII letters
        // case-insensitively.
        return find("id LIKE ?",new String[]{id},null,null,null);
    }

    public List<EquipoBean> findByUserCommunity(String idUser, String idComm){
        // Both conditions must hold: idUser is matched against the token column and idComm against
        // communityRQ.
        return find(TOKEN + " LIKE ? AND "+COMMUNITY_RQ+" LIKE ?",new String[]{idUser, idComm},null,null,null);
    }

}
