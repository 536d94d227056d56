/*
 * Stand-in for the rokon 2D engine: the time of the last frame, from the host's uptime clock.
 * While paused, frames take no time.
 */
package com.stickycoding.rokon;

import android.os.SystemClock;

public class Time {
	private static long last, ticks;
	private static boolean paused;

	/** Called by the game loop at the start of every frame. */
	static void tick() {
		long now = SystemClock.uptimeMillis();
		ticks = paused ? 0 : now - last;
		last = now;
	}

	public static long getTicksSinceLastFrame() {
		return ticks;
	}

	/** The last frame's time in seconds. */
	public static float getTicksFraction() {
		return ticks / 1000f;
	}

	public static void pause() {
		paused = true;
	}

	public static void resume() {
		paused = false;
	}
}
