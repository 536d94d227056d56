/*
 * Stand-in for the rokon 2D engine: a screen of the game, made of layers of drawables. The
 * activity runs its loop and hands it touches in game units. Draws nothing.
 */
package com.stickycoding.rokon;

import android.view.MotionEvent;

public abstract class Scene {
	public RokonActivity activity;
	private final Layer[] layers;
	private Background background;
	private final float[] clearColour = { 0, 0, 0, 1 };

	public Scene() {
		this(1, 32);
	}

	public Scene(int layerCount, int layerObjectCount) {
		layers = new Layer[layerCount];
		for (int i = 0; i < layerCount; i++)
			layers[i] = new Layer(this, layerObjectCount);
	}

	public void add(Drawable drawable) {
		add(0, drawable);
	}

	public void add(int layer, Drawable drawable) {
		layers[layer].add(drawable);
	}

	public Layer getLayer(int layer) {
		return layers[layer];
	}

	public void setLayer(int index, Layer layer) {
		layers[index] = layer;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public void setClearColour(float red, float green, float blue, float alpha) {
		clearColour[0] = red;
		clearColour[1] = green;
		clearColour[2] = blue;
		clearColour[3] = alpha;
	}

	public abstract void onGameLoop();

	public abstract void onPause();

	public abstract void onResume();

	/** Called when the scene is shown, after onSetScene. */
	public abstract void onReady();

	protected void onSetScene() {
	}

	protected void onEndScene() {
	}

	/** Every touch down, anywhere. */
	public void onTouchDown(float x, float y, MotionEvent event, int pointerCount, int pointerId) {
	}

	/** A touch down on a visible touchable drawable. */
	public void onTouchDown(Drawable object, float x, float y, MotionEvent event, int pointerCount, int pointerId) {
	}

	public void onTouchMove(Drawable object, float x, float y, MotionEvent event, int pointerCount, int pointerId) {
	}

	private boolean isCurrent() {
		return activity != null && activity.scene == this;
	}

	/** One frame; it stops where the scene stops being the activity's. */
	void loop() {
		onGameLoop();
		if (Rokon.pause)
			return;
		for (Layer layer : layers.clone()) {
			if (!isCurrent())
				return;
			layer.onGameLoop();
			for (Drawable d : layer.drawables()) {
				if (!isCurrent())
					return;
				d.onUpdate();
			}
		}
	}

	/** A touch on the surface, whose pixels are scaled to game units. */
	void touch(MotionEvent event, float scaleX, float scaleY) {
		int action = event.getActionMasked(), count = event.getPointerCount();
		boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
		boolean move = action == MotionEvent.ACTION_MOVE;
		for (int i = move ? 0 : event.getActionIndex(), last = move ? count : i + 1; i < last; i++) {
			float x = event.getX(i) * scaleX, y = event.getY(i) * scaleY;
			int id = event.getPointerId(i);
			if (down)
				onTouchDown(x, y, event, count, id);
			for (Layer layer : layers.clone())
				for (Drawable d : layer.drawables()) {
					if (!isCurrent())
						return;
					if (d.touchable && d.isVisible() && d.contains(x, y)) {
						d.onTouch(x, y, event, count, id);
						if (down)
							onTouchDown(d, x, y, event, count, id);
						else if (move)
							onTouchMove(d, x, y, event, count, id);
					}
				}
		}
	}
}
