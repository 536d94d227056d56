/*
 * Builds and runs the scene's decorative background layer, which takes no touches apart from a
 * sound and a star burst. In xmas mode it shows a background image, two snowman sprites and
 * falling snow. Otherwise it shows day, dusk and night layers, a turning earth with sprites pinned
 * to it by RotaryModifier, border foliage and a ring of light triangles. Both modes add the shake
 * prompt and three stones. The scene calls onReady to start animations and onGameLoop once per
 * frame; startBonus, stopBonus, bonusComplete and setTimeStep follow state changes.
 * GameScene.xmasMode decides which branch's fields exist, so the other mode's fields stay null.
 */
package cn.weltalin.asxhl2007.africa.inner;

import android.view.MotionEvent;

import cn.weltalin.asxhl2007.africa.Africa;
import cn.weltalin.asxhl2007.africa.GameScene;
import cn.weltalin.asxhl2007.africa.R;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.particles.Particles;
import cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers.RotaryModifier;
import cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers.WaverMondifier;

import com.stickycoding.rokon.Point;
import com.stickycoding.rokon.RokonActivity;
import com.stickycoding.rokon.Sprite;

import java.util.ArrayList;
import java.util.List;

public class Noninteractive {
	private GameScene gameScene;

	/**
	 * Counts game-loop calls in xmas mode only; every 25th call runs snow().
	 */
	private int loopCount;

	// bg
	//note,if xmas,no use below!!
	private DayLayer bgDay;
	/**
	 * setTimeStep swaps these layers into layer 0; all three get startBonus/stopBonus together, so
	 * a layer shown later is already in the right bonus state.
	 */
	private DuskLayer bgDusk;
	private NightLayer bgNight;

	/**
	 * Xmas-only background, bottom-aligned to the game height.
	 */
	private Sprite bg;

	/**
	 * Both snowmen sit at the same spot; the bonus methods show one and hide the other.
	 */
	private Sprite bsSnowMan;

	private Sprite bsSnowMan_bonus;

	/**
	 * Pool of snow sprites, reused once they fall past y 600.
	 */
	private List<Sprite> snowList;
	//eof bg

	private Sprite shake;
	/**
	 * Full size of the shake prompt, 1.25 times its texture; the pulse runs between this and 80%
	 * of it.
	 */
	private float shakeWidth, shakeHeight;
	private float shakeX, shakeY;
	/**
	 * Direction of the shake pulse: true waits for full size before shrinking.
	 */
	private boolean shakeGrow;
	/**
	 * Three stones, one per Glutton.groupX entry, each in its own layer (7, 8, 9).
	 */
	private Sprite[] bsStones;

	/**
	 * Pool of touch particle bursts, reused when no longer visible.
	 */
	private List<Particles> particlesList;

	
	//movable element
	private Sprite bsLight;
	private Sprite bsEarth;
	/**
	 * Pivot point passed to every RotaryModifier that pins a sprite to the earth.
	 */
	private Point earthCentre;
	/**
	 * Also the row count the zebra tables must have; they have 4 rows, so a larger value throws
	 * ArrayIndexOutOfBoundsException in the constructor.
	 */
	private int zebraAmount = 4;
	private Sprite[] bsZebraDrinkLeft;
	private Sprite[] bsZebraDrinkRight;
	private Sprite[] bsZebraRun;
	private Sprite bsLake;
	private Sprite bsWave;
	private Sprite boFire;
	private Sprite[] boBoys;
	private Sprite boWaterfall;

	/**
	 * Normal frames ping-pong 0-3-0, used by onReady for every tree.
	 */
	private int[] treeNormalSequence;
	private int[] treeBonusSequence;
	private Sprite[] trees;
	//eof movable element

	//outer movable element
	private Sprite boLeftLine;
	private Sprite boRightLine;
	/**
	 * bosn stays visible; bosb is shown only during the bonus.
	 */
	private Sprite[] bosn;
	private Sprite[] bosb;
	//eof outer movable element

	//light
	private Point lightCentre;
	/**
	 * An 8x8 sprite that is never added to the scene; it is passed to each light triangle's
	 * RotaryModifier.
	 */
	private Sprite lightAnchor;
	private Sprite[] lightTriangles;
	//eof light

	private Sprite bsVolcano;
	/**
	 * Starts at -1 so the first frame read always counts as a change.
	 */
	private int volcanoLastFrame = -1;
	/**
	 * Start size of a smoke ring; it grows to smokeScale times this, 198.4 by 99.2.
	 */
	private float smokeWidth = 64.0f, smokeHeight = 32.0f;
	private float smokeScale = 3.1f;
	private List<Sprite> smokeRingList;


	/**
	 * Creates the sprites for the current mode and adds them to scene layers. It ends with
	 * stopBonus so bonus-only sprites start hidden.
	 */
	public Noninteractive(GameScene scene) {
		gameScene = scene;

		if(GameScene.xmasMode) {
			// y is game height minus texture height, so the bottom edges meet: for a 480 game
			// height and a 200 texture, y is 280.
			float y1 = RokonActivity.getGameHeight() - Textures.Game_C.chris_bg.getHeight();
			float h1 = Textures.Game_C.chris_bg.getHeight();
			bg = new Sprite(0, y1, Africa.GAME_WIDTH, h1);
			bg.setTexture(Textures.Game_C.chris_bg);
			gameScene.add(bg);

			y1 = RokonActivity.getGameHeight() - 172;
			float w = 50;
			float h = 50;
			bsSnowMan = new Sprite(192, y1, w, h);
			bsSnowMan.setTextureTile(Textures.Game_C.snowman, 0);
			bsSnowMan.animate(new int[] {0, 1, 2, 1}, 400);
			gameScene. add(bsSnowMan);

			y1 = RokonActivity.getGameHeight() - 172;
			w = 50;
			h = 50;
			// Same position as bsSnowMan, half the animation interval (200 vs 400), and hidden
			// until startBonus.
			bsSnowMan_bonus = new Sprite(192, y1, w, h);
			bsSnowMan_bonus. setTextureTile(Textures.Game_C.snowman_bonus, 0);
			bsSnowMan_bonus.animate(new int[] {0, 1, 2, 1}, 200);
			gameScene.add(bsSnowMan_bonus);
			bsSnowMan_bonus.hide();

			snowList = new ArrayList<Sprite>();
		} else {
			// All three layers are built now, but only bgDay is put into layer 0, further down.
			bgDay = new DayLayer(gameScene, 32);
			bgDusk = new DuskLayer(gameScene, 32);
			bgNight = new NightLayer(gameScene, 32);
			
			bsLight = new Sprite(160, 64, 1024, 1024);
			bsLight.setTexture(Textures.Game.bsLight);
			bsLight.centre(160, 64);

			// The earth is centred on earthCentre, so the sprites rotated about that point stay
			// placed relative to it.
			earthCentre = new Point(160, 576);
			float w = Textures.Game.bsEarth.getWidth();
			float h = Textures.Game.bsEarth.getHeight();
			bsEarth = new Sprite(160, 256, w, h);
			bsEarth.setTexture(Textures.Game.bsEarth);
			bsEarth.centre(earthCentre.x, earthCentre.y);

			w = Textures.Game.bsVolcano.getTileWidth();
			h = Textures.Game.bsVolcano.getTileHeight();
			bsVolcano = new Sprite(-116, -332, w, h);
			bsVolcano.setTextureTile(Textures.Game.bsVolcano, 0);
			bsVolcano.addModifier(new RotaryModifier(bsEarth, earthCentre, -12.5f, 300, 0, 0, 0, 0));

			bsZebraDrinkLeft = new Sprite[zebraAmount];
			bsZebraDrinkRight = new Sprite[zebraAmount];
			bsZebraRun = new Sprite[zebraAmount];
			int i;

			// One row per zebra; each row's two values go to that zebra's RotaryModifier.
			float[][] zebraRR_zdl = 
				{{4.5f, 224.5f}, {57.5f, 214.5f},
				 {118.5f, 268.5f}, {247.5f, 268.9f}};
			float[][] zebraRR_zdr = 
				{{29.0f, 218.0f}, {99.5f, 256.0f},
				 {232.5f, 272.0f}, {339.5f, 226.0f}};

			float[][] zebraRR_zr = 
				{{-100.0f, 175.0f}, {-125.0f, 200.0f},
				 {-150.0f, 212.0f}, {-130.0f, 256.0f}};
			float zebraRR_zr_p2 = -16.0f;

			for(i = 0; i < zebraAmount; i ++) {
				// scale lies in [0.5, 1.0), so a zebra's size is half to full tile size. Its frame
				// interval is 500*(1+scale): 750 at 0.5, close to 1000 near 1.
				final float scale = (float)(0.5 + Math.random() / 2);
				w = Textures.Game.bsZebraDrinkLeft.getTileWidth() * scale;
				h = Textures.Game.bsZebraDrinkLeft.getTileHeight() * scale;
				bsZebraDrinkLeft[i] = new Sprite(-109, -325, w, h);
				bsZebraDrinkLeft[i].setTextureTile(Textures.Game.bsZebraDrinkLeft, 0);
				bsZebraDrinkLeft[i].addModifier(new RotaryModifier(bsEarth, earthCentre, zebraRR_zdl[i][0], zebraRR_zdl[i][1], 0, 0, 0, 0));
				bsZebraDrinkLeft[i].animate(new int[] {0, 1, 2, 3}, (long)(500.0f * (1.0f + scale)), Integer.MAX_VALUE, true);
			}

			for(i = 0; i < zebraAmount; i ++) {
				final float scale = (float)(0.5 + Math.random() / 2);
				w = Textures.Game.bsZebraDrinkRight.getTileWidth() * scale;
				h = Textures.Game.bsZebraDrinkRight.getTileHeight() * scale;
				bsZebraDrinkRight[i] = new Sprite(-109, -325, w, h);
				bsZebraDrinkRight[i].setTextureTile(Textures.Game.bsZebraDrinkRight, 0);
				bsZebraDrinkRight[i].addModifier(new RotaryModifier(bsEarth, earthCentre, zebraRR_zdr[i][0], zebraRR_zdr[i][1], 0, 0, 0, 0));
				bsZebraDrinkRight[i].animate(new int[] {0, 1, 2, 3}, (long)(500.0 * (1.0 + scale)), Integer.MAX_VALUE, true);
			}

			for(i = 0; i < zebraAmount; i ++) {
				final float scale = (float)(0.5 + Math.random() / 2);
				w = Textures.Game.bsZebraRun.getTileWidth() * scale;
				h = Textures.Game.bsZebraRun.getTileHeight() * scale;
				bsZebraRun[i] = new Sprite(-109, -325, w, h);
				bsZebraRun[i].setTextureTile(Textures.Game.bsZebraRun, 0);
				// Running zebras use the RotaryModifier form without bsEarth, with the shared
				// third value -16. Their interval of 50*(1+scale) ranges from 75 to below 100.
				bsZebraRun[i].addModifier(new RotaryModifier(earthCentre, zebraRR_zr[i][0], zebraRR_zr[i][1], zebraRR_zr_p2, 0, 0, 0));
				bsZebraRun[i].animate(new int[] {0, 1, 1, 2, 2, 3}, (long)(50.0 * (1.0 + scale)), Integer.MAX_VALUE, true);
			}

			w = Textures.Game.bsLake.getWidth();
			h = Textures.Game.bsLake.getHeight();
			bsLake = new Sprite(160, 480, w, h);
			bsLake.setTexture(Textures.Game.bsLake);
			// The lake is moved to the left edge, bottom-aligned, before bsWave copies its x and
			// y.
			bsLake.set(0, RokonActivity.getGameHeight() - Textures.Game.bsLake.getHeight());

			w = Textures.Game.bsWave.getTileWidth();
			h = Textures.Game.bsWave.getTileHeight();
			bsWave = new Sprite(bsLake.x, bsLake.y, w, h);
			bsWave.setTextureTile(Textures.Game.bsWave, 0);

			w = Textures.Game.boFire.getTileWidth();
			h = Textures.Game.boFire.getTileHeight();
			boFire = new Sprite(0, 0, w, h);
			boFire.setTextureTile(Textures.Game.boFire, 0);

			// Eight boys share one texture; onReady gives each a modifier with random values.
			boBoys = new Sprite[8];
			for(i = 0; i < boBoys.length; i ++) {
				w = Textures.Game.boBoy.getTileWidth();
				h = Textures.Game.boBoy.getTileHeight();
				boBoys[i] = new Sprite(0, 0, w, h);
				boBoys[i].setTextureTile(Textures.Game.boBoy, 0);
			}

			w = Textures.Game.boWaterfall.getTileWidth();
			h = Textures.Game.boWaterfall.getTileHeight();
			boWaterfall = new Sprite(0, 0, w, h);
			boWaterfall.setTextureTile(Textures.Game.boWaterfall, 0);

			treeNormalSequence = new int[]{0, 1, 2, 3, 2, 1};
			treeBonusSequence = new int[]{4, 5, 6, 7, 8, 7, 6, 5};
			trees = new Sprite[4];
			for(i = 0; i < trees.length; i ++) {
				w = Textures.Game.boTree.getTileWidth();
				h = Textures.Game.boTree.getTileHeight();
				trees[i] = new Sprite(0, 0, w, h);
				trees[i].setTextureTile(Textures.Game.boTree, 0);
			}

			w = Textures.Game.boLine.getTileWidth();
			h = Africa.GAME_HEIGHT;
			// Border lines span the whole game height: tile 0 at the left edge, tile 1 flush with
			// the right edge.
			boLeftLine = new Sprite(0, 0, w, h);
			boLeftLine.setTextureTile(Textures.Game.boLine, 0);

			w = Textures.Game.boLine.getTileWidth();
			h = Africa.GAME_HEIGHT;
			boRightLine = new Sprite(Africa.GAME_WIDTH - Textures.Game.boLine.getTileWidth(), 0, w, h);
			boRightLine.setTextureTile(Textures.Game.boLine, 1);

			//boaound left above
			bosn = new Sprite[11];
			w = Textures.Game.bo32.getTileWidth();	h = Textures.Game.bo32.getTileHeight();
			bosn[0] = new Sprite(-8, -4, w, h);
			bosn[0].setTextureTile(Textures.Game.bo32, 4);
			bosn[0].addModifier(new WaverMondifier(new Point(-8, -4), -5.0f, 5.0f, 5.5f));
			w = Textures.Game.bo128.getTileWidth();	h = Textures.Game.bo128.getTileHeight();
			bosn[1] = new Sprite(-8, 16, w, h);
			bosn[1].setTextureTile(Textures.Game.bo128, 2);
			bosn[1].addModifier(new WaverMondifier(new Point(-8, 106), 0.0f, 10.0f, 5.0f));
			w = Textures.Game.boMonkey1.getTileWidth();	h = Textures.Game.boMonkey1.getTileHeight();
			bosn[2] = new Sprite(-16, 16, w, h);
			bosn[2].setTextureTile(Textures.Game.boMonkey1, 0);
			bosn[2].addModifier(new WaverMondifier(new Point(-16, 32), -3.0f, 3.0f, 3.2f));
			w = Textures.Game.bo128.getTileWidth();	h = Textures.Game.bo128.getTileHeight();
			bosn[3] = new Sprite(-8, 100, w, h);
			bosn[3].setTextureTile(Textures.Game.bo128, 0);
			bosn[3].addModifier(new WaverMondifier(new Point(-8, 160), -5.0f, 3.5f, 4.8f));
			w = Textures.Game.boMonkey2.getTileWidth();	h = Textures.Game.boMonkey2.getTileHeight();
			bosn[4] = new Sprite(-8, 96.5f, w, h);
			bosn[4].setTextureTile(Textures.Game.boMonkey2, 0);
			bosn[4].addModifier(new WaverMondifier(new Point(-8, 160), -2.0f, 2.0f, 2.5f));
			w = Textures.Game.bo64.getTileWidth();	h = Textures.Game.bo64.getTileHeight();
			bosn[5] = new Sprite(-16, 128, w, h);
			bosn[5].setTextureTile(Textures.Game.bo64, 4);
			bosn[5].addModifier(new WaverMondifier(new Point(-16, 150), -1.0f, 3.0f, 2.2f));
			//eof boaound left above

			//bound right
			w = Textures.Game.bo128.getTileWidth();	h = Textures.Game.bo128.getTileHeight();
			// bosn[8] is built before bosn[6] and bosn[7] because both call setParent with it, and
			// it must not be null then.
			bosn[8] = new Sprite(-8, 340, w, h);
			bosn[8].setTextureTile(Textures.Game.bo128, 5);
			w = Textures.Game.bo128.getTileWidth();	h = Textures.Game.bo128.getTileHeight();
			bosn[9] = new Sprite(Africa.GAME_WIDTH - Textures.Game.bo128.getTileWidth() + 24, 180, w, h);
			bosn[9].setTextureTile(Textures.Game.bo128, 1);
			bosn[9].addModifier(new WaverMondifier(new Point(Africa.GAME_WIDTH + 16, 260), -5.0f, 3.0f, 3.0f));
			w = Textures.Game.bo64.getTileWidth();	h = Textures.Game.bo64.getTileHeight();
			bosn[10] = new Sprite(Africa.GAME_WIDTH - Textures.Game.bo64.getTileWidth() + 32, 360, w, h);
			bosn[10].setTextureTile(Textures.Game.bo64, 3);
			bosn[10].addModifier(new WaverMondifier(new Point(Africa.GAME_WIDTH + 32, 420), -3.5f, 2.0f, 2.0f));
			w = Textures.Game.bo32.getTileWidth();	h = Textures.Game.bo32.getTileHeight();
			bosn[6] = new Sprite(16, -8, w, h);
			bosn[6].setTextureTile(Textures.Game.bo32, 0);
			bosn[6].setParent(bosn[8]);
			bosn[6].addModifier(new WaverMondifier(new Point(16, Textures.Game.bo32.getTileHeight()), -5.0f, 5.0f, 10.0f));
			w = Textures.Game.bo32.getTileWidth();	h = Textures.Game.bo32.getTileHeight();
			bosn[7] = new Sprite(26, -9, w, h);
			bosn[7].setTextureTile(Textures.Game.bo32, 1);
			bosn[7].setParent(bosn[8]);
			bosn[7].addModifier(new WaverMondifier(new Point(26, Textures.Game.bo32.getTileHeight()), -5.0f, 5.0f, 10.0f));
			//eof bound

			//bo below
			bosb = new Sprite[8];
			w = Textures.Game.bo64.getTileWidth();	h = Textures.Game.bo64.getTileHeight();
			bosb[0] = new Sprite(-16, 180, w, h);
			bosb[0].setTextureTile(Textures.Game.bo64, 1);
			bosb[0].addModifier(new WaverMondifier(new Point(-16, 100), -1.0f, 1.0f, 2.5f));
			w = Textures.Game.bo64.getTileWidth();	h = Textures.Game.bo64.getTileHeight();
			bosb[1] = new Sprite(-16, 220, w, h);
			bosb[1].setTextureTile(Textures.Game.bo64, 6);
			bosb[1].addModifier(new WaverMondifier(new Point(-16, 220), -1.0f, 1.0f, 3.0f));
			w = Textures.Game.bo32.getTileWidth();	h = Textures.Game.bo32.getTileHeight();
			bosb[2] = new Sprite(-8, 256, w, h);
			bosb[2].setTextureTile(Textures.Game.bo32, 2);
			bosb[2].addModifier(new WaverMondifier(new Point(-8, 256), -1.0f, 1.0f, 3.5f));
			w = Textures.Game.bo64.getTileWidth();	h = Textures.Game.bo64.getTileHeight();
			bosb[3] = new Sprite(-16, 400, w, h);
			bosb[3].setTextureTile(Textures.Game.bo64, 2);
			bosb[3].addModifier(new WaverMondifier(new Point(-16, 400), -1.0f, 1.0f, 4.0f));

			w = Textures.Game.bo64.getTileWidth();	h = Textures.Game.bo64.getTileHeight();
			bosb[4] = new Sprite(270, -4, w, h);
			bosb[4].setTextureTile(Textures.Game.bo64, 5);
			bosb[4].addModifier(new WaverMondifier(new Point(320, 0), -1.0f, 1.0f, 4.5f));
			w = Textures.Game.bo64.getTileWidth();	h = Textures.Game.bo64.getTileHeight();
			bosb[5] = new Sprite(270, 96, w, h);
			bosb[5].setTextureTile(Textures.Game.bo64, 2);
			bosb[5].addModifier(new WaverMondifier(new Point(260, 160), -1.0f, 1.0f, 5.0f));
			w = Textures.Game.bo64.getTileWidth();	h = Textures.Game.bo64.getTileHeight();
			bosb[6] = new Sprite(270, 240, w, h);
			bosb[6].setTextureTile(Textures.Game.bo64, 0);
			bosb[6].addModifier(new WaverMondifier(new Point(324, 300), -1.0f, 1.0f, 2.5f));
			w = Textures.Game.bo128.getTileWidth();	h = Textures.Game.bo128.getTileHeight();
			bosb[7] = new Sprite(310, 380, w, h);
			bosb[7].setTextureTile(Textures.Game.bo128, 4);
			bosb[7].addModifier(new WaverMondifier(new Point(320, 500), -5.0f, 1.0f, 2.0f));
			//eof bo below

			//light
			lightCentre = new Point(96, 128);
			lightAnchor = new Sprite(-16, -16, 8, 8);
			lightTriangles = new Sprite[32];
			for(i = 0; i < lightTriangles.length; i ++) {
				w = Textures.Game.bsLight.getWidth();
				h = Textures.Game.bsLight.getHeight();
				lightTriangles[i] = new Sprite(0, 0, w, h);
				lightTriangles[i].setTexture(Textures.Game.bsLight);
				lightTriangles[i].setAlpha(0.8f);
				// Each triangle's start value is 360*i/32 in integer arithmetic, so i=3 gives
				// 1080/32 = 33, with the .75 dropped.
				lightTriangles[i].addModifier(new RotaryModifier(lightAnchor, lightCentre, 360 * i / lightTriangles.length, 288, 36, 0, 0, 0));
			}
			//eof light

			//add
			for(i = 0; i < lightTriangles.length; i ++) {
				// Triangles start hidden in layer 1; startBonus and setTimeStep decide when they
				// show.
				scene.add(1, lightTriangles[i]);
				lightTriangles[i].hide();
			}
			scene.setLayer(0, bgDay);

			scene. add(3, bsVolcano);

			scene.add(3, bsEarth);

			scene. add(3, boFire);

			scene. add(3, boWaterfall);

			for(i = 0; i < boBoys.length; i ++) {
				scene.add(3, boBoys[i]);
			}

			for(i = 0; i < trees.length; i ++) {
				scene.add(3, trees[i]);
			}

			for(i = 0; i < zebraAmount; i ++) {
				scene.add(4, bsZebraDrinkLeft[i]);
				scene.add(bsZebraDrinkRight[i]);
				scene.add(bsZebraRun[i]);
			}
			for(i = 0; i < zebraAmount; i ++) {
				scene.add(4, bsZebraDrinkRight[i]);
			}
			for(i = 0; i < zebraAmount; i ++) {
				scene.add(4, bsZebraRun[i]);
			}

			// Layer 5 holds the border lines, all foliage, the lake and the wave.
			scene.add(5, boLeftLine);
			scene.add(5, boRightLine);
			for(i = 0; i < bosn.length; i ++)
				scene.add(5, bosn[i]);
			for(i = 0; i < bosb.length; i ++)
				scene.add(5, bosb[i]);

			scene.add(5, bsLake);
			scene.add(5, bsWave);
			//eof add

			bsEarth.setRotation(0);

			smokeRingList = new ArrayList<Sprite>();
		}

		shakeWidth = Textures.Game.shake.getWidth() * 1.25f;
		shakeHeight = Textures.Game.shake.getHeight() * 1.25f;
		shakeX = 244;
		// Half the height is added because the sprite is centred on this point, so its top edge
		// sits at y 32.
		shakeY = 32 + shakeHeight / 2;
		shake = new Sprite(shakeX, shakeY, shakeWidth, shakeHeight){
			//keep the sprite centred on the shake point after every update
			@Override
			public void onUpdate() {
				super.onUpdate();
				centre(shakeX, shakeY);
			}
		};
		shake.setTexture(Textures.Game.shake);
		// ID_SHAKE is the only id given here, so touch handling can tell this sprite apart.
		shake.setTouchable();
		shake.setId(GameScene.ID_SHAKE);
		shake.centre(shakeX, shakeY);
		// Hidden until bonusComplete shows it.
		shake.hide();
		// The sprite already has full width, so the first BonusReady frame in onGameLoop starts
		// shrinking it at once.
		shakeGrow = true;
		scene. add(16, shake);

		bsStones = new Sprite[3];

		// Each stone is centred on its Glutton.groupX value by subtracting half the tile width;
		// the tile index equals the stone index.
		bsStones[0] = new Sprite(
				Glutton.groupX[0] - (float)Textures.Game.bsStone.getTileWidth() / 2,
				RokonActivity.getGameHeight() - Textures.Game.bsStone.getTileHeight(),
				Textures.Game.bsStone.getTileWidth(),
				Textures.Game.bsStone.getTileHeight()
				);
		bsStones[0].setTextureTile(GameScene.xmasMode ? Textures.Game_C.bsStone_c : Textures.Game.bsStone, 0);

		bsStones[1] = new Sprite(
				Glutton.groupX[1] - (float)Textures.Game.bsStone.getTileWidth() / 2,
				RokonActivity.getGameHeight() - Textures.Game.bsStone.getTileHeight(),
				Textures.Game.bsStone.getTileWidth(),
				Textures.Game.bsStone.getTileHeight()
				);
		bsStones[1].setTextureTile(GameScene.xmasMode ? Textures.Game_C.bsStone_c : Textures.Game.bsStone, 1);

		bsStones[2] = new Sprite(
				Glutton.groupX[2] - (float)Textures.Game.bsStone.getTileWidth() / 2,
				RokonActivity.getGameHeight() - Textures.Game.bsStone.getTileHeight(),
				Textures.Game.bsStone.getTileWidth(),
				Textures.Game.bsStone.getTileHeight()
				);
		bsStones[2].setTextureTile(GameScene.xmasMode ? Textures.Game_C.bsStone_c : Textures.Game.bsStone, 2);
		scene. add(7, bsStones[0]);
		scene. add(8, bsStones[1]);
		scene. add(9, bsStones[2]);

		particlesList = new ArrayList<Particles>();

		// Puts the bonus-only sprites of the current mode into their hidden state.
		stopBonus();
	}

	/**
	 * Starts the looping animations and pins fire, boys, waterfall and trees to the earth. Each
	 * call adds another modifier to these sprites, and xmas mode does nothing here.
	 */
	public void onReady() {
		if(!GameScene.xmasMode) {
			bsWave.animate(0, 4, 200);
			boFire.animate(0, 5, 100);
			boFire.addModifier(new RotaryModifier(bsEarth, earthCentre, 86.25f, 290, 0, 0, 0, 0));
			for(int i = 0; i < boBoys.length; i ++) {
				boBoys[i].animate(0, 8, 100);
				// Random values per boy: the first in 60 to 85, the second in 260 to 292.
				boBoys[i].addModifier(new RotaryModifier(bsEarth, earthCentre, (float)(60.0 + Math.random() * 25), (float)(260.0 + Math.random() * 32), 0, 0, 0, 0));
			}
			boWaterfall.animate(0, 2, 100);
			boWaterfall.addModifier(new RotaryModifier(bsEarth, earthCentre, 239, 305, 0, 0, 0, 0));

			for(int i = 0; i < trees.length; i ++) {
				trees[i].animate(treeNormalSequence, 200);
			}
			trees[0].addModifier(new RotaryModifier(bsEarth, earthCentre, 16.8f, 276.8f, 0, 0, 0, 0));
			trees[1].addModifier(new RotaryModifier(bsEarth, earthCentre, 114.1f, 256.5f, 0, 0, 0, 0));
			trees[2].addModifier(new RotaryModifier(bsEarth, earthCentre, 219.7f, 274.5f, 0, 0, 0, 0));
			trees[3].addModifier(new RotaryModifier(bsEarth, earthCentre, 268.3f, 238.1f, 0, 0, 0, 0));

			// An 18-frame cycle: 11 frames of tile 0, then 1, 1, 1, 2, 2, 3, 2. Tile 3 appears
			// once per cycle, and onGameLoop spawns one smoke ring then.
			bsVolcano.animate(new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 3, 2}, 100);
		}
	}

	/**
	 * Runs each frame: snow in xmas mode, the shake pulse while BonusReady, and volcano smoke
	 * otherwise.
	 */
	public void onGameLoop() {
		if(GameScene.xmasMode) {
			loopCount ++;
			if(loopCount % 25 == 0)
				snow();
		}

		// The pulse flips direction only when the running resize reaches its bound. For a full
		// width of 100 it shrinks to 80 while alpha fades 0.8 to 0.5, then grows back to 100.
		if(GameScene.getGameState() == GameScene.GameState.BonusReady) {
			//shake call
			if(shakeGrow) {
				if(shake.getWidth() >= shakeWidth) {
					shakeGrow = false;
					shake.resize(shakeWidth * 0.8f, shakeHeight * 0.8f, 500, 3);
					shake.fade(0.8f, 0.5f, 500, 3);
				}
			} else {
				if(shake.getWidth() <= shakeWidth * 0.8f) {
					shakeGrow = true;
					shake.resize(shakeWidth, shakeHeight, 500, 2);
					shake.fade(0.5f, 0.8f, 500, 3);
				}
			}
			shake.centre(shakeX, shakeY);
			//eof shake call
		}

		// Smoke spawns only on the change into tile 3. If the last frame was 2 and this is 3, one
		// ring spawns; a further frame still on 3 matches volcanoLastFrame and spawns none.
		if(!GameScene.xmasMode && bsVolcano.isOnScreen()) {
			if(bsVolcano.getTextureTile() == 3 && volcanoLastFrame != bsVolcano.getTextureTile()) {
				getSmokeRing();
			}
			volcanoLastFrame = bsVolcano.getTextureTile();
		}
	}

	/**
	 * Only x and y are used: a jump sound plays and a star burst is centred on the touch point.
	 */
	public void  onTouchDown(float x, float y, MotionEvent event, int pointerCount, int pointerId) {
		AudioPlayer.getInstance().playSE(R.raw.jump, 0);

		getParticles(x, y);
	}

	/**
	 * Keeps the last invisible ring in the pool, or creates one in layer 3 if none is free. Size
	 * and alpha are reset because a reused ring was left at 3.1 times size and faded. The ring
	 * fades over 2000 ms and grows over 2000 ms.
	 */
	private Sprite getSmokeRing() {
		Sprite s = null;
		Sprite st;
		for(int i = 0; i < smokeRingList.size(); i ++) {
			st = smokeRingList.get(i);
			if(!st.isVisible())
				s = st;
		}
		if(s == null) {
			s = new Sprite(0, 0, smokeWidth, smokeHeight);
			s.setTexture(Textures.Game.smokeRing);
			gameScene.add(3, s);
			smokeRingList.add(s);
		}
		s.show();
		s.setWidth(smokeWidth);
		s.setHeight(smokeHeight);
		s.setAlpha(0.3f);
		s.fade(0, 2000);
		s.addModifier(new RotaryModifier(bsEarth, earthCentre, -12.5f, 350, 10, 0, 128, 0){
			@Override
			public void onUpdate(Sprite target) {
				// Once width reaches 64*3.1 = 198.4, the modifier ends and the ring is hidden,
				// which returns it to the pool.
				if(target.getWidth() >= smokeWidth * smokeScale) {
					end();
					target.hide();
				}
				super.onUpdate(target);
			}
		});
		s.resize(smokeWidth * smokeScale, smokeHeight * smokeScale, 2000);
		return s;
	}

	/**
	 * Same pooling as smoke rings: the last invisible burst is reused, and a new one is configured
	 * once and added to layer 15.
	 */
	public Particles getParticles(float x, float y) {
		Particles p = null;
		for(Particles pt : particlesList) {
			if(!pt.isVisible())
				p = pt;
		}
		if(p == null) {
			p = new Particles(16, 0, 0, 4.0f);
			p.setTextureTile(Textures.Game.star, 3);
			p.setPlayTime(300L);
			p.setLoopTime(300);
			p.setScale(0.2f, 1.5f, 0);
			p.setRiadius(32.0f, 64.0f, 2, 0);
			p.setAlpha(1.0f, 0.0f, 0);
			p.setRotation(0.0f, 180.0f, 0, false);
			p.setSpeed(1536.0f, 0.0f);
			gameScene. add(15, p);
			particlesList.add(p);
		}
		p.show();
		p.centre(x, y);
		return p;
	}

	/**
	 * Hides the shake prompt. Triangles appear unless night is in layer 0, the same rule
	 * setTimeStep uses during the bonus. The border lines, bosb and all three layers enter bonus
	 * state; xmas mode swaps the snowmen instead.
	 */
	public void startBonus() {
		shake.hide();

		if(!GameScene.xmasMode) {
			if(gameScene.getLayer(0) != bgNight)
				for(int i = 0; i < lightTriangles.length; i ++)
					lightTriangles[i].show();

			boLeftLine.show();
			boRightLine.show();
			for(Sprite s : bosb)
				s.show();

			bgDay.startBonus();
			bgDusk.startBonus();
			bgNight.startBonus();
		} else {
			bsSnowMan.hide();
			bsSnowMan_bonus.show();
		}
	}

	/**
	 * The inverse of startBonus, except that it leaves the shake prompt as it is.
	 */
	public void stopBonus() {
		if(!GameScene.xmasMode) {
			for(int i = 0; i < lightTriangles.length; i ++)
				lightTriangles[i].hide();

			boLeftLine.hide();
			boRightLine.hide();
			for(Sprite s : bosb)
				s.hide();

			bgDay.stopBonus();
			bgDusk.stopBonus();
			bgNight.stopBonus();
		} else {
			bsSnowMan.show();
			bsSnowMan_bonus.hide();
		}
	}

	/**
	 * Puts the step's layer into layer 0 and turns the earth to 0, 120 or -90 over 500. During
	 * Bonus, triangles show for day and dusk and hide for night. Xmas mode ignores this call.
	 */
	public void setTimeStep(TimeStep ts) {
		if(!GameScene.xmasMode)
			switch(ts) {
			case Day:
				gameScene.setLayer(0, bgDay);
				bsEarth.rotateTo(0.0f, 0, 500, 3);
				if(GameScene.getGameState() == GameScene.GameState.Bonus) {
					for(Sprite s : lightTriangles)
						s.show();
				}
				break;
			case Dusk:
				gameScene.setLayer(0, bgDusk);
				bsEarth.rotateTo(120.0f, 0, 500, 3);
				if(GameScene.getGameState() == GameScene.GameState.Bonus) {
					for(Sprite s : lightTriangles)
						s.show();
				}
				break;
			case Night:
				gameScene.setLayer(0, bgNight);
				bsEarth.rotateTo(-90.0f, 0, 500, 3);
				if(GameScene.getGameState() == GameScene.GameState.Bonus) {
					for(Sprite s : lightTriangles)
						s.hide();
				}
				break;
			}
	}

	/**
	 * Every flake past y 600 goes back to -50, and the last one found counts as reused. A new
	 * flake is made only when none was recycled: 35% are snow1, 39x39, falling 85-115, in front
	 * layer 10; the rest are snow2, 35x30, falling 40-70, in layer 2.
	 */
	private void snow() {
		Sprite snow = null;
		for(Sprite s : snowList) {
			if(s.y > 600) {
				snow = s;
				s.y = -50;
			}
		}
		if(snow == null) {
			if(Math.random() < 0.35) {
				snow = new Sprite((int)(Math.random() * Africa.GAME_WIDTH), -50, 39, 39);
				snow.setTexture(Textures.Game_C.snow1);
				snow.setSpeedY((float)Math.random() * 30 + 85);
				gameScene.add(10, snow);
			} else {
				snow = new Sprite((int)(Math.random() * Africa.GAME_WIDTH), -50, 35, 30);
				snow.setTexture(Textures.Game_C.snow2);
				snow.setSpeedY((float)Math.random() * 30 + 40);
				gameScene.add(2, snow);
			}
			snowList.add(snow);
		}
	}

	/**
	 * onGameLoop pulses the shown prompt while the state is BonusReady; startBonus hides it again.
	 */
	public void bonusComplete() {
		shake.show();
	}
	
	/**
	 * setTimeStep maps each step to a background layer and an earth angle.
	 */
	public enum TimeStep {
		Day, Dusk, Night;
	}
}
