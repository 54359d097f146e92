package com.dravora.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test plumbing: the server replacement in-process and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the server replacement on a free port and points the app at it. Also drops the view
     * model factory that lifecycle keeps in a static field: it holds the Application of an earlier
     * test, while a device has a single one.
     */
    public static StubServer startServer() throws Exception {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        StubServer server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    /** Idles the main looper until the condition holds; Retrofit answers on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
