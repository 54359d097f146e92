/*
 * Exercises the notes API interactor end to end against the stub server: it lists, posts, pages
 * and deletes notes, awaiting each reply through the await helper. setUp starts the server and
 * then runs the splash screen until an auth token is stored, so the note requests carry a token
 * without signIn.
 */
package com.dravora.app.interactors.api;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dravora.app.TestSupport;
import com.dravora.app.model.Note;
import com.dravora.app.modules.splash.SplashActivity;
import com.dravora.app.interactors.SharedPreferencesManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotesApiTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotesAPIInteractor notes = new NotesAPIInteractor(app);

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen obtains its token asynchronously, so the tests wait until a token is
        // stored before calling the API.
        waitFor(() -> !new SharedPreferencesManager(app).getAuthToken().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for one data reply and hands back its data, failing on an error reply. */
    private Object await(java.util.function.Consumer<APIInteractor.APIResponseDataCallback> call) {
        AtomicReference<Object[]> reply = new AtomicReference<>();
        call.accept((ok, code, data, message) -> reply.set(new Object[]{ok, data, message}));
        waitFor(() -> reply.get() != null);
        assertEquals("reply: " + reply.get()[2], true, reply.get()[0]);
        return reply.get()[1];
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsPagesPostsAndDeletesNotes() {
        List<Note> seeded = (List<Note>) await(notes::getNotes);
        // The first listing must return every note seeded on the server, with the first one
        // matching the server's first.
        assertEquals(server.state().notes.size(), seeded.size());
        assertEquals(server.state().notes.get(0).text, seeded.get(0).getText());

        Note posted = (Note) await(cb -> notes.postNote(new Note("Meet at gate B"), cb));
        assertEquals("Meet at gate B", posted.getText());
        assertTrue(posted.getId() > 0);

        // This paged call must return exactly one note, and that note must be the one posted
        // above.
        List<Note> secondPage = (List<Note>) await(cb -> notes.getNotes(2, 1, cb));
        assertEquals(1, secondPage.size());
        assertEquals(posted.getId(), secondPage.get(0).getId());

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        // deleteNote takes the id as a string and reports through a callback without data.
        // Afterwards the note must also be gone from the server's state.
        notes.deleteNote(String.valueOf(posted.getId()), (ok, code, message) -> deleted.set(ok));
        waitFor(() -> deleted.get() != null);
        assertTrue(deleted.get());
        assertTrue(server.state().notes.stream().noneMatch(n -> n.id == posted.getId()));
    }
}
