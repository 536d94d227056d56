/*
 * Clears to white every frame and, once ready, adds a LogoView over the game surface on the UI
 * thread, which leads on to the main menu.
 */
package cn.weltalin.asxhl2007.africa;

import com.stickycoding.rokon.Scene;

public class LogoScene extends Scene {
	public LogoScene() {

	}

	@Override
	public void onGameLoop() {
		setClearColour(1, 1, 1, 1);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onReady() {
		activity.getInterface().post(new Runnable() {

			@Override
			public void run() {
				activity.getInterface().addView(
						new LogoView((Africa) LogoScene.this.activity));
			}
		});
	}

	@Override
	public void onResume() {
	}

}
