/*
 * Robolectric tests for the two ad screens. The timer test uses real sleeps, because AdSplash's
 * Timer runs on its own thread and only posts into the main looper, which the test drains by hand.
 * The click test reads the click count kept in the "gamead" preferences. The web test finds the
 * WebView as the only child of the content frame.
 */
package com.lorrorel.game.devil2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad splash closes on its timer or on a reported click; the more-games page loads its address. */
@RunWith(RobolectricTestRunner.class)
public class AdSplashTest {
	@Test
	public void splashClosesOnItsTimer() throws Exception {
		AdSplash splash = Robolectric.buildActivity(AdSplash.class).setup().get();
		// 2 s is before the 3 s delay, so the splash must still be open after the looper is
		// drained.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(splash.isFinishing());
		// The timer runs on real time: its message is due 3 s after the start.
		for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(splash.isFinishing());
	}

	@Test
	public void clickReportsTheAdAndCloses() {
		SharedPreferences ad = RuntimeEnvironment.getApplication().getSharedPreferences("gamead", 0);
		AdSplash splash = Robolectric.buildActivity(AdSplash.class).setup().get();
		splash.findViewById(R.id.ad_view).performClick();
		// Robolectric gives each test a fresh application, so a single click leaves a count of 1.
		assertEquals(1, ad.getInt("ad_clicks", 0));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void moreGamePageLoadsItsAddress() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdWebMoreGame.class)
				.putExtra("gamead.webview.url", "http://example.com/more?p=x");
		AdWebMoreGame page = Robolectric.buildActivity(AdWebMoreGame.class, intent).setup().get();
		// setContentView with the WebView makes it the content frame's only child, at index 0.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://example.com/more?p=x", shadowOf(web).getLastLoadedUrl());
	}
}
