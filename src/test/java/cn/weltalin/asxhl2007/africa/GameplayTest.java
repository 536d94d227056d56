package cn.weltalin.asxhl2007.africa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;

import cn.weltalin.asxhl2007.africa.GameScene.GameState;
import cn.weltalin.asxhl2007.africa.inner.DayLayer;
import cn.weltalin.asxhl2007.africa.inner.Droppage;
import cn.weltalin.asxhl2007.africa.inner.Droppage.DroppageType;
import cn.weltalin.asxhl2007.africa.inner.DroppageManager;
import cn.weltalin.asxhl2007.africa.inner.DuskLayer;
import cn.weltalin.asxhl2007.africa.inner.Glutton;
import cn.weltalin.asxhl2007.africa.inner.Glutton.GState;
import cn.weltalin.asxhl2007.africa.inner.Glutton.GluttonType;
import cn.weltalin.asxhl2007.africa.inner.GluttonManager;
import cn.weltalin.asxhl2007.africa.inner.Group;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.component.LinearHpPendant;
import cn.weltalin.asxhl2007.gameframework.particles.Particles;

import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Rokon;
import com.stickycoding.rokon.Texture;
import com.stickycoding.rokon.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 3 to 8 and 14: the game played from the main menu as a user plays it. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
	private GameHost host;

	@After
	public void leaveNoGame() {
		GluttonManager.release();
		DroppageManager.release();
		Rokon.resume();
		Time.resume();
		GameScene.setGameState(GameState.Normal);
	}

	/** Launches the game, waits for the menu's buttons, taps New Game, then Xmas or Normal; music plays. */
	private GameScene start(boolean xmas) throws Exception {
		host = new GameHost();
		host.run(3500 + 1800);
		host.tap(160, 188);
		host.run(2300);
		host.tap(160, xmas ? 224 : 288);
		host.run(1000);
		assertTrue(host.playing(xmas ? R.raw.game_bg_xmas : R.raw.game_bg));
		return (GameScene) host.activity.getScene();
	}

	private boolean musicPaused() {
		return host.music().getState() == ShadowMediaPlayer.State.PAUSED;
	}

	private boolean played(int sound) throws Exception {
		return shadowOf((SoundPool) MenusTest.field(AudioPlayer.getInstance(), "sp")).wasResourcePlayed(sound);
	}

	private List<Drawable> layer(int i) throws Exception {
		return GameHost.drawables(host.activity.getScene().getLayer(i));
	}

	private static Texture texture(Drawable d) throws Exception {
		return (Texture) MenusTest.field(d, "texture");
	}

	/** The visible sprites of a layer drawn from this texture. */
	private List<Drawable> shown(int layer, Texture t) throws Exception {
		List<Drawable> s = new ArrayList<Drawable>();
		for (Drawable d : layer(layer))
			if (d.isVisible() && texture(d) == t)
				s.add(d);
		return s;
	}

	/** The digits shown by the visible number sprites of a layer. */
	private String digits(int layer, Texture t) throws Exception {
		String s = "";
		for (Drawable d : shown(layer, t))
			s += d.getTextureTile();
		return s;
	}

	/** The food in play, falling or landed. */
	private List<Droppage> falling() throws Exception {
		List<Droppage> s = new ArrayList<Droppage>();
		for (Drawable d : layer(10))
			if (d instanceof Droppage && d.getX() > 0)
				s.add((Droppage) d);
		return s;
	}

	private static Glutton glutton(Group g) {
		return g == Group.LEFT ? GluttonManager.LEFT : g == Group.MIDDLE ? GluttonManager.MIDDLE : GluttonManager.RIGHT;
	}

	private boolean burstAt(float x, float y) throws Exception {
		for (Drawable d : layer(15))
			if (d instanceof Particles && d.isVisible() && Math.abs(d.getX() + 4 - x) < 1 && Math.abs(d.getY() + 4 - y) < 1)
				return true;
		return false;
	}

	/**
	 * Lets the game run until done, frame by frame, as a player plays it: a careful one breaks
	 * toxicants and bread and turns each glutton to suit the food falling to it; a careless one lets
	 * all but toxicants land and turns the gluttons against their food.
	 */
	private void play(boolean careful, Callable<Boolean> done) throws Exception {
		for (int f = 0; f < 8000 && !done.call(); f++) {
			host.run(16);
			for (Droppage d : falling()) {
				if (d.getY() < 150)
					continue;
				Glutton g = glutton(d.getGroup());
				DroppageType t = d.getType();
				if (t == DroppageType.Toxicant || t == DroppageType.MoldyBread) {
					if ((careful || t == DroppageType.Toxicant) && d.getY() < 300)
						host.tap(d.getX() + 32, d.getY() + 32);
				} else if (t != DroppageType.Star && (t == DroppageType.Meat) != (g.getType() == GluttonType.Lion) == careful) {
					// For the lowest food of its lane only; a tap cuts a chew short.
					if (falling().stream().noneMatch(o -> o.getGroup() == d.getGroup() && o.getY() > d.getY()))
						host.tap(g.getX() + 64, 450);
				}
			}
		}
		assertTrue(done.call());
	}

	/** The next food to fall, turned into this type in the middle lane and tapped half a second on. */
	private Droppage tapFalling(DroppageType type) throws Exception {
		play(true, () -> !falling().isEmpty() && falling().get(0).getY() > 0);
		Droppage d = falling().get(0);
		d.start(type, Group.MIDDLE);
		host.run(500);
		host.tap(d.getX() + 32, d.getY() + 32);
		return d;
	}

	@Test
	public void normalGameEatsScoresAndOpensLanes() throws Exception {
		GameScene scene = start(false);
		assertFalse(GameScene.xmasMode);
		assertTrue(scene.getLayer(0) instanceof DayLayer);
		assertTrue(played(R.raw.jump));
		assertEquals(GState.Await, GluttonManager.MIDDLE.getState());
		assertEquals(GState.Hide, GluttonManager.LEFT.getState());
		assertEquals(GState.Hide, GluttonManager.RIGHT.getState());
		// The first food falls in the middle lane, 80 units a second.
		Droppage food = falling().get(0);
		assertEquals(Group.MIDDLE, food.getGroup());
		float y = food.getY();
		host.run(1000);
		assertEquals(80, food.getY() - y, 2);
		// The glutton that suits it gapes, chews and eats it: 10 points, combo 1.
		play(true, () -> GluttonManager.MIDDLE.getState() == GState.Chew);
		assertTrue(played(R.raw.eat_result));
		assertEquals("10", digits(14, Textures.Game.atNumbers));
		assertEquals(1, Scoreboard.getCombo());
		assertEquals(3, shown(13, Textures.Game.hert).size());
		assertEquals(128 / 40f, shown(15, Textures.Game.timeFG).get(0).getWidth(), 0.01f);
		assertTrue(shown(5, Textures.Game.combo).get(0).getAlpha() < 0.01f);
		// 50 points: level 2, the left glutton jumps in and food falls in its lane too.
		play(true, () -> Scoreboard.getLevel() == 2);
		assertEquals("50", digits(14, Textures.Game.atNumbers));
		assertEquals("5", digits(5, Textures.Game.comboNumber));
		assertEquals(1f, shown(5, Textures.Game.combo).get(0).getAlpha(), 0);
		play(true, () -> falling().stream().anyMatch(d -> d.getGroup() == Group.LEFT));
		assertNotEquals(GState.Hide, GluttonManager.LEFT.getState());
		// Food that does not suit: combo and a heart lost, vomited, falling food sent back up.
		play(false, () -> Scoreboard.getHp() == 2);
		assertEquals(0, Scoreboard.getCombo());
		assertEquals(2, shown(13, Textures.Game.hert).size());
		play(false, () -> played(R.raw.food_reset));
		List<Droppage> back = falling();
		float[] ys = new float[back.size()];
		for (int i = 0; i < ys.length; i++)
			ys[i] = back.get(i).getY();
		host.run(32);
		for (int i = 0; i < ys.length; i++)
			assertTrue(back.get(i).getX() < 0 || back.get(i).getY() < ys[i]);
		// Once the food is back, a long run of bites: 400 points open the right lane, 4000 turn
		// the earth to dusk.
		host.run(1000);
		while (Scoreboard.getScores() < 4000)
			Scoreboard.increase();
		host.run(600);
		assertNotEquals(GState.Hide, GluttonManager.RIGHT.getState());
		assertTrue(scene.getLayer(0) instanceof DuskLayer);
		assertEquals(120, layer(3).get(1).angle(), 0.01f);
	}

	@Test
	public void xmasGameSnowsAndShowsTheSnowman() throws Exception {
		start(true);
		assertTrue(GameScene.xmasMode);
		assertSame(Textures.Game_C.atActor_c, texture(GluttonManager.MIDDLE));
		assertSame(Textures.Game_C.atDroppage_c, texture(falling().get(0)));
		assertEquals(1, shown(0, Textures.Game_C.chris_bg).size());
		assertEquals(1, shown(0, Textures.Game_C.snowman).size());
		assertEquals(0, shown(0, Textures.Game_C.snowman_bonus).size());
		List<Drawable> snow = shown(2, Textures.Game_C.snow2);
		snow.addAll(shown(10, Textures.Game_C.snow1));
		assertFalse(snow.isEmpty());
		float y = snow.get(0).getY();
		host.run(1000);
		assertTrue(snow.get(0).getY() > y + 30);
	}

	@Test
	public void tapsSwapGluttonsAndBreakFood() throws Exception {
		start(false);
		Glutton middle = GluttonManager.MIDDLE;
		GluttonType type = middle.getType();
		host.tap(160, 450);
		assertEquals(GState.Swap, middle.getState());
		assertNotEquals(type, middle.getType());
		assertEquals(1, shown(8, Textures.Game.lightBeam).size());
		assertEquals(1, shown(10, Textures.Game.stardust).size());
		assertTrue(played(R.raw.jump));
		assertTrue(burstAt(160, 450));
		Thread.sleep(250);
		host.run(16);
		assertEquals(0, shown(8, Textures.Game.lightBeam).size());
		// The chooser picks a toxicant: a tap breaks it in a cullet burst.
		Droppage food = tapFalling(DroppageType.Toxicant);
		assertTrue(played(R.raw.tox_break));
		assertTrue(food.getX() < 0);
		assertEquals(1, shown(15, Textures.Game.cullet).size());
		// Mouldy bread breaks, stops, then goes, costing nothing.
		Droppage bread = tapFalling(DroppageType.MoldyBread);
		assertTrue(played(R.raw.bread_break));
		float y = bread.getY();
		host.run(100);
		assertEquals(y, bread.getY(), 0);
		host.run(600);
		assertTrue(bread.getX() < 0);
		assertEquals(3, Scoreboard.getHp());
		// A star is taken.
		Droppage star = tapFalling(DroppageType.Star);
		assertTrue(star.getX() < 0);
	}

	@Test
	public void bonusRunsTenSecondsOrUntilTheComboDrops() throws Exception {
		start(false);
		for (int i = 0; i < 39; i++)
			Scoreboard.increase();
		play(true, () -> GameScene.getGameState() == GameState.BonusReady);
		assertTrue(played(R.raw.bonus_win));
		assertEquals(1, shown(15, Textures.Game.timeFGF).size());
		assertEquals(0, shown(15, Textures.Game.timeFG).size());
		Drawable shake = shown(16, Textures.Game.shake).get(0);
		float w = shake.getWidth();
		long t = SystemClock.uptimeMillis();
		play(true, () -> SystemClock.uptimeMillis() - t >= 300);
		assertNotEquals(w, shake.getWidth(), 1);
		// Tapped when no food is about to land.
		play(true, () -> falling().stream().allMatch(x -> x.getY() < 250));
		host.tap(244, 72);
		long start = SystemClock.uptimeMillis();
		assertEquals(GameState.Bonus, GameScene.getGameState());
		assertTrue(host.playing(R.raw.bonus));
		assertEquals(GState.Bonus, GluttonManager.MIDDLE.getState());
		assertEquals(GState.Bonus, GluttonManager.LEFT.getState());
		// Only stars and bread fall, at 288 a second.
		Set<DroppageType> types = new HashSet<DroppageType>();
		play(true, () -> SystemClock.uptimeMillis() - start > 2000);
		for (Droppage d : falling())
			types.add(d.getType());
		types.removeAll(Arrays.asList(DroppageType.Star, DroppageType.MoldyBread));
		assertTrue(types.isEmpty());
		play(true, () -> falling().stream().anyMatch(x -> x.getY() > -60 && x.getY() < 100));
		Droppage d = falling().stream().filter(x -> x.getY() > -60 && x.getY() < 100).findFirst().get();
		float y = d.getY();
		host.run(160);
		assertEquals(288 * 0.16f, d.getY() - y, 5);
		// The bar empties after 10 s; the game music returns once the last food is down.
		play(true, () -> GameScene.getGameState() == GameState.Normal);
		assertTrue(SystemClock.uptimeMillis() - start >= 10000);
		assertTrue(played(R.raw.got_star));
		assertTrue(played(R.raw.bonus_over));
		assertTrue(host.playing(R.raw.game_bg));
		assertEquals(GState.Await, GluttonManager.MIDDLE.getState());
		// The next bonus, after 60 more eats, ends when bread lands and the combo drops.
		for (int i = 0; i < 60; i++)
			Scoreboard.increase();
		host.tap(244, 72);
		assertEquals(GameState.Bonus, GameScene.getGameState());
		assertTrue(host.playing(R.raw.bonus));
		play(false, () -> Scoreboard.getCombo() == 0);
		assertEquals(GameState.Normal, GameScene.getGameState());
		assertTrue(host.playing(R.raw.game_bg));
		// One begun after the combo was lost ends as soon as the bar empties.
		while (GameScene.getGameState() != GameState.BonusReady)
			Scoreboard.increase();
		play(true, () -> falling().stream().allMatch(x -> x.getY() < 250));
		Scoreboard.resetCombo();
		host.tap(244, 72);
		assertEquals(GameState.Bonus, GameScene.getGameState());
		((LinearHpPendant) MenusTest.field(host.activity.getScene(), "lhp")).setHp(0);
		host.run(50);
		assertEquals(GameState.Normal, GameScene.getGameState());
		assertTrue(host.playing(R.raw.game_bg));
	}

	@Test
	public void pauseMenuResumesRestartsAndLeaves() throws Exception {
		GameScene scene = start(false);
		for (int i = 0; i < 5; i++)
			Scoreboard.increase();
		host.tap(300, 20);
		assertTrue(scene.getLayer(19) instanceof PauseMenu);
		assertTrue(musicPaused());
		assertEquals(0.75f, host.music().getLeftVolume(), 0.001f);
		Droppage food = falling().get(0);
		float y = food.getY();
		GluttonType type = GluttonManager.MIDDLE.getType();
		host.tap(160, 450);
		host.run(500);
		assertEquals(y, food.getY(), 0);
		assertEquals(type, GluttonManager.MIDDLE.getType());
		host.tap(160, 188); // Resume
		assertFalse(scene.getLayer(19) instanceof PauseMenu);
		assertTrue(host.playing(R.raw.game_bg));
		host.run(500);
		assertTrue(food.getY() > y);
		// The activity pausing shows the menu too, and the game stays paused behind it.
		host.controller.pause();
		assertTrue(scene.getLayer(19) instanceof PauseMenu);
		assertTrue(musicPaused());
		host.controller.resume();
		y = food.getY();
		host.run(500);
		assertEquals(y, food.getY(), 0);
		host.tap(160, 252); // Restart
		assertEquals("0", digits(14, Textures.Game.atNumbers));
		assertEquals(3, shown(13, Textures.Game.hert).size());
		assertEquals(0, shown(15, Textures.Game.timeFG).get(0).getWidth(), 0);
		assertEquals(GState.Hide, GluttonManager.LEFT.getState());
		assertEquals(GState.Appear, GluttonManager.MIDDLE.getState());
		assertTrue(host.playing(R.raw.game_bg));
		host.tap(300, 20);
		host.tap(160, 316); // Main Menu
		assertTrue(host.activity.getScene() instanceof LoadingScene);
		assertTrue(host.playing(R.raw.menu_bg));
		host.run(4000);
		assertTrue(host.activity.getScene() instanceof MainMenu);
		// Leaving the game stops its music; the next launch plays music and sounds again.
		ShadowMediaPlayer music = host.music();
		host.controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, music.getState());
		host = new GameHost();
		host.run(3500 + 1800);
		assertTrue(host.playing(R.raw.menu_bg));
		host.tap(160, 188);
		assertTrue(played(R.raw.meun_btn));
		// A second launch while this one lives releases this one's music.
		music = host.music();
		new GameHost();
		assertEquals(ShadowMediaPlayer.State.END, music.getState());
	}

	@Test
	public void lostHeartsEndTheGameInGameOverMenu() throws Exception {
		MenusTest.freshPlayer();
		start(false);
		play(true, () -> Scoreboard.getScores() == 10);
		play(false, () -> GameScene.gameOver());
		assertTrue(played(R.raw.game_over));
		assertEquals(0, shown(13, Textures.Game.hert).size());
		assertEquals(GState.Die, GluttonManager.MIDDLE.getState());
		// Leaving the activity while the gluttons die keeps the Die animation running.
		host.controller.pause();
		host.controller.resume();
		host.run(1500);
		assertTrue(host.activity.getScene() instanceof GameOverMenu);
		assertTrue(host.playing(R.raw.menu_bg));
		// This run's score and best combo, then the best score and combo of a new player: 0.
		assertTrue(Scoreboard.getScores() >= 10);
		assertEquals(Scoreboard.getScores() + "" + Scoreboard.getPreviouCombo() + "00", digits(0, Textures.GameOverMenu.number));
	}
}
