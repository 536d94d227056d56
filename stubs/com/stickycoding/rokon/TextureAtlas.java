/* Stand-in for the rokon 2D engine: the textures loaded together; bookkeeping only, nothing is loaded. */
package com.stickycoding.rokon;

import java.util.ArrayList;
import java.util.List;

public class TextureAtlas {
	private final List<Texture> textures = new ArrayList<Texture>();
	private boolean loaded;

	public TextureAtlas(int maximumTextures, int width, int height) {
	}

	public void insert(Texture texture) {
		textures.add(texture);
	}

	public void complete() {
		loaded = true;
	}

	public void setUnloaded() {
		loaded = false;
	}
}
