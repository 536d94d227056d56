/*
 * Stand-in for the rokon 2D engine: the activity the game runs in. It holds the game size and the
 * current scene, shows a touch surface with the interface overlay over it, and runs the game loop
 * on the main thread once a frame while resumed. Draws nothing.
 */
package com.stickycoding.rokon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

public abstract class RokonActivity extends Activity {
	private static final long FRAME_TIME = 16;
	private static RokonActivity current;
	private static float gameWidth, gameHeight;
	Scene scene;
	private AbsoluteLayout overlay;
	private boolean running;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			Time.tick();
			if (scene != null)
				scene.loop();
			if (running)
				handler.postDelayed(this, FRAME_TIME);
		}
	};

	public static float getGameWidth() {
		return gameWidth;
	}

	public static float getGameHeight() {
		return gameHeight;
	}

	/** The size of the game area in game units, whatever the screen's size. */
	public static void setGameSize(float width, float height) {
		gameWidth = width;
		gameHeight = height;
	}

	/** The activity the engine runs in, for assets and sensors. */
	public static RokonActivity getCurrent() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		FrameLayout root = new FrameLayout(this);
		root.addView(new View(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (scene != null && getWidth() > 0 && getHeight() > 0)
					scene.touch(event, gameWidth / getWidth(), gameHeight / getHeight());
				return true;
			}
		});
		root.addView(overlay = new AbsoluteLayout(this));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
		if (scene != null)
			scene.onResume();
		if (!running) {
			running = true;
			// The first frame counts from now.
			Time.tick();
			handler.postDelayed(frame, FRAME_TIME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
		handler.removeCallbacks(frame);
		if (scene != null)
			scene.onPause();
	}

	/** The Android views shown over the game. */
	public ViewGroup getInterface() {
		return overlay;
	}

	public Scene getScene() {
		return scene;
	}

	/** Ends the current scene and shows this one. */
	public void setScene(Scene scene) {
		if (this.scene != null)
			this.scene.onEndScene();
		this.scene = scene;
		scene.activity = this;
		scene.onSetScene();
		scene.onReady();
	}

	public abstract void setScene(Class<? extends Scene> scene);

	/** Shows the scene after a wait of the given milliseconds. */
	public abstract void setScene(Class<? extends Scene> scene, long delay);
}
