/*
 * Shows a fixed loading image, held in a 512 by 512 atlas built in the constructor, and pauses and
 * resumes the shared audio along with the scene.
 */
package cn.weltalin.asxhl2007.africa;

import cn.weltalin.asxhl2007.gameframework.AudioPlayer;

import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Texture;
import com.stickycoding.rokon.TextureAtlas;
import com.stickycoding.rokon.background.FixedBackground;

public class LoadingScene extends Scene {
	private Texture bg;

	public LoadingScene() {
		TextureAtlas ta = new TextureAtlas(1, 512, 512);
		bg = new Texture("ui/loading.png");
		ta.insert(bg);
		ta.complete();
		setBackground(new FixedBackground(bg));
	}

	@Override
	public void onGameLoop() {
	}

	@Override
	public void onPause() {
		AudioPlayer.getInstance().pause();
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onResume() {
		AudioPlayer.getInstance().resume();
	}

	@Override
	protected void onEndScene() {
		// Requests garbage collection and waits half a second before the scene ends; an interrupt
		// only prints its trace, and the scene still ends.
		System.gc();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.onEndScene();
	}

}
