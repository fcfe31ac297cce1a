/*
 * Shared by the tests. start binds EnergyServer to its PORT, and stop shuts it down at once. await
 * polls a condition while running the main looper, so the results the tasks post there get
 * delivered.
 */
package com.obvebex.flowhome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import stubs.EnergyServer;

/**
 * Starts the energy server's stand-in on the port of R.string.server_url, and waits for the
 * tasks, which work on background threads and report on the main looper.
 */
public final class TestServer {
	private static HttpServer server;

	public static void start() throws IOException {
		try {
			server = EnergyServer.start(EnergyServer.PORT);
		} catch (BindException e) {
			server = null; // a stand-in started by hand answers there
		}
	}

	public static void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds; after that the assert fails the test if
		// the condition is still false.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	public static boolean progressShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}
}
