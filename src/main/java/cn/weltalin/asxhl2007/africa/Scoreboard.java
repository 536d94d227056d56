/*
 * Keeps the game's score, level, combo, hit points and difficulty as static state shared by the
 * whole game. Each successful catch calls increase, each miss calls resetCombo, and a new game
 * calls reset. The combo tier comboX drives both the points per catch and the difficulty. An
 * optional listener is told of every change.
 */
package cn.weltalin.asxhl2007.africa;

import com.stickycoding.rokon.Debug;

public class Scoreboard {
	public static final int HP_MAX = 3;
	private static int		hp;
	private static int		scores;
	private static int		level;
	private static int		combo, previousCombo;
	private static int		comboMax;
	private static int		comboX;
	private static float	fallingSpeed;
	private static long		dropInterval;
	private static int		 eatCount, bonusIndex;
	private static int oldScore;
	private static int oldCombo;
	/**
	 * Catches needed outside bonus play before each next bonus is granted, consumed in order. The
	 * final MAX_VALUE entry keeps bonusIndex from running past the array.
	 */
	private static final int[]	nextBonusNeeds = new int[]
										 { 40, 60, 100, 160, 260, 420,
										 680, 1100, 1780, 2980, 4760, 7740, Integer.MAX_VALUE
	};

	private static ScoreboardListener	listener;

	static {
		hp = HP_MAX;
		scores = 0;
		level = 1;
		combo = 0;
		comboX = 1;
		previousCombo = 0;
		fallingSpeed = 80f;
		dropInterval = 4500;
		eatCount = 0;
		bonusIndex = 0;
		comboMax = 0;
		oldScore = 0;
	}

	private static final int		growthRateRadix			= 10;
	private static final float	levelUpRate					= 1.2f;
	private static final int	levelUpRadix				= 100;

	private static final float	comboRate						= 1.1f;
	private static final float	comboRadix					= 10f;

	private static final float	fallingSpeedRate		= 1.095f;
	private static final float	fallingSpeedRadix		= 80f;

	private static final float	dropIntervalRate		= 0.9f;
	private static final long	dropIntervalRadix		= 4500;

	public interface ScoreboardListener {
		public void onIncrease(int scores);

		public void onLevelUP(int level);

		public void onChangeCombo(int combo);

		public void onChangeHp(int hp);

		public void bonusComplete();

		public void comboComplete(int comboCount);
		
		public void onReset();
	}

	public static void increase() {
		// Only a combo above comboX times 10 raises the tier. For example, at comboX 1 the 11th
		// catch moves to comboX 2, speed becomes max(current, 80*1.095)=87.6 and the interval
		// becomes min(current, 4500*0.9)=4050.
		if (combo > comboX * comboRadix) {
			listener.comboComplete(combo);
			comboX++;
			fallingSpeed = Math.max(fallingSpeed, (float) (fallingSpeedRadix * Math.pow(fallingSpeedRate, comboX - 1)));
			dropInterval = Math.min(dropInterval, (long) (dropIntervalRadix * Math.pow(dropIntervalRate, comboX - 1)));
			// Caps speed at three times its base and keeps the interval at 1285 ms or more,
			// however high comboX climbs.
			fallingSpeed = Math.min(fallingSpeed, fallingSpeedRadix * 3f);
			dropInterval = Math.max(dropInterval, 1285L);
		} 
		
		combo++;
		
		// Catches made during bonus play, or while it is being readied, don't count toward the
		// next bonus.
		if (GameScene.getGameState() != GameScene.GameState.Bonus && GameScene.getGameState() != GameScene.GameState.BonusReady) {
			eatCount++;
			if (bonusIndex < nextBonusNeeds.length && eatCount >= nextBonusNeeds[bonusIndex]) {
				eatCount = 0;
				bonusIndex++;
				if (listener != null)
					listener.bonusComplete();
			}
		}
		
		// Points per catch grow with the tier: 10 at comboX 1, 20 at comboX 2.
		scores += comboX * growthRateRadix;
		unlockAchievement(scores, comboMax);
		if (listener != null) {
			listener.onIncrease(scores);
			listener.onChangeCombo(combo);
		}
		// Level 2 comes at a flat 50 points, ahead of the formula below.
		if (scores >= 50 && level == 1) {
			level++;
			if (listener != null)
				listener.onLevelUP(level);
		}
		// The threshold is level*1.2^(level-1)*100, so level 2 needs 240 and level 3 needs 432.
		// Level 2 is also held back until 400 points.
		if (scores >= level * Math.pow(levelUpRate, level - 1) * levelUpRadix) {
			if (level == 2 ) {
				if (scores >= 400) {
					level++;
					if (listener != null)
						listener.onLevelUP(level);
				}
			}else {
				level++;
				if (listener != null) 
					listener.onLevelUP(level);
			}
			
			
			
		}
		if(comboMax < combo) {
			comboMax = combo;
			unlockAchievement(scores, comboMax);
		}
	}
	
	/**
	 * Checks the thresholds in order and unlocks at most one per call. oldScore and oldCombo
	 * remember the value that passed, so each threshold fires once until reset. For example, combo
	 * 20 with oldCombo 0 unlocks the combo-20 entry, and combo 50 is needed for the next.
	 */
	public static void unlockAchievement(int score, int combo) {
		if (score >= 50 && oldScore < 50) {
			oldScore = score;
			unlockAchievement("1073543863");
		}else if (combo >= 20 && oldCombo < 20) {
			oldCombo = combo;
			unlockAchievement("1073543864");
		}else if (combo >= 50 && oldCombo < 50) {
			oldCombo = combo;
			unlockAchievement("1073543865");
		}else if (score >= 1000 && oldScore < 1000) {
			oldScore = score;
			unlockAchievement("1073543866");
		}else if (combo >= 70 && oldCombo < 70) {
			oldCombo = combo;
			unlockAchievement("1073543867");
		}
	
	}

	private static void unlockAchievement(String achievementID) {
	}
	
	public static int getComboMax() {
		return comboMax;
	}

	public static int getNextComboCount() {
		// Computes 10*comboX*1.1^(comboX-1), which gives 10 at comboX 1 and 22 at comboX 2.
		return (int) (comboRadix * comboX * Math.pow(comboRate, comboX - 1));
	}

	public static void setListener(ScoreboardListener listener) {
		Scoreboard.listener = listener;
	}

	public static int getEatCount() {
		return eatCount;
	}

	public static int getNextBonusNeeds() {
		return nextBonusNeeds[bonusIndex];
	}

	public static float getFallingSpeed() {
		return GameScene.getGameState() == GameScene.GameState.Bonus ? fallingSpeed : fallingSpeed;
	}

	public static long getDropInterval() {
		return dropInterval;
	}

	public static void setHp(int hp) {
		// Notifies only on a real change. The listener gets the new value before the field is
		// stored, so getHp still returns the old hp inside the callback.
		if (Scoreboard.hp != hp) {
			if (listener != null)
				listener.onChangeHp(hp);
			Scoreboard.hp = hp;
		}
	}

	public static int getHp() {
		return hp;
	}

	public static void resetCombo() {
		// previousCombo holds the longest combo seen at any reset.
		if (previousCombo < combo)
			previousCombo = combo;
		// Moves speed and interval halfway back to their base values. For example, speed 120
		// becomes 100 and an interval of 3000 becomes 3750.
		fallingSpeed -= (fallingSpeed - fallingSpeedRadix) / 2f;
		dropInterval += (dropIntervalRadix - dropInterval) / 2;
		combo = 0;
		comboX = 1;
		// A miss costs a hit point only outside bonus play.
		if (GameScene.getGameState() != GameScene.GameState.Bonus) {
			setHp(hp - 1);
			 if (hp == 0) {
				 Debug.print("**************************************************************************"
				 +"comboX: " + comboX
				 + " **" + "level: " + level + " **");
			 }
			
			
		}
		if (listener != null)
				listener.onChangeCombo(combo);
	}

	public static int getPreviouCombo() {
		return previousCombo;
	}

	public static int getScores() {
		return scores;
	}

	public static int getLevel() {
		return level;
	}

	public static int getCombo() {
		return combo;
	}
	
	public static void reset() {
		// The listener is told before the fields are restored, so its getters still see the
		// finished game's values.
		if (listener != null) 
			listener.onReset();
		hp = HP_MAX;
		scores = 0;
		level = 1;
		combo = 0;
		comboX = 1;
		previousCombo = 0;
		fallingSpeed = fallingSpeedRadix;
		dropInterval = dropIntervalRadix;
		eatCount = 0;
		bonusIndex = 0;
		comboMax = 0;
		oldScore = 0;
		oldCombo = 0;
	}
	
}
