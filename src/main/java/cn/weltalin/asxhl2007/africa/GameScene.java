/*
 * Runs one round of play. The constructor builds the readouts (score digits, hearts, combo flash,
 * a bar for bonus progress and bonus time, a pause button), registers the scene with Scoreboard
 * and resets it. Each unpaused frame ticks every component, and on the tenth frame the glutton and
 * droppage managers start. Scoreboard callbacks drive the widgets and a state machine:
 * bonusComplete moves Normal to BonusReady, touching an ID_SHAKE object starts Bonus, and a zero
 * combo during Bonus returns to Normal.
 */
package cn.weltalin.asxhl2007.africa;

import android.view.MotionEvent;
import android.widget.Toast;

import cn.weltalin.asxhl2007.africa.inner.ComboFlash;
import cn.weltalin.asxhl2007.africa.inner.Droppage;
import cn.weltalin.asxhl2007.africa.inner.DroppageManager;
import cn.weltalin.asxhl2007.africa.inner.Glutton;
import cn.weltalin.asxhl2007.africa.inner.GluttonManager;
import cn.weltalin.asxhl2007.africa.inner.Group;
import cn.weltalin.asxhl2007.africa.inner.Noninteractive;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.component.DiscreteHpPendant;
import cn.weltalin.asxhl2007.gameframework.component.LinearHpPendant;
import cn.weltalin.asxhl2007.gameframework.component.NumberSuite;

import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.GameObject;
import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.Rokon;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;
import com.stickycoding.rokon.device.Accelerometer;
import com.stickycoding.rokon.device.OnAccelerometerChange;

public class GameScene extends Scene implements Scoreboard.ScoreboardListener,
		OnAccelerometerChange {
	/**
	 * Normal is regular play; BonusReady lasts from bonusComplete until a shake-id touch; Bonus
	 * lasts while the bar drains.
	 */
	public static enum GameState {
		Normal, BonusReady, Bonus
	}

	private static final int LAYER_COUNT = 20;
	public static boolean xmasMode = true;

	private static final int LAYER_OBJECT_COUNT = 32;
	private static final int COMBO_ID = 1;
	/**
	 * A touched GameObject with this id starts the bonus, but only while the state is BonusReady.
	 */
	public static final int ID_SHAKE = 2;

	private DiscreteHpPendant hpPendant;
	private Layer bonusLayer;
	private NumberSuite ns;
	private ComboFlash cf;

	/**
	 * Counts unpaused frames. The start-up block runs when it equals 10, and since the count keeps
	 * rising it runs once per scene.
	 */
	private long loopCount;

	private GluttonManager gm;
	private DroppageManager dm;
	private Noninteractive noninteractive;

	/**
	 * Static so getGameState and setGameState work without a scene; restart and showGameOverMenu
	 * put it back to Normal.
	 */
	private static GameState state = GameState.Normal;

	private LinearHpPendant lhp;

	private static GameScene instance;
	private Sprite btnPause;

	private PauseMenu pm;
	private GameOverMenu gom;
	/**
	 * True from the moment the pause menu is built until backGame or restart removes it.
	 */
	private boolean pause;
	/**
	 * Set when HP reaches zero. It blocks touches and the onPause menu until restart clears it.
	 */
	private boolean gameover;

	public GameScene() {
		super(LAYER_COUNT, LAYER_OBJECT_COUNT);
		setLayer(2, new Layer(this, 64));
		setLayer(10, new Layer(this, 64));

		noninteractive = new Noninteractive(this);

		gm = GluttonManager.getInstance(this, 9);
		dm = DroppageManager.getInstance(this, 10);

		// 积分显示
		ns = new NumberSuite(getLayer(14), Textures.Game.atNumbers, 8, 8, 8,
				160, 29);

		// 生命值
		hpPendant = new DiscreteHpPendant(this, Textures.Game.hert, 13,
				Africa.GAME_WIDTH / 2f + 16, 4.0f, 108f, 32f, 4f, Scoreboard.HP_MAX, Scoreboard.HP_MAX, true);
		hpPendant.setHp(Scoreboard.HP_MAX);
		Scoreboard.setListener(this);

		cf = new ComboFlash(this, 5);
		cf.setId(COMBO_ID);

		lhp = new LinearHpPendant(this, 15, Textures.Game.timeBG,
				Textures.Game.timeFG, Textures.Game.timeFGF, null, 180, 48,
				128, 16, Scoreboard.getNextComboCount(), true);
		lhp.setPadding(4, 4, 4, 4);

		btnPause = new Sprite(284, 4, 32, 32);
		add(4, btnPause);
		btnPause.setTexture(Textures.Game.pause);
		btnPause.setTouchable();

		// Reset comes last, so any listener callback it raises finds every widget already built.
		Scoreboard.reset();
		instance = this;
	}

	@Override
	public void onGameLoop() {
		// While the engine is paused nothing advances, including loopCount and the bonus
		// countdown.
		if (!Rokon.pause) {
			if (loopCount == 10) {
				gm.onReady();
				dm.onReady();
				gm.startGroup(Group.MIDDLE);
				dm.startGroup(Group.MIDDLE);
				noninteractive.onReady();
				lhp.onReady();
			}
			loopCount++;

			noninteractive.onGameLoop();

			ns.onGameLoop();

			hpPendant.onGameLoop();

			gm.onGameLoop();
			dm.onGameLoop();

			cf.onGameLoop();
			lhp.onGameLoop();
			// The bonus bar counts down in ticks (10000 at start). The bonusStopping flag makes
			// the bonus end once when it empties; startBonus clears the flag. With no combo it
			// ends at once, as when the combo drops; otherwise once the last food is down.
			if (state == GameState.Bonus) {
				if (lhp.getHp() <= 0) {
					if (!bonusStopping) {
						bonusStopping = true;
						if (Scoreboard.getCombo() == 0)
							onChangeCombo(0);
						else
							stopBonus();
					}
				} else if (lhp.bonusMode()) {
					lhp.setHp(lhp.getHp() - Time.getTicksSinceLastFrame());
				}
			}
		}
	}

	/**
	 * Next score threshold as a multiple of 4000; restart sets it back to 1 along with the Day
	 * time step.
	 */
	private int earthRotateCount = 1;
	private boolean bonusStopping;

	@Override
	public void onTouchDown(Drawable object, float x, float y,
			MotionEvent event, int pointerCount, int pointerId) {
		if (!gameover) {
			if (pm != null) {
				pm.onTouch(object);
			} else {
				if (state != GameState.Bonus && (object instanceof Glutton)) {
					gm.onTouch((Glutton) object, x, y);
				} else if (object instanceof Droppage) {
					dm.onTouchDown((Droppage) object);
				}
				// The cast requires any drawable touched during BonusReady to be a GameObject.
				if (state == GameState.BonusReady
						&& ((GameObject) object).getId() == ID_SHAKE) {
					startBonus();
				}
				if (object == btnPause && !pause) {
					pause = true;
					setLayer(19, pm = new PauseMenu(this, 16));
					Rokon.pause();
					Time.pause();
					AudioPlayer.getInstance().pause();
				}
			}
		}
	}

	@Override
	public void onTouchDown(float x, float y, MotionEvent event,
			int pointerCount, int pointerId) {
		noninteractive.onTouchDown(x, y, event, pointerCount, pointerId);
		super.onTouchDown(x, y, event, pointerCount, pointerId);
	}

	@Override
	public void onTouchMove(Drawable object, float x, float y,
			MotionEvent event, int pointerCount, int pointerId) {
		super.onTouchMove(object, x, y, event, pointerCount, pointerId);
	}

	@Override
	public void onPause() {
		// Shows the menu only if none is up and the game is not over, and pauses Rokon and Time as
		// the pause button does.
		if (pm == null && !gameover) {
			pause = true;
			setLayer(19, pm = new PauseMenu(this, 16));
			Rokon.pause();
			Time.pause();
			AudioPlayer.getInstance().pause();
		}

	}

	@Override
	public void onResume() {
	}

	public boolean pauseMenuShowing() {
		return pause;
	}

	@Override
	public void onReady() {
		if (!Rokon.pause) {
			if (xmasMode) {
				AudioPlayer.getInstance().playBGM(R.raw.game_bg_xmas, true,
						false);
			} else {
				AudioPlayer.getInstance().playBGM(R.raw.game_bg, true, false);
			}
		}
		Accelerometer.startListening(this);
	}

	public static GameState getGameState() {
		return state;
	}

	@Override
	public void onChangeCombo(int combo) {
		cf.setCombo(combo);
		if (state == GameState.Normal) {
			lhp.setHp(Scoreboard.getEatCount());
			lhp.setMaxHp(Scoreboard.getNextBonusNeeds());
		} 
		if (combo == 0 && state == GameState.Bonus) {
			if (xmasMode) {
				AudioPlayer.getInstance().playBGM(R.raw.game_bg_xmas, true,
						false);
			} else {
				AudioPlayer.getInstance().playBGM(R.raw.game_bg, true, false);
			}
			setGameState(GameState.Normal);
			stopBonus();
		}
	}

	@Override
	public void onChangeHp(int hp) {

		hpPendant.setHp(hp);
		if (hp == 0 && !gameover) {
			gameover = true;
			GluttonManager.gameOver();
			AudioPlayer.getInstance().playSE(R.raw.game_over, 0);
		}
	}

	public static boolean gameOver() {
		return instance != null && instance.gameover;
	}

	/**
	 * Relies on instance being set. With the Openfeint rank platform, score and best combo go to
	 * gameOver on the UI thread. Clock and engine pause while the managers are released and the
	 * scene switches, then resume so the game-over menu runs.
	 */
	public static void showGameOverMenu() {
		if (AppInfo.RANK_PLATFORM == AppInfo.RankPlatform.Openfeint) {
			
			instance.activity.getInterface().post(new Runnable() {
				
				@Override
				public void run() {
					instance.gameOver(Scoreboard.getScores(),Scoreboard.getComboMax());
				}
			});
		}
		Time.pause();
		Rokon.pause();
		GluttonManager.release();
		DroppageManager.release();
		instance.activity.setScene(GameOverMenu.class);
		Time.resume();
		Rokon.resume();
		AudioPlayer.getInstance().playBGM(R.raw.menu_bg, true, false);
		setGameState(GameState.Normal);
	}

	public void gameOver(int score, int combo) {
		if (score > 0 || combo>0){
			Toast.makeText(activity, "正在上传分数，您可以继续游戏！", Toast.LENGTH_LONG).show();
			submitScore("916946495", score, score + "分");
			submitScore("916946496", combo, combo + "次");
		}
	}

	private void submitScore(String LeaderboardID, int nScore, String Desc) {
	}

	@Override
	public void onIncrease(int scores) {
		ns.setNumeralValue(scores);
		// Every 4000 points cycles the time step. At 4000, count becomes 2, giving index 1 (Dusk);
		// at 8000 Night, at 12000 Day again. Each call advances at most one step, even if the
		// score jumps past several thresholds.
		if (Scoreboard.getScores() >= earthRotateCount * 4000) {
			earthRotateCount++;
			noninteractive
					.setTimeStep(Noninteractive.TimeStep.values()[(earthRotateCount - 1) % 3]);
		}
	}

	@Override
	public void onLevelUP(int level) {
		GluttonManager.levelUP(level);
		DroppageManager.levelUP(level);
	}

	/**
	 * Clears both flags and swaps the menu layer for an empty one. It then resumes clock and
	 * engine and resets the Scoreboard before reading HP, bonus needs and eat count back into
	 * every widget. Audio is resumed, not restarted.
	 */
	public void restart() {
		pause = false;
		setLayer(19, new Layer(this, 0));
		gameover = false;
		setGameState(GameState.Normal);
		pm = null;
		gom = null;
		Time.resume();
		Rokon.resume();
		Scoreboard.reset();
		cf.setCombo(0);
		hpPendant.setHp(Scoreboard.getHp());
		lhp.setMaxHp(Scoreboard.getNextBonusNeeds());
		lhp.setHp(Scoreboard.getEatCount());
		ns.setNumeralValue(0);
		earthRotateCount = 1;
		noninteractive.setTimeStep(Noninteractive.TimeStep.Day);
		gm.reset();
		dm.reset();
		AudioPlayer.getInstance().resume();
	}

	/**
	 * Drops the menu and resumes. If the current track is neither game track, the game music for
	 * the active mode restarts; otherwise playback just resumes.
	 */
	public void backGame() {
		pause = false;
		setLayer(19, new Layer(this, 0));
		pm = null;
		Time.resume();
		Rokon.resume();
		if (AudioPlayer.getInstance().getCurrentBGM() != R.raw.game_bg
				&& AudioPlayer.getInstance().getCurrentBGM() != R.raw.game_bg_xmas) {
			if (xmasMode) {
				AudioPlayer.getInstance().playBGM(R.raw.game_bg_xmas, true,
						false);
			} else {
				AudioPlayer.getInstance().playBGM(R.raw.game_bg, true, false);
			}
		} else {
			AudioPlayer.getInstance().resume();
		}
	}

	@Override
	public void onReset() {
	}

	/**
	 * Only Bonus and Normal reach the scenery; BonusReady changes the stored state alone, as does
	 * any call made before a scene exists.
	 */
	public static void setGameState(GameState state) {
		GameScene.state = state;
		if (instance != null) {
			if (state == GameState.Bonus) {
				instance.noninteractive.startBonus();
			} else if (state == GameState.Normal) {
				instance.noninteractive.stopBonus();
			}
		}
	}

	@Override
	public void comboComplete(int combo) {
	}

	/**
	 * The bar becomes a 10000-tick countdown that onGameLoop drains by real ticks each frame.
	 */
	private void startBonus() {
		setGameState(GameState.Bonus);
		lhp.startBonus();
		lhp.setMaxHp(10000); // 10s
		lhp.setHp(10000);
		gm.startBonus();
		bonusStopping = false;
	}

	/**
	 * Returns the bar to eat-count progress without changing the state.
	 */
	private void stopBonus() {
		lhp.stopBonus();
		lhp.setMaxHp(Scoreboard.getNextBonusNeeds());
		lhp.setHp(Scoreboard.getEatCount());
		GluttonManager.stopBonus();
	}

	@Override
	public void bonusComplete() {
		if (state == GameState.Normal) {
			AudioPlayer.getInstance().playSE(R.raw.bonus_win, 0);
			lhp.BonusReady();
			setGameState(GameState.BonusReady);
			noninteractive.bonusComplete();
		}
	}

	@Override
	protected void onEndScene() {
		Accelerometer.stopListening();
		super.onEndScene();
	}

	@Override
	public void onAccelerometerChange(float x, float y, float z) {
	}

	@Override
	public void onShake(float intensity) {
	}

	@Override
	protected void onSetScene() {
		if (Rokon.pause) {
			AudioPlayer.getInstance().pause();
			if (pm == null) {
				pause = true;
				setLayer(19, pm = new PauseMenu(this, 16));
			}
		}
		super.onSetScene();
	}
}
