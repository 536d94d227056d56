package cn.weltalin.asxhl2007.africa;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.verification.FingertoolVerification;

import com.stickycoding.rokon.RokonActivity;
import com.stickycoding.rokon.Scene;

/**
 * The game's activity: a 320 x 480 game scaled to the screen, starting with the logo scene behind
 * the licence check.
 */
public class Africa extends RokonActivity {
	public static final float GAME_WIDTH = 320;
	public static final float GAME_HEIGHT = 480;
	public static int screenWidth;
	public static int screenHeight;

	/** The sound effects the game plays through AudioPlayer.playSE. */
	private static final int[] SOUND_EFFECTS = { R.raw.bonus_over, R.raw.bonus_win,
			R.raw.bread_break, R.raw.eat_result, R.raw.food_reset, R.raw.game_over,
			R.raw.got_star, R.raw.jump, R.raw.meun_btn, R.raw.tox_break };

	private FingertoolVerification verification;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppInfo.VERIFICATION == AppInfo.Verification.Fingertool) {
			verification = new FingertoolVerification(this, AppInfo.ARM_AID);
			verification.onCreate(savedInstanceState);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Player.setContext(this);
		AudioPlayer.init(this);
		for (int se : SOUND_EFFECTS)
			AudioPlayer.getInstance().appendSE(se, 1);
		Textures.loadAll();
		setGameSize(GAME_WIDTH, GAME_HEIGHT);
		setScene(new LogoScene());
	}

	@Override
	public void setScene(Class<? extends Scene> scene) {
		try {
			setScene(scene.newInstance());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Shows the loading scene for delay ms, so the old scene can be freed, then the scene. */
	@Override
	public void setScene(final Class<? extends Scene> scene, long delay) {
		setScene(LoadingScene.class);
		getInterface().postDelayed(new Runnable() {
			@Override
			public void run() {
				setScene(scene);
			}
		}, delay);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Player.getInstance().save();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioPlayer.getInstance().destroy();
	}

	/** Declared here so that PauseView, in this package, can call it. */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (verification != null)
			verification.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return verification != null ? verification.onCreateDialog(id) : super.onCreateDialog(id);
	}
}
