/*
 * Waits up to ten seconds for a condition, moving the main looper's clock by 20 ms and sleeping 20
 * ms of real time between checks, so both background threads and posted main-thread work can
 * progress.
 */
package com.tencent.huanji.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Bounded wait for the app's background threads; the main looper runs (and its clock moves) meanwhile. */
final class Poll {
	private Poll() {
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
