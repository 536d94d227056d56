/*
 * Moves a sprite each update along a heading given in degrees, with 0 up and 90 right. Speed,
 * heading and turn rate can change over time through their accelerations. When redirect is set,
 * the sprite is also rotated to face the heading.
 */
package cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers;

import com.stickycoding.rokon.Modifier;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;

/*
 * 运动修饰器
 * */
public class MovementModifiers extends Modifier{ 
	
	protected float speed,//标量速度
				acceleration,//线加速度
				
				radian,//方向角度
				palstance,//角速度
				angulaAcceleration;//角加速度
	
	protected float speedX,speedY;
	
	protected boolean redirect;
 
	public MovementModifiers(float speed,float acceleration,float radian,float palstance,float angulaAcceleration,boolean redirect)
	{
		this.speed = speed;
		this.acceleration = acceleration;
		
		this.radian = radian;
		this.palstance = palstance;
		this.angulaAcceleration = angulaAcceleration;
		
		this.redirect = redirect;
		
		// The velocity is split into components; for example radian 90 and speed 100 give speedX =
		// 100 and speedY = 0.
		speedX = (float)Math.cos((90 - radian) * .017453292f) * speed;
		speedY = -speed * (float)Math.sin((90 - radian) * .017453292f);
	}
	
	public MovementModifiers(float speed,float acceleration,float radian)
	{
		this(speed,acceleration,radian,0,0,false);
	}
	
	public MovementModifiers(float speed,float radian,boolean redirect)
	{
		this(speed,0,radian,0,0,redirect);
	}
	 
	/**
	 * With zero speed this constructor never moves the sprite; it only turns it, since redirect is
	 * true.
	 */
	public MovementModifiers(float palstance,float angulaAcceleration)
	{
		this(0,0,0,palstance,angulaAcceleration,true);
	}
	
	@Override
	public void onEnd(Sprite s)
	{
		
	}

	@Override
	public void onStart(Sprite s)
	{
		
	}

	@Override
	public void onUpdate(Sprite s)
	{
		if(redirect)
			s.setRotation(radian);
		// The move uses the components from the previous update, so changes made below take effect
		// one update later.
		s.move(speedX * Time.getTicksFraction(),speedY *Time.getTicksFraction() );
		// The components are recomputed only when something can change them, which saves
		// trigonometry for constant motion.
		if(palstance != 0 ||angulaAcceleration != 0 ||acceleration != 0)
		{
			speed += acceleration * Time.getTicksFraction();
			palstance += angulaAcceleration * Time.getTicksFraction();
			
			radian += palstance * Time.getTicksFraction();
			
			if(speed != 0)
			{
				speedX = speed * (float)Math.cos((90 - radian) * .017453292f);
				speedY = -speed * (float)Math.sin((90 - radian) * .017453292f);
			}
			
		}
		
	}
	  

}
