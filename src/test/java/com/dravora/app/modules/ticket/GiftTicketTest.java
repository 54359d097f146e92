/*
 * Tests giving a ticket to a friend against a local StubServer. openGift taps the give button on a
 * loaded ticket detail and builds GiftTicketActivity from the intent that button sends. friends
 * lays the list out at a fixed size so its rows exist as children, and row finds one by the friend
 * name shown. The tests cover choosing and confirming a friend, a server refusal, an invite tapped
 * before the ticket loads, and a friend's photo removed before the list reloads.
 */
package com.dravora.app.modules.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.common.BaseFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftTicketTest {

    private StubServer server;
    /**
     * Used to read string resources for the expected toasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the ticket's detail (which keeps the ticket), the give button opens the gift screen. */
    private ActivityController<GiftTicketActivity> openGift(int ticketId) {
        TicketDetailActivity detail = TicketDetailTest.openDetail(server, ticketId);
        detail.findViewById(R.id.ticket_give_button).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        ActivityController<GiftTicketActivity> gift = Robolectric.buildActivity(GiftTicketActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return gift;
    }

    private static RecyclerView friends(GiftTicketActivity gift) {
        RecyclerView rv = gift.findViewById(R.id.gift_ticket_friends_list_view);
        // An exact measure followed by a layout makes the RecyclerView bind its rows as children;
        // 4000 px is tall enough for the two rows these tests expect.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static View row(GiftTicketActivity gift, String name) {
        RecyclerView rv = friends(gift);
        // Scans the bound rows and returns the first whose name text matches; if none matches, the
        // test fails with an AssertionError.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.row_friend_name_tv)).getText().toString())) return row;
        }
        throw new AssertionError("no friend " + name);
    }

    @Test
    public void givesTheTicketToAChosenFriend() {
        // The second friend's ticket for the event is cancelled: only the first has one.
        server.state().ticket(9).state = State.CANCELLED;
        GiftTicketActivity gift = openGift(1).get();
        TestSupport.waitFor(() -> friends(gift).getChildCount() == 2);
        // The names come from the server state, so the rows are matched by what the server holds.
        String has = server.state().user("10002").name, hasNot = server.state().user("10003").name;
        // The state label is VISIBLE for 10002, who holds a ticket for the event, and INVISIBLE,
        // not GONE, for 10003.
        assertEquals(View.VISIBLE, row(gift, has).findViewById(R.id.row_friend_state_tv).getVisibility());
        assertEquals(View.INVISIBLE, row(gift, hasNot).findViewById(R.id.row_friend_state_tv).getVisibility());
        // Invite: the share sheet with the event.
        gift.findViewById(R.id.gift_ticket_search_button).performClick();
        // The share intent's EXTRA_TEXT must contain the event name.
        assertTrue(shadowOf(gift).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("Midnight Echoes Live"));
        // Lets the share tap's queued work finish before the row is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // Chooses the friend without a ticket, then confirms in the dialog.
        row(gift, hasNot).findViewById(R.id.row_friend_action_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes once the gift has been sent.
        TestSupport.waitFor(gift::isFinishing);
        assertEquals(State.PENDING_ACCEPTANCE, server.state().ticket(1).state);
        // The ticket now waits for 10003 to accept it.
        assertEquals("10003", server.state().ticket(1).toUser);
        assertEquals(app.getString(R.string.gift_ticket_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedGiftShowsTheServerErrorAndLeaves() {
        GiftTicketActivity gift = openGift(1).get();
        TestSupport.waitFor(() -> friends(gift).getChildCount() == 2);
        // Put on resale after the list has loaded, so the app offers the gift but the server
        // refuses it.
        server.state().ticket(1).state = State.ON_RESALE;
        row(gift, server.state().user("10002").name).findViewById(R.id.row_friend_action_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(gift::isFinishing);
        assertEquals("This ticket can't be given now.", ShadowToast.getTextOfLatestToast());
        // A refused gift leaves the ticket with no recipient.
        assertEquals(null, server.state().ticket(1).toUser);
    }

    @Test
    public void anInviteTappedBeforeTheTicketLoadsIsIgnored() {
        TicketDetailActivity detail = TicketDetailTest.openDetail(server, 1);
        detail.findViewById(R.id.ticket_give_button).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The activity is built and tapped while the state's lock is held, so the ticket cannot
        // have loaded; the lock is released at the end of the block.
        synchronized (server.state()) { // the server answers nothing meanwhile
            GiftTicketActivity gift = Robolectric.buildActivity(GiftTicketActivity.class, next).setup().get();
            gift.findViewById(R.id.gift_ticket_search_button).performClick();
            // No share intent is started because the ticket has not loaded yet.
            assertNull(shadowOf(gift).getNextStartedActivity());
        }
    }

    @Test
    public void aFriendWithoutAPhotoShowsNoneWhenTheListReloads() {
        ActivityController<GiftTicketActivity> controller = openGift(1);
        GiftTicketActivity gift = controller.get();
        String name = server.state().user("10002").name;
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso hands its results on in timed batches
            // Waits until both rows are bound and 10002's photo has been drawn.
            return friends(gift).getChildCount() == 2
                    && ((ImageView) row(gift, name).findViewById(R.id.row_friend_photo_iv)).getDrawable() != null;
        });
        // The photo is removed on the server only after it has been shown, so an old image could
        // still be on the row.
        server.state().user("10002").photo = null;
        // A full pause, stop, start and resume cycle makes the list load again.
        controller.pause().stop().start().resume();
        // The first fragment is cast to BaseFragment so its loading flag can be polled.
        BaseFragment<?> screen = (BaseFragment<?>) gift.getSupportFragmentManager().getFragments().get(0);
        TestSupport.waitFor(() -> !screen.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A null drawable shows that the reloaded row did not keep the old photo.
        assertNull(((ImageView) row(gift, name).findViewById(R.id.row_friend_photo_iv)).getDrawable());
    }
}
