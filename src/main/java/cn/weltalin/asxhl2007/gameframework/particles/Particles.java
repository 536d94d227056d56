/*
 * Runs a particle emitter that keeps a fixed array of sprites, creating each one the first time
 * its slot fires. Every visible particle goes through reset, shoot, update and then reset again
 * once loopTime milliseconds have passed. onUpdate drives this cycle, and onDraw paints only the
 * visible particles. The setters only store shared parameters, which shoot and resetParticle read
 * at each launch. A texture must be set through setTexture or setTextureTile(Texture,int) before
 * the first visible update, because new particles take their tile size from it.
 */
package cn.weltalin.asxhl2007.gameframework.particles;

import com.badlogic.gdx.math.Vector2;
import com.stickycoding.rokon.GameObject;
import com.stickycoding.rokon.MathHelper;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Texture;
import com.stickycoding.rokon.Time;

import javax.microedition.khronos.opengles.GL10;

/**
 * <p>文件名称：Particles.java</p>
 * <p>文件描述：粒子发射器</p>
 */
public class Particles extends GameObject
{	
	/** 粒子数组 */
	private Particle[] pa;
	
	/** 粒子移动的开始和结束角度 */
	private float startAngle,endAngle;
	
	/** 粒子系统的播放时间，-1为无限制 */
	private long playTime;
	
	/** 粒子的透明度开始和结束值	 	 */
	private float startAlpha,endAlpha;
	
	/** 播放开始时间 */
	private long time;
	
	/** 粒子变化的开始和结束大小比例 */
	private float startScale,endScale;
	
	/** 直线速度和加速度 */
	private float speed,acceleration;
	
	/** 粒子播放的动画帧次序 */
	private int[] sequence;
	
	/** 单个粒子的循环时间 */
	private int loopTime;
	
	/** 粒子的发射范围 */
	private float riadius;
	
	/** 中心射点的X、Y坐标 */
	private float rx,ry;
	
	/** 粒子旋转的方向 */
	private int direction;
	
	
	private float startR,startG,startB;
	private float endR,endG,endB;
	
	/** 粒子的数量 */
	private final int granuleDensity;
	
	/** 是否播放帧动画 */
	private boolean playFrame;
	
	/** 粒子是否只从发射范围的边缘射出	 */ 
	private boolean frameBrink;
	
	/** 粒子转动的开始和结束角度	 */
	private float startRotation,endRotation;
	
	/** 粒子转动的模式 */
	private int rotateMovement;
	
	/** 粒子是绕着图片中心还是射点旋转 */
	private boolean rotateAboutShootCentre;
	
	/** 透明度变化模式 */
	private int fadeMovement;
	
	/** 移动模式 */
	private int shootMovement;
	
	/** 尺寸变化模式 */
	private int scaleMovement;

	/** 有无粒子变色 */
	private boolean hasRGBShade;
	
	/** 射点是否随机分布在发射范围内并随发射器角度旋转	 */ 
	private boolean intersection;
	
	/**
	 * <p>功能：Particles</p>
	 * <p>参数：@param granuleDensity.粒子发射器的粒子数量
	 * <p>参数：@param x.粒子发射器的位置
	 * <p>参数：@param y.粒子发射器的位置
	 * <p>参数：@param radius.粒子发射器的发射半径（发射范围）
	 * <p>描述：粒子系统的构造函数
	 */
	public Particles(int granuleDensity,float x,float y,float radius)
	{
		// The bounding box is a square of side 2*radius centred on (x,y); for example x=100, y=50
		// and radius 20 give a box at (80,30) of size 40.
		super(x - radius,y - radius,radius * 2,radius * 2);
		rx = x;
		ry = y;
		riadius = radius;
		this.granuleDensity = granuleDensity;
		init();
	}
	
	/**
	 * <p>功能：init</p>
	 * <p>描述：初始化粒子系的各种数据
	 */
	private void init()
	{
		// Slots start null; onUpdate creates each particle lazily the first time that slot fires.
		pa = new Particle[granuleDensity];
		
		startScale = 0.5f;
		endScale = 1.1f;
		
		startAlpha = 1f;
		endAlpha = 0f;
		
		startAngle = 0f;
		endAngle = 360f;
		
		// Defaults for the target distance: each shot aims at a random point between 1 and 32
		// units from the centre (see the cr value in shoot).
		startRiadius = 1;
		endRiadius = 32;
		
		startRotation = 0;
		endRotation = 0;
		hasRGBShade = false;
		startR = 1f;startG = 1f;	startB = 1f;
		endR = 1f;endG = 1f;	endB = 1f;
		speed = 128 ;                       //粒子的速度和加速度
		acceleration = 32;
		
		playFrame = false;
		frameBrink = false;
		rotateAboutShootCentre = false;
		
		loopTime = 1000;
		// A value of -1 turns off the auto-hide check in onUpdate.
		playTime = -1;
		
		fadeMovement = 0;
		scaleMovement = 0;
		rotateMovement = 0;
		shootMovement = 0; 
		
	}
	
	/**
	 * <p>功能：hide</p>
	 * <p>描述：隐藏发射器并重置所有粒子
	 */
	@Override
	public void hide()
	{
		super.hide();
		// Returns every created particle to its start state, so that after the next show no
		// particle is still mid-flight.
		for(int i = 0;i < pa.length;i++)
		{
			if(pa[i] != null)
				resetParticle(pa[i]);
		}
	}
	
	/**
	 * <p>功能：show</p>
	 * <p>描述：显示发射器并记录开始时间
	 */
	@Override
	public void show()
	{
		super.show();
		// The playTime countdown is measured from here; if show is never called, time stays 0 and
		// onUpdate stamps it on the first update.
		time = System.currentTimeMillis();
	}
	
	/**
	 * <p>功能：setPlayTime(指定粒子播放时间长度，-1为无限制播放)</p>
	 * <p>参数：@param time:播放时间，单位毫秒.-1为无限制播放
	 */
	public void setPlayTime(long time)
	{
		playTime = time;
	}
	
	/**
	 * <p>功能：setLoopTime(指定单个粒子从发射到重置的时间)</p>
	 * <p>参数：@param loopTime:循环时间（毫秒）
	 */
	public void setLoopTime(int loopTime)
	{
		this.loopTime = loopTime;
	}
	
	/**
	 * <p>功能：onUpdate</p>
	 * <p>描述：更新所有粒子，超时的粒子重置，空闲的粒子按概率发射
	 */
	@Override
	public void onUpdate()
	{
		if(isVisible())
		{
			if (playTime != -1)
			{ 
				long t = System.currentTimeMillis();	 
				if (time == 0)time = t; 
				// The emitter hides itself, and so resets all particles, once the elapsed time
				// reaches playTime.
				if (t - time >= playTime)
				{
					hide();
					return;
				} 
			} 
			
			// This tick fraction scales the per-update colour and rotation steps below.
			float tick = Time.getTicksFraction();
			for(int i = 0;i < pa.length;i ++)
			{
				if(pa[i] != null && pa[i].isVisible())
				{
					pa[i].onUpdate();
					
					// Lifetime is checked against wall-clock shootTime, so a particle lives
					// loopTime ms whatever the frame rate.
					if(System.currentTimeMillis() - pa[i].shootTime >= loopTime)//超过播放循环时间，重新设置这个粒子，重新发射
					{
						resetParticle(pa[i]);
					}
					else
					{
						//变色
						if(hasRGBShade)
						{
							// Each channel moves by the total colour change times tick and is
							// capped at 1.
							pa[i].setRGB(Math.min(1f, pa[i].getRed() + (endR - startR) *(tick)),
									Math.min(1f, pa[i].getGreen() + (endG - startG) * tick),
									Math.min(1f, pa[i].getBlue() + (endB - startB) * tick));
						}
						
						//旋转
						
						if(direction == 1)
							pa[i].rotate((endRotation - startRotation) * 1000 * tick / loopTime);
						else
							pa[i].rotate(-(endRotation - startRotation) * 1000 * tick / loopTime); 	
					}
					
				}
				else
				{ 
					// Each idle slot fires with chance 0.25 per update, so launches are staggered
					// rather than all happening in one frame.
					if(Math.random() < .25)//没播放完成或者还未播放根据概率0.25发射
					{
						if(pa[i] == null)
						{
							// The particle is sized to one texture tile, and it is reset first so
							// that shoot starts from the start size, alpha and rotation.
							pa[i] = new Particle(0, 0, texture.getTileWidth(), texture.getTileHeight());
							pa[i].setTextureTile(texture, sequence != null && sequence.length > 0 ? sequence[0] : 0);
							resetParticle(pa[i]);
							shoot(pa[i]);	
						}
						else
						{
							shoot(pa[i]);
						}
					}
				 
				}
				
			}
		}
	}
	
	/**
	 * <p>功能：shoot</p>
	 * <p>描述：设置粒子的射点、目标位置、大小、透明度和帧，并发射
	 */
	private void shoot(final Particle p)
	{
		p.show();
		float r;
		
		// r is the spawn distance from the centre: the full radius on the edge, otherwise a random
		// value in [0, radius).
		if(frameBrink)//从发射范围边缘射出
			r = riadius;
		else
			r = (float)(Math.random() * riadius);	
		 
		float x,y;
		
		float a;
		// With intersection set, the spawn direction is random and independent of the flight
		// angle, and it is rotated about the centre by the emitter's angle.
		if(intersection)
		{
			float tempAngle = (float) (Math.random()*360);
			// The formula reduces to x = r*sin(t), y = -r*cos(t) with degrees turned into radians,
			// so 0 points up and 90 points right; for example t=90 and r=10 give (10,0).
			x = r * (float) Math.cos((90f - tempAngle) * .017453292f);
			y = -r * (float) Math.sin((90f - tempAngle) * .017453292f);
			float[] temp = MathHelper.rotate(angle(), x, y, rx, ry);
			x = temp[0];
			y = temp[1];
			
			// The flight angle is uniform in [startAngle, endAngle) plus the emitter's own angle.
			a = (float)(Math.random() * (endAngle - startAngle) + startAngle);
			a += angle();
			
		}
		else
		{
			a = (float)(Math.random() * (endAngle - startAngle) + startAngle);
			a += angle();
			
			// Without intersection, the spawn point lies on the same ray as the flight direction.
			x = r * (float)Math.cos((90 - a) * .017453292f);
			y = -r * (float)Math.sin((90 - a) * .017453292f);
		} 
		p.centre(rx + x, ry + y);
		p.speed = speed;      //设置粒子初速度
		
		float cr = (endRiadius - startRiadius) * (float)Math.random() + startRiadius;
		// The target is the top-left corner, so half the endScale size is subtracted to place the
		// particle's centre on the ray point at distance cr; the move takes loopTime with mode
		// shootMovement.
		p.moveTo(rx + ((float)Math.cos((90 - a) * .017453292f)) * cr - p.originalWidth * endScale / 2,
				 ry - ((float)Math.sin((90 - a) * .017453292f)) * cr - p.originalHeight * endScale / 2
				 ,loopTime,shootMovement);
		 
		// The scale is random in [startScale, endScale), and resizing runs from the start size set
		// by resetParticle over loopTime.
		float scale = (float)((endScale - startScale) * Math.random()) + startScale;
		 
		p.resize(p.originalWidth * scale, p.originalHeight * scale,loopTime,scaleMovement);
		p.fade(endAlpha, loopTime,fadeMovement);
		if(rotateAboutShootCentre)
			p.rotateAboutPoint(rx, ry);
		else
			p.rotateAboutCentre();
		
		// When playFrame is on, the whole sequence animates at 100 per frame; otherwise one random
		// tile from the sequence is chosen for each shot.
		if(playFrame)
			p.animate(sequence, 100);
		else
			p.setTextureTile(sequence[(int)(Math.random() * sequence.length)]);
		
		// onUpdate compares against this stamp to end the particle's life.
		p.shootTime = System.currentTimeMillis();
	}

	/**
	 * <p>功能：resetParticle</p>
	 * <p>描述：把粒子恢复到发射前的状态
	 */
	private void resetParticle(Particle p)
	{
		//重置p的所有状态
		if(p != null)
		{
			// Puts the particle hidden at the centre with start rotation, size, alpha and zero
			// speed, so the next shoot begins from a known state.
			p.hide();
			p.stop();
			p.stopFade();
			p.set(rx,ry);
			p.setSpeed(0, 0);	
			p.setRotation(startRotation);
			p.setTerminalSpeed(0, 0);
			p.setSize(p.originalWidth * startScale, p.originalHeight * startScale);
			p.speed = speed;
			p.setAlpha(startAlpha);
			if(hasRGBShade)
				p.setRGB(startR, startG, startB);
			
				
		}
		
	}
	
	/**
	 * <p>功能：onDraw</p>
	 * <p>描述：绘制所有可见的粒子
	 */
	@Override
	public void onDraw(GL10 gl)
	{
		// Particles draw only while the emitter itself is visible and on screen.
		if(isVisible()&&isOnScreen())
		{
			for(int i = 0;i < pa.length;i ++)
			{
				if(pa[i] != null && pa[i].isVisible())
					pa[i].onDraw(gl);
			}
		}
	}
	
	/**
	 * <p>功能：setTexture(加载图片后立即设置)</p>
	 * <p>描述：使用图片中的全部帧
	 */
	@Override
	public void setTexture(Texture texture)
	{
		this.texture = texture;
		
		playFrame = false;
		// The tile count is width/tileWidth*height/tileHeight in integer arithmetic; for example
		// 256x128 with 64x64 tiles gives 4*128/64 = 8 tiles, numbered 0 to 7.
		sequence = new int[texture.getWidth() / texture.getTileWidth() * texture.getHeight() / texture.getTileHeight()];
		for(int i = 0;i < sequence.length;i ++)
			sequence[i] = i;
	}
	
	/**
	 * Limits particles to one tile and turns off frame animation.
	 */
	@Override
	public void setTextureTile(Texture texture, int i)
	{
		this.texture = texture;
		textureTile = i;
		playFrame = false;
		sequence = new int[]{i};
	}
	
	/**
	 * <p>功能：粒子是否只从发射范围的边缘射出</p>
	 */
	public void setOnlyFrameBrink(boolean frameBrink)
	{
		this.frameBrink = frameBrink;
	}
	
	/**
	 * Keeps the current texture and only narrows the sequence to one tile.
	 */
	@Override
	public void setTextureTile(int i)
	{
		sequence = new int[]{i};
		playFrame = false;
	}
	
	/**
	 * <p>功能：只加载指定次序的帧</p>
	 * <p>参数：@param sequence:动画次序
	 * <p>参数：@param playFrame:是否播放帧动画，false时每次发射从sequence中随机选一帧
	 */
	public void setFrameSequence(int[] sequence,boolean playFrame)
	{
		// The array is stored as given; shoot reads it at every launch.
		this.sequence = sequence;
		this.playFrame = playFrame;
	}
	
	/**
	 * <p>功能：setTransmittingArea</p>
	 * <p>描述：设置发射中心和发射半径
	 */
	public void setTransmittingArea(float x,float y,float radius)	
	{
		// Keeps the box square and centred on (rx,ry); setX, setY and centre all route through
		// here.
		this.rx = x;
		this.ry = y;
		this.x = rx - radius;
		this.y = ry - radius;
		width = radius * 2;
		height = radius * 2;
		riadius = radius;
	}

	@Override
	public void setX(float x)
	{
		// x is taken as the left edge, so the centre becomes x+radius.
		setTransmittingArea(x + riadius,ry,riadius);
	}
	
	@Override
	public void setY(float y)
	{
		setTransmittingArea(rx,y + riadius,riadius);
	}
	
	@Override
	public void centre(float x,float y)
	{
		setTransmittingArea(x, y, riadius);
	}
	
	@Override
	public Vector2 set(float x,float y)
	{
		// x and y are taken as the top-left corner, so the shooting centre is offset by the
		// radius.
		rx = riadius + x;
		ry = riadius + y;
		
		return super.set(x,y);
	}
	
	/**
	 * <p>功能：setSpeed()粒子运动的速度</p>
	 * <p>参数：@param speed:
	 * <p>参数：@param acceleration:
	 */
	public void setSpeed(float speed,float acceleration)
	{
		this.speed = speed;
		this.acceleration = acceleration;
	}
	
	/**
	 * <p>功能：setAlpha(粒子渐渐消失)</p>
	 */
	public void setAlpha(float start,float end,int faceMovement)
	{
		startAlpha = start;
		endAlpha = end;
		// The movement value is passed as the mode to each particle's fade call.
		fadeMovement = faceMovement;
	}
	
	/**
	 * <p>功能：setScale(粒子大小慢慢变大或者变小)</p>
	 */
	public void setScale(float start,float end,int scaleMovement)
	{
		startScale = start;
		endScale = end;
		this.scaleMovement = scaleMovement;
	}
	
	/**
	 * <p>功能：setShootAngle(设置粒子射出去的方向)</p>
	 * <p>参数：@param start:发射角度start-end
	 * <p>参数：@param end
	 * <p>参数：@param intersection:射点是否随机分布在发射范围内并随发射器角度旋转
	 */
	public void setShootAngle(float start,float end,boolean intersection)
	{
		// Angles are in degrees, with 0 pointing up and 90 right, as in the conversion in shoot.
		startAngle = start;
		endAngle = end;
		this.intersection = intersection;
	}
	
	/**
	 * <p>功能：setRotation(指定粒子旋转的角度)</p>
	 * <p>参数：@param start:-end：旋转的角度
	 * <p>参数：@param end:
	 * <p>参数：@param rotateMovement:转动模式
	 * <p>参数：@param rotateAboutShootCentre:绕射点旋转还是中心点旋转
	 */
	public void setRotation(float start,float end,int rotateMovement,boolean rotateAboutShootCentre)
	{
		startRotation = start;
		endRotation = end;	
		this.rotateMovement = rotateMovement;
		this.rotateAboutShootCentre = rotateAboutShootCentre;
	}

	/** 粒子从中心射出的开始和结束距离 */
	private float startRiadius,endRiadius; 
	/**
	 * <p>功能：setRiadius(粒子从中心到边的距离)</p>
	 * <p>参数：@param start:开始的距离
	 * <p>参数：@param end:到达的距离
	 * <p>参数：@param direction:旋转方向
	 * <p>参数：@param shootMovement:移动模式
	 */
	public void setRiadius(float start,float end,int direction,int shootMovement)
	{
		startRiadius = start;
		endRiadius = end;
		// onUpdate tests only direction == 1; every other value turns the opposite way.
		this.direction = direction;
		this.shootMovement = shootMovement;
	}
	
	/**
	 * <p>功能：setRGB变色</p>
	 */
	public void setRGB(float startR,float startG,float startB,float endR,float endG,float endB)
	{ 
		this.startR = startR;this.startG = startG;	this.startB = startB;
		this.endR = endR;this.endG = endG;this.endB = endB;		 
		// Turns on the per-update colour shift, and resetParticle then restores the start colour
		// on each reset.
		hasRGBShade = true;
	}
	
	/**
	 * <p>功能：removeRGB(去除粒子系统变色)</p>
	 */
	public void removeRGB()
	{
		hasRGBShade = false;
	}  
	
	/**
	 * <p>功能：setIntersection</p>
	 */
	public void setIntersection(boolean intersection)
	{
		this.intersection = intersection;
	}
	
	/**
	 * <p>单个粒子</p>
	 */
	class Particle extends Sprite
	{ 
		/**
		 * The tile size is kept so that scales multiply the base size rather than the current one.
		 */
		float originalWidth,originalHeight;
		long shootTime;
		float speed;
		float scale;
		
		public Particle(float x, float y, float width, float height)
		{
			super(x, y, width, height);
			originalWidth = width;
			originalHeight = height;
			// Shares the emitter's scene as it stands when the particle is created.
			parentScene = Particles.this.parentScene;
		}
	}
}
