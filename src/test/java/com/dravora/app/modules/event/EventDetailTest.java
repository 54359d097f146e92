/*
 * Drives the event detail screen against the stub server. A visible buy button is taken as the
 * sign that an event has loaded. The tests check the fields and map position of an event opened
 * from the main list, and that buying asks for a login until the user is signed in. They also
 * check that a map tap opens the venue full screen, and how the price reflects free, sold-out,
 * blocked and cancelled events. Finally, an unknown event must show the server's message and
 * close. Tests other than the first fetch a service token through StartTest before opening an
 * event by id.
 */
package com.dravora.app.modules.event;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.modules.main.MainActivity;
import com.dravora.app.modules.purchase.PurchaseTicketsActivity;
import com.dravora.app.modules.splash.StartTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds and starts the activity, then idles until the buy button is visible. A screen that
     * never shows the button makes waitFor fail after its ten-second limit.
     */
    private static EventDetailActivity open(Intent intent) {
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.event_detail_buy_tickets_btn).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Builds the intent for one event id through the activity's own factory method.
     */
    private static Intent intent(int eventId) {
        return EventDetailActivity.createIntent(RuntimeEnvironment.getApplication(), eventId);
    }

    private static String text(EventDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * getMapAsync answers through a callback, so the map is caught in an AtomicReference and the
     * main looper is idled until it arrives.
     */
    private static GoogleMap map(Fragment mapFragment) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) mapFragment).getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        return map.get();
    }

    /**
     * The map fragment is a child of the detail fragment found by its tag, not a fragment of the
     * activity itself.
     */
    private static GoogleMap map(EventDetailActivity detail) {
        return map(detail.getSupportFragmentManager().findFragmentByTag(EventDetailFragment.TAG)
                .getChildFragmentManager().findFragmentById(R.id.event_detail_map_container));
    }

    @Test
    public void detailFromListShowsEventAndBuyNeedsSession() {
        // Tapping the first row of the main screen's events list must start the detail activity;
        // that intent is then replayed through open.
        MainActivity main = StartTest.startMain().get();
        RecyclerView list = main.findViewById(R.id.events_list_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        EventDetailActivity detail = open(shadowOf(main).getNextStartedActivity());

        // The first listed event is expected to have three images, with the page indicator shown.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.event_detail_images_view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.event_detail_images_title_indicator).getVisibility());
        assertEquals("Midnight Echoes Live", text(detail, R.id.event_detail_name_tv));
        assertTrue(text(detail, R.id.event_detail_price_tv).endsWith(detail.getString(R.string.currency)));
        assertEquals("Sala Aurora", text(detail, R.id.event_detail_place_name));
        assertEquals("Calle Mayor 12, Madrid", text(detail, R.id.event_detail_place_address));
        assertTrue(text(detail, R.id.event_detail_conditions).startsWith("Tickets are personal."));
        assertTrue(text(detail, R.id.event_detail_description).startsWith("Midnight Echoes Live at Sala Aurora."));
        // The map camera must centre on the venue's latitude; 1e-6 absorbs floating-point
        // rounding.
        assertEquals(40.4168, map(detail).getCameraPosition().target.latitude, 1e-6);

        // Without a session, buying shows the login-needed dialog instead of starting a purchase.
        detail.findViewById(R.id.event_detail_buy_tickets_btn).performClick();
        assertEquals(detail.getString(R.string.login_needed_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // After signing in, event 1 is opened directly. Buying must then start
        // PurchaseTicketsActivity with the event id in the event_key extra; a missing extra would
        // read as the default 0.
        TestSupport.signIn();
        EventDetailActivity signedIn = open(intent(1));
        signedIn.findViewById(R.id.event_detail_buy_tickets_btn).performClick();
        Intent buy = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(PurchaseTicketsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("event_key", 0));
    }

    @Test
    public void tapOnMapOpensVenueFullScreen() {
        // A service token is fetched before the event is opened, without signing in.
        StartTest.getServiceToken();
        EventDetailActivity detail = open(intent(4));
        // The click listener is called directly with the point (0, 0). The full-screen map must
        // still centre on the venue at latitude 41.3764, not on the tapped point.
        map(detail).getOnMapClickListener().onMapClick(new LatLng(0, 0));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        FullScreenMapActivity full = Robolectric.buildActivity(FullScreenMapActivity.class, intent).setup().get();

        // The full-screen screen shows the venue name and address in its action bar and exactly
        // one marker on its map.
        assertEquals("Teatre del Port", full.getSupportActionBar().getTitle().toString());
        assertEquals("Passeig de Colom 5, Barcelona", full.getSupportActionBar().getSubtitle().toString());
        GoogleMap map = map(full.getSupportFragmentManager().findFragmentById(R.id.full_screen_map_container));
        assertEquals(1, map.getMarkers().size());
        assertEquals(41.3764, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(2.179, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void priceShowsEventState() {
        StartTest.getServiceToken();
        // These are parallel arrays: event ids[i] must show texts[i] as its price, with buyable[i]
        // deciding the button state. Only event 16, the free one, stays buyable. For the others,
        // such as i = 1 (event 7, sold out), the button is disabled and the price label is
        // INVISIBLE.
        int[] ids = {16, 7, 9, 10};
        int[] texts = {R.string.event_detail_free_event, R.string.event_detail_sold_out,
                R.string.event_detail_blocked_event, R.string.event_detail_cancelled_event};
        boolean[] buyable = {true, false, false, false};
        for (int i = 0; i < ids.length; i++) {
            EventDetailActivity detail = open(intent(ids[i]));
            assertEquals(detail.getString(texts[i]), text(detail, R.id.event_detail_price_tv));
            assertEquals(buyable[i], detail.findViewById(R.id.event_detail_buy_tickets_btn).isEnabled());
            assertEquals(buyable[i] ? View.VISIBLE : View.INVISIBLE,
                    detail.findViewById(R.id.event_detail_price_label).getVisibility());
        }
    }

    @Test
    public void unknownEventShowsServerMessageAndCloses() {
        StartTest.getServiceToken();
        // Not opened through open, because this event never shows the buy button. The test waits
        // for the activity to finish instead and then reads the server's message from the latest
        // toast.
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                intent(999)).setup().get();
        waitFor(detail::isFinishing);
        assertEquals("Not found.", ShadowToast.getTextOfLatestToast());
    }
}
