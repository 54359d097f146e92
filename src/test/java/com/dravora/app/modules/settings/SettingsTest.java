/*
 * Robolectric tests of the settings screen: the profile and credits, the notifications switch, and
 * the choice between an automatic device location and a point picked on a map. Each test starts a
 * stub server and signs in. Some tests seed the saved location and the auto-location flag through
 * SharedPreferencesManager, or set the device fix and GPS state through the shadowed
 * LocationManager, before settings opens. Geocoder calls go to StreetGeocoder, so each shown
 * address encodes its coordinates. The helpers reach the GoogleMap instances through their
 * fragments' tags and find shown alert dialogs. They also open the MapSelectionActivity picker
 * from the intent settings sends and carry its result back.
 */
package com.dravora.app.modules.settings;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dravora.app.R;
import com.dravora.app.interactors.SharedPreferencesManager;
import com.dravora.app.model.Location;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.StreetGeocoder.class)
public class SettingsTest {

    /** A geocoder that names the point it is asked about, as a street address line; as a network lookup, it fails on the main thread. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Throws when called on the main looper's thread, so any lookup the screen does on the
            // main thread fails here.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IOException("looked up on the main thread");
            }
            if (latitude == 0 && longitude == 0) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.ROOT);
            // Locale.ROOT keeps the decimal separator a dot whatever the default locale is, so the
            // expected strings match.
            address.setAddressLine(0, String.format(Locale.ROOT, "Street at %.2f, %.2f", latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    private StubServer server;
    /**
     * The application context that shared preferences, permissions and the location service are
     * read through.
     */
    private Application app;

    @Before
    public void signIn() throws Exception {
        server = com.dravora.app.TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Signs in before every test; the profile the screen waits for belongs to the signed-in
        // user.
        com.dravora.app.TestSupport.signIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap mapOf(SupportMapFragment fragment) {
        // The one-element array lets the lambda store the map; the wait returns once getMapAsync
        // has delivered it.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static GoogleMap settingsMap(SettingsActivity activity) {
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        // The settings map is a child fragment of SettingsFragment, found by its tag in the child
        // fragment manager.
        return mapOf((SupportMapFragment) settings.getChildFragmentManager().findFragmentByTag("SettingsMapFragmentTag"));
    }

    private static GoogleMap pickerMap(MapSelectionActivity picker) {
        return mapOf((SupportMapFragment) picker.getSupportFragmentManager().findFragmentByTag("MapSelectionFragmentTag"));
    }

    private static AlertDialog latestAlert() {
        // Scans from the newest shown dialog back and returns the first AlertDialog, without
        // checking whether it is still showing; null if there is none.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private static int alertsShowing() {
        // Counts only the AlertDialogs that are currently showing.
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                showing++;
            }
        }
        return showing;
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SettingsActivity openSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.createIntent(app)).setup().get();
        // Waits for the profile name, the sign that the profile has loaded from the server.
        waitFor(() -> text(activity, R.id.settings_profile_name).equals("Ana García"));
        return activity;
    }

    /** Taps the settings map and starts the picker from the intent the screen sent. */
    private static ActivityController<MapSelectionActivity> openPicker(SettingsActivity activity) {
        // Fires the map's click listener directly; peek leaves the recorded start in place so
        // returnFromPicker can consume it later.
        settingsMap(activity).getOnMapClickListener().onMapClick(new LatLng(1, 1));
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MapSelectionActivity.class, intent).setup();
    }

    private static void addressShows(SettingsActivity activity, String address) {
        waitFor(() -> text(activity, R.id.settings_profile_address_tv).equals(address));
    }

    private static void returnFromPicker(SettingsActivity activity, MapSelectionActivity picker) {
        // The picker must have finished before its result is taken.
        assertTrue(picker.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the picker's result code and data to settings as the answer to the intent it
        // started, then runs the work that triggers.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private boolean mapShown(SettingsActivity activity) {
        return activity.findViewById(R.id.settings_map_container).getVisibility() == View.VISIBLE;
    }

    @Test
    public void settingsShowProfileSaveNotificationsAndPickedLocation() {
        SettingsActivity activity = openSettings();
        // The user has 30 credits and none blocked.
        assertTrue(text(activity, R.id.settings_credits_tv).startsWith("30"));
        assertTrue(text(activity, R.id.settings_blocked_credits_tv).startsWith("0"));
        // Auto location is on (the default) with no location known: one question to turn location
        // on, and nothing claims a location was saved.
        assertEquals(1, alertsShowing());
        // Null means no toast has appeared, so no saved-location message was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The map stays hidden while auto location is on.
        assertFalse(mapShown(activity));

        // "No" turns auto location off and shows the map.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative answer turns the switch off, shows the map and saves the flag as off.
        assertFalse(((SwitchCompat) activity.findViewById(R.id.settings_location_switch)).isChecked());
        assertTrue(mapShown(activity));
        assertFalse(new SharedPreferencesManager(app).isAutoLocationEnabled());

        SwitchCompat notifications = activity.findViewById(R.id.settings_notifications_switch);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // The click turns notifications off; the wait ends once the server records the user's push
        // setting as false.
        waitFor(() -> !server.state().user(LoginButton.LOCAL_USER_ID).pushNotifications);

        MapSelectionActivity picker = openPicker(activity).get();
        // A long click picks 40.42, -3.70, and back then finishes the picker with that point as
        // its result.
        pickerMap(picker).getOnMapLongClickListener().onMapLongClick(new LatLng(40.42, -3.70));
        picker.onBackPressed();
        returnFromPicker(activity, picker);

        // The saved point is confirmed with a toast and shown as its geocoded address.
        assertEquals(activity.getString(R.string.settings_save_location_success), ShadowToast.getTextOfLatestToast());
        addressShows(activity, "Street at 40.42, -3.70");
        Location saved = new SharedPreferencesManager(app).getUserLocation();
        assertEquals(40.42, saved.getLatitude(), 1e-4);
        assertEquals(-3.70, saved.getLongitude(), 1e-4);
        GoogleMap map = settingsMap(activity);
        // The settings map shows a single marker on the saved point and centres its camera there.
        assertEquals(1, map.getMarkers().size());
        assertEquals(-3.70, map.getMarkers().get(0).getPosition().longitude, 1e-4);
        assertEquals(40.42, map.getCameraPosition().target.latitude, 1e-4);
    }

    /** The location permission granted and a device fix at 41.38, 2.18. */
    private void deviceFix() {
        // Grants the fine location permission and sets the GPS provider's last known location to
        // 41.38, 2.18.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location device = new android.location.Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(41.38);
        device.setLongitude(2.18);
        device.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
    }

    @Test
    public void autoLocationOpensOnTheDeviceFix() {
        deviceFix();
        SettingsActivity activity = openSettings();
        // With auto location on by default and a fix available, the address comes from the device
        // point, no question is asked and the map stays hidden.
        addressShows(activity, "Street at 41.38, 2.18");
        assertEquals(0, alertsShowing());
        assertFalse(mapShown(activity));
    }

    @Test
    public void savedLocationWinsUntilAutoLocationFollowsTheDevice() {
        deviceFix();
        SharedPreferencesManager preferences = new SharedPreferencesManager(app);
        // Auto location is off with a saved point, so settings opens on that point with the map
        // shown.
        preferences.setAutoLocationEnabled(false);
        preferences.setUserLocation(new Location(40.42, -3.70));

        SettingsActivity activity = openSettings();
        assertTrue(mapShown(activity));
        addressShows(activity, "Street at 40.42, -3.70");
        // The single marker sits on the saved latitude 40.42.
        assertEquals(40.42, settingsMap(activity).getMarkers().get(0).getPosition().latitude, 1e-4);

        // Auto location on (GPS on): the saved choice is dropped and the map follows the device.
        activity.findViewById(R.id.settings_location_switch).performClick();
        idle();
        assertFalse(mapShown(activity));
        assertTrue(preferences.isAutoLocationEnabled());
        assertTrue(preferences.getUserLocation().isEmpty());
        // After the switch, the marker has moved to the device fix at 41.38.
        assertEquals(41.38, settingsMap(activity).getMarkers().get(0).getPosition().latitude, 1e-4);
    }

    @Test
    public void autoLocationWithoutAFixLeavesNoAddressOfTheDroppedPoint() throws Exception {
        SharedPreferencesManager preferences = new SharedPreferencesManager(app);
        preferences.setAutoLocationEnabled(false);
        preferences.setUserLocation(new Location(40.42, -3.70));
        SettingsActivity activity = openSettings();
        addressShows(activity, "Street at 40.42, -3.70");

        // Turning auto location on looks the saved point up, then drops it. The drop is held until
        // that lookup is done, as when the lookup is quick.
        Field field = SettingsViewModel.class.getDeclaredField("GEOCODING");
        field.setAccessible(true);
        ExecutorService geocoding = (ExecutorService) field.get(null);
        // When the latitude key changes, the listener submits an empty task to that executor and
        // waits for it, so the write that drops the point only continues after the executor has
        // run that task.
        SharedPreferences.OnSharedPreferenceChangeListener holdDrop = (prefs, key) -> {
            if ("locationLatitude".equals(key)) {
                try {
                    geocoding.submit(() -> { }).get();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        // Registered on the default shared preferences, where the test expects the location keys
        // to be written.
        PreferenceManager.getDefaultSharedPreferences(app).registerOnSharedPreferenceChangeListener(holdDrop);
        activity.findViewById(R.id.settings_location_switch).performClick();
        idle();
        // With no device fix, nothing replaces the dropped point, and the lookup of the old point
        // must not put its address back.
        assertTrue(preferences.getUserLocation().isEmpty());
        assertFalse(mapShown(activity));
        assertEquals("", text(activity, R.id.settings_profile_address_tv));
    }

    @Test
    public void autoLocationWithGpsOffAsksToTurnItOnFirst() {
        SharedPreferencesManager preferences = new SharedPreferencesManager(app);
        preferences.setAutoLocationEnabled(false);
        preferences.setUserLocation(new Location(40.42, -3.70));
        // GPS is off before settings opens, with auto location off and a saved point.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SettingsActivity activity = openSettings();
        // Auto location is off, so no question is asked on opening.
        assertEquals(0, alertsShowing());

        activity.findViewById(R.id.settings_location_switch).performClick();
        idle();
        // With GPS off, the switch leaves auto location off and asks first.
        assertFalse(preferences.isAutoLocationEnabled());
        // The positive answer starts the system location settings for a result.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settingsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settingsIntent.getAction());

        // The user turns GPS on there and comes back.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // System settings comes back with RESULT_CANCELED and no data; settings then checks GPS
        // again and, finding it on, turns auto location on.
        shadowOf(activity).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(preferences.isAutoLocationEnabled());
        assertFalse(mapShown(activity));
    }

    @Test
    public void pickerMovesOneMarkerAndUpKeepsTheLastPoint() {
        SharedPreferencesManager preferences = new SharedPreferencesManager(app);
        preferences.setAutoLocationEnabled(false);
        preferences.setUserLocation(new Location(40.42, -3.70));
        SettingsActivity activity = openSettings();

        ActivityController<MapSelectionActivity> pickerController = openPicker(activity);
        MapSelectionActivity picker = pickerController.get();
        GoogleMap map = pickerMap(picker);
        // The picker opens centred on the saved point.
        assertEquals(40.42, map.getCameraPosition().target.latitude, 1e-4);
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(39.47, -0.38));
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(41.38, 2.18));
        idle();
        // Two long clicks leave one marker, on the last point.
        assertEquals(1, map.getMarkers().size());
        assertEquals(41.38, map.getMarkers().get(0).getPosition().latitude, 1e-4);

        // Recreated, as on turning the device, the picker keeps the last point and still takes long clicks.
        picker = pickerController.recreate().get();
        map = pickerMap(picker);
        assertEquals(41.38, map.getCameraPosition().target.latitude, 1e-4);
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(41.65, -0.88));
        idle();

        // Up, the toolbar's arrow, instead of back.
        Toolbar toolbar = picker.findViewById(R.id.map_selection_toolbar);
        // The toolbar's up arrow is an ImageButton child, so every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The last point picked after recreation, 41.65, -0.88, is the one saved and shown.
        returnFromPicker(activity, picker);
        addressShows(activity, "Street at 41.65, -0.88");
        assertEquals(41.65, preferences.getUserLocation().getLatitude(), 1e-4);
    }
}
