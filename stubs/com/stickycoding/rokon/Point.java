/* Stand-in for the rokon 2D engine: a point in game units. Draws nothing. */
package com.stickycoding.rokon;

import com.badlogic.gdx.math.Vector2;

public class Point extends Vector2 {
	public Point(float x, float y) {
		super(x, y);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
}
