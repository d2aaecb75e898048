package com.ixvavel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvavel.stubs.server.StandInServer;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The stand-in servers for the tests: started once, set as the app's proxy.
 */
public final class StandIns {

    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(new File("stubs/server/data")).useAsProxy();
        }
        return server;
    }

    /** How many of the requests served so far hold that text (host, path or query). */
    public static long requests(String part) {
        return server().requests().stream().filter(r -> r.contains(part)).count();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the network. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    private StandIns() {
    }
}
