/*
 * Robolectric tests of the ticket selection screen, reached from an event's detail through its Buy
 * button and run against a stub server. buy signs in, opens the detail, taps Buy and captures the
 * intent it would start; openSelection builds the selection activity from that intent and waits
 * until both the event and its prices have loaded. step presses a row's stepper, checkout presses
 * the checkout button and waits for the summary fragment, and booked reads the local user's booked
 * tickets from the server. These static helpers are shared with the summary tests, so changing
 * their waits changes both test classes. The tests cover grouping and totals, the per-user limit,
 * empty checkout and reloading after failed loads.
 */
package com.dravora.app.modules.purchase;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.model.Resource;
import com.dravora.app.modules.event.EventDetailActivity;
import com.facebook.login.widget.LoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TicketSelectionTest {

    /**
     * A new stub server is started before every test and stopped after it, so the tests do not
     * share server state.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the event's detail, taps Buy and starts the ticket selection it asks for, event and prices loaded. */
    static PurchaseTicketsActivity openSelection(int eventId) {
        // setup() drives the activity through create, start and resume, so its loads have begun
        // when loaded starts waiting.
        PurchaseTicketsActivity activity = Robolectric.buildActivity(PurchaseTicketsActivity.class, buy(eventId)).setup().get();
        loaded(activity);
        return activity;
    }

    /** Waits until the event and its prices show. */
    private static void loaded(PurchaseTicketsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.ticket_prices_list_view);
        // Prices and event arrive separately, so all three must hold: the adapter has items, the
        // list has laid out child views, and the event name has been filled in.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0
                && !text(activity.getWindow().getDecorView(), R.id.ticket_prices_event_name_tv).isEmpty());
    }

    /** Opens the event's detail, taps Buy and hands back the start of the ticket selection it asks for. */
    private static Intent buy(int eventId) {
        // Signs in before the detail opens, because buying is done as the signed-in local user.
        TestSupport.signIn();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                EventDetailActivity.createIntent(RuntimeEnvironment.getApplication(), eventId)).setup().get();
        View buy = detail.findViewById(R.id.event_detail_buy_tickets_btn);
        // Waits until the detail has loaded enough to show and enable its Buy button before
        // tapping it.
        waitFor(() -> buy.isEnabled() && buy.getVisibility() == View.VISIBLE);
        buy.performClick();
        // Robolectric only records the start instead of launching, so the intent is taken from the
        // detail and checked to target the selection activity.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PurchaseTicketsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Presses a price row's + (or -) stepper. */
    static void step(PurchaseTicketsActivity activity, int row, boolean plus, int times) {
        RecyclerView list = activity.findViewById(R.id.ticket_prices_list_view);
        // Each press scrolls the row into view, advances the clock 100 ms so a layout pass creates
        // its view holder, clicks, and then runs the posted work; findViewHolderForAdapterPosition
        // gives null for a row that has not been laid out.
        for (int i = 0; i < times; i++) {
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(plus
                    ? R.id.select_ticket_qty_plus_icon_view : R.id.select_ticket_qty_minus_icon_view).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(View root, int id) {
        // The id must name a TextView under root; otherwise the cast or the null lookup throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static PurchaseSummaryFragment checkout(PurchaseTicketsActivity activity) {
        activity.findViewById(R.id.ticket_prices_checkout_button).performClick();
        // The summary fragment is added asynchronously after the click, so its tag is polled
        // before it is returned.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PurchaseSummaryFragment.TAG) != null);
        return (PurchaseSummaryFragment) activity.getSupportFragmentManager().findFragmentByTag(PurchaseSummaryFragment.TAG);
    }

    static List<State.Ticket> booked(StubServer server) {
        synchronized (server.state()) {
            // Keeps the local user's tickets in the BOOKED state, in the server's list order, read
            // under the state lock.
            return server.state().tickets.stream()
                    .filter(t -> LoginButton.LOCAL_USER_ID.equals(t.owner) && t.state == State.BOOKED)
                    .collect(Collectors.toList());
        }
    }

    @Test
    public void buyShowsGroupedPricesAndCheckoutBooksTheChosenTickets() {
        PurchaseTicketsActivity activity = openSelection(1);
        View root = activity.getWindow().getDecorView();
        assertEquals("Midnight Echoes Live", text(root, R.id.ticket_prices_event_name_tv));
        assertEquals("Sala Aurora", text(root, R.id.ticket_prices_event_place_name_tv));

        // General: the resale ticket at 22 and face value 25; VIP at 60, each group under its header
        RecyclerView list = activity.findViewById(R.id.ticket_prices_list_view);
        // Three rows are listed: the resale ticket at 22, face value 25 and VIP at 60.
        TicketPricesAdapter adapter = (TicketPricesAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // Rows 0 and 1 share a header id, so they sit under one General header; row 2 gets its
        // own.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertTrue(adapter.getHeaderId(1) != adapter.getHeaderId(2));
        // Builds and binds a header holder for position 0 directly instead of searching the drawn
        // list for it.
        TicketPricesAdapter.HeaderViewHolder header = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(header, 0);
        assertEquals("General", header.ticketTypeHeader.getText().toString());
        assertEquals("Face value 25.00 €", header.ticketFacePrice.getText().toString());
        assertEquals("Average 24.00 €", header.ticketAveragePrice.getText().toString());
        // With nothing chosen, checkout is disabled.
        assertFalse(activity.findViewById(R.id.ticket_prices_checkout_button).isEnabled());

        step(activity, 0, true, 1);
        step(activity, 1, true, 1);
        step(activity, 2, true, 1);
        // One of each row: 22 + 25 + 60 = 107.
        assertEquals("Checkout 107.00 €", text(root, R.id.ticket_prices_checkout_button));

        checkout(activity);
        List<State.Ticket> booked = booked(server);
        // The three tickets come back in row order: resale ticket 9, then a type 101 ticket at 25,
        // then a type 102 ticket.
        assertEquals(3, booked.size());
        assertEquals(9, booked.get(0).id); // the resale ticket
        assertEquals(101, booked.get(1).type);
        assertEquals(25f, booked.get(1).price, 0);
        assertEquals(102, booked.get(2).type);
        // After checkout the activity's title switches to the checkout title.
        assertEquals(activity.getString(R.string.title_activity_ticket_checkout), activity.getTitle().toString());
    }

    @Test
    public void perUserLimitStopsThePlusStepperAndEmptyCheckoutIsRefused() {
        // the user holds 1 of at most 6 tickets for this event
        PurchaseTicketsActivity activity = openSelection(1);
        View root = activity.getWindow().getDecorView();
        // The limit section shows because this event caps tickets per user.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ticket_limit_layout).getVisibility());
        // the prices may be listed before the event arrives, unlimited; the event then limits them
        PurchaseTicketsFragment fragment = (PurchaseTicketsFragment)
                activity.getSupportFragmentManager().findFragmentByTag(PurchaseTicketsFragment.TAG);
        TicketPricesAdapter adapter = (TicketPricesAdapter)
                ((RecyclerView) activity.findViewById(R.id.ticket_prices_list_view)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).shouldLimitTickets(false);
        }
        // Passes the event already held by the fragment's view model back through
        // refreshEventView; getData() relies on openSelection having waited for the event to load.
        fragment.refreshEventView(ViewModelProviders.of(fragment).get(TicketSelectionViewModel.class)
                .getEventResource().getValue().getData());

        // The user already holds 1 of 6, so five presses on the 25 row use up the remaining 5 and
        // leave 0.
        step(activity, 1, true, 5);
        assertEquals("0", text(root, R.id.ticket_limit_remaining));
        // A sixth ticket is refused with the limit toast and row 0 stays at 0.
        step(activity, 0, true, 1);
        assertEquals(activity.getString(R.string.ticket_selection_limit_error), ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.ticket_prices_list_view);
        assertEquals("0", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.select_ticket_qty_value));
        // Only the five accepted tickets count: 5 × 25 = 125.
        assertEquals("Checkout 125.00 €", text(root, R.id.ticket_prices_checkout_button));

        // Five minus presses give back all 5 and empty the cart, which disables checkout again.
        step(activity, 1, false, 5);
        assertEquals("5", text(root, R.id.ticket_limit_remaining));
        assertFalse(activity.findViewById(R.id.ticket_prices_checkout_button).isEnabled());
        // Called directly rather than through the disabled button, to reach the empty-cart check.
        fragment.onCheckoutSelected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tickets_purchase_no_tickets_selected_validation_error),
                ShadowToast.getTextOfLatestToast());
        // The refused checkout books nothing on the server.
        assertTrue(booked(server).isEmpty());
    }

    @Test
    public void loadsThatFailedAreTriedAgainWhenTheScreenShowsAgain() {
        // The buy intent is taken while the server is still reachable, since the detail must load
        // to enable Buy.
        Intent buy = buy(1);
        System.setProperty("api.base.url", "http://127.0.0.1:1/"); // nothing listens there: out of reach
        ActivityController<PurchaseTicketsActivity> controller = Robolectric.buildActivity(PurchaseTicketsActivity.class, buy).setup();
        // Gets the view model through the fragment as owner, which returns the instance the
        // fragment itself uses.
        TicketSelectionViewModel model = new ViewModelProvider(controller.get().getSupportFragmentManager()
                .findFragmentByTag(PurchaseTicketsFragment.TAG)).get(TicketSelectionViewModel.class);
        // Both the event load and the prices load must have failed before the screen is brought
        // back.
        waitFor(() -> model.getEventResource().getValue().getStatus() == Resource.Status.ERROR
                && model.getTicketsPricesResource().getValue().getStatus() == Resource.Status.ERROR);

        // Points requests back at the running stub server before the screen shows again.
        System.setProperty("api.base.url", server.baseUrl());
        // Pausing, stopping, starting and resuming hides the screen and shows it again; loaded
        // then only succeeds if both failed loads were retried.
        controller.pause().stop().start().resume();
        loaded(controller.get());
    }
}
