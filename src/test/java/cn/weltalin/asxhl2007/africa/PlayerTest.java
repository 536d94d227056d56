/*
 * Tests Player persistence and ranking. Two launches through MenusTest.launch share the app's
 * files, so data saved in the first comes back in the second. A saved file with another version is
 * replaced by defaults and rewritten. The top-three tables only admit values above third place.
 */
package cn.weltalin.asxhl2007.africa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Test
	public void savedDataComesBackOnTheNextLaunch() throws Exception {
		GameHost first = MenusTest.launch();
		Player p = Player.getInstance();
		assertTrue(p.firstPlay());
		p.setScore(120, "Ann");
		p.setcombo(12, "Bob");
		p.setLast(120, 9, "Cy");
		// The first activity is paused before the second launch, as when the game is left.
		first.controller.pause();

		MenusTest.launch();
		Player q = Player.getInstance();
		assertFalse(q.firstPlay());
		assertEquals("120 Ann 12 Bob 120 9 Cy", q.getScores()[0] + " " + q.getScoreRankName()[0] + " "
				+ q.getCombo()[0] + " " + q.getComboRankName()[0] + " " + q.getLastScore() + " "
				+ q.getLastCombo() + " " + q.getLastName());
	}

	@Test
	public void aSavedFileOfAnotherVersionIsReplacedByDefaults() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		FileOutputStream out = app.openFileOutput("player_data.xml", Context.MODE_PRIVATE);
		// A file with version 0.9 and a stored score of 999 must be dropped.
		out.write("<playerdata version=\"0.9\" playcount=\"7\" score0=\"999\"/>".getBytes("UTF-8"));
		out.close();
		MenusTest.launch();
		assertTrue(Player.getInstance().firstPlay());
		assertEquals(0, Player.getInstance().getHighScores());
		String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "player_data.xml").toPath()), "UTF-8");
		// The defaults are written back with version 1.0.
		assertTrue(saved, saved.contains("version=\"1.0\""));
	}

	@Test
	public void rankingTakesValuesStrictlyAboveThirdPlaceAndKeepsTheirNames() throws Exception {
		Player.setContext(null);
		MenusTest.freshPlayer();
		Player p = Player.getInstance();
		p.setScore(30, "a");
		p.setScore(50, "b");
		p.setScore(10, "c");
		p.setScore(10, "d"); // a tie with third place stays out
		p.setScore(30, "e"); // a tie goes below the entry it ties
		// Traced: 30a, then 50b above it, then 10c third. The 10d ties third and stays out, and
		// 30e goes under 30a, pushing 10c out.
		assertEquals("50b 30a 30e ", table(p.getScores(), p.getScoreRankName()));
		p.setcombo(5, "x");
		p.setcombo(7, "y");
		p.setcombo(5, "z");
		p.setcombo(0, "w");
		// 7y goes above 5x, and 5z goes below the 5 it ties. 0w is not above the third place's 5.
		assertEquals("7y 5x 5z ", table(p.getCombo(), p.getComboRankName()));
	}

	private static String table(int[] values, String[] names) {
		String s = "";
		for (int i = 0; i < values.length; i++)
			s += values[i] + names[i] + " ";
		return s;
	}
}
