/*
 * Checks each menu scene on a GameHost: the main menu's button sets and sound, the market link,
 * game over and its recording, local scores, both tutorial modes and NumberSuite's digits. Tests
 * launch as a new process would by clearing the Player singleton, so the Player is rebuilt from
 * whatever was saved before. They then tap in game units and run the host's clock. The field
 * helper reads private fields of scenes and sprites by reflection to check what is drawn.
 * PlayerTest uses launch and freshPlayer as well.
 */
package cn.weltalin.asxhl2007.africa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.component.NumberSuite;

import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.Point;
import com.stickycoding.rokon.Sprite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/** A new process: no Player yet. Launches and waits for the main menu's buttons. */
	static GameHost launch() throws Exception {
		freshPlayer();
		GameHost host = new GameHost();
		// 3500 ms of logo, then 2000 ms for the buttons to settle.
		host.run(3500 + 2000);
		assertTrue(host.activity.getScene() instanceof MainMenu);
		return host;
	}

	/** As in a new process, the next Player.getInstance() builds a Player. */
	static void freshPlayer() throws Exception {
		Field f = Player.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Only the static reference is cleared; the saved player file stays, which is how a later
		// launch reads earlier data.
		f.set(null, null);
	}

	/** A private field of the scene's, for what the player sees drawn. */
	static Object field(Object o, String name) throws Exception {
		// Walks from the object's class up to Object and returns the first field with that name.
		// If no class declares it, the NoSuchFieldException from the topmost class is rethrown.
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	private static String values(Object scene, String... suites) throws Exception {
		String s = "";
		for (String n : suites)
			s += ((NumberSuite) field(scene, n)).getNumeralValue() + " ";
		return s.trim();
	}

	private static String texts(ViewGroup v) {
		String s = "";
		for (int i = 0; i < v.getChildCount(); i++)
			s += ((TextView) v.getChildAt(i)).getText() + "|";
		return s;
	}

	@Test
	public void mainMenuSwapsButtonSetsAndOpensTutorial() throws Exception {
		GameHost host = launch();
		Object menu = host.activity.getScene();
		ShadowSoundPool sounds = shadowOf((SoundPool) field(AudioPlayer.getInstance(), "sp"));
		// Cleared so only the sounds after New Game are counted.
		sounds.clearPlayed();
		host.tap(160, 188); // New Game
		host.run(2000);
		// Back has bounced into place, 4 + 32 below its slide-in target; the tap and each of the
		// three bounces played the button sound.
		assertEquals(160 + 2 * 64 + 36, ((Sprite) field(menu, "btnBack")).getY(), 0.01f);
		assertEquals(4, sounds.getResourcePlaybacks(R.raw.meun_btn).size());
		assertEquals(0.75f, sounds.getResourcePlaybacks(R.raw.meun_btn).get(0).leftVolume, 0.001f);
		host.tap(160, 350); // Back
		host.run(2000);
		host.tap(160, 250); // Tutorial, where Xmas would be had the sets not swapped back
		assertTrue(host.activity.getScene() instanceof TutorialMenu);
	}

	@Test
	public void advertisingOpensTheMarket() throws Exception {
		GameHost host = launch();
		host.tap(160, 470); // centred at the bottom
		Intent market = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.gt.game.zzljp", market.getDataString());
	}

	@Test
	public void gameOverShowsTheRunAndRecordsIt() throws Exception {
		GameHost host = launch();
		Player.getInstance().setScore(40, "Bo");
		Player.getInstance().setcombo(9, "Bo");
		Player.getInstance().setLast(0, 0, "Ann");
		Scoreboard.setListener(null);
		Scoreboard.reset();
		for (int i = 0; i < 5; i++)
			Scoreboard.increase();
		Scoreboard.resetCombo();
		host.activity.setScene(GameOverMenu.class);
		// Gives the scene time to lay out its digits and add the name box.
		host.run(50);
		Object menu = host.activity.getScene();
		assertEquals("50 5 40 9", values(menu, "nsScore", "nsCombo", "nsBestScore", "nsBestCombo"));
		EditText name = (EditText) ((ViewGroup) host.activity.getInterface().getChildAt(0)).getChildAt(0);
		assertEquals("Ann", name.getText().toString());
		// Centred on the name row, 192 to 224 in game units.
		AbsoluteLayout.LayoutParams box = (AbsoluteLayout.LayoutParams) name.getLayoutParams();
		// 208 game units scaled by screenHeight / GAME_HEIGHT, within 1 pixel.
		assertEquals(208f * Africa.screenHeight / Africa.GAME_HEIGHT, box.y + box.height / 2f, 1f);
		name.setText("123456789012");
		// Input beyond 10 characters is cut off.
		assertEquals("1234567890", name.getText().toString());

		host.tap(160, 312); // Retry
		assertTrue(host.activity.getScene() instanceof LoadingScene);
		assertEquals(0, Scoreboard.getScores());
		// Retry removes the name box from the overlay.
		assertEquals(0, host.activity.getInterface().getChildCount());
		assertEquals(50, Player.getInstance().getHighScores());
		// The 50 went in first with a blank name, pushing Bo's 40 to second.
		assertEquals(" |Bo| ", String.join("|", Player.getInstance().getScoreRankName()));
		// The LoadingScene gives way to GameScene within 4000 ms.
		host.run(4000);
		assertTrue(host.activity.getScene() instanceof GameScene);

		host.activity.setScene(GameOverMenu.class);
		host.tap(160, 408); // Main Menu
		assertTrue(host.activity.getScene() instanceof MainMenu);
		assertEquals(R.raw.menu_bg, AudioPlayer.getInstance().getCurrentBGM());
	}

	@Test
	public void localScoresShowLastGameAndTopThree() throws Exception {
		GameHost host = launch();
		Player p = Player.getInstance();
		p.setScore(300, "Ann");
		p.setScore(200, "Bob");
		p.setScore(100, "Cy");
		p.setcombo(30, "Cy");
		p.setcombo(20, "Ann");
		p.setcombo(10, "Bob");
		p.setLast(50, 5, "Dee");
		host.tap(160, 316); // Scores
		Object menu = host.activity.getScene();
		assertTrue(menu instanceof ScoreMenu);
		NumberSuite[] rows = (NumberSuite[]) field(menu, "nsScoreCombos");
		ViewGroup overlay = host.activity.getInterface();
		// The last player comes first, then the top three of the selected board.
		assertEquals("Dee|Ann|Bob|Cy|", texts((ViewGroup) overlay.getChildAt(0)));
		// rows[1] holds the first-ranked value: 300 for scores, 30 for combos after the switch.
		assertEquals(300, rows[1].getNumeralValue());
		host.tap(248, 48); // switch
		assertEquals("Dee|Cy|Ann|Bob|", texts((ViewGroup) overlay.getChildAt(0)));
		assertEquals(30, rows[1].getNumeralValue());
		host.tap(248, 48);
		assertEquals(300, rows[1].getNumeralValue());
		host.tap(160, 420); // Back
		assertTrue(host.activity.getScene() instanceof MainMenu);
	}

	@Test
	public void tutorialStepsThroughItsPagesOnTheFirstLaunch() throws Exception {
		GameHost host = launch();
		host.tap(160, 250); // Tutorial
		Sprite btn = (Sprite) field(host.activity.getScene(), "btn");
		// Tile 1 on the first pages; it changes to 2 on the last page, where the next tap leaves.
		assertEquals(1, btn.getTextureTile());
		for (int i = 0; i < 4; i++)
			host.tap(160, 424);
		assertEquals(2, btn.getTextureTile());
		assertTrue(host.activity.getScene() instanceof TutorialMenu);
		host.tap(160, 424);
		assertTrue(host.activity.getScene() instanceof MainMenu);
	}

	@Test
	public void tutorialArrowsStopAtTheEndPagesOnLaterLaunches() throws Exception {
		GameHost host = launch();
		// Saving, then clearing the singleton, makes the next Player a later launch rather than a
		// first one.
		Player.getInstance().save();
		freshPlayer();
		host.tap(160, 250); // Tutorial
		Object tutorial = host.activity.getScene();
		Sprite up = (Sprite) field(tutorial, "pUp"), down = (Sprite) field(tutorial, "pDown");
		assertFalse(up.isVisible());
		for (int i = 0; i < 5; i++)
			host.tap(264, 424); // page down
		// The fifth page-down is ignored at the last page, index 4; the down arrow is hidden
		// there, as the up arrow is on page 0.
		assertEquals(4, field(tutorial, "pageIndex"));
		assertFalse(down.isVisible());
		for (int i = 0; i < 5; i++)
			host.tap(56, 424); // page up
		assertEquals(0, field(tutorial, "pageIndex"));
		assertFalse(up.isVisible());
		host.tap(160, 424);
		assertTrue(host.activity.getScene() instanceof MainMenu);
	}

	@Test
	public void numberSuiteShowsTheValueWithoutLeadingZeros() {
		final List<Sprite> digits = new ArrayList<Sprite>();
		// Records every sprite the suite adds, in order, so shown can read the digits.
		Layer layer = new Layer(null, 8) {
			@Override
			public void add(Drawable d) {
				super.add(d);
				digits.add((Sprite) d);
			}
		};
		// As GameOverMenu places a value beside its label.
		NumberSuite ns = new NumberSuite(layer, null, 8, 128, 0, 128, 32);
		ns.setParent(new Point(32, 128));
		// Zero shows one 0 digit, not a blank.
		assertEquals("0", shown(digits));
		ns.setNumeralValue(307);
		assertEquals("307", shown(digits));
		// The sixth sprite sits at the parent's 32, plus 128, plus 5 steps of 16: 240.
		assertEquals(32 + 128 + 5 * 16, digits.get(5).getX(), 0.01f);
		ns.setNumeralValue(0);
		assertEquals("0", shown(digits));
		// As ScoreMenu hides the values for the world ranking and shows them again.
		ns.hide();
		ns.setNumeralValue(42);
		assertEquals("", shown(digits));
		ns.show();
		assertEquals("42", shown(digits));
	}

	/**
	 * Each sprite's texture tile is its digit; only visible sprites count, in the order they were
	 * added.
	 */
	private static String shown(List<Sprite> digits) {
		String s = "";
		for (Sprite d : digits)
			if (d.isVisible())
				s += d.getTextureTile();
		return s;
	}
}
