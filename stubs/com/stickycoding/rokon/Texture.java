/*
 * Stand-in for the rokon 2D engine: an image in the app's assets cut into a grid of equal tiles.
 * Its size is read from the image; nothing is loaded or drawn.
 */
package com.stickycoding.rokon;

import java.io.InputStream;

import android.graphics.BitmapFactory;

public class Texture {
	private int width, height, columns = 1, rows = 1;

	public Texture(String path) {
		this(path, 1, 1);
	}

	/** A grid of columns x rows tiles. A missing image has size 0. */
	public Texture(String path, int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try {
			InputStream in = RokonActivity.getCurrent().getAssets().open(path);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			width = Math.max(0, bounds.outWidth);
			height = Math.max(0, bounds.outHeight);
		} catch (Exception e) {
			Debug.print("no texture " + path + ": " + e);
		}
	}

	Texture(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The height at the given width, keeping the image's ratio. */
	public float getHeight(float width) {
		return height * width / this.width;
	}

	public int getTileWidth() {
		return width / columns;
	}

	public int getTileHeight() {
		return height / rows;
	}
}
