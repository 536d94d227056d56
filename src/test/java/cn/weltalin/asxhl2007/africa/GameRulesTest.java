/*
 * Tests the scoring, glutton, food-chooser and HP-display rules by calling the game's static state
 * directly. Each test starts from a reset Scoreboard, released glutton and droppage managers and
 * the Normal game state. A listener records level, heart, bonus and combo events in order into
 * heard, so tests can check both what fired and when. Tests that need live sprites launch the
 * activity through GameHost. Teardown clears the listener, releases the managers and resumes
 * Rokon, so no static state carries into the next test.
 */
package cn.weltalin.asxhl2007.africa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.weltalin.asxhl2007.africa.GameScene.GameState;
import cn.weltalin.asxhl2007.africa.inner.Droppage;
import cn.weltalin.asxhl2007.africa.inner.Droppage.DroppageType;
import cn.weltalin.asxhl2007.africa.inner.DroppageManager;
import cn.weltalin.asxhl2007.africa.inner.Glutton;
import cn.weltalin.asxhl2007.africa.inner.Glutton.GState;
import cn.weltalin.asxhl2007.africa.inner.Glutton.GluttonType;
import cn.weltalin.asxhl2007.africa.inner.GluttonManager;
import cn.weltalin.asxhl2007.africa.inner.Group;
import cn.weltalin.asxhl2007.gameframework.component.DiscreteHpPendant;
import cn.weltalin.asxhl2007.gameframework.component.LinearHpPendant;
import cn.weltalin.asxhl2007.gameframework.particles.Particles;

import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Rokon;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Texture;
import com.stickycoding.rokon.Time;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game rests on: scoreboard, gluttons, the droppage chooser, number and HP displays, particles. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/**
	 * The listener's events as text, in the order they fired; tests compare its toString or look
	 * for single entries.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void freshBoard() {
		// The managers are released before anything else, so gluttons and food from an earlier
		// test are not reused.
		GluttonManager.release();
		DroppageManager.release();
		GameScene.setGameState(GameState.Normal);
		// onIncrease, onChangeCombo and onReset are ignored; only the events the tests check are
		// recorded.
		Scoreboard.setListener(new Scoreboard.ScoreboardListener() {
			public void onIncrease(int scores) {
			}

			public void onLevelUP(int level) {
				heard.add("level " + level);
			}

			public void onChangeCombo(int combo) {
			}

			public void onChangeHp(int hp) {
				// getHp is read inside the callback, so the entry shows both the new value and the
				// one still stored.
				heard.add("hp " + hp + " from " + Scoreboard.getHp());
			}

			public void bonusComplete() {
				heard.add("bonus");
			}

			public void comboComplete(int comboCount) {
				heard.add("comboX after " + comboCount);
			}

			public void onReset() {
			}
		});
		// The reset comes after the listener is set; the exact list checked in the first test
		// shows it reports none of the recorded events.
		Scoreboard.reset();
	}

	@After
	public void leaveNoGame() {
		// A null listener stops later code from writing into this test's list.
		Scoreboard.setListener(null);
		GluttonManager.release();
		DroppageManager.release();
		Rokon.resume();
		GameScene.setGameState(GameState.Normal);
	}

	/**
	 * Each call is one eaten food.
	 */
	private static void bite(int n) {
		for (int i = 0; i < n; i++)
			Scoreboard.increase();
	}

	/**
	 * A do-nothing scene; the HP displays below draw into its layer 0.
	 */
	private static Scene scene() {
		return new Scene(1, 16) {
			public void onGameLoop() {
			}

			public void onPause() {
			}

			public void onResume() {
			}

			public void onReady() {
			}
		};
	}

	@Test
	public void levelsAndComboMultiplierSpeedTheGameUp() {
		// Five bites at ten points make 50, which is enough for level 2.
		bite(5);
		assertEquals(50, Scoreboard.getScores());
		assertEquals("[level 2]", heard.toString());
		// Ten points a bite until the combo passes 10; then twenty, until it passes 20.
		bite(6);
		assertEquals(110, Scoreboard.getScores());
		assertEquals(80f, Scoreboard.getFallingSpeed(), 0);
		assertEquals(4500, Scoreboard.getDropInterval());
		// The twelfth bite is the first worth twenty (110 + 20 = 130). At that moment speed rises
		// by 9.5 percent and the interval falls by a tenth, from 4500 to 4050.
		bite(1);
		assertEquals(130, Scoreboard.getScores());
		assertEquals(80 * 1.095f, Scoreboard.getFallingSpeed(), 0.01f);
		assertEquals(4050, Scoreboard.getDropInterval(), 1);
		// Level 3 waits for 400 points, level 4 for 432.
		bite(11);
		// Bites 13 to 21 add 20 each and bites 22 and 23 add 30 each: 130 + 180 + 60 = 370, still
		// short of level 3.
		assertEquals(370, Scoreboard.getScores());
		assertEquals(2, Scoreboard.getLevel());
		bite(1);
		assertEquals(3, Scoreboard.getLevel());
		// Bite 24 made 400, level 3; bite 25 makes 430, two short of 432.
		bite(1);
		assertEquals(430, Scoreboard.getScores());
		assertEquals(3, Scoreboard.getLevel());
		// Bite 26 makes 460, which passes 432 and reaches level 4.
		bite(1);
		assertEquals(4, Scoreboard.getLevel());
		// The combo events fall between the level events, as the score crossed each threshold.
		assertEquals("[level 2, comboX after 11, comboX after 21, level 3, level 4]", heard.toString());
		// Speed and interval stop at 240 and 1285 ms.
		bite(300);
		// Three hundred more bites push both values past their limits, where they hold.
		assertEquals(240f, Scoreboard.getFallingSpeed(), 0);
		assertEquals(1285, Scoreboard.getDropInterval());
	}

	@Test
	public void lostCombosCostHeartsOutsideTheBonus() {
		bite(30);
		float speed = Scoreboard.getFallingSpeed();
		long interval = Scoreboard.getDropInterval();
		// Losing a combo of 30 halves the gain in speed and interval. A speed s becomes 80 + (s -
		// 80) / 2, and the interval moves halfway back toward 4500.
		Scoreboard.resetCombo();
		assertEquals(0, Scoreboard.getCombo());
		assertEquals(30, Scoreboard.getPreviouCombo());
		assertEquals(80 + (speed - 80) / 2, Scoreboard.getFallingSpeed(), 0.01f);
		assertEquals(interval + (4500 - interval) / 2, Scoreboard.getDropInterval());
		// The listener hears the new hearts before they are stored.
		assertEquals(2, Scoreboard.getHp());
		assertTrue(heard.contains("hp 2 from 3"));
		int scores = Scoreboard.getScores();
		// The next bite earns the base ten again, and the previous combo stays 30.
		bite(1);
		assertEquals(scores + 10, Scoreboard.getScores());
		assertEquals(30, Scoreboard.getPreviouCombo());
		// In the Bonus state a lost combo costs no heart.
		GameScene.setGameState(GameState.Bonus);
		Scoreboard.resetCombo();
		assertEquals(2, Scoreboard.getHp());
		heard.clear();
		// Setting the hearts to their current value tells the listener nothing.
		Scoreboard.setHp(2);
		assertTrue(heard.isEmpty());
	}

	@Test
	public void bonusNeedsGrowAndOnlyNormalEatsCount() {
		// The first bonus needs 40 eats; bite 40 triggers it, clears the eat count and raises the
		// need to 60.
		bite(39);
		assertFalse(heard.contains("bonus"));
		bite(1);
		assertTrue(heard.remove("bonus"));
		assertEquals(0, Scoreboard.getEatCount());
		assertEquals(60, Scoreboard.getNextBonusNeeds());
		// Bites in BonusReady and Bonus leave the eat count at 0.
		GameScene.setGameState(GameState.BonusReady);
		bite(10);
		GameScene.setGameState(GameState.Bonus);
		bite(10);
		assertEquals(0, Scoreboard.getEatCount());
		GameScene.setGameState(GameState.Normal);
		// Sixty normal bites trigger the second bonus, after which the need is 100.
		bite(59);
		assertFalse(heard.contains("bonus"));
		bite(1);
		assertTrue(heard.contains("bonus"));
		assertEquals(100, Scoreboard.getNextBonusNeeds());
	}

	@Test
	public void gluttonsSwapSmileStopAndDieByTheirRules() throws Exception {
		new GameHost();
		new GameScene();
		Glutton g = GluttonManager.MIDDLE;
		GluttonType type = g.getType();
		// Swapping twice restores the first type, so Swap alternates between two types.
		g.setState(GState.Swap);
		assertEquals(GState.Swap, g.getState());
		assertTrue(type != g.getType());
		g.setState(GState.Swap);
		assertEquals(type, g.getType());
		// A sinister smile is not cut short by gaping, only by waiting.
		g.setState(GState.SinisterSmile);
		g.setState(GState.Gaping);
		assertEquals(GState.SinisterSmile, g.getState());
		g.setState(GState.Await);
		assertEquals(GState.Await, g.getState());
		// While falling food is stopped, only vomiting, waiting and hiding are taken.
		DroppageManager dm = DroppageManager.getInstance(null, 0);
		dm.startGroup(Group.MIDDLE);
		dm.onGameLoop();
		DroppageManager.stop();
		for (GState s : new GState[] { GState.Gaping, GState.Swap, GState.SinisterSmile, GState.Appear })
			g.setState(s);
		assertEquals(GState.Await, g.getState());
		g.setState(GState.Vomit);
		assertEquals(GState.Vomit, g.getState());
		// Game over: every state asked for but Hide is Die.
		Scoreboard.setHp(0);
		g.setState(GState.Await);
		assertEquals(GState.Die, g.getState());
		g.setState(GState.Hide);
		assertEquals(GState.Hide, g.getState());
	}

	@Test
	public void lionsEatMeatMonkeysFruitAndToxicantsKill() throws Exception {
		GameHost host = new GameHost();
		// The launch's first scenes run before the game scene replaces them; xmasMode is cleared
		// before that scene is built.
		host.run(3600);
		GameScene.xmasMode = false;
		host.activity.setScene(new GameScene());
		host.run(1000);
		Glutton g = GluttonManager.MIDDLE;
		// Type, food, then score and hearts after it lands; before the toxicant, three hearts again.
		Object[][] cases = { { GluttonType.Lion, DroppageType.Meat, 10, 3 }, { GluttonType.Lion, DroppageType.Fruit, 10, 2 },
				{ GluttonType.Monkey, DroppageType.Fruit, 20, 2 }, { GluttonType.Monkey, DroppageType.Meat, 20, 1 },
				{ GluttonType.Lion, DroppageType.Toxicant, 20, 0 } };
		for (Object[] c : cases) {
			// The hearts are refilled so the toxicant's loss is measured from three.
			if (c[1] == DroppageType.Toxicant)
				Scoreboard.setHp(3);
			// The lowest food in play, so that no other lands meanwhile.
			Droppage food = null;
			// The lowest visible food is picked each frame. The search restarts while food is
			// stopped or the glutton is busy, so the chosen food lands on a waiting glutton.
			while (food == null) {
				host.run(16);
				for (Drawable d : GameHost.drawables(host.activity.getScene().getLayer(10)))
					if (d instanceof Droppage && d.getX() > 0 && d.getY() > 0 && (food == null || d.getY() > food.getY()))
						food = (Droppage) d;
				if (DroppageManager.isStoped() || g.getState() != GState.Await)
					food = null;
			}
			g.setType((GluttonType) c[0]);
			food.start((DroppageType) c[1], Group.MIDDLE);
			// Placed 15 units past Droppage.endY, so it lands within the next frames.
			food.y = Droppage.endY + 15;
			host.run(1500);
			assertEquals(c[2], Scoreboard.getScores());
			assertEquals(c[3], Scoreboard.getHp());
		}
		// The toxicant left no hearts, so the glutton dies.
		assertEquals(GState.Die, g.getState());
	}

	@Test
	public void chooserFollowsItsOddsAndRefusesBadArguments() {
		DroppageType[] normal = { DroppageType.Fruit, DroppageType.Meat, DroppageType.Toxicant };
		int[] n = new int[5];
		// Over 20000 draws each share must lie within 0.02 of its odds, or within 0.01 for the
		// toxicant's 0.06; n[3] is the toxicant's index.
		for (int i = 0; i < 20000; i++)
			n[DroppageType.indexOf(DroppageType.getRandomDroppageType(normal, new float[] { 0.47f, 0.47f, 0.06f }))]++;
		assertEquals(0.47, n[0] / 20000.0, 0.02);
		assertEquals(0.47, n[1] / 20000.0, 0.02);
		assertEquals(0.06, n[3] / 20000.0, 0.01);
		// Odds under 1 in all leave the rest to an even pick.
		n = new int[5];
		for (int i = 0; i < 20000; i++)
			n[DroppageType.indexOf(DroppageType.getRandomDroppageType(new DroppageType[] { DroppageType.Fruit, DroppageType.Meat },
					new float[] { 0.5f, 0 }))]++;
		// The odds sum to 0.5 and the other half is split evenly between both types, so Fruit gets
		// 0.5 + 0.25 = 0.75.
		assertEquals(0.75, n[0] / 20000.0, 0.02);
		// Null types, no types, a length mismatch (three types, one odd), null odds and an empty
		// array without odds must each throw with the same message.
		Runnable[] bad = { () -> DroppageType.getRandomDroppageType(null, new float[] { 1 }),
				() -> DroppageType.getRandomDroppageType(new DroppageType[0], new float[0]),
				() -> DroppageType.getRandomDroppageType(normal, new float[] { 1 }),
				() -> DroppageType.getRandomDroppageType(normal, null),
				() -> DroppageType.getRandomDroppageType(new DroppageType[0]) };
		for (Runnable r : bad)
			try {
				r.run();
				fail();
			} catch (RuntimeException e) {
				assertEquals("\u53c2\u6570\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u6570\u7ec4\uff01", e.getMessage());
			}
	}

	@Test
	public void hpPendantsShowTheirShare() throws Exception {
		Scene scene = scene();
		DiscreteHpPendant hearts = new DiscreteHpPendant(scene, null, 0, 10, 4, 108, 32, 4, 3, 3, true);
		List<Drawable> s = GameHost.drawables(scene.getLayer(0));
		// With the arguments given, the second heart lies at 10 + 32 + 4 = 46.
		assertEquals(46, s.get(1).getX(), 0);
		assertEquals(32, s.get(1).getWidth(), 0);
		hearts.setHp(3);
		assertTrue(s.get(0).isVisible() && s.get(2).isVisible());
		// Hearts go from the left.
		hearts.setHp(2);
		assertFalse(s.get(0).isVisible());
		assertTrue(s.get(1).isVisible());
		// A share of 1.5 shows a single heart, so part of a heart is not drawn.
		hearts.setHp(1.5f);
		assertFalse(s.get(1).isVisible());
		assertTrue(s.get(2).isVisible());
		hearts.setHp(0);
		assertFalse(s.get(2).isVisible());
		// The bar's foreground stretches to hp / max; the full one stands in while the bonus is ready.
		scene = scene();
		LinearHpPendant bar = new LinearHpPendant(scene, 0, null, null, null, new Texture("ui/btn_advertising.png"),
				180, 48, 128, 16, 40, true);
		bar.onReady();
		s = GameHost.drawables(scene.getLayer(0));
		// The thumb twinkles up from 0.1 and sits at the bar's end.
		Drawable thumb = s.get(3);
		thumb.onUpdate();
		// After one update the thumb's alpha is 0.1 plus 0.89 of the tick fraction.
		assertEquals(0.1f + 0.89f * Time.getTicksFraction(), thumb.getAlpha(), 0.001f);
		bar.setHp(10);
		// With hp 10 of a 40 maximum, the foreground is 128 * 10 / 40 = 32 wide, and the thumb is
		// centred at 180 + 32.
		assertEquals(32, s.get(1).getWidth(), 0);
		assertEquals(180 + 32, thumb.getX() + thumb.getWidth() / 2, 0.01f);
		assertEquals(48, thumb.getY(), 0.01f);
		bar.setMaxHp(20);
		// Halving the maximum to 20 doubles the width to 64.
		assertEquals(64, s.get(1).getWidth(), 0);
		bar.BonusReady();
		assertFalse(s.get(1).isVisible());
		assertTrue(s.get(2).isVisible());
		assertEquals(128, s.get(2).getWidth(), 0);
		bar.startBonus();
		assertTrue(bar.bonusMode() && s.get(1).isVisible() && !s.get(2).isVisible());
		bar.stopBonus();
		assertFalse(bar.bonusMode());
		// The padding stays around the bar when it moves.
		bar.setPadding(4, 4, 4, 4);
		bar.set(100, 50);
		// With padding 4 and the bar at (100, 50), the background's x is 96 and the full bar's y
		// is 46.
		assertEquals(96, s.get(0).getX(), 0);
		assertEquals(46, s.get(2).getY(), 0);
	}

	@Test
	public void particlesAreaFollowsItsCorner() {
		// Setting x and y moves the area's corner, and the getters return those same values.
		Particles p = new Particles(16, 100, 50, 4);
		p.setX(10);
		p.setY(20);
		assertEquals(10, p.getX(), 0);
		assertEquals(20, p.getY(), 0);
	}
}
