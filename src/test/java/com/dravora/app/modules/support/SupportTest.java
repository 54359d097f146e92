/*
 * Tests the support form against a local StubServer, with a fresh server and sign-in before each
 * test. send fills the email, name and message fields and taps send. Each test then checks the
 * latest toast, the server's recorded supportMessages, and which activity, if any, was started.
 * The tests cover a valid message that leads to the main screen with the task cleared, the support
 * link opening in a browser, one client-side error per bad field, and a server refusal that keeps
 * the user on the form.
 */
package com.dravora.app.modules.support;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.modules.main.MainActivity;
import com.facebook.login.widget.LoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private StubServer server;
    private SupportActivity activity;

    @Before
    public void signInAndOpenSupport() throws Exception {
        server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        // Signing in comes before the activity is built, so the message it sends carries the
        // signed-in user.
        activity = Robolectric.buildActivity(SupportActivity.class, SupportActivity.createIntent(app)).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * All three fields are set before the click, because the send button reads them when tapped.
     */
    private void send(String email, String name, String message) {
        ((EditText) activity.findViewById(R.id.support_email_et)).setText(email);
        ((EditText) activity.findViewById(R.id.support_name_et)).setText(name);
        ((EditText) activity.findViewById(R.id.support_message_et)).setText(message);
        activity.findViewById(R.id.support_send_message_bt).performClick();
    }

    @Test
    public void validFormIsSentAndLeadsToMainScreen() {
        send("ana@example.com", "Ana", "My ticket does not show up.");
        // The toast appears only after the server answers on another thread, so it is polled for.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.support_send_message_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state().supportMessages.size());
        Map<String, String> sent = server.state().supportMessages.get(0);
        assertEquals("ana@example.com", sent.get("email"));
        assertEquals("Ana", sent.get("name"));
        assertEquals("My ticket does not show up.", sent.get("message"));
        // The server records which user sent the message, and it must equal
        // LoginButton.LOCAL_USER_ID.
        assertEquals(LoginButton.LOCAL_USER_ID, sent.get("user"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking the flags must leave the CLEAR_TASK bit set, so the form cannot be reached with
        // Back from the main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void supportAddressOpensInBrowser() {
        activity.findViewById(R.id.support_url_tv).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent's data is the Uri parsed from the support_url_https string, not any
        // other address.
        assertEquals(Uri.parse(activity.getString(R.string.support_url_https)), browser.getData());
    }

    @Test
    public void eachMissingOrBadFieldShowsItsMessageAndSendsNothing() {
        // Each row holds an email, a name, a message and the expected toast; the last has a
        // present but malformed email, so it hits the format check rather than an empty-field
        // check.
        String[][] cases = {
                {"", "Ana", "Hi", activity.getString(R.string.support_empty_email_validation_error)},
                {"ana@example.com", "", "Hi", activity.getString(R.string.support_empty_name_validation_error)},
                {"ana@example.com", "Ana", "", activity.getString(R.string.support_empty_message_validation_error)},
                {"ana.example.com", "Ana", "Hi", activity.getString(R.string.email_validation_error)},
        };
        for (String[] c : cases) {
            // Without a reset, the previous case's toast would still be the latest and could
            // satisfy this case's assertion.
            ShadowToast.reset();
            send(c[0], c[1], c[2]);
            // Runs queued main-thread work so the validation toast is shown before it is read.
            ShadowLooper.idleMainLooper();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After all four cases, the server has recorded nothing and no screen was opened.
        assertTrue(server.state().supportMessages.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedMessageShowsServerReasonAndStays() {
        // The form only checks for empty fields; the server refuses a message of blanks.
        send("ana@example.com", "Ana", "   ");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the server's reason word for word.
        assertEquals("message is required.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().supportMessages.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
