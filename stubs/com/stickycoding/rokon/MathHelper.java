/* Stand-in for the rokon 2D engine: geometry helpers. */
package com.stickycoding.rokon;

public class MathHelper {
	/** The point (x, y) turned by angle degrees, clockwise on screen, about (centreX, centreY). */
	public static float[] rotate(float angle, float x, float y, float centreX, float centreY) {
		double r = Math.toRadians(angle), cos = Math.cos(r), sin = Math.sin(r);
		float dx = x - centreX, dy = y - centreY;
		return new float[] { (float) (centreX + dx * cos - dy * sin), (float) (centreY + dx * sin + dy * cos) };
	}
}
