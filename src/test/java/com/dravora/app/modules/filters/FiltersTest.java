/*
 * Robolectric tests of the event filter, each run against a stub server started before it and
 * stopped after it. The first test works the filter screens from the main screen's menu: it picks
 * categories on the category list, sets a from-date and a distance, and saves. It then checks that
 * the main list shrinks and the filter icon changes, and that clearing the filter brings both
 * back. The second test stores filters straight into shared preferences and reads which event ids
 * a fresh list view model fetches for them. The helpers share the main activity's controller:
 * openFilter pauses it and back resumes it, and resuming is what makes the list reload.
 */
package com.dravora.app.modules.filters;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.SharedPreferencesManager;
import com.dravora.app.model.Event;
import com.dravora.app.model.EventFilter;
import com.dravora.app.model.Location;
import com.dravora.app.model.Resource;
import com.dravora.app.modules.main.EventsListTest;
import com.dravora.app.modules.main.EventsListViewModel;
import com.dravora.app.modules.main.MainActivity;
import com.dravora.app.modules.splash.StartTest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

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
     * Gives the resource id that the filter item's icon was created from, read through
     * Robolectric's drawable shadow. The tests expect filter_ic when no filter is set and
     * filter_pink_ic when one is saved.
     */
    private static int filterIcon(MainActivity main) {
        return shadowOf(EventsListTest.menu(main).findItem(R.id.action_filter).getIcon()).getCreatedFromResId();
    }

    /**
     * Taps the filter item, takes the intent the main activity started and builds the filter
     * activity from it. The main activity is paused here so that back() can resume it, as happens
     * when the filter screen closes.
     */
    private static ActivityController<EventFilterActivity> openFilter(ActivityController<MainActivity> main) {
        Menu menu = EventsListTest.menu(main.get());
        menu.performIdentifierAction(R.id.action_filter, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        return Robolectric.buildActivity(EventFilterActivity.class, intent).setup();
    }

    /** Back on the main screen: it reloads its first page and waits for it. */
    private static void back(ActivityController<MainActivity> main, int expectedRows) {
        // The reload comes from resuming; the wait then holds until the adapter shows exactly the
        // expected number of rows.
        main.resume();
        RecyclerView list = main.get().findViewById(R.id.events_list_view);
        waitFor(() -> list.getAdapter().getItemCount() == expectedRows);
    }

    @Test
    public void filtersAreSavedChangeTheListAndClearRestoresIt() {
        ActivityController<MainActivity> main = StartTest.startMain();
        // Before any filter is saved, the icon is the plain one.
        assertEquals(R.drawable.filter_ic, filterIcon(main.get()));

        ActivityController<EventFilterActivity> filter = openFilter(main);
        EventFilterActivity screen = filter.get();
        screen.findViewById(R.id.event_filter_categories_tv).performClick();
        // The tap only starts the category list activity, so the test builds it from the intent
        // the filter screen queued.
        FilterCategoryListActivity categories = Robolectric.buildActivity(FilterCategoryListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView names = categories.findViewById(R.id.filter_category_list_view);
        // The names come from the server, so the wait holds until all six have reached the
        // adapter.
        waitFor(() -> names.getAdapter() != null && names.getAdapter().getCount() == 6);
        // Only the Sports and Comedy rows are clicked, in list order; getView supplies a row view
        // for each click, because the rows may not be laid out yet.
        for (int i = 0; i < 6; i++) {
            Object name = names.getAdapter().getItem(i);
            if (name.equals("Sports") || name.equals("Comedy")) {
                names.performItemClick(names.getAdapter().getView(i, null, names), i, i);
            }
        }
        // Saving finishes the category screen, which hands control back to the filter screen.
        categories.findViewById(R.id.filter_category_save_btn).performClick();
        assertTrue(categories.isFinishing());
        // Pausing and resuming the filter screen, as on return from the category list, makes it
        // show the saved categories joined by a comma and a space.
        filter.pause().resume();
        assertEquals(screen.getString(R.string.event_filter_categories, "Sports, Comedy"),
                ((TextView) screen.findViewById(R.id.event_filter_categories_tv)).getText().toString());

        screen.findViewById(R.id.event_filter_from_date_tv).performClick();
        // DatePicker months count from zero, so 3 selects the fourth month.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(2027, 3, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted date-set work before the next input is made.
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) screen.findViewById(R.id.event_filter_distance_sb)).setProgress(40);
        screen.findViewById(R.id.event_filter_save_btn).performClick();
        assertTrue(screen.isFinishing());
        // A new view model on the same application reads 40 back, so the distance reached stored
        // preferences and not only the screen.
        assertEquals(40, new EventsListViewModel(screen.getApplication()).getEventFilter().getDistance());

        // Sports or comedy from 1 April 2027: events 10, 11, 17 and 19.
        back(main, 4);
        // Once a filter is stored, the menu shows the pink icon.
        assertEquals(R.drawable.filter_pink_ic, filterIcon(main.get()));

        EventFilterActivity again = openFilter(main).get();
        again.findViewById(R.id.event_filter_clear_btn).performClick();
        // With the filter cleared, the list is back to a full first page of 8 rows.
        back(main, 8);
        assertEquals(R.drawable.filter_ic, filterIcon(main.get()));
    }

    /**
     * Stores the filter as JSON through the preferences manager, then has a fresh view model load
     * page 1. It waits until the resource leaves LOADING and returns the event ids in the order
     * the model holds them.
     */
    private static List<Integer> eventIds(EventFilter filter) {
        Application app = RuntimeEnvironment.getApplication();
        new SharedPreferencesManager(app).setEventsFilter(new Gson().toJson(filter));
        EventsListViewModel model = new EventsListViewModel(app);
        model.onGetEventsList(1);
        waitFor(() -> model.getEventsResource().getValue().getStatus() != Resource.Status.LOADING);
        List<Integer> ids = new ArrayList<>();
        for (Event event : model.getEventsResource().getValue().getData()) {
            ids.add(event.getId());
        }
        return ids;
    }

    @Test
    public void filterQuerySendsCategoriesAndDistanceOnlyWhenLocated() {
        // A service token is needed before the view model can call the server.
        StartTest.getServiceToken();
        SharedPreferencesManager prefs = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        // With auto-location off, only a saved location can be used for distance.
        prefs.setAutoLocationEnabled(false);
        // No location is saved yet, so the distance of 10 does not narrow the result: every Sports
        // or Comedy event comes back, seven ids.
        assertEquals(List.of(2, 5, 7, 10, 11, 17, 19), eventIds(new EventFilter("Sports, Comedy,", 10, 0, 0)));

        // Madrid, 10 km: the two Madrid venues only, nearest first.
        prefs.setUserLocation(new Location(40.4168f, -3.7038f));
        // With null categories, only the distance condition applies.
        assertEquals(List.of(1, 5, 15, 2, 10, 16), eventIds(new EventFilter(null, 10, 0, 0)));
    }
}
