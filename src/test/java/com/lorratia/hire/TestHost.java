package com.lorratia.hire;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.HireServer;

/**
 * The tests' host: the server replacement on the port the build reserved (ServerUrl reads it from
 * the hire.server property), and a wait that lets the main looper run while replies come in.
 */
public final class TestHost {

	public static final HireServer SERVER = startServer();

	private TestHost() {
	}

	private static HireServer startServer() {
		try {
			return HireServer.start(Integer.getInteger("hire.port"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
