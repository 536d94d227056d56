/*
 * Shows the current combo count as tilted digit sprites over a background sprite, and briefly
 * enlarges both when the count rises. The constructor adds the background and maxDigit hidden
 * digit sprites to one scene layer, then calls setCombo(0). setCombo textures and places the
 * needed digits, stores their rest points in comboCounterPoint, and starts a 1.5x grow on an
 * increase. onGameLoop is called each frame: it adds up elapsed ticks and, once more than GT have
 * passed, moves every sprite back to its base size at the stored point.
 */
package cn.weltalin.asxhl2007.africa.inner;

import cn.weltalin.asxhl2007.africa.res.Textures;

import com.stickycoding.rokon.MathHelper;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComboFlash {
	private Scene scene;
	private int layerIndex;
	private Sprite comboBg;
	private float bgX, bgY, bgWidth, bgHeight;
	private Sprite[] comboCounter;
	/**
	 * Rest position of each digit after rotation, written by setCombo and read by onGameLoop when
	 * shrinking the digits back.
	 */
	private float[][] comboCounterPoint;
	private List<Sprite> comboFgList;
	private float nX, nY, nWidth, nHeight;
	private int digit;
	private int maxDigit = 4;
	private float space = 4;
	private int comboCount;
	private int id;
	private float offset;

	/**
	 * Ticks since the last restore or grow; setCombo zeroes it when enlarging, so the shrink back
	 * starts a little over GT ticks later.
	 */
	private float grawTime;
	private final int GT = 200; // 繪圖動畫(把Combo數目繪在Combo板上)的單位時間
	private float angle = -15;



	public ComboFlash(Scene scene, int layerIndex) {
		this.scene = scene;
		this.layerIndex = layerIndex;
		bgX = 128;
		bgY = 220;
		bgWidth = Textures.Game.combo.getWidth();
		bgHeight = Textures.Game.combo.getHeight();
		nX = 108;
		nY = 208;
		nWidth = Textures.Game.comboNumber.getTileWidth();
		nHeight = Textures.Game.comboNumber.getTileHeight();
		// For example, a tile width of 32 gives offset 36, so digit i sits 36*i to the right of
		// the first digit before rotation.
		offset = nWidth + space; // 數字與數字之間的間距

		comboBg = new Sprite(bgX, bgY, bgWidth, bgHeight);
		comboBg.setTexture(Textures.Game.combo);
		scene.add(layerIndex, comboBg);
		comboBg.setTouchable();
		comboFgList = new ArrayList<Sprite>();

		comboCounterPoint = new float[maxDigit][2];
		comboCounter = new Sprite[maxDigit];
		for (int i = 0; i < maxDigit; i++) {
			// Each start point is rotated by angle around a pivot 32 left of nX, so the row of
			// digits tilts the same way as each sprite's own rotation.
			float[] point = MathHelper.rotate(angle, nX + offset * i, nY, nX
					- 32f, nY);
			comboCounter[i] = new Sprite(point[0], point[1], nWidth, nHeight);
			comboCounter[i].setTextureTile(Textures.Game.comboNumber, 0);
			comboCounter[i].setRotation(angle);
			scene.add(layerIndex, comboCounter[i]);
			comboCounter[i].hide();
		}

		setCombo(0);
	}

	public void onGameLoop() {
		// This fires every GT ticks whether or not a grow happened, and moves sprites that are not
		// enlarged to where they already are.
		if (grawTime > GT) {
			grawTime = 0;
			comboBg.move(bgX, bgY, bgWidth, bgHeight, GT, 3);
			for (int i = 0; i < comboCounter.length; i++) {
				comboCounter[i].move(comboCounterPoint[i][0],
						comboCounterPoint[i][1], nWidth, nHeight, GT,
						3);
			}
		}
		grawTime += Time.getTicksSinceLastFrame();
	}

	public void setCombo(int combo) {
		// The digit count is 1 below 10, and otherwise rises by one when combo reaches 10^digit;
		// for example, going from 9 to 10 gives 10 >= 10^1, so digit becomes 2.
		if (combo < 10) {
			digit = 1;
		} else if (combo >= Math.pow(10, digit)) {
			digit++;
		}
		int[] digitArray = new int[digit];
		int v = combo;
		// Fills the digits most significant first: 257 with digit 3 gives 257/100 = 2 (v = 57),
		// then 57/10 = 5 (v = 7), then 7, so the array is {2,5,7}.
		for (int index = digit - 1; index >= 0; index--) {
			digitArray[digit - index - 1] = v / (int) Math.pow(10, index);
			v = v % (int) Math.pow(10, index);
		}
		// 最多渲染max位數
		float cX = nX + bgWidth / 2 - offset * digit / 2;
		// cX centres the row on the background through nX + bgWidth/2 - offset*digit/2; slots past
		// digit are hidden, so at most maxDigit digits are drawn.
		for (int i = 0; i < maxDigit; i++) {
			if (i < digit) { // 如果i小於digit
				float[] point = MathHelper.rotate(angle, cX + offset * i, nY,
						cX - 32f, nY);
				comboCounter[i].set(point[0], point[1]);
				comboCounterPoint[i] = point;
				comboCounter[i].setTextureTile(digitArray[i]);
				if (!comboCounter[i].isVisible()) {
					comboCounter[i].show();
				}
			} else {
				if (comboCounter[i].isVisible()) {
					comboCounter[i].hide();
				}
			}
		}

		if (combo > comboCount) { // 如果是大於原來的Combo值，則在顯示的時候放大
			// Each grow scales by 1.5 and shifts x and y back by a quarter of the old size, which
			// keeps the centre fixed; the width check stops repeated increases inside one GT
			// window from growing past twice the base.
			if (comboBg.getWidth() < bgWidth * 2) {
				comboBg.move(comboBg.getX()
						- (comboBg.getWidth() * 0.5f / 2), comboBg.getY()
						- (comboBg.getHeight() * 0.5f / 2), comboBg.getWidth()
						* 1.5f, comboBg.getHeight() * 1.5f, GT,
						3);
				grawTime = 0;
				for (int i = 0; i < comboCounter.length; i++) {
					comboCounter[i].move(comboCounter[i].getX()
							- (comboCounter[i].getWidth() * 0.5f / 2),
							comboCounter[i].getY()
									- (comboCounter[i].getHeight() * 0.5f / 2),
							comboCounter[i].getWidth() * 1.5f, comboCounter[i]
									.getHeight() * 1.5f, GT, 3);
				}
			}
		}
		comboCount = combo;
	// Below 3 the background and first digit get near-zero alpha, which hides small combos while
	// keeping the sprites in the scene.
	if (combo < 3){
				comboBg.setAlpha(0.001f);
				comboCounter[0].setAlpha(0.001f);
			}else{
				comboBg.setAlpha(1f);
				comboCounter[0].setAlpha(1f);
			}
	}

	/**
	 * 獲取一個空閒的Combo背景
	 * @return
	 */
	@SuppressWarnings("unused")
	private Sprite getComboFg() {
		// Reuses the first hidden sprite in comboFgList, or creates a new background sprite, adds
		// it to the list and to the same scene layer.
		Sprite fg = null;
		for (Iterator<Sprite> iter = comboFgList.iterator(); iter.hasNext();) {
			Sprite sprite = iter.next();
			if (!sprite.isVisible()) {
				fg = sprite;
				break;
			}
		}
		if (fg == null) {
			fg = new Sprite(bgX, bgY, bgWidth, bgHeight);
			fg.setTexture(Textures.Game.combo);
			comboFgList.add(fg);
			scene.add(layerIndex, fg);
		}
		return fg;
	}

	public void setId(int id) {
		this.id = id;
		// The id is also set on the background, the only sprite made touchable here.
		comboBg.setId(id);
	}

	public int getId() {
		return id;
	}
}
