/*
 * Keeps one shared SQLite helper for the whole process, builds one table per listed DAO and hands
 * out a single writable connection that is opened on first use. initDb must run before getDB
 * returns anything. Before that, and again after finishDb, getDB returns null, and the BaseDAO
 * methods that check it then do no work. onCreate runs each DAO's createTable statement. onUpgrade
 * runs each DAO's drop statement and then onCreate, so an upgrade rebuilds the schema and throws
 * away the stored rows. All static entry points are synchronized on the class, so setting, reading
 * and clearing the shared instance happen one at a time.
 */
package com.ml.mlmobile.sdk.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ml.mlmobile.sdk.persistence.deporte.AlineacionBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.ComunidadBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.ComunidadUsuarioBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.DemarcacionBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.EconomiaBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.EconomiaEstadoBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.EquipoBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.EquipoRealBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.JornadaBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.JugadorBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.JugadorDerechaDtoDAO;
import com.ml.mlmobile.sdk.persistence.deporte.JugadorEquipoBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.JugadorMercadoBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.MercadoFichajesDtoDAO;
import com.ml.mlmobile.sdk.persistence.deporte.MovimientoDineroBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.NoticiaBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.PujaBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.TipoDeporteBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.ValorJugadorBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.VenderJugadoresDtoDAO;
import com.ml.mlmobile.sdk.persistence.deporte.VerClasificacionDtoDAO;
import com.ml.mlmobile.sdk.persistence.usuario.UsuarioBeanDAO;

/**
 * Database schema management. 
 */

public class DBContext extends SQLiteOpenHelper {

    private static final String DB_NAME = "com.ml.mlmobile";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database file,
     * which drops every listed table and recreates it. A new DAO needs a line in onCreate,
     * onUpgrade and clearDb to take part in all three.
     */
    private static final int DB_VERSION = 1;

    /**
     * The one open connection, cached on the shared instance so that every getDB call returns the
     * same object until finishDb closes it.
     */
    private SQLiteDatabase sqLiteDatabase = null;
    /**
     * Null until initDb sets it, and set back to null by finishDb.
     */
    private static DBContext instance = null;


    public DBContext(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each createTable statement declares an autoincrement _id key plus one column for each
        // field that DBHelper gives a column type. Fields without a type get no column.
        db.execSQL(new UsuarioBeanDAO().createTable());
        db.execSQL(new ComunidadUsuarioBeanDAO().createTable());
        db.execSQL(new ComunidadBeanDAO().createTable());
        db.execSQL(new TipoDeporteBeanDAO().createTable());
        db.execSQL(new EconomiaBeanDAO().createTable());
        db.execSQL(new EquipoBeanDAO().createTable());
        db.execSQL(new EquipoRealBeanDAO().createTable());
        db.execSQL(new JugadorBeanDAO().createTable());
        db.execSQL(new JugadorEquipoBeanDAO().createTable());
        db.execSQL(new MovimientoDineroBeanDAO().createTable());
        db.execSQL(new NoticiaBeanDAO().createTable());
        db.execSQL(new ValorJugadorBeanDAO().createTable());
        db.execSQL(new MercadoFichajesDtoDAO().createTable());
        db.execSQL(new VenderJugadoresDtoDAO().createTable());
        db.execSQL(new JugadorMercadoBeanDAO().createTable());
        db.execSQL(new PujaBeanDAO().createTable());
        db.execSQL(new EconomiaEstadoBeanDAO().createTable());
        db.execSQL(new VerClasificacionDtoDAO().createTable());
        db.execSQL(new JornadaBeanDAO().createTable());
        db.execSQL(new AlineacionBeanDAO().createTable());
        db.execSQL(new DemarcacionBeanDAO().createTable());
        db.execSQL(new JugadorDerechaDtoDAO().createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each upgradeTable call returns DROP TABLE IF EXISTS whatever the version numbers are, so
        // a table that is already missing does not make the upgrade fail.
        db.execSQL(new UsuarioBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new ComunidadUsuarioBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new ComunidadBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new TipoDeporteBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new EconomiaBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new EquipoBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new EquipoRealBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new JugadorBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new JugadorEquipoBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new MovimientoDineroBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new NoticiaBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new ValorJugadorBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new MercadoFichajesDtoDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new VenderJugadoresDtoDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new JugadorMercadoBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new PujaBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new EconomiaEstadoBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new VerClasificacionDtoDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new JornadaBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new AlineacionBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new DemarcacionBeanDAO().upgradeTable(oldVersion,newVersion));
        db.execSQL(new JugadorDerechaDtoDAO().upgradeTable(oldVersion, newVersion));
        // Recreates the dropped tables with the current field layout within the same upgrade call,
        // so the database is never left without its tables.
        onCreate(db);
    }

    /**
     * Initialize the DB connection
     * @param ctx
     */
    public static synchronized void initDb(Context ctx) {
        // Replaces any earlier instance. The next getDB opens a fresh connection on the new
        // helper, because its cached connection starts out null.
        instance = new DBContext(ctx);
    }

    /**
     * Returns a reference to the DB instance.
     * If it was not accessed yet, the connection will be initialized.
     * @return SQLiteDatabase
     */
    public static synchronized SQLiteDatabase getDB() {
        SQLiteDatabase db = null;
        if (instance != null) {
            if (instance.sqLiteDatabase == null) {
                // getWritableDatabase is where SQLiteOpenHelper runs onCreate for a new file, or
                // onUpgrade when the stored version is lower than DB_VERSION. It is called only
                // while nothing is cached, and its result is kept for later calls.
                instance.sqLiteDatabase = instance.getWritableDatabase();
            }
            db = instance.sqLiteDatabase;
        }
        return db;
    }
    

    /**
     * Removes all data from the DB
     */
    public static synchronized void clearDb() {
        // Asks each DAO in the same list as onCreate to clear its table, one after another.
        new UsuarioBeanDAO().clearTable();
        new ComunidadUsuarioBeanDAO().clearTable();
        new ComunidadBeanDAO().clearTable();
        new TipoDeporteBeanDAO().clearTable();
        new EconomiaBeanDAO().clearTable();
        new EquipoBeanDAO().clearTable();
        new EquipoRealBeanDAO().clearTable();
        new JugadorBeanDAO().clearTable();
        new JugadorEquipoBeanDAO().clearTable();
        new MovimientoDineroBeanDAO().clearTable();
        new NoticiaBeanDAO().clearTable();
        new ValorJugadorBeanDAO().clearTable();
        new MercadoFichajesDtoDAO().clearTable();
        new VenderJugadoresDtoDAO().clearTable();
        new JugadorMercadoBeanDAO().clearTable();
        new PujaBeanDAO().clearTable();
        new EconomiaEstadoBeanDAO().clearTable();
        new VerClasificacionDtoDAO().clearTable();
        new JornadaBeanDAO().clearTable();
        new AlineacionBeanDAO().clearTable();
        new DemarcacionBeanDAO().clearTable();
        new JugadorDerechaDtoDAO().clearTable();
    }

    /**
     * Close the DB connection and sets the model back to uninitialized state.
     */
    public static synchronized void finishDb() {
        if (instance != null) {
            if (instance.sqLiteDatabase != null) {
                // After the connection is closed, the instance is dropped. A later getDB then
                // returns null until initDb runs again, instead of handing back a closed
                // connection.
                instance.sqLiteDatabase.close();
            }
            instance = null;
        }
    }

}
