/* Stand-in for the rokon 2D engine: work a sprite does every frame until end() is called. Draws nothing. */
package com.stickycoding.rokon;

public abstract class Modifier {
	boolean ended;

	public abstract void onStart(Sprite sprite);

	public abstract void onUpdate(Sprite sprite);

	public abstract void onEnd(Sprite sprite);

	public void end() {
		ended = true;
	}
}
