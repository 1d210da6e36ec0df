/*
 * Exercises GameModel directly, with no view: each test builds a model on a 569×320 screen and
 * drives it with handleTouch and update. Tests also move Robolectric's clock to meet the model's
 * time guards, such as 200 ms between jumps and 30 ms between darts. handleTouch returns a code
 * for the region it answered, which tests check: 0 ignored, 1 jump, 2 attack, 3 pause, 4 resume, 5
 * wave, 6 burst, 8 dart. Cells are Player objects, walkers Shooter, birds Runner, coins Missile,
 * blades Walker and rockets Minion, and tests add them straight to the model's lists.
 */
package com.lorrorel.game.devil2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's rules on the engine itself, touched where RenderThread draws the buttons: jump (0-60,
 * 260-320), attack (509-569, 260-320), dart (474-514, 220-260), wave (115-155, 275-315), burst
 * (409-449, 275-315), pause (539-569, 25-55) and the end button (194-374, 110-155). The model
 * package is instrumented so that its System.currentTimeMillis follows Robolectric's clock, which
 * starts at 100 ms and moves only when a test advances it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lorrorel.game.devil2.model")
public class GameModelTest {
	private static GameModel model(int mode) {
		// ScreenScale is static, so it is set before each model; the 569×320 size is what the
		// button regions in the class comment assume.
		ScreenScale.setScreenSize(569, 320);
		return new GameModel(mode, 0);
	}

	/** A model whose role has landed on one long flat cell of kind 2, so no gap comes. */
	private static GameModel landed(int mode) {
		GameModel m = model(mode);
		// The cell's top is at 185, it starts at x -100 and runs 100000 px, so it stays under the
		// role for any test length. Fifteen ticks are enough to fall onto it, and the landed role
		// then stands at y 145, 40 px above the cell top.
		m.getPlatforms().add(new Player(99, -100, 185, 100000, 185, 2, 0, 0, 0, 0));
		run(m, 15);
		assertEquals(1, m.role.getState());
		assertEquals(145, m.role.getY());
		return m;
	}

	/** Runs n ticks, dropping the birds that the random spawns bring in at the right edge. */
	private static void run(GameModel m, int n) {
		for (int i = 0; i < n; i++) {
			// Birds at x 530 or more are the fresh spawns at the right edge. Dropping them before
			// each tick keeps random arrivals off the role, while birds a test places further left
			// stay.
			m.getBirds().removeIf(b -> b.getX() >= 530);
			m.update();
		}
	}

	/**
	 * update never moves this clock itself, so every time guard in the model passes only when a
	 * test calls this.
	 */
	private static void advance(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	@Test
	public void jumpNeeds200MsGoesTwiceInTheAirAtMostThenTopsAndLands() {
		GameModel m = landed(0);
		// The clock is at 100 ms and no jump was made yet (time 0): too soon.
		assertEquals(1, m.handleTouch(30, 300));
		assertEquals(1, m.role.getState());
		advance(200);
		// The clock is now 300 ms and the last jump was at 0 ms; the 300 ms gap meets the 200 ms
		// guard, so the role starts rising (state 2).
		assertEquals(1, m.handleTouch(30, 300));
		assertEquals(2, m.role.getState());
		assertEquals(1, m.role.getJumpCount());
		// Same instant, 0 ms since the jump, so the count stays at 1.
		m.handleTouch(30, 300);
		assertEquals(1, m.role.getJumpCount());
		advance(200);
		m.handleTouch(30, 300);
		assertEquals(2, m.role.getJumpCount());
		advance(200);
		// At 700 ms the guard is met again, but two jumps have been made in the air: the touch
		// still answers as a jump while the count stays at 2.
		assertEquals(1, m.handleTouch(30, 300));
		assertEquals(2, m.role.getJumpCount());

		int y = m.role.getY();
		run(m, 1);
		assertTrue(m.role.getY() < y);
		// Loops are bounded, so a model that never changes state fails the assert below instead of
		// hanging.
		for (int i = 0; i < 40 && m.role.getState() == 2; i++) {
			run(m, 1);
		}
		assertEquals(3, m.role.getState());
		y = m.role.getY();
		for (int i = 0; i < 60 && m.role.getState() == 3; i++) {
			run(m, 1);
			// While falling (state 3), y never decreases, until the role lands back at 145.
			assertTrue(m.role.getY() >= y);
		}
		assertEquals(1, m.role.getState());
		assertEquals(145, m.role.getY());
		// Landing resets the jump count, so the next jump is again the first.
		assertEquals(0, m.role.getJumpCount());
	}

	@Test
	public void swordKillsWhatIsInItsBoxAndTwoKillsGiveAComboOfCoins() {
		GameModel m = landed(1);
		// With 5 darts left, the unchanged count shows that advanced mode does not spend darts on
		// the attack button.
		m.getWeapons().energy = 5;
		Shooter walker = new Shooter(190, 135, false, false, false, 0);
		// The walker and this bird sit close to the role and must fall inside the sword's box; the
		// bird at 450, 20 must not.
		Runner bird = new Runner(180, 120, false, false);
		Runner farBird = new Runner(450, 20, false, false);
		m.getMissiles().add(walker);
		m.getBirds().add(bird);
		m.getBirds().add(farBird);
		// In advanced mode the attack button swings the sword even with darts left.
		assertEquals(2, m.handleTouch(540, 300));
		assertEquals(5, m.getWeapons().energy);
		assertEquals(1, m.getWeapons().getState());
		assertTrue(m.role.isSpecial());
		run(m, 1);
		// One tick after the swing, the walker is at state 3 and the near bird at 2, while the far
		// bird stays at 1.
		assertEquals(3, walker.getState());
		assertEquals(2, bird.getState());
		assertEquals(1, farBird.getState());

		// Waits up to 10 ticks for the combo streak; by then the sword is over (weapon state 0).
		for (int i = 0; i < 10 && m.getStreaks().getBullets().isEmpty(); i++) {
			run(m, 1);
		}
		assertEquals(0, m.getWeapons().getState());
		assertEquals(1, m.getStreaks().getBullets().size());
		int homing = 0;
		// Coins in mode 2 home in on the role, and the test expects one per kill: two here.
		for (Missile coin : m.coins) {
			homing += coin.getMode() == 2 ? 1 : 0;
		}
		assertEquals(2, homing);
		assertEquals(4, m.role.getPose());
		// The homing coins need up to 100 ticks to reach the role and raise the score to 2.
		for (int i = 0; i < 100 && m.getScore() < 2; i++) {
			run(m, 1);
		}
		assertTrue(m.getScore() >= 2);
	}

	@Test
	public void dartsComeFromTheAttackButtonInClassicAndFromTheDartButtonInAdvanced() {
		GameModel classic = landed(0);
		Weapon darts = classic.getWeapons();
		darts.energy = 2;
		Runner bird = new Runner(330, 120, false, false);
		classic.getBirds().add(bird);
		assertEquals(2, classic.handleTouch(540, 300));
		assertEquals(1, darts.energy);
		assertEquals(1, darts.getPoints().size());
		// A dart starts at the role's x and at its hand height.
		Point dart = (Point) darts.getPoints().getFirst();
		assertEquals(classic.role.getX(), dart.x);
		assertEquals(classic.role.getHandY(), dart.y);
		// One dart per 30 ms.
		classic.handleTouch(540, 300);
		// The second touch comes at the same instant, under the 30 ms guard, so no dart is spent.
		assertEquals(1, darts.energy);
		advance(30);
		classic.handleTouch(540, 300);
		assertEquals(0, darts.energy);
		assertEquals(2, darts.getPoints().size());
		// Weapon state 0 shows that darts do not swing the sword.
		assertEquals(0, darts.getState());
		// Without darts the attack button swings the sword.
		assertEquals(2, classic.handleTouch(540, 300));
		assertEquals(1, darts.getState());
		run(classic, 10);
		// Within 10 ticks one dart hits the bird (state 2) and is removed, leaving one of the two
		// in flight.
		assertEquals(2, bird.getState());
		assertEquals(1, darts.getPoints().size());
		run(classic, 60);
		// The other dart leaves the list within 60 more ticks.
		assertTrue(darts.getPoints().isEmpty());

		GameModel advanced = landed(1);
		darts = advanced.getWeapons();
		// No dart button without darts: the touch falls to the attack button's half.
		assertEquals(2, advanced.handleTouch(494, 240));
		assertTrue(darts.getPoints().isEmpty());
		darts.energy = 1;
		// With one dart the button at 474-514, 220-260 answers with 8 and spends it.
		assertEquals(8, advanced.handleTouch(494, 240));
		assertEquals(0, darts.energy);
		assertEquals(1, darts.getPoints().size());
		// In classic the same place is the attack button.
		classic.getWeapons().energy = 1;
		// The second model was built without moving the clock, so the classic model's last dart is
		// too recent; 30 ms more meets its guard.
		advance(30);
		assertEquals(2, classic.handleTouch(494, 240));
		assertEquals(0, classic.getWeapons().energy);
	}

	@Test
	public void holdAndReleaseFiresABladeThatHitsTheBossOnceAndItsPopupRisesFadesAndGoes() {
		GameModel m = landed(1);
		GameWorld world = m.getWorld();
		Devil boss = m.getBoss();
		// appear returns true once the boss enters; its arguments are passed as they stand.
		assertTrue(boss.appear(300, 60, 1, 1));
		m.handleTouch(540, 300);
		// Held 599 ms, one short of the 600 that start charging, so the next tick does not charge;
		// one more ms and the following tick does.
		advance(599);
		run(m, 1);
		assertFalse(world.isCharging());
		advance(1);
		run(m, 1);
		assertTrue(world.isCharging());
		run(m, 1);
		assertEquals(3, m.role.getPose());
		// Released before the charge is full: the small blade.
		m.onRelease();
		assertFalse(world.isCharging());
		assertEquals(1, m.getWeapons().getBlades().size());
		Walker blade = (Walker) m.getWeapons().getBlades().getFirst();
		assertEquals(1, blade.getType());
		// The small blade is 50 px wide; the full charge below gives 169.
		assertEquals(50, blade.getWidth());

		int health = boss.getHealth();
		int x = boss.getX();
		// The boss's x is recorded before each tick, so after the hit x + 10 shows a 10 px
		// knock-back from that tick; the hit also takes 2 health.
		for (int i = 0; i < 60 && boss.getHealth() == health; i++) {
			x = boss.getX();
			run(m, 1);
		}
		assertEquals(health - 2, boss.getHealth());
		assertEquals(x + 10, boss.getX());
		assertEquals(2, blade.getState());
		run(m, 10);
		// Ten more ticks leave the health unchanged: the blade, now at state 2, hits only once.
		assertEquals(health - 2, boss.getHealth());

		final List<String> texts = new ArrayList<String>();
		final List<Float> ys = new ArrayList<Float>();
		final List<Integer> alphas = new ArrayList<Integer>();
		// Records each drawText call's string, y and paint alpha instead of drawing, so the
		// popup's text, rise and fade can be read back.
		Canvas canvas = new Canvas() {
			@Override
			public void drawText(String text, float tx, float ty, Paint paint) {
				texts.add(text);
				ys.add(ty);
				alphas.add(paint.getAlpha());
			}
		};
		Paint paint = new Paint();
		TextOverlay popups = m.getTextPopups();
		for (int i = 0; i < 40; i++) {
			// Each frame draws group 2 and then group 1, each with its own color; 40 frames are
			// more than the popup lasts.
			popups.draw(canvas, 2, paint, 0xff00ff00);
			popups.draw(canvas, 1, paint, 0xffffff00);
		}
		// Per frame: group 2 draws prefix and suffix, group 1 the value; 30 frames, then gone.
		assertEquals(90, texts.size());
		// Three calls per frame: index 2 is the value of frame 0 and index 5 the value of frame 1.
		// Thirty frames give 90 calls. The value rises 1 px per frame and starts at alpha 255,
		// lower again by the last call at index 89.
		assertEquals("-20", texts.get(2));
		assertEquals(ys.get(2) - 1, ys.get(5), 0);
		assertEquals(255, (int) alphas.get(2));
		assertTrue(alphas.get(89) < alphas.get(5));

		// Held until the charge is full: the big blade.
		m.handleTouch(540, 300);
		// 600 ms then one tick start the charge, and 33 more ticks fill it.
		advance(600);
		run(m, 1);
		run(m, 33);
		assertTrue(world.isChargeFull());
		m.onRelease();
		Walker big = (Walker) m.getWeapons().getBlades().getLast();
		assertEquals(2, big.getType());
		assertEquals(169, big.getWidth());
	}

	@Test
	public void waveFiresWhenChargedKillsBreaksBarriersAndReleasesAMovingCell() {
		GameModel m = landed(0);
		// A new model starts with one wave charge.
		assertEquals(1, m.getShieldCharges());
		for (int i = 0; i < 3; i++) {
			m.getMissiles().add(new Shooter(300 + 90 * i, 135, false, false, false, 0));
		}
		// This cell, with its extra arguments 30, 1, 1, 10, carries a barrier, as hasBarrier
		// confirms. The moving cell is set to rise from a top of 225 toward 135.
		Player barrier = new Player(98, 500, 185, 250, 185, 2, 30, 1, 1, 10);
		Player moving = new Player(97, 420, 225, 80, 200, 4, 0, 0, 0, 0);
		moving.setMoveKind(1);
		moving.setTargetY(135);
		m.getPlatforms().add(barrier);
		m.getPlatforms().add(moving);
		assertTrue(barrier.hasBarrier());

		// The touch at 135, 295 lies in the wave region (115-155, 275-315) and spends the charge.
		assertEquals(5, m.handleTouch(135, 295));
		assertEquals(0, m.getShieldCharges());
		assertTrue(m.getShield().isActive());
		// Spent: the same place now lies in the jump region.
		assertEquals(1, m.handleTouch(135, 295));
		run(m, 3);
		assertTrue(moving.isMoving());
		// Three ticks after the wave, the cell is moving and its top has gone above 225.
		assertTrue(moving.getTop() < 225);
		for (int i = 0; i < 60 && !moving.isReleased(); i++) {
			run(m, 1);
		}
		assertTrue(moving.isReleased());
		// Once the role is past it, the released cell drops 6 px a tick.
		run(m, 15);
		// The top is read after the role has passed, so exactly one tick must add 6.
		int top = moving.getTop();
		run(m, 1);
		assertEquals(top + 6, moving.getTop());
		// The wave ends within 150 ticks; by then every walker is dead and the barrier is broken.
		for (int i = 0; i < 150 && m.getShield().isActive(); i++) {
			run(m, 1);
		}
		assertFalse(m.getShield().isActive());
		for (Shooter walker : m.getMissiles()) {
			assertFalse(walker.isAlive());
		}
		assertFalse(barrier.hasBarrier());
		run(m, 1);
		// One tick after the wave ends it adds a combo streak.
		assertEquals(1, m.getStreaks().getBullets().size());
	}

	@Test
	public void coinsFillThePowerBarsThatChargeTheWaveAndTheBurst() {
		GameModel m = landed(0);
		// Spends the starting wave charge, so the charge counted later comes only from coins.
		m.handleTouch(135, 295);
		assertEquals(0, m.getShieldCharges());
		// Without a charge the burst button is part of the attack half.
		assertEquals(2, m.handleTouch(429, 295));
		for (int kind = 1; kind <= 2; kind++) {
			for (int i = 0; i < 29; i++) {
				// Coins placed 20 px from the role are all collected in one tick. Twenty-nine give
				// a ratio of 29/30, and the 30th empties the bar to 0. Kind 1 yields a wave charge
				// and kind 2 a burst charge, and 60 coins score 60.
				m.coins.add(new Missile(kind, m.role.getX() + 20, m.role.getY() + 20, 1, false, 0, 0, 0));
			}
			run(m, 1);
			assertEquals(29 / 30F, m.getComboRatio(kind), 1e-6);
			m.coins.add(new Missile(kind, m.role.getX() + 20, m.role.getY() + 20, 1, false, 0, 0, 0));
			run(m, 1);
			assertEquals(0, m.getComboRatio(kind), 0);
		}
		assertEquals(60, m.getScore());
		assertEquals(1, m.getShieldCharges());
		assertEquals(1, m.getGrappleCharges());

		for (int i = 0; i < 3; i++) {
			m.getMissiles().add(new Shooter(300 + 80 * i, 135, false, false, false, 0));
		}
		int combos = m.getStreaks().getBullets().size();
		// With a burst charge, the same place now answers with 6 instead of attack.
		assertEquals(6, m.handleTouch(429, 295));
		assertEquals(0, m.getGrappleCharges());
		assertTrue(m.getGrapple().isActive());
		// A single tick of the burst kills every walker on screen.
		run(m, 1);
		for (Shooter walker : m.getMissiles()) {
			assertFalse(walker.isAlive());
		}
		for (int i = 0; i < 60 && m.getGrapple().isActive(); i++) {
			run(m, 1);
		}
		assertFalse(m.getGrapple().isActive());
		run(m, 1);
		// When the burst ends, one more combo streak is added.
		assertEquals(combos + 1, m.getStreaks().getBullets().size());
	}

	@Test
	public void bossBeatenByDartsLeavesWithCoinsAndAFlyerAndTheFirstDefeatGivesASpareLife() {
		GameModel m = landed(0);
		Devil boss = m.getBoss();
		assertTrue(boss.appear(300, 60, 1, 1));
		// The boss enters with 70 health.
		assertEquals(70, boss.getHealth());
		// Darts are set to 999 so they never run out. Each step advances 30 ms to meet the dart
		// guard, fires, and clears birds so that nothing else takes part.
		m.getWeapons().energy = 999;
		for (int i = 0; i < 300 && boss.getState() != 3; i++) {
			advance(30);
			m.handleTouch(540, 300);
			m.getBirds().clear();
			// No flyer before the boss leaves, so the one it brings is the first.
			m.getFlyer().clear();
			m.update();
		}
		assertEquals(3, boss.getState());
		assertEquals(0, boss.getHealth());
		// The boss is beaten at state 3 with 0 health, and getBossHits counts the defeat.
		assertEquals(1, m.getBossHits());
		// Coins are cleared, so the count after the boss leaves covers only what it drops: 6 to
		// 13.
		m.coins.clear();
		for (int i = 0; i < 200 && boss.getState() != 0; i++) {
			m.getFlyer().clear();
			run(m, 1);
		}
		assertEquals(0, boss.getState());
		assertTrue(m.coins.size() >= 6 && m.coins.size() <= 13);
		assertTrue(m.getFlyer().type != 0);
		// The spare life is not granted until the next tick. Then it comes with pose 4, and the
		// defeat count goes back to 0.
		assertFalse(m.role.hasLives());
		run(m, 1);
		assertTrue(m.role.hasLives());
		assertTrue(m.role.hasLifeReward());
		assertEquals(4, m.role.getPose());
		assertEquals(0, m.getBossHits());
	}

	@Test
	public void aRunSpawnsWalkersBirdsBarriersAFlyerAndAfter900TicksTheBoss() {
		GameModel m = model(0);
		boolean walkers = false;
		boolean birds = false;
		boolean barriers = false;
		boolean flyer = false;
		int ticks = 0;
		while (ticks < 1000 && m.getBoss().getState() == 0) {
			// A spare life each tick, so that gaps and hits do not end the run.
			m.role.setBoosted(true);
			// Each tick moves the clock 33 ms, so time guards in the model pass during the run.
			advance(33);
			m.update();
			ticks++;
			walkers |= !m.getMissiles().isEmpty();
			birds |= !m.getBirds().isEmpty();
			flyer |= m.getFlyer().type != 0;
			for (Player cell : m.getPlatforms()) {
				barriers |= cell.hasBarrier() && cell.getType() == 2;
			}
		}
		assertEquals(1, m.state);
		assertTrue(walkers);
		assertTrue(birds);
		assertTrue(barriers);
		assertTrue(flyer);
		// The loop stops on the tick after which the boss's state is no longer 0, so the boss
		// comes on the 901st update.
		assertEquals(901, ticks);
		assertEquals(1, m.getBoss().getAppearCount());
		assertEquals(70, m.getBoss().getHealth());
	}

	@Test
	public void fallingIntoAGapEndsTheRunAndTheEndButtonAnswersOnceTheCurtainIsDown() {
		GameModel m = landed(0);
		m.getPlatforms().clear();
		// Only one cell is left, starting at x 400, so nothing is under the role and it falls at
		// once.
		m.getPlatforms().add(new Player(98, 400, 185, 100000, 185, 2, 0, 0, 0, 0));
		run(m, 1);
		assertEquals(3, m.role.getState());
		for (int i = 0; i < 60 && m.role.getState() == 3; i++) {
			run(m, 1);
		}
		// After the fall the role is at state 4, with hurt kind 3 and pose 2.
		assertEquals(4, m.role.getState());
		assertEquals(3, m.role.getHurtKind());
		assertEquals(2, m.role.getPose());
		for (int i = 0; i < 30 && m.state == 1; i++) {
			run(m, 1);
		}
		// Within 30 ticks the model reaches state 5 and the role state 0.
		assertEquals(5, m.state);
		assertEquals(0, m.role.getState());
		GameWorld world = m.getWorld();
		assertTrue(world.isCurtainShown());
		// While the curtain shows, touches answer 0, and a press on the end button at 284, 132
		// does not change the state.
		assertEquals(0, m.handleTouch(30, 300));
		m.handleTouch(284, 132);
		assertEquals(5, m.state);
		// The curtain waits out its 90 ticks before it starts to close.
		run(m, 88);
		// After 88 more ticks the curtain has not started to close: its width is still 0.
		assertEquals(0, world.getCurtainWidth());
		for (int i = 0; i < 300 && !world.hasReachedEnd(); i++) {
			run(m, 1);
		}
		assertTrue(world.hasReachedEnd());
		// A touch outside the end button does nothing; only a touch inside 194-374, 110-155 moves
		// the state to 3.
		m.handleTouch(300, 300);
		assertEquals(5, m.state);
		m.handleTouch(284, 132);
		assertEquals(3, m.state);
	}

	@Test
	public void aMineDroppedWithinOneStepOfItsTargetStillFliesToIt() {
		Bullet mine = new Bullet(100, 50, 95, 80);
		mine.advance();
		assertEquals(90, mine.getX());
		assertEquals(80, mine.getY());
	}

	@Test
	public void scrolledTilesCoverTheWidthWhenTheLastEndsAtTheEdge() {
		// A 100 px tile scrolled by 31 shows 69 px, then five whole tiles end exactly at 569.
		ScrollingBackground layer = new ScrollingBackground(100, 320);
		layer.setSpeed(31);
		layer.scroll();
		final List<Rect> drawn = new ArrayList<Rect>();
		// Records each destination rectangle; each must start where the last ended, from 0, and
		// the last must end at 569.
		layer.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawn.add(new Rect(dst));
			}
		}, Bitmap.createBitmap(100, 320, Bitmap.Config.ARGB_8888));
		int right = 0;
		for (Rect dst : drawn) {
			assertEquals(right, dst.left);
			right = dst.right;
		}
		assertEquals(569, right);
	}

	@Test
	public void hitsTakeHealthASpareLifeRespawnsAndTheLastDeathEndsTheRun() {
		GameModel m = landed(0);
		// setBoosted gives the spare life that the first death below uses.
		m.role.setBoosted(true);
		// The landing's 20 ticks of grace are not over yet.
		for (int i = 0; i < 20 && m.role.getHpValue() == 10; i++) {
			// A rocket is added on the role each tick; the first hit lands only once the grace is
			// over and takes 10 down to 8, with pose 2.
			m.getRockets().add(new Minion(m.role.getX() + 10, m.role.getY() + 10));
			run(m, 1);
		}
		assertEquals(8, m.role.getHpValue());
		assertEquals(2, m.role.getPose());
		// After 25 ticks with no new rockets, health is still 8 and the pose is back to 1.
		run(m, 25);
		assertEquals(8, m.role.getHpValue());
		assertEquals(1, m.role.getPose());

		for (int life = 0; life < 2; life++) {
			for (int i = 0; i < 300 && m.role.getState() != 7; i++) {
				m.getRockets().add(new Minion(m.role.getX() + 10, m.role.getY() + 10));
				run(m, 1);
			}
			// Rockets every tick bring the role to state 7 with hurt kind 1 and 0 health.
			assertEquals(7, m.role.getState());
			assertEquals(1, m.role.getHurtKind());
			assertEquals(0, m.role.getHpValue());
			m.getRockets().clear();
			for (int i = 0; i < 60 && m.role.getState() == 7; i++) {
				run(m, 1);
			}
			if (life == 0) {
				// Respawned at once: full health, in the air, five free darts.
				assertEquals(3, m.role.getState());
				assertEquals(10, m.role.getHpValue());
				assertFalse(m.role.hasLives());
				// The respawn gives five darts, already in the weapon's list.
				assertEquals(5, m.getWeapons().getPoints().size());
				assertEquals(1, m.state);
				run(m, 30);
			}
		}
		assertEquals(0, m.role.getState());
		// The second death has no spare life: the role goes to state 0 and the model to 5.
		assertEquals(5, m.state);
		run(m, 598);
		assertEquals(5, m.state);
		run(m, 1);
		// State 5 holds for 598 more ticks and changes to 3 on the 599th.
		assertEquals(3, m.state);
	}

	@Test
	public void pauseAnyTouchResumesAndEndedStatesIgnoreTouches() {
		GameModel m = landed(0);
		advance(200);
		// The pause button at 560, 10 answers 3 and moves the model to state 2; any touch then
		// answers 4 and resumes it, with the role still landed.
		assertEquals(3, m.handleTouch(560, 10));
		assertEquals(2, m.state);
		assertEquals(4, m.handleTouch(30, 300));
		assertEquals(1, m.state);
		assertEquals(1, m.role.getState());
		// In model states 3, 4 and 6 every touch answers 0 and the state is left unchanged.
		for (int state : new int[] {3, 4, 6}) {
			m.state = state;
			assertEquals(0, m.handleTouch(560, 10));
			assertEquals(0, m.handleTouch(30, 300));
			assertEquals(state, m.state);
		}
	}

	@Test
	public void powerFormRunsFasterSmashesWithoutHarmAndEndsWithThreeBladesOnTheGround() {
		GameModel m = landed(0);
		// A flyer of type 5 is placed on the role, and one tick picks it up: the role goes to
		// state 5 and the flyer is cleared.
		m.getFlyer().setAnchor(5, m.role.getX() + 30, m.role.getY() + 20);
		run(m, 1);
		assertEquals(5, m.role.getState());
		assertEquals(0, m.getFlyer().type);
		int distance = m.getDistance();
		run(m, 10);
		// In the power form 10 ticks add 14 to the distance; on foot after it, 10 ticks add 10.
		assertEquals(distance + 14, m.getDistance());
		assertEquals(3, m.role.getPose());
		Shooter walker = new Shooter(m.role.getX(), m.role.getY(), false, false, false, 0);
		m.getMissiles().add(walker);
		run(m, 1);
		assertFalse(walker.isAlive());
		// A walker on the role dies and health stays at 10.
		assertEquals(10, m.role.getHpValue());
		// A dart touch does nothing in the power form.
		m.getWeapons().energy = 1;
		m.handleTouch(540, 300);
		assertEquals(1, m.getWeapons().energy);

		for (int i = 0; i < 400 && m.role.getState() == 5; i++) {
			// No second flyer, which could be another power form.
			m.getFlyer().clear();
			run(m, 1);
		}
		assertEquals(3, m.role.getState());
		// The form ends in a fall with three blades in the list; the role then lands back in state
		// 1.
		assertEquals(3, m.getWeapons().getBlades().size());
		for (int i = 0; i < 60 && m.role.getState() == 3; i++) {
			run(m, 1);
		}
		assertEquals(1, m.role.getState());
		distance = m.getDistance();
		run(m, 10);
		assertEquals(distance + 10, m.getDistance());
	}
}
