/*
 * Builds and runs the game's main menu scene, with a background, a ring of rotating light rays,
 * food sprites that fly up and respawn, a logo, a character sprite and two sets of buttons. The
 * constructor creates every sprite and parks the logo, character and buttons off screen. On the
 * tenth game-loop tick realReady slides them into view and starts the flying sprites. Touches swap
 * the New Game/Tutorial/Scores set for the Xmas/Normal/Back set by moving sprites, or switch
 * scenes. While the second set is showing, onGameLoop plays a squash-and-settle bounce for each of
 * its buttons.
 */
package cn.weltalin.asxhl2007.africa;

import android.graphics.RectF;
import android.view.MotionEvent;

import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers.MovementModifiers;
import cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers.RotaryModifier;

import com.stickycoding.rokon.Background;
import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Point;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.background.FixedBackground;

import java.util.Random;

public class MainMenu extends Scene {

	private static final int LAYER_COUNT = 2;
	private static final int LAYER_OBJECT_COUNT = 64;

	private boolean showMainMenu = true;
	/**
	 * The fixed seed means every MainMenu built gives the same sequence of fly angles, speeds and
	 * animation intervals. All Fly instances draw from this one generator.
	 */
	private Random random = new Random(1234567890l);
	private Background bg;
	private Point lightCentre;
	private Sprite lightAnchor, lightTriangles[];

	private float flyX, flyY, flyWidth, flyHeight, flySpeed;
	private RectF flyRect;
	private Sprite meat1, meat2, meat3, meat4, fruit1, fruit2, fruit3, fruit4,
			star1, star2, toxicant1, toxicant2, moldyBread1, moldyBread2;

	private float eatherX, eatherY, eatherWidth, eatherHeight;
	private Sprite eather;

	private float logoX, logoY, logoWidth, logoHeight;
	private Sprite logo;

	private float btnX, btnY, btnWidth, btnHeight, btnOffset;
	private Sprite btnNewGame, btnTutorial, btnScores;

	private float advertiseX, advertiseY, advertiseWidth, advertiseHeight;
	private Sprite btnAdvertise;

	private float btnScale, btnScaleX, btnScaleY, btnScaleWidth, btnScaleHeight;
	private float dY;
	private Sprite btnXmas, btnNormal, btnBack;
	private int loopCount, newGameState, btnXmasState, tutorialState,
			btnNormalState, scoresState, btnBackState,moreState;

	/**
	 * Moves a sprite in a random upward direction from a fixed start point and respawns it there
	 * with a new direction once its position leaves the given rectangle.
	 */
	class Fly extends MovementModifiers {

		private float startX, startY;
		private RectF rect;

		public Fly(float speed, float radian, boolean redirect, float startX,
				float startY, RectF rect) {
			super(speed, radian, redirect);
			this.startX = startX;
			this.startY = startY;
			this.rect = rect;
		}

		@Override
		public void onStart(Sprite s) {
			super.onStart(s);
			// The angle is taken uniformly from the range -PI/4 to PI/4 radians and converted to
			// degrees, giving -45 to 45. The field is overwritten here, so the radian value passed
			// to the constructor is not used for the direction.
			radian = (float) ((-Math.PI / 4 + random.nextDouble() * Math.PI / 2))
					* (180 / (float) Math.PI);
			// 0.017453292 is PI/180, so these lines give speedX = speed*sin(radian) and speedY =
			// -speed*cos(radian). For example, radian 0 gives (0, -speed), straight up, and radian
			// 45 gives about (0.71, -0.71)*speed.
			speedX = speed * (float) Math.cos((90 - radian) * 0.017453292f);
			speedY = -speed * (float) Math.sin((90 - radian) * 0.017453292f);
			s.centre(startX, startY);
		}

		@Override
		public void onUpdate(Sprite s) {
			// Respawn at the start point with a new direction once outside the area
			if (!rect.contains(s.x, s.y)) {
				radian = (float) ((-Math.PI / 4 + random.nextDouble() * Math.PI / 2))
						* (180 / (float) Math.PI);
				speedX = speed * (float) Math.cos((90 - radian) * 0.017453292f);
				speedY = -speed * (float) Math.sin((90 - radian) * 0.017453292f);
				s.centre(startX, startY);
			}
			// The respawn check runs before the parent's update, so a sprite that has left the
			// rectangle is moved with its new speeds starting from the start point.
			super.onUpdate(s);
		}

	}

	public MainMenu() {
		// The scene is created with LAYER_COUNT 2 and LAYER_OBJECT_COUNT 64. The food sprites,
		// character and logo go into layer 0 and all buttons go into layer 1.
		super(LAYER_COUNT, LAYER_OBJECT_COUNT);
		bg = new FixedBackground(Textures.UI.uiBG);
		setBackground(bg);

		// The light sprites all rotate around lightCentre by way of the small lightAnchor sprite.
		// Each sprite's start angle is i*360/24, so the 24 rays are spaced 15 degrees apart; for
		// example, i = 3 starts at 45.
		lightCentre = new Point(160f, 64f);
		lightAnchor = new Sprite(-16, -16, 8, 8);
		lightTriangles = new Sprite[24];
		for (int i = 0; i < lightTriangles.length; i++) {
			lightTriangles[i] = new Sprite(0, 0, Textures.UI.light.getWidth(),
					Textures.UI.light.getHeight());
			lightTriangles[i].setTexture(Textures.UI.light);
			lightTriangles[i].setAlpha(0.5f);
			lightTriangles[i].addModifier(new RotaryModifier(lightAnchor,
					lightCentre, i * 360 / lightTriangles.length,
					272, 360 / 10, 0, 0, 0));
			add(lightTriangles[i]);
		}

		flyX = 160;
		flyY = 512;
		flyWidth = 64;
		flyHeight = 64;
		flySpeed = 64;
		// Flying sprites respawn once their x or y leaves this box. The box runs from -64,-64, one
		// sprite size past the top and left edges, to the game's width and height.
		flyRect = new RectF(-flyWidth, -flyHeight, Africa.getGameWidth(), Africa
				.getGameHeight());

		// The fourteen food sprites all start at 160,512 at size 64x64 and half alpha. Each is
		// given a tile of the droppage texture, and the star, toxicant and moldy bread pairs share
		// a tile.
		meat1 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, meat1);
		meat1.setTextureTile(Textures.UI.droppage, 0);
		meat1.setAlpha(0.5f);
		meat2 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, meat2);
		meat2.setTextureTile(Textures.UI.droppage, 1);
		meat2.setAlpha(0.5f);
		meat3 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, meat3);
		meat3.setTextureTile(Textures.UI.droppage, 2);
		meat3.setAlpha(0.5f);
		meat4 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, meat4);
		meat4.setTextureTile(Textures.UI.droppage, 3);
		meat4.setAlpha(0.5f);
		fruit1 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, fruit1);
		fruit1.setTextureTile(Textures.UI.droppage, 4);
		fruit1.setAlpha(0.5f);
		fruit2 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, fruit2);
		fruit2.setTextureTile(Textures.UI.droppage, 5);
		fruit2.setAlpha(0.5f);
		fruit3 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, fruit3);
		fruit3.setTextureTile(Textures.UI.droppage, 6);
		fruit3.setAlpha(0.5f);
		fruit4 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, fruit4);
		fruit4.setTextureTile(Textures.UI.droppage, 7);
		fruit4.setAlpha(0.5f);
		star1 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, star1);
		star1.setTextureTile(Textures.UI.droppage, 8);
		star1.setAlpha(0.5f);
		star2 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, star2);
		star2.setTextureTile(Textures.UI.droppage, 8);
		star2.setAlpha(0.5f);
		toxicant1 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, toxicant1);
		toxicant1.setTextureTile(Textures.UI.droppage, 20);
		toxicant1.setAlpha(0.5f);
		toxicant2 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, toxicant2);
		toxicant2.setTextureTile(Textures.UI.droppage, 20);
		toxicant2.setAlpha(0.5f);
		moldyBread1 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, moldyBread1);
		moldyBread1.setTextureTile(Textures.UI.droppage, 14);
		moldyBread1.setAlpha(0.5f);
		moldyBread2 = new Sprite(flyX, flyY, flyWidth, flyHeight);
		add(0, moldyBread2);
		moldyBread2.setTextureTile(Textures.UI.droppage, 14);
		moldyBread2.setAlpha(0.5f);

		// Centres the character horizontally and sits it on the bottom edge of the game area.
		eatherX = (Africa.GAME_WIDTH - Textures.UI.uiEather.getWidth()) / 2f;
		eatherY = Africa.GAME_HEIGHT - Textures.UI.uiEather.getHeight();
		eatherWidth = Textures.UI.uiEather.getWidth();
		eatherHeight = Textures.UI.uiEather.getHeight();
		eather = new Sprite(eatherX, eatherY, eatherWidth, eatherHeight);
		add(0, eather);
		eather.setTexture(Textures.UI.uiEather);
		// On screens 480 or more pixels wide, this extra move is applied to the character sprite.
		if(Africa.screenWidth >= 480) eather.move(0.5f, 1.5f);

		logoX = (Africa.GAME_WIDTH - Textures.UI.logo.getWidth()) / 2f;
		logoY = 16;
		logoWidth = Textures.UI.logo.getWidth();
		logoHeight = Textures.UI.logo.getTileHeight();
		logo = new Sprite(logoX, logoY, logoWidth, logoHeight);
		add(0, logo);
		logo.setTexture(Textures.UI.logo);

		btnX = (Africa.GAME_WIDTH - Textures.UI.mainmenu.getWidth()) / 2f;
		btnY = 160;
		btnWidth = Textures.UI.mainmenu.getWidth();
		btnHeight = 56;
		// Buttons are 56 tall with an 8 gap, so each step down is 64 and the three slots are y =
		// 160, 224 and 288.
		btnOffset = btnHeight + 8;
		btnNewGame = new Sprite(btnX, btnY, btnWidth, btnHeight);
		add(1, btnNewGame);
		btnNewGame.setTextureTile(Textures.UI.mainmenu, 0);
		btnNewGame.setTouchable();
		btnTutorial = new Sprite(btnX, btnY, btnWidth, btnHeight);
		add(1, btnTutorial);
		btnTutorial.setTextureTile(Textures.UI.mainmenu, 1);
		btnTutorial.setTouchable();
		btnScores = new Sprite(btnX, btnY, btnWidth, btnHeight);
		add(1, btnScores);
		// The third button shows the Openfeint texture when that ranking platform is set;
		// otherwise it shows tile 2 of the main menu sheet.
		if(AppInfo.RANK_PLATFORM == AppInfo.RankPlatform.Openfeint){
			btnScores.setTexture(Textures.UI.btnOpenfeint);
		}else{
			btnScores.setTextureTile(Textures.UI.mainmenu, 2);
		}
		btnScores.setTouchable();

		advertiseX = (Africa.GAME_WIDTH - Textures.UI.btnAdvertising
				.getWidth()) / 2f;
		// Bottom-aligns the advertising button and then pushes it 30 further down, so part of it
		// sits below the game height.
		advertiseY = Africa.GAME_HEIGHT
				- Textures.UI.btnAdvertising.getHeight() + 30;
		advertiseWidth = Textures.UI.btnAdvertising.getWidth();
		advertiseHeight = Textures.UI.btnAdvertising.getHeight();

		btnAdvertise = new Sprite(advertiseX, advertiseY, advertiseWidth, advertiseHeight);
		add(1, btnAdvertise);
		btnAdvertise.setTexture(Textures.UI.btnAdvertising);
		btnAdvertise.setTouchable();

		// These start positions are off screen. realReady later slides the logo and main buttons
		// in from here, and the buttons' 128 spacing keeps them staggered as they fall.
		logo.y = -200;
		btnNewGame.y = -1024;
		btnTutorial.y = -896;
		btnScores.y = -768;
		eather.y = 512;

		// The bounce keyframe for the second button set, worked through: x shifts left by
		// 0.2*178/2 = 17.8 and y drops by 0.2*64+16 = 28.8. Width grows to 1.2 times its size and
		// height shrinks to 56*0.8 = 44.8. dY = 32 shifts the whole settled row down.
		btnScale = 0.2f;
		btnScaleX = btnScale * 178 / 2f;
		btnScaleY = btnScale * 64 + 16;
		btnScaleWidth = btnWidth * (1f + btnScale);
		btnScaleHeight = btnHeight * (1f - btnScale);
		dY = 32;

		btnXmas = new Sprite(btnX, btnY, btnWidth, btnHeight);
		add(1, btnXmas);
		btnXmas.setTexture(Textures.UI.btnXmas);
		btnXmas.setTouchable();

		btnNormal = new Sprite(btnX, btnY, btnWidth, btnHeight);
		add(1, btnNormal);
		btnNormal.setTexture(Textures.UI.btnNormal);
		btnNormal.setTouchable();

		btnBack = new Sprite(btnX, btnY, btnWidth, btnHeight);
		add(1, btnBack);
		btnBack.setTexture(Textures.UI.btnBack);
		btnBack.setTouchable();

		// The second button set starts parked at the same off-screen heights as the first.
		// onTouchDown brings it in only when New Game is touched.
		btnXmas.y = -1024;
		btnNormal.y = -896;
		btnBack.y = -768;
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
	public void onGameLoop() {
		// Start the intro animation a few frames after the scene is shown
		if(loopCount ==10){
			realReady();
		}
		loopCount++;
		
		if (!showMainMenu) {
			// Each button steps through state 0, 1 and 2. In state 0, once it has landed within
			// 0.01 of its slot, a sound plays and it moves to the squashed keyframe over 250. In
			// state 1, once it reaches that keyframe, it settles at slot + 4 + dY over 500. State
			// 2 ends the bounce. For example, Xmas goes 160, then 220.8, then 196.
			if (0.01f > Math.abs(btnXmas.y - btnY) && btnXmasState == 0) {
			      //播放按钮效果声音
			      AudioPlayer.getInstance().playSE(R.raw.meun_btn,0);
			 
				btnXmasState++;
				btnXmas.move(btnX - btnScaleX, btnY + btnScaleY + dY,
						btnScaleWidth, btnScaleHeight, 250,
						3);
			} else if (0.01f > Math.abs(btnXmas.y - btnY - btnScaleY - dY)
					&& btnXmasState == 1) {
				btnXmasState++;
				btnXmas.move(btnX, btnY + 4 + dY, btnWidth, btnHeight, 500,
						3);
			}
			// Same sequence for the middle slot, offset by btnOffset, so Normal goes 224, then
			// 284.8, then 260.
			if (0.01f > Math.abs(btnNormal.y - btnY - btnOffset)
					&& btnNormalState == 0) {
			      //播放按钮效果声音
			      AudioPlayer.getInstance().playSE(R.raw.meun_btn,0);
				btnNormalState++;
				btnNormal.move(btnX - btnScaleX, btnY + btnScaleY + btnOffset
						+ dY, btnScaleWidth, btnScaleHeight, 250,
						3);
			} else if (0.01f > Math.abs(btnNormal.y - btnY - btnScaleY
					- btnOffset - dY)
					&& btnNormalState == 1) {
				btnNormalState++;
				btnNormal.move(btnX, btnY + 4 + btnOffset + dY, btnWidth,
						btnHeight, 500, 3);
			}
			// Same sequence for the bottom slot, two offsets down, so Back goes 288, then 348.8,
			// then 324.
			if (0.01f > Math.abs(btnBack.y - btnY - btnOffset * 2)
					&& btnBackState == 0) {
			      //播放按钮效果声音
			      AudioPlayer.getInstance().playSE(R.raw.meun_btn,0);
				btnBackState++;
				btnBack.move(btnX - btnScaleX, btnY + btnScaleY
						+ btnOffset * 2 + dY, btnScaleWidth, btnScaleHeight,
						250, 3);
			} else if (0.01f > Math.abs(btnBack.y - btnY - btnScaleY - btnOffset
					* 2 - dY)
					&& btnBackState == 1) {
				btnBackState++;
				btnBack.move(btnX, btnY + 4 + btnOffset * 2 + dY, btnWidth,
						btnHeight, 500, 3);
			}
		}
	}
	
	private void realReady(){
		// Clearing the interface views goes through post, so it runs on that view's own thread
		// instead of the game loop.
		activity.getInterface().post(new Runnable() {
			
			@Override
			public void run() {
				activity.getInterface().removeAllViews();
			}
		});
		
		logo.moveTo(logoX, logoY, 500, 3);
		// The three buttons travel 1184, 1120 and 1056 units over 1400, 1300 and 1200, so they
		// arrive at nearly the same speed.
		btnNewGame.moveTo(btnX, btnY, 1400, 0);
		btnTutorial.moveTo(btnX, btnY + btnOffset, 1300,
				0);
		btnScores.moveTo(btnX, btnY + btnOffset * 2, 1200,
				0);
		eather.moveTo(eatherX, eatherY, 500, 3);

		// Each flying sprite gets its own speed, picked from flySpeed up to just under 2*flySpeed,
		// which is 64 to 128. The radian argument 0 is replaced by a random angle when the
		// modifier starts.
		meat1.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		meat2.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		meat3.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		meat4.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		fruit1.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		fruit2.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		fruit3.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		fruit4.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		star1.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed, 0,
				true, flyX, flyY, flyRect));
		// The two stars and two toxicants also cycle their frames: stars through tiles 8-13 at an
		// interval of 100 to 200, and toxicants through tiles 20-23 at 50 to 100.
		star1.animate(new int[] { 8, 9, 10, 11, 12, 13 }, (long) (100 * (1 + random
				.nextDouble())));
		star2.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed, 0,
				true, flyX, flyY, flyRect));
		star2.animate(new int[] { 8, 9, 10, 11, 12, 13 }, (long) (100 * (1 + random
				.nextDouble())));
		toxicant1.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		toxicant1.animate(new int[] { 20, 21, 22, 23 }, (long) (50 * (1 + random
				.nextDouble())));
		toxicant2.addModifier(new Fly(flySpeed + (float) random.nextDouble() * flySpeed,
				0, true, flyX, flyY, flyRect));
		toxicant2.animate(new int[] { 20, 21, 22, 23 }, (long) (50 * (1 + random
				.nextDouble())));
		moldyBread1.addModifier(new Fly(flySpeed + (float) random.nextDouble()
				* flySpeed, 0, true, flyX, flyY, flyRect));
		moldyBread2.addModifier(new Fly(flySpeed + (float) random.nextDouble()
				* flySpeed, 0, true, flyX, flyY, flyRect));
		
	}

	@Override
	public void onTouchDown(Drawable object, float x, float y,
			MotionEvent event, int pointerCount, int pointerId) {
			
		// 播放按钮点击声音
		AudioPlayer.getInstance().playSE(R.raw.meun_btn, 0);
		if (object == btnNewGame) {
			// Setting showMainMenu to false turns on the bounce logic in onGameLoop. Resetting the
			// three bounce states lets the bounce run again each time this set is shown.
			showMainMenu = false;
			btnNewGame.moveTo(btnNewGame.x, -1024, 500);
			btnTutorial.moveTo(btnNewGame.x, -896, 500);
			btnScores.moveTo(btnNewGame.x, -768, 500);

			btnXmas.moveTo(btnX, btnY, 1400, 0);
			btnNormal.moveTo(btnX, btnY + btnOffset, 1300,
					0);
			btnBack.moveTo(btnX, btnY + btnOffset * 2, 1200,
					0);

			btnXmasState = 0;
			btnNormalState = 0;
			btnBackState = 0;
		} else if (object == btnTutorial) {
			activity.setScene(TutorialMenu.class);
		} else if (object == btnScores) {		
			// With Openfeint as the platform, touching this button changes no scene here.
			if (AppInfo.RANK_PLATFORM != AppInfo.RankPlatform.Openfeint) {
				activity.setScene(ScoreMenu.class);
			}
		} else if (object == btnXmas) {
			// The static mode flag is set before setScene, so it is already in place when
			// GameScene is selected.
			GameScene.xmasMode = true;
			activity.setScene(GameScene.class);
		} else if (object == btnNormal) {
			GameScene.xmasMode = false;
			activity.setScene(GameScene.class);
		} else if (object == btnBack) {
			// Reverses the New Game transition. The second set goes back to its parked heights
			// from wherever its bounce left it, and the main buttons slide back into their slots.
			showMainMenu = true;
			btnXmas.moveTo(btnXmas.x, -1024, 500);
			btnNormal.moveTo(btnNormal.x, -896, 500);
			btnBack.moveTo(btnBack.x, -768, 500);

			btnNewGame.moveTo(btnX, btnY, 1400, 0);
			btnTutorial.moveTo(btnX, btnY + btnOffset, 1300,
					0);
			btnScores.moveTo(btnX, btnY + btnOffset * 2, 1200,
					0);

			newGameState = 0;
			tutorialState = 0;
			scoresState = 0;
		}
		else if (object == btnAdvertise) {
			Player.toMarket();
		}
		// The parent handler is called last, after any button action, whichever object was
		// touched.
		super.onTouchDown(object, x, y, event, pointerCount, pointerId);
	}

	/**
	 * Only delegates to Scene; this class releases no menu state here.
	 */
	@Override
	protected void onEndScene() {
		super.onEndScene();
	}

}
