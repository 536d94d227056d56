/*
 * Night background layer that draws a full-screen sky and 16 stars, each of which keeps swinging
 * between a random small and large scale. Every frame onGameLoop checks each star's width against
 * its bounds; once a bound is reached it starts a timed resize and fade toward the other bound and
 * flips the direction flag. startBonus and stopBonus change the base cycle time that these
 * durations are scaled from.
 */
package cn.weltalin.asxhl2007.africa.inner;

import javax.microedition.khronos.opengles.GL10;

import cn.weltalin.asxhl2007.africa.Africa;
import cn.weltalin.asxhl2007.africa.res.Textures;

import com.stickycoding.rokon.BlendFunction;
import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Texture;

public class NightLayer extends Layer {

	private Sprite bg;

	private Sprite bsCloud;

	private float starWidth;
	private float starHeight;
	
	private final int starCount = 16;
	private float[] startScale;
	private float[] endScale;
	private Sprite[] stars;
	private boolean[] grow;
	private float[][] position;
	
	private Scene scene;

	/**
	 * Base duration for one resize, scaled per star by its end scale; 1000 normally, 500 during
	 * bonus.
	 */
	private int resizeTime;
	
	public NightLayer(Scene parentScene, int maximumDrawableObjects) {
		
		super(parentScene, maximumDrawableObjects);
		
		this.scene = parentScene;
		init();
	}
	
	private void init(){
		
		add(bg = new Sprite(0,0,Africa.getGameWidth(),Africa.getGameHeight()));
		bg.setTexture(Textures.Game.bgNight);
		
		Texture star = Textures.Game.boStar;
		starWidth = star.getWidth();
		starHeight =star.getHeight();
		startScale = new float[starCount];
		endScale = new float[starCount];
		position = new float[starCount][2];
		stars = new Sprite[starCount];
		grow = new boolean[starCount];
		for(int i = 0;i < starCount; i++){
			// The start scale lies between 0.25 and 0.5 and the end scale 0.25 to 0.75 above it;
			// stars are placed only in the top half of the screen.
			startScale[i] = (float)((Math.random() * 0.25) + 0.25);
			endScale[i] = startScale[i] + (float)((Math.random() * 0.5) + 0.25);
			position[i][0] = (float) (Math.random() * Africa.GAME_WIDTH);
			position[i][1] = (float) (Math.random() * Africa.GAME_HEIGHT / 2);
			stars[i] = new Sprite(0, 0, star.getWidth(), star.getHeight());
			stars[i].setTexture(star);
			stars[i].resize(star.getWidth() * startScale[i]);
			stars[i].centre(position[i][0], position[i][1]);
			add(stars[i]);
		}
		
		// The cloud goes onto scene layer 2, not into this layer, with a blended bluish tint.
		scene.add(2, bsCloud = new Sprite(0,160,Textures.Game.bsCloud.getWidth(),Textures.Game.bsCloud.getHeight()));
		bsCloud.setTexture(Textures.Game.bsCloud);
		bsCloud.setBlendFunction(new BlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_DST_ALPHA));
		bsCloud.setRGBA(0.5f, 0.5f, 0.75f, 0.8f);
		
		resizeTime = 1000;
	}
	
	public void startBonus(){
		
		resizeTime = 500;
	}
	
	public void stopBonus(){
		
		resizeTime = 1000;
	}
	
	@Override
	protected void onGameLoop() {

		super.onGameLoop();
		
		for(int i = 0; i < starCount; i++){
			
			starResize(i);
			// Resizing changes the sprite's size, so each star is centred again to keep it fixed
			// on its point.
			stars[i].centre(position[i][0], position[i][1]);
		}

	}
	
	private void starResize(int index){
		
		// For example, an end scale of 0.8 gives 800 ms normally and 400 ms during bonus.
		int time = (int)(endScale[index] * resizeTime);
		
		if(grow[index]){	// Grow
			
			if(stars[index].getWidth() >= starWidth * endScale[index]){
				
				grow[index] = false;
				stars[index].resize(starWidth * startScale[index], starHeight * startScale[index], time);
				stars[index].fade(startScale[index] / endScale[index], 1f, time, 0);
			}
		}else{	// Shrink
			
			// Stars start at their start scale with grow false, so on the first frame each one
			// begins growing.
			if(stars[index].getWidth() <= starWidth * startScale[index]){
				
				grow[index] = true;
				stars[index].resize(starWidth * endScale[index], starHeight * endScale[index], time);
				stars[index].fade(1f, startScale[index] / endScale[index], time, 0);
			}
		}
		
	}
	
	
	
}
