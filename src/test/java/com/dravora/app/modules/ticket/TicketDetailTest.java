/*
 * Tests the ticket detail screen against a local StubServer. Before each test it signs in and
 * loads page one of the tickets list once per SearchCriteria. openDetail is static and is shared
 * with the exchange and gift tests. buttons encodes the visibility of seven action buttons as a
 * 0/1 string, and act runs one action end to end: tap, answer the dialog, wait for the screen to
 * close, check the toast. The tests cover the shown event, sharing and buying, the buttons each
 * ticket state shows, each action's effect on the server, and a refused cancel.
 */
package com.dravora.app.modules.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.api.TicketsAPIInteractor.SearchCriteria;
import com.dravora.app.model.Resource;
import com.dravora.app.modules.purchase.PurchaseTicketsActivity;
import com.dravora.app.modules.tickets.TicketsListViewModel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TicketDetailTest {

    /**
     * The order here fixes each position in the buttons string; for example, "1100101" means
     * validate, give, resale and cancel are visible.
     */
    private static final int[] BUTTONS = {R.id.ticket_validate_button, R.id.ticket_give_button,
            R.id.ticket_cancel_gift_button, R.id.ticket_accept_gift_button, R.id.ticket_resale_button,
            R.id.ticket_cancel_resale_button, R.id.ticket_cancel_button};

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        // The user comes from the tickets list, which keeps whose the pending gifts are.
        for (SearchCriteria criteria : SearchCriteria.values()) {
            // A fresh view model for each criteria loads page 1 and waits until the load succeeds.
            TicketsListViewModel list = new TicketsListViewModel(app);
            list.setCriteria(criteria);
            list.onGetTicketsList(1);
            TestSupport.waitFor(() -> list.getTicketsResource().getValue().getStatus() == Resource.Status.SUCCESS);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TicketDetailActivity open(int ticketId) {
        return openDetail(server, ticketId);
    }

    /** Opens a ticket's detail, as a row of my tickets does, and waits for the ticket. */
    static TicketDetailActivity openDetail(StubServer server, int ticketId) {
        // The intent takes the ticket id and that ticket's event from the server state.
        TicketDetailActivity activity = Robolectric.buildActivity(TicketDetailActivity.class, TicketDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), ticketId, server.state().ticket(ticketId).event)).setup().get();
        TicketDetailFragment fragment = (TicketDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TicketDetailFragment.TAG);
        // The resource is null until the first load starts, so it is checked before its status.
        TestSupport.waitFor(() -> fragment.viewModel.getTicketResource().getValue() != null
                && fragment.viewModel.getTicketResource().getValue().getStatus() == Resource.Status.SUCCESS);
        return activity;
    }

    /** The action buttons shown, as a string of 0/1 in BUTTONS order. */
    private static String buttons(TicketDetailActivity activity) {
        StringBuilder s = new StringBuilder();
        // Anything other than VISIBLE, whether INVISIBLE or GONE, counts as '0'.
        for (int id : BUTTONS) s.append(activity.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        return s.toString();
    }

    /**
     * Clicks the given button of the most recent dialog, so the tapped action must have just shown
     * it.
     */
    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void showsTheTicketSharesItAndBuysMore() {
        TicketDetailActivity activity = open(1);
        assertEquals("Midnight Echoes Live", ((TextView) activity.findViewById(R.id.event_detail_name_tv)).getText().toString());
        assertEquals("1100101", buttons(activity));

        shadowOf(activity).clickMenuItem(R.id.action_share_ticket);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Midnight Echoes Live"));

        activity.findViewById(R.id.event_detail_buy_tickets_btn).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseTicketsActivity.class.getName(), buy.getComponent().getClassName());
        // The buy intent carries event 1 under "event_key".
        assertEquals(1, buy.getIntExtra("event_key", -1));
    }

    @Test
    public void theTicketStateDecidesTheButtons() {
        // For example, ticket 3 shows only the accept-gift button.
        assertEquals("0001000", buttons(open(3)));  // a gift waiting for me
        assertEquals("0010000", buttons(open(4)));  // a gift I gave
        assertEquals("0000010", buttons(open(2)));  // on resale
        assertEquals("1100000", buttons(open(10))); // free: no resale, no cancel
        assertEquals("0000000", buttons(open(6)));  // past
    }

    @Test
    public void eachActionChangesTheTicketOnTheServerAndLeaves() {
        // NEGATIVE on the accept-gift dialog refuses the gift, so the ticket stays with owner
        // 10002 and its recipient is cleared.
        act(3, R.id.ticket_accept_gift_button, AlertDialog.BUTTON_NEGATIVE, R.string.refuse_ticket_gift_success);
        assertEquals("10002", server.state().ticket(3).owner);
        assertNull(server.state().ticket(3).toUser);
        act(4, R.id.ticket_cancel_gift_button, AlertDialog.BUTTON_POSITIVE, R.string.cancel_ticket_gift_success);
        assertEquals(State.PURCHASED, server.state().ticket(4).state);
        act(2, R.id.ticket_cancel_resale_button, AlertDialog.BUTTON_POSITIVE, R.string.cancel_ticket_resale_success);
        assertEquals(State.PURCHASED, server.state().ticket(2).state);
        // Credits are read before the cancel, because cancelling ticket 1 should add 25, checked
        // to within 0.001.
        float credits = server.state().user("local-user-1").credits;
        act(1, R.id.ticket_cancel_button, AlertDialog.BUTTON_POSITIVE, R.string.cancel_ticket_success);
        assertEquals(State.CANCELLED, server.state().ticket(1).state);
        assertEquals(credits + 25, server.state().user("local-user-1").credits, 0.001);
    }

    /** Opens the ticket, taps the action, answers its dialog, and sees the message as the screen closes. */
    private void act(int ticketId, int action, int answer, int message) {
        TicketDetailActivity activity = open(ticketId);
        activity.findViewById(action).performClick();
        confirm(answer);
        // Waits for the screen to close before reading the toast it left.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedCancelShowsTheServerErrorAndStays() {
        TicketDetailActivity activity = open(1);
        // Marked EXCHANGED after loading, so the cancel button is still shown but the server
        // refuses the cancel.
        server.state().ticket(1).state = State.EXCHANGED;
        activity.findViewById(R.id.ticket_cancel_button).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This ticket can't be cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
