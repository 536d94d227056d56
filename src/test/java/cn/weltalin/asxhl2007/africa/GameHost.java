package cn.weltalin.asxhl2007.africa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Layer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's part of a run: starts the launcher activity as a launcher would, lets time pass and
 * touches the screen in game units.
 */
public class GameHost {
	public final ActivityController<? extends Activity> controller;
	public final Africa activity;
	/** The music players the launch has created, the newest last. */
	public final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();

	@SuppressWarnings("unchecked")
	public GameHost() throws ClassNotFoundException {
		// The device's codecs: every sound resource plays, an hour long (the shadow doubles its
		// events each time a looping track restarts, so no test reaches the end).
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		controller = Robolectric.buildActivity(main, launch).setup().windowFocusChanged(true);
		activity = (Africa) controller.get();
	}

	/** Lets ms of the host's clock pass, frame by frame. */
	public void run(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The newest music player, or null before the first. */
	public ShadowMediaPlayer music() {
		return players.isEmpty() ? null : players.get(players.size() - 1);
	}

	/** Whether this music plays, once the player's worker thread has started it. */
	public boolean playing(int music) throws InterruptedException {
		for (int i = 0; i < 2000; i++, Thread.sleep(5)) {
			ShadowMediaPlayer p = music();
			if (p != null && p.getSourceResId() == music && p.getState() == ShadowMediaPlayer.State.STARTED)
				return true;
		}
		return false;
	}

	/** What a layer holds, in the order it is drawn. */
	public static List<Drawable> drawables(Layer layer) throws Exception {
		Method m = Layer.class.getDeclaredMethod("drawables");
		m.setAccessible(true);
		return Arrays.asList((Drawable[]) m.invoke(layer));
	}

	/** A finger down and up at a point given in game units. */
	public void tap(float x, float y) {
		View screen = activity.getWindow().getDecorView();
		float px = x * Africa.screenWidth / Africa.GAME_WIDTH, py = y * Africa.screenHeight / Africa.GAME_HEIGHT;
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
		run(50);
	}
}
