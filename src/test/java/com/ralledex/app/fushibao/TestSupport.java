package com.ralledex.app.fushibao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared by the tests: a stub server on this machine that the app is pointed at, and a wait that runs
 * the main looper until an answer has arrived.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a fresh stub server and points the api.server setting at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty(FinanceApp.API_SERVER, server.url());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
