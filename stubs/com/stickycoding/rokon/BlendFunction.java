/* Stand-in for the rokon 2D engine: the OpenGL source and destination blend factors of a drawable. Draws nothing. */
package com.stickycoding.rokon;

public class BlendFunction {
	private final int source, destination;

	public BlendFunction(int source, int destination) {
		this.source = source;
		this.destination = destination;
	}
}
