/*
 * Reads and writes Event rows through the Event DAO that OrmLiteDatabaseHelper creates and caches,
 * and wraps every outcome in a Resource. Each public method first fetches the DAO, then runs its
 * query or write in a separate try block. A failure in either step is logged and returned as code
 * 999 with a localized message taken from the passed Context and null data. Success returns code
 * 200 with no message. Listing keeps only events that have not ended and pages them in memory;
 * bulk create and delete report how many rows they touched.
 */
package com.dravora.app.interactors.database;

import android.content.Context;
import android.util.Log;

import com.dravora.app.R;
import com.dravora.app.common.utils.recyclerviewutils.ListPaginator;
import com.dravora.app.model.Event;
import com.dravora.app.model.Resource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class EventOrmLiteDatabaseDatasource {

    /**
     * Logged whenever getEventDao throws; all four public methods share it.
     */
    public static final String ERROR_GETTING_EVENT_DAO = "Error getting Event DAO";
    /**
     * Column holding the event end time, compared against the current time in milliseconds when
     * listing.
     */
    public static final String EVENT_END_DATE_COLUMN = "end_date";
    private static final String TAG = EventOrmLiteDatabaseDatasource.class.getSimpleName();

    /**
     * Shared helper that caches its DAO, so repeated calls reuse one DAO until the helper is
     * closed.
     */
    private OrmLiteDatabaseHelper databaseHelper;

    public EventOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper pDatabaseHelper){
        this.databaseHelper = pDatabaseHelper;
    }

    public Resource<Event> getEvent(Context pContext, int pEventId) {
        Dao<Event, Integer> eventDao;

        try {
            eventDao = this.databaseHelper.getEventDao();
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_EVENT_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.get_event_detail_error), null);
        }

        try{
            // queryForId yields null when no row has that id, so a missing event still comes back
            // with code 200 and null data.
            Event result = eventDao.queryForId(pEventId);
            Log.d(TAG, String.format("Retrieved event with id %d", pEventId));

            return new Resource<>(200, null, result);
        }
        catch (SQLException exc){
            Log.e(TAG, String.format("Error getting Events with id %d", pEventId), exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.get_event_detail_error), null);
        }

    }

    public Resource<List<Event>> getEventsList(Context pContext, int pPage, int pResultsXPage){
        Dao<Event, Integer> eventDao;

        try {
            eventDao = this.databaseHelper.getEventDao();
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_EVENT_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.get_events_list_error), null);
        }


        try{

            // The comparison is strict, so an event ending in the current millisecond is excluded.
            // No ORDER BY is added, and every matching row is loaded before paging.
            List<Event> events = eventDao.queryBuilder()
                    .where()
                        .gt(EVENT_END_DATE_COLUMN, new Date().getTime())
                    .query();

            // pPage and pResultsXPage go to ListPaginator unchanged; the logged count is the size
            // of the page, not the total number of matches.
            ListPaginator<Event> paginator = new ListPaginator<>();
            List<Event> paginated = paginator.paginate(events,
                                                        pPage,
                                                        pResultsXPage);

            Log.d(TAG, String.format("Retrieved %d events", paginated.size()));

            return new Resource<>(200, null, paginated);
        }
        catch (SQLException exc){
            Log.e(TAG, "Error getting Events list", exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.get_events_list_error) ,null);
        }
    }

    public Resource<Integer> createAllEvents(Context pContext, List<Event> pEvents){
        Dao<Event, Integer> eventDao;
        int created;

        try {
            eventDao = this.databaseHelper.getEventDao();
            // created counts the events written so far; after a mid-list failure this count is
            // only logged, never returned.
            created = 0;
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_EVENT_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.get_events_list_error) , null);
        }


        try{
            for(Event event : pEvents){
                // createOrUpdate inserts a new row or updates the row with the same id, so sending
                // an event again does not duplicate it.
                eventDao.createOrUpdate(event);
                created += 1;
            }

            Log.d(TAG, String.format("Created %d events out of %d", created, pEvents.size()));

            // On success this count equals pEvents.size(), because any exception leaves the loop
            // early.
            return new Resource<>(200, null , created);
        }
        catch (SQLException exc){
            Log.e(TAG, "Error creating Events list", exc);
            Log.d(TAG, String.format("Created %d events out of %d", created, pEvents.size()));
            return new Resource<>(999, pContext.getResources().getString(R.string.get_events_list_error), null );
        }
    }

    public Resource<Integer> deleteAllEvents(Context pContext){
        Dao<Event, Integer> eventDao;

        try {
            eventDao = this.databaseHelper.getEventDao();
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_EVENT_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.get_events_list_error) , null);
        }

        // A DeleteBuilder with no where clause removes every row of the event table.
        DeleteBuilder<Event, Integer> deleteBuilder = eventDao.deleteBuilder();

        try{
            // The count is taken before deleting and is used only in the log line; the caller
            // receives deleted.
            long totalToDelete = eventDao.countOf();
            int deleted = deleteBuilder.delete();
            Log.d(TAG, String.format("Deleted %d events out of %d", deleted, totalToDelete));
            return new Resource<>(200, null , deleted);
        }
        catch (SQLException exc){
            Log.e(TAG, "Error getting deleting Events", exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.get_events_list_error), null);
        }
    }

}
