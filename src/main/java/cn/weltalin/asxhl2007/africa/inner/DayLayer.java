/*
 * Draws the daytime backdrop: a full-screen background and a half-transparent sun in this layer,
 * plus a cloud added to scene layer 2 with source-alpha/destination-alpha blending. Each
 * onGameLoop makes the sun pulse between full and 80% size while keeping its centre fixed;
 * startBonus and stopBonus change how long each resize takes.
 */
package cn.weltalin.asxhl2007.africa.inner;

import javax.microedition.khronos.opengles.GL10;

import cn.weltalin.asxhl2007.africa.Africa;
import cn.weltalin.asxhl2007.africa.res.Textures;

import com.stickycoding.rokon.BlendFunction;
import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;

public class DayLayer extends Layer {

	private Scene scene;
	
	private Sprite bg;
	private Sprite sun;
	private Sprite bsCloud;

	private float sunX;
	private float sunY;
	private float sunWidth;
	private float sunHeight;
	
	/**
	 * True while the sun is resizing toward full size, false while it shrinks toward 80%.
	 */
	private boolean grow;

	private int resizeTime;

	public DayLayer(Scene scene, int maxSprites) {
		super(scene, maxSprites);
		this.scene= scene;
		init();
	}
	
	private void init() {
		add(bg = new Sprite(0, 0, Africa.getGameWidth(), Africa.getGameHeight()));
		bg.setTexture(Textures.Game.bgDay);

		// 太阳
		sunX = 96;
		sunY = 128;
		sunWidth = Textures.Game.sun.getWidth();
		sunHeight = Textures.Game.sun.getHeight();
		add(sun = new Sprite(sunX, sunY, sunWidth, sunHeight));
		sun.setTexture(Textures.Game.sun);
		sun.setAlpha(0.5f);
		sun.centre(sunX, sunY);
		sun.rotateTo(75098110, 1, 360000000, 0);
		
		// 雲，加在場景的第2層
		scene.add(2,bsCloud = new Sprite(0, 160, Textures.Game.bsCloud
				.getWidth(), Textures.Game.bsCloud.getHeight()));
		bsCloud.setTexture(Textures.Game.bsCloud);
		bsCloud.setBlendFunction(new BlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_DST_ALPHA));

		
		grow = true;
		resizeTime = 1000;
	}
	
	/**
	 * 觸發Bonus時該方法的行為
	 */
	public void startBonus() {
		// Halves the resize duration for a faster pulse; the value is only read when the next
		// resize starts.
		resizeTime = 500;
	}
	
	/**
	 * 結束Bonus時該方法的行為
	 */
	public void stopBonus() {
		resizeTime = 1000;
	}
	
	@Override
	protected void onGameLoop() {
		super.onGameLoop();
		if (grow) {
			// Direction flips only when the sun reaches a bound, then one resize of resizeTime
			// runs to the other bound, so one full pulse takes 2 × resizeTime.
			if (sun.getWidth() >= sunWidth) {
				grow = false;
				sun.resize(sunWidth * 0.8f, sunHeight * 0.8f, resizeTime);
			}
		} else {
			if (sun.getWidth() <= sunWidth * 0.8f) {
				grow = true;
				sun.resize(sunWidth, sunHeight, resizeTime);
			}
		}
		// Resizing changes the width and height, so centring each frame keeps the sun's centre at
		// sunX, sunY while it scales.
		sun.centre(sunX, sunY);
	}
}
