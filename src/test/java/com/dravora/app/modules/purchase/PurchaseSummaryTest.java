/*
 * Robolectric tests of the checkout summary that follows ticket selection, run against a stub
 * server whose state the tests read afterwards to check what was bought. Each test reaches the
 * summary through the selection helpers of TicketSelectionTest: open the selection for an event,
 * press a row's + stepper, then check out. The tests then read the cart rows, the credits split
 * and the pay button label, and press pay. After paying, they inspect the server's tickets, orders
 * and user credits under a lock on the state object.
 */
package com.dravora.app.modules.purchase;

import static com.dravora.app.TestSupport.waitFor;
import static com.dravora.app.modules.purchase.TicketSelectionTest.checkout;
import static com.dravora.app.modules.purchase.TicketSelectionTest.openSelection;
import static com.dravora.app.modules.purchase.TicketSelectionTest.step;
import static com.dravora.app.modules.purchase.TicketSelectionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.modules.main.MainActivity;
import com.facebook.login.widget.LoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseSummaryTest {

    /**
     * A new stub server is started before every test and stopped after it; its state is both what
     * the screens load and what the assertions read.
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

    /** Chooses one ticket of the given row of event 1 and checks out, up to the summary with the user's credits in. */
    static View summaryFor(PurchaseTicketsActivity activity, int row) {
        // One press of the + stepper on the chosen row, so the cart holds exactly one ticket.
        step(activity, row, true, 1);
        View view = checkout(activity).getView();
        SwitchCompat useCredits = view.findViewById(R.id.checkout_use_credits_switch);
        // A checked credits switch is taken as the sign that the user's credits have loaded into
        // the summary, so callers only see the view after that.
        waitFor(useCredits::isChecked);
        return view;
    }

    /**
     * Locks the server's state object while looking the user up, as the other state reads in these
     * tests do.
     */
    static State.User user(StubServer server, String id) {
        synchronized (server.state()) {
            return server.state().user(id);
        }
    }

    @Test
    public void payingWhollyWithCreditsBuysTheTicketsAndReturnsToMain() {
        PurchaseTicketsActivity activity = openSelection(1);
        View summary = summaryFor(activity, 0); // the resale ticket at 22
        LinearLayout rows = summary.findViewById(R.id.ticket_rows_container);
        // Children 0 and 2 are the ticket row and the total row; 1 and 3 are their dividers.
        assertEquals(4, rows.getChildCount()); // one ticket row, the total row and their dividers
        assertEquals("1", text(summary, R.id.checkout_cart_size));
        assertEquals("General", text(rows.getChildAt(0), R.id.cart_ticket_row_title));
        assertEquals("1", text(rows.getChildAt(0), R.id.cart_ticket_row_quantity));
        assertEquals("22.00€", text(rows.getChildAt(0), R.id.cart_ticket_row_price));
        assertEquals("22.00€", text(rows.getChildAt(2), R.id.cart_total_price));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.checkout_use_credits_layout).getVisibility());
        // The user has 30 credits and the 22 ticket is paid from them, leaving 30 - 22 = 8
        // available.
        assertEquals("8.00€", text(summary, R.id.checkout_available_credits));
        // Credits cover the whole 22, so nothing is left to pay in money.
        assertEquals("Pay 0.00 €", text(summary, R.id.checkout_pay_button));

        summary.findViewById(R.id.checkout_pay_button).performClick();
        // Waits for the success toast, which comes only after the server has answered the
        // purchase.
        waitFor(() -> activity.getString(R.string.purchase_tickets_success).equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        synchronized (server.state()) {
            // Ticket 9 is the resale ticket chosen in row 0; it now belongs to the local user and
            // is marked purchased.
            State.Ticket bought = server.state().ticket(9);
            assertEquals(LoginButton.LOCAL_USER_ID, bought.owner);
            assertEquals(State.PURCHASED, bought.state);
        }
        // 30 credits less the 22 paid leaves 8 on the server as well as on screen.
        assertEquals(8f, user(server, LoginButton.LOCAL_USER_ID).credits, 0.001);
        assertEquals(12.5f + 22f, user(server, "10003").credits, 0.001); // the seller is paid in credits
    }

    @Test
    public void creditsSwitchSplitsTheTotalBetweenCreditsAndMoney() {
        PurchaseTicketsActivity activity = openSelection(1);
        // 60 exceeds the 30 credits, so 30 comes from credits and 30 is left to pay, with 0
        // credits left available.
        View summary = summaryFor(activity, 2); // VIP at 60, more than the 30 credits
        assertEquals("Pay 30.00 €", text(summary, R.id.checkout_pay_button));
        assertEquals("0.00€", text(summary, R.id.checkout_available_credits));

        // Turning the switch off puts all 60 on money and returns the 30 credits to available.
        summary.findViewById(R.id.checkout_use_credits_switch).performClick();
        // Runs the main-looper work posted by the click before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchCompat) summary.findViewById(R.id.checkout_use_credits_switch)).isChecked());
        assertEquals("Pay 60.00 €", text(summary, R.id.checkout_pay_button));
        assertEquals("30.00€", text(summary, R.id.checkout_available_credits));
    }

    @Test
    public void freeTicketsHideCreditsAndAreBoughtWithoutAnOrder() {
        // Event 3's first row is a free ticket; two + presses put two of them in the cart.
        PurchaseTicketsActivity activity = openSelection(3);
        step(activity, 0, true, 2);
        View summary = checkout(activity).getView();
        // The same credits-loaded signal as summaryFor, waited for even though the credits section
        // ends up hidden.
        waitFor(((SwitchCompat) summary.findViewById(R.id.checkout_use_credits_switch))::isChecked);
        assertEquals(View.GONE, summary.findViewById(R.id.checkout_use_credits_layout).getVisibility());

        // Paying for free tickets must still end in the success toast.
        summary.findViewById(R.id.checkout_pay_button).performClick();
        waitFor(() -> activity.getString(R.string.purchase_tickets_success).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            // A free purchase creates no order on the server.
            assertTrue(server.state().orders.isEmpty());
            // the two bought and the one held before
            assertEquals(3, server.state().tickets.stream().filter(t -> t.type == 105
                    && LoginButton.LOCAL_USER_ID.equals(t.owner) && t.state == State.PURCHASED).count());
        }
        // Nothing was charged, so the user still has all 30 credits.
        assertEquals(30f, user(server, LoginButton.LOCAL_USER_ID).credits, 0.001);
    }

    @Test
    public void anEventWithoutPhotosStillShowsTheSelectionAndTheCheckout() {
        // Empties event 1's photo list before anything is opened, so both the selection and the
        // summary must load with no photos.
        server.state().event(1).photos.clear();
        View summary = summaryFor(openSelection(1), 0);
        assertEquals("1", text(summary, R.id.checkout_cart_size));
    }
}
