/*
 * Runs the app's start against a local StubServer: the splash gets a service token, waits out a
 * delay, then starts the main screen, whose event list fills from the server. startMain and
 * getServiceToken are static helpers for other tests, and openMainAfterDelay is the shared tail
 * for both a normal start and a start after a retry. The second test sets the api.base.url system
 * property to an unreachable address to force the no-connection alert, then restores the server's
 * URL before pressing retry.
 */
package com.dravora.app.modules.splash;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.SharedPreferencesManager;
import com.dravora.app.modules.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Null until a test starts it, which is why stopServer checks before stopping.
     */
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The start as the other tests use it: splash, token, delay, then the main screen with its first page. */
    public static ActivityController<MainActivity> startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return openMainAfterDelay(splash);
    }

    /** The service token as the splash gets it, for tests that open a later screen directly. */
    public static void getServiceToken() {
        // The view model is built outside any activity, and nothing else is called on it, so the
        // wait relies on construction alone starting the token request.
        SplashViewModel model = new SplashViewModel(RuntimeEnvironment.getApplication());
        waitFor(() -> model.getAuthTokenReady().getValue() != null
                && Boolean.TRUE.equals(model.getAuthTokenReady().getValue().getData()));
    }

    private static ActivityController<MainActivity> openMainAfterDelay(SplashActivity splash) {
        // Keeps polling while the token resource is unset or its data is not TRUE, so a FALSE
        // result never ends the wait.
        waitFor(() -> splash.getViewModel().getAuthTokenReady().getValue() != null
                && Boolean.TRUE.equals(splash.getViewModel().getAuthTokenReady().getValue().getData()));
        // Nothing may have started yet: the token alone does not open the main screen.
        assertNull("main opens only after the splash delay", shadowOf(splash).getNextStartedActivity());
        // Moving the main looper clock on by 2 s runs the splash's delayed step, after which its
        // started intent can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the exact intent the splash sent, so whatever it carries
        // reaches the main screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        RecyclerView list = main.get().findViewById(R.id.events_list_view);
        // Returns only once the list has at least one row, so callers can read the first page at
        // once.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    @Test
    public void splashGetsServiceTokenAndOpensMainWithEvents() throws Exception {
        server = TestSupport.startServer();
        MainActivity main = startMain().get();

        String token = new SharedPreferencesManager(main).getAuthToken();
        // The token kept in shared preferences must be a key of the server's issued-token map, not
        // any non-empty string.
        assertTrue("the stored token is one the server issued", server.state().tokens.containsKey(token));
        RecyclerView list = main.findViewById(R.id.events_list_view);
        // The server's first page holds eight events, and all of them must be bound.
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void serverDownShowsAlertAndRetrySucceedsOnceUp() throws Exception {
        server = TestSupport.startServer();
        // Nothing listens on port 1 of this machine: the server is out of reach until set back.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The alert is shown asynchronously after the failed request, so it is polled for.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.error_no_connection), shadowOf(alert).getMessage().toString());
        assertEquals(splash.getString(R.string.retry), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A non-cancelable alert leaves retry as the only way on.
        assertFalse(shadowOf(alert).isCancelable());

        // The URL must be restored before the click, or the retry would hit port 1 again; the
        // retry reads the property anew.
        System.setProperty("api.base.url", server.baseUrl());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        openMainAfterDelay(splash);
    }
}
