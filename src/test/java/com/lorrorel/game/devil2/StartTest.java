/*
 * Follows the real launch path. The package manager gives the launcher intent, and its component
 * class is built as an activity that must be the splash. The main looper is advanced by hand, 2000
 * ms and then 600 more, so the switch to the menu is pinned between 2.0 and 2.6 s. The started
 * intent is then used to build a real menu, whose play button shows that its layout was set.
 */
package com.lorrorel.game.devil2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: the manifest's launcher activity shows the splash, and after 2.5 s the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheMenuAfterTheSplash() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorrorel.game.devil2");
		assertNotNull(launch);
		// asSubclass turns the manifest's class name into an activity class; a name that is not an
		// Activity fails here with ClassCastException rather than later.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		assertTrue(splash instanceof SplashActivity);

		// At 2000 ms the splash must still be open, which puts the lower bound on its delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// getNextStartedActivity also removes the intent from the shadow's queue, so it is read
		// once and reused for the menu build.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		assertNotNull(menu.findViewById(R.id.btn_play));
		System.out.println("Started " + splash.getClass().getSimpleName() + ", then "
				+ menu.getClass().getSimpleName());
	}
}
