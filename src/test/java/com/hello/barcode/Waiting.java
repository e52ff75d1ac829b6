package com.hello.barcode;

import static org.junit.Assert.fail;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Test helper: starts the stand-in server and runs the main looper until the app has answered. */
public final class Waiting {
	private Waiting() {
	}

	public static StandInServer server() throws Exception {
		return StandInServer.shared();
	}

	/** Runs the main looper, 10 ms of its clock at a time, until the condition holds (15 s at most). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
		while (System.nanoTime() < end) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("the app did not get there in time");
	}
}
