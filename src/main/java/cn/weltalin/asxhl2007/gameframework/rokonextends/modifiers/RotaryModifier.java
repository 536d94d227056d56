/*
 * Places a sprite on a circle around an anchor each update and turns it to the current angle. The
 * angle and the radius each have their own speed and acceleration. When an angle reference is
 * given, its angle is added to the modifier's own angle, so the orbit turns with that object.
 */
package cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers;

import com.stickycoding.rokon.MathHelper;
import com.stickycoding.rokon.Modifier;
import com.stickycoding.rokon.Point;
import com.stickycoding.rokon.RotationalObject;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;

//旋转修饰器，让精灵绕旋转中心转动，半径和角度可随时间变化
public class RotaryModifier extends Modifier{
	
	protected  Point anchor;//旋转中心
	//角度和半径
	protected  float radian,radius;
	
	private float radianSpeed,radianAcceleration;//角速度
	protected  float radiusSpeed,radiusAcceleration;//半径变化速度
	
	protected  RotationalObject angleRef;
	
	protected  long updateTime;
	
	public RotaryModifier(RotationalObject angleRef,Point anchor,float radian,float radius,float radianSpeed,float radianAcceleration,float radiusSpeed,float radiusAccelleration)
	{ 
		this.angleRef = angleRef;
		
		this.anchor = anchor;
		
		this.radian = radian;
		this.radius = radius;
		
		this.radianSpeed = radianSpeed;
		this.radianAcceleration = radianAcceleration;
		
		this.radiusSpeed = radiusSpeed;
		this.radiusAcceleration = radiusAccelleration;
		
	}
	
	/**
	 * This constructor leaves angleRef null, so onUpdate uses the modifier's angle alone.
	 */
	public RotaryModifier(Point anchor,float radian,float radius,float radianSpeed,float radianAcceleration,float radiusSpeed,float radiusAccelleration)
	{
		this.anchor = anchor;
		
		this.radian = radian;
		this.radius = radius;
		
		this.radianSpeed = radianSpeed;
		this.radianAcceleration = radianAcceleration;
		
		this.radiusSpeed = radiusSpeed;
		this.radiusAcceleration = radiusAccelleration;
	}
	
	@Override
	public void onEnd(Sprite sprite)
	{
		
	}

	@Override
	public void onStart(Sprite s)
	{
		updateTime = 0;
	}

	@Override
	public void onUpdate(Sprite s)
	{
		if(angleRef != null)
		{
			s.setRotation(angleRef.angle() + radian);
			// The point a radius above the anchor is rotated about the anchor, so angle 0 places
			// the sprite directly above it.
			float[] point = MathHelper.rotate(angleRef.angle() + radian,anchor.x,anchor.y - radius,anchor.x,anchor.y);
			s.centre(point[0], point[1]);
		}
		else
		{
			s.setRotation(radian);
			float[] point = MathHelper.rotate(radian,anchor.x,anchor.y - radius,anchor.x,anchor.y);
			s.centre(point[0], point[1]);
		}
		
		//半径和半径的速度，加速度
		radiusSpeed += radiusAcceleration  * Time.getTicksFraction();
		// Radius and angle are advanced after positioning, so the new values apply on the next
		// update; the speed is updated before the value it drives.
		radius += radiusSpeed * Time.getTicksFraction();
		
		//角速度，角加速度
		radianSpeed += radianAcceleration  * Time.getTicksFraction();
		radian += radianSpeed * Time.getTicksFraction();
	}
}
