/*
 * Swings a sprite's alpha back and forth between two bounds during updates and restores the
 * sprite's own alpha when the modifier ends.
 */
package cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers;

import com.stickycoding.rokon.Debug;
import com.stickycoding.rokon.Modifier;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;

/**
 * <p>文件名称：TwinklingModifier.java</p>
 * <p>文件描述：闪烁修饰器</p>
 */
public class TwinklingModifier extends Modifier{
	private float originalAlpha,alpha;//原始alpha值,变化过程中alpha值
	private float startAlpha,endAlpha;//开始和结束的alpha值
	private float offset;
	private float time;
	private boolean incremental;
	
	public TwinklingModifier(float startAlpha,float endAlpha,float time)
	{ 
		// Values outside 0 to 1 are logged and then rejected with an exception.
		if(startAlpha < 0 || startAlpha > 1 || endAlpha < 0 || endAlpha > 1)
		{
			Debug.print("开始和终止透明度只能取0～1的值！");
			throw new RuntimeException("开始和终止透明度只能取0～1的值！");
		}
		
		this.startAlpha = Math.min(startAlpha, endAlpha);
		this.endAlpha = Math.max(startAlpha, endAlpha);
		
		this.time = time;
		
		// If both values are equal, offset is 0 and alpha never changes.
		incremental = startAlpha < endAlpha;
		
		offset = this.endAlpha - this.startAlpha;
	}
	
	@Override
	public void onEnd(Sprite sprite)
	{
		sprite.setAlpha(originalAlpha);
	}

	@Override
	public void onStart(Sprite sprite)
	{
		originalAlpha = sprite.getAlpha();
		// The swing starts at the bound it moves away from.
		alpha = incremental ? startAlpha : endAlpha;
	}

	@Override
	public void onUpdate(Sprite sprite) 
	{
			if(incremental)
			{
				// The step is offset*tick*1000/time; for example bounds 0.2 and 1 with time 500
				// change alpha by 1.6*tick per update.
				alpha += offset * Time.getTicksFraction() * 1000/time;
			}
			else
			{
				alpha -= offset * Time.getTicksFraction() * 1000/time;
			}
			
			// The direction flips once a bound is crossed, so alpha can overshoot by up to one
			// step before it turns back.
			if(alpha <= startAlpha)
				incremental = true;
			else if(alpha >= endAlpha)
				incremental = false;
					
			sprite.setAlpha(alpha); 
	}
	
}
