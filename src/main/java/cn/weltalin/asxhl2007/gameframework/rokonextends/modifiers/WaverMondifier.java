/*
 * Rotates a sprite back and forth between two angles, either about its own centre or about a fixed
 * anchor. Each update sets the current angle and then advances it by the signed rate. The sign
 * flips whenever the angle leaves the range.
 */
package cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers;

import com.stickycoding.rokon.Modifier;
import com.stickycoding.rokon.Point;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;

/**
 * <p>文件名称：WaverMondifier.java</p>
 * <p>文件描述：摇摆修饰器，在指定角度范围内来回摇摆（左右摇头）</p>
 */
public class WaverMondifier extends Modifier{

	private Point anchor;//摇摆的轴心
	
	private float startAngle,endAngle;//摇摆的角度范围
	
	private float angularRate;//角速度
	
	private float palstance;//当前带方向的角速度
	
	private float angle;//每次update时的角度
	
	public WaverMondifier(Point anchor,float startAngle,float endAngle,float angularRate)
	{
		// An empty or reversed range is rejected, because the bounce logic needs startAngle to be
		// below endAngle.
		if(startAngle >= endAngle)
			throw  new RuntimeException("startangle >= endAngle……");
		this.anchor = anchor;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.angularRate = angularRate; 
		
		this.palstance = angularRate;
		angle = startAngle;
	}
	
	public WaverMondifier(float startAngle,float endAngle,float angularRate)
	{
		if(startAngle >= endAngle)
			throw  new RuntimeException("startangle >= endAngle……");
		this.anchor = null;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.angularRate = angularRate; 
		
		this.palstance = angularRate;
		angle = startAngle;
	}
	
	@Override
	public void onEnd(Sprite sprite)
	{
		
	}

	@Override
	public void onStart(Sprite sprite)
	{
		
	}

	@Override
	public void onUpdate(Sprite s)
	{
		if(anchor == null)
			s.setRotation(angle);
		else
			s.setRotation(angle, anchor.x, anchor.y);
		// The rotation applied is the value from before this step, so the sprite shows the new
		// angle one update later.
		angle += palstance * Time.getTicksFraction();//每个update更新的角度
		
		// Exceeding a bound sets the direction back inward without clamping, so the angle can pass
		// a bound by one step.
		if(angle < startAngle)
			palstance = angularRate;
		else if(angle > endAngle)
			palstance = -angularRate;
		
	} 

}
