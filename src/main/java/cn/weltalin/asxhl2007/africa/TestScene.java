/*
 * Scene with no behaviour of its own that switches to the main menu once the framework reports it
 * ready.
 */
package cn.weltalin.asxhl2007.africa;

import com.stickycoding.rokon.Scene;

public class TestScene extends Scene{
	
	@Override
	public void onGameLoop() {
		
	}
	@Override
	public void onPause() {
		
	}
	@Override
	public void onResume() {
	}
	@Override
	public void onReady() {
		activity.setScene(new MainMenu());		
	}

}
