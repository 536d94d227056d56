/* Stand-in for the rokon 2D engine: a scene's layer, holding at most the number of drawables it was made for. Draws nothing. */
package com.stickycoding.rokon;

import java.util.Arrays;

public class Layer {
	private final Scene scene;
	private final Drawable[] drawables;
	private int count;

	public Layer(Scene parentScene, int maximumDrawableObjects) {
		scene = parentScene;
		drawables = new Drawable[maximumDrawableObjects];
	}

	public void add(Drawable drawable) {
		if (count == drawables.length) {
			Debug.print("layer full, drawable not added");
			return;
		}
		drawable.parentScene = scene;
		drawables[count++] = drawable;
	}

	/** Called once a frame by the game loop, before the drawables are updated. */
	protected void onGameLoop() {
	}

	Drawable[] drawables() {
		return Arrays.copyOf(drawables, count);
	}
}
