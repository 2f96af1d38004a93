package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.billing.BillingManager;
import app.error.ErrorReporter;
import app.fuel.PoiManager;
import app.icon.IconManager;
import consent.ConsentManager;
import firebase.FirebaseManager;
import settings.AppSettings;
import stubserver.StubServer;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app for a test as a new process would: the stand-in server runs, background tasks
 * run at once, and the application creates its managers anew instead of keeping earlier tests'.
 */
public final class FreshApp {
    public static Application start() throws IOException {
        // The server and the immediate executor are set before onCreate, which may start network
        // work.
        StubServer.start();
        // AsyncTask work then runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ErrorReporter.instance = null;
        ConsentManager.instance = null;
        FirebaseManager.instance = null;
        PoiManager.instance = null;
        BillingManager.instance = null;
        IconManager.instance = null;
        AppSettings.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric already ran onCreate for this test; running it again after the reset builds
        // fresh managers.
        app.onCreate();
        // Runs what onCreate posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
