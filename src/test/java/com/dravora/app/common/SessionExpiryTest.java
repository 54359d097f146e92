/*
 * Checks what happens when the server stops accepting the signed-in user's token. Each test starts
 * the stub server and signs in. A revoked token, or a 401 or 403 reply, must clear the stored user
 * id and auth token and open the expired-session screen. Any other failure must leave the session
 * alone. The first test follows the whole path from the main screen, through the expired-session
 * dialog, to the login screen. The second drives API interactors directly: once against the stub
 * server for a 404, and once against a throwaway local server that only answers 403.
 */
package com.dravora.app.common;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.SharedPreferencesManager;
import com.dravora.app.interactors.api.EventsAPIInteractor;
import com.dravora.app.interactors.api.UserAPIInteractor;
import com.dravora.app.modules.login.LoginActivity;
import com.dravora.app.modules.login.LoginTest;
import com.dravora.app.modules.main.MainActivity;
import com.facebook.login.widget.LoginButton;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    /**
     * Replaced in each setUp, because startServer binds a new free port and points api.base.url at
     * it.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used after each scenario to read the stored user id and auth token that signIn wrote.
     */
    private final SharedPreferencesManager prefs = new SharedPreferencesManager(app);

    @Before
    public void setUp() throws Exception {
        // Must run before signIn, because startServer resets the process state and sets the base
        // URL that the sign-in request goes to.
        server = TestSupport.startServer();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        // Stops this test's stub server so that the next test's startServer can start a fresh one.
        server.stop();
    }

    @Test
    public void revokedTokenOnMainScreenOpensExpiredSessionWhoseAcceptOpensLoginOnFreshTask() {
        // Removing the stored token from the stub server's accepted tokens makes the requests that
        // carry it fail once MainActivity starts loading.
        server.state().tokens.remove(prefs.getAuthToken());
        Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup();

        // The expired-session screen has to be started with NEW_TASK. By the time it is started,
        // the stored user id and token must already be empty strings.
        Intent expired = LoginTest.started(ExpiredSessionActivity.class);
        assertTrue((expired.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getAuthToken());

        // Building the activity from the captured intent shows its dialog. The dialog must not be
        // cancelable, so the only way out is its positive button.
        ExpiredSessionActivity activity = Robolectric.buildActivity(ExpiredSessionActivity.class, expired).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.expired_session), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Accepting must start login with both NEW_TASK and CLEAR_TASK. Masking with freshTask
        // checks both bits and ignores any other flags the intent carries.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = LoginTest.started(LoginActivity.class);
        int freshTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(freshTask, login.getFlags() & freshTask);
    }

    @Test
    public void only401And403EndTheSession() throws Exception {
        // A 404 is an ordinary failure: the session stays and no screen opens.
        AtomicInteger code = new AtomicInteger();
        // Event 999 is absent from the stub server, so the reply is 404. The AtomicInteger starts
        // at 0, which is why waitFor can treat 0 as no reply yet.
        new EventsAPIInteractor(app).getEvent(999, (ok, status, data, message) -> code.set(status));
        waitFor(() -> code.get() != 0);
        // One more idle lets any work posted after the callback run, so an activity started by
        // mistake would show up in getNextStartedActivity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(404, code.get());
        assertEquals(LoginButton.LOCAL_USER_ID, prefs.getUserId());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server replacement never answers 403 (a forbidden request), so a one-route server does.
        HttpServer forbidding = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets 403 with no body; a length of -1 tells HttpServer there is none.
        forbidding.createContext("/", ex -> {
            ex.sendResponseHeaders(403, -1);
            ex.close();
        });
        forbidding.start();
        try {
            // Points the app at the forbidding server instead of the stub server, which keeps
            // running until tearDown.
            System.setProperty("api.base.url", "http://127.0.0.1:" + forbidding.getAddress().getPort() + "/");
            // Reset so that the status recorded by this callback cannot be mistaken for the
            // earlier 404.
            code.set(0);
            new UserAPIInteractor(app).getUser((ok, status, data, message) -> code.set(status));
            // There is no waitFor here. The checks that follow rely on LoginTest.started having
            // returned the expired-session intent, after which the 403 and the cleared user id are
            // asserted.
            LoginTest.started(ExpiredSessionActivity.class);
            assertEquals(403, code.get());
            assertEquals("", prefs.getUserId());
        } finally {
            // stop(0) shuts the forbidding server at once, even when an assertion above failed.
            forbidding.stop(0);
        }
    }
}
