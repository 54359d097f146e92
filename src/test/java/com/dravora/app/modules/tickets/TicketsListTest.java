/*
 * Runs the tickets screen against the stub server with a signed-in user, reaching its three pager
 * tabs (mine, pending, history) through the fragment managers. Helpers lay a tab's list out at a
 * fixed size so that rows bind without a screen. They also read back the Ticket kept as each row's
 * tag, and tap a row's action area and confirm its dialog. The tests cover loading and refreshing
 * each tab, falling back to the database without a connection, paging on scroll and across a pause
 * and resume, and row actions the server accepts or refuses.
 */
package com.dravora.app.modules.tickets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;
import com.dravora.app.modules.ticket.ExchangeTicketActivity;
import com.dravora.app.modules.ticket.ExchangeTicketFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TicketsListTest {

    private StubServer server;
    private Application app;
    private ActivityController<TicketsListActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        // setup() brings the activity to resumed, so the pager and its tabs exist when a test
        // looks them up.
        controller = Robolectric.buildActivity(TicketsListActivity.class, TicketsListActivity.createIntent(app)).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TicketsListFragment tab(Class<? extends TicketsListFragment> type) {
        // The tabs are children of the pager fragment, found by its tag, so they are searched in
        // its child manager rather than the activity's.
        Fragment pager = controller.get().getSupportFragmentManager().findFragmentByTag(TicketsListPagerFragment.TAG);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (TicketsListFragment) f;
        }
        // Failing as an assertion reports a missing tab as a test failure that names the class.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static RecyclerView list(TicketsListFragment tab) {
        // 20000 pixels is tall enough for every row these tests load, such as the 11 of the paging
        // test, so all of them become children.
        return layOut(tab, 20000);
    }

    /** The tab's list laid out at the given height: a taller one shows more rows. */
    private static RecyclerView layOut(TicketsListFragment tab, int height) {
        RecyclerView rv = tab.getView().findViewById(R.id.tickets_list_view);
        // Exact specs fix the size whatever the list's layout parameters say, and a RecyclerView
        // creates child views only for rows that fit in that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        return rv;
    }

    /** Once no load runs, scrolls the tab's list from its first row until its end shows, as a user does. */
    private static boolean scrolledToEnd(TicketsListFragment tab) {
        // While a load runs it reports false without laying out, so a wait on it keeps waiting.
        if (tab.isLoading()) return false;
        // At one pixel high only the top is laid out, and the tall layout that follows shows every
        // row down to the end, the same move from first row to last that a user's scroll makes.
        layOut(tab, 1);
        list(tab);
        return true;
    }

    /** Ticket ids shown by the tab, in order, once it has loaded. */
    private static List<Integer> shown(TicketsListFragment tab) {
        // Waiting for rows as well as for the load to end skips the moment before the adapter has
        // bound the loaded data.
        TestSupport.waitFor(() -> !tab.isLoading() && list(tab).getChildCount() > 0);
        RecyclerView rv = list(tab);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) ids.add(((Ticket) rv.getChildAt(i).getTag()).getId());
        return ids;
    }

    /** Taps the action area of the ticket's row and confirms its dialog. */
    private static void act(TicketsListFragment tab, int ticketId) {
        RecyclerView rv = list(tab);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((Ticket) rv.getChildAt(i).getTag()).getId() == ticketId) {
                // The state area is the row's action control, which opens a confirmation dialog
                // or, for ticket 1 in the actions test, starts another screen.
                rv.getChildAt(i).findViewById(R.id.row_ticket_state_layout).performClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachTabShowsAndCachesItsTicketsAndRefreshes() {
        assertEquals(List.of(1, 10, 3), shown(tab(MyTicketsListFragment.class)));
        assertEquals(List.of(2, 4), shown(tab(PendingTicketsListFragment.class)));
        assertEquals(List.of(7, 6, 5), shown(tab(HistoryTicketsListFragment.class)));

        // A change on the server shows after a pull to refresh, and a row bound to an event that now has no
        // photos drops the image it showed.
        TicketsListFragment mine = tab(MyTicketsListFragment.class);
        // The image arrives asynchronously, so the looper is advanced in 100 ms steps until a
        // drawable is set, and only then does losing it later mean anything.
        ImageView image = list(mine).getChildAt(0).findViewById(R.id.row_ticket_image);
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
        // An exchanged ticket no longer belongs to this tab, so after the refresh the tab shows 1
        // and 3.
        server.state().ticket(10).state = State.EXCHANGED;
        server.state().event(1).photos.clear();
        mine.onRefresh();
        // Two rows means the refreshed data has replaced the three old ones.
        TestSupport.waitFor(() -> !mine.isLoading() && list(mine).getChildCount() == 2);
        assertEquals(List.of(1, 3), shown(mine));
        // Half a second lets pending image work finish, so an image left on the reused first row
        // would still be a drawable here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(((ImageView) list(mine).getChildAt(0).findViewById(R.id.row_ticket_image)).getDrawable());
    }

    @Test
    public void withoutAConnectionATabShowsTheTicketsKeptInTheDatabase() {
        TicketsListFragment mine = tab(MyTicketsListFragment.class);
        shown(mine);
        // With the server gone the refresh fails, and the tab has only what its first load stored.
        server.stop();
        mine.onRefresh();
        // A provider on the fragment returns the model scoped to that fragment, whose resource
        // status shows when the failed load has ended.
        TicketsListViewModel model = new ViewModelProvider(mine).get(TicketsListViewModel.class);
        TestSupport.waitFor(() -> model.getTicketsResource().getValue().getStatus() != Resource.Status.LOADING);
        // The stored tickets come back in the reverse of the server's order 1, 10, 3.
        assertEquals(List.of(3, 10, 1), shown(mine));
    }

    @Test
    public void pagesOnScrollAndResumeDoesNotRepeatAPage() {
        TicketsListFragment mine = tab(MyTicketsListFragment.class);
        TicketsListViewModel model = new ViewModelProvider(mine).get(TicketsListViewModel.class);
        // Waiting for the first load keeps it from answering with the tickets added below.
        TestSupport.waitFor(() -> model.getTicketsResource().getValue().getStatus() != Resource.Status.LOADING);
        synchronized (server.state()) { // the other tabs' requests may be reading it
            // Eight more tickets give this user 11, more than the first page holds, so a second
            // page is needed.
            for (int i = 0; i < 8; i++) {
                State.Ticket t = new State.Ticket();
                t.id = 100 + i;
                t.event = 20;
                t.type = server.state().ticket(1).type;
                // The same owner as the tab's other tickets, so the tab lists these too.
                t.owner = "local-user-1";
                t.state = State.PURCHASED;
                t.price = t.paid = 10;
                server.state().tickets.add(t);
            }
        }
        // Refreshed, the first page fills the list; scrolled to its end, it asks for page 2, whose row it announces.
        List<String> inserted = new ArrayList<>();
        // Only range insertions are recorded, and a page-1 load that replaces the list adds
        // nothing here, as the final check shows.
        list(mine).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        mine.onRefresh();
        // scrolledToEnd scrolls again on each check until page 2 arrives, and 11 rows means 8 from
        // page 1 plus 3 from page 2.
        TestSupport.waitFor(() -> scrolledToEnd(mine) && list(mine).getChildCount() == 11);
        assertEquals(11, list(mine).getAdapter().getItemCount());

        controller.pause().resume();
        // Page 1 again replaces the list, whose end asks for page 2 again: no page shows twice.
        TestSupport.waitFor(() -> scrolledToEnd(mine) && model.getPageNumber() == 2
                && model.getTicketsResource().getValue().getStatus() != Resource.Status.LOADING);
        assertEquals(11, list(mine).getAdapter().getItemCount());
        // Each page-2 load inserted its 3 rows at position 8, after page 1's 8, and a repeated
        // page would add a third entry or raise the count above 11.
        assertEquals(List.of("8+3", "8+3"), inserted);
    }

    @Test
    public void rowActionsChangeTheTicketOnTheServerAndDropTheRow() {
        TicketsListFragment mine = tab(MyTicketsListFragment.class);
        shown(mine); // its first load answered before the changes below, which it does not reload for
        TicketsListFragment pending = tab(PendingTicketsListFragment.class);
        shown(pending);
        // Ticket 2 is on resale, so its confirmed action takes it off resale and drops it from
        // pending.
        act(pending, 2);
        TestSupport.waitFor(() -> list(pending).getChildCount() == 1);
        assertEquals(State.PURCHASED, server.state().ticket(2).state);
        assertEquals(app.getString(R.string.cancel_ticket_resale_success), ShadowToast.getTextOfLatestToast());

        // Cancelling ticket 4's gift also returns it to purchased and empties the pending tab.
        act(pending, 4);
        TestSupport.waitFor(() -> list(pending).getChildCount() == 0);
        assertEquals(State.PURCHASED, server.state().ticket(4).state);
        assertEquals(app.getString(R.string.cancel_ticket_gift_success), ShadowToast.getTextOfLatestToast());

        // Accepting the gift of ticket 3 makes local-user-1 its owner on the server, and its row
        // leaves this tab.
        act(mine, 3);
        TestSupport.waitFor(() -> list(mine).getChildCount() == 2);
        assertEquals("local-user-1", server.state().ticket(3).owner);
        assertEquals(app.getString(R.string.accept_ticket_gift_success), ShadowToast.getTextOfLatestToast());

        // The first remaining row is ticket 1, and its action opens the exchange screen directly,
        // with no dialog, passing the ticket id as an extra.
        list(mine).getChildAt(0).findViewById(R.id.row_ticket_state_layout).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ExchangeTicketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(ExchangeTicketFragment.TICKET_ID_KEY, -1));
    }

    @Test
    public void aRefusedRowActionShowsTheServerErrorAndKeepsTheRow() {
        TicketsListFragment pending = tab(PendingTicketsListFragment.class);
        shown(pending);
        // Taken off resale elsewhere meanwhile: the server refuses.
        server.state().ticket(2).state = State.PURCHASED;
        act(pending, 2);
        // The refusal arrives asynchronously, and the first toast shown carries the server's
        // message.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // This is compared as a literal rather than a string resource because the text is the
        // server's.
        assertEquals("This ticket can't be taken off resale now.", ShadowToast.getTextOfLatestToast());
        // Both pending rows remain, since a row is dropped only when the server accepts its
        // action.
        assertEquals(2, list(pending).getChildCount());
        assertNotNull(server.state().ticket(2));
    }
}
