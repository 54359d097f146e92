/*
 * Robolectric tests of the main events list against the stub server. The first covers what each
 * row shows, photo loading, refresh after the server's data changes, paging in steps of 8 up to
 * the 20 upcoming events, and opening detail from a row. The second covers search, including a
 * blank query and closing the search box. The third covers "near me" ordering by device location
 * and by saved location. The static helpers are shared with other tests. row() scrolls and idles
 * before reading a view holder, so that RecyclerView has bound the holder.
 */
package com.dravora.app.modules.main;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.SharedPreferencesManager;
import com.dravora.app.modules.event.EventDetailActivity;
import com.dravora.app.modules.event.EventDetailFragment;
import com.dravora.app.modules.splash.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventsListTest {

    /**
     * The names of all 20 events in the order the list shows them; position i must show NAMES[i].
     */
    private static final String[] NAMES = {"Midnight Echoes Live", "Derby Night", "Open Park Morning Jazz",
            "The Lighthouse Keeper", "Stand-up Saturdays", "Harbour Lights Festival", "Indoor Cup Final",
            "Puppets of the World", "Strings & Stories", "Spring Comedy Gala", "Riverside Half Marathon",
            "Flamenco Under the Stars", "Northern Beats", "Hamlet Reimagined", "Summer Opening Party",
            "Kids Science Show", "Basketball Legends Match", "Coastline Sessions", "Late Night Laughs",
            "Autumn Symphony"};

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main screen's menu, as its toolbar shows it. */
    public static Menu menu(MainActivity main) {
        // The items are read from the toolbar, which holds the inflated options menu.
        return ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
    }

    static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.events_list_view);
    }

    static EventsListFragment fragment(MainActivity main) {
        // The list fragment is looked up by its tag; its onRefresh and isLoading drive and watch
        // loading.
        return (EventsListFragment) main.getSupportFragmentManager().findFragmentByTag(EventsListFragment.TAG);
    }

    /** The bound row at a position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Without idling after the scroll, a position off screen has no bound holder and the
        // lookup returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls from the top to the last row, as a user does, until no further page comes; returns the row count. */
    private static int scrollToEnd(MainActivity main, int expectedCount) {
        RecyclerView list = list(main);
        row(list, 0);
        row(list, list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == expectedCount && !fragment(main).isLoading());
        return list.getAdapter().getItemCount();
    }

    @Test
    public void listPagesRefreshesShowsRowsAndOpensDetail() {
        MainActivity main = StartTest.startMain().get();
        RecyclerView list = list(main);

        View first = row(list, 0);
        assertEquals("Midnight Echoes Live", text(first, R.id.row_event_name));
        assertEquals(main.getString(R.string.event_price_label), text(first, R.id.row_event_price_label));
        assertTrue(text(first, R.id.row_event_price).endsWith(main.getString(R.string.currency)));
        // The expected date and time are formatted in the default time zone from a fixed instant,
        // the way the row is expected to format them.
        java.util.Date start = java.util.Date.from(java.time.Instant.parse("2027-01-15T20:00:00Z"));
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(start), text(first, R.id.row_event_date));
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(start), text(first, R.id.row_event_time));
        assertEquals("Sala Aurora", text(first, R.id.row_event_place));
        // The first photo, served by the server replacement: the seed's red placeholder.
        ImageView image = first.findViewById(R.id.row_event_image);
        // The photo is loaded asynchronously, so each poll advances the main looper by 100 ms
        // until a bitmap is set.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso hands its results on in timed batches
            return image.getDrawable() instanceof BitmapDrawable;
        });
        // The pixel is compared with the colour of the image the stub server serves.
        assertEquals(0xffc62828, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        // Bound again after a refresh to an event that now has no photos, the row drops the image it showed.
        server.state().event(1).photos.clear();
        fragment(main).onRefresh();
        shadowOf(Looper.getMainLooper()).idle(); // the list shows that it is refreshing
        waitFor(() -> !fragment(main).isLoading());
        // The extra 500 ms lets any late image delivery land, so that a stale photo would show up
        // in the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(((ImageView) row(list, 0).findViewById(R.id.row_event_image)).getDrawable());
        assertEquals(main.getString(R.string.event_free_event), text(row(list, 2), R.id.row_event_price));
        // Row 6 is sold out: the label changes and the price is hidden with INVISIBLE, which keeps
        // its space in the layout.
        View soldOut = row(list, 6);
        assertEquals(main.getString(R.string.event_detail_sold_out), text(soldOut, R.id.row_event_price_label));
        assertEquals(View.INVISIBLE, soldOut.findViewById(R.id.row_event_price).getVisibility());

        // 20 upcoming events in pages of 8; the last page ends the paging, and each page announces its own rows.
        List<String> inserted = new ArrayList<>();
        // Each insertion is recorded as "start+count", to show how the pages were added.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // The first call loads the second page (8+8), the second call loads the last four (16+4),
        // and the third gets no page and adds nothing.
        assertEquals(16, scrollToEnd(main, 16));
        assertEquals(20, scrollToEnd(main, 20));
        assertEquals(20, scrollToEnd(main, 20));
        assertEquals(Arrays.asList("8+8", "16+4"), inserted);
        for (int i = 0; i < 20; i++) {
            assertEquals(NAMES[i], text(row(list, i), R.id.row_event_name));
        }

        // A refresh resets the list to its first page of 8.
        fragment(main).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 8);

        row(list, 0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of matching event 1.
        assertEquals(1, detail.getIntExtra(EventDetailFragment.EVENT_ID_KEY, 0));
    }

    /** Taps a view of the toolbar's search box, as a user can only while it is on screen. */
    private static void tap(SearchView search, int id) {
        View view = search.findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchShowsMatchingEventsBlankQueryToastAndClosingEndsIt() {
        MainActivity main = StartTest.startMain().get();
        // Loading two pages first shows that a new search starts over at page 1 with 8 rows.
        scrollToEnd(main, 16);
        SearchView search = (SearchView) menu(main).findItem(R.id.action_search).getActionView();
        tap(search, androidx.appcompat.R.id.search_button);
        // Every event's description says "Doors open": the results page again from page 1.
        search.setQuery("doors open", true);
        waitFor(() -> list(main).getAdapter().getItemCount() == 8 && !fragment(main).isLoading());
        assertEquals(16, scrollToEnd(main, 16));

        search.setQuery("jazz", true);
        // Only one event matches "jazz".
        waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        assertEquals("Open Park Morning Jazz", text(row(list(main), 0), R.id.row_event_name));

        // SearchView itself never submits a blank query, so its listener is called directly.
        fragment(main).onQueryTextSubmit("   ");
        assertEquals(main.getString(R.string.events_list_invalid_search_value), ShadowToast.getTextOfLatestToast());
        // The blank query is rejected with a toast, and the earlier result of one row stays.
        assertEquals(1, list(main).getAdapter().getItemCount());

        // The box's close: the first tap clears the query, the second closes the box and ends the search.
        tap(search, androidx.appcompat.R.id.search_close_btn);
        tap(search, androidx.appcompat.R.id.search_close_btn);
        // Once the box is iconified, a refresh shows the normal first page of 8 again.
        assertTrue(search.isIconified());
        fragment(main).onRefresh();
        waitFor(() -> list(main).getAdapter().getItemCount() == 8 && !fragment(main).isLoading());
    }

    @Test
    public void nearMeUsesDeviceLocationWithAutoLocationAndSavedLocationWithout() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a last-known GPS fix with the current time let the app read a device
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location bilbao = new Location(LocationManager.GPS_PROVIDER);
        bilbao.setLatitude(43.26);
        bilbao.setLongitude(-2.93);
        bilbao.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, bilbao);

        // The first list is already located: the fix arrives after the first load and loads it again.
        MainActivity main = StartTest.startMain().get();
        // The wait holds until the reload after the fix has finished with the nearest event first.
        waitFor(() -> !fragment(main).isLoading() && "Indoor Cup Final".equals(text(row(list(main), 0), R.id.row_event_name)));
        assertEquals("Pabellón Ibaizabal", text(row(list(main), 2), R.id.row_event_place));

        SharedPreferencesManager prefs = new SharedPreferencesManager(app);
        // With auto-location off, the saved location decides the order after a refresh.
        prefs.setAutoLocationEnabled(false);
        prefs.setUserLocation(new com.dravora.app.model.Location(37.4f, -6.0f));
        fragment(main).onRefresh();
        waitFor(() -> !fragment(main).isLoading() && "Harbour Lights Festival".equals(text(row(list(main), 0), R.id.row_event_name)));
        assertEquals("Recinto La Cartuja", text(row(list(main), 2), R.id.row_event_place));
    }
}
