/* Stand-in for the rokon 2D engine: a game object with frame animation and modifiers. Draws nothing. */
package com.stickycoding.rokon;

import java.util.ArrayList;
import java.util.List;

public class Sprite extends GameObject {
	protected boolean animated;
	private int[] frames;
	private long frameTime, frameElapsed;
	private int frame, loops;
	private boolean returnToStart;
	private float pivotX, pivotY;
	private boolean pivotCentre = true;
	private final List<Modifier> modifiers = new ArrayList<Modifier>();

	public Sprite(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public void animate(int[] frames, long frameTime) {
		animate(frames, frameTime, 0, false);
	}

	public void animate(int startTile, int endTile, long frameTime) {
		int[] frames = new int[endTile - startTile + 1];
		for (int i = 0; i < frames.length; i++)
			frames[i] = startTile + i;
		animate(frames, frameTime);
	}

	/**
	 * Shows the frames in turn, each for frameTime ms, loops times (0 for ever); at the end the
	 * last frame stays, or the first with returnToStart.
	 */
	public void animate(int[] frames, long frameTime, int loops, boolean returnToStart) {
		this.frames = frames;
		this.frameTime = frameTime;
		this.loops = loops;
		this.returnToStart = returnToStart;
		frame = 0;
		frameElapsed = 0;
		textureTile = frames[0];
		animated = true;
	}

	/** Modifiers run once a frame, from now until they end. */
	public void addModifier(Modifier modifier) {
		modifiers.add(modifier);
		modifier.onStart(this);
	}

	public void setRotation(float angle, float pivotX, float pivotY) {
		setRotation(angle);
		rotateAboutPoint(pivotX, pivotY);
	}

	public void rotateAboutPoint(float x, float y) {
		pivotX = x;
		pivotY = y;
		pivotCentre = false;
	}

	public void rotateAboutCentre() {
		pivotCentre = true;
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		if (animated && (frameElapsed += Time.getTicksSinceLastFrame()) >= frameTime) {
			frameElapsed -= frameTime;
			if (++frame == frames.length) {
				frame = 0;
				if (loops > 0 && --loops == 0) {
					animated = false;
					if (!returnToStart)
						frame = frames.length - 1;
				}
			}
			textureTile = frames[frame];
		}
		for (Modifier m : modifiers.toArray(new Modifier[modifiers.size()])) {
			if (!m.ended)
				m.onUpdate(this);
			if (m.ended) {
				modifiers.remove(m);
				m.onEnd(this);
			}
		}
	}
}
