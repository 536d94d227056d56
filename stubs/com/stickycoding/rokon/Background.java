/* Stand-in for the rokon 2D engine: what a scene shows behind its layers. Draws nothing. */
package com.stickycoding.rokon;

public abstract class Background {
}
