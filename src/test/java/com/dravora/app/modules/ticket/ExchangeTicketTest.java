package com.dravora.app.modules.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravora.app.R;
import com.dravora.app.TestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTicketTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the ticket's detail, the validate button opens the exchange screen. */
    private ExchangeTicketActivity openExchange(int ticketId) {
        TicketDetailActivity detail = TicketDetailTest.openDetail(server, ticketId);
        detail.findViewById(R.id.ticket_validate_button).performClick();
        ExchangeTicketActivity exchange = Robolectric.buildActivity(ExchangeTicketActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return exchange;
    }

    /** Holds a finger on both areas until their animations end (the screen drawing meanwhile). */
    private static void holdBoth(ExchangeTicketActivity exchange) {
        for (int id : new int[]{R.id.exchange_ticket_top_tap, R.id.exchange_ticket_bottom_tap}) {
            long now = SystemClock.uptimeMillis();
            exchange.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        View root = exchange.getWindow().getDecorView();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void holdingBothAreasExchangesTheTicket() {
        ExchangeTicketActivity exchange = openExchange(1);
        assertEquals("Midnight Echoes Live", ((TextView) exchange.findViewById(R.id.exchange_ticket_event_name)).getText().toString());
        holdBoth(exchange);
        TestSupport.waitFor(() -> exchange.getSupportFragmentManager().findFragmentByTag(TicketExchangeSuccessFragment.TAG) != null);
        assertEquals(State.EXCHANGED, server.state().ticket(1).state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Midnight Echoes Live", ((TextView) exchange.findViewById(R.id.row_ticket_name)).getText().toString());
    }

    @Test
    public void aRefusedExchangeShowsTheServerError() {
        ExchangeTicketActivity exchange = openExchange(1);
        server.state().ticket(1).state = State.CANCELLED;
        holdBoth(exchange);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This ticket can't be exchanged now.", ShadowToast.getTextOfLatestToast());
        assertNull(exchange.getSupportFragmentManager().findFragmentByTag(TicketExchangeSuccessFragment.TAG));
        assertNotNull(exchange.getSupportFragmentManager().findFragmentByTag(ExchangeTicketFragment.TAG));
    }
}
