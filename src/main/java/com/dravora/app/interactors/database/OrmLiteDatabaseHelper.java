package com.dravora.app.interactors.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravora.app.model.Event;
import com.dravora.app.model.Ticket;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper which creates the database tables.
 */
public class OrmLiteDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // any time you make changes to your database objects, you may have to increase the database
    // version
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = OrmLiteDatabaseHelper.class.getName();

    // cached DAO objects used to access the event and ticket tables
    private Dao<Event, Integer> eventDao = null;
    private Dao<Ticket, Integer> ticketDao = null;

    public OrmLiteDatabaseHelper(Context context,String pDatabaseName) {
        super(context,pDatabaseName, null, DATABASE_VERSION);
    }

    public static OrmLiteDatabaseHelper getInstance(Context pContext) {
        return new OrmLiteDatabaseHelper(pContext, "dravora.db");
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(TAG, "onCreate");
            TableUtils.createTable(connectionSource, Event.class);
            TableUtils.createTable(connectionSource, Ticket.class);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int pOldVersion, int pNewVersion) {

    }

    /**
     * Returns the Database Access Object (DAO) for the Event class. It will create it or just
     * give the cached value.
     */
    public Dao<Event, Integer> getEventDao() throws SQLException {
        if (eventDao == null) {
            eventDao = getDao(Event.class);
        }
        return eventDao;
    }

    public Dao<Ticket, Integer> getTicketDao() throws SQLException {
        if (ticketDao == null) {
            ticketDao = getDao(Ticket.class);
        }
        return ticketDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        super.close();
        eventDao = null;
        ticketDao = null;
    }

    public void clearDataBase(){
        try {
            TableUtils.clearTable(connectionSource, Event.class);
            TableUtils.clearTable(connectionSource, Ticket.class);
        }  catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
