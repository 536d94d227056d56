/*
 * A falling item sprite that drops in one of three lanes, swings side to side, plays a tile
 * animation and brakes near the bottom. Once low enough it feeds that lane's glutton, scores,
 * resets the combo or disappears, depending on type. start() sets speed, swing, type and lane;
 * onUpdate runs every frame to swing, animate, brake and settle the landing; onTouch handles
 * touches on touchable types. reset() leaves the sprite idle with isUsing false. DroppageType
 * lists the kinds and gives uniform or weighted random choices.
 */
package cn.weltalin.asxhl2007.africa.inner;

import android.view.MotionEvent;

import cn.weltalin.asxhl2007.africa.Africa;
import cn.weltalin.asxhl2007.africa.GameScene;
import cn.weltalin.asxhl2007.africa.R;
import cn.weltalin.asxhl2007.africa.Scoreboard;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;

import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;

/**
 * 掉落物
 */
public class Droppage extends Sprite {
	
	/** 食物組 */
	private Group group;
	
	/** 掉落屬性 */
	private DroppageType type;
	
	/** 角度 */
	private float angleOffset = 15f;
	
	/** 該精靈是否正在被使用 */
	protected boolean isUsing;
	
	/** 旋轉的時間單位 */
	private float rotateTime;
	
	/** 是否已被吃掉 */
	protected boolean eaten;
	
	/** 寬度 */
	public static final float width = 64f;
	
	/**
	 * From these sizes, startY is -32, so an item starts half above the top edge, and endY works
	 * out to GAME_HEIGHT - 160.
	 */
	public static final float height = 64f;
	
	/** 掉落的起點 */
	public static final float startY = (-1 * height) / 2f; 
	
	/** 掉落的終點 */
	public static final float endY = Africa.GAME_HEIGHT - 128f - startY - height;
	
	/** 水果掉落組的座標點 */
	public static final float[] groupX = { 74f, 160f, 246f};
	
	/** 表示序列序號的序列集合 */
	private static int[][] sequences = {
			new int[]{0},
			new int[]{1},
			new int[]{2},
			new int[]{3},
			new int[]{4},
			new int[]{5},
			new int[]{6},
			new int[]{7},
			new int[]{8,9,10,11,12,13},
			new int[]{14},
			new int[]{20,21,22,23},
			new int[]{},
			new int[]{16,17,18,19,19}
	}; 
	
	/**
	 * Indexed the same way as sequences; animate compares the ticks it has gathered against
	 * frameTime[sequenceIndex] to decide when to show the next tile.
	 */
	private static long[] frameTime = {100000000L,100000000L,100000000L,100000000L,100000000L,
		100000000L,100000000L,100000000L,100L,100000000L,100L,100L,100L};
	
	public Group getGroup() {
		return group;
	}
	
	/**
	 * 重置 group 同時更新 x 座標
	 * @param group
	 */
	public void setGroup(Group group) {
		this.group = group;
		// The lane's x comes from groupX by the group's index; for example, index 1 centres the
		// item at x = 160.
		centre(groupX[Group.indexOf(this.group)], startY);
	}
	
	public DroppageType getType() {
		return type;
	}
	
	/**
	 * 重置 type 同時重新開始動畫
	 * @param type
	 */
	public void setType(DroppageType type) {
		this.type = type;
		// Makes the next animate() call pick a new sequence for this type instead of going on with
		// the old one.
		startAnimation = true;
	}
	
	/** 開始動畫 */
	private boolean startAnimation;
	
	/** 當前序列序號 */
	private int sequenceIndex;
	
	/** 當前序列的幀序列 */
	private int[] sequence;
	
	/** 幀序列中的當前格數的索引*/
	private int frameIndex;
	
	/** 動畫時間 */
	private long animateTime;
	
	/**
	 * 動畫
	 */
	private void animate() {
		if (startAnimation) {
			startAnimation = false;
			switch (type) {
				case Fruit:
					// Math.random()*4+4 lies in [4,8), so fruit truncates to sequence 4 to 7; meat
					// uses 0 to 3 the same way.
					sequenceIndex = (int) (Math.random() * 4 + 4);
					break;
				case Meat:
					sequenceIndex = (int) (Math.random() * 4);
					break;
				case Star:
					sequenceIndex = 8;
					break;
				case Toxicant:
					sequenceIndex = 10;
					break;
				case MoldyBread:
					sequenceIndex = 9;
					break;
				default:
					break;
			}
			sequence = sequences[sequenceIndex];
			frameIndex = 0;
			textureTile = sequence[frameIndex];
			animateTime = 0;
		} else {
			// Subtracting frameTime rather than zeroing carries leftover ticks into the next
			// frame; sequence 12 resets the item after its last frame, while the others loop.
			if (animateTime >= frameTime[sequenceIndex]) { // 動畫時間超過一個階段時間
				if (sequenceIndex == 12 && frameIndex == sequence.length - 1) {
					reset();
					return;
				}
				if (sequenceIndex == 11 && frameIndex == sequence.length - 1) {
					return;
				}
				frameIndex = frameIndex >= sequence.length - 1 ? 0 : frameIndex + 1;
				textureTile = sequence[frameIndex];
				animateTime -= frameTime[sequenceIndex];
			}
		}
		animateTime += Time.getTicksSinceLastFrame();
	}
	
	protected Droppage() {
		super(0, startY, width, height);
		centre(groupX[Group.indexOf(this.group)], startY);
		if (GameScene.xmasMode) {
			setTexture(Textures.Game_C.atDroppage_c);
		} else {
			setTexture(Textures.Game.atDroppage);
		}
		sequence = sequences[sequenceIndex];
	}
	
	public void reset() {
		// Sends the item back to x-centre 0 at startY with no speed, rotation or touchability, and
		// marks it free through isUsing.
		animated = false;
		centre(0, startY);
		setSpeedY(0);
		this.isUsing = false;
		setRotation(0);
		removeTouchable();
	}
	
	public void start(final DroppageType type, final Group group) {
		this.animated = false;
		// During Bonus speedY becomes 288, but maxSpeed is still taken from the scoreboard, and
		// braking scales with maxSpeed.
		this.setSpeedY(Scoreboard.getFallingSpeed());
		if (GameScene.getGameState() == GameScene.GameState.Bonus) {
			speedY = 288f;
		}
		this.setRotation(-this.angleOffset);
		rotateTo(this.angleOffset, 1, 1000, 0);
		setType(type);
		setGroup(group);
		// Only star, toxicant and moldy bread react to touch; fruit and meat are left to the
		// gluttons.
		if(type == DroppageType.Star || type == DroppageType.Toxicant  || type == DroppageType.MoldyBread){
			setTouchable();
		}
		// 是否被吃掉
		eaten = false;
		maxSpeed = Scoreboard.getFallingSpeed();
	}
	
	private float maxSpeed;
	
	@Override
	public void onUpdate() {
		// Once more than 1010 ticks have passed, the item turns over 1000 ticks toward the
		// opposite sign of its angle, swinging between -15 and +15 degrees.
		if (rotateTime > 1010f) {
			rotateTo(this.angle() > 0.0f ? -this.angleOffset : this.angleOffset, 0, 1000, 0);
			rotateTime = 0f;
		}
		rotateTime += Time.getTicksSinceLastFrame();
		
		animate();
		
		if (this.y < -64) {
			reset();
		}
		
		// 減速
		if (this.y >= endY && this.speedY > 0) {
			if (this.y >= endY + 64f) {
				speedY -= 16 * maxSpeed * Time.getTicksFraction();
			} else if (this.y >= endY + 48f) {
				speedY -= 8 * maxSpeed * Time.getTicksFraction();
			} else if (this.y >= endY + 32f) {
				speedY -= 4 * maxSpeed * Time.getTicksFraction();
			} else if (this.y >= endY + 16f) {
				speedY -= 2 * maxSpeed * Time.getTicksFraction();
			} else {
				speedY -= maxSpeed * Time.getTicksFraction();
			}
			speedY = Math.max(0, speedY);
		}
		
		// Settles the landing at endY+16. Food sets the lane glutton Gaping and hands it this
		// item; eaten stops that happening again. A star plays a sound, adds score and resets.
		// Moldy bread resets the combo unless it is already breaking up in sequence 12.
		if (!eaten && this.y >= endY + 16f && !DroppageManager.isStoped()) {
			if (type != DroppageType.Star && type != DroppageType.MoldyBread) {
				// 讓對應組的食客張嘴吃掉
				if (group == Group.LEFT) {
					GluttonManager.LEFT.setState(Glutton.GState.Gaping);
					GluttonManager.LEFT.food = this;
				} else if (group == Group.MIDDLE) {
					GluttonManager.MIDDLE.setState(Glutton.GState.Gaping);
					GluttonManager.MIDDLE.food = this;
				} else if (group == Group.RIGHT) {
					GluttonManager.RIGHT.setState(Glutton.GState.Gaping);
					GluttonManager.RIGHT.food = this;
				}
				eaten = true;
			} else {
				if (type == DroppageType.Star) {
					AudioPlayer.getInstance().playSE(R.raw.got_star, 0);
					Scoreboard.increase();
					reset();
				} else {// type == DroppageType.MoldyBread
					if (sequenceIndex != 12) {
						Scoreboard.resetCombo();
						reset();
					}
				}
			}
		}
		super.onUpdate();
	}
	
	@Override
	public void onTouch(float adjX, float adjY, MotionEvent rawEvent, int pointerCount, int pointerId) {
		// Reacts to a press or move, and removes touchability first so one gesture is handled
		// once. Bread switches to breaking-up sequence 12 and stops, and animate resets it after
		// the last frame. A toxicant not yet eaten spawns particles at its centre and resets.
		if (rawEvent.getAction() == MotionEvent.ACTION_DOWN 
				|| rawEvent.getAction() == MotionEvent.ACTION_MOVE) {
			removeTouchable();
			if (type == DroppageType.MoldyBread) {
				AudioPlayer.getInstance().playSE(R.raw.bread_break, 0);
				sequenceIndex = 12;
				sequence = sequences[sequenceIndex];
				frameIndex = 0;
				textureTile = sequence[0];
				animateTime = 0;
				speedY = 0;
			} else if (type == DroppageType.Toxicant && !eaten) {
				AudioPlayer.getInstance().playSE(R.raw.tox_break, 0);
				DroppageManager.getCulletParticles(x + width / 2f, y + height / 2f);
				reset();
			} else if (type == DroppageType.Star) {
				reset();
			}
		}
		super.onTouch(adjX, adjY, rawEvent, pointerCount, pointerId);
	}
	
	public enum DroppageType {
		Fruit, // 水果
		Meat,
		Star, // 星星
		Toxicant, // 有毒的刀片 
		MoldyBread; // 長毛的麵包
		
		/**
		 * 獲取該掉落物類型的序號
		 * @param d 掉落物類型
		 * @return
		 */
		public static int indexOf(DroppageType d) {
			// Gives the position in values(), and 0 when d matches no constant, such as null.
			DroppageType[] dir = values();
			for (int i = 0; i < dir.length; i++) {
				if (dir[i] == d) {
					return i;
				}
			}
			return 0;
		}
		
		public static DroppageType getIndex(int index) {
			return values()[index];
		}
		
		public static DroppageType getRandomDroppageType() {
			DroppageType[] dta = values();
			int index = (int) (Math.random() * dta.length);
			return dta[index];
		}
		
		/**
		 * 產生一個以 dta 為範圍的隨機數的掉落物
		 * @param dta 物品數組
		 * @return 其中一個物品
		 */
		public static DroppageType getRandomDroppageType(final DroppageType[] dta) {
			if (dta != null && dta.length != 0) {
				int index = (int) (Math.random() * dta.length);
				return dta[index];
			} else {
				// Thrown when dta is null or empty.
				throw new RuntimeException("\u53c2\u6570\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u6570\u7ec4\uff01");
			}
		}
		
		/**
		 * 獲取隨即掉落物，並設置得到該掉落物的概率
		 * @param dta 物品數組
		 * @param probability 概率
		 * @return 掉落物
		 */
		public static DroppageType getRandomDroppageType(final DroppageType[] dta, final float[] probability) {
			// Picks by running total: with weights {0.5,0.3,0.2} and a roll of 0.6, the total
			// reaches 0.5 and then 0.8 >= 0.6, so dta[1] is returned. A total that reaches 1.0
			// returns at once; if the weights sum to less than the roll, it falls back to a
			// uniform pick. Mismatched or empty arrays throw.
			if (dta != null && dta.length != 0 && probability != null && probability.length != 0 && dta.length == probability.length) {
				float pro = (float) Math.random();
				float p = 0f;
				for (int i = 0; i < probability.length; i++) {
					p += probability[i];
					if (pro <= p || p >= 1.0f) {
						return dta[i];
					}
				}
				int index = (int) (Math.random() * dta.length);
				return dta[index];
			} else {
				throw new RuntimeException("\u53c2\u6570\u4e0d\u80fd\u4e3anull\u6216\u7a7a\u6570\u7ec4\uff01");
			}
		}
	}
}
