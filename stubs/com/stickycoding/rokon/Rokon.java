/* Stand-in for the rokon 2D engine: its pause flag; while it is set the game loop moves nothing. */
package com.stickycoding.rokon;

public class Rokon {
	public static boolean pause;

	public static void pause() {
		pause = true;
	}

	public static void resume() {
		pause = false;
	}
}
