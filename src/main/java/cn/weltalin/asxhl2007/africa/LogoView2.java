/*
 * White splash that fades logo_default in and out, swaps to logo_dragon and repeats, then plays
 * menu music, switches to MainMenu and clears the interface views on the UI thread. A click skips
 * straight to the same end. One listener counts the ends of both animations to know which logo is
 * showing.
 */
package cn.weltalin.asxhl2007.africa;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.weltalin.asxhl2007.gameframework.AudioPlayer;

public class LogoView2 extends FrameLayout implements View.OnClickListener {
	private Africa context;

	public LogoView2(Africa context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		setBackgroundColor(0xffffffff);
		setOnClickListener(this);
		final ImageView logo = new ImageView(context);
		logo.setBackgroundResource(R.drawable.logo_default);
		ImageView p = new ImageView(context);
		p.setBackgroundColor(0);
		addView(p);

		final Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setDuration(1000);
		final Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setDuration(1000);

		Animation.AnimationListener al = new Animation.AnimationListener() {
			private int count;
			@Override
			public void onAnimationEnd(Animation animation) {
				count++;
				if (animation == in) {
					logo.startAnimation(out);
				} else {
					// Counts run in, out, in, out: the first fade-out ends at 2 and swaps the
					// image; the second ends at 4 and finishes.
					if (count == 4) {
						AudioPlayer.getInstance().playBGM(R.raw.menu_bg, true, false);
						context.setScene(MainMenu.class);
						context.getInterface().post(new Runnable() {
							
							@Override
							public void run() {
								context.getInterface().removeAllViews();
							}
						});
					} else {
						logo.setBackgroundResource(R.drawable.logo_dragon);
						logo.startAnimation(in);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		};
		in.setAnimationListener(al);
		out.setAnimationListener(al);

		addView(logo);
		logo.startAnimation(in);
	}

	@Override
	public void onClick(View arg0) {
		context.setScene(MainMenu.class);
		// The music and view removal run later on the UI thread, after the scene switch has been
		// requested.
		context.getInterface().post(new Runnable() {
			@Override
			public void run() {
				AudioPlayer.getInstance().playBGM(R.raw.menu_bg, true, false);
				context.getInterface().removeAllViews();
			}
		});
	}
}
