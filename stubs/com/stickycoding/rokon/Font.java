/* Stand-in for the rokon 2D engine: a typeface that makes text textures. Draws nothing. */
package com.stickycoding.rokon;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final Paint paint = new Paint();

	public Font(Typeface typeface) {
		paint.setTypeface(typeface);
	}

	/** A texture of the given width, one line of this font high. */
	public Texture createTexture(String text, int width) {
		return new Texture(width, (int) Math.ceil(paint.getFontSpacing()));
	}
}
