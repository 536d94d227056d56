/* Stand-in for the rokon 2D engine: a point with a rotation in degrees, clockwise on screen. Draws nothing. */
package com.stickycoding.rokon;

import com.badlogic.gdx.math.Vector2;

public class RotationalObject extends Point {
	protected float rotation;

	public RotationalObject(float x, float y) {
		super(x, y);
	}

	@Override
	public float angle() {
		return rotation;
	}

	public void setRotation(float angle) {
		rotation = angle;
	}

	@Override
	public Vector2 rotate(float angle) {
		rotation += angle;
		return this;
	}
}
