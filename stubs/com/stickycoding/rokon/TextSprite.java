/* Stand-in for the rokon 2D engine: a sprite showing a text texture made by a Font. Draws nothing. */
package com.stickycoding.rokon;

public class TextSprite extends Sprite {
	private boolean border;

	public TextSprite(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public void setBorder(boolean border) {
		this.border = border;
	}
}
