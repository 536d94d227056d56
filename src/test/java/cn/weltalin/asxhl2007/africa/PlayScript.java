package cn.weltalin.asxhl2007.africa;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: launches the game as a phone's launcher would and plays a script of taps and
 * waits (-Dscript=FILE; lines "tap X Y" in game units, "wait MS", "# ..."), with the clock moving
 * in real time, and prints what the player would see and hear as it changes. Not part of the test
 * run.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScript {
	private GameHost host;
	private String shown = "";

	@Test
	public void play() throws Exception {
		host = new GameHost();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("tap")) {
				System.out.println("> tap " + w[1] + " " + w[2]);
				host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			} else if (w[0].equals("wait")) {
				waitReal(Long.parseLong(w[1]));
			}
			report();
		}
	}

	/** Lets ms pass on the wall clock and the host's clock alike. */
	private void waitReal(long ms) throws InterruptedException {
		long start = System.currentTimeMillis(), last = start;
		while (last - start < ms) {
			Thread.sleep(16);
			long now = System.currentTimeMillis();
			host.run(now - last);
			last = now;
			report();
		}
	}

	private void report() {
		StringBuilder s = new StringBuilder("scene: " + host.activity.getScene().getClass().getSimpleName());
		texts(host.activity.getInterface(), s);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			texts(d.getWindow().getDecorView(), s.append("\ndialog:"));
		ShadowMediaPlayer music = host.music();
		if (music != null && music.getState() == ShadowMediaPlayer.State.STARTED)
			s.append("\nmusic: ").append(host.activity.getResources().getResourceEntryName(music.getSourceResId()));
		Toast t = ShadowToast.getLatestToast();
		if (t != null)
			s.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
		if (!s.toString().equals(shown))
			System.out.println(shown = s.toString());
	}

	private void texts(View v, StringBuilder s) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			s.append("\n  [").append(((TextView) v).getText()).append("]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), s);
	}
}
