package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.Valrenor.itworks.Main;
import com.callatro.AppConfig;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in on a free loopback port and points both shells' settings at it. */
public class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 takes any free port; url() then names the bound one.
        server = BackendServer.start(0);
        // Both shells read their own settings, so each is pointed at the same server; Main has two
        // URLs, and both are set.
        AppConfig.getInstance().mode = AppConfig.Custom;
        AppConfig.CustomUrl = server.url();
        Main.Mode = AppConfig.Custom;
        Main.CustomUrl = server.url();
        Main.CustomUrl2 = server.url();
    }

    @Override
    protected void after() {
        // Each test gets its own server and seed data, so nothing carries over between tests.
        server.stop();
    }

    /** A session for the seed account, as its login opens one. */
    public BackendServer.Session login(String user) {
        JsonObject account = BackendServer.account(user);
        return server.openSession(account);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 30-second deadline turns a missing answer into a failure rather than a hang.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives the HTTP threads time to post answers onto the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the final change posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
