/*
 * Runs a side-scrolling action game on a 569 by 320 logical screen, where each call to update()
 * advances one tick. A tick scrolls the background layers and platform cells, adds the scroll
 * speed to the distance counter, settles hits from the role's swipe, shots, blades, shield and
 * grapple, moves enemies, coins and the pickup flyer, and drops objects that have left the screen.
 * It then runs dragon mode, the boss and its attacks, and, outside states 5 and 6, the spawning of
 * platforms, missiles, birds, bosses and flyers. updateDifficulty reads the distance at the end of
 * each tick and retunes the intervals and counts that the spawners use on the next tick.
 * handleTouch and onRelease are the input entry points: they move the state field between its
 * codes and fire weapons, and the getters hand the live lists to other code for reading.
 */
package com.lorrorel.game.devil2.model;

import android.graphics.Point;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

/**
 * All coordinates are in logical screen pixels with y growing downward, and every list field is
 * changed only from update and the methods it calls.
 */
public final class GameModel {
	/**
	 * Spawn positions and off-screen checks are measured against these sizes; for example
	 * GL_DISPLAY_WIDTH + 10 = 579 places a new enemy just past the right edge.
	 */
	private static final int GL_DISPLAY_WIDTH = 569;
	private static final int GL_DISPLAY_HEIGHT = 320;

	/**
	 * spawnTimer and flyTimer count ticks toward groundInterval and flyInterval. After a failed
	 * roll they restart at 5 instead of 0, so the next attempt comes 5 ticks sooner.
	 */
	private int spawnTimer = 0;
	private int flyTimer = 0;
	/**
	 * Bird waves are measured in meters from this mark: a wave is due 500 m past it, and each
	 * check then moves it forward by 600.
	 */
	private int lastSpawnMeter = 0;

	/**
	 * Number of ticks between missile spawn attempts, set by updateDifficulty from 55 down to 14.
	 */
	private int groundInterval;

	/**
	 * Number of ticks between random bird spawn attempts, set by updateDifficulty from 70 down to
	 * 16.
	 */
	private int flyInterval;

	/**
	 * Counts ticks between wave birds; spawnTimedBird emits a bird when the counter, read before
	 * it is incremented, has reached 5.
	 */
	private int spawnCounter = 0;

	/**
	 * Progress of the current bird wave: spawnedCount climbs to spawnTarget, and setBirdWave
	 * resets both.
	 */
	private int spawnedCount = 0;
	private int spawnTarget = 0;

	/**
	 * kills counts every destroyed missile and bird. When hasBonusSpawn is set, a platform gap
	 * receives a moving bonus cell with odds of 1 in bonusChance.
	 */
	private int kills = 0;
	private boolean hasBonusSpawn = false;
	private int bonusChance = 3;

	/**
	 * bossHits counts boss defeats made below 50000 m, and bossPhaseSeen follows the boss's appear
	 * count so that updateBoss checks each appearance only once.
	 */
	private int bossHits = 0;
	private int bossPhaseSeen = 0;

	private int pendingSwoopY = 0;

	/**
	 * A 220 px gap is allowed only when more than roadMeterGap meters have passed since
	 * lastRoadMeter. With the starting values, the first chance comes after 2500 m.
	 */
	private int lastRoadMeter = 1500;
	private int roadMeterGap = 1000;
	/**
	 * A row with a single ground cell is allowed only when more than specialMeterGap meters have
	 * passed since lastSpecialMeter, and only up to 50000 m.
	 */
	private int lastSpecialMeter = 2000;
	private int specialMeterGap = 700;

	/**
	 * actionPending is set while a fire touch is held; update starts charging once it has been
	 * held for 600 ms, and onRelease clears it.
	 */
	private boolean actionPending = false;
	private long actionStartTime = 0L;
	/**
	 * lastJumpTime spaces jumps at least 200 ms apart, and lastFireTime spaces stream shots at
	 * least 30 ms apart.
	 */
	private long lastJumpTime = 0L;
	private long lastFireTime = 0L;
	/**
	 * Countdowns in ticks: when bossEnterTicks runs out, state becomes 4, and when bossExitTicks
	 * runs out, state becomes 3.
	 */
	private int bossEnterTicks = 0;
	private int bossExitTicks = 0;

	/**
	 * cloudLayer scrolls at 0.3 per tick and stops only under stage 4. groundLayer's speed follows
	 * the stage.
	 */
	public ScrollingBackground cloudLayer;

	public ScrollingBackground groundLayer;
	/**
	 * Platform cells, ordered left to right. New cells are only appended at the right,
	 * spawnPlatformRow builds on getLast, and update removes cells once their right edge passes x
	 * 0.
	 */
	private LinkedList platforms;

	/**
	 * Incremented before each row and each bonus cell, and passed to the new cells as their id.
	 * All cells of one row share an id, so applyRoadblockPush moves them together.
	 */
	private int platformCount;

	/**
	 * Zero keeps rows near height 185. A nonzero value chooses more varied heights and is also the
	 * number of pixels per tick that applyRoadblockPush moves a row back toward 185..195.
	 */
	private int roadblockStyle;

	/**
	 * Total of scrollSpeed over all ticks; divided by 10 it gives meters, so at speed 10 the run
	 * covers one meter per tick.
	 */
	private int distanceRaw;

	private GameWorld world;

	private Spawner spawner;

	/**
	 * Codes: update spawns nothing in states 5 and 6, handleTouch ignores 3, 4 and 6, a touch in
	 * state 2 returns to 1, and weapons fire only in state 1.
	 */
	public int state;

	/**
	 * A row gets minSpawnCount + nextRandom(maxSpawnExtra) ground cells. maxSpawnExtra must stay
	 * above 0, because Random.nextInt throws on a bound of 0 or less.
	 */
	private int minSpawnCount;

	private int maxSpawnExtra;

	/**
	 * Ticks of immunity after the role is hit or respawns: damage checks run only once this
	 * reaches 0, and it is reset to 20.
	 */
	private int weaponCooldown;

	/**
	 * When set, birds flying low keep descending until their bottom reaches 165.
	 */
	private boolean fastMode;

	/**
	 * The single pickup carrier; a type of 0 means no flyer is active, and its cooldown gates
	 * unforced spawns.
	 */
	private Anchor flyer;

	/**
	 * Filled by coins and pickups; reaching 30 grants a shield charge (A) or a grapple charge (B)
	 * and resets the meter to 0.
	 */
	private int comboMeterA;

	private int comboMeterB;

	public Role role;

	/**
	 * Pixels that platforms, the ground scroll and most enemies move left on each tick; set only
	 * by setStage and by the end of dragon mode.
	 */
	private int scrollSpeed;

	/**
	 * stage holds 1 to 3. lastStage also records 4 and 5, and setStage reads it to decide whether
	 * a stage change may alter the speed.
	 */
	private int stage;

	private int lastStage;

	/**
	 * Upper bound for spawn rolls, where 0 passes: 3 gives odds of 1 in 3, and 2 gives 1 in 2.
	 */
	private int baseOdds;

	/**
	 * When nonzero, the spare case in spawnMissile's roll makes an airborne missile instead of a
	 * ground one.
	 */
	private int roadblockLevel;

	private Weapon weapons;

	/**
	 * Width of the strip at the right edge in which type 1 and type 3 birds appear.
	 */
	private int roadblockWidth;

	private Sweeper shield;
	private Sequencer grapple;

	/**
	 * Charges spent by the shield button; the game starts with 1, and meter A adds more.
	 */
	private int shieldCharges;

	/**
	 * Charges spent by the grapple button; the game starts with 0, and meter B adds more.
	 */
	private int grappleCharges;

	/**
	 * Kill tallies kept per attack (swipe, dragon, shield, grapple) and the damage the shield and
	 * grapple deal to the boss, turned into combos or popups when the attack ends.
	 */
	private GameStats comboCounter;

	private Meter camera;
	private LinkedList birds;
	/**
	 * Times in milliseconds of the last accepted bird and missile spawns; a long enough wait makes
	 * the next spawn certain.
	 */
	private long lastFlyTime;
	private int difficultyTier;
	private LinkedList missiles;
	private long lastMissileTime;

	/**
	 * The boss, which is always present; a state of 0 means it is absent. bossCooldown is the
	 * number of boss-free ticks that must pass before shouldSpawnBoss fires.
	 */
	private Devil devil;
	/**
	 * Each enemy list has a tick counter that updateSpawners compares with the matching interval
	 * field.
	 */
	private int bossCooldown;
	private LinkedList rockets;
	private int rocketTicks;
	private LinkedList turrets;
	private int turretTicks;
	private LinkedList mines;
	private int mineTicks;
	private int minesDropped;
	private LinkedList sparks;

	private TextOverlay popups;

	private BulletManager streakEffects;

	/**
	 * Tracks the last passed 1000 m milestone, which update raises by one step at a time.
	 */
	private Boss distanceHint;
	public LinkedList<Missile> coins;
	/**
	 * Boss attack timings and counts, in ticks, set by the distance bands in updateDifficulty.
	 */
	private int rocketInterval;
	private int turretInterval;
	private int mineInterval;
	private int maxMines;
	private int birdWaveTicks;
	private int bossSpawnTicks;
	private int dragonWaves;
	private int roadblockGap;
	private int gameMode;
	private int playCount;
	private Random random = new Random();
	/**
	 * Ticks since the boss was last present, compared against bossCooldown.
	 */
	private int noBossTicks;
	private int score;
	private int flyerSpawns;

	// dragon mode flight
	private int dragonTicks;
	/**
	 * Dragon flight flags, reset by applyPickup type 5: dragonMovingUp chooses the bob direction,
	 * dragonLeaving starts the exit to the left, and dragonDone ends the flight.
	 */
	private boolean dragonMovingUp;
	private boolean dragonLeaving;
	private boolean dragonDone;

	/**
	 * Adds a wave bird on every sixth call while the wave is unfinished. After setBirdWave(3),
	 * birds appear on calls 6, 12 and 18, each at x 250..449 and y 20..119, and each passes
	 * backWard true so addBird plays sound 17.
	 */
	private void spawnTimedBird() {
		if (this.spawnedCount < this.spawnTarget)
			if (this.spawnCounter++ >= 5) {
				this.spawnCounter = 0;
				addBird(nextRandom(200) + 250, nextRandom(100) + 20, true,
						true);
				if (nextRandom(3) == 0)
					SoundManager.playSound(21);
				this.spawnedCount++;
			}
	}

	/**
	 * The tier caps the roll, which limits the bird types: tier 0 rolls 0..2, which always gives
	 * type 2, tier 1 adds type 1, and tier 2 adds type 3.
	 */
	private void spawnRandomBird() {
		int max;
		if (this.difficultyTier == 0)
			max = 3;
		else if (this.difficultyTier == 1)
			max = 6;
		else
			max = 9;
		int type;
		switch (nextRandom(max)) {
		case 0:
		case 1:
		case 2:
			type = 2;
			break;
		case 3:
		case 4:
		case 5:
			type = 1;
			break;
		case 6:
		case 7:
		case 8:
		default:
			type = 3;
			break;
		}
		int newX;
		int newY;
		// Type 1 drops in from y -95 within the right strip: with roadblockWidth 70, x falls in
		// 499..578. Type 2 enters at x 579, and type 3 appears within 10 px of the strip's start.
		// Only type 3 is created with backWard true.
		if (type == 1) {
			int xRight = GL_DISPLAY_WIDTH - this.roadblockWidth;
			newX = nextRandom(this.roadblockWidth + 10) + xRight;
			newY = -95;
		}
		else if (type == 2) {
			newX = GL_DISPLAY_WIDTH + 10;
			newY = nextRandom(70) + 20;
		}
		else {
			int xRight = GL_DISPLAY_WIDTH - this.roadblockWidth + 10;
			newX = nextRandom(10) + xRight;
			newY = nextRandom(60) + 20;
		}
		addBird(newX, newY, nextRandom(2) == 0, 3 == type);
	}

	/**
	 * Appends a gap, an optional bonus cell, a start cell of width 90, the ground cells 250 apart
	 * and an end cell of width 90, all at the same height. On an empty list it instead lays down a
	 * flat row of 10..13 ground cells from x 0 at height 185.
	 */
	private void spawnPlatformRow() {
		if (this.platforms.isEmpty()) {
			this.platformCount++;
			int xRight = 0;
			int roadCount = nextRandom(4) + 10;

			for (int i = 0; i < roadCount; i++) {
				Player cell = new Player(this.platformCount, xRight, 185,
						250, -1, 2, 0, 0, 0, 0);
				this.platforms.add(cell);
				xRight += 250;
			}

			Player endCell = new Player(this.platformCount, xRight, 185, 90,
					-1, 3, 0, 0, 0, 0);
			this.platforms.add(endCell);
			return;
		}

		Player lastCell = (Player) this.platforms.getLast();
		int xRight = lastCell.getRight();
		int lastY = lastCell.getTop();
		int nextY = 185;
		// With roadblockStyle set, the height is 260 or 140 with 1 in 8 odds each, and otherwise
		// 160 or 235. With style 0 the height depends on the previous row: after 185 (or 0) it is
		// 180, 185 or 205, after 180 it is 180 or 185, and after any other height it is 185 or
		// 235.
		if (this.roadblockStyle != 0) {
			switch (nextRandom(8)) {
			case 0:
				nextY = 260;
				break;
			case 1:
				nextY = 140;
				break;
			default:
				nextY = nextRandom(2) == 0 ? 160 : 235;
				break;
			}
		}
		else if (lastY != 0 && lastY != 185) {
			if (lastY == 180) {
				switch (nextRandom(2)) {
				case 0:
					nextY = 180;
					break;
				case 1:
					nextY = 185;
					break;
				default:
					break;
				}
			}
			else {
				switch (nextRandom(2)) {
				case 0:
					nextY = 185;
					break;
				case 1:
					nextY = 235;
					break;
				default:
					break;
				}
			}
		}
		else {
			switch (nextRandom(3)) {
			case 0:
				nextY = 180;
				break;
			case 1:
				nextY = 185;
				break;
			case 2:
				nextY = 205;
				break;
			default:
				break;
			}
		}

		// The gap is 220 with a coin flip once the meter rule allows it, and 160 otherwise. For
		// example, with lastRoadMeter at 1500 and the distance at 2600 m, 1100 exceeds 1000, so a
		// 220 gap has even odds.
		int gap;
		if (distanceRaw / 10 - this.lastRoadMeter > this.roadMeterGap
				&& nextRandom(2) == 0) {
			this.lastRoadMeter = distanceRaw / 10;
			gap = 220;
		}
		else
			gap = 160;

		// Both possible gaps are at least 140, so only hasBonusSpawn and the roll decide whether a
		// bonus cell appears.
		if (gap >= 140
				&& this.hasBonusSpawn
				&& nextRandom(this.bonusChance) == 0) {
			// The margin centers the 80 px bonus cell in the gap: 40 on each side for a 160 gap
			// and 70 for a 220 gap. The later xRight works out to the old xRight plus the gap, so
			// the start cell lands in the same place either way.
			int margin = (gap - 80) / 2;
			int bonusXRight = xRight + margin;
			int bonusType;
			// Bonus types: 1 in 6 gives type 2, 3 in 6 give type 3, and 2 in 6 give type 1.
			switch (nextRandom(6)) {
			case 0:
				bonusType = 2;
				break;
			case 1:
			case 2:
			case 3:
				bonusType = 3;
				break;
			case 4:
			case 5:
				bonusType = 1;
				break;
			default:
				bonusType = 2;
				break;
			}

			// Type 2 sits low at 251..270. Type 3 starts at 135 with target 225, so
			// applyRoadblockPush sinks it, and type 1 starts at 225 with target 135, so it rises.
			int bonusY;
			if (bonusType == 2)
				bonusY = 270 - nextRandom(20);
			else if (bonusType == 3)
				bonusY = 135;
			else
				bonusY = 225;

			this.platformCount++;
			Player bonusCell = new Player(this.platformCount, bonusXRight,
					bonusY, 80, 200, 4, 0, 0, 0, 0);
			bonusCell.setSkin(nextRandom(2) + 1);
			bonusCell.setMoveKind(bonusType);
			if (bonusType == 1)
				bonusCell.setTargetY(135);
			else if (bonusType == 3)
				bonusCell.setTargetY(225);

			this.platforms.add(bonusCell);
			xRight = bonusXRight + (margin + 80);
		}
		else
			xRight += gap;

		this.platformCount++;
		Player mainCell = new Player(this.platformCount, xRight, nextY,
				90, 185, 1, 0, 0, 0, 0);
		this.platforms.add(mainCell);
		xRight += 90;

		// The ground cell count for this row. Within 50000 m, once more than specialMeterGap
		// meters have passed since the last single-cell row, a 1 in 3 roll makes this row a single
		// cell. Such a row has no interior cell, so it carries no barrier.
		int roadCount = this.minSpawnCount + nextRandom(this.maxSpawnExtra);
		if (distanceRaw / 10 <= 50000) {
			int meterGap = distanceRaw / 10 - this.lastSpecialMeter;
			if (meterGap > this.specialMeterGap && nextRandom(3) == 0) {
				this.lastSpecialMeter = distanceRaw / 10;
				roadCount = 1;
			}
		}

		// a barrier is never placed on two neighbouring cells
		boolean barrierPlaced = false;

		for (int i = 0; i < roadCount; i++) {
			int barrierType;
			int barrierKind;
			// Barriers go only on interior cells. The roll's bound is baseOdds, which is 2 or 3,
			// so the roll is always 0..2 and every eligible cell gets type 1. Because the else
			// branch clears barrierPlaced, interior cells alternate: i=1 has a barrier, i=2 none,
			// i=3 a barrier, and so on.
			if (!barrierPlaced && i > 0 && i < roadCount - 1) {
				if (role.getState() == 5)
					barrierType = 0;
				else {
					int roll = random.nextInt(getSpawnOdds());
					barrierType = roll == 0 || roll == 1 || roll == 2 ? 1 : 0;
				}

				// Barrier kinds 1, 2 and 3 each have odds of 1 in 3.
				if (barrierType == 1)
					switch (nextRandom(3)) {
					case 1:
						barrierKind = 2;
						break;
					case 2:
						barrierKind = 3;
						break;
					default:
						barrierKind = 1;
						break;
					}
				else if (barrierType == 2)
					barrierKind = 1;
				else
					barrierKind = 0;

				if (barrierKind != 0)
					barrierPlaced = true;
			}
			else {
				barrierType = 0;
				barrierKind = 0;
				barrierPlaced = false;
			}

			// Per-cell decoration values: a height of 20..49 and an offset of 5..24.
			int decorHeight = nextRandom(30) + 20;
			int decorOffset = nextRandom(20) + 5;
			Player cell = new Player(this.platformCount, xRight, nextY,
					250, 185, 2, decorHeight, barrierType, barrierKind,
					decorOffset);
			this.platforms.add(cell);
			xRight += 250;
		}

		Player endCell = new Player(this.platformCount, xRight, nextY,
				90, 185, 3, 0, 0, 0, 0);
		this.platforms.add(endCell);
	}

	/**
	 * Starts a bird wave once the distance is 500 m past lastSpawnMeter. Because the mark then
	 * advances by 600, checks fall at 500, 1100, 1700, 2300 m and so on. The size grows with
	 * distance: 1100 m gives 3, 2300 m gives 4, and 9500 m gives 7.
	 */
	private void checkBirdWave() {
		int currentMeters = distanceRaw / 10;
		if (currentMeters >= this.lastSpawnMeter + 500) {
			int waveSize = 7;
			if (currentMeters >= 500 && currentMeters < 2000)
				waveSize = 3;
			else if (currentMeters > 2000 && currentMeters < 4000)
				waveSize = 4;
			else if (currentMeters > 4000 && currentMeters < 6000)
				waveSize = 5;
			else if (currentMeters > 6000 && currentMeters < 9000)
				waveSize = 6;
			else if ((currentMeters <= 9000 || currentMeters >= 11000)
					&& currentMeters <= 11000)
				waveSize = 0;

			// The mark advances even when a boss is present, so a wave skipped for the boss is not
			// retried.
			this.lastSpawnMeter += 600;
			if (this.devil.getState() == 0)
				setBirdWave(waveSize);
			else
				Log.v("UIMOdel", "checkAndCallDragonBossByMeter() boss exists");
		}
	}

	/**
	 * Order matters here: groundLayer must exist before setStage(1) sets its speed, and role must
	 * exist before resetRole. resetRole(false) does not touch weapons, so it can run before
	 * weapons is created.
	 */
	public GameModel(int gameMode, int playCount) {
		this.gameMode = gameMode;
		this.playCount = playCount;
		this.cloudLayer = new ScrollingBackground(GL_DISPLAY_WIDTH,
				GL_DISPLAY_HEIGHT + 20);
		this.cloudLayer.setSpeed(0.3F);
		this.cloudLayer.setDrawArea(-20, GL_DISPLAY_HEIGHT + 20);

		this.groundLayer = new ScrollingBackground(GL_DISPLAY_WIDTH + 31,
				GL_DISPLAY_HEIGHT);
		this.groundLayer.setSpeed(5.0F);
		this.platforms = new LinkedList();
		this.platformCount = 0;
		this.roadblockStyle = 0;
		this.distanceRaw = 0;
		// stage is still 0 at this point, so this call applies stage 1: speed 10 and ground layer
		// speed 5.0.
		setStage(1);
		this.world = new GameWorld();
		this.spawner = new Spawner();
		this.state = 1;
		this.weaponCooldown = 20;
		this.flyer = new Anchor();
		this.comboMeterA = 0;
		this.comboMeterB = 0;
		this.role = new Role();
		resetRole(false);
		this.weapons = new Weapon();
		this.shield = new Sweeper();
		this.grapple = new Sequencer();
		this.shieldCharges = 1;
		this.grappleCharges = 0;
		this.comboCounter = new GameStats();
		this.camera = new Meter();
		this.birds = new LinkedList();
		this.lastFlyTime = System.currentTimeMillis();
		this.flyInterval = 45;
		this.difficultyTier = 0;
		this.missiles = new LinkedList();
		this.groundInterval = 40;
		this.lastMissileTime = System.currentTimeMillis();
		if (this.devil == null) {
			this.devil = new Devil();
			this.bossCooldown = 900;
			this.rockets = new LinkedList();
			this.rocketTicks = 0;
			this.turrets = new LinkedList();
			this.turretTicks = 0;
			this.mines = new LinkedList();
			this.mineTicks = 0;
			this.minesDropped = 0;
			this.maxMines = 0;
			this.sparks = new LinkedList();
		}

		this.popups = new TextOverlay();
		this.streakEffects = new BulletManager();
		this.distanceHint = new Boss();
		this.coins = new LinkedList();
		// Overrides the interval values set above with the 0 m band: 55 ticks for missiles and 70
		// for birds.
		updateDifficulty();
	}

	/**
	 * Chooses settings from two banded tables keyed on meters: the first covers spawning and
	 * layout, the second boss attack timings. A band assigns only some fields, so other fields
	 * keep the value the last applied band gave them; past 12000 m, for example, maxSpawnExtra
	 * stays at 4.
	 */
	private void updateDifficulty() {
		int dist = this.distanceRaw / 10;
		// In this band stage is assigned directly, without setStage, so scroll speed is not
		// changed here.
		if (dist <= 700) {
			this.groundInterval = 55;
			this.flyInterval = 70;
			this.minSpawnCount = 10;
			this.maxSpawnExtra = 10;
			this.roadblockWidth = 0;
			this.fastMode = false;
			this.difficultyTier = 0;
			this.baseOdds = 3;
			this.roadblockLevel = 0;
			this.roadblockStyle = 0;
			this.hasBonusSpawn = false;
			this.bonusChance = 4;
			this.stage = 1;
		}
		else if (dist > 700 && dist <= 2000) {
			this.groundInterval = 25;
			this.flyInterval = 25;
			this.minSpawnCount = 7;
			this.maxSpawnExtra = 6;
			this.roadblockWidth = 30;
			this.fastMode = false;
			this.difficultyTier = 1;
			this.baseOdds = 3;
			this.roadblockLevel = 0;
			this.hasBonusSpawn = false;
			this.bonusChance = 4;
		}
		else if (dist > 2000 && dist <= 5000) {
			this.groundInterval = 15;
			this.flyInterval = 20;
			this.minSpawnCount = 5;
			this.maxSpawnExtra = 5;
			this.roadblockWidth = 70;
			this.fastMode = true;
			this.difficultyTier = 2;
			this.baseOdds = 3;
			this.roadblockLevel = 0;
			this.roadblockStyle = 1;
			if (dist >= 3000) {
				this.hasBonusSpawn = true;
				this.bonusChance = 5;
			}
			// From 4001 m, stage 2 raises the speed to 11 unless setStage's 4/5 rule blocks it.
			if (dist > 4000)
				setStage(2);

		}
		else if (dist > 5000 && dist <= 12000) {
			this.groundInterval = 20;
			this.flyInterval = 16;
			this.minSpawnCount = 4;
			this.maxSpawnExtra = 4;
			this.roadblockWidth = 150;
			this.difficultyTier = 2;
			this.baseOdds = 2;
			this.roadblockLevel = 1;
			this.roadblockStyle = 2;
			this.hasBonusSpawn = true;
			this.bonusChance = 4;
		}
		else if (dist > 12000 && dist < 50000) {
			// Only counts, intervals and bonus odds change here. At exactly 50000 m neither this
			// band nor the next one matches, and beyond 50000 only maxSpawnExtra is raised, to 80.
			this.minSpawnCount = 3;
			this.groundInterval = 14;
			this.flyInterval = 16;
			this.hasBonusSpawn = true;
			this.bonusChance = 3;
		}
		else if (dist > 50000)
			this.maxSpawnExtra = 80;

		// Boss timings; at 6000 m, for example, a rocket follows after more than 150 ticks, a
		// turret after more than 220, and up to 2 mines are dropped per cycle.
		if (dist < 2000) {
			this.bossSpawnTicks = 250;
			this.dragonWaves = 3;
			this.rocketInterval = 230;
			this.turretInterval = 1000;
			this.mineInterval = 1000;
			this.maxMines = 1;
			this.roadblockGap = 30;
		}
		else if (dist >= 2000 && dist < 3000) {
			this.bossSpawnTicks = 260;
			this.dragonWaves = 3;
			this.rocketInterval = 200;
			this.turretInterval = 700;
			this.mineInterval = 200;
			this.maxMines = 1;
			this.roadblockGap = 50;
		}
		else if (dist >= 3000 && dist < 5000) {
			this.bossSpawnTicks = 220;
			this.dragonWaves = 4;
			this.rocketInterval = 170;
			this.turretInterval = 280;
			this.mineInterval = 320;
			this.maxMines = 1;
			this.roadblockGap = 60;
		}
		else if (dist >= 5000 && dist < 8000) {
			this.bossSpawnTicks = 200;
			this.dragonWaves = 5;
			this.rocketInterval = 150;
			this.turretInterval = 220;
			this.mineInterval = 250;
			this.maxMines = 2;
			this.roadblockGap = 90;
		}
		else if (dist >= 8000 && dist < 13000) {
			this.rocketInterval = 180;
			this.dragonWaves = 6;
			this.bossSpawnTicks = 140;
			this.turretInterval = 200;
			this.mineInterval = 170;
			this.maxMines = 2;
			this.roadblockGap = 130;
		}
		else if (dist >= 13000 && dist < 23000) {
			this.rocketInterval = 130;
			this.dragonWaves = 6;
			this.bossSpawnTicks = 110;
			this.turretInterval = 130;
			this.mineInterval = 150;
			this.maxMines = 3;
			this.roadblockGap = 140;
		}
		else if (dist >= 23000) {
			this.rocketInterval = 110;
			this.dragonWaves = 7;
			this.bossSpawnTicks = 100;
			this.turretInterval = 110;
			this.mineInterval = 140;
			this.maxMines = 4;
			this.roadblockGap = 140;
		}
	}

	/**
	 * Keeps the grapple at the role's x and centers it vertically on the role: with a grapple
	 * height of 120 and a role height of 70, the grapple's y is the role's y minus 25.
	 */
	private void positionGrapple() {
		int x = this.role.getX();
		int y = this.role.getY()
				- (this.grapple.getHeight() - this.role.getHeight()) / 2;
		this.grapple.setX(x);
		this.grapple.setY(y);
	}

	/**
	 * Dragon phases: for 30 ticks the role moves right toward x 284. It then bobs 7 px per tick
	 * between y 30 and the lower bound. After 175 ticks, when y is in 60..70, it heads left until
	 * x is below 130. Then the dragon is done, and the one tick that sets frame 9 restores the
	 * stage speed and fires three shots.
	 */
	private void updateDragonMode() {
		if (this.role.getState() == 5) {
			if (this.role.getState() == 5) {
				this.dragonTicks++;
				// During the first 30 ticks the role moves right 4 px per tick, but only while x
				// is at most 284.
				if (this.dragonTicks <= 30) {
					if (this.role.getX() <= 284) {
						this.role.moveX(4);
					}
				} else if (!this.dragonLeaving) {
					// The exit needs both 175 ticks and a y of 60..70, so it waits until the bob
					// passes through that band.
					if (this.dragonTicks >= 175 && this.role.getY() >= 60
							&& this.role.getY() <= 70) {
						this.dragonLeaving = true;
					} else if (this.dragonMovingUp) {
						// The bob moves 7 px per tick up to y 30, then down to 320 - 70 - the
						// role's height (190 for a height of 60), then reverses.
						if (this.role.getY() > 30) {
							this.role.moveY(-7);
						} else {
							this.dragonMovingUp = false;
						}
					} else if (this.role.getY() < GL_DISPLAY_HEIGHT - 70
							- this.role.getHeight()) {
						this.role.moveY(7);
					} else {
						this.dragonMovingUp = true;
					}
				} else if (this.role.getX() >= 130) {
					this.role.moveX(-4);
				} else {
					this.dragonDone = true;
				}
				// setStage(5) left lastStage at 5, so setStage will not restore the normal speed.
				// This block sets the speed for the current stage itself, and fires three blades
				// spread 140 px apart vertically.
				if (this.dragonDone && this.role.getFrame() < 9) {
					this.role.advanceFrame();
					if (this.stage == 2) {
						this.scrollSpeed = 11;
						this.groundLayer.setSpeed(6.0F);
					} else if (this.stage == 3) {
						this.scrollSpeed = 12;
						this.groundLayer.setSpeed(7.0F);
					} else {
						this.scrollSpeed = 10;
						this.groundLayer.setSpeed(5.0F);
					}
					this.weapons.addBlade(1, this.role.getX(), this.role.getY() - 40);
					this.weapons.addBlade(1, this.role.getX(), this.role.getY() + 30);
					this.weapons.addBlade(1, this.role.getX(), this.role.getY() + 100);
				}
			}
			// Cells whose left edge is in 570..619, about to scroll onto the screen, lose their
			// barriers while the dragon flies.
			for (Player cell : (LinkedList<Player>) this.platforms) {
				if (cell.hasBarrier() && 569 < cell.getLeft() && 619 >= cell.getLeft()) {
					cell.clearBarrier();
				}
			}
			// Birds and missiles touched by the dragon are destroyed and counted in dragonKills.
			// Rockets, turrets and mines stop at one kill per list per tick because of the break.
			for (Runner bird : (LinkedList<Runner>) this.birds) {
				if (bird.getState() != 2 && bird.getState() != 0 && this.role.collidesWith(bird)) {
					this.destroyBird(bird);
					this.comboCounter.dragonKills++;
				}
			}
			for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
				if (missile.isAlive() && this.role.collidesWith(missile)) {
					this.destroyMissile(missile);
					this.comboCounter.dragonKills++;
				}
			}
			for (Minion rocket : (LinkedList<Minion>) this.rockets) {
				if (rocket.getState() != 0 && rocket.getState() != 3 && this.role.collidesWith(rocket)) {
					destroyRocket(rocket);
					break;
				}
			}
			for (Hazard turret : (LinkedList<Hazard>) this.turrets) {
				if (turret.getState() != 0 && turret.getState() != 4 && this.role.collidesWith(turret)) {
					destroyTurret(turret);
					break;
				}
			}
			for (Bullet mine : (LinkedList<Bullet>) this.mines) {
				if (mine.getState() != 0 && mine.getState() != 3 && this.role.collidesWith(mine)) {
					destroyMine(mine);
					break;
				}
			}
			for (Player cell : (LinkedList<Player>) this.platforms) {
				if (cell.getType() == 4 && cell.getLeft() < GL_DISPLAY_WIDTH && !cell.isReleased()
						&& this.role.intersects(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom())) {
					cell.release();
				}
			}
			return;
		}
		// Runs on the first tick after dragon mode ends. awardCombo with meter 1 grants coins only
		// from 5 kills, so 3 or 4 kills show a combo with a medal type of 0.
		if (this.comboCounter.dragonKills != 0) {
			if (this.comboCounter.dragonKills >= 3) {
				this.awardCombo(1, this.comboCounter.dragonKills);
			}
			this.comboCounter.dragonKills = 0;
		}
	}

	/**
	 * Airborne missiles have odds of 4 in 8, ground missiles 2 in 8, and the last 2 in 8 become
	 * airborne only when roadblockLevel is nonzero.
	 */
	private void spawnMissile() {
		int kind = 2;
		boolean airborne;
		switch (nextRandom(8)) {
		case 0:
		case 1:
			airborne = false;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			airborne = true;
			break;
		default:
			airborne = this.roadblockLevel != 0;
			break;
		}

		int groundY = -1;
		// Takes the surface of the first ground cell (type 2) whose left edge is past 564 for a
		// ground missile or past 469 for an airborne one. If no such cell exists, no missile is
		// created.
		for (Player cell : (LinkedList<Player>) this.platforms) {
			if (!airborne) {
				if (cell.getType() != 2 || cell.getLeft() <= 564)
					continue;

				groundY = cell.getSurfaceY();
			} else {
				if (cell.getType() != 2 || cell.getLeft() <= 469)
					continue;

				groundY = cell.getSurfaceY();
			}
			break;
		}

		if (groundY != -1) {
			int newX;
			int newY;
			if (airborne) {
				// Airborne kinds: 3 in 7 are kind 1 at x 460..539, 80 px above the ground; 2 in 7
				// keep kind 2 at x 420..519 and y 0; 2 in 7 are kind 3 at x 569 and y 0..19. A
				// ground missile is kind 0 at x 579.
				switch (nextRandom(7)) {
				case 0:
				case 1:
				case 2:
					newX = 539 - nextRandom(80);
					newY = groundY - 80;
					kind = 1;
					break;
				case 3:
				case 4:
					newX = 519 - nextRandom(100);
					newY = 0;
					break;
				default:
					newX = GL_DISPLAY_WIDTH;
					newY = nextRandom(20);
					kind = 3;
					break;
				}
			} else {
				newX = GL_DISPLAY_WIDTH + 10;
				newY = groundY - 80;
				kind = 0;
			}

			// One in 3 missiles is fast. Only kinds 0 and 1 can be jumpers, with odds of 1 in 6.
			boolean fast = nextRandom(3) == 0;
			boolean jumper = (kind == 0 || kind == 1) && nextRandom(6) == 0;
			Shooter missile = new Shooter(newX, newY, fast, airborne, jumper, kind);
			this.missiles.add(missile);
			if (airborne)
				SoundManager.playSound(17);
		}
	}

	/**
	 * Only birds created with backWard true play sound 17.
	 */
	private void addBird(int x, int y, boolean up, boolean backWard) {
		Runner bird = new Runner(x, y, up, backWard);
		this.birds.add(bird);
		if (backWard)
			SoundManager.playSound(17);

	}

	/**
	 * These helpers set the state that the hit loops skip (3 for rockets and mines, 4 for
	 * turrets). The object stays in its list until the pruning in update finds state 0 or sees it
	 * off screen.
	 */
	private static void destroyRocket(Minion rocket) {
		if (rocket != null) {
			rocket.setState(3);
			SoundManager.playSound(8);
		}
	}

	private static void destroyTurret(Hazard turret) {
		if (turret != null) {
			turret.setState(4);
			SoundManager.playSound(8);
		}
	}

	private static void destroyMine(Bullet mine) {
		if (mine != null) {
			mine.setState(3);
			SoundManager.playSound(8);
		}
	}

	/**
	 * Moves the boss by state. State 0 checks each new appearance once, state 4 sinks, state 3
	 * flies out on its side and then drops loot, and state 1 wanders inside a band on the right of
	 * the screen.
	 */
	private void updateBoss() {
		int moveX = 4;
		int moveY = 3;
		boolean canMoveX = true;
		int bossState = devil.getState();
		// bossPhaseSeen catches up with the appear count one step per tick. When bossHits equals
		// the target (1 for the first appearance, 4 after that), the role is boosted and bossHits
		// restarts at 0.
		if (bossState == 0) {
			if (state == 1) {
				int target = getBossHitTotal();
				int appearCount = devil.getAppearCount();
				if (bossPhaseSeen != appearCount) {
					bossPhaseSeen++;
					if (bossHits == target) {
						SoundManager.playSound(28);
						role.setBoosted(true);
						role.startBoost();
						role.setPose(4);
						bossHits = 0;
					}
				}
			}
		} else if (bossState == 4) {
			// Sinks 2 px per tick until its top reaches y 320.
			if (devil.getY() < 320)
				devil.moveY(2);

		} else if (bossState == 3) {
			// Side 1 rises until its bottom reaches -150, side 2 falls until y reaches 370, and
			// side 3 moves right until x reaches 619. Only then does the boss become absent.
			int side = devil.getSide();
			if (side == 1 && devil.getBottom() > -150)
				devil.moveY(-5);
			else if (side == 2 && devil.getY() < 370)
				devil.moveY(5);
			else if (side == 3 && devil.getX() < 619)
				devil.moveX(5);
			else {
				// On leaving, the boss forces a flyer spawn and scatters 6..13 coins at x
				// 599..898: below the screen at y 330..379 for side 2, and above it at y -59..-10
				// for the other sides.
				devil.setState(0);
				trySpawnFlyer(true);
				int coinCount = random.nextInt(8) + 6;
				int yBase = devil.getSide() == 2 ? 330 : -10;

				for (int i = 0; i < coinCount; ++i) {
					int coinType = random.nextInt(2) == 0 ? 1 : 2;
					int coinX = random.nextInt(300);
					int coinY = random.nextInt(50);
					if (devil.getSide() == 2)
						coinY = -coinY;

					coinX += 599;
					addCoin(coinType, coinX, yBase - coinY, 1,
							false, 0, 0, 0);
				}
			}
		} else if (bossState == 1) {
			// Vertical band: a bottom above 160 pushes it down 4, a bottom of 250 or more pushes
			// it up 4, and both freeze x for that tick. Inside the band it moves 3 down, 2 up or
			// not at all, each with odds of 1 in 3.
			if (devil.getBottom() < 160) {
				canMoveX = false;
				moveY = 4;
			} else if (devil.getBottom() >= 250) {
				moveY = -4;
				canMoveX = false;
			} else
				switch (random.nextInt(3)) {
				case 0:
					break;
				case 1:
					moveY = -2;
					break;
				case 2:
					moveY = 0;
					break;
				default:
					moveY = 0;
					break;
				}

			devil.moveY(moveY);
			if (canMoveX) {
				// Left of 419 - roadblockGap it moves right 4 per tick, and at 419 or beyond it
				// moves left 4. Between the two it drifts: with a gap of 60, from 359 to 418, it
				// moves +2 with odds of 4 in 8, -7 with 1 in 8, and 0 with 3 in 8.
				int lowerEnough = 419 - roadblockGap;
				if (devil.getX() >= lowerEnough) {
					if (devil.getX() >= 419) {
						moveX = -4;
					} else {
						switch (random.nextInt(8)) {
						case 0:
						case 1:
						case 2:
						case 3:
							moveX = 2;
							break;
						case 4:
							moveX = -7;
							break;
						default:
							moveX = 0;
							break;
						}
					}
				}

				devil.moveX(moveX);
			}
		}

	}

	/**
	 * Only one attack timer advances per tick, in the order birds, rockets, turrets, mines. A
	 * lower timer waits while a higher one is due, and while a wave or shot waits for its
	 * animation frame.
	 */
	private void updateSpawners() {
		int bState = devil.getState();
		if (bState != 0 && bState != 3 && bState != 4) {
			birdWaveTicks++;
			if (birdWaveTicks >= bossSpawnTicks) {
				// The boss is switched to the attack state first. The wave, rocket or turret is
				// released only when that animation reaches its frame (15 for the wave, 8 for
				// rocket and turret), and only then is the timer reset.
				if (devil.getState() == 5) {
					if (devil.getFrame() == 15) {
						birdWaveTicks = 0;
						SoundManager.playSound(34);
						setBirdWave(dragonWaves);
					}
				} else
					devil.setState(5);

			} else {
				rocketTicks++;
				int x;
				int y;
				if (rocketTicks > rocketInterval) {
					if (devil.getState() == 7) {
						if (devil.getFrame() == 8) {
							rocketTicks = 0;
							x = devil.getRocketX();
							y = devil.getRocketY();
							SoundManager.playSound(30);
							rockets.add(new Minion(x, y));
						}
					} else
						devil.setState(7);

				} else {
					turretTicks++;
					if (turretTicks > turretInterval) {
						if (devil.getState() == 8) {
							if (devil.getFrame() == 8) {
								turretTicks = 0;
								x = devil.getCenter().x + 80;
								y = devil.getCenter().y;
								SoundManager.playSound(32);
								turrets.add(new Hazard(x, y));
							}
						} else
							devil.setState(8);

					} else {
						// Once due, a mine is dropped every 20 ticks, aimed 30 px below the role's
						// top, until maxMines have fallen. The next due tick then resets the
						// cycle: with interval 250 and 2 mines, drops come at ticks 250 and 270,
						// and the reset at 290.
						mineTicks++;
						if (mineTicks >= mineInterval) {
							if (minesDropped < maxMines) {
								mineTicks -= 20;
								++minesDropped;
								x = devil.getMineX();
								y = devil.getMineY();
								SoundManager.playSound(31);
								mines.add(new Bullet(x, y, role.getX(),
										this.role.getY() + 30));
								devil.setState(6);
							} else {
								mineTicks = 0;
								minesDropped = 0;
							}
						}
					}
				}

			}
		}
	}

	private void updateChasers() {
		// Live rockets (states 1 and 2) move left 1 px faster than the ground. Any other nonzero
		// state drifts right 3 per tick.
		for (Minion rocket : (LinkedList<Minion>) rockets) {
			int rocketStatus = rocket.getState();
			if (rocketStatus != 0) {
				int vX;
				if (rocketStatus == 1 || rocketStatus == 2)
					vX = -(scrollSpeed + 1);
				else
					vX = 3;

				rocket.moveX(vX);
				rocket.updateFrame();
			}
		}

		// speeds carry over from one turret to the next
		int vX = 0;
		int vY = 0;
		for (Hazard turret : (LinkedList<Hazard>) turrets) {
			int status = turret.getState();
			if (status != 0) {
				int x = turret.getRight();
				int y = turret.getBottom();
				int onRoad = 0;
				// Classifies the turret's bottom-right corner against the first cell spanning its
				// x: within the surface band gives that surface's y, below it gives 2, above it
				// gives 1, and no cell leaves 0. Any value above 2 is taken as a surface y.
				for (Player cell : (LinkedList<Player>) this.platforms) {
					if (x < cell.getLeft() || x > cell.getRight())
						continue;

					if (y >= cell.getSurfaceTop() && y <= cell.getSurfaceBottom())
						onRoad = cell.getSurfaceY();
					else if (y > cell.getSurfaceBottom())
						onRoad = 2;
					else
						onRoad = 1;

					break;
				}

				Log.v("UIModel", "checkOnRoad()-status:" + onRoad);
				// A turret in state 1 lands and becomes state 2, riding the ground. A state 2
				// turret that loses its surface becomes state 3 and falls while scrolling.
				if (onRoad > 2) {
					turret.setGroundY(onRoad);
					if (turret.getState() == 1) {
						status = 2;
						turret.setState(2);
					}
				} else if ((onRoad == 2 || onRoad == 0) && turret.getState() == 2) {
					status = 3;
					turret.setState(3);
				}

				if (status == 1)
					vY = 7;
				else if (status == 2)
					vX = -(scrollSpeed + 2);
				else if (status == 3) {
					vY = 7;
					vX = -scrollSpeed;
				}

				turret.moveX(vX);
				turret.moveY(vY);
				turret.updateFrame();
			}
		}

		for (Bullet mine : (LinkedList<Bullet>) mines) {
			if (mine.getState() != 0) {
				mine.advance();
				mine.updateFrame();
			}
		}
	}

	/**
	 * On each due tick a missile needs fewer than 6 live ones and a ground or end cell beyond x
	 * 570. It is then certain if 2.5 s have passed since the last missile, and otherwise has odds
	 * of 1 in getSpawnOdds.
	 */
	private boolean shouldSpawnMissile() {
		boolean ok = false;
		++this.spawnTimer;
		if (this.spawnTimer >= this.groundInterval) {
			if (this.missiles.size() < 6) {
				boolean found = false;
				for (Player cell : (LinkedList<Player>) this.platforms) {
					// Needs a ground or end cell that has not yet scrolled onto the screen, so
					// that spawnMissile can find ground to place on.
					if ((cell.getType() == 2 || cell.getType() == 3)
							&& cell.getLeft() > GL_DISPLAY_WIDTH + 1) {
						found = true;
						break;
					}
				}

				if (found) {
					if (System.currentTimeMillis() - this.lastMissileTime >= 2500L) {
						ok = true;
					}
					else {
						ok = this.random.nextInt(getSpawnOdds()) == 0;
					}
				}
				else
					ok = false;
			}

			// A miss restarts the timer at 5, so with groundInterval 15 the next attempt comes 10
			// ticks later instead of 15.
			if (!ok)
				this.spawnTimer = 5;
			else {
				this.spawnTimer = 0;
				this.lastMissileTime = System.currentTimeMillis();
			}
		}

		return ok;
	}

	private boolean shouldSpawnBird() {
		boolean flag = false;
		++this.flyTimer;
		// As with missiles, but a bird is certain once more than 3.5 s have passed, and 6 birds on
		// screen block spawning.
		if (this.flyTimer >= this.flyInterval) {
			flag = true;
			if (this.birds.size() < 6) {
				if (System.currentTimeMillis() - this.lastFlyTime <= 3500L) {
					flag = this.random.nextInt(getSpawnOdds()) == 0;
				}
			} else
				flag = false;

			if (!flag)
				this.flyTimer = 5;
			else {
				this.flyTimer = 0;
				this.lastFlyTime = System.currentTimeMillis();
			}
		}

		return flag;
	}

	/**
	 * In dragon mode (role state 5) the rolls use 2, giving odds of 1 in 2; otherwise baseOdds
	 * applies.
	 */
	private int getSpawnOdds() {
		int result;
		if (this.role.getState() == 5)
			result = 2;
		else
			result = this.baseOdds;

		return result;
	}

	private void destroyMissile(Shooter missile) {
		if (missile != null) {
			missile.setState(3);
			SoundManager.playSound(8);
			++this.kills;
			// While the shield is up or the dragon flies, kills drop no coins. Otherwise there is
			// an even chance of a type 1 or 2 coin that floats where the enemy died, high (y
			// 76..105) for missiles and lower (126..145) for birds.
			if (!this.shield.isActive() && this.role.getState() != 5) {
				if (this.random.nextInt(2) != 0) {
					Point center = missile.getCenter();
					int type = this.random.nextInt(2) != 0 ? 1 : 2;
					this.addCoin(type, center.x, center.y, 1, true, 0, 0, 0);
				}
			}
		}
	}

	private void destroyBird(Runner bird) {
		if (bird != null) {
			bird.setState(2);
			SoundManager.playSound(8);
			++this.kills;
			if (!this.shield.isActive() && this.role.getState() != 5) {
				if (this.random.nextInt(2) != 0) {
					Point center = bird.getCenter();
					int type = this.random.nextInt(2) != 0 ? 1 : 2;
					this.addCoin(type, center.x, center.y, 1, false, 0, 0, 0);
				}
			}
		}

	}

	/**
	 * Picks a pickup type for the flyer, which applyPickup later applies: 1 heals 2, 2 and 3
	 * charge the weapon by 30 and 60, 5 starts dragon mode, and 6 and 7 add 6 to meters A and B.
	 * Type 0 means no flyer.
	 */
	private void trySpawnFlyer(boolean forced) {
		// Unforced spawns wait for the cooldown to run out. The flyer spawns only if none is
		// active.
		if (forced || this.flyer.cooldown <= 0) {
			if (this.flyer.type == 0) {
				int spawn = 3;
				int flyerType = 1;
				// The roll has 12 outcomes, and 11 gives nothing. For example, outcome 0 gives 6
				// instead of 2 when weapons.isNearFull(30) is true, and outcome 6 gives 3 only if
				// the role's health is full, otherwise 1.
				switch (this.nextRandom(12)) {
				case 0:
				case 1:
				case 2:
					if (this.weapons.isNearFull(30))
						flyerType = 6;
					else
						flyerType = 2;
					break;
				case 3:
					if (this.weapons.isNearFull(60))
						flyerType = 7;
					else
						flyerType = 3;
					break;
				case 4:
					flyerType = 6;
					break;
				case 5:
					flyerType = 7;
					break;
				case 6:
					if (this.role.isHealthFull())
						flyerType = 3;
					break;
				case 7:
					flyerType = 5;
					break;
				case 8:
					switch (this.nextRandom(3)) {
					case 0:
						flyerType = 3;
						break;
					case 1:
						flyerType = 6;
						break;
					default:
						flyerType = 5;
					}
					break;
				case 9:
					switch (this.nextRandom(4)) {
					case 0:
						flyerType = 2;
						break;
					case 1:
						break;
					case 2:
						flyerType = 3;
						break;
					default:
						flyerType = 5;
					}
					break;
				case 10:
					switch (this.nextRandom(4)) {
					case 0:
						flyerType = 3;
						break;
					case 1:
						flyerType = 6;
						break;
					case 2:
						flyerType = 7;
						break;
					default:
						flyerType = 5;
					}
					break;
				default:
					flyerType = 0;
				}

				// The flyer's sequence step overrides the roll: step 0 forces 3, step 6 forces 2,
				// and step 4 forces 5, which also replaces a roll of 0.
				if (flyer.getSequenceStep() == 0)
					flyerType = 3;
				else if (flyer.getSequenceStep() == 6)
					flyerType = 2;
				else if (flyer.getSequenceStep() == 4)
					flyerType = 5;

				if (flyerType == 0) {
					flyer.clear();
				}
				else {
					int newY;
					int newX;
					// An unforced flyer enters at x 579, at y 95 for type 5 and 96..120 otherwise.
					if (!forced) {
						newX = GL_DISPLAY_WIDTH + 10;
						if (flyerType == 5) {
							newY = 95;
						}
						else {
							newY = 120 - this.random.nextInt(25);
						}
						spawn = flyerType;
					}
					else {
						// A forced flyer appears where the boss left: below the screen at (539,
						// 340) for side 2, and above it at (519, -20) otherwise.
						if (this.devil.getSide() == 2) {
							newX = 539;
							newY = GL_DISPLAY_HEIGHT + 20;
						}
						else {
							newX = 519;
							newY = -20;
						}
						if (flyerType == 4) {
							switch (this.random.nextInt(4)) {
							case 0:
								break;
							case 1:
								spawn = 6;
								break;
							case 2:
							case 3:
								spawn = 7;
								break;
							default:
								spawn = flyerType;
								break;
							}
						}
						else
							spawn = flyerType;
					}

					flyer.setAnchor(spawn, newX, newY);
					flyerSpawns++;

				}
			}
		}
	}

	/**
	 * this.stage only ever holds 1 to 3. Values 4 (all scrolling stops) and 5 (fastest) are
	 * recorded only in lastStage, so repeated 4 or 5 calls are applied again each time.
	 */
	private void setStage(int stage) {
		if (stage != this.stage) {
			switch (stage) {
			case 1:
			case 2:
			case 3:
				this.stage = stage;
				// After 4 or 5 has been applied, a change to 1-3 only records the stage. Speed and
				// lastStage stay as they are. The dragon ending sets speed by stage itself.
				if (this.lastStage == 4 || this.lastStage == 5) {
					return;
				}
				// Stage speeds: stage 1 gives 10 px per tick with the ground layer at 5.0, stage 2
				// gives 11 with 6.0, and stage 3 gives 12 with 7.0.
				if (stage == 2) {
					scrollSpeed = 11;
					groundLayer.setSpeed(6.0F);
				}
				else if (stage == 3) {
					scrollSpeed = 12;
					groundLayer.setSpeed(7.0F);
				}
				else if (stage == 1) {
					scrollSpeed = 10;
					groundLayer.setSpeed(5.0F);
				}
				break;
			// Stage 4 also stops the clouds. Stage 5 sets 14 and 9.0 but leaves the cloud speed
			// unchanged.
			case 4:
				scrollSpeed = 0;
				cloudLayer.setSpeed(0.0F);
				groundLayer.setSpeed(0.0F);
				break;
			case 5:
				scrollSpeed = 14;
				groundLayer.setSpeed(9.0F);
				break;
			default:
				return;
			}

			lastStage = stage;
		}
	}

	/**
	 * Moves every cell with the given id, which is the whole row. Bonus cells (type 4) slide
	 * toward their target y. Other cells are nudged toward the 185..195 band by roadblockStyle px
	 * per tick, where cellTop is the top of the cell that triggered the push.
	 */
	private void applyRoadblockPush(int cellId, int cellTop) {
		if (cellId != -1) {
			for (Player cell : (LinkedList<Player>) this.platforms) {
				if (cell.getId() == cellId) {
					// moveKind 1 rises 4 px per tick to its target. moveKind 3 sinks 2 px per tick
					// to its target, and after release falls 6 px per tick until its top reaches
					// 320. The first tick of movement starts the cell moving and plays sound 29.
					if (cell.getType() == 4) {
						boolean moved = false;
						int moveKind = cell.getMoveKind();
						if (moveKind == 1) {
							if (cell.getTop() > cell.getTargetY()) {
								cell.moveY(-4);
								moved = true;
							}
						} else if (moveKind == 3) {
							if (!cell.isReleased()) {
								if (cell.getTop() < cell.getTargetY()) {
									cell.moveY(2);
									moved = true;
								}
							} else if (cell.getTop() < GL_DISPLAY_HEIGHT) {
								cell.moveY(6);
								moved = true;
							}
						}

						if (moved && !cell.isMoving()) {
							cell.startMoving();
							SoundManager.playSound(29);
						}
					} else if (cellTop < 185) {
						// With style 2 a row whose top is at 140 climbs down 2 px per tick and
						// stops at 186 after 23 ticks. With style 0 nothing moves.
						cell.moveY(this.roadblockStyle);
					} else if (cellTop > 195) {
						cell.moveY(-this.roadblockStyle);
					}
				}
			}
		}
	}

	private void resetRole(boolean keepPosition) {
		this.role.reset();
		// A respawn sets 20 ticks of immunity and fires five shots from the role's x, spaced 40 px
		// apart vertically from 40 above its top to 120 below it.
		if (keepPosition) {
			this.weaponCooldown = 20;
			SoundManager.playSound(6);
			this.weapons.addPoint(this.role.getX(),
					this.role.getY() - 40, true);
			this.weapons.addPoint(this.role.getX(),
					this.role.getY() + 0, true);
			this.weapons.addPoint(this.role.getX(),
					this.role.getY() + 40, true);
			this.weapons.addPoint(this.role.getX(),
					this.role.getY() + 80, true);
			this.weapons.addPoint(this.role.getX(),
					this.role.getY() + 120, true);
		}
	}

	/**
	 * Starts a new wave of count birds for spawnTimedBird; a count of 0 ends any wave in progress.
	 */
	private void setBirdWave(int count) {
		this.spawnTarget = count;
		this.spawnedCount = 0;
		this.spawnCounter = 0;
	}

	private void awardCombo(int meterId, int hits) {
		int medalType = 0;
		// Medal thresholds by meter: 5 is the swipe, 4 a blade, 1 the dragon, 3 the grapple, and
		// any other (the shield uses 2) the last table. For example, a 3-kill swipe gives medal 2.
		if (meterId == 5) {
			if (hits == 2)
				medalType = 1;
			else if (hits == 3 || hits == 4)
				medalType = 2;
			else if (hits == 5)
				medalType = 3;
			else if (hits >= 6)
				medalType = 4;
		} else if (meterId == 4) {
			if (hits == 4)
				medalType = 1;
			else if (hits == 5 || hits == 6)
				medalType = 2;
			else if (hits == 7 || hits == 8)
				medalType = 3;
			else if (hits >= 9)
				medalType = 4;
		} else if (meterId == 1) {
			if (hits >= 5 && hits <= 7)
				medalType = 1;
			else if (hits > 7 && hits <= 10)
				medalType = 2;
			else if (hits > 10 && hits <= 13)
				medalType = 3;
			else if (hits > 13)
				medalType = 4;
		} else if (meterId == 3) {
			if (hits >= 4 && hits <= 5)
				medalType = 1;
			else if (hits > 5 && hits <= 8)
				medalType = 2;
			else if (hits > 8 && hits <= 10)
				medalType = 3;
			else if (hits > 10)
				medalType = 4;
		} else if (hits >= 5 && hits <= 7)
			medalType = 1;
		else if (hits > 7 && hits <= 9)
			medalType = 2;
		else if (hits > 9 && hits <= 12)
			medalType = 3;
		else if (hits > 12)
			medalType = 4;

		// Medal 1 grants 2 coins, medal 2 grants 5, medal 3 grants 8, and medal 4 grants 12.
		// showCombo runs even when the medal is 0 and no coins are granted.
		int coinCount = 0;
		if (medalType == 1)
			coinCount = 2;
		else if (medalType == 2)
			coinCount = 5;
		else if (medalType == 3)
			coinCount = 8;
		else if (medalType == 4)
			coinCount = 12;

		this.streakEffects.showCombo(hits, coinCount, medalType);
		if (coinCount > 0) {
			// The coins start near the top-left corner and fly to the role in mode 2. vY steps -5,
			// -4, -3, -2 and then stays at -2, so later coins get flatter paths.
			int vY = -6;
			for (int i = 0; i < coinCount; ++i) {
				int type = this.random.nextInt(2) == 0 ? 1 : 2;
				if (++vY >= -2)
					vY = -2;

				this.addCoin(type, 20, 30, 2, false,
						this.role.getCenter().x, this.role.getCenter().y, vY);
			}

			this.role.setPose(4);
		}

	}

	/**
	 * Only positive amounts add to the score. Meter 1 grants a shield charge and the other meter
	 * grants a grapple charge at 30. Reaching 30 resets the meter to 0 and discards the
	 * excess: 28 + 6 gives 0, not 4. A negative total is clamped to 0.
	 */
	private void addProgress(int meterId, int amount) {
		if (amount != 0) {
			if (amount > 0) {
				this.score += amount;
			}

			if (meterId == 1) {
				this.comboMeterA += amount;
				if (this.comboMeterA >= 30) {
					++this.shieldCharges;
					SoundManager.playSound(20);
					this.comboMeterA = 0;
				} else if (this.comboMeterA < 0) {
					this.comboMeterA = 0;
				}
			} else {
				this.comboMeterB += amount;
				if (this.comboMeterB >= 30) {
					++this.grappleCharges;
					SoundManager.playSound(20);
					this.comboMeterB = 0;
				} else if (this.comboMeterB < 0) {
					this.comboMeterB = 0;
				}
			}
		}
	}

	/**
	 * Returns false without any effect once boss health is 0. healthChange is passed to
	 * changeHealth.
	 */
	private boolean damageBoss(int healthChange) {
		if (this.devil.getHealth() <= 0)
			return false;
		this.devil.changeHealth(healthChange);
		// State 3 after the change counts as a kill. Below 50000 m it adds a boss hit and shows
		// pickup 8 at the boss's center. At or beyond 50000 m the boss sinks, and from state 1
		// every live enemy is destroyed, scrolling stops, state becomes 6 and becomes 4 after 330
		// ticks.
		if (this.devil.getState() == 3) {
			this.role.setPose(4);
			if (this.distanceRaw / 10 < 50000) {
				++this.bossHits;
				this.applyPickup(8, this.devil.getCenter().x,
						this.devil.getCenter().y);
				SoundManager.playSound(
						this.random.nextBoolean() ? 33 : 18);
			} else {
				this.devil.setState(4);
				SoundManager.playSound(19);
				if (this.state == 1) {
					for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
						if (missile.isAlive()) {
							this.destroyMissile(missile);
						}
					}

					for (Runner bird : (LinkedList<Runner>) this.birds) {
						if (bird.getState() == 1) {
							this.destroyBird(bird);
						}
					}

					this.state = 6;
					setStage(4);
					this.bossEnterTicks = 330;
					this.world.startCurtain(150);
				}
			}
		} else if (healthChange <= -2) {
			// Only blows of 2 or more push the boss right while it is on screen (25 px for 4 or
			// more, otherwise 10) and show a popup. A blow of 1 shows no popup here: shots add
			// sparks instead, and the shield and grapple add up their blows.
			if (this.devil.getRight() < GL_DISPLAY_WIDTH) {
				int pushBack = healthChange <= -4 ? 25 : 10;
				this.devil.moveX(pushBack);
			}

			SoundManager.playSound(8);
			this.showDamagePopup(healthChange);
		}

		return true;
	}

	/**
	 * Sound 9 plays for every type, even one that has no effect and returns early. Types 4 and 5
	 * show no pickup label.
	 */
	private void applyPickup(int type, int x, int y) {
		SoundManager.playSound(9);
		if (type == 1) {
			this.role.setPose(4);
			this.role.changeHealth(2);
		} else if (type == 4) {
			this.tryActivateShield();
		} else if (type == 2) {
			this.weapons.charge(1, 30);
		} else if (type == 3) {
			this.weapons.charge(1, 60);
			this.role.setPose(4);
		} else if (type == 5) {
			this.role.setState(5);
			this.pendingSwoopY = y - 30;
			this.role.setY(this.pendingSwoopY);
			this.dragonMovingUp = true;
			this.dragonLeaving = false;
			this.dragonDone = false;
			this.dragonTicks = 0;
			setStage(5);
			this.role.transform();
			SoundManager.playSound(10);
		} else if (type == 6) {
			this.addProgress(1, 6);
		} else if (type == 7) {
			this.addProgress(2, 6);
		} else if (type != 8) {
			return;
		}
		// Type 8 does nothing beyond the sound and this label, which damageBoss uses to mark a
		// boss hit.
		if (type == 1 || type == 2 || type == 3 || type == 6 || type == 7 || type == 8) {
			this.world.showPickup(type, x, y);
		}
	}

	private void addCoin(int type, int x, int y, int mode, boolean high,
						   int toX, int toY, int step) {
		// The stored position is shifted 12 px left and 25 px up from the given point.
		this.coins.add(new Missile(type, x - 12, y - 25, mode, high, toX, toY, step));
	}

	private void showDamagePopup(int amount) {
		int newX;
		int newY;
		if (this.random.nextBoolean()) {
			newX = this.devil.getCenter().x + this.random.nextInt(50);
		} else {
			newX = this.devil.getCenter().x - this.random.nextInt(50);
		}

		newY = this.devil.getY() + 10 + this.random.nextInt(40);
		// The popup shows the amount times 10, so a blow of 2 shows "-20". It sits within 49 px of
		// the boss's center horizontally and 10..49 px below its top.
		String val = Integer.toString(amount * 10);
		this.popups.show(newX, newY, "", val, "");
	}

	/**
	 * Returns false while the shield is already up, so callers do not spend a charge on a touch
	 * that changes nothing.
	 */
	private boolean tryActivateShield() {
		boolean activated;
		if (this.shield.isActive()) {
			activated = false;
		} else {
			this.shield.activate();
			SoundManager.playSound(11);
			this.world.startShake(2);
			activated = true;
		}
		return activated;
	}

	private void handleWeaponFire(int weaponId) {
		int soundKind = 3;
		boolean holdAttack = false;
		// Fires only in state 1 and never while the role is in state 0, 5 or 7. Weapon 0 is the
		// swipe (sound 5), 1 the shot stream (sound 6), and 2 and 3 are blades of kind 1 and 2
		// (sound 7).
		if (this.state == 1) {
			int roleStatus = this.role.getState();
			if ((roleStatus != 5) && (roleStatus != 0) && (roleStatus != 7)) {
				boolean fired;
				if ((weaponId != 2) && (weaponId != 3)) {
					if (weaponId == 0) {
						int x = this.role.getX();
						int y = this.role.getY();
						fired = this.weapons.activate(x, y);
						if (fired) {
							this.comboCounter.swipeKills = 0;
						}

						soundKind = 2;
					}
					else if (weaponId == 1) {
						// The stream needs energy. When a shot empties it, charge(0, 0) is
						// applied.
						if (this.weapons.energy <= 0) {
							return;
						}

						// Shots are spaced at least 30 ms apart. A touch that comes sooner still
						// holds the attack, but fires nothing.
						if (System.currentTimeMillis() - this.lastFireTime >= 30L) {
							this.lastFireTime = System.currentTimeMillis();
							int x = this.role.getX();
							int y = this.role.getHandY();
							fired = this.weapons.addPoint(x, y, false);
							if (this.weapons.energy == 0) {
								this.weapons.charge(0, 0);
							}
							holdAttack = true;
						}
						else {
							fired = false;
							soundKind = 0;
							holdAttack = true;
						}
					}
					else {
						fired = false;
						soundKind = 0;
						holdAttack = true;
					}
				}
				else {
					int x = this.role.getX();
					int y = this.role.getY();
					fired = weaponId == 2 ? this.weapons.addBlade(1, x, y)
							: this.weapons.addBlade(2, x, y);
					soundKind = 1;
					holdAttack = true;
				}

				// Only a weapon that actually fired starts the attack and plays its sound. The
				// swipe passes false, so it does not hold the attack.
				if (fired) {
					this.role.startAttack(holdAttack);
					if (soundKind == 1) {
						SoundManager.playSound(7);
					}
					else if (soundKind == 2) {
						SoundManager.playSound(5);
					}
					else
						SoundManager.playSound(6);
				}

			}
		}
	}

	private int nextRandom(int bound) {
		return this.random.nextInt(bound);
	}

	public final Meter getCamera() {
		return this.camera;
	}

	/**
	 * Fraction of the meter filled toward 30, so 15 hits give 0.5. Any id other than 1 reads meter
	 * B.
	 */
	public final float getComboRatio(int comboId) {
		int hits = comboId == 1 ? this.comboMeterA : this.comboMeterB;
		return hits * 1.0F / 30.0F;
	}

	/**
	 * Returns what the touch did: 0 nothing, 1 a jump zone, 2 the right half, 3 pause, 4 resume, 5
	 * shield, 6 grapple, 8 the fire button. Zones are tested in order, so the first match wins
	 * even where enlarged zones overlap.
	 */
	public final int handleTouch(int x, int y) {
		int touchCode = 0;
		boolean flag = true;
		if (this.state != 3 && this.state != 4 && this.state != 6) {
			if (this.state == 5) {
				// In state 5 only button 7, enlarged by 15 px, is active, and only after
				// world.hasReachedEnd(); it moves the game to state 3.
				if (this.world.hasReachedEnd() && x > this.world.getButtonLeft(7) - 15 && x < this.world.getButtonRight(7) + 15 && y > this.world.getButtonTop(7) - 15 && y < this.world.getButtonBottom(7) + 15) {
					this.state = 3;
				}
			} else if (this.state == 2) {
				// In state 2 any touch returns to state 1.
				this.state = 1;
				touchCode = 4;
			} else if (x >= this.world.getButtonLeft(3) - 40 && y <= this.world.getButtonBottom(3) + 40) {
				this.state = 2;
				this.world.pressButton(3);
				SoundManager.playSound(3);
				touchCode = 3;
			} else if (this.shieldCharges > 0 && x >= this.world.getButtonLeft(5) - 15 && x <= this.world.getButtonRight(5) + 15 && y >= this.world.getButtonTop(5) - 15 && y <= this.world.getButtonBottom(5) + 10) {
				this.world.pressButton(5);
				// A charge is spent only when the shield actually starts. The count never goes
				// below 0.
				if (this.tryActivateShield() && --this.shieldCharges < 0) {
					this.shieldCharges = 0;
				}

				touchCode = 5;
			} else if (this.grappleCharges > 0 && x >= this.world.getButtonLeft(6) - 15 && x <= this.world.getButtonRight(6) + 15 && y >= this.world.getButtonTop(6) - 5 && y <= this.world.getButtonBottom(6) + 15) {
				if (this.role.getState() == 5) {
					touchCode = 6;
				} else {
					this.world.pressButton(6);
					if (!this.grapple.isActive()) {
						this.role.startAttack(false);
						this.grapple.activate();
						this.positionGrapple();
						SoundManager.playSound(23);
						this.world.startShake(1);
					} else {
						// The grapple is already running, so no grapple charge is spent.
						flag = false;
					}

					if (flag && --this.grappleCharges < 0) {
						this.grappleCharges = 0;
					}

					touchCode = 6;
				}
			} else if (this.getMode() == 1 && this.weapons.energy > 0 && x >= this.world.getButtonLeft(8) - 20 && x <= this.world.getButtonRight(8) + 40 && y >= this.world.getButtonTop(8) - 40 && y <= this.world.getButtonBottom(8) + 10) {
				this.world.pressButton(8);
				this.handleWeaponFire(1);
				this.actionPending = true;
				this.actionStartTime = System.currentTimeMillis();
				touchCode = 8;
			} else if (x <= this.world.getButtonRight(1) + 150 && y >= this.world.getButtonTop(1) - 180 && y <= this.world.getButtonBottom(1) + 100) {
				this.world.pressButton(1);
				int roleState = this.role.getState();
				if (roleState != 1 && roleState != 2 && roleState != 3) {
					touchCode = 1;
				} else {
					if (this.role.getJumpCount() < 2) {
						if (System.currentTimeMillis() - this.lastJumpTime >= 200L) {
							this.lastJumpTime = System.currentTimeMillis();
							this.role.setState(2);
							SoundManager.playSound(14);
						}
					} else if (roleState == 1) {
						Log.v("####", "ROLE Run! JumpCounter=" + this.role.getJumpCount());
					}

					touchCode = 1;
				}
			} else if (x > GL_DISPLAY_WIDTH / 2 && this.world.getChargeFrame() == 0) {
				this.world.pressButton(2);
				if (this.getMode() == 0 && this.weapons.energy > 0) {
					touchCode = 1;
				}

				this.handleWeaponFire(touchCode);
				this.actionPending = true;
				this.actionStartTime = System.currentTimeMillis();
				touchCode = 2;
			}
		}

		return touchCode;
	}

	public final void onRelease() {
		this.world.releaseButton(3);
		this.world.releaseButton(1);
		this.world.releaseButton(2);
		this.world.releaseButton(8);
		this.world.releaseButton(5);
		this.actionPending = false;
		this.actionStartTime = 0L;
		// A held charge fires on release: blade 3 if the charge is full, and blade 2 otherwise.
		if (this.world.isCharging()) {
			int newWeaponId = this.world.isChargeFull() ? 3 : 2;
			this.world.stopCharging();
			this.handleWeaponFire(newWeaponId);
		}

	}

	public final void update() {
		this.cloudLayer.scroll();
		this.groundLayer.scroll();
		// A touch held for 600 ms starts charging.
		if (this.actionPending && !this.world.isCharging() && System.currentTimeMillis() - this.actionStartTime >= 600L) {
			this.world.startCharging();
		}

		// Cells update and then scroll left. The distance grows by the same speed, so at speed 10
		// one meter is covered per tick.
		for (Player cell : (LinkedList<Player>) this.platforms) {
			cell.update();
			cell.moveX(-this.scrollSpeed);
		}

		this.distanceRaw += this.scrollSpeed;
		// When the role stands on a cell's surface (within 7 px of its edges), that cell's row is
		// pushed. Bonus cells the role is not over are pushed too once their left edge is under
		// 549, so they move before the role reaches them.
		if (this.role.getState() != 0 && this.role.getState() != 6) {
			for (Player cell : (LinkedList<Player>) this.platforms) {
				if (this.role.getX() >= cell.getLeft() - 7 && this.role.getX() <= cell.getRight() + 7) {
					if (this.role.getFootY() >= cell.getSurfaceTop() && this.role.getFootY() <= cell.getSurfaceBottom()) {
						this.applyRoadblockPush(cell.getId(), cell.getTop());
					}
					continue;
				}
				if (cell.getType() == 4 && cell.getLeft() < 549) {
					this.applyRoadblockPush(cell.getId(), cell.getTop());
				}
			}
		}

		// While the swipe is active, everything inside its rectangle dies; only missile and bird
		// kills count toward the swipe combo.
		if (this.weapons.getState() == 1) {
			int cursorX = this.weapons.getX();
			int cursorY = this.weapons.getY();
			int cursorW = this.weapons.getSwipeRight();
			int cursorH = this.weapons.getSwipeBottom();
			for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
				if (missile.isAlive() && missile.intersects(cursorX, cursorY, cursorW, cursorH)) {
					this.destroyMissile(missile);
					++this.comboCounter.swipeKills;
				}
			}

			for (Runner bird : (LinkedList<Runner>) this.birds) {
				if (bird.getState() != 2 && bird.getState() != 0 && bird.intersects(cursorX, cursorY, cursorW, cursorH)) {
					this.destroyBird(bird);
					++this.comboCounter.swipeKills;
				}
			}

			for (Minion rocket : (LinkedList<Minion>) this.rockets) {
				if (rocket.getState() != 0 && rocket.getState() != 3 && rocket.intersects(cursorX, cursorY, cursorW, cursorH)) {
					destroyRocket(rocket);
				}
			}

			for (Hazard turret : (LinkedList<Hazard>) this.turrets) {
				if (turret.getState() != 0 && turret.getState() != 4 && turret.intersects(cursorX, cursorY, cursorW, cursorH)) {
					destroyTurret(turret);
				}
			}

			for (Bullet mine : (LinkedList<Bullet>) this.mines) {
				if (mine.getState() != 0 && mine.getState() != 3 && mine.intersects(cursorX, cursorY, cursorW, cursorH)) {
					destroyMine(mine);
				}
			}
		} else if (this.comboCounter.swipeKills >= 2) {
			// Awarded on the first tick after the swipe ends, for 2 or more kills.
			this.awardCombo(5, this.comboCounter.swipeKills);
			this.comboCounter.swipeKills = 0;
		}

		// Each shot is removed on its first hit, so it damages at most one enemy. Missiles are
		// checked first, so a shot that kills a missile cannot then hit a bird.
		this.weapons.updateShots();
		LinkedList shots = this.weapons.getPoints();
		if (!shots.isEmpty()) {
			for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
				if (missile.isAlive()) {
					Iterator shotIt = shots.iterator();
					while (shotIt.hasNext()) {
						Point cursor = (Point) shotIt.next();
						if (missile.getX() < cursor.x && cursor.x < missile.getRight() && missile.getY() < cursor.y && cursor.y < missile.getBottom()) {
							Log.v("UIModel",
									"handleWeaponMove()--swoop:Dead!");
							this.destroyMissile(missile);
							shotIt.remove();
							break;
						}
					}
				}
			}

			for (Runner bird : (LinkedList<Runner>) this.birds) {
				if (bird.getState() == 1) {
					Iterator shotIt = shots.iterator();
					while (shotIt.hasNext()) {
						Point cursor = (Point) shotIt.next();
						if (bird.getX() < cursor.x && cursor.x < bird.getRight() && bird.getY() < cursor.y && cursor.y < bird.getBottom()) {
							this.destroyBird(bird);
							shotIt.remove();
							break;
						}
					}
				}
			}

			// At most one shot per tick can hurt the boss, for 1 point. Its box is the 20 px
			// square above and to the left of the shot, while the other lists use the square below
			// and to the right.
			Iterator bossShotIt = shots.iterator();
			while (bossShotIt.hasNext()) {
				Point cursor = (Point) bossShotIt.next();
				if (this.devil.getState() != 0 && this.devil.intersects(cursor.x - 20, cursor.y - 20, cursor.x, cursor.y)) {
					this.damageBoss(-1);
					this.sparks.add(new Effect(cursor.x, cursor.y));
					bossShotIt.remove();
					break;
				}
			}

			// rockets split by a shot are added after the loop
			LinkedList splitRockets = new LinkedList();
			// A rocket in state 1 splits when hit: it becomes state 2 and is pushed 20 px right,
			// and a second state 2 rocket appears at the shot plus (20, 30). A state 2 rocket is
			// destroyed. New rockets go into a separate list because adding to rockets during this
			// loop would throw ConcurrentModificationException.
			for (Minion rocket : (LinkedList<Minion>) this.rockets) {
				if (rocket.getState() != 0 && rocket.getState() != 3) {
					Iterator shotIt = shots.iterator();
					while (shotIt.hasNext()) {
						Point cursor = (Point) shotIt.next();
						if (rocket.intersects(cursor.x, cursor.y, cursor.x + 20, cursor.y + 20)) {
							if (rocket.getState() == 1) {
								rocket.setState(2);
								rocket.moveX(20);
								int splitX = cursor.x + 20;
								int splitY = cursor.y + 30;
								Minion split = new Minion(splitX, splitY);
								splitRockets.add(split);
								split.setState(2);
							} else {
								destroyRocket(rocket);
							}
							shotIt.remove();
							break;
						}
					}
				}
			}
			this.rockets.addAll(splitRockets);

			for (Hazard turret : (LinkedList<Hazard>) this.turrets) {
				if (turret.getState() != 0 && turret.getState() != 4) {
					Iterator shotIt = shots.iterator();
					while (shotIt.hasNext()) {
						Point cursor = (Point) shotIt.next();
						if (turret.intersects(cursor.x, cursor.y, cursor.x + 20, cursor.y + 20)) {
							turret.takeHit();
							// takeHit may leave the turret alive, and only a kill uses up the
							// shot. The break still stops that shot from hitting other turrets
							// this tick.
							if (turret.getState() == 4) {
								SoundManager.playSound(8);
								shotIt.remove();
							}
							break;
						}
					}
				}
			}

			for (Bullet mine : (LinkedList<Bullet>) this.mines) {
				if (mine.getState() != 0 && mine.getState() != 3) {
					Iterator shotIt = shots.iterator();
					while (shotIt.hasNext()) {
						Point cursor = (Point) shotIt.next();
						if (mine.intersects(cursor.x, cursor.y, cursor.x + 20, cursor.y + 20)) {
							// The first hit on a mine only knocks it into state 2 and 5 px right,
							// without using up the shot. A second hit destroys it and removes the
							// shot.
							if (mine.getState() == 1) {
								mine.setState(2);
								mine.moveX(5);
								break;
							}

							destroyMine(mine);
							shotIt.remove();
							break;
						}
					}
				}
			}
		}

		// Active blades (not state 0 or 2) destroy everything they touch. onHit records missile
		// and bird kills for the blade's combo, which is paid out when the blade is removed.
		this.weapons.updateBlades();
		for (Walker blade : (LinkedList<Walker>) this.weapons.getBlades()) {
			if (blade != null && blade.getState() != 0 && blade.getState() != 2) {
				for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
					if (missile.isAlive() && missile.collidesWith(blade)) {
						this.destroyMissile(missile);
						blade.onHit();
					}
				}

				for (Runner bird : (LinkedList<Runner>) this.birds) {
					if (bird.getState() == 1 && bird.collidesWith(blade)) {
						this.destroyBird(bird);
						blade.onHit();
					}
				}

				for (Minion rocket : (LinkedList<Minion>) this.rockets) {
					if (rocket.getState() != 0 && rocket.getState() != 3 && rocket.collidesWith(blade)) {
						destroyRocket(rocket);
					}
				}

				for (Hazard turret : (LinkedList<Hazard>) this.turrets) {
					if (turret.getState() != 0 && turret.getState() != 4 && turret.collidesWith(blade)) {
						destroyTurret(turret);
					}
				}

				for (Bullet mine : (LinkedList<Bullet>) this.mines) {
					if (mine.getState() != 0 && mine.getState() != 3 && mine.collidesWith(blade)) {
						destroyMine(mine);
					}
				}

				// Blade type 1 deals 2 points to the boss, and other blades deal 4. The blade is
				// then set to state 2, so the loop skips it from then on.
				if (this.devil.getState() != 0 && this.devil.collidesWith(blade)) {
					int healthChange = blade.getType() == 1 ? -2 : -4;
					this.damageBoss(healthChange);
					this.sparks.add(new Effect(blade.getX(), blade
							.getY()));
					blade.setState(2);
				}
			}
		}

		this.weapons.updateSwipe();
		// While the shield is up, it kills on contact, breaks barriers and releases bonus cells.
		// It deals 1 point per tick of contact to a boss in state 1, and rockets, turrets and
		// mines fall at most one per list per tick.
		if (this.shield.isActive()) {
			this.shield.follow();
			this.shield.updateFrame();
			for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
				if (missile.isAlive() && missile.getX() <= GL_DISPLAY_WIDTH
						&& this.shield.collidesWith(missile)) {
					this.destroyMissile(missile);
					++this.comboCounter.shieldKills;
				}
			}

			for (Runner bird : (LinkedList<Runner>) this.birds) {
				if (bird.isAlive() && bird.getX() <= GL_DISPLAY_WIDTH
						&& this.shield.collidesWith(bird)) {
					this.destroyBird(bird);
					++this.comboCounter.shieldKills;
				}
			}

			for (Player platform : (LinkedList<Player>) this.platforms) {
				if (platform.hasBarrier()
						&& this.shield.intersects(platform.getBarrierLeft(),
								platform.getBarrierTop(), platform.getBarrierRight(),
								platform.getBarrierBottom())) {
					platform.breakBarrier();
				}
			}

			if (this.devil.getState() == 1
					&& this.shield.collidesWith(this.devil)) {
				this.damageBoss(-1);
				--this.comboCounter.shieldBossDamage;
			}

			for (Minion rocket : (LinkedList<Minion>) this.rockets) {
				if (rocket.getState() != 0 && rocket.getState() != 3
						&& this.shield.collidesWith(rocket)) {
					destroyRocket(rocket);
					break;
				}
			}

			for (Hazard turret : (LinkedList<Hazard>) this.turrets) {
				if (turret.getState() != 0 && turret.getState() != 4
						&& this.shield.collidesWith(turret)) {
					destroyTurret(turret);
					break;
				}
			}

			for (Bullet mine : (LinkedList<Bullet>) this.mines) {
				if (mine.getState() != 0 && mine.getState() != 3 && this.shield.collidesWith(mine)) {
					destroyMine(mine);
					break;
				}
			}

			for (Player cell : (LinkedList<Player>) this.platforms) {
				if (cell.getType() == 4 && cell.getLeft() < GL_DISPLAY_WIDTH && !cell.isReleased()
						&& this.shield.intersects(cell.getLeft(),
								cell.getTop(), cell.getRight(),
								cell.getBottom())) {
					cell.release();
				}
			}
		} else {
			// When the shield ends, the boss damage it dealt shows as one popup, so 12 ticks of
			// contact show "-120". A tally of 3 or more kills pays a meter 2 combo.
			if (this.comboCounter.shieldBossDamage != 0) {
				this.showDamagePopup(this.comboCounter.shieldBossDamage);
				this.comboCounter.shieldBossDamage = 0;
			}

			if (this.comboCounter.shieldKills != 0) {
				if (this.comboCounter.shieldKills >= 3) {
					this.awardCombo(2, this.comboCounter.shieldKills);
				}

				this.comboCounter.shieldKills = 0;
			}
		}

		// The grapple works like the shield, but follows the role through positionGrapple and pays
		// its combo on meter 3.
		if (this.grapple.isActive()) {
			this.positionGrapple();
			this.grapple.updateFrame();
			for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
				if (missile.isAlive() && missile.getX() <= GL_DISPLAY_WIDTH
						&& this.grapple.collidesWith(missile)) {
					this.destroyMissile(missile);
					++this.comboCounter.grappleKills;
				}
			}

			for (Runner bird : (LinkedList<Runner>) this.birds) {
				if (bird.getState() != 2 && bird.getState() != 0
						&& bird.getX() <= GL_DISPLAY_WIDTH
						&& this.grapple.collidesWith(bird)) {
					this.destroyBird(bird);
					++this.comboCounter.grappleKills;
				}
			}

			for (Player platform : (LinkedList<Player>) this.platforms) {
				if (platform.hasBarrier()
						&& this.grapple.intersects(
								platform.getBarrierLeft(),
								platform.getBarrierTop(),
								platform.getBarrierRight(),
								platform.getBarrierBottom())) {
					platform.breakBarrier();
				}
			}

			if (this.devil.getState() == 1
					&& this.grapple.collidesWith(this.devil)) {
				this.damageBoss(-1);
				--this.comboCounter.grappleBossDamage;
			}

			for (Minion rocket : (LinkedList<Minion>) this.rockets) {
				if (rocket.getState() != 0 && rocket.getState() != 3
						&& this.grapple.collidesWith(rocket)) {
					destroyRocket(rocket);
					break;
				}
			}

			for (Hazard turret : (LinkedList<Hazard>) this.turrets) {
				if (turret.getState() != 0 && turret.getState() != 4
						&& this.grapple.collidesWith(turret)) {
					destroyTurret(turret);
					break;
				}
			}

			for (Bullet mine : (LinkedList<Bullet>) this.mines) {
				if (mine.getState() != 0 && mine.getState() != 3
						&& this.grapple.collidesWith(mine)) {
					destroyMine(mine);
					break;
				}
			}

			for (Player cell : (LinkedList<Player>) this.platforms) {
				if (cell.getType() == 4 && cell.getLeft() < GL_DISPLAY_WIDTH && !cell.isReleased()
						&& this.grapple.intersects(cell.getLeft(),
								cell.getTop(), cell.getRight(),
								cell.getBottom())) {
					cell.release();
				}
			}
		} else {
			if (this.comboCounter.grappleBossDamage != 0) {
				this.showDamagePopup(this.comboCounter.grappleBossDamage);
				this.comboCounter.grappleBossDamage = 0;
			}

			if (this.comboCounter.grappleKills != 0) {
				if (this.comboCounter.grappleKills >= 3) {
					this.awardCombo(3, this.comboCounter.grappleKills);
				}

				this.comboCounter.grappleKills = 0;
			}
		}

		for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
			int missileState = missile.getState();
			if (missileState != 0) {
				if (missileState == 1) {
					int vX;
					// Walking missiles facing 1 outrun the ground by 2 px per tick, or 3 if fast.
					// Others move -(speed - 8): at speed 10 that is 2 px left, which is 8 px right
					// relative to the ground. With scrolling stopped they move right 5.
					if (missile.getFacing() == 1) {
						vX = missile.isFast() ? -2 - this.scrollSpeed - 1 : -2 - this.scrollSpeed;
					} else if (this.scrollSpeed != 0) {
						vX = -(this.scrollSpeed - 8);
					} else
						vX = 5;

					missile.moveX(vX);
				} else if (missileState == 4) {
					// Jumping missiles: kind 1 only scrolls, kind 2 drops 10 and moves left 4, and
					// kind 3 drops 7 and scrolls 4 px faster than the ground.
					int missileKind = missile.getJumpKind();
					if (missileKind == 1) {
						missile.moveX(-this.scrollSpeed);
					}
					else if (missileKind == 2) {
						missile.moveY(10);
						missile.moveX(-4);
					}
					else if (missileKind == 3) {
						missile.moveX(-(this.scrollSpeed + 4));
						missile.moveY(7);
					}
				} else if (missileState == 2) {
					missile.moveX(-this.scrollSpeed);
					missile.moveY(5);
				} else if (missileState == 3) {
					missile.moveX(-this.scrollSpeed);
					missile.moveY(5);
				} else {
					missile.moveX(-1);
				}
			}
		}

		// A missile is grounded when its center x lies over a cell and its bottom is within the
		// surface band. A walker with no ground switches to falling and is shifted 15 px left, and
		// jump kinds 2 and 3 landing on a surface go back to walking.
		if (!this.missiles.isEmpty()) {
			for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
				if (missile.getState() != 1 && missile.getState() != 3 && missile.getState() != 4) {
					continue;
				}

				boolean grounded = false;
				int groundY = 0;
				for (Player cell : (LinkedList<Player>) this.platforms) {
					int center = missile.getX() + missile.getWidth() / 2;
					if (center > cell.getLeft() && center <= cell.getRight() && missile.getBottom() >= cell.getSurfaceTop() && missile.getBottom() <= cell.getSurfaceBottom()) {
						groundY = cell.getSurfaceY();
						grounded = true;
						break;
					}
				}

				if (!grounded) {
					if (missile.getState() == 1) {
						missile.setState(2);
						missile.moveX(-15);
					}
				} else {
					missile.setGroundY(groundY);
					if (missile.getState() == 4 && (missile.getJumpKind() == 3 || missile.getJumpKind() == 2)) {
						missile.setState(1);
					}
				}
			}
		}

		for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
			missile.updateFrame();
		}

		// Flying birds move 3 px faster than the ground. Near the top, at or above a random
		// 20..44, they descend 5. Low birds, with a bottom below 150, descend further only in
		// fastMode. In the middle a bird starts a dive with even odds, or continues one.
		for (Runner bird : (LinkedList<Runner>) this.birds) {
			int birdState = bird.getState();
			if (birdState == 1) {
				bird.moveX(-this.scrollSpeed - 3);
				if (bird.getY() <= this.random.nextInt(25) + 20) {
					bird.moveY(5);
				}
				else if (bird.getBottom() > 150) {
					if (this.fastMode && bird.getBottom() < 165) {
						bird.moveY(6);
					}
				} else if (!bird.isDiving()) {
					if (this.random.nextInt(2) == 0) {
						bird.dive(1);
					}
				} else {
					bird.dive(5);
				}
			} else if (birdState == 2) {
				bird.moveX(-1);
			}
		}

		for (Runner bird : (LinkedList<Runner>) this.birds) {
			bird.updateFrame();
		}

		// Poses 2 and 4 are left alone. Otherwise pose 3 is shown during the dragon, the shield,
		// the grapple or charging, and pose 1 at all other times.
		int pose = this.role.getPose();
		if (pose != 2 && pose != 4) {
			if (this.role.getState() == 5 || this.shield.isActive()
					|| this.grapple.isActive()
					|| this.world.isCharging()) {
				if (pose != 3) {
					this.role.setPose(3);
				}
			} else {
				this.role.setPose(1);
			}
		}

		this.role.updateFrame();
		int roleState = this.role.getState();
		// Role states 5, 6 and 7 skip this whole block, so no movement, landing or damage checks
		// run for them here.
		roleAction: {
			if (roleState != 5 && roleState != 6 && roleState != 7) {
				if (roleState == 0) {
					// A lost role respawns while lives remain. Otherwise, in state 1, the game
					// enters state 5, stops scrolling, and reaches state 3 after 600 ticks.
					if (this.role.hasLives() && this.role.useLife()) {
						this.resetRole(true);
					} else if (this.state == 1 && this.state != 5) {
						this.state = 5;
						this.setStage(4);
						this.bossExitTicks = 600;
						this.world.startCurtain(90);
					}
				} else if (this.role.getY() > 370 && this.role.getState() == 4) {
					// A role in state 4 that drops below y 370 is set to state 0, and the next
					// tick handles respawn or the end.
					this.role.setState(0);
				} else {
					int action = this.role.getState();
					// State 2 rises (see the else branch). State 3 falls 3 px on frame 4 and 9
					// otherwise, and then checks ground. State 4 falls 9 and skips ground and
					// damage checks.
					if (action != 2) {
						if (action == 3) {
							int newY = (this.role.getFrame() == 4 ? 3 : 9) + this.role.getY();
							this.role.setY(newY);
							this.camera.onFall();
						} else if (action == 4) {
							// State 4 leaves the block at once, which also skips the damage check
							// and the weaponCooldown countdown.
							int newY = this.role.getY() + 9;
							this.role.setY(newY);
							this.camera.onSettle();
							break roleAction;
						}

						// The first cell spanning the role's x (7 px of slack on each side)
						// decides contact. 1 means the foot is on the surface, 4 that the foot is
						// more than 40 px below the surface bottom, and 3 that the role is in the
						// air; if no cell spans x the result stays 3, or -1 for an empty list.
						int contact = -1;
						int surfaceY = 0;
						for (Player cell : (LinkedList<Player>) this.platforms) {
							int roleX = this.role.getX();
							if (roleX < cell.getLeft() - 7 || roleX > cell.getRight() + 7) {
								contact = 3;
								continue;
							}

							if (this.role.getFootY() >= cell.getSurfaceTop() && this.role.getFootY() <= cell.getSurfaceBottom()) {
								surfaceY = cell.getSurfaceY();
								contact = 1;
							} else if (this.role.getFootY() > cell.getSurfaceBottom() + 40) {
								contact = 4;
								surfaceY = 0;
							} else {
								contact = 3;
								surfaceY = 0;
							}
							break;
						}

						// Landing snaps the role so that it stands 70 px above the surface, and
						// plays sound 15 and a vibration only on the first tick of contact.
						if (contact == 1) {
							if (this.role.getState() != 1) {
								this.role.setState(1);
								SoundManager.playSound(15);
								SoundManager.vibrate();
							}

							surfaceY -= 70;
							this.role.setY(surfaceY + 0);
							this.camera.onSettle();
						} else if (contact == 4) {
							// Sinking into a gap from running or falling sets the drop state 4
							// with hurt pose 2 and hurt kind 3.
							if (this.role.getState() == 1 || this.role.getState() == 3) {
								this.role.setState(4);
								this.role.setPose(2);
								this.role.setHurtKind(3);
								SoundManager.playSound(2);
								break roleAction;
							}
						} else if (contact == 3 && this.role.getState() == 1) {
							this.role.setState(3);
						}

						// While the boss sinks in state 4, a running role is set to state 6, which
						// stops further role handling in this block.
						if (this.devil.getState() == 4 && this.role.getState() == 1) {
							this.role.setState(6);
						}

						// The countdown runs only on ticks that reach this point, so rising in
						// state 2 and dropping in state 4 do not use up immunity.
						--this.weaponCooldown;
						if (this.weaponCooldown <= 0) {
							this.weaponCooldown = 0;
							boolean hit = false;
							int damage = 0;
							for (Runner bird : (LinkedList<Runner>) this.birds) {
								if (bird.getState() != 2 && bird.getState() != 0 && this.role.collidesWith(bird)) {
									damage = -1;
									hit = true;
									break;
								}
							}

							if (!hit) {
								for (Shooter missile : (LinkedList<Shooter>) this.missiles) {
									if (missile.getState() == 1 && this.role.collidesWith(missile)) {
										damage = -1;
										hit = true;
										break;
									}
								}
							}

							if (!hit) {
								for (Minion rocket : (LinkedList<Minion>) this.rockets) {
									if (rocket.getState() != 0 && rocket.getState() != 3 && this.role.collidesWith(rocket)) {
										damage = -2;
										hit = true;
										break;
									}
								}
							}

							if (!hit) {
								for (Hazard turret : (LinkedList<Hazard>) this.turrets) {
									if (turret.getState() != 0 && turret.getState() != 4 && this.role.collidesWith(turret)) {
										damage = -2;
										hit = true;
										break;
									}
								}
							}

							if (!hit) {
								for (Bullet mine : (LinkedList<Bullet>) this.mines) {
									if (mine.getState() != 0 && mine.getState() != 3 && this.role.collidesWith(mine)) {
										damage = -2;
										hit = true;
										break;
									}
								}
							}

							// The first hazard found sets the damage: 1 point for birds, walking
							// missiles, bonus cells and barriers, 2 for rockets, turrets and
							// mines. The barrier box is trimmed by 5 px at its top and right.
							if (!hit) {
								for (Player cell : (LinkedList<Player>) this.platforms) {
									if (cell.getType() == 4 && this.role.intersects(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom())) {
										damage = -1;
										hit = true;
										break;
									}

									if (cell.hasBarrier() && this.role.intersects(cell.getBarrierLeft(), cell.getBarrierTop() + 5, cell.getBarrierRight() - 5, cell.getBarrierBottom())) {
										Log.v("UIModel", "handleRoleAction():Hit by roadblock");
										damage = -1;
										hit = true;
										break;
									}
								}
							}

							// Each hit restarts 20 ticks of immunity. A hit the role does not
							// survive sets state 7 with hurt kind 2 for a 1-point blow and 1 for a
							// heavier blow; a hit it survives plays sound 12.
							if (hit) {
								this.world.onRoleHit();
								this.weaponCooldown = 20;
								if (this.role.getState() != 0 && this.role.getState() != 7) {
									boolean survived = this.role.changeHealth(damage);
									this.role.setPose(2);
									if (!survived) {
										this.role.setState(7);
										SoundManager.playSound(2);
										if (damage == -1) {
											this.role.setHurtKind(2);
										} else {
											this.role.setHurtKind(1);
										}
									} else {
										SoundManager.playSound(12);
									}
								}
							}
						}

					} else {
						// Rising in state 2 moves up 3 px on frame 3 and 8 otherwise.
						int step = this.role.getFrame() == 3 ? 3 : 8;
						int newY = this.role.getY() - step;
						this.role.setY(newY);
						this.camera.onRise();
					}
				}
			}
		}

		// Mode 1 coins scroll 1 px faster than the ground and bob toward a band picked again each
		// tick (76..105 for high coins, 126..145 for low ones). Other coins advance toward the
		// role's center, and touching the role makes them start attracting.
		for (Missile coin : (LinkedList<Missile>) this.coins) {
			if (coin.getState() != 0) {
				coin.updateFrame();
				if (coin.getMode() == 1) {
					coin.moveX(-this.scrollSpeed - 1);
					if (coin.isFloating()) {
						int targetY;
						if (coin.isHigh()) {
							targetY = 105 - this.random.nextInt(30);
						} else {
							targetY = 145 - this.random.nextInt(20);
						}

						if (coin.getY() < targetY) {
							coin.moveY(3);
						} else if (coin.getY() > targetY + 10) {
							coin.moveY(-3);
						} else {
							coin.hover();
						}
					}
				} else {
					coin.advance(this.role.getCenter().x,
							this.role.getCenter().y);
					if (this.role.collidesWith(coin)) {
						coin.startAttract();
					}
				}
			}
		}

		// Collecting a coin adds 1 to meter A for type 1 and to meter B otherwise, so 30 coins of
		// one type fill a meter.
		for (Missile coin : (LinkedList<Missile>) this.coins) {
			int coinState = coin.getState();
			if (coinState != 0 && coinState != 2 && coin.collidesWith(this.role)) {
				coin.setState(2);
				this.addProgress(coin.getCoinType() == 1 ? 1 : 2, 1);
				SoundManager.playSound(25);
			}
		}

		// The flyer scrolls with the ground and is steered toward y 100..160: 7 down above 100, 5
		// up below 160. It is cleared when it leaves on the left or when the role touches it and
		// takes its pickup.
		--this.flyer.cooldown;
		if (this.flyer.type != 0) {
			this.flyer.moveX(-this.scrollSpeed);
			int vY = this.flyer.getPosY() < 100 ? 7 : (this.flyer.getPosY() > 160 ?
					-5 : 0);
			this.flyer.moveY(vY);
			if (this.flyer.getRight() < 0) {
				this.flyer.clear();
			} else if (this.role.intersects(this.flyer.getPosX(), this.flyer.getPosY(),
					this.flyer.getRight(), this.flyer.getBottom())) {
				this.applyPickup(this.flyer.type,
						this.flyer.getPosX(), this.flyer.getPosY());
				this.flyer.clear();
			}
		}

		// Objects are removed after all movement and collision passes. Removing through an
		// iterator avoids ConcurrentModificationException.
		Iterator it = this.platforms.iterator();

		while (it.hasNext()) {
			Player cell = (Player) it.next();
			if (cell.getRight() < 0) {
				it.remove();
			}
		}

		it = this.missiles.iterator();

		while (it.hasNext()) {
			Shooter missile = (Shooter) it.next();
			if (missile.getState() == 0) {
				it.remove();
			} else if (missile.getRight() < -20) {
				it.remove();
			} else if (missile.getY() > GL_DISPLAY_HEIGHT) {
				it.remove();
			}
		}

		it = this.birds.iterator();

		while (it.hasNext()) {
			Runner bird = (Runner) it.next();
			if (bird.getState() == 0) {
				it.remove();
			} else if (bird.getRight() < 0) {
				it.remove();
			}
		}

		// Shots past x 559 are removed. A blade is removed in state 0 or past x 559, and pays a
		// meter 4 combo when it made at least 3 kills.
		it = this.weapons.getPoints().iterator();

		while (it.hasNext()) {
			Point cursor = (Point) it.next();
			if (cursor.x > GL_DISPLAY_WIDTH - 10) {
				it.remove();
			}
		}

		it = this.weapons.getBlades().iterator();

		while (it.hasNext()) {
			Walker blade = (Walker) it.next();
			if (blade.getState() == 0 || blade.getX() > GL_DISPLAY_WIDTH - 10) {
				int burstCount = blade.getKillCount();
				if (burstCount >= 3) {
					this.awardCombo(4, burstCount);
				}

				it.remove();
			}
		}

		it = this.rockets.iterator();

		while (it.hasNext()) {
			Minion rocket = (Minion) it.next();
			if (rocket.getState() == 0 || rocket.getRight() < 0) {
				it.remove();
			} else if (rocket.getState() == 0) {
				it.remove();
			}
		}

		it = this.turrets.iterator();

		while (it.hasNext()) {
			Hazard turret = (Hazard) it.next();
			if (turret.getState() == 0 || turret.getRight() < 0 || turret.getBottom() > GL_DISPLAY_HEIGHT) {
				it.remove();
			} else if (turret.getState() == 0) {
				it.remove();
			}
		}

		it = this.mines.iterator();

		while (it.hasNext()) {
			Bullet mine = (Bullet) it.next();
			if (mine.getState() == 0 || mine.getRight() < 0) {
				it.remove();
			} else if (mine.getState() == 0) {
				it.remove();
			}
		}

		it = this.coins.iterator();

		while (it.hasNext()) {
			Missile coin = (Missile) it.next();
			if (coin.getState() == 0
					|| coin.getRight() < 0
					|| coin.getY() > GL_DISPLAY_HEIGHT) {
				it.remove();
			}
		}

		this.world.update();
		// Finds the step that matches the hint's current milestone and advances it by at most 1000
		// per tick, with sound 13. At milestone 2000 and 3005 m, for example, it moves to 3000.
		// Only the first 100 steps, up to 100000 m, are scanned.
		int meters = this.distanceRaw / 10;
		boolean milestoneReached = false;

		for (int step = 0; step < 100; ++step) {
			int nextMilestone = 1000 * (step + 1);
			if (this.distanceHint.getMilestone() != step * 1000) {
				continue;
			}
			if (meters >= nextMilestone) {
				this.distanceHint.setMilestone(nextMilestone);
				milestoneReached = true;
			}
			break;
		}

		if (milestoneReached) {
			SoundManager.playSound(13);
		}

		// updateBoss moves the boss and devil.updateFrame advances its animation before
		// updateSpawners reads that frame to release attacks.
		this.updateDragonMode();
		this.spawner.updateFrame();
		this.updateBoss();
		this.devil.updateFrame();
		this.updateSpawners();
		this.updateChasers();
		it = this.sparks.iterator();

		while (it.hasNext()) {
			Effect spark = (Effect) it.next();
			if (spark.getState() == 1) {
				spark.updateFrame();
			} else {
				it.remove();
			}
		}

		this.streakEffects.update();
		this.distanceHint.updateFrame();
		// Each countdown changes state only once, on the tick it reaches 0.
		if (this.bossEnterTicks > 0) {
			--this.bossEnterTicks;
			if (this.bossEnterTicks <= 0) {
				this.state = 4;
			}
		}

		if (this.bossExitTicks > 0) {
			--this.bossExitTicks;
			if (this.bossExitTicks <= 0) {
				this.state = 3;
			}
		}

		// Spawning stops in states 5 and 6. updateDifficulty runs last, so new distance bands take
		// effect on the next tick.
		if (this.state != 5 && this.state != 6) {
			// A new row is built whenever the last cell's right edge is inside the screen. The gap
			// before its start cell then keeps new cells appearing just off the right edge.
			if (this.canSpawnRoad()) {
				this.spawnPlatformRow();
			}

			if (this.shouldSpawnMissile()) {
				this.spawnMissile();
			}

			if (this.shouldSpawnBird()) {
				this.spawnRandomBird();
			}

			if (this.shouldSpawnBoss()) {
				this.trySpawnBoss();
			}

			this.trySpawnFlyer(false);
			this.checkBirdWave();
			this.spawnTimedBird();
			this.updateDifficulty();
		}
	}

	/**
	 * One defeat is needed for the first appearance, and 4 for each appearance after that.
	 */
	public final int getBossHitTotal() {
		return this.devil.getAppearCount() > 1 ? 4 : 1;
	}

	public final int getBossHits() {
		return this.bossHits;
	}

	public final LinkedList<Shooter> getMissiles() {
		return this.missiles;
	}

	public final LinkedList<Runner> getBirds() {
		return this.birds;
	}

	public final GameWorld getWorld() {
		return this.world;
	}

	public final Anchor getFlyer() {
		return this.flyer;
	}

	public final int getDistance() {
		return this.distanceRaw / 10;
	}

	public final Weapon getWeapons() {
		return this.weapons;
	}

	public final Sweeper getShield() {
		return this.shield;
	}

	public final Sequencer getGrapple() {
		return this.grapple;
	}

	public final Spawner getSpawner() {
		return this.spawner;
	}

	public final Devil getBoss() {
		return this.devil;
	}

	public final LinkedList<Minion> getRockets() {
		return this.rockets;
	}

	public final LinkedList<Hazard> getTurrets() {
		return this.turrets;
	}

	public final LinkedList<Bullet> getMines() {
		return this.mines;
	}

	public final LinkedList<Effect> getSparks() {
		return this.sparks;
	}

	public final LinkedList<Player> getPlatforms() {
		return this.platforms;
	}

	public final int getScore() {
		return this.score;
	}

	public final int getShieldCharges() {
		return this.shieldCharges;
	}

	public final int getGrappleCharges() {
		return this.grappleCharges;
	}

	public final TextOverlay getTextPopups() {
		return this.popups;
	}

	public final BulletManager getStreaks() {
		return this.streakEffects;
	}

	public final Boss getDistanceHint() {
		return this.distanceHint;
	}

	public final int getMode() {
		return this.gameMode;
	}

	private boolean canSpawnRoad() {
		boolean result;
		if (this.platforms.isEmpty()) {
			result = true;
		} else {
			Player last = (Player) this.platforms.getLast();
			result = last.getRight() < GL_DISPLAY_WIDTH;
		}

		return result;
	}

	/**
	 * Counts boss-free ticks and fires once the count exceeds bossCooldown, on the 901st tick for
	 * 900. The count restarts at 0 when it fires and whenever the boss is present, so a spawn that
	 * fails costs a full wait.
	 */
	private boolean shouldSpawnBoss() {
		boolean flag = false;
		if (this.devil.getState() != 0) {
			this.noBossTicks = 0;
		} else {
			++this.noBossTicks;
			if (this.noBossTicks > this.bossCooldown) {
				this.noBossTicks = 0;
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Entry positions have odds of 1 in 4 each: above at x 419, above at x 319, below at x 309, or
	 * at the right edge at y 30. The exit side (1 up, 2 down, 3 right, as updateBoss uses it) has
	 * odds of 1 in 3 each.
	 */
	private boolean trySpawnBoss() {
		boolean flag = true;
		int x;
		int y;
		int entry;
		int type = this.random.nextInt(4);
		if (type == 0) {
			x = 419;
			y = -120;
			entry = 1;
		} else if (type == 1) {
			x = 319;
			y = -120;
			entry = 2;
		} else if (type == 2) {
			x = 309;
			y = GL_DISPLAY_HEIGHT;
			entry = 3;
		} else {
			x = GL_DISPLAY_WIDTH;
			y = 30;
			entry = 4;
		}

		int subType = this.random.nextInt(3);
		int side;
		if (subType == 0)
			side = 1;
		else if (subType == 1)
			side = 2;
		else
			side = 3;

		// If appear refuses, nothing else changes and false is returned.
		if (!this.devil.appear(x, y, entry, side)) {
			flag = false;
		} else {
			// A new boss restarts the rocket and turret timers, but not the mine or wave timers,
			// and starts a wave of dragonWaves birds.
			this.rocketTicks = 0;
			this.turretTicks = 0;
			this.setBirdWave(this.dragonWaves);
			// Extra effects depend on appearCount % 6. Values 1 and 3 shake the screen (kind 2)
			// with sound 11, and 1 may also flash. Value 4 has none. Values 0, 2 and 5 play sound
			// 24, and 5 also flashes.
			int field = this.devil.getAppearCount() % 6;
			if (field == 1) {
				if (this.random.nextInt(2) == 0) {
					this.world.startFlash();
				}
				this.world.startShake(2);
				SoundManager.playSound(11);
			} else {
				if (field != 2) {
					if (field == 3) {
						this.world.startShake(2);
						SoundManager.playSound(11);
						return flag;
					}

					if (field == 4) {
						return flag;
					}

					if (field == 5) {
						this.world.startFlash();
					}
				}

				SoundManager.playSound(24);
			}
		}

		return flag;
	}
}
