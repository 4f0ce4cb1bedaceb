/*
 * Starts a ShopServer on a free port and points the JVM-wide http.proxyHost and http.proxyPort
 * properties at it, so the app's HTTP requests reach that server. It also offers a polling wait
 * that keeps running the Robolectric main looper until a condition holds.
 */
package com.soltavex.yuyuequan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import shop.ShopServer;

/** Starts the stand-in shop server behind the app's proxy setting, and waits on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A new server on a free port; the app reaches it as its HTTP proxy. */
    public static ShopServer startServer() {
        // Port 0 lets the operating system pick a free port, which is then read back through
        // port().
        ShopServer server = ShopServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds. Each pass idles the main looper before checking,
        // so callbacks posted from background threads run before the condition is read.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
