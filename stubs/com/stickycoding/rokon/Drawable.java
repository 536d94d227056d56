/*
 * Stand-in for the rokon 2D engine: anything a layer holds, with its size, texture tile, colour,
 * visibility and touch area. x and y are relative to the parent, if any. Draws nothing.
 */
package com.stickycoding.rokon;

import javax.microedition.khronos.opengles.GL10;

import android.view.MotionEvent;

public abstract class Drawable extends RotationalObject {
	protected float width, height;
	protected Scene parentScene;
	protected Texture texture;
	protected int textureTile;
	protected float red = 1, green = 1, blue = 1, alpha = 1;
	private BlendFunction blendFunction;
	private Point parent;
	private boolean visible = true;
	boolean touchable;

	public Drawable(float x, float y, float width, float height) {
		super(x, y);
		this.width = width;
		this.height = height;
	}

	/** The x on screen: the parent's position is added. */
	@Override
	public float getX() {
		return parent == null ? x : x + parent.getX();
	}

	@Override
	public float getY() {
		return parent == null ? y : y + parent.getY();
	}

	public void setParent(Point parent) {
		this.parent = parent;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void centre(float x, float y) {
		set(x - width / 2, y - height / 2);
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Whether any part lies within the game area. */
	public boolean isOnScreen() {
		float x = getX(), y = getY();
		return x < RokonActivity.getGameWidth() && x + width > 0 && y < RokonActivity.getGameHeight() && y + height > 0;
	}

	boolean contains(float px, float py) {
		float x = getX(), y = getY();
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public void setTouchable() {
		touchable = true;
	}

	public void removeTouchable() {
		touchable = false;
	}

	/** Called for every touch action on this drawable, while it is visible and touchable. */
	public void onTouch(float x, float y, MotionEvent event, int pointerCount, int pointerId) {
	}

	/** Called once a frame by the game loop. */
	public void onUpdate() {
	}

	public void onDraw(GL10 gl) {
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
		textureTile = 0;
	}

	public void setTextureTile(Texture texture, int tile) {
		this.texture = texture;
		textureTile = tile;
	}

	public void setTextureTile(int tile) {
		textureTile = tile;
	}

	public int getTextureTile() {
		return textureTile;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setRGB(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void setRGBA(float red, float green, float blue, float alpha) {
		setRGB(red, green, blue);
		this.alpha = alpha;
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}

	public void setBlendFunction(BlendFunction blendFunction) {
		this.blendFunction = blendFunction;
	}
}
