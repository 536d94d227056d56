/* Stand-in for the rokon 2D engine: a background of one still texture. Draws nothing. */
package com.stickycoding.rokon.background;

import com.stickycoding.rokon.Background;
import com.stickycoding.rokon.Texture;

public class FixedBackground extends Background {
	private final Texture texture;

	public FixedBackground(Texture texture) {
		this.texture = texture;
	}
}
