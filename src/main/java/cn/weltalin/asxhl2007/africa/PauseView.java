/*
 * Builds the pause-menu overlay: a background plus three image buttons cut from one stacked bitmap
 * and laid out in game coordinates scaled to the screen. Each button carries a tag of 1, 2 or 3,
 * and onClick clears the activity's interface container before resuming the game, restarting the
 * scene, or tearing down the game and returning to the main menu.
 */
package cn.weltalin.asxhl2007.africa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import cn.weltalin.asxhl2007.africa.inner.DroppageManager;
import cn.weltalin.asxhl2007.africa.inner.GluttonManager;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;

public class PauseView extends AbsoluteLayout implements View.OnClickListener
{
	private GameScene scene;
	private float screenScaleX;
	private float screenScaleY;
	private int screenWidth;
	private int screenHeight;
	private Context context;
	
	public PauseView(Context context, GameScene scene)
	{
		super(context);
		this.scene = scene;
		this.context = context;
		init();
	}
	
	private void init()
	{
		screenWidth = Africa.screenWidth;
		screenHeight = Africa.screenHeight;
		screenScaleX = Africa.screenWidth / Africa.GAME_WIDTH;
		screenScaleY = Africa.screenHeight / Africa.GAME_HEIGHT;
		setBackgroundResource(R.drawable.pausemenu_bg);
		
		final float btnW = 178;
		final float btnH = 56;
		float btnX = (Africa.GAME_WIDTH - btnW) /  2;
		float btnY = 160;
		float offsetY = 64;
		
		// The source image holds the three button faces stacked vertically
		Bitmap bgsrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.pausemenu);
		ImageButton[] ibs = new ImageButton[3];
		for (int i = 0; i < ibs.length; i++)
		{
			ibs[i] = new ImageButton(context);
			// Button i uses the i-th horizontal third of the source; for a 300-pixel-high image, i
			// = 1 crops rows 100 to 199.
			ibs[i].setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(bgsrc, 0, bgsrc.getHeight() * i / 3, bgsrc.getWidth(), bgsrc.getHeight() / 3)));
			// Sizes and positions are in game units multiplied by the screen scale, so buttons sit
			// at game y = 160, 224 and 288.
			ibs[i].setLayoutParams(new LayoutParams((int)(screenScaleX * btnW), (int)(screenScaleY * btnH), (int)(screenScaleX * btnX), (int)((btnY + offsetY * i) * screenScaleY)));
			ibs[i].setOnClickListener(this);
			// Tags 1 to 3 are what onClick switches on, so the order here sets each button's
			// action.
			ibs[i].setTag(new Integer(i + 1));
			addView(ibs[i]);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		// Returning true consumes every touch, so views behind the overlay get none while it is
		// shown.
		return true;
	}

	@Override
	public void onClick(View v)
	{
		if (v instanceof ImageButton)
		{
			((Africa)context).getInterface().removeAllViews();
			int tag = ((Integer)v.getTag()).intValue();
			switch(tag)
			{
			case 1:
				((Africa)context).onResume();
				break;
			case 2:
				scene.restart();
				break;
			case 3:
				// Both managers are released before the scene switches to the main menu, with menu
				// music and Normal state set afterwards.
				GluttonManager.release();
				DroppageManager.release();
				scene.activity.setScene(MainMenu.class);
				AudioPlayer.getInstance().resume();
				AudioPlayer.getInstance().playBGM(R.raw.menu_bg, true, false);
				GameScene.setGameState(GameScene.GameState.Normal);
				((Africa)context).onResume();
				break;
			}
		}
	}

}
