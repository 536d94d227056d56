/*
 * Stand-in for the rokon 2D engine: a drawable that moves with a speed (units per second) and
 * moves, resizes, fades and turns towards a target over a time. Draws nothing.
 */
package com.stickycoding.rokon;

public class GameObject extends Drawable {
	private static final int POSITION = 0, SIZE = 1, ALPHA = 2, ROTATION = 3;
	protected float speedX, speedY;
	private float terminalSpeedX, terminalSpeedY;
	private int id;
	/** Per kind: from a, from b, to a, to b, elapsed ms, time ms, easing type; null when idle. */
	private final float[][] tweens = new float[4][];

	public GameObject(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSpeed(float x, float y) {
		speedX = x;
		speedY = y;
	}

	public void setSpeedY(float y) {
		speedY = y;
	}

	/** Caps the speed on each axis; 0 leaves that axis free. */
	public void setTerminalSpeed(float x, float y) {
		terminalSpeedX = x;
		terminalSpeedY = y;
	}

	public void move(float dx, float dy) {
		x += dx;
		y += dy;
	}

	public void moveTo(float x, float y, long time) {
		moveTo(x, y, time, 0);
	}

	public void moveTo(float x, float y, long time, int type) {
		tweens[POSITION] = new float[] { this.x, this.y, x, y, 0, time, type };
	}

	public void move(float x, float y, float width, float height, long time, int type) {
		moveTo(x, y, time, type);
		resize(width, height, time, type);
	}

	/** Sets the width at once, the height keeping its ratio to it. */
	public void resize(float width) {
		setSize(width, height * width / this.width);
	}

	public void resize(float width, float height, long time) {
		resize(width, height, time, 0);
	}

	public void resize(float width, float height, long time, int type) {
		tweens[SIZE] = new float[] { this.width, this.height, width, height, 0, time, type };
	}

	public void fade(float alpha, long time) {
		fade(this.alpha, alpha, time, 0);
	}

	public void fade(float alpha, long time, int type) {
		fade(this.alpha, alpha, time, type);
	}

	public void fade(float from, float to, long time, int type) {
		tweens[ALPHA] = new float[] { from, 0, to, 0, 0, time, type };
	}

	public void rotateTo(float angle, int direction, long time, int type) {
		tweens[ROTATION] = new float[] { rotation, 0, angle, 0, 0, time, type };
	}

	/** Ends the moves, resizes and turns under way. */
	public void stop() {
		tweens[POSITION] = tweens[SIZE] = tweens[ROTATION] = null;
	}

	public void stopFade() {
		tweens[ALPHA] = null;
	}

	/** Type 2 eases out, type 3 eases in and out, any other is linear. */
	private static float ease(float t, int type) {
		return type == 2 ? t * (2 - t) : type == 3 ? t * t * (3 - 2 * t) : t;
	}

	private void apply(int kind, float a, float b) {
		if (kind == POSITION) {
			x = a;
			y = b;
		} else if (kind == SIZE) {
			width = a;
			height = b;
		} else if (kind == ALPHA)
			alpha = a;
		else
			rotation = a;
	}

	@Override
	public void onUpdate() {
		if (terminalSpeedX > 0)
			speedX = Math.max(-terminalSpeedX, Math.min(terminalSpeedX, speedX));
		if (terminalSpeedY > 0)
			speedY = Math.max(-terminalSpeedY, Math.min(terminalSpeedY, speedY));
		x += speedX * Time.getTicksFraction();
		y += speedY * Time.getTicksFraction();
		for (int kind = 0; kind < tweens.length; kind++) {
			float[] t = tweens[kind];
			if (t == null)
				continue;
			t[4] += Time.getTicksSinceLastFrame();
			if (t[4] >= t[5]) {
				// The target is set exactly, so callers can wait for it.
				tweens[kind] = null;
				apply(kind, t[2], t[3]);
			} else {
				float k = ease(t[4] / t[5], (int) t[6]);
				apply(kind, t[0] + (t[2] - t[0]) * k, t[1] + (t[3] - t[1]) * k);
			}
		}
	}
}
