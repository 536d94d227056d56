/*
 * Shows a sequence of drawables one at a time, centered and shrunk to fit the screen. Each fades
 * in over inTime, holds for duration, then fades out over outTime. The two alpha animations chain
 * through onAnimationEnd, which advances imgIndex and swaps the image. After the last fade-out, or
 * on any tap, end() runs endEvent, and the end flag ensures it runs only once.
 */
package cn.weltalin.asxhl2007.africa;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class PerfectLogoView extends AbsoluteLayout implements View.OnClickListener, Animation.AnimationListener
{
	private int[] resId;
	private Context context;
	private ImageView image;
	private Runnable endEvent;
	
	private AlphaAnimation in;
	private AlphaAnimation out;
	
	private boolean end;
	private int imgIndex;
	
	private int duration;
	private int inTime;
	private int outTime;
	
	public PerfectLogoView(Context context, int[] resId, Runnable endEvent, int duration, int inTime, int outTime)
	{
		super(context);
		this.context = context;
		// The array is copied, so later changes to the caller's array do not alter the sequence.
		this.resId = new int[resId.length];
		System.arraycopy(resId, 0, this.resId, 0, resId.length);
		this.endEvent = endEvent;
		this.duration = duration;
		this.inTime = inTime;
		this.outTime = outTime;
		init();
	}
	
	private void init()
	{
		setBackgroundColor(0);
		setOnClickListener(this);
		image = new ImageView(context);
		// resId needs at least one entry, or this indexing throws.
		Drawable d = context.getResources().getDrawable(resId[0]);
		image.setBackgroundDrawable(d);
		resetLayout(d);
		ImageView blank = new ImageView(context);
		blank.setBackgroundColor(0);
		addView(blank);
		in = new AlphaAnimation(0, 1);
		in.setDuration(inTime);
		out = new AlphaAnimation(1, 0);
		// The start offset makes the image stay fully opaque for duration milliseconds before
		// fading out over outTime.
		out.setStartOffset(duration);
		out.setDuration(outTime);
		in.setAnimationListener(this);
		out.setAnimationListener(this);
		addView(image);
		image.startAnimation(in);
	}

	@Override
	public void onClick(View v)
	{
		end();
	}

	private void end()
	{
		// A tap and the final fade-out can both reach here; the flag keeps endEvent from running
		// twice.
		if (!end)
		{
			end = true;
			endEvent.run();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (animation == in)
			image.startAnimation(out);
		else
		{
			imgIndex++;
			// With three images, the third fade-out raises imgIndex to 3, which ends the sequence
			// instead of indexing past the array.
			if (imgIndex == resId.length)
				end();
			else
			{
				Drawable d = context.getResources().getDrawable(resId[imgIndex]);
				image.setBackgroundDrawable(d);
				resetLayout(d);
				image.startAnimation(in);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}
	
	// Centers the image on screen, shrinking it to fit while keeping its aspect ratio
	private void resetLayout(Drawable d)
	{
        // The context must be an Activity for this cast to succeed.
        int screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        float rateS = (float)screenWidth / screenHeight;
        float rateD = (float)d.getIntrinsicWidth() / d.getIntrinsicHeight();
        int height;
        int width;
        // Images are only shrunk, never enlarged. Example: on an 800x480 screen (ratio 1.67), a
        // 1000x500 image (ratio 2.0) takes the else branch and becomes 800x400 at x = 0, y = 40.
        if (rateS > rateD)
        {
        	if (d.getIntrinsicHeight() > screenHeight)
        	{
        		height = screenHeight;
        		width = (int)(height * rateD);
        	}
        	else
        	{
        		height = d.getIntrinsicHeight();
        		width = d.getIntrinsicWidth();
        	}
        }
        else
        {
        	if (d.getIntrinsicWidth() > screenWidth)
        	{
        		width = screenWidth;
        		height = (int)(width / rateD);
        	}
        	else
        	{
        		height = d.getIntrinsicHeight();
        		width = d.getIntrinsicWidth();
        	}
        }
        int x = (screenWidth - width) / 2;
        int y = (screenHeight - height) / 2;
        image.setLayoutParams(new LayoutParams(width, height, x, y));
	}
}
