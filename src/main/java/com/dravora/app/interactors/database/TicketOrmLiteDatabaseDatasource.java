/*
 * Reads and writes Ticket rows, together with the Event rows they point to, through DAOs cached by
 * OrmLiteDatabaseHelper. Each outcome is wrapped in a Resource: code 200 on success, or 999 with a
 * localized message on failure. List queries go through the private getTickets, which picks a
 * where clause by SearchCriteria and joins the event table to filter and order tickets by their
 * event's end date. getTicketsList then pages that list in memory. Writes persist both the ticket
 * and its event with createOrUpdate, and isTicketExchanged builds on getTicket rather than
 * querying the DAO itself.
 */
package com.dravora.app.interactors.database;

import android.content.Context;
import android.util.Log;

import com.dravora.app.R;
import com.dravora.app.common.utils.recyclerviewutils.ListPaginator;
import com.dravora.app.interactors.api.TicketsAPIInteractor;
import com.dravora.app.model.Event;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Class which interacts directly with the database (get, create, update or delete tickets).
 */
public class TicketOrmLiteDatabaseDatasource {

    private static final String TAG = TicketOrmLiteDatabaseDatasource.class.getSimpleName();

    private static final String ERROR_GETTING_TICKET_DAO = "Error getting Ticket DAO";
    /**
     * Must match the end-date column of Event.
     */
    private static final String EVENT_END_DATE_COLUMN = "end_date";
    /**
     * Flag column read by getPendingOnlineValidationTickets.
     */
    private static final String TICKET_PENDING_ONLINE_VALIDATION_COLUMN = "pending_online_validation";
    private static final String TICKET_STATE_COLUMN = "state";
    private static final String TICKET_MINE_COLUMN = "mine";

    private OrmLiteDatabaseHelper databaseHelper;

    public TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper pDatabaseHelper){
        this.databaseHelper = pDatabaseHelper;
    }

    /**
     * Builds and runs the query for one criterion. A SQLException propagates to getTicketsList,
     * which turns it into a 999 Resource. An unknown criterion throws IllegalStateException, which
     * is not caught there.
     */
    private List<Ticket> getTickets(TicketsAPIInteractor.SearchCriteria pCriteria, Dao<Ticket, Integer> pTicketDao) throws SQLException{

        Dao<Event, Integer> eventDao = this.databaseHelper.getEventDao();

        QueryBuilder<Event, Integer> eventQueryBuilder = eventDao.queryBuilder();
        // This single timestamp serves both the upcoming-event filter and, in HISTORY, the
        // past-event filter. With ge and lt, an event ending exactly now counts only as upcoming.
        long currentTimeMillis = new Date().getTime();
        eventQueryBuilder.where()
                .ge(EVENT_END_DATE_COLUMN, currentTimeMillis);

        QueryBuilder<Ticket, Integer> ticketQueryBuilder = pTicketDao.queryBuilder();

        List<Ticket> tickets;
        switch (pCriteria) {
            case PENDING:
                // PENDING matches tickets awaiting acceptance that are flagged mine, or tickets on
                // resale; the conditions are chained in the order written.
                ticketQueryBuilder.where()
                                        .eq(TICKET_STATE_COLUMN, Ticket.State.PENDING_ACCEPTANCE)
                                    .and()
                                        .eq(TICKET_MINE_COLUMN, true)
                                    .or()
                                        .eq(TICKET_STATE_COLUMN, Ticket.State.ON_RESALE);
                // join is an inner join on the ticket's event, so only tickets whose event passes
                // the end-date filter are kept. They are sorted by end date descending, since
                // false means descending.
                tickets = ticketQueryBuilder.join(eventQueryBuilder.orderBy(EVENT_END_DATE_COLUMN, false)).query();
                break;
            case MINE:
                // MINE mirrors PENDING, but with the mine flag false and PURCHASED in place of
                // ON_RESALE.
                ticketQueryBuilder.where()
                                        .eq(TICKET_STATE_COLUMN, Ticket.State.PENDING_ACCEPTANCE)
                                    .and()
                                        .eq(TICKET_MINE_COLUMN, false)
                                    .or()
                                        .eq(TICKET_STATE_COLUMN, Ticket.State.PURCHASED);
                tickets = ticketQueryBuilder.join(eventQueryBuilder.orderBy(EVENT_END_DATE_COLUMN, false)).query();
                break;
            case HISTORY:


                // HISTORY part one takes every exchanged or cancelled ticket, with no date filter,
                // join or ordering.
                ticketQueryBuilder.where()
                                        .eq(TICKET_STATE_COLUMN, Ticket.State.EXCHANGED)
                                    .or()
                                        .eq(TICKET_STATE_COLUMN, Ticket.State.CANCELLED);
                PreparedQuery<Ticket> preparedQuery = ticketQueryBuilder.prepare();
                tickets = pTicketDao.query(preparedQuery);

                // Part two takes tickets in any other state whose event ended before now, ordered
                // by end date descending. Example: an EXCHANGED ticket for next week's event lands
                // in part one, and a PURCHASED ticket for last week's event lands in part two. A
                // PURCHASED ticket for next week's event appears in neither.
                QueryBuilder<Ticket, Integer> openTicketsQueryBuilder = pTicketDao.queryBuilder();
                openTicketsQueryBuilder.where()
                                        .not()
                                            .eq(TICKET_STATE_COLUMN, Ticket.State.EXCHANGED)
                                        .and()
                                            .not()
                                                .eq(TICKET_STATE_COLUMN, Ticket.State.CANCELLED);

                QueryBuilder<Event, Integer> pastEventsQueryBuilder = eventDao.queryBuilder();
                pastEventsQueryBuilder.where()
                        .lt(EVENT_END_DATE_COLUMN, currentTimeMillis);

                // Part two is appended after part one, so the combined list is not sorted as a
                // whole.
                tickets.addAll(openTicketsQueryBuilder.join(pastEventsQueryBuilder.orderBy(EVENT_END_DATE_COLUMN, false)).query());
                break;
            default:
                throw new IllegalStateException("Invalid search criteria: " + pCriteria);
        }

        return tickets;

    }

    /**
     * Returns one page of the criterion's tickets. pPage and pResultsXPage pass to ListPaginator
     * unchanged, and the log shows only the page size.
     */
    public Resource<List<Ticket>> getTicketsList(Context pContext, int pPage, int pResultsXPage, TicketsAPIInteractor.SearchCriteria pCriteria){
        Dao<Ticket, Integer> ticketDao;

        try {
            ticketDao = this.databaseHelper.getTicketDao();
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_TICKET_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.tickets_list_get_tickets_error), null);
        }


        try{

            List<Ticket> tickets = getTickets(pCriteria, ticketDao);

            ListPaginator<Ticket> paginator = new ListPaginator<>();
            List<Ticket> paginated = paginator.paginate(tickets,
                                                        pPage,
                                                        pResultsXPage);

            Log.d(TAG, String.format("Retrieved %d tickets", paginated.size()));

            return new Resource<>(200, null, paginated);
        }
        catch (SQLException exc){
            Log.e(TAG, "Error getting Tickets list", exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.tickets_list_get_tickets_error), null);
        }
    }

    /**
     * Returns true only when every ticket was written. On a failure the loop stops there, and the
     * number of tickets already written is only logged.
     */
    public Resource<Boolean> createAllTickets(Context pContext, List<Ticket> pTickets){
        Dao<Ticket, Integer> ticketDao;
        Dao<Event, Integer> eventDao;
        int created;

        try {
            ticketDao = databaseHelper.getTicketDao();
            eventDao = databaseHelper.getEventDao();
            created = 0;
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_TICKET_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.tickets_list_get_tickets_error), false);
        }


        try{

            for(Ticket ticket : pTickets){
                // The event row is written first, then the ticket. Both use createOrUpdate, so an
                // event shared by several tickets is updated rather than duplicated.
                eventDao.createOrUpdate(ticket.getEvent());
                ticketDao.createOrUpdate(ticket);
                created += 1;

            }

            Log.d(TAG, String.format("Created %d tickets out of %d", created, pTickets.size()));

            return new Resource<>(200, null, true);
        }
        catch (SQLException exc){
            Log.e(TAG, "Error creating Tickets list", exc);
            Log.d(TAG, String.format("Created %d tickets out of %d", created, pTickets.size()));
            return new Resource<>(999, pContext.getResources().getString(R.string.tickets_list_get_tickets_error), false);
        }
    }

    public Resource<Ticket> updateTicket(Context pContext, Ticket pTicket){
        Dao<Ticket, Integer> ticketDao;
        Dao<Event, Integer> eventDao;

        try {
            ticketDao = databaseHelper.getTicketDao();
            eventDao = databaseHelper.getEventDao();
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_TICKET_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), null);
        }

        // The id is read before the try so the error log can name it.
        int ticketId = pTicket.getId();
        try {
            // Here the ticket is written before its event, the reverse of createAllTickets. On
            // success the same object that was passed in is returned.
            ticketDao.createOrUpdate(pTicket);
            eventDao.createOrUpdate(pTicket.getEvent());
            return new Resource<>(200, null, pTicket);
        } catch (SQLException exc) {
            Log.e(TAG, String.format("Error updating Ticket with id %d", ticketId), exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), null);
        }
    }

    public Resource<Boolean> isTicketExchanged(Context pContext, Ticket pTicket){
        // Null data from getTicket covers both a failed lookup and an id with no row; either case
        // becomes a 999 result.
        Resource<Ticket> ticketResource = this.getTicket(pContext, pTicket.getId());
        Ticket ticket = ticketResource.getData();
        if (ticket == null) {
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), null);
        }

        // Compares the state stored in the database, not the state held on pTicket.
        boolean isExchanged = ticket.getState().equals(Ticket.State.EXCHANGED);
        return new Resource<>(200, null, isExchanged);
    }


    /**
     * Returns every flagged ticket, unpaged and with no event-date filter.
     */
    public Resource<List<Ticket>> getPendingOnlineValidationTickets(Context pContext){
        Dao<Ticket, Integer> ticketDao;

        try {
            ticketDao = this.databaseHelper.getTicketDao();
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_TICKET_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), null);
        }


        try{
            
            QueryBuilder<Ticket, Integer> ticketQueryBuilder = ticketDao.queryBuilder();
            ticketQueryBuilder.where()
                        .eq(TICKET_PENDING_ONLINE_VALIDATION_COLUMN, true);

            PreparedQuery<Ticket> preparedQuery = ticketQueryBuilder.prepare();
            List<Ticket> tickets = ticketDao.query(preparedQuery);

            Log.d(TAG, String.format("Retrieved %d tickets pending of validation", tickets.size()));

            return new Resource<>(200, null, tickets);
        }
        catch (SQLException exc){
            Log.e(TAG, "Error getting Tickets list pending of validation", exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), null);
        }
    }


    public Resource<Boolean> delete(Context pContext, Ticket pTicket){
        Dao<Ticket, Integer> ticketDao;

        try {
            ticketDao = this.databaseHelper.getTicketDao();
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_TICKET_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), false);
        }

        try{
            // delete matches by id and returns the number of rows removed. The result is true only
            // when exactly one row went, so a ticket not in the table gives code 200 with false.
            int result = ticketDao.delete(pTicket);

            Log.d(TAG, "Deleted ticket");

            return new Resource<>(200, null, result == 1);
        }
        catch (SQLException exc){
            Log.e(TAG, "Error getting deleting Tickets", exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), false);
        }
    }

    public Resource<Ticket> getTicket(Context pContext, int pTicketId) {
        Dao<Ticket, Integer> ticketDao;

        try {
            ticketDao = databaseHelper.getTicketDao();
        }
        catch(SQLException exc){
            Log.e(TAG, ERROR_GETTING_TICKET_DAO, exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), null);
        }

        try{
            // queryForId returns null for an unknown id, giving code 200 with null data;
            // isTicketExchanged relies on that null.
            Ticket result = ticketDao.queryForId(pTicketId);
            Log.d(TAG, String.format("Retrieved ticket with id %d", pTicketId));

            return new Resource<>(200, null, result);
        }
        catch (SQLException exc){
            Log.e(TAG, String.format("Error getting Ticket with id %d", pTicketId), exc);
            return new Resource<>(999, pContext.getResources().getString(R.string.error_unknown), null);
        }
    }

}
