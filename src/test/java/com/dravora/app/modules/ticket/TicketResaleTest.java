/*
 * Drives the resale screen against the stub server. Each test reaches the screen as a user does,
 * from ticket 1's detail screen, then fills the price editor, ticks the acknowledgement and taps
 * the resale button. The successful run checks the server's copy of the ticket, the toast and the
 * move to the tickets list. The other run checks that a missing acknowledgement or a zero price
 * stops before any confirmation dialog, so the ticket stays purchased.
 */
package com.dravora.app.modules.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.modules.tickets.TicketsListActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TicketResaleTest {

    private StubServer server;
    private Application app;
    private TicketResaleActivity resale;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        // From the ticket's detail, the resale button opens the resale screen.
        TicketDetailActivity detail = TicketDetailTest.openDetail(server, 1);
        detail.findViewById(R.id.ticket_resale_button).performClick();
        // The detail screen only records the intent it started, so the resale activity is built
        // from that intent to get the extras the detail screen passed.
        resale = Robolectric.buildActivity(TicketResaleActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) resale.findViewById(id)).getText().toString();
    }

    /**
     * The new-price view wraps a price editor, and its inner text field holds the amount that is
     * sent, 30 in the first test.
     */
    private void setPrice(String price) {
        ((EditText) resale.findViewById(R.id.ticket_resale_new_price_value).findViewById(R.id.select_ticket_price_value)).setText(price);
    }

    @Test
    public void putsTheTicketOnResaleAtTheNewPrice() {
        // Only digits are checked, so the amounts' formatting can change without breaking this
        // test.
        assertTrue(text(R.id.ticket_resale_original_price_value).contains("25"));
        assertTrue(text(R.id.ticket_resale_average_price_value).matches(".*\\d.*"));
        setPrice("30");
        ((ToggleButton) resale.findViewById(R.id.ticket_resale_acknowledge_view)).setChecked(true);
        resale.findViewById(R.id.ticket_resale_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request completes asynchronously, and the activity finishing marks its end, so the
        // server's state is read only after that.
        TestSupport.waitFor(resale::isFinishing);
        assertEquals(State.ON_RESALE, server.state().ticket(1).state);
        // The stored price is a float, hence the tolerance.
        assertEquals(30f, server.state().ticket(1).price, 0.001);
        assertEquals(app.getString(R.string.ticket_resale_success), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(resale).getNextStartedActivity();
        assertEquals(TicketsListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutAcknowledgementOrWithAZeroPriceNothingIsSent() {
        setPrice("30");
        resale.findViewById(R.id.ticket_resale_btn).performClick();
        // With the box unticked, the click stops at this toast.
        assertEquals(app.getString(R.string.ticket_resale_acknowledge_error), ShadowToast.getTextOfLatestToast());
        // Runs what the refused click posted to the main thread before the next steps.
        shadowOf(Looper.getMainLooper()).idle();

        ((ToggleButton) resale.findViewById(R.id.ticket_resale_acknowledge_view)).setChecked(true);
        // Stepped down from below one, the price stops at zero.
        setPrice("0.5");
        // From 0.5 a step down would go below zero, so the price is held at zero and shown with
        // two decimals.
        resale.findViewById(R.id.ticket_resale_new_price_value).findViewById(R.id.select_ticket_price_minus_icon_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00", ((EditText) resale.findViewById(R.id.ticket_resale_new_price_value).findViewById(R.id.select_ticket_price_value)).getText().toString());
        resale.findViewById(R.id.ticket_resale_btn).performClick();
        assertEquals(app.getString(R.string.ticket_resale_invalid_price_error), ShadowToast.getTextOfLatestToast());
        // This holds whether the latest dialog is null or of another kind: no confirmation dialog
        // was opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The ticket staying purchased on the server shows that no request went out.
        assertEquals(State.PURCHASED, server.state().ticket(1).state);
    }
}
