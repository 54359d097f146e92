/*
 * Robolectric tests of the main screen for a user signed in during setUp. The first test checks
 * the profile name and that four menu items each open their screen. The second checks that logging
 * out ends the session on the server and locally, and restarts the app from the splash, after
 * which the menu offers log in. The third stops the server and checks that a failed log-out keeps
 * the stored session and shows the general error. startMain waits until nothing is still loading,
 * so that each test acts on a settled screen.
 */
package com.dravora.app.modules.main;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.SharedPreferencesManager;
import com.dravora.app.modules.login.LoginActivity;
import com.dravora.app.modules.login.LoginTest;
import com.dravora.app.modules.partners.PartnersListActivity;
import com.dravora.app.modules.settings.SettingsActivity;
import com.dravora.app.modules.splash.SplashActivity;
import com.dravora.app.modules.support.SupportActivity;
import com.dravora.app.modules.tickets.TicketsListActivity;
import com.facebook.login.widget.LoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainAccountTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesManager prefs = new SharedPreferencesManager(app);

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The wait covers four conditions: the menu has been inflated, the list has rows and is not
     * loading, and, when a user id is stored, the profile name is shown. With an empty user id,
     * the profile condition holds at once, so the same helper works when signed out.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup().get();
        // the events and a signed-in user's profile loaded, so no reply is still on its way
        waitFor(() -> EventsListTest.menu(main).findItem(R.id.action_partners) != null
                && EventsListTest.list(main).getAdapter().getItemCount() > 0
                && !EventsListTest.fragment(main).isLoading()
                && (prefs.getUserId().isEmpty() || main.findViewById(R.id.main_profile_name_tv).isShown()));
        return main;
    }

    /**
     * Triggers the menu item and waits until the given activity is started; intents for other
     * activities are drained and dropped on the way.
     */
    private static void open(MainActivity main, int itemId, Class<?> screen) {
        EventsListTest.menu(main).performIdentifierAction(itemId, 0);
        LoginTest.started(screen);
    }

    @Test
    public void signedInMainShowsProfileAndReachesEveryScreen() {
        MainActivity main = startMain();
        TextView name = main.findViewById(R.id.main_profile_name_tv);
        waitFor(name::isShown);
        assertEquals(server.state().user(LoginButton.LOCAL_USER_ID).name, name.getText().toString());
        // While signed in, the log in item is hidden.
        assertFalse(EventsListTest.menu(main).findItem(R.id.action_log_in).isVisible());

        open(main, R.id.action_my_tickets, TicketsListActivity.class);
        open(main, R.id.action_settings, SettingsActivity.class);
        open(main, R.id.action_support, SupportActivity.class);
        open(main, R.id.action_partners, PartnersListActivity.class);
    }

    @Test
    public void logOutEndsSessionOnServerAndLocallyThenOffersLogIn() {
        // The token is read before logging out so the server's token table can be checked
        // afterwards.
        String token = prefs.getAuthToken();
        MainActivity main = startMain();
        EventsListTest.menu(main).performIdentifierAction(R.id.action_log_out, 0);
        // Signed out, the app starts over from the splash, which fetches a service token again.
        Intent splash = LoginTest.started(SplashActivity.class);

        // The server has dropped the token, and the local user id has been emptied.
        assertFalse(server.state().tokens.containsKey(token));
        assertEquals("", prefs.getUserId());
        // The splash screen gets a new service token, which the signed-out main screen needs.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        waitFor(() -> !prefs.getAuthToken().isEmpty());
        MainActivity signedOut = startMain();
        assertTrue(EventsListTest.menu(signedOut).findItem(R.id.action_log_in).isVisible());
        assertFalse(EventsListTest.menu(signedOut).findItem(R.id.action_log_out).isVisible());
        assertFalse(EventsListTest.menu(signedOut).findItem(R.id.action_my_tickets).isVisible());
        // Log in opens the login activity.
        open(signedOut, R.id.action_log_in, LoginActivity.class);
    }

    @Test
    public void failedLogOutKeepsTheSessionAndShowsTheError() {
        MainActivity main = startMain();
        // With the server stopped, the log-out request fails.
        String token = prefs.getAuthToken();
        server.stop();
        EventsListTest.menu(main).performIdentifierAction(R.id.action_log_out, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The failure shows the general error text, and both the user id and the token stay as
        // they were.
        assertEquals(app.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginButton.LOCAL_USER_ID, prefs.getUserId());
        assertEquals(token, prefs.getAuthToken());
    }
}
