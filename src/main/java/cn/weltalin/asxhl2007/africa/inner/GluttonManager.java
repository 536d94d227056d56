/*
 * Keeps one manager that puts three touchable Glutton sprites on a scene layer, one per Group, and
 * records which of them are active in a boolean flag array indexed by Group.indexOf (0 left, 1
 * middle, 2 right). Touches pass through onTouch, which shows a light beam and a stardust sprite,
 * taken from a reusable pool, for the touched glutton and switches it to Swap; star particle
 * emitters are pooled the same way. onGameLoop must run every frame to hide beams and stardust
 * once they have finished. The static methods read the shared instance, so getInstance must have
 * run, and release must not have run since, before any of them is called.
 */
package cn.weltalin.asxhl2007.africa.inner;

import javax.microedition.khronos.opengles.GL10;

import cn.weltalin.asxhl2007.africa.Africa;
import cn.weltalin.asxhl2007.africa.R;
import cn.weltalin.asxhl2007.africa.inner.Glutton.GState;
import cn.weltalin.asxhl2007.africa.inner.Glutton.GluttonType;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.particles.Particles;

import com.stickycoding.rokon.BlendFunction;
import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.RokonActivity;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;

import java.util.ArrayList;
import java.util.List;

public class GluttonManager {

	/**
	 * Shared by every static method here; release sets it back to null so the next getInstance
	 * builds a fresh manager.
	 */
	private static GluttonManager instance;

	private Scene gameScene;
	/**
	 * Light beams go one layer below this index and stardust one layer above, so the scene needs
	 * layers at layerIndex - 1 and layerIndex + 1.
	 */
	private int layerIndex;

	/** Variables */
	private Layer layer;
	// started state of each group
	private boolean[] startGroup;
	private Sprite bsStone;
	
	/** Animations */
	// glutton glitter
	private Sprite[] lightBeam;
	/**
	 * Time in ms at which each group's beam was last shown; onGameLoop compares it with
	 * lightBeamShowTime.
	 */
	private long[] lightBeamTime;
	private static final long lightBeamShowTime = 200;
	
	/**
	 * Pool of stardust sprites: a hidden sprite counts as free and getStardust reuses it before
	 * creating a new one.
	 */
	private List<Sprite> stardustList;
	/**
	 * The animation frames run from tile 0 to tile 7; onGameLoop hides a sprite as soon as tile 7
	 * is reached, which returns it to the pool.
	 */
	private int[] stardustSequence;
	/**
	 * One RGB row per GluttonType index, passed to setRGB when stardust is shown.
	 */
	private float[][] stardustRGB;
	
	private List<Particles> starsList;

	/** Gluttons */
	public static Glutton LEFT;
	public static Glutton MIDDLE;
	public static Glutton RIGHT;

	/******************************************************************************************************************/

	public static GluttonManager getInstance(Scene gameScene, int layerIndex) {

		// Only the first call uses its arguments; later calls return the existing manager even if
		// they pass a different scene or layer.
		if (instance == null) {

			instance = new GluttonManager(gameScene, layerIndex);
		}

		return instance;

	}

	private GluttonManager(Scene gameScene, int layerIndex) {

		this.gameScene = gameScene;
		this.layerIndex = layerIndex;

		// Setup layer
		layer = gameScene.getLayer(layerIndex);

		// Setup gluttons
		layer.add(LEFT = new Glutton(Group.LEFT));
		LEFT.setTouchable();
		layer.add(MIDDLE = new Glutton(Group.MIDDLE));
		MIDDLE.setTouchable();
		layer.add(RIGHT = new Glutton(Group.RIGHT));
		RIGHT.setTouchable();
		
		// Setup Group
		startGroup = new boolean[3];
		// No glutton is active until startGroup is called for it; reset starts only the middle
		// one.
		startGroup[0/*Group.LEFT*/] = false;
		startGroup[1/*Group.MIDDLE*/] = false;
		startGroup[2/*Group.RIGHT*/] = false;
		
		// Setup StoneBase
		bsStone = new Sprite((RokonActivity.getGameWidth() - Textures.Game.bsStone
				.getWidth()) / 2.0f, RokonActivity.getGameHeight()
				- Textures.Game.bsStone.getHeight(), Textures.Game.bsStone.getWidth(), Textures.Game.bsStone
				.getHeight());
		bsStone.setTexture(Textures.Game.bsStone);
		bsStone.setBlendFunction(new BlendFunction(GL10.GL_SRC_ALPHA,
				3008));

		// Setup LightBeam
		lightBeam = new Sprite[3];
		lightBeamTime = new long[3];
		for (int i = 0; i < 3; i++) {
			
			// Each beam is 80 wide and centred on its group's x (x - 40), and spans the full game
			// height.
			lightBeam[i] = new Sprite(Glutton.groupX[i] - 40, 0, 80,
					Africa.GAME_HEIGHT);
			lightBeam[i].setTextureTile(Textures.Game.lightBeam, 0);
			lightBeam[i].setAlpha(0.2f);
			lightBeamTime[i] = 0;

			// Beams start hidden under the glutton layer and appear only when showLightBeam runs.
			gameScene.add(layerIndex - 1, lightBeam[i]);
			
			lightBeam[i].hide();
		}

		// Setup Stardust
		stardustList = new ArrayList<Sprite>();
		stardustSequence = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 7 };
		stardustRGB = new float[][] { { 102f, 1f, 255f }, { 255f, 102f, 1f } };
		
		// Setup shootStars
		starsList = new ArrayList<Particles>();
		
	}

	/******************************************************************************************************************/

	public void onReady() {
		
	}

	/**
	 * Stops every active group and then starts only the middle one, so a round begins with a
	 * single glutton and levelUP adds the others.
	 */
	public void reset() {

		stopGroup(Group.LEFT);
		stopGroup(Group.MIDDLE);
		stopGroup(Group.RIGHT);

		startGroup(Group.MIDDLE);
		
	}

	public void onGameLoop() {

		// One timestamp is taken and used for all three beams in this frame.
		long time = System.currentTimeMillis();
		
		for (int i = 0; i < 3; i++) {
			
			if (lightBeam[i].isVisible()) {
				
				// A beam shown at time t is hidden on the first frame at or after t + 200 ms.
				if (	time - lightBeamTime[i] >= lightBeamShowTime	) {

					lightBeam[i].hide();
				}
			}
		}
		
		for (Sprite sprite : stardustList) {
			
			if (sprite.isVisible()) {
				
				if (	sprite.getTextureTile() == 7	) {
					
					sprite.hide();
				}
			}
		}
		
	}

	/******************************************************************************************************************/

	public void onTouch(Glutton g, float touchX, float touchY) {

		// Touches are ignored while the glutton is in any of these four states.
		if (g.getState() == GState.Hide || g.getState() == GState.Gaping
				|| g.getState() == GState.SinisterSmile
				|| g.getState() == GState.Appear) {

			// do nothing

		} else {
			
			// The glutton swaps only when g.vomit() returns false and g.touched reports a hit at
			// the touch point.
			if (!g.vomit()) {

				if (g.touched(touchX, touchY)) {
					
					showLightBeam(g);
					showStardust(g);

					g.setState(GState.Swap);
				}
			}
		}
	}
	
	/******************************************************************************************************************/

	private void showLightBeam(Glutton g) {
		
		if (	!lightBeam[Group.indexOf(g.getGroup())].isVisible()	) {

			lightBeam[Group.indexOf(g.getGroup())].show();
		}
		
		// The tile index comes from the glutton type, for example type index 1 gives tile 1 * 3 +
		// 7 = 10.
		lightBeam[Group.indexOf(g.getGroup())].setTextureTile(GluttonType.indexOf(g.getType()) * 3 + 7);
		
		// Resetting the timestamp on each touch restarts the 200 ms window, so repeated touches
		// keep the beam on screen.
		lightBeamTime[Group.indexOf(g.getGroup())] = System.currentTimeMillis();
		
	}
	
	private void showStardust(Glutton g) {
			
		Sprite s = getStardust(g);
		
		// A pooled sprite may last have been used for another group, so it is moved again: x - 64
		// centres the 128-wide sprite, 160 up from the bottom.
		s.set(Glutton.groupX[Group.indexOf(g.getGroup())] - 64
				, Africa.GAME_HEIGHT - 160);
		s.setRGB(stardustRGB[GluttonType.indexOf(g.getType())][0]
		        , stardustRGB[GluttonType.indexOf(g.getType())][1]
		        , stardustRGB[GluttonType.indexOf(g.getType())][2]);
		s.animate(stardustSequence, 200);
		
	}
	
	/**
	 * Returns the first hidden pooled sprite, or adds a new one above the glutton layer; either
	 * way it is shown first, so later calls treat it as busy until onGameLoop hides it.
	 */
	private Sprite getStardust(Glutton g) {
		
		Sprite s = null;

		for (Sprite sprite : stardustList) {

			if (!sprite.isVisible()) {
				
				s = sprite;
				
				break;
			}
		}

		if (s == null) {

			s = new Sprite(Glutton.groupX[Group.indexOf(g.getGroup())] - 64
					, Africa.GAME_HEIGHT - 160, 128, 128);
			s.setTextureTile(Textures.Game.stardust, 0);
			
			gameScene.add(layerIndex + 1, s);

			stardustList.add(s);

		}
		
		s.show();
		
		return s;
	}
	
	/******************************************************************************************************************/
	
	public static void vomit(Glutton g) {

		// Each other glutton that is active gets vomit() called, and moves to SinisterSmile when
		// that returns false; inactive gluttons are left alone.
		if (g == LEFT) {

			if (instance.startGroup[1/*Group.MIDDLE*/]) {

				if (!MIDDLE.vomit()) {

					MIDDLE.setState(GState.SinisterSmile);
				}

			}

			if (instance.startGroup[2/*Group.RIGHT*/]) {

				if (!RIGHT.vomit()) {

					RIGHT.setState(GState.SinisterSmile);
				}

			}

		} else if (g == MIDDLE) {

			if (instance.startGroup[0/*Group.LEFT*/]) {

				if (!LEFT.vomit()) {

					LEFT.setState(GState.SinisterSmile);
				}
			}

			if (instance.startGroup[2/*Group.RIGHT*/]) {

				if (!RIGHT.vomit()) {

					RIGHT.setState(GState.SinisterSmile);
				}

			}

		} else if (g == RIGHT) {

			if (instance.startGroup[0/*Group.LEFT*/]) {

				if (!LEFT.vomit()) {

					LEFT.setState(GState.SinisterSmile);
				}
			}

			if (instance.startGroup[1/*Group.MIDDLE*/]) {

				if (!MIDDLE.vomit()) {

					MIDDLE.setState(GState.SinisterSmile);
				}

			}

		}
	}
	
	/******************************************************************************************************************/

	public void startGroup(Group group) {

		// Each branch needs that glutton to exist, to match the group and not to be active
		// already, so starting an active group does nothing; a started glutton is reset, given
		// upward speed -320, set to Appear and plays the jump sound.
		if (LEFT != null && !startGroup[Group.indexOf(group)]
				&& group == Group.LEFT) {

			LEFT.reset();
			startGroup[Group.indexOf(group)] = true;

			LEFT.setSpeedY(-320);

			LEFT.setState(GState.Appear);

			AudioPlayer.getInstance().playSE(R.raw.jump, 0);

		} else if (MIDDLE != null
				&& !startGroup[Group.indexOf(group)]
				&& group == Group.MIDDLE) {

			MIDDLE.reset();
			startGroup[Group.indexOf(group)] = true;

			MIDDLE.setSpeedY(-320);

			MIDDLE.setState(GState.Appear);

			AudioPlayer.getInstance().playSE(R.raw.jump, 0);

		} else if (RIGHT != null && !startGroup[Group.indexOf(group)]
				&& group == Group.RIGHT) {

			RIGHT.reset();
			startGroup[Group.indexOf(group)] = true;

			RIGHT.setState(GState.Appear);

			RIGHT.setSpeedY(-320);

			AudioPlayer.getInstance().playSE(R.raw.jump, 0);

		}
	}

	/**
	 * Acts only on an active group: it hides the glutton and sets y so its centre sits at
	 * Glutton.startY; for example, height 100 and startY 500 give y = 450.
	 */
	public void stopGroup(Group group) {

		if (startGroup[Group.indexOf(group)] && group == Group.LEFT) {

			startGroup[Group.indexOf(group)] = false;
			LEFT.setState(GState.Hide);

			LEFT.y = Glutton.startY - LEFT.getHeight() / 2;

		} else if (startGroup[Group.indexOf(group)] && group == Group.MIDDLE) {

			startGroup[Group.indexOf(group)] = false;
			MIDDLE.setState(GState.Hide);

			MIDDLE.y = Glutton.startY - MIDDLE.getHeight() / 2;

		} else if (startGroup[Group.indexOf(group)] && group == Group.RIGHT) {

			startGroup[Group.indexOf(group)] = false;
			RIGHT.setState(GState.Hide);

			RIGHT.y = Glutton.startY - RIGHT.getHeight() / 2;
		}
	}

	/**
	 * Level 2 adds the left glutton and level 3 the right one; other levels change nothing, and
	 * repeated calls do nothing because startGroup skips active groups.
	 */
	public static void levelUP(int level) {

		if (level == 2) {

			instance.startGroup(Group.LEFT);

		} else if (level == 3) {

			instance.startGroup(Group.RIGHT);
		}

	}
	
	/**
	 * Stars burst from the horizontal centre, at height / 1.6 below the top; for example, a height
	 * of 160 puts them 100 down.
	 */
	public static void shootStars(Glutton g) {
		
		instance.getStarsAnimation(g.x + g.getWidth() / 2, g.y
				+ g.getHeight() / 1.6f);
	}
	
	/**
	 * Reuses a hidden emitter from the pool, otherwise builds a 16-particle emitter, adds it to
	 * scene layer 15 and keeps it in the pool.
	 */
	public Particles getStarsAnimation(float x, float y) {
				
		Particles p = null;

		for (Particles particle : starsList) {
			
			if (!particle.isVisible())
				
				p = particle;
		}
		
		if (p == null) {
			
			p = new Particles(16, 0.0f, 0.0f, 4.0f);
			p.setTexture(Textures.Game.star);
			p.setPlayTime(500);
			p.setLoopTime(500);
			p.setScale(0.2f, 1.5f, 3);
			p.setRiadius(32.0f, 64.0f, 2, 2);
			p.setAlpha(1.0f, 0.0f, 3);
			p.setRotation(0f, 180f, 0, false);
			p.setSpeed(1024f, 0.0f);
			
			this.gameScene.add(15, p);
			
			starsList.add(p);
		}
		
		p.show();
		p.centre(x, y);
		
		return p;
	}

	/******************************************************************************************************************/

	public void startBonus() {

		// Only active gluttons switch to Bonus; the drop manager and the looping bonus music start
		// in any case.
		if (startGroup[0/*Group.LEFT*/]) {
			
			LEFT.setState(GState.Bonus);
		}
		
		if (startGroup[1/*Group.MIDDLE*/]) {
			
			MIDDLE.setState(GState.Bonus);
		}
		
		if (startGroup[2/*Group.RIGHT*/]) {
			
			RIGHT.setState(GState.Bonus);
		}
		
		DroppageManager.startBonus();
		AudioPlayer.getInstance().playBGM(R.raw.bonus, true, false);
	}

	/**
	 * Only the drop manager is told to stop; glutton states are left as they are.
	 */
	public static void stopBonus() {

		DroppageManager.stopBonus();
	}

	/**
	 * Moves every active glutton to Await; inactive ones keep their state.
	 */
	public static void setAwait() {
		
		if (instance.startGroup[0/*Group.LEFT*/]) {
			
			LEFT.setState(GState.Await);
		}
		
		if (instance.startGroup[1/*Group.MIDDLE*/]) {
			
			MIDDLE.setState(GState.Await);
		}
		
		if (instance.startGroup[2/*Group.RIGHT*/]) {
			
			RIGHT.setState(GState.Await);
		}
	}
	
	/******************************************************************************************************************/

	public static void release() {
		
		// Sprites already in the scene are not removed here; only the static references are
		// cleared.
		LEFT = null;
		MIDDLE = null;
		RIGHT = null;
		
		instance = null;
	}
	
	/**
	 * Only active gluttons are switched to Die.
	 */
	public static void gameOver(){
		if (instance.startGroup[0/*Group.LEFT*/]) {
			
			LEFT.setState(GState.Die);
		}
		
		if (instance.startGroup[1/*Group.MIDDLE*/]) {
			
			MIDDLE.setState(GState.Die);
		}
		
		if (instance.startGroup[2/*Group.RIGHT*/]) {
			
			RIGHT.setState(GState.Die);
		}
	}
}
