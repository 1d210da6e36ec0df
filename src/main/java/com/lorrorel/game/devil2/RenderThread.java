/*
 * A game-loop thread that, while its running flag stays set, advances the engine in the playable
 * states and then locks the surface canvas to paint one frame in layers. The layers are a cloud
 * backdrop scrolled at one sixth of the camera offset, a spawner glow and ground layer at one
 * quarter, world sprites at the full camera offset, and finally screen-fixed HUD, overlays and
 * text. Most private draw helpers read one object or collection from gameView.gameEngine and turn
 * its 1-based frame number into a cell of a horizontal sprite strip. After posting the canvas, the
 * loop frees unused images, sleeps to pad the frame to about 33 ms, and reports end and death
 * states to the handler as a Bundle under "gameStatus". The GameView's engine, bitmaps and paints
 * are the shared state that each frame reads, and several of those bitmaps are loaded lazily here
 * and cached back on the view.
 */
package com.lorrorel.game.devil2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lorrorel.game.devil2.model.Anchor;
import com.lorrorel.game.devil2.model.Boss;
import com.lorrorel.game.devil2.model.Bullet;
import com.lorrorel.game.devil2.model.Bullet2;
import com.lorrorel.game.devil2.model.Devil;
import com.lorrorel.game.devil2.model.Effect;
import com.lorrorel.game.devil2.model.GameWorld;
import com.lorrorel.game.devil2.model.Hazard;
import com.lorrorel.game.devil2.model.Meter;
import com.lorrorel.game.devil2.model.Minion;
import com.lorrorel.game.devil2.model.Missile;
import com.lorrorel.game.devil2.model.Player;
import com.lorrorel.game.devil2.model.Role;
import com.lorrorel.game.devil2.model.Runner;
import com.lorrorel.game.devil2.model.ScoreTable;
import com.lorrorel.game.devil2.model.ScreenScale;
import com.lorrorel.game.devil2.model.Sequencer;
import com.lorrorel.game.devil2.model.Shooter;
import com.lorrorel.game.devil2.model.Spawner;
import com.lorrorel.game.devil2.model.Sprite;
import com.lorrorel.game.devil2.model.Sweeper;
import com.lorrorel.game.devil2.model.TextOverlay;
import com.lorrorel.game.devil2.model.Tween;
import com.lorrorel.game.devil2.model.Walker;
import com.lorrorel.game.devil2.model.Weapon;

import java.util.LinkedList;

/**
 * One thread per session, driven by run(). It holds no game state of its own apart from the loop
 * flag, the frame timer and the digit tables, and reads everything else from gameView on each
 * frame.
 */
final class RenderThread extends Thread {
    /**
     * The source of the engine, every bitmap and paint, and the drawBitmapEx/drawTextEx helpers
     * the draw methods go through.
     */
    final GameView gameView;
    /**
     * Receives a Message whose data Bundle holds the engine state under "gameStatus" when the game
     * ends (states 3 and 4) or when state 5 is first seen.
     */
    private Handler handler;
    /**
     * Checked at the top of each loop pass. It is cleared by setRunning(false) or by run() itself
     * after sending an end-of-game message.
     */
    private boolean running = true;
    /**
     * The surface whose canvas is locked and posted each frame. It is also the monitor object held
     * while a frame is drawn.
     */
    private SurfaceHolder holder;
    private Context context;
    /**
     * Holds System.nanoTime() at the start of a frame, then is overwritten with the frame's
     * elapsed milliseconds for the sleep calculation.
     */
    private long frameStartNanos;
    private int frameCount = 0;

    /**
     * Built with the no-argument constructor and used for the HP, energy and score counters drawn
     * with screenCounterNum.
     */
    private ScoreTable defaultDigits = new ScoreTable();

    /**
     * scoreDigits backs drawSmallNumber, timerDigits the distance hint's counter, and defaultDigits
     * the other HUD counters. Each table gives the glyph height, then the width of each digit.
     */
    private ScoreTable scoreDigits = new ScoreTable(35, 26, 22, 30, 28, 30, 29, 27, 27, 27, 25);
    private ScoreTable timerDigits = new ScoreTable(15, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14);

    /**
     * Reads the engine state fresh on each call, so two calls in one expression can see different
     * values if the engine changes state in between.
     */
    private int getGameState() {
        return gameView.gameEngine.state;
    }

    /**
     * Maps a shadow copy's index to its alpha: 0 gives 30, 1 gives 70, and any other index 225.
     * Callers draw index 0 farthest from the sprite, so the trail fades out with distance.
     */
    private static int getShadowAlpha(int index) {
        switch (index) {
            case 0:
                return 30;
            case 1:
                return 70;
            default:
                return 225;
        }
    }

    /** Draws the last two digits of a number with the {@link #scoreDigits} glyph table. */
    private void drawSmallNumber(int value, Bitmap digits, Canvas canvas, int x, int y) {
        // Only the ones and tens digits are kept, so 123 draws as "23". The array is walked from
        // the tens down.
        int[] digitArray = new int[]{value % 10, (value / 10) % 10};
        Rect src = new Rect();
        Rect dst = new Rect();
        // Drawing starts widthOfNumber(value) px left of x. The glyph table is always scoreDigits;
        // the digits argument only supplies the bitmap.
        int pos = x - scoreDigits.widthOfNumber(value);
        boolean started = false;

        for (int i = digitArray.length - 1; i >= 0; i--) {
            int digit = digitArray[i];
            // Leading zeros are skipped and, unlike drawNumberWithFont, the ones digit is not
            // exempt. So 7 draws "7", 40 draws "40", and 0 draws nothing at all.
            if (digit == 0 && !started) {
                continue;
            }
            started = true;
            // Glyphs differ in width. The source strip runs from sumBelow(digit) to
            // sumUpTo(digit), and pos moves on by widthOf(digit).
            src.set(scoreDigits.sumBelow(digit), 0, scoreDigits.sumUpTo(digit), scoreDigits.getGlyphHeight());
            int h = scoreDigits.widthOf(digit);
            dst.set(pos, y + 3, pos + h, (y + 3) + scoreDigits.getGlyphHeight());
            pos += h;
            gameView.drawBitmapEx(canvas, digits, src, dst, null);
        }
    }

    /**
     * Draws a HUD count as an 11 x 14 prefix cell (the strip's cell after the ten digits, at x
     * 110) followed by up to six digit cells, all at alpha 160 from screenCounterNum.
     */
    private void drawButtonCount(int value, Canvas canvas, int x, int y) {
        int[] digitArray = new int[]{value % 10, (value / 10) % 10, (value / 100) % 10, (value / 1000) % 10, (value / 10000) % 10, (value / 100000) % 10};
        Rect src = new Rect();
        Rect dst = new Rect();
        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(160);
        src.set(110, 0, 121, 14);
        dst.set(x, y, x + 11, y + 14);
        gameView.drawBitmapEx(canvas, gameView.screenCounterNum, src, dst, alphaPaint);
        // pos starts 5 px in and is advanced by 11 before each digit, so the first digit lands at
        // x + 16, just right of the prefix cell. For 12 the "1" covers x+16..x+27 and the "2"
        // covers x+27..x+38.
        int pos = x + 5;
        boolean started = false;

        for (int i = digitArray.length - 1; i >= 0; i--) {
            int digit = digitArray[i];
            // The i > 0 test keeps the ones digit, so a count of 0 still shows "0". Only the
            // leading zeros above it are dropped.
            if (i > 0 && digit == 0 && !started) {
                continue;
            }
            started = true;
            // Digit cells are a fixed 11 px apart, so digit n is cut from n*11 to (n+1)*11.
            src.set(digit * 11, 0, (digit + 1) * 11, 14);
            pos += 11;
            dst.set(pos, y, pos + 11, y + 14);
            gameView.drawBitmapEx(canvas, gameView.screenCounterNum, src, dst, alphaPaint);
        }
    }

    /**
     * Draws a number right-aligned so that it ends near x, starting at x - widthOfNumber(value)
     * and using the given table's variable glyph widths. Only the seven lowest digits are held in
     * the array, and the ones digit is always drawn, so 0 shows as "0".
     */
    private void drawNumberWithFont(int value, Canvas canvas, Bitmap digits, ScoreTable table, int x, int y) {
        int[] digitArray = new int[]{value % 10, (value / 10) % 10, (value / 100) % 10, (value / 1000) % 10, (value / 10000) % 10, (value / 100000) % 10, (value / 1000000) % 10};
        Rect src = new Rect();
        Rect dst = new Rect();
        int pos = x - table.widthOfNumber(value);
        boolean started = false;

        for (int i = digitArray.length - 1; i >= 0; i--) {
            int digit = digitArray[i];
            // Zeros above the first nonzero digit are skipped, while the i != 0 exemption keeps a
            // lone zero. For 1050, the digits 1, 0, 5, 0 all draw once the leading 1 has started
            // the run.
            if (digit == 0 && !started && i != 0) {
                continue;
            }
            started = true;
            src.set(table.sumBelow(digit), 0, table.sumUpTo(digit), table.getGlyphHeight());
            int w = table.widthOf(digit);
            dst.set(pos, y + 3, pos + w, (y + 3) + table.getGlyphHeight());
            pos += w;
            gameView.drawBitmapEx(canvas, digits, src, dst, null);
        }
    }

    /**
     * Draws the 80 x 80 charge icon over the role, with the frame and the full-charge flag
     * supplied by the world.
     */
    private void drawChargeEffect(Canvas canvas) {
        Sprite sprite = gameView.gameEngine.role;
        GameWorld world = gameView.gameEngine.getWorld();
        // advanceChargeEffect() is called before the state checks, so it runs on every call even
        // when nothing gets drawn. 0 means no icon.
        int frame = world.advanceChargeEffect();
        // Roles in states 0, 5 and 7 get no icon. State 0 is also the state in which drawRole
        // draws nothing.
        if (frame == 0 || sprite.getState() == 5 || sprite.getState() == 7 || sprite.getState() == 0) {
            return;
        }

        frame--;
        Rect src = new Rect(frame * 80, 0, frame * 80 + 80, 80);
        Rect spriteBound = sprite.getRect();
        // Centres the 80 px icon on the role rect, then shifts it 6 px left and 8 px up. For a
        // rect at left 100 and 70 px wide, left = 100 + (70 - 80) / 2 - 6 = 89.
        int left = spriteBound.left + ((spriteBound.width() - 80) / 2) - 6;
        int top = spriteBound.top + ((spriteBound.height() - 80) / 2) - 8;
        Rect dst = new Rect(left, top, left + 80, top + 80);
        // A full charge swaps the plain fire strip for the sword variant. Both are cut with the
        // same 80 px cells.
        Bitmap bmp = world.isChargeFull() ? gameView.powerFireSword : gameView.powerFire;
        gameView.drawBitmapEx(canvas, bmp, src, dst, null);
    }

    /**
     * Clips to the surface size and rotates about its centre. Callers apply it before
     * canvas.scale, so the angle pivots around the device-pixel centre, which is computed with
     * integer division.
     */
    private static void applyRotation(Canvas canvas, float angle) {
        canvas.clipRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
        canvas.rotate(angle, ScreenScale.screenWidth / 2, ScreenScale.screenHeight / 2);
    }

    /**
     * Draws the distance as up to five digits inside the slider frame, from numbersSmall cells of
     * sliderDigitWidth x sliderDigitHeight, offset 11 px right and 8 px down from the slider
     * origin.
     */
    private void drawDistanceMeter(Canvas canvas, int value) {
        int[] digitArray = new int[]{value % 10, (value / 10) % 10, (value / 100) % 10, (value / 1000) % 10, (value / 10000) % 10};
        int sliderX = gameView.gameEngine.getWorld().getSliderX();
        int sliderY = gameView.gameEngine.getWorld().getSliderY();
        Rect src = new Rect();
        Rect dst = new Rect();
        int srcW = GameWorld.sliderDigitWidth;
        int srcH = GameWorld.sliderDigitHeight;
        int x = sliderX + 11;
        int y = sliderY + 8;
        boolean started = false;

        for (int k = digitArray.length - 1; k >= 0; k--) {
            int n = digitArray[k];
            if (n > 9) {
                Log.v("GameView", "drawRunMeter(): n > 9");
            } else if (n != 0 || started) {
                src.set(n * srcW, 0, (n * srcW) + srcW, srcH);
                // Each digit has a fixed slot counted from the left: k = 4 goes in slot 0 and k =
                // 0 in slot 4. Skipped leading zeros therefore leave blank slots, and the number
                // stays right-aligned. For 345, the "3" is at x + 1 + 2*srcW.
                int l = x + 1 + ((4 - k) * srcW);
                dst.set(l, y, l + srcW, y + srcH);
                gameView.drawBitmapEx(canvas, gameView.numbersSmall, src, dst, null);
                started = true;
            }
        }
    }

    /**
     * Paints a black band from the left edge, width px wide and 320 tall, at the given alpha. A
     * width of 0 draws nothing.
     */
    private static void drawFadeOverlay(Canvas canvas, int width, int alpha) {
        if (width != 0) {
            Paint alphaPaint = new Paint();
            alphaPaint.setColor(Color.BLACK);
            alphaPaint.setAlpha(alpha);
            // The height is fixed at 320, the same height used for the full-screen flash; the
            // width comes from the caller.
            canvas.drawRect(new Rect(0, 0, width, 320), alphaPaint);
        }
    }

    /**
     * Draws three black-tinted copies of the sprite 39, 26 and 13 px to the left of x, from faint
     * to nearly opaque. The sprite itself is not drawn at x here.
     */
    private void drawShadow(Canvas canvas, Bitmap sprite, int x, int y) {
        Paint alphaPaint = new Paint();
        alphaPaint.setColor(Color.BLACK);

        for (int i = 0; i < 3; i++) {
            alphaPaint.setAlpha(getShadowAlpha(i));
            gameView.drawBitmapEx(canvas, sprite, x - ((3 - i) * 13), y, alphaPaint);
        }
    }

    /**
     * The Rect form of drawShadow. Each copy keeps dst's width, top and bottom and only moves left
     * by 39, 26 or 13 px. As with drawShadow, nothing is drawn at dst itself.
     */
    private void drawShadowRect(Canvas canvas, Bitmap directions, Rect src, Rect dst) {
        Paint alphaPaint = new Paint();
        alphaPaint.setColor(Color.BLACK);
        Rect alphaDst = new Rect();

        for (int i = 0; i < 3; i++) {
            alphaPaint.setAlpha(getShadowAlpha(i));
            int xOffset = dst.left - ((3 - i) * 13);
            alphaDst.set(xOffset, dst.top, xOffset + dst.width(), dst.bottom);
            gameView.drawBitmapEx(canvas, directions, src, alphaDst, alphaPaint);
        }
    }

    private void drawBadge(Canvas canvas, Sprite enemy) {
        // Only frames 1 to 3 show the 150 x 135 dartDownData overlay, centred on the enemy. Later
        // frames draw no badge.
        if (enemy.getFrame() <= 3) {
            Rect src = new Rect((enemy.getFrame() - 1) * 150, 0, ((enemy.getFrame() - 1) * 150) + 150, 135);
            Rect dst = enemy.getCenteredRect(150, 135);
            gameView.drawBitmapEx(canvas, gameView.dartDownData, src, dst, null);
        }
    }

    /**
     * Builds the player panel at the world's status point: the background, one segment per boss
     * hit, the HP bar, a face cell chosen by pose, and the HP number.
     */
    private void drawRoleStatus(GameWorld world, Canvas canvas) {
        Role role = gameView.gameEngine.role;
        Rect src = new Rect();
        Rect dst = new Rect();
        int x = world.getStatusPoint().x;
        int y = world.getStatusPoint().y;
        gameView.drawBitmapEx(canvas, gameView.roleLifeBg, x, y, null);
        int segmentX = x + GameWorld.bossHitsOffsetX;
        int segmentY = y + GameWorld.bossHitsOffsetY;
        // Hit segments share bossHitsWidth evenly. With bossHitsWidth 100 and 5 hits in total, each
        // segment is 20 px, drawn 18 px wide to leave a 2 px gap.
        int step = (int) ((1.0f * GameWorld.bossHitsWidth) / gameView.gameEngine.getBossHitTotal());

        // Segments are laid left to right from the bossHits offset. Hit 1 starts at segmentX, and
        // each further hit moves step px right.
        for (int i = 1; i <= gameView.gameEngine.getBossHits(); i++) {
            dst.set(segmentX, segmentY, (segmentX + step) - 2, segmentY + GameWorld.bossHitsHeight);
            gameView.drawBitmapEx(canvas, gameView.roleLifeBossFill, null, dst, null);
            segmentX += step;
        }

        int healthX = x + GameWorld.healthBarOffsetX;
        int healthY = y + GameWorld.healthBarOffsetY;
        // The health bar width is healthBarWidth scaled by the HP ratio.
        dst.set(healthX, healthY, healthX + ((int) (1.0f * GameWorld.healthBarWidth * role.getHpRatio())), healthY + GameWorld.healthBarHeight);
        gameView.drawBitmapEx(canvas, gameView.roleLifeFill, null, dst, null);
        int pose = role.getPose();
        int faceW = GameWorld.faceWidth;
        int faceH = GameWorld.faceHeight;
        // The face cell comes from the 1-based pose, so pose 2 reads from faceW to 2*faceW of
        // roleLifeEmpty.
        src.set((pose - 1) * faceW, 0, ((pose - 1) * faceW) + faceW, faceH);
        dst.set(x, y, x + faceW, y + faceH);
        gameView.drawBitmapEx(canvas, gameView.roleLifeEmpty, src, dst, null);
        // The HP number is drawn right-aligned at healthNumberOffsetX past the panel's x, and
        // sliderLength below its y.
        x += GameWorld.healthNumberOffsetX;
        y += GameWorld.sliderLength;
        drawNumberWithFont(role.getHpValue(), canvas, gameView.screenCounterNum, defaultDigits, x, y);
    }

    private void drawPickups(Canvas canvas) {
        Rect src = new Rect();
        Rect dst = new Rect();

        // Each coin's state picks the cell size and its coin type picks the bitmap. Cells are then
        // stretched into the coin's own rect.
        for (Missile coin : gameView.gameEngine.coins) {
            int coinType = coin.getCoinType();
            int type = coin.getState();
            int frame = coin.getFrame();
            // Type 0 or frame 0 means there is nothing to draw. Frames are 1-based. Type 1 uses 25
            // x 50 cells and every other type uses 75 x 75; coin type 1 picks the first bitmap
            // of each pair.
            if (type == 0 || frame == 0) {
                continue;
            }

            int unitW;
            int unitH;
            Bitmap bitmap;
            if (type == 1) {
                unitW = 25;
                unitH = 50;
                bitmap = coinType == 1 ? gameView.coin : gameView.coin2;
            } else if (coinType == 1) {
                unitW = 75;
                unitH = 75;
                bitmap = gameView.coinDead;
            } else {
                unitW = 75;
                unitH = 75;
                bitmap = gameView.coin2Dead;
            }

            // Frames are 1-based, so frame 3 with 75 px cells reads x 150..225.
            frame--;
            src.set(frame * unitW, 0, (frame * unitW) + unitW, unitH);
            dst.set(coin.getRect());
            gameView.drawBitmapEx(canvas, bitmap, src, dst, null);
        }
    }

    /**
     * Draws each platform's road tile, then any barrier standing on it.
     */
    private void drawRoads(Canvas canvas) {
        Rect src = new Rect();
        Rect dst = new Rect();

        for (Player player : gameView.gameEngine.getPlatforms()) {
            // Culls platforms entirely outside -20..569 on x. Their barriers are skipped with
            // them.
            if (player.getLeft() > 569 || player.getRight() < -20) {
                continue;
            }

            Bitmap bitmap;
            // The platform type picks the tile. Unknown types log and fall back to roadMid.
            switch (player.getType()) {
                case 1:
                    bitmap = gameView.roadLeft;
                    break;
                case 2:
                    bitmap = gameView.roadMid;
                    break;
                case 3:
                    bitmap = gameView.roadRight;
                    break;
                case 4:
                    bitmap = gameView.roadblockShadow;
                    break;
                default:
                    bitmap = gameView.roadMid;
                    Log.v("GameView", "drawRoad()----default");
                    break;
            }

            // Only type 4 is animated: an 80 x 200 cell chosen by the 1-based skin and stretched to
            // the platform rect. Other types draw unscaled at the platform's top-left.
            if (bitmap == gameView.roadblockShadow) {
                src.set((player.getSkin() - 1) * 80, 0, player.getSkin() * 80, 200);
                dst.set(player.getLeft(), player.getTop(), player.getRight(), player.getBottom());
                // Roads and barriers go directly to canvas.drawBitmap instead of through
                // gameView.drawBitmapEx.
                canvas.drawBitmap(bitmap, src, dst, null);
            } else {
                canvas.drawBitmap(bitmap, player.getLeft(), player.getTop(), null);
            }

            int barrierType = player.getBarrierType();
            int barrierState = player.getBarrierState();
            // Barrier state 0 means no barrier. The continue skips only the barrier, because the
            // road has already been drawn.
            if (barrierState == 0) {
                continue;
            }

            int unitW;
            int unitH;
            // Barrier type 1 cuts 50 x 65 cells from roadblock. Any other barrier type cuts 57 x
            // 140 cells from the bitmap already selected for the platform.
            if (barrierType == 1) {
                bitmap = gameView.roadblock;
                unitW = 50;
                unitH = 65;
            } else {
                unitW = 57;
                unitH = 140;
            }

            int y = 0;
            // The barrier state is the 1-based cell, stretched into the barrier's own bounds.
            src.set((barrierState - 1) * unitW, y, ((barrierState - 1) * unitW) + unitW, y + unitH);
            dst.set(player.getBarrierLeft(), player.getBarrierTop(), player.getBarrierRight(), player.getBarrierBottom());
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }

    /**
     * Chooses the role's sheet and cell from its state, draws it into the role rect, and then adds
     * the life-reward burst and the hint when they apply.
     */
    private void drawRole(Canvas canvas) {
        Role role = gameView.gameEngine.role;
        int frame = role.getFrame();
        int type = role.getState();
        if (type == 0) {
            return;
        }

        Bitmap bitmap;
        Rect src;
        // The special frame takes priority over the role state and uses roleRunData's 70 px cells.
        if (role.isSpecial()) {
            int special = role.getSpecialFrame();
            bitmap = gameView.roleRunData;
            src = new Rect((special - 1) * 70, 0, ((special - 1) * 70) + 70, 70);
        } else {
            // States 1 and 7 share the 70 px run cycle. State 5 uses roleRotate and is indexed by
            // level frame, not by frame.
            if (type != 1 && type != 7) {
                if (type == 5) {
                    int level = role.getLevelFrame();
                    bitmap = gameView.roleRotate;
                    src = new Rect((level - 1) * 180, 0, ((level - 1) * 180) + 180, 100);
                } else if (type == 6) {
                    // The victory sheet is loaded from the bitmap cache on first use and kept on
                    // gameView, so later frames reuse it while the field stays non-null.
                    if (gameView.roleVictoryData == null) {
                        Bitmap fullBitmap = gameView.bitmapCache.load("data/r_h.bin");
                        gameView.roleVictoryData = fullBitmap;
                    }
                    bitmap = gameView.roleVictoryData;
                    frame--;
                    // Victory cells are read 90 x 90 at a 180 px stride, so frame 2 reads x
                    // 180..270.
                    src = new Rect(frame * 180, 0, (frame * 180) + 90, 90);
                } else if (type == 4) {
                    if (gameView.roleFallData == null) {
                        Bitmap fullBitmap = gameView.bitmapCache.load("data/r_f.bin");
                        gameView.roleFallData = fullBitmap;
                    }
                    bitmap = gameView.roleFallData;
                    frame--;
                    src = new Rect(frame * 70, 0, (frame * 70) + 70, 70);
                } else {
                    // Any state not handled above, such as 2 or 3, uses the 80 px jump cells.
                    bitmap = gameView.roleJumpData;
                    frame--;
                    src = new Rect(frame * 80, 0, (frame * 80) + 80, 80);
                }
            } else {
                bitmap = gameView.roleRunData;
                frame--;
                src = new Rect(frame * 70, 0, (frame * 70) + 70, 70);
            }
        }

        Rect dst = role.getRect();
        gameView.drawBitmapEx(canvas, bitmap, src, dst, null);
        // The life reward draws a 220 x 220 burst centred on the role. The src Rect is reused
        // here, and a reward frame of 0 draws nothing.
        if (role.hasLifeReward()) {
            if (gameView.roleRewardLife == null) {
                gameView.roleRewardLife = gameView.bitmapCache.loadRawBitmap(R.drawable.role_reward_life);
            }
            int rewardFrame = role.getLifeRewardFrame();
            if (rewardFrame != 0) {
                src.set((rewardFrame - 1) * 220, 0, (rewardFrame * 220), 220);
                dst = role.getCenteredRect(220, 220);
                gameView.drawBitmapEx(canvas, gameView.roleRewardLife, src, dst, null);
            }
        }

        // While the role has lives, the hint image is drawn unscaled at the role's hint position.
        if (role.hasLives()) {
            if (gameView.roleRewardHint == null) {
                gameView.roleRewardHint = gameView.bitmapCache.loadRawBitmap(R.drawable.role_reward_hint);
            }
            gameView.drawBitmapEx(canvas, gameView.roleRewardHint, role.getHintX(), role.getHintY(), null);
        }
    }

    private void drawSparks(Canvas canvas) {
        Rect src = new Rect();
        Rect dst = new Rect();

        // Only sparks in state 1 with a nonzero frame are drawn, as 58 x 70 cells of bossBlood
        // stretched to each spark's rect.
        for (Effect spark : gameView.gameEngine.getSparks()) {
            if (spark.getState() != 1) {
                continue;
            }

            int frame = spark.getFrame();
            if (frame != 0) {
                frame--;
                src.set(frame * 58, 0, (frame * 58) + 58, 70);
                dst.set(spark.getRect());
                gameView.drawBitmapEx(canvas, gameView.bossBlood, src, dst, null);
            }
        }
    }

    private void drawRockets(Canvas canvas) {
        Rect src = new Rect();
        Rect dst = new Rect();

        // Rockets in states 1 and 2 use 50 px flight cells. Any other nonzero state uses the 120
        // px burst cells.
        for (Minion rocket : gameView.gameEngine.getRockets()) {
            int type = rocket.getState();
            if (type == 0) {
                continue;
            }

            Bitmap bitmap;
            int unitW;
            int unitH;
            if (type == 1 || type == 2) {
                bitmap = gameView.bossFireballRun;
                unitW = 50;
                unitH = 50;
            } else {
                bitmap = gameView.bossFireballDead;
                unitW = 120;
                unitH = 120;
            }

            // The offset is computed in pixels: frame 3 with 50 px cells starts at x 100.
            int frame = (rocket.getFrame() - 1) * unitW;
            src.set(frame, 0, frame + unitW, unitH);
            dst.set(rocket.getRect());
            gameView.drawBitmapEx(canvas, bitmap, src, dst, null);
        }
    }

    private void drawMines(Canvas canvas) {
        Rect src = new Rect();
        Rect dst = new Rect();

        // Mines in states 1 and 2 use 45 px cells of bossBlueballRun. Other nonzero states reuse
        // the 80 px bossMagicballDead strip that turrets also use.
        for (Bullet mine : gameView.gameEngine.getMines()) {
            int type = mine.getState();
            if (type == 0) {
                continue;
            }

            Bitmap bitmap;
            int unitW;
            int unitH;
            if (type == 1 || type == 2) {
                bitmap = gameView.bossBlueballRun;
                unitW = 45;
                unitH = 45;
            } else {
                bitmap = gameView.bossMagicballDead;
                unitW = 80;
                unitH = 80;
            }

            int frame = (mine.getFrame() - 1) * unitW;
            src.set(frame, 0, frame + unitW, unitH);
            dst.set(mine.getRect());
            gameView.drawBitmapEx(canvas, bitmap, src, dst, null);
        }
    }

    private void drawTurrets(Canvas canvas) {
        Rect src = new Rect();
        Rect dst = new Rect();

        // Turrets in states 1 to 3 use 50 px running cells. Other nonzero states use the 80 px
        // bossMagicballDead cells.
        for (Hazard turret : gameView.gameEngine.getTurrets()) {
            int type = turret.getState();
            if (type == 0) {
                continue;
            }

            Bitmap bitmap;
            int unitW;
            int unitH;
            if (type == 1 || type == 2 || type == 3) {
                bitmap = gameView.bossMagicballRun;
                unitW = 50;
                unitH = 50;
            } else {
                bitmap = gameView.bossMagicballDead;
                unitW = 80;
                unitH = 80;
            }

            int frame = (turret.getFrame() - 1) * unitW;
            src.set(frame, 0, frame + unitW, unitH);
            dst.set(turret.getRect());
            gameView.drawBitmapEx(canvas, bitmap, src, dst, null);
        }
    }

    private void drawMissiles(Canvas canvas) {
        // The state picks the sheet: 1 runs, 2 uses 75 px down-back cells, 4 depends on the jump
        // kind, and any other nonzero state uses 85 x 89 killed cells.
        for (Shooter missile : gameView.gameEngine.getMissiles()) {
            int type = missile.getState();
            // Only the right side is culled here, at x > 569. Birds are also culled on the left.
            if (type == 0 || missile.getX() > 569) {
                continue;
            }

            int srcW;
            int srcH;
            int x;
            Bitmap bitmap;
            int frameIndex = missile.getFrame() - 1;
            if (type == 1) {
                bitmap = gameView.enemyRunData;
                srcW = 80;
                srcH = 80;
                x = frameIndex * 80;
            } else if (type == 4) {
                // For type 4, jump kind 1 animates on sheet A. Jump kind 3 and any other value
                // always show cell 0 of sheet B or sheet A.
                int jumpKind = missile.getJumpKind();
                if (jumpKind == 1) {
                    bitmap = gameView.enemyRunData;
                    srcW = 80;
                    srcH = 80;
                    x = frameIndex * 80;
                } else if (jumpKind == 3) {
                    bitmap = gameView.enemyDownBackData;
                    srcW = 75;
                    srcH = 75;
                    x = 0;
                } else {
                    bitmap = gameView.enemyRunData;
                    srcW = 80;
                    srcH = 80;
                    x = 0;
                }
            } else if (type == 2) {
                bitmap = gameView.enemyDownBackData;
                srcW = 75;
                srcH = 75;
                x = frameIndex * 75;
            } else {
                bitmap = gameView.enemyKilledData;
                srcW = 85;
                srcH = 89;
                x = frameIndex * 85;
            }

            Rect src = new Rect(x, 0, x + srcW, srcH);
            Rect dst = missile.getRect();
            gameView.drawBitmapEx(canvas, bitmap, src, dst, null);
            // Killed missiles add the 250 x 145 dartFly overlay for frames 1 to 5, then the badge,
            // which only shows for frames 1 to 3.
            if (type == 3) {
                if (missile.getFrame() <= 5) {
                    src.set((missile.getFrame() - 1) * 250, 0, ((missile.getFrame() - 1) * 250) + 250, 145);
                    dst = missile.getCenteredRect(250, 145);
                    gameView.drawBitmapEx(canvas, gameView.dartFlyData, src, dst, null);
                }
                drawBadge(canvas, missile);
            }
        }
    }

    private void drawBirds(Canvas canvas) {
        // Birds outside -30..569 on x are skipped. States 1 and 3 use 110 x 90 fly cells, and any
        // other nonzero state uses 130 x 95 down cells.
        for (Runner bird : gameView.gameEngine.getBirds()) {
            int type = bird.getState();
            if (type == 0 || bird.getX() > 569 || bird.getX() < -30) {
                continue;
            }

            Bitmap bitmap;
            int srcW;
            int srcH;
            int cell = bird.getFrame() - 1;
            if (type == 1 || type == 3) {
                bitmap = gameView.enemyFlyData;
                srcW = 110;
                srcH = 90;
            } else {
                bitmap = gameView.enemyDownData;
                srcW = 130;
                srcH = 95;
            }

            int x = cell * srcW;
            Rect src = new Rect(x, 0, x + srcW, srcH);
            Rect dst = bird.getRect();
            gameView.drawBitmapEx(canvas, bitmap, src, dst, null);
            // Only state 2 adds the badge overlay.
            if (type == 2) {
                drawBadge(canvas, bird);
            }
        }
    }

    private void drawStreaks(Canvas canvas) {
        // Each streak draws its background, the hit count, an optional medal strip and an optional
        // coin-bonus label, all placed relative to the streak's x and y.
        for (Bullet2 streak : gameView.gameEngine.getStreaks().getBullets()) {
            Rect src = new Rect();
            Rect dst = new Rect();
            int x = streak.getX();
            int y = streak.getY();
            gameView.drawBitmapEx(canvas, gameView.killBg, x, y, null);
            // The hit count is right-aligned near x + 53 and shows only its last two digits. A
            // count of 0 draws no digits.
            drawSmallNumber(streak.getHits(), gameView.killNum, canvas, x + 53, y);
            int i = streak.getMedal();
            if (i != 0) {
                // The medal is a 1-based 115 x 15 cell placed at x + 54. A medal of 0 hides the
                // coin-bonus label as well, since that label is nested inside this branch.
                src.set((i - 1) * 115, 0, ((i - 1) * 115) + 115, 15);
                int left = x + 54;
                dst.set(left, y, left + 115, y + 15);
                gameView.drawBitmapEx(canvas, gameView.killLevel, src, dst, null);
                int j = streak.getCoinBonus();
                // Coin bonuses 2, 5 and 8 map to label cells 1, 2 and 3. Any other nonzero bonus
                // maps to cell 4. 0 hides the label.
                if (j != 0) {
                    if (j == 2) {
                        j = 1;
                    } else if (j == 5) {
                        j = 2;
                    } else if (j == 8) {
                        j = 3;
                    } else {
                        j = 4;
                    }

                    src.set((j - 1) * 60, 0, ((j - 1) * 60) + 60, 25);
                    int bonusLeft = x + 10;
                    int bonusTop = y + 40 + 5;
                    dst.set(bonusLeft, bonusTop, bonusLeft + 60, bonusTop + 25);
                    gameView.drawBitmapEx(canvas, gameView.killBonus, src, dst, null);
                }
            }
        }
    }

    private void drawShots(Canvas canvas) {
        // Draws three things: the weapon's swing frame, a shadow trail for each point in the
        // weapon's list, and each active blade.
        Weapon weapon = gameView.gameEngine.getWeapons();
        Rect src = new Rect();
        Rect dst = new Rect();

        // The swing is drawn only in weapon state 1 with a nonzero phase, as a 110 x 60 cell at
        // the weapon's position.
        if (weapon.getState() == 1) {
            int i = weapon.getPhase();
            if (i != 0) {
                i--;
                src.set(i * 110, 0, (i * 110) + 110, 60);
                int x = weapon.getX();
                int y = weapon.getY();
                dst.set(x, y, x + 110, y + 60);
                gameView.drawBitmapEx(canvas, gameView.broadsword, src, dst, null);
            }
        }

        LinkedList<Point> fx = weapon.getPoints();
        if (!fx.isEmpty()) {
            for (Point p : fx) {
                // Each point draws only the three-copy trail of the dart bitmap, with no copy at
                // the point itself.
                drawShadow(canvas, gameView.dart, p.x, p.y);
            }
        }

        LinkedList<Walker> blades = weapon.getBlades();
        if (!blades.isEmpty()) {
            for (Walker blade : blades) {
                // Null blades and blades in state 0 are skipped without stopping the loop.
                if (blade == null || blade.getState() == 0) {
                    continue;
                }

                Bitmap bitmap;
                if (blade.getType() == 1) {
                    if (blade.getState() == 1) {
                        src.set((blade.getFrame() - 1) * 50, 0, blade.getFrame() * 50, 50);
                        bitmap = gameView.dartPower;
                    } else {
                        if (blade.getState() != 2) {
                            // A type-1 blade in a state other than 1 or 2 returns from drawShots,
                            // so blades after it in the list are not drawn this frame.
                            return;
                        }

                        src.set((blade.getFrame() - 1) * 170, 0, blade.getFrame() * 170, 190);
                        bitmap = gameView.powerDartDead;
                    }
                } else if (blade.getState() == 1) {
                    // A sword blade in state 1 is a single 169 x 75 image with no animation.
                    src.set(0, 0, 169, 75);
                    bitmap = gameView.powerSword;
                } else {
                    if (blade.getState() != 2) {
                        // As with the type-1 branch, this return ends the whole method for a state
                        // other than 1 or 2.
                        return;
                    }

                    src.set((blade.getFrame() - 1) * 200, 0, blade.getFrame() * 200, 200);
                    bitmap = gameView.powerSwordDead;
                }

                dst.set(blade.getRect());
                // State 1 blades get the three-copy shadow trail. State 2 blades are drawn once,
                // without one.
                if (blade.getState() == 1) {
                    drawShadowRect(canvas, bitmap, src, dst);
                } else {
                    canvas.drawBitmap(bitmap, src, dst, null);
                }
            }
        }
    }

    /**
     * Only stores its references. The caller starts the thread, and the loop flag starts out true.
     */
    public RenderThread(GameView gameView, SurfaceHolder surfaceHolder, Context context, Handler handler) {
        this.gameView = gameView;
        this.holder = surfaceHolder;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Passing false ends the loop at the next check of running. The current pass still finishes
     * drawing, sleeping and messaging.
     */
    public final void setRunning(boolean run) {
        running = run;
    }

    @Override
    public final void run() {
        // Ensures the state-5 message goes to the handler once per run, even though state 5 keeps
        // the loop running.
        boolean deathSent = false;
        while (running) {
            try {
                Canvas canvas = null;
                frameStartNanos = System.nanoTime();

                try {
                    int state = gameView.gameEngine.state;
                    // The engine advances only in states 1, 5 and 6. In other states, such as 2,
                    // which draws the pause screen, the last world is redrawn unchanged.
                    if (state == 1 || state == 5 || state == 6) {
                        gameView.gameEngine.update();
                    }

                    // lockCanvas can return null when the surface is unavailable. The first canvas
                    // call then throws, the inner catch logs it, and finally skips the unlock.
                    canvas = holder.lockCanvas(null);
                    synchronized (holder) {
                        Meter cameraY = gameView.gameEngine.getCamera();
                        GameWorld world = gameView.gameEngine.getWorld();
                        // when the grapple is active the role is drawn above the other layers
                        boolean drawRoleLast = gameView.gameEngine.getGrapple().isActive();

                        // Each layer runs in its own save/restore pair, so one layer's rotation,
                        // scale and translation never carry into the next.
                        canvas.save();
                        float angle = world.getShakeOffset();
                        boolean screenShake = world.isShaking();
                        if (screenShake) {
                            applyRotation(canvas, angle);
                        }

                        // Scales logical coordinates to the surface after any rotation. Within a
                        // layer the order is rotate, scale, then translate.
                        canvas.scale(ScreenScale.getScaleX(), ScreenScale.getScaleY());
                        canvas.drawColor(Color.BLACK);
                        // The clouds scroll at one sixth of the camera offset for parallax. A
                        // camera value of 600 moves them up 100 logical px.
                        canvas.translate(0, -cameraY.getValue() / 6);
                        gameView.gameEngine.cloudLayer.draw(canvas, gameView.bgBitmap1);
                        canvas.restore();
                        canvas.save();
                        canvas.scale(ScreenScale.getScaleX(), ScreenScale.getScaleY());
                        Spawner spawner = gameView.gameEngine.getSpawner();
                        // The spawner glow is drawn before the ground translate and without
                        // applyRotation, so it ignores both the camera and the screen shake.
                        if (spawner.getFrame() != 0) {
                            int frame = spawner.getFrame() - 1;
                            Rect src = new Rect(frame * 55, 0, (frame * 55) + 55, 55);
                            Rect dst = spawner.getRect();
                            gameView.drawBitmapEx(canvas, gameView.light, src, dst, null);
                        }

                        // The ground scrolls at one quarter of the camera offset, and this layer
                        // is not rotated during a shake.
                        canvas.translate(0, -cameraY.getValue() / 4);
                        gameView.gameEngine.groundLayer.draw(canvas, gameView.bgBitmap2);
                        canvas.restore();
                        canvas.save();
                        if (screenShake) {
                            applyRotation(canvas, angle);
                        }

                        canvas.scale(ScreenScale.getScaleX(), ScreenScale.getScaleY());
                        // World sprites follow the full camera offset, so everything up to the
                        // next restore is in world coordinates.
                        canvas.translate(0, -cameraY.getValue());
                        drawRoads(canvas);
                        // Normally the role is drawn under enemies and effects. With the grapple
                        // active it is drawn after the shield instead.
                        if (!drawRoleLast) {
                            drawRole(canvas);
                            drawChargeEffect(canvas);
                        }

                        drawMissiles(canvas);
                        drawBirds(canvas);
                        Devil boss = gameView.gameEngine.getBoss();
                        int animFrame = boss.getFrame();
                        int animState = boss.getState();
                        // The boss is drawn only when both its state and its frame are nonzero.
                        // State 4 switches to the 200 px death sheet.
                        if (animState != 0 && animFrame != 0) {
                            Bitmap bitmap;
                            int spriteW;
                            int spriteH;
                            int cell = animFrame - 1;
                            if (animState == 4) {
                                // Loads the death sheet from the bitmap cache on first use and
                                // stores it back on gameView for later frames.
                                bitmap = gameView.bossDeadData != null ? gameView.bossDeadData : gameView.bitmapCache.load("data/b_d.bin");
                                gameView.bossDeadData = bitmap;
                                spriteW = 200;
                                spriteH = 200;
                            } else {
                                bitmap = gameView.bossData;
                                spriteW = 150;
                                spriteH = 150;
                            }

                            // The pre-increment gives the cell's right edge. Cell 2 at 150 px
                            // reads x 300..450.
                            Rect src = new Rect(spriteW * cell, 0, ++cell * spriteW, spriteH);
                            Rect dst = boss.getRect();
                            gameView.drawBitmapEx(canvas, bitmap, src, dst, null);
                        }

                        drawRockets(canvas);
                        drawTurrets(canvas);
                        drawMines(canvas);
                        drawSparks(canvas);
                        Anchor flyer = gameView.gameEngine.getFlyer();
                        // The flyer's type doubles as its 1-based 30 px cell in the food strip.
                        // Type 0 hides it.
                        if (flyer.type != 0) {
                            int frame = flyer.type - 1;
                            Rect src = new Rect(frame * 30, 0, (frame * 30) + 30, 30);
                            Rect dst = new Rect(flyer.getPosX(), flyer.getPosY(), flyer.getRight(), flyer.getBottom());
                            gameView.drawBitmapEx(canvas, gameView.food, src, dst, null);
                        }

                        drawPickups(canvas);
                        drawShots(canvas);
                        Sweeper shield = gameView.gameEngine.getShield();
                        if (shield.isActive()) {
                            // An active shield draws a 480 x 180 cell from powerLine2, chosen by
                            // its 1-based frame and stretched to its rect.
                            Rect src = new Rect((shield.getFrame() - 1) * 480, 0, ((shield.getFrame() - 1) * 480) + 480, 180);
                            Rect dst = shield.getRect();
                            gameView.drawBitmapEx(canvas, gameView.powerLine2, src, dst, null);
                        }

                        if (drawRoleLast) {
                            drawRole(canvas);
                            drawChargeEffect(canvas);
                        }

                        Sequencer grapple = gameView.gameEngine.getGrapple();
                        if (grapple.isActive()) {
                            // The grapple wave is drawn after the role so that it covers it. It
                            // uses 460 x 180 cells of powerWave.
                            Rect src = new Rect((grapple.getFrame() - 1) * 460, 0, ((grapple.getFrame() - 1) * 460) + 460, 180);
                            Rect dst = grapple.getRect();
                            gameView.drawBitmapEx(canvas, gameView.powerWave, src, dst, null);
                        }

                        // The HUD layer shakes with the world but has no camera offset, so its
                        // coordinates are fixed logical screen positions.
                        canvas.restore();
                        canvas.save();
                        if (screenShake) {
                            applyRotation(canvas, angle);
                        }

                        canvas.scale(ScreenScale.getScaleX(), ScreenScale.getScaleY());
                        // The boss bar appears only while the boss is active and alive. Cell 0 is
                        // the frame, drawn 160 x 26 at (204, 274).
                        if (boss.getState() != 0 && boss.getHealth() != 0) {
                            Rect src = new Rect();
                            Rect dst = new Rect();
                            src.set(0, 0, 160, 26);
                            dst.set(204, 274, 364, 300);
                            gameView.drawBitmapEx(canvas, gameView.bossLife, src, dst, null);
                            int fillW = 0;
                            if (boss.getMaxHealth() != 0 && boss.getHealth() != 0) {
                                float ratio = (1.0f * boss.getHealth()) / boss.getMaxHealth();
                                // The fill width is the health ratio of 150 px. With 30 of 120
                                // health this gives 37 px, so the fill covers x 209..246.
                                fillW = (int) (ratio * 150.0f);
                            }

                            int bossLevel = boss.getLevel() - 1;
                            // The fill's cell is chosen by boss level, and the full 160 px cell is
                            // scaled into the fill width, not cropped to it.
                            src.set(bossLevel * 160, 0, (bossLevel * 160) + 160, 26);
                            int right = 209 + fillW;
                            dst.set(209, 273, right, 300);
                            gameView.drawBitmapEx(canvas, gameView.bossLife, src, dst, null);
                        }

                        // Buttons 1 and 2 are always drawn, as 60 px cells of btnJumpSword chosen
                        // by the world's per-button frame and stretched to each button's bounds.
                        int cellX = (world.getButtonFrame(1) - 1) * 60;
                        Rect buttonSrc = new Rect(cellX, 0, cellX + 60, 60);
                        Rect buttonDst = new Rect(world.getButtonLeft(1), world.getButtonTop(1), world.getButtonRight(1), world.getButtonBottom(1));
                        gameView.drawBitmapEx(canvas, gameView.btnJumpSword, buttonSrc, buttonDst, null);
                        cellX = (world.getButtonFrame(2) - 1) * 60;
                        buttonSrc.set(cellX, 0, cellX + 60, 60);
                        buttonDst.set(world.getButtonLeft(2), world.getButtonTop(2), world.getButtonRight(2), world.getButtonBottom(2));
                        gameView.drawBitmapEx(canvas, gameView.btnJumpSword, buttonSrc, buttonDst, null);
                        // The dart button shows only in mode 1 while the weapon has energy left.
                        if (gameView.gameEngine.getMode() == 1 && gameView.gameEngine.getWeapons().energy > 0) {
                            cellX = (world.getButtonFrame(8) - 1) * 40;
                            buttonSrc.set(cellX, 0, cellX + 40, 40);
                            buttonDst.set(world.getButtonLeft(8), world.getButtonTop(8), world.getButtonRight(8), world.getButtonBottom(8));
                            gameView.drawBitmapEx(canvas, gameView.btnDart, buttonSrc, buttonDst, null);
                        }

                        // The shield and grapple buttons appear only while they have charges. Each
                        // count is drawn 2 px to the right of its button, with its 14 px glyphs
                        // aligned to the button's bottom.
                        if (gameView.gameEngine.getShieldCharges() > 0) {
                            cellX = (world.getButtonFrame(5) - 1) * 40;
                            buttonSrc.set(cellX, 0, cellX + 40, 40);
                            buttonDst.set(world.getButtonLeft(5), world.getButtonTop(5), world.getButtonRight(5), world.getButtonBottom(5));
                            gameView.drawBitmapEx(canvas, gameView.btnPower, buttonSrc, buttonDst, null);
                            if (gameView.gameEngine.getShieldCharges() > 0) {
                                int countX = world.getButtonRight(5) + 2;
                                int countY = world.getButtonBottom(5) - 14;
                                drawButtonCount(gameView.gameEngine.getShieldCharges(), canvas, countX, countY);
                            }
                        }

                        if (gameView.gameEngine.getGrappleCharges() > 0) {
                            cellX = (world.getButtonFrame(6) - 1) * 40;
                            buttonSrc.set(cellX, 0, cellX + 40, 40);
                            buttonDst.set(world.getButtonLeft(6), world.getButtonTop(6), world.getButtonRight(6), world.getButtonBottom(6));
                            gameView.drawBitmapEx(canvas, gameView.btnPower, buttonSrc, buttonDst, null);
                            if (gameView.gameEngine.getGrappleCharges() > 0) {
                                int countX = world.getButtonRight(6) + 2;
                                int countY = world.getButtonBottom(6) - 14;
                                drawButtonCount(gameView.gameEngine.getGrappleCharges(), canvas, countX, countY);
                            }
                        }

                        // The charge indicator is hidden in states 5 and 6. Otherwise it shows
                        // while charging with a nonzero frame, as a 120 px btnDragon cell.
                        if (getGameState() != 5 && getGameState() != 6) {
                            int powerUp = world.getChargeFrame();
                            if (world.isCharging() && powerUp != 0) {
                                cellX = (powerUp - 1) * 120;
                                buttonSrc.set(cellX, 0, cellX + 120, 120);
                                // The destination runs from the power-up corner to the logical
                                // width and height, so the cell is stretched into the bottom-right
                                // area.
                                buttonDst.set(GameWorld.getPowerUpLeft(), GameWorld.getPowerUpTop(), GameWorld.getLogicalWidth(), GameWorld.getLogicalHeight());
                                gameView.drawBitmapEx(canvas, gameView.btnDragon, buttonSrc, buttonDst, null);
                            }
                        }

                        Tween touchLeft = world.getTouchLeftArea();
                        Tween touchRight = world.getTouchRightArea();
                        // The touch-area images are loaded from resources on first use and drawn
                        // only while their tweens are active.
                        if (touchLeft.isActive()) {
                            if (gameView.touchLeftArea == null) {
                                gameView.touchLeftArea = gameView.bitmapCache.loadRawBitmap(R.drawable.touch_left_area);
                            }
                            touchLeft.draw(canvas, gameView.touchLeftArea, null);
                        }

                        if (touchRight.isActive()) {
                            if (gameView.touchRightArea == null) {
                                gameView.touchRightArea = gameView.bitmapCache.loadRawBitmap(R.drawable.touch_right_area);
                            }
                            touchRight.draw(canvas, gameView.touchRightArea, null);
                        }

                        // The status panel comes first, then the energy and coin counters, with
                        // each number right-aligned against a fixed x.
                        drawRoleStatus(world, canvas);
                        Weapon weapon = gameView.gameEngine.getWeapons();
                        // The energy counter's icon sits at (210, 3), and its number ends near x
                        // 272.
                        gameView.drawBitmapEx(canvas, gameView.screenDartCounter, 210, 3, null);
                        drawNumberWithFont(weapon.energy, canvas, gameView.screenCounterNum, defaultDigits, 272, 9);
                        int left = world.getPowerBarPoint().x;
                        int top = world.getPowerBarPoint().y;
                        Rect meterBarSrc = new Rect();
                        Rect meterBarDst = new Rect();
                        meterBarDst.set(left, top, left + 80, top + 33);
                        gameView.drawBitmapEx(canvas, gameView.powerbarTotal, null, meterBarDst, null);
                        // The two combo bars are 65 px wide, at y + 7 and y + 19, cut from the
                        // left and right halves of powerbarFill. A ratio of 0.4 gives a 26 px fill
                        // into which the 65 px source is squeezed.
                        int meterFillW = (int) (65.0f * gameView.gameEngine.getComboRatio(1));
                        int fillX = left + 13;
                        int fillY = top + 7;
                        meterBarSrc.set(0, 0, 65, 8);
                        meterBarDst.set(fillX, fillY, fillX + meterFillW, fillY + 8);
                        gameView.drawBitmapEx(canvas, gameView.powerbarFill, meterBarSrc, meterBarDst, null);
                        meterFillW = (int) (65.0f * gameView.gameEngine.getComboRatio(2));
                        fillY = top + 19;
                        meterBarSrc.set(65, 0, 130, 8);
                        meterBarDst.set(fillX, fillY, fillX + meterFillW, fillY + 8);
                        gameView.drawBitmapEx(canvas, gameView.powerbarFill, meterBarSrc, meterBarDst, null);
                        // The coin icon sits at (290, 3), and the score ends near x 365.
                        gameView.drawBitmapEx(canvas, gameView.screenCoinCounter, 290, 3, null);
                        drawNumberWithFont(gameView.gameEngine.getScore(), canvas, gameView.screenCounterNum, defaultDigits, 365, 9);
                        left = world.getSliderX();
                        top = world.getSliderY();
                        // The slider frame is stretched to sliderLength x sliderHeight at the
                        // slider origin. The distance digits are drawn over it.
                        Rect sliderDst = new Rect(left, top, GameWorld.sliderLength + left, GameWorld.sliderHeight + top);
                        gameView.drawBitmapEx(canvas, gameView.scoreFrame, null, sliderDst, null);
                        drawDistanceMeter(canvas, gameView.gameEngine.getDistance());
                        int trackW = gameView.distAll.getWidth();
                        // The progress track is centred in the 569 px width and sits 3 px above
                        // the 320 px bottom edge.
                        int trackX = (569 - trackW) / 2;
                        int trackY = 320 - gameView.distAll.getHeight() - 3;
                        gameView.drawBitmapEx(canvas, gameView.distAll, trackX, trackY, null);

                        float progress = gameView.gameEngine.getDistance();
                        float max = 50000f;
                        // Progress is the distance over 50000, capped at 1.0. A distance of 12500
                        // gives 0.25, and with a 204 px track the marker's left edge lands at
                        // trackX + 50 - 2.
                        progress = progress / max;
                        if (progress > 1.0f) {
                            progress = 1.0f;
                        }

                        int markerX = trackX + (int) (progress * (trackW - 4)) - 2;
                        // The marker is raised so that its bottom sits 1 px above the track's top.
                        trackY -= 1;
                        trackY -= gameView.distPoint.getHeight();
                        gameView.drawBitmapEx(canvas, gameView.distPoint, markerX, trackY, null);
                        Boss distanceHint = gameView.gameEngine.getDistanceHint();
                        // The distance hint's images load lazily. The milestone number is
                        // right-aligned near 145 px into the hint background.
                        if (distanceHint.isActive()) {
                            if (gameView.distanceHintBg == null) {
                                gameView.distanceHintBg = gameView.bitmapCache.loadRawBitmap(R.drawable.distance_hint_bg);
                            }

                            if (gameView.distanceHintNum == null) {
                                gameView.distanceHintNum = gameView.bitmapCache.loadRawBitmap(R.drawable.distance_hint_num);
                            }

                            gameView.drawBitmapEx(canvas, gameView.distanceHintBg, distanceHint.getX(), distanceHint.getY(), null);
                            // The number's top is set from the hint's height of 46: 46 - 15 - 4 =
                            // 27 with timerDigits. drawNumberWithFont then adds 3, so the glyphs
                            // span 30..45 below the hint's y.
                            trackY = 46 - timerDigits.getGlyphHeight();
                            trackY -= 4;
                            drawNumberWithFont(distanceHint.getMilestone(), canvas, gameView.distanceHintNum, timerDigits, distanceHint.getX() + 145, trackY + distanceHint.getY());
                        }

                        // The flying pickup is drawn as its 1-based 30 px food cell at the world's
                        // position and alpha.
                        if (world.isPickupFlying()) {
                            int alpha = world.getPickupAlpha();
                            Paint alphaPaint = new Paint();
                            alphaPaint.setColor(Color.BLACK);
                            alphaPaint.setAlpha(alpha);
                            int fadeFrame = (world.getPickupType() - 1) * 30;
                            Rect fadeSrc = new Rect(fadeFrame, 0, fadeFrame + 30, 30);
                            left = world.getPickupPosition().x;
                            top = world.getPickupPosition().y;
                            Rect fadeDst = new Rect(left, top, left + 30, top + 30);
                            gameView.drawBitmapEx(canvas, gameView.food, fadeSrc, fadeDst, alphaPaint);
                        }

                        // The world's flash is polled each frame. A nonzero result picks a 180 x
                        // 120 cell of roleHurt stretched over the whole 569 x 320 view.
                        int flashFrame = world.advanceFlash();
                        if (flashFrame != 0) {
                            flashFrame--;
                            Rect flashSrc = new Rect(flashFrame * 180, 0, (flashFrame * 180) + 180, 120);
                            Rect flashDst = new Rect(0, 0, 569, 320);
                            gameView.drawBitmapEx(canvas, gameView.roleHurt, flashSrc, flashDst, null);
                        }

                        // While the world is not fully opaque, a black band as wide as
                        // ScreenScale.screenWidth is drawn at the world's alpha.
                        if (!world.isFullyOpaque()) {
                            int fadeAlpha = world.getAlpha();
                            drawFadeOverlay(canvas, ScreenScale.screenWidth, fadeAlpha);
                        }

                        if (world.isCurtainShown()) {
                            int clearW = world.getCurtainWidth();
                            // The dark overlay grows with getCurtainWidth() up to 569 px wide, the
                            // same width used for the full-screen flash below.
                            if (clearW > 569) {
                                clearW = 569;
                            }

                            drawFadeOverlay(canvas, clearW, 170);
                            // The tap image is loaded here even when the tap hint is not shown,
                            // because the end-reached branch below draws it.
                            if (gameView.tapImage == null) {
                                gameView.tapImage = gameView.bitmapCache.loadRawBitmap(R.drawable.tap);
                            }

                            if (gameView.gameEngine.state != 6) {
                                if (gameView.roleFail == null) {
                                    gameView.roleFail = gameView.bitmapCache.loadRawBitmap(R.drawable.role_fail);
                                }

                                // The fail image is centred on clearW - 284. With a full 569 px
                                // curtain that centre is 285, and a 100 px wide image starts at
                                // 569 - 284 - 50 = 235.
                                int failX = clearW - 284 - gameView.roleFail.getWidth() / 2;
                                gameView.drawBitmapEx(canvas, gameView.roleFail, failX, 170, null);
                            }

                            if (world.hasReachedEnd()) {
                                Tween tapEffect = world.getTapHint();
                                if (tapEffect.isVisible()) {
                                    tapEffect.draw(canvas, gameView.tapImage, null);
                                }
                            }

                            // The end image is picked once, when first loaded, by whether the
                            // state is 6. Later frames keep that choice while the field stays set.
                            if (gameView.endImage == null) {
                                if (gameView.gameEngine.state == 6) {
                                    gameView.endImage = gameView.bitmapCache.loadRawBitmap(R.drawable.game_end_small);
                                } else {
                                    gameView.endImage = gameView.bitmapCache.loadRawBitmap(R.drawable.gameover_small);
                                }
                            }

                            // The end image uses the same centring as the fail image, placed at y
                            // 250.
                            clearW -= 284;
                            clearW -= gameView.endImage.getWidth() / 2;
                            gameView.drawBitmapEx(canvas, gameView.endImage, clearW, 250, null);
                        }

                        TextOverlay textSystem = gameView.gameEngine.getTextPopups();
                        // Popup channel 2 is drawn with the green paint and channel 1 with the
                        // right-aligned yellow paint, then the kill streaks are drawn over them.
                        textSystem.draw(canvas, 2, gameView.greenTextPaint, Color.GREEN);
                        textSystem.draw(canvas, 1, gameView.textPaintRight, Color.YELLOW);
                        drawStreaks(canvas);
                        // State 2 dims the whole view at alpha 170 and shows the pause tips with
                        // the distance (suffixed "M") and the score.
                        if (getGameState() == 2) {
                            if (gameView.pauseTips == null) {
                                gameView.pauseTips = gameView.bitmapCache.loadRawBitmap(R.drawable.pause_tips);
                            }

                            drawFadeOverlay(canvas, 569, 170);
                            gameView.drawBitmapEx(canvas, gameView.pauseTips, 84, 30, null);
                            // The shared textPaintLeft's typeface is swapped for the number font and
                            // put back afterwards, so other text keeps its own font.
                            Typeface oldTypeface = gameView.textPaintLeft.getTypeface();
                            String sDistance = Integer.toString(gameView.gameEngine.getDistance()) + "M";
                            gameView.textPaintLeft.setTypeface(gameView.fontB);
                            gameView.textPaintLeft.setTextSize(24.0f);
                            gameView.drawTextEx(canvas, sDistance, 125, gameView.textPaintLeft);
                            String sScoreEx = Integer.toString(gameView.gameEngine.getScore());
                            gameView.drawTextEx(canvas, sScoreEx, 160, gameView.textPaintLeft);
                            gameView.textPaintLeft.setTypeface(oldTypeface);
                        }

                        // Ends the HUD layer. The canvas is back to its unscaled, unrotated state
                        // before it is posted.
                        canvas.restore();
                    }
                } catch (Exception e) {
                    // A failed frame is logged and dropped. The finally block still posts any
                    // canvas that was locked.
                    Log.d("GameView", "Error at 'run' method", e);
                } finally {
                    if (canvas != null) {
                        // The canvas is unlocked only if lockCanvas returned one. The unlock also
                        // posts the frame that was drawn.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }

                // Runs after every frame, whether or not drawing succeeded.
                GameView.freeUnusedImages(gameView);
                // Converts the frame's duration from nanoseconds to whole milliseconds, reusing
                // the start-time field.
                frameStartNanos = (System.nanoTime() - frameStartNanos) / 1000000;
                // Pads each frame to about 33 ms, roughly 30 fps. A 20 ms frame sleeps 13 ms, and
                // frames of 33 ms or more run on without sleeping.
                if (frameStartNanos < 33) {
                    Thread.sleep(33 - frameStartNanos);
                }

                int state = gameView.gameEngine.state;
                // States 3 and 4 send their state to the handler and stop the loop after this
                // pass.
                if (state == 3 || state == 4) {
                    Message gameOverMsg = new Message();
                    Bundle gameOverBundle = new Bundle();
                    gameOverBundle.putInt("gameStatus", gameView.gameEngine.state);
                    gameOverMsg.setData(gameOverBundle);
                    handler.sendMessage(gameOverMsg);
                    running = false;
                } else if (state == 5 && !deathSent) {
                    deathSent = true;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("gameStatus", gameView.gameEngine.state);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    deathSent = true;
                }
            } catch (Exception e) {
                // The outer catch also covers an interruption of the sleep. The loop then keeps
                // going as long as running is still true.
                Log.d("GameView", "Error at 'run2' method", e);
            }
        }
    }
}
