/*
 * Scene whose callbacks all have empty bodies, so it draws and reacts to nothing itself.
 */
package cn.weltalin.asxhl2007.africa;

import com.stickycoding.rokon.Scene;

public class ModeMenu extends Scene {

	public ModeMenu() {
	}

	@Override
	public void onGameLoop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onReady() {
	}

	private void realReady() {
	}

	@Override
	public void onResume() {
	}

}
