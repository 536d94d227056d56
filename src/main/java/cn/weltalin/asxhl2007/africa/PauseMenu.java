/*
 * Pause overlay for GameScene: a centred background plus resume, restart and main-menu buttons,
 * taken as tiles 0, 1 and 2 of one texture. Building it installs it on layer 19, and while it
 * exists GameScene sends every touch to onTouch. Resume and restart hand back to GameScene, and
 * main menu leaves the game.
 */
package cn.weltalin.asxhl2007.africa;

import cn.weltalin.asxhl2007.africa.inner.DroppageManager;
import cn.weltalin.asxhl2007.africa.inner.GluttonManager;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;

import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.Rokon;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;

public class PauseMenu extends Layer {

	private Sprite bg;
	private Sprite btnResume;
	private Sprite btnRestart;
	private Sprite btnMainMenu;
	private GameScene scene;

	public PauseMenu(GameScene parentScene, int maximumDrawableObjects) {
		super(parentScene, maximumDrawableObjects);
		this.scene = parentScene;
		init();
	}

	private void init() {
		add(bg = new Sprite((Africa.GAME_WIDTH - Textures.PauseMenu.pauseBG
				.getWidth()) / 2f, (Africa.GAME_HEIGHT - Textures.PauseMenu.pauseBG
				.getHeight()) / 2f, Textures.PauseMenu.pauseBG.getWidth(),
				Textures.PauseMenu.pauseBG.getHeight()));
		bg.setTexture(Textures.PauseMenu.pauseBG);

		// Buttons are centred across the background's width and stacked 64 units apart, at y 160,
		// 224 and 288.
		add(btnResume = new Sprite((bg.getWidth() - Textures.PauseMenu.menu
				.getTileWidth()) / 2f, 160, Textures.PauseMenu.menu
				.getTileWidth(), Textures.PauseMenu.menu.getTileHeight()));
		btnResume.setTextureTile(Textures.PauseMenu.menu, 0);
		btnResume.setParent(bg);
		btnResume.setTouchable();

		add(btnRestart = new Sprite((bg.getWidth() - Textures.PauseMenu.menu
				.getTileWidth()) / 2f, 224, Textures.PauseMenu.menu
				.getTileWidth(), Textures.PauseMenu.menu.getTileHeight()));
		btnRestart.setTextureTile(Textures.PauseMenu.menu, 1);
		btnRestart.setParent(bg);
		btnRestart.setTouchable();

		add(btnMainMenu = new Sprite((bg.getWidth() - Textures.PauseMenu.menu
				.getTileWidth()) / 2f, 288, Textures.PauseMenu.menu
				.getTileWidth(), Textures.PauseMenu.menu.getTileHeight()));
		btnMainMenu.setTextureTile(Textures.PauseMenu.menu, 2);
		btnMainMenu.setParent(bg);
		btnMainMenu.setTouchable();

		// Registering here means construction alone puts the menu on screen.
		scene.setLayer(19, this);
	}

	public void release() {
	}

	public void onTouch(Drawable d) {
		if (d == btnResume) {
			scene.backGame();
		} else if (d == btnRestart) {
			scene.restart();
		} else if (d == btnMainMenu) {
			// Releases the manager singletons and switches to MainMenu, then resumes audio, engine
			// and clock paused by the pause button. State goes back to Normal because it is static
			// and would otherwise carry into the next GameScene.
			GluttonManager.release();
			DroppageManager.release();
			scene.activity.setScene(MainMenu.class, 4000);
			AudioPlayer.getInstance().resume();
			Rokon.resume();
			Time.resume();
			AudioPlayer.getInstance().playBGM(R.raw.menu_bg, true, false);
			GameScene.setGameState(GameScene.GameState.Normal);
		}
	}

}
