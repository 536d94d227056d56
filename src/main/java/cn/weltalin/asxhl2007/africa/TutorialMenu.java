/*
 * Shows tutorial pages as one picture plus a button, with page arrows for returning players. On
 * first play, button tile 1 means "next": each press advances a page, tile 2 marks the last page,
 * and a further press opens the main menu. Otherwise the button has tile 0 and leaves at once,
 * while the arrows move pageIndex back and forth, each hiding itself at its end of the range.
 */
package cn.weltalin.asxhl2007.africa;

import android.view.MotionEvent;

import cn.weltalin.asxhl2007.africa.res.Textures.Tutorial;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;

import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.background.FixedBackground;

public class TutorialMenu extends Scene {
	
	private Sprite pic;
	private Sprite btn;
	
	/**
	 * Index into Tutorial.pic of the page shown, kept between 0 and the last page by the touch
	 * handling.
	 */
	private int	pageIndex					= 0;
	
	private Sprite pUp;
	private Sprite pDown;
	
	public TutorialMenu() {
		super(1, 16);
		setBackground(new FixedBackground(Tutorial.bg));
		// Places the picture at the left edge, centred vertically.
		pic = new Sprite(0, (Africa.GAME_HEIGHT - Tutorial.pic[0].getHeight()) / 2.0f,
				Tutorial.pic[0].getWidth(), Tutorial.pic[0].getHeight());
		add(pic);
		pic.setTexture(Tutorial.pic[0]);
		
		// Centres the button horizontally, 32 px above the bottom edge.
		float btnX = (Africa.GAME_WIDTH - Tutorial.btn.getTileWidth()) / 2.0f;
		float btnY = Africa.GAME_HEIGHT - 32f - Tutorial.btn.getTileHeight();
		float btnWidth = Tutorial.btn.getTileWidth();
		float btnHeight = Tutorial.btn.getTileHeight();
		btn = new Sprite(btnX, btnY, btnWidth, btnHeight);
		add(btn);
		 // On first play the arrows are never created, so pUp and pDown stay null and no touched
		 // object can match them.
		 if (Player.getInstance().firstPlay()) {
					btn.setTextureTile(Tutorial.btn, 1);
				}
				
		else {
			btn.setTextureTile(Tutorial.btn, 0);
					 pUp = new Sprite(32f, Africa.GAME_HEIGHT - 32f - Tutorial.pageUp.getTileHeight() , Tutorial.pageUp.getWidth(), Tutorial.pageUp.getHeight());
						add(pUp);
					    pUp.setTexture(Tutorial.pageUp);
						pUp.setTouchable();
						// Starts hidden because the tutorial opens on page 0.
						pUp.hide();
					pDown = new Sprite(Africa.GAME_WIDTH - 32f - Tutorial.pageDown.getTileWidth(), Africa.GAME_HEIGHT - 32f - Tutorial.pageDown.getTileHeight(), Tutorial.pageDown.getWidth(), Tutorial.pageDown.getHeight());
						add(pDown);
						pDown.setTexture(Tutorial.pageDown);
						pDown.setTouchable();
		}
		
				
		btn.setTouchable();
		
		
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

	@Override
	public void onResume() {

	}

	@Override
	public void onTouchDown(Drawable object, float x, float y, MotionEvent event, int pointerCount, int pointerId) {
		
		// Plays the button sound for every touch in this scene, whichever object was hit.
		AudioPlayer.getInstance().playSE(R.raw.meun_btn, 0);
		
		if (object == btn) {
			// Tile 0 means a returning player, and on the last page the next press ends the
			// tutorial.
			if (btn.getTextureTile() == 0 || pageIndex == Tutorial.pic.length - 1) {
				activity.setScene(MainMenu.class);
			}else {
				pageIndex++;
				pic.setTexture(Tutorial.pic[pageIndex]);
				if (pageIndex == Tutorial.pic.length - 1) 
					btn.setTextureTile(2);
			}
		}else if (object == pUp) {
				pageIndex--;
			pic.setTexture(Tutorial.pic[pageIndex]);
			if (pageIndex == 0) {
				pUp.hide();
			}
				pDown.show();
		}else if (object == pDown) {
				pageIndex++;
			pic.setTexture(Tutorial.pic[pageIndex]);
			if (pageIndex == Tutorial.pic.length - 1) {
				pDown.hide();
			}
					pUp.show();
		}
		// Passes the touch on to the base scene after the tutorial's own handling.
		super.onTouchDown(object, x, y, event, pointerCount, pointerId);
	}
	
	@Override
	protected void onEndScene() {
		super.onEndScene();
	}
	

}
