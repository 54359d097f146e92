/*
 * Checks how the tickets API interactor turns server replies into its callback. A refused change
 * comes back as a failure carrying the server's status and message. A successful reply whose JSON
 * cannot be parsed comes back as a failure carrying the app's generic unknown-error text. Each
 * test starts its own stub server, and the shared @After stops it.
 */
package com.dravora.app.interactors.api;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dravora.app.R;
import com.dravora.app.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerReplacementTest {

    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void refusedTicketChangeComesBackAsTheAppsError() throws Exception {
        server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();

        // Ticket 1 is the user's, bought and not on resale: taking it off resale is refused.
        AtomicReference<Object[]> reply = new AtomicReference<>();
        // The refusal arrives as status 400 with no data and with the server's message passed
        // through unchanged.
        new TicketsAPIInteractor(app).cancelTicketResale(1, (success, statusCode, data, errorMessage) ->
                reply.set(new Object[]{success, statusCode, data, errorMessage}));
        waitFor(() -> reply.get() != null);

        assertFalse((Boolean) reply.get()[0]);
        assertEquals(400, reply.get()[1]);
        assertNull(reply.get()[2]);
        assertEquals("This ticket can't be taken off resale now.", reply.get()[3]);
        // The refused request must leave ticket 1 in the PURCHASED state on the server.
        assertEquals(State.PURCHASED, server.state().tickets.stream().filter(t -> t.id == 1).findFirst().get().state);
    }

    @Test
    public void aSuccessfulReplyWithBrokenJsonComesBackAsAFailure() throws Exception {
        server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Object[]> reply = new AtomicReference<>();
        // The default data callback is fed a hand-made Response directly, with no network. Its
        // body is JSON cut off after the first field, so parsing it fails.
        new TicketsAPIInteractor(app).getDefaultDataCallback((success, statusCode, data, errorMessage) ->
                reply.set(new Object[]{success, data, errorMessage}))
                .onResponse(APIInteractor.INSTANCE.getTicketsAPIInteractor(app).getTicket(1), Response.success(ResponseBody.create(MediaType.parse("application/json"), "{\"id\": 1,")));

        assertFalse((Boolean) reply.get()[0]);
        assertNull(reply.get()[1]);
        // When parsing fails, the data is null and the message falls back to the error_unknown
        // string resource.
        assertEquals(app.getString(R.string.error_unknown), reply.get()[2]);
    }
}
