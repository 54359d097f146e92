/*
 * Robolectric tests of sign-in, each against a freshly started stub server. In the first test,
 * buying from an event's detail screen without a user session goes through a confirm dialog to the
 * login screen, and then to a main screen showing the signed-in user. In the second, a sign-in the
 * server refuses leaves the user on the login screen with the server's message and nothing stored.
 * In the third, the terms link shows the server's text in the login activity, and back returns to
 * the login button. started() is also used by other tests: it drains the application's queue of
 * started intents until one for the given class turns up.
 */
package com.dravora.app.modules.login;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.SharedPreferencesManager;
import com.dravora.app.modules.event.EventDetailActivity;
import com.dravora.app.modules.main.MainActivity;
import com.dravora.app.modules.splash.SplashActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the app to start the activity and hands back its intent, passing over other starts. */
    public static Intent started(Class<?> activity) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so the loop ends once the
            // queue is empty.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                // Intents without a component, which name no class, are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void buyWithoutSessionSignsInAndOpensMainSignedIn() {
        SharedPreferencesManager prefs = new SharedPreferencesManager(app);
        // The splash screen fetches a service token; the wait holds until it is stored, so that
        // later server calls can go out.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> !prefs.getAuthToken().isEmpty());
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                EventDetailActivity.createIntent(app, 1)).setup().get();
        View buy = detail.findViewById(R.id.event_detail_buy_tickets_btn);
        // The button is waited on until it is visible and enabled, which comes only after event 1
        // has loaded.
        waitFor(() -> buy.getVisibility() == View.VISIBLE && buy.isEnabled());
        buy.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The login activity is built from the intent that confirming the dialog started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        login.findViewById(R.id.login_button).performClick();
        // Tapping the login button leads to the main screen being started; the asserts below show
        // the stored user is LoginButton.LOCAL_USER_ID.
        Intent main = started(MainActivity.class);

        assertEquals(LoginButton.LOCAL_USER_ID, prefs.getUserId());
        // The stored token is the user's token from authenticate, not the service token.
        assertEquals(LoginButton.LOCAL_USER_ID, server.state().tokens.get(prefs.getAuthToken()));
        // The main activity is built from the intent that was captured. Its profile name is
        // compared with the server's record for that user once it is shown.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TextView name = mainActivity.findViewById(R.id.main_profile_name_tv);
        waitFor(() -> name.isShown());
        assertEquals(server.state().user(LoginButton.LOCAL_USER_ID).name, name.getText().toString());
    }

    @Test
    public void refusedSignInShowsServerErrorAndLetsTheUserTryAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(app)).setup().get();
        // The fragment is looked up by its tag so that its success callback can be called
        // directly.
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        // A sign-in that hands over no Facebook user: the server refuses it with 400.
        fragment.onFacebookLoginSuccess(new LoginResult(new AccessToken("", "")));
        // The reply arrives on another thread, so the test waits for the toast before it checks
        // anything.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The server's error text is shown exactly as sent.
        assertEquals("facebook_id and facebook_token are required.", ShadowToast.getTextOfLatestToast());
        // A refusal stores no user, starts no activity and keeps the login button on screen, so
        // the user can try again.
        assertEquals("", new SharedPreferencesManager(app).getUserId());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void termsLinkShowsServerTextAndBackReturnsToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(app)).setup().get();
        // The terms open inside the login activity, which is why their text view is found through
        // that activity.
        login.findViewById(R.id.tac_tv).performClick();
        waitFor(() -> {
            TextView text = login.findViewById(R.id.tac_content_tv);
            return text != null && text.getText().length() > 0;
        });
        // The text shown is the terms text held in the stub server's state.
        assertEquals(server.state().terms, ((TextView) login.findViewById(R.id.tac_content_tv)).getText().toString());

        // Idling completes the back navigation; after it the terms view is gone and the login
        // button is visible again.
        login.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(login.findViewById(R.id.tac_content_tv));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());

        // Signing in from the login screen shown again opens the main screen once.
        login.findViewById(R.id.login_button).performClick();
        // started() consumes the main screen's intent; after idling, the queue must be empty, so
        // only one start happened.
        started(MainActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
