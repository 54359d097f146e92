package com.dravora.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.ViewModelProvider;

import com.dravora.app.model.Resource;
import com.dravora.app.modules.login.LoginViewModel;
import com.facebook.login.widget.LoginButton;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test plumbing: the server replacement in-process and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the server replacement on a free port and points the app at it, on a device as the app
     * finds it at start (see freshProcess).
     */
    public static StubServer startServer() throws Exception {
        freshProcess();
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

    /** Signs the Facebook stand-in's user in through the app's login view model (user token and id stored). */
    public static void signIn() {
        LoginViewModel login = new LoginViewModel(RuntimeEnvironment.getApplication());
        login.onLoginWithFacebook(LoginButton.LOCAL_USER_ID, LoginButton.LOCAL_TOKEN);
        waitFor(() -> login.getLoginResult().getValue() != null
                && login.getLoginResult().getValue().getStatus() != Resource.Status.LOADING);
        if (login.getLoginResult().getValue().getStatus() != Resource.Status.SUCCESS) {
            throw new AssertionError("sign-in failed: " + login.getLoginResult().getValue().getErrorMessage());
        }
    }

    /**
     * The process state an app starts with on a device, which Robolectric lacks or carries over
     * from an earlier test: a single Application (lifecycle caches the view model factory, with
     * the Application of an earlier test, in a static field), the manifest's content providers
     * created (Picasso.get() needs its provider; Robolectric creates them only when first asked
     * for), ButterKnife's click debounce open (a static that an earlier test may leave closed), an
     * ANDROID_ID (sent with the sign-in) and the INTERNET permission granted on install.
     */
    private static void freshProcess() throws Exception {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(p.authority).close();
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    }
}
