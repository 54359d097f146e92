/*
 * Tests the exchange screen, reached by tapping the validate button on a loaded ticket detail. An
 * exchange needs a finger held on two areas, so holdBoth presses both and drawUntil keeps drawing
 * the window onto an offscreen canvas while moving the main looper on 100 ms at a time; the
 * screen's animations only advance as it draws. The tests check the server's ticket state and
 * which fragment is showing after a full hold, a server refusal, an early release, and a pause
 * during the success animation.
 */
package com.dravora.app.modules.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dravora.app.R;
import com.dravora.app.TestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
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
        // Each test gets its own server and signed-in user, and tearDown stops the server.
        server = TestSupport.startServer();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the ticket's detail, the validate button opens the exchange screen. */
    private ActivityController<ExchangeTicketActivity> openExchange(int ticketId) {
        // openDetail waits for the ticket to load, so the validate button acts on loaded data.
        TicketDetailActivity detail = TicketDetailTest.openDetail(server, ticketId);
        detail.findViewById(R.id.ticket_validate_button).performClick();
        ActivityController<ExchangeTicketActivity> exchange = Robolectric.buildActivity(ExchangeTicketActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        // 100 ms of looper time lets the new screen's posted work run before a test touches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return exchange;
    }

    private static void touch(ExchangeTicketActivity exchange, int id, int action) {
        // Down time and event time are both now, the point (10, 10) lies inside the view, and the
        // meta state is 0.
        long now = SystemClock.uptimeMillis();
        exchange.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** Holds a finger on both areas, the screen drawing meanwhile, until done holds. */
    private static void holdBoth(ExchangeTicketActivity exchange, BooleanSupplier done) {
        touch(exchange, R.id.exchange_ticket_top_tap, MotionEvent.ACTION_DOWN);
        touch(exchange, R.id.exchange_ticket_bottom_tap, MotionEvent.ACTION_DOWN);
        drawUntil(exchange, done);
    }

    /** Draws the screen every 100 ms (animations run as it draws) until done holds. */
    private static void drawUntil(ExchangeTicketActivity exchange, BooleanSupplier done) {
        View root = exchange.getWindow().getDecorView();
        // The 1080x1920 bitmap only gives draw a surface; its pixels are never read.
        Canvas screen = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Each poll advances 100 ms, draws one frame, then tests done, so the condition is always
        // checked after a frame.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(screen);
            return done.getAsBoolean();
        });
    }

    @Test
    public void holdingBothAreasExchangesTheTicket() {
        ExchangeTicketActivity exchange = openExchange(1).get();
        assertEquals("Midnight Echoes Live", ((TextView) exchange.findViewById(R.id.exchange_ticket_event_name)).getText().toString());
        // The event has lost its photos meanwhile: the exchanged ticket shows without one.
        server.state().event(1).photos.clear();
        // Holding ends once the success fragment is found by its tag.
        holdBoth(exchange, () -> exchange.getSupportFragmentManager().findFragmentByTag(TicketExchangeSuccessFragment.TAG) != null);
        assertEquals(State.EXCHANGED, server.state().ticket(1).state);
        // One more 100 ms step lets the success fragment's views fill before row_ticket_name is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Midnight Echoes Live", ((TextView) exchange.findViewById(R.id.row_ticket_name)).getText().toString());
    }

    @Test
    public void aRefusedExchangeShowsTheServerError() {
        ExchangeTicketActivity exchange = openExchange(1).get();
        // Cancelled on the server after the screen opened, so the app still offers the exchange
        // but the server refuses it.
        server.state().ticket(1).state = State.CANCELLED;
        holdBoth(exchange, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This ticket can't be exchanged now.", ShadowToast.getTextOfLatestToast());
        assertNull(exchange.getSupportFragmentManager().findFragmentByTag(TicketExchangeSuccessFragment.TAG));
        // On refusal, the exchange fragment stays in place.
        assertNotNull(exchange.getSupportFragmentManager().findFragmentByTag(ExchangeTicketFragment.TAG));
    }

    @Test
    public void lettingGoOfAnAreaBeforeItFillsDoesNotExchange() {
        ExchangeTicketActivity exchange = openExchange(1).get();
        touch(exchange, R.id.exchange_ticket_top_tap, MotionEvent.ACTION_DOWN);
        // Only the top area is held, for 1200 ms of looper time, which is about twelve 100 ms
        // frames.
        long filled = SystemClock.uptimeMillis() + 1200;
        drawUntil(exchange, () -> SystemClock.uptimeMillis() >= filled);
        // The other area is let go of in its first frame.
        touch(exchange, R.id.exchange_ticket_bottom_tap, MotionEvent.ACTION_DOWN);
        exchange.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        touch(exchange, R.id.exchange_ticket_bottom_tap, MotionEvent.ACTION_UP);
        // Another 500 ms lets any pending work run, after which the user section must still be
        // visible and the ticket still PURCHASED.
        long later = SystemClock.uptimeMillis() + 500;
        drawUntil(exchange, () -> SystemClock.uptimeMillis() >= later);

        assertEquals(View.VISIBLE, exchange.findViewById(R.id.exchange_ticket_user_section_view).getVisibility());
        assertEquals(State.PURCHASED, server.state().ticket(1).state);
    }

    @Test
    public void leavingTheAppDuringTheSuccessTurnShowsTheSuccessOnReturn() {
        ActivityController<ExchangeTicketActivity> controller = openExchange(1);
        ExchangeTicketActivity exchange = controller.get();
        View ticket = exchange.findViewById(R.id.exchange_ticket_ticket_layout);
        // The opening animation is kept so the wait can tell when a new animation has replaced it.
        Animation opening = ticket.getAnimation();
        // The wait ends when the ticket view runs a different animation and that animation has
        // ended.
        holdBoth(exchange, () -> ticket.getAnimation() != opening && ticket.getAnimation().hasEnded());
        // Runs whatever was posted when the animation ended.
        shadowOf(Looper.getMainLooper()).idle();
        // Sent to the background in the pause before the success screen.
        controller.pause().stop();
        // Time passes while the activity is stopped, so any delayed step falls due before it
        // returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.start().resume();
        // Once resumed, the success fragment must be present even though its step fell due in the
        // background.
        assertNotNull(exchange.getSupportFragmentManager().findFragmentByTag(TicketExchangeSuccessFragment.TAG));
    }
}
