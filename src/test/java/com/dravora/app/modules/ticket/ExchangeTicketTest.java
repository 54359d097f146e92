package com.dravora.app.modules.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.util.function.BooleanSupplier;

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

    /** Holds a finger on both areas, the screen drawing meanwhile (animations run as it draws), until done holds. */
    private static void holdBoth(ExchangeTicketActivity exchange, BooleanSupplier done) {
        for (int id : new int[]{R.id.exchange_ticket_top_tap, R.id.exchange_ticket_bottom_tap}) {
            long now = SystemClock.uptimeMillis();
            exchange.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        View root = exchange.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(screen);
            return done.getAsBoolean();
        });
    }

    @Test
    public void holdingBothAreasExchangesTheTicket() {
        ExchangeTicketActivity exchange = openExchange(1);
        assertEquals("Midnight Echoes Live", ((TextView) exchange.findViewById(R.id.exchange_ticket_event_name)).getText().toString());
        holdBoth(exchange, () -> exchange.getSupportFragmentManager().findFragmentByTag(TicketExchangeSuccessFragment.TAG) != null);
        assertEquals(State.EXCHANGED, server.state().ticket(1).state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Midnight Echoes Live", ((TextView) exchange.findViewById(R.id.row_ticket_name)).getText().toString());
    }

    @Test
    public void aRefusedExchangeShowsTheServerError() {
        ExchangeTicketActivity exchange = openExchange(1);
        server.state().ticket(1).state = State.CANCELLED;
        holdBoth(exchange, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This ticket can't be exchanged now.", ShadowToast.getTextOfLatestToast());
        assertNull(exchange.getSupportFragmentManager().findFragmentByTag(TicketExchangeSuccessFragment.TAG));
        assertNotNull(exchange.getSupportFragmentManager().findFragmentByTag(ExchangeTicketFragment.TAG));
    }
}
