/*
 * Splash overlay that ends by playing menu music and switching to MainMenu. With Fingertool
 * verification it centres logo_for_all, fades it in over one second, then after a further second
 * fades it out; otherwise it switches at once. A click anywhere also switches, and forAllIsShow
 * makes sure the switch happens once when a click and the fade-out's end both arrive.
 */
package cn.weltalin.asxhl2007.africa;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import cn.weltalin.asxhl2007.gameframework.AudioPlayer;

public class LogoView extends AbsoluteLayout implements View.OnClickListener {
	private Africa context;
	private boolean forAllIsShow;

	public LogoView(Africa context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		setOnClickListener(this);
		if (AppInfo.VERIFICATION == AppInfo.Verification.Fingertool) {
			final ImageView logo = new ImageView(context);
			Drawable d = context.getResources().getDrawable(
					R.drawable.logo_for_all);
			logo.setBackgroundDrawable(d);
			// Centring: a 200-pixel-wide image on a 480-pixel screen gets x = (480 - 200) / 2 =
			// 140.
			logo.setLayoutParams(new AbsoluteLayout.LayoutParams(d
					.getIntrinsicWidth(), d.getIntrinsicHeight(),
					(Africa.screenWidth - d.getIntrinsicWidth()) / 2,
					(Africa.screenHeight - d.getIntrinsicHeight()) / 2));

			ImageView p = new ImageView(context);
			p.setBackgroundColor(0);
			addView(p);

			final Animation in = new AlphaAnimation(0.0f, 1.0f);
			in.setDuration(1000);
			final Animation out = new AlphaAnimation(1.0f, 0.0f);
			out.setDuration(1000);
			// The one-second offset keeps the logo fully shown for a second before the fade-out
			// starts.
			out.setStartOffset(1000);

			Animation.AnimationListener al = new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// One listener serves both animations and tells them apart by identity.
					if (animation == in) {
						logo.startAnimation(out);
					} else {
						showLogo();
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
		} else {
			showLogo();
		}
	}

	@Override
	public void onClick(View arg0) {
		showLogo();
	}

	private void showLogo() {
		if (!forAllIsShow) {
			forAllIsShow = true;
			removeAllViews();
			AudioPlayer.getInstance().playBGM(R.raw.menu_bg, true, false);
			context.setScene(MainMenu.class);
		}
	}
}
