/*
 * Checks that a new GameHost starts on the logo scene, shows its LogoView, and reaches the main
 * menu with the menu music after 3500 ms more.
 */
package cn.weltalin.asxhl2007.africa;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchShowsLogoThenMainMenu() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.activity.getScene() instanceof LogoScene);
		// 100 ms lets the logo scene add its view to the overlay.
		host.run(100);
		assertTrue(host.activity.getInterface().getChildAt(0) instanceof LogoView);
		host.run(3500);
		assertTrue(host.activity.getScene() instanceof MainMenu);
		assertTrue(host.playing(R.raw.menu_bg));
	}
}
