/*
 * Polls a condition for up to 20 seconds, running the due tasks of the Robolectric main looper
 * before each check so that posted callbacks get to run. It sleeps 20 ms between checks and throws
 * an AssertionError naming what it awaited.
 */
package com.brironex.beyourguide.ribeirasacra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for background work: runs the main looper's due tasks until a condition holds.
 */
public class Wait {

	public static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

}
