/*
 * Feeds push messages straight into the app's messaging service and inspects what it posts to the
 * notification manager. It checks the channel, title, texts, auto-cancel flag and which activity a
 * tap opens. The receive helper insists on exactly one posted notification, so a test that posts
 * several cancels all of them in between. The last test uses the stub server and a signed-in
 * session to check that a new push token is kept and that it ends the session.
 */
package com.dravora.app.common.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.interactors.SharedPreferencesManager;
import com.dravora.app.modules.splash.SplashActivity;
import com.dravora.app.modules.tickets.TicketsListActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds a fresh service for every message and delivers it. It then requires exactly one
     * notification and returns the one posted under the service's fixed NOTIFICATION_ID.
     */
    private Notification receive(Map<String, String> data, RemoteMessage.Notification notification) {
        DAFirebaseMessagingService service = Robolectric.buildService(DAFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("Dravora", data, notification));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getNotification(DAFirebaseMessagingService.NOTIFICATION_ID);
    }

    /**
     * Reads the intent saved in the notification's content PendingIntent and returns the class
     * name of the activity that intent targets.
     */
    private static String opens(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return intent.getComponent().getClassName();
    }

    @Test
    public void messagePostsNotificationOpeningMyTickets() {
        Notification notification = receive(Collections.singletonMap("message", "Ana gave you a ticket"),
                new RemoteMessage.Notification("A ticket for you"));

        // The notification must use the default channel, and that channel must exist with the name
        // taken from resources.
        assertEquals("default_channel", notification.getChannelId());
        assertEquals(app.getString(R.string.default_notifications_channel_name),
                manager.getNotificationChannel("default_channel").getName().toString());
        // The message's notification body becomes the short text, while the data entry under
        // "message" becomes the big text.
        assertEquals("Dravora", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A ticket for you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Ana gave you a ticket", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(TicketsListActivity.class.getName(), opens(notification));
    }

    @Test
    public void dataOnlyMessageShowsItsTextAndNewUserNoticesOpenSplash() {
        // With no notification part, the data message alone supplies the short text.
        Notification notification = receive(Collections.singletonMap("message", "Your event starts soon"), null);
        assertEquals("Your event starts soon", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TicketsListActivity.class.getName(), opens(notification));

        // Cleared before each further message so that the count of one checked in receive still
        // holds.
        manager.cancelAll();
        // A message in the new-user wording opens the splash screen instead of the tickets list.
        notification = receive(Collections.singletonMap("message", "Luis se acaba de instalar la App"), null);
        assertEquals(SplashActivity.class.getName(), opens(notification));

        manager.cancelAll();
        // With no "message" entry in the data, a tap also leads to the splash screen.
        notification = receive(Collections.emptyMap(), new RemoteMessage.Notification("Welcome"));
        assertEquals(SplashActivity.class.getName(), opens(notification));
    }

    @Test
    public void newTokenIsStoredAndEndsTheSession() throws Exception {
        // Unlike the other tests, this one needs the server, because signIn goes through the login
        // view model's network call.
        StubServer server = TestSupport.startServer();
        try {
            SharedPreferencesManager preferences = new SharedPreferencesManager(app);
            TestSupport.signIn();

            // Receiving a new token must store it and clear the user id and auth token that signIn
            // wrote.
            Robolectric.buildService(DAFirebaseMessagingService.class).create().get().onNewToken("push-token-2");

            assertEquals("push-token-2", preferences.getPushToken());
            assertEquals("", preferences.getUserId());
            assertEquals("", preferences.getAuthToken());
        } finally {
            // Stopped in finally, since this class has no tearDown to do it.
            server.stop();
        }
    }
}
