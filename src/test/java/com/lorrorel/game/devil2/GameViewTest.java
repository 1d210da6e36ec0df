/*
 * Draws the first frame of a real game into a bitmap and checks chosen pixels against the view's
 * own bitmaps. A dynamic-proxy SurfaceHolder gives the RenderThread a Canvas over a 569x320 bitmap
 * on lockCanvas. On the first unlockCanvasAndPost it snapshots that bitmap, along with the role's
 * rectangle and cell at that moment, since the engine keeps moving them afterwards. Native
 * graphics mode makes the drawing write real pixels. The second test checks that two
 * surfaceChanged calls leave one live RenderThread.
 */
package com.lorrorel.game.devil2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.lorrorel.game.devil2.model.GameWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What the RenderThread draws: the first frame, on a canvas backed by a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {

	@Test
	public void firstFrameShowsBackgroundRoadsRoleAndHud() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = activity.gameView;
		// The system's part: a surface whose canvas draws on a bitmap of the 569x320 field.
		// The first frame posted (one engine tick) is copied, with where the role was drawn.
		Bitmap surface = Bitmap.createBitmap(569, 320, Bitmap.Config.ARGB_8888);
		// Single-element arrays let the proxy lambda, which runs on the render thread, hand
		// results back. The latch's countDown and await make those writes visible to the test
		// thread.
		Bitmap[] frame = new Bitmap[1];
		Rect role = new Rect();
		int[] roleCell = new int[1];
		CountDownLatch posted = new CountDownLatch(1);
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						// Every frame draws into the same bitmap; only the first post is copied.
						return new Canvas(surface);
					}
					if (method.getName().equals("unlockCanvasAndPost") && frame[0] == null) {
						frame[0] = surface.copy(Bitmap.Config.ARGB_8888, false);
						role.set(view.gameEngine.role.getRect());
						roleCell[0] = view.gameEngine.role.getFrame();
						posted.countDown();
					}
					// All other holder calls are answered with null.
					return null;
				});
		// Calling surfaceChanged directly, with the field's size, is what starts the render
		// thread.
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 569, 320);
		try {
			assertTrue("no frame was posted", posted.await(5, TimeUnit.SECONDS));
		} finally {
			// Tears the surface down even when the wait times out.
			view.surfaceDestroyed(holder);
		}
		Bitmap shot = frame[0];

		// Far background (the sky above the hills) and near background (the hills).
		assertEquals(view.bgBitmap1.getPixel(400, 80), shot.getPixel(400, 60));
		assertEquals(view.bgBitmap2.getPixel(400, 150), shot.getPixel(400, 150));
		// Sky and hills must differ, so the checks above cannot both pass on one flat colour.
		assertNotEquals(shot.getPixel(400, 60), shot.getPixel(400, 150));
		// The first road row is flat at y 185 and made of middle cells.
		assertEquals(view.roadMid.getPixel(160, 60), shot.getPixel(400, 245));
		// Row 180 is above the road's top at 185, so it must not show road.
		assertNotEquals(shot.getPixel(400, 245), shot.getPixel(400, 180));
		// The role, still falling onto the road (jump sheet, 80 px cells), where the engine put it.
		assertTrue(role.top < 185 && role.left < 200 && role.right > 200);
		// The jump sheet is a row of 80 px cells, so cell n's centre is at x (n - 1) * 80 + 40, y
		// 40; for cell 4 that is x 280. This is compared with the centre of the role's box.
		assertEquals(view.roleJumpData.getPixel((roleCell[0] - 1) * 80 + 40, 40),
				shot.getPixel(role.centerX(), role.centerY()));
		// HUD: dart and coin counters at the top, the distance track at the bottom middle, and
		// the jump and attack buttons, unpressed, in the world's button regions.
		assertEquals(view.screenDartCounter.getPixel(5, 5), shot.getPixel(215, 8));
		assertEquals(view.screenCoinCounter.getPixel(5, 5), shot.getPixel(295, 8));
		// Pixel (100, 5) of the track at (284, 312) puts its corner at (184, 307); 284 is half of
		// the 569 px width.
		assertEquals(view.distAll.getPixel(100, 5), shot.getPixel(284, 312));
		GameWorld world = view.gameEngine.getWorld();
		// Both buttons are read from the one btnJumpSword sheet, the attack button 120 px further
		// along than the jump button.
		assertEquals(view.btnJumpSword.getPixel(30, 30),
				shot.getPixel(world.getButtonLeft(1) + 30, world.getButtonTop(1) + 30));
		assertEquals(view.btnJumpSword.getPixel(150, 30),
				shot.getPixel(world.getButtonLeft(2) + 30, world.getButtonTop(2) + 30));
		// The two lower corners, mirrored across the 569 px width, must differ.
		assertNotEquals(shot.getPixel(30, 290), shot.getPixel(539, 290));
	}

	@Test
	public void aSecondSurfaceChangeLeavesOneRenderThreadDrawing() {
		GameView view = Robolectric.buildActivity(MainActivity.class).setup().get().gameView;
		SurfaceHolder holder = view.getHolder();
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 569, 320);
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 569, 320);
		try {
			// Counts live RenderThread instances in the whole JVM, so a thread left over from the
			// first surfaceChanged would make the count 2.
			assertEquals(1, Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t instanceof RenderThread && t.isAlive()).count());
		} finally {
			view.surfaceDestroyed(holder);
		}
	}
}
