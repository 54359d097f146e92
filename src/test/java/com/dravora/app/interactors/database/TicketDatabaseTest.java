/*
 * Checks the ticket datasource on the local database: which stored tickets each search criteria
 * list returns, in what order, how pages cut that order, and how an update or a delete moves
 * tickets between lists. Tickets are built in memory with an event whose end date lies a given
 * number of days from now. That end date sets both their order and whether they count as past.
 */
package com.dravora.app.interactors.database;

import static org.junit.Assert.*;

import android.app.Application;

import com.dravora.app.interactors.api.TicketsAPIInteractor.SearchCriteria;
import com.dravora.app.model.Event;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketDatabaseTest {

    /**
     * One day in milliseconds, used to place event dates relative to the current time.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Application app;
    private TicketOrmLiteDatabaseDatasource tickets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        tickets = new TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(app));
    }

    /**
     * The event id and the ticket id are the same number. The event starts half a day before its
     * end, so endInDays = -3 gives an event that ended three days ago.
     */
    private static Ticket ticket(int id, Ticket.State state, boolean mine, long endInDays) {
        Event event = new Event();
        event.setId(id);
        event.setName("Event " + id);
        event.setStartDate(System.currentTimeMillis() + endInDays * DAY - DAY / 2);
        event.setEndDate(System.currentTimeMillis() + endInDays * DAY);
        Ticket ticket = new Ticket();
        ticket.setId(id);
        ticket.setEvent(event);
        ticket.setState(state);
        ticket.setMine(mine);
        return ticket;
    }

    /**
     * Collects the ticket ids of one page of a criteria list, keeping their order, so that whole
     * lists can be compared with List.of.
     */
    private List<Integer> ids(SearchCriteria criteria, int page, int size) {
        List<Integer> ids = new ArrayList<>();
        for (Ticket t : tickets.getTicketsList(app, page, size, criteria).getData()) ids.add(t.getId());
        return ids;
    }

    @Test
    public void eachListReadsItsTicketsLatestEndFirst() {
        tickets.createAllTickets(app, List.of(
                ticket(1, Ticket.State.PURCHASED, true, 5),
                ticket(2, Ticket.State.PURCHASED, true, 20),
                ticket(3, Ticket.State.PENDING_ACCEPTANCE, false, 10),  // a gift to me
                ticket(4, Ticket.State.PENDING_ACCEPTANCE, true, 15),   // a gift I gave
                ticket(5, Ticket.State.ON_RESALE, true, 30),
                ticket(6, Ticket.State.EXCHANGED, true, 40),
                ticket(7, Ticket.State.PURCHASED, true, -3),            // past
                ticket(8, Ticket.State.CANCELLED, true, 8)));

        assertEquals(List.of(2, 3, 1), ids(SearchCriteria.MINE, 1, 8));
        assertEquals(List.of(5, 4), ids(SearchCriteria.PENDING, 1, 8));
        assertEquals(List.of(6, 8, 7), ids(SearchCriteria.HISTORY, 1, 8));
        // Pages of the same order.
        assertEquals(List.of(2, 3), ids(SearchCriteria.MINE, 1, 2));
        assertEquals(List.of(1), ids(SearchCriteria.MINE, 2, 2));
        assertEquals(List.of(), ids(SearchCriteria.MINE, 3, 2));  // past the last page
    }

    @Test
    public void aChangedTicketMovesListAndADeletedOneIsGone() {
        Ticket given = ticket(1, Ticket.State.PURCHASED, true, 5);
        tickets.createAllTickets(app, List.of(given, ticket(2, Ticket.State.PURCHASED, true, 6)));

        // The same object is changed and written back. Once on resale, it leaves MINE for PENDING,
        // and reading it again still returns its event.
        given.setState(Ticket.State.ON_RESALE);
        tickets.updateTicket(app, given);
        assertEquals(List.of(2), ids(SearchCriteria.MINE, 1, 8));
        assertEquals(List.of(1), ids(SearchCriteria.PENDING, 1, 8));
        assertEquals(Ticket.State.ON_RESALE, tickets.getTicket(app, 1).getData().getState());
        assertEquals("Event 1", tickets.getTicket(app, 1).getData().getEvent().getName());

        // After the delete, getTicket returns no data, isTicketExchanged reports an ERROR status
        // and the PENDING list is empty.
        tickets.delete(app, given);
        assertNull(tickets.getTicket(app, 1).getData());
        assertEquals(Resource.Status.ERROR, tickets.isTicketExchanged(app, given).getStatus());
        assertEquals(List.of(), ids(SearchCriteria.PENDING, 1, 8));
    }
}
