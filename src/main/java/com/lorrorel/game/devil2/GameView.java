/*
 * Loads every game image and font up front, then runs the game on a render thread that draws to
 * this surface, while touches go to a GameModel made on the first surface change. Images, paints
 * and the engine sit in fields that package code reads straight through the view, and null images
 * are tolerated by the drawing helpers. setLevel and setActivity must come before the first
 * surfaceChanged, because the level is read when the engine is built and the activity is used when
 * the surface is destroyed. The static helpers take the view as an argument to save scores, start
 * the game-over screen, finish the activity or drop images the current game state no longer needs.
 * When the surface is destroyed and the activity is no longer active, the cache is cleared and
 * most images are recycled.
 */
package com.lorrorel.game.devil2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorrorel.game.devil2.model.BitmapCache;
import com.lorrorel.game.devil2.model.GameModel;
import com.lorrorel.game.devil2.model.GameWorld;
import com.lorrorel.game.devil2.model.Role;
import com.lorrorel.game.devil2.model.ScreenScale;

import java.io.IOException;
import java.io.InputStream;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Constructor context; finishActivity casts it to MainActivity, so a view placed in any other
     * context fails there with a ClassCastException.
     */
    Context context;

    public boolean surfaceReady = false;
    /**
     * At most one render thread runs at a time: surfaceChanged replaces it and surfaceDestroyed
     * joins it.
     */
    private RenderThread gameThread;
    /**
     * Made once in the constructor from this view and handed to each new RenderThread.
     */
    private Handler handler;

    /**
     * Cleared in surfaceDestroyed only when the activity is no longer active.
     */
    BitmapCache bitmapCache;

    MainActivity activity;
    /**
     * Null until the first surfaceChanged, so the methods below that touch it either check for
     * null or need the surface to have changed first.
     */
    GameModel gameEngine;
    /**
     * Not loaded by the constructor; freeUnusedImages nulls this and the next five fields once the
     * matching role, engine or boss state is over.
     */
    Bitmap roleFallData;
    Bitmap roleVictoryData;
    Bitmap roleRewardLife;
    Bitmap roleRewardHint;
    Bitmap pauseTips;
    Bitmap bossDeadData;
    /**
     * Both backgrounds are decoded as ARGB_4444 from raw resources.
     */
    Bitmap bgBitmap1;

    Bitmap bgBitmap2;
    Bitmap roadLeft;
    Bitmap roadMid;
    Bitmap roadRight;
    Bitmap roleRunData;
    Bitmap roleJumpData;
    Bitmap enemyRunData;
    Bitmap enemyFlyData;
    Bitmap enemyDownData;
    Bitmap enemyKilledData;
    Bitmap enemyDownBackData;

    Bitmap dartFlyData;
    Bitmap dartDownData;
    Bitmap bossData;
    Bitmap roleRotate;
    Bitmap distanceHintNum;
    Bitmap scoreFrame;
    Bitmap numbersSmall;
    Bitmap roleLifeBg;
    Bitmap roleLifeEmpty;
    Bitmap roleLifeFill;
    Bitmap roleLifeBossFill;
    Bitmap touchLeftArea;
    Bitmap touchRightArea;
    Bitmap tapImage;
    Bitmap endImage;
    Bitmap roleFail;
    Bitmap btnJumpSword;
    Bitmap btnDart;
    private Bitmap btnPause;
    Bitmap btnPower;
    Bitmap btnDragon;
    Bitmap roadblock;
    Bitmap roadblockShadow;
    Bitmap roleHurt;
    Bitmap screenCoinCounter;
    Bitmap screenDartCounter;
    Bitmap screenCounterNum;

    Bitmap distanceHintBg;
    Bitmap distAll;
    Bitmap distPoint;
    Bitmap food;
    Bitmap coin;
    Bitmap coin2;
    Bitmap coinDead;
    Bitmap coin2Dead;
    Bitmap broadsword;
    Bitmap dart;
    Bitmap dartPower;
    Bitmap powerDartDead;
    Bitmap powerSword;
    Bitmap powerSwordDead;
    Bitmap powerLine2;
    Bitmap powerWave;
    Bitmap powerFire;
    Bitmap powerFireSword;
    Bitmap light;
    Bitmap bossLife;
    Bitmap bossBlood;
    Bitmap bossFireballRun;
    Bitmap bossFireballDead;
    Bitmap bossMagicballRun;
    Bitmap bossMagicballDead;
    Bitmap bossBlueballRun;
    Bitmap powerbarTotal;
    Bitmap powerbarFill;
    Bitmap killBg;
    Bitmap killLevel;
    Bitmap killBonus;
    Bitmap killNum;

    /**
     * Right-aligned text uses fontB at size 16; the left and green paints use the default typeface
     * at size 18.
     */
    Paint textPaintLeft;
    Paint textPaintRight;
    Paint greenTextPaint;
    Typeface fontB;
    Typeface fontC;
    Typeface fontKill;
    /**
     * Holds the "playCounter" and "highScore" integers.
     */
    SharedPreferences prefs;
    /**
     * Read only when the engine is built, so a setLevel call after the first surfaceChanged has no
     * effect on the running game.
     */
    private int level;
    /**
     * One more than the stored count; computed when the engine is built and written back by
     * applyGameStatus.
     */
    int playCounter;

    /**
     * Decodes a raw resource and stretches it, with filtering, to exactly width by height,
     * whatever the source size; null if the stream cannot be read or decoded.
     */
    private Bitmap loadScaledBitmap(int resId, int width, int height) {
        Bitmap bm;
        try (InputStream is = context.getResources().openRawResource(resId)) {
            bm = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            bm = null;
        }
        // A failed decode may return null without any exception, so null is checked apart from the
        // IOException path.
        if (bm == null) {
            Log.v("GameView", "loadImage():decodeResource() error");
            return null;
        } else {
            bm = Bitmap.createScaledBitmap(bm, width, height, true);
        }
        return bm;
    }

    // argbType: 0 = default decoding, 2 = ARGB_4444, 3 = ALPHA_8, otherwise ARGB_8888
    private static Bitmap decodeBitmap(InputStream inputStream, int argbType) {
        Bitmap decodeStream = null;
        // Every exception here is swallowed, so callers see a failed decode only as a null result.
        try {
            if (argbType == 0) {
                decodeStream = BitmapFactory.decodeStream(inputStream);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (argbType == 2)
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444; //16BPP - 2Bytes
                else if (argbType == 3)
                    options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                else
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888; //32BPP - 4Bytes

                decodeStream = BitmapFactory.decodeStream(inputStream, null, options);
                Log.v("BmpCache", "Bitmap.loadImageByAsset--argb_type=" + argbType);
            }
        } catch (Exception e) {
        }
        return decodeStream;
    }

    /**
     * Opens an asset, decodes it with default settings (argbType 0) and closes the stream; any
     * failure, including a missing asset, gives null.
     */
    private Bitmap loadAssetBitmap(String assetName) {
        Bitmap bm = null;
        try {
            InputStream is;
            is = context.getAssets().open(assetName);
            bm = decodeBitmap(is, 0);
            is.close();
            if (bm == null) {
                Log.v("GameView", "loadImage():decodeResource() error");
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return bm;
    }

    /**
     * Skips drawing when the canvas or bitmap is null, so image fields that failed to load or were
     * already freed can be passed in without checks.
     */
    static void drawBitmapEx(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
        if (canvas != null && bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    /**
     * The src region of the bitmap is scaled into dst, with the same null skip as above.
     */
    static void drawBitmapEx(Canvas canvas, Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        if (canvas != null && bitmap != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    /**
     * x is fixed at 299, and the paint's alignment decides what that means: with textPaintRight
     * the text ends at 299, and with a left-aligned paint it starts there.
     */
    static void drawTextEx(Canvas canvas, String text, int y, Paint paint) {
        canvas.drawText(text, 299.0F, y, paint);
    }

    /**
     * The play counter is saved first. The high score is then raised only when score is strictly
     * above the stored one: stored 500 with score 800 writes 800, while score 300 leaves 500.
     * commit writes synchronously, so the getHighScore read for the extra already sees the new
     * value before GameoverActivity starts.
     */
    static void applyGameStatus(GameView view, int gameStatus, int score, int deadFrom) {
        view.prefs.edit().putInt("playCounter", view.playCounter).commit();
        if (score > view.getHighScore() && view.prefs.getInt("highScore", 0) < score) {
            view.prefs.edit().putInt("highScore", score).commit();
        }
        Intent intent = new Intent();
        intent.setClass(view.activity, GameoverActivity.class);
        intent.putExtra("gameStatus", gameStatus);
        intent.putExtra("curScore", score);
        intent.putExtra("highScore", view.getHighScore());
        intent.putExtra("deadfrom", deadFrom);
        view.activity.startActivity(intent);
    }

    /**
     * Finishes the hosting activity via the constructor context rather than the activity field.
     */
    static void finishActivity(GameView view) {
        ((MainActivity) view.context).finish();
    }

    /**
     * Same as loadAssetBitmap, but asks the decoder for ARGB_4444 (argbType 2).
     */
    private Bitmap loadAssetBitmap4444(String assetName) {
        Bitmap bm = null;
        try {
            InputStream is;
            is = context.getAssets().open(assetName);
            bm = decodeBitmap(is, 2);
            is.close();
            if (bm == null) {
                Log.v("GameView", "loadImage():decodeResource() error");
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return bm;
    }

    // drops references to images that the current game state no longer needs
    static void freeUnusedImages(GameView view) {
        Role role = view.gameEngine.role;
        int roleState = role.getState();
        // The fall sheet is kept only while the role state is 4, and the victory sheet only while
        // it is 6.
        if (roleState != 4 && view.roleFallData != null) {
            view.roleFallData = null;
        }
        if (roleState != 6 && view.roleVictoryData != null) {
            view.roleVictoryData = null;
        }
        // The life reward image is kept only while the role still has a life reward.
        if (!role.hasLifeReward() && view.roleRewardLife != null) {
            view.roleRewardLife = null;
        }
        // The hint image is kept only while the role has lives.
        if (!role.hasLives() && view.roleRewardHint != null) {
            view.roleRewardHint = null;
        }
        // The pause tips are kept only while the engine state is 2.
        if (view.gameEngine.state != 2 && view.pauseTips != null) {
            view.pauseTips = null;
        }
        // Both distance hint images go together when the hint is inactive.
        if (!view.gameEngine.getDistanceHint().isActive()) {
            if (view.distanceHintBg != null) {
                view.distanceHintBg = null;
            }
            if (view.distanceHintNum != null) {
                view.distanceHintNum = null;
            }
        }
        // The boss death image is kept only while the boss state is 4.
        if (view.gameEngine.getBoss().getState() != 4 && view.bossDeadData != null) {
            view.bossDeadData = null;
        }
        // Each touch area image is kept only while its area is active. The method only nulls
        // fields; it never reloads one, so a dropped image stays null unless some other code
        // assigns it again.
        GameWorld world = view.gameEngine.getWorld();
        if (!world.getTouchLeftArea().isActive() && view.touchLeftArea != null) {
            view.touchLeftArea = null;
        }
        if (!world.getTouchRightArea().isActive() && view.touchRightArea != null) {
            view.touchRightArea = null;
        }
    }

    /**
     * 0 when no high score has been stored yet.
     */
    final int getHighScore() {
        return prefs.getInt("highScore", 0);
    }

    /**
     * try-with-resources closes the stream on every path; a bad resource id raises
     * Resources.NotFoundException, which is unchecked and is not caught here.
     */
    private Bitmap loadRawBitmap(int resId) {
        try (InputStream is = this.context.getResources().openRawResource(resId)) {
            return decodeBitmap(is, 0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same as loadRawBitmap, but asks for ARGB_4444.
     */
    private Bitmap loadRawBitmap4444(int resId) {
        try (InputStream is = this.context.getResources().openRawResource(resId)) {
            return decodeBitmap(is, 2);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads all permanent images and fonts at once, so drawing never waits on decoding. A garbage
     * collection is requested before and after the bulk load.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        level = 0;
        // Registers this view for surface callbacks; surfaceChanged is what builds the engine and
        // starts rendering.
        getHolder().addCallback(this);
        handler = new GameStatusHandler(this);

        System.gc();
        bitmapCache = new BitmapCache(context);

        bgBitmap1 = loadRawBitmap4444(R.drawable.bg1);
        bgBitmap2 = loadRawBitmap4444(R.drawable.bg2);
        roadLeft = loadRawBitmap(R.drawable.road_left);
        roadMid = loadRawBitmap(R.drawable.road_mid);
        roadRight = loadRawBitmap(R.drawable.road_right);
        // Asset sheets are decoded at default settings, except those requested as 4444 below.
        roleRunData = loadAssetBitmap("data/r_r.bin");
        roleJumpData = loadAssetBitmap("data/r_j.bin");
        enemyRunData = loadAssetBitmap("data/e_r.bin");
        enemyFlyData = loadAssetBitmap4444("data/e_f.bin");
        enemyDownData = loadAssetBitmap4444("data/e_d.bin");
        enemyKilledData = loadAssetBitmap("data/e_kil.bin");

        enemyDownBackData = loadAssetBitmap("data/e_d_b.bin");


        dartFlyData = loadAssetBitmap("data/d_f.bin");
        dartDownData = loadAssetBitmap("data/d_d.bin");
        bossData = loadAssetBitmap4444("data/b.bin");
        roleRotate = loadRawBitmap(R.drawable.role_rotate);


       scoreFrame = loadRawBitmap(R.drawable.score_frame);
        numbersSmall = loadRawBitmap(R.drawable.numbers_small);
        roleLifeBg = loadRawBitmap(R.drawable.role_life_bg);
        roleLifeEmpty = loadRawBitmap(R.drawable.role_life_em);
        roleLifeFill = loadRawBitmap(R.drawable.role_life_fill);
        roleLifeBossFill = loadRawBitmap(R.drawable.role_life_boss_fill);
        btnJumpSword = loadRawBitmap(R.drawable.btn_jump_sword);
        btnDart = loadRawBitmap(R.drawable.btn_dart);
        btnPause = loadRawBitmap(R.drawable.btn_pause);
        btnPower = loadRawBitmap(R.drawable.btn_img_power);
        btnDragon = loadRawBitmap(R.drawable.btn_dragon);
        roadblock = loadRawBitmap(R.drawable.roadblock);
        roadblockShadow = loadAssetBitmap4444("data/ro_sh.bin");
        roleHurt = loadRawBitmap4444(R.drawable.role_hurt);
        screenCoinCounter = loadRawBitmap(R.drawable.screen_coin_counter);
        screenDartCounter = loadRawBitmap(R.drawable.screen_dart_counter);
        screenCounterNum = loadRawBitmap(R.drawable.screen_counter_num);

       distAll = loadRawBitmap(R.drawable.dist_all);
        distPoint = loadRawBitmap(R.drawable.dist_point);
        food = loadRawBitmap(R.drawable.food);
        coin = loadRawBitmap(R.drawable.coin);
        coin2 = loadRawBitmap(R.drawable.coin2);

        coinDead = loadRawBitmap(R.drawable.coin_dead);
        coin2Dead = loadRawBitmap(R.drawable.coin2_dead);

        broadsword = loadRawBitmap(R.drawable.broadsword);
        dart = loadRawBitmap(R.drawable.dart);
        dartPower = loadRawBitmap(R.drawable.dart_power);
        powerDartDead = loadRawBitmap4444(R.drawable.power_dart_dead);
        powerSword = loadRawBitmap(R.drawable.power_sword);
        powerSwordDead = loadRawBitmap4444(R.drawable.power_sword_dead);
        powerLine2 = loadRawBitmap(R.drawable.power_line2);
        powerWave = loadRawBitmap(R.drawable.power_wave);
        powerFire = loadRawBitmap(R.drawable.power_fire);
        powerFireSword = loadRawBitmap(R.drawable.power_fire_sword);

        // Scaled to a fixed 110 by 55 and the power bar fill to 130 by 8, whatever their resource
        // sizes.
        light = loadScaledBitmap(R.drawable.light, 110, 55);

        bossLife = loadRawBitmap(R.drawable.boss_life);
        bossBlood = loadRawBitmap(R.drawable.boss_blood);
        bossFireballRun = loadRawBitmap(R.drawable.boss_fireball_run);
        bossFireballDead = loadRawBitmap(R.drawable.boss_fireball_dead);
        bossMagicballRun = loadRawBitmap(R.drawable.boss_magicball_run);
        bossMagicballDead = loadRawBitmap(R.drawable.boss_magicball_dead);
        bossBlueballRun = loadRawBitmap(R.drawable.boss_blueball_run);
        powerbarTotal = loadRawBitmap(R.drawable.powerbar_total);
        powerbarFill = loadScaledBitmap(R.drawable.powerbar_fill, 130, 8);
        killBg = loadRawBitmap(R.drawable.kill_bg);
        killLevel = loadRawBitmap(R.drawable.kill_level);
        killBonus = loadRawBitmap(R.drawable.kill_bonus);
        killNum = loadRawBitmap(R.drawable.kill_num);

        System.gc();

        // Typeface.createFromAsset throws if a font asset is missing, so the constructor fails
        // outright in that case rather than running with a null font.
        fontB = Typeface.createFromAsset(getContext().getAssets(), "fonts/b.ttf");
        fontC = Typeface.createFromAsset(getContext().getAssets(), "fonts/c.ttf");
        fontKill = Typeface.createFromAsset(getContext().getAssets(), "fonts/kill.ttf");

        textPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintRight.setColor(Color.YELLOW);
        textPaintRight.setStyle(Paint.Style.FILL);
        textPaintRight.setTextSize(16.0f);
        textPaintRight.setTextAlign(Paint.Align.RIGHT);
        textPaintRight.setTypeface(fontB);

        textPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintLeft.setColor(Color.YELLOW);
        textPaintLeft.setStyle(Paint.Style.FILL);
        textPaintLeft.setTextSize(18.0f);
        textPaintLeft.setTextAlign(Paint.Align.LEFT);

        greenTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenTextPaint.setColor(Color.GREEN);
        greenTextPaint.setStyle(Paint.Style.FILL);
        greenTextPaint.setTextSize(18.0f);
        greenTextPaint.setTextAlign(Paint.Align.LEFT);

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = this.context.getSharedPreferences("com.ningo.game.action.stick", 0);
        // Lets the view take focus so it can receive key events.
        setFocusable(true);
    }
@Override
    public void draw(Canvas canvas){
        super.draw(canvas);
}
    /**
     * Reads the engine state directly, so calling it before the first surfaceChanged throws a
     * NullPointerException.
     */
    public final int getStage() {
        return this.gameEngine.state;
    }

    /**
     * Converts screen pixels to the engine's logical coordinates with ScreenScale and returns the
     * engine's answer; returns 0 when there is no engine yet or when handleTouch throws.
     */
    public final int queryAction(int x, int y) {
        if (this.gameEngine != null) {
            try {
                return this.gameEngine.handleTouch(ScreenScale.toLogicalX(x), ScreenScale.toLogicalY(y));
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Exceptions from onRelease are swallowed; the engine reference is kept.
     */
    public final void releaseEngine() {
        if (this.gameEngine != null) {
            try {
                this.gameEngine.onRelease();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Silently ignored while no engine exists.
     */
    public final void setStage(int stage) {
        if (this.gameEngine != null) {
            this.gameEngine.state = stage;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The screen size and engine are set only once, so later surface changes, such as a new
        // size, neither rescale ScreenScale nor reset the game. Example: a stored count of 4 gives
        // playCounter 5, which is saved only by applyGameStatus.
        if (this.gameEngine == null) {
            ScreenScale.setScreenSize(width, height);
            this.playCounter = this.prefs.getInt("playCounter", 0) + 1;
            this.gameEngine = new GameModel(this.level, this.playCounter);
        }
        // A new render thread is started on every surface change; the previous one is stopped and
        // joined first, so that one thread draws at a time.
        if (this.gameThread != null) {
            // The running flag stops the loop, and the interrupt wakes the thread if it is blocked
            // in sleep or wait.
            this.gameThread.setRunning(false);
            this.gameThread.interrupt();
            try {
                this.gameThread.join();
            } catch (InterruptedException e) {
                // If this join is interrupted, a new thread is still started below, even though
                // the old one may not have ended.
                Log.d("", "Surface change failure:", e);
            }
        }
        this.gameThread = new RenderThread(this, surfaceHolder, getContext(), this.handler);
        this.gameThread.setRunning(true);
        this.gameThread.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The method must not return while the thread can still draw to the dying surface, so the
        // join is retried until it completes, however many interrupts arrive.
        boolean retry = true;
        if (this.gameThread != null) {
            this.gameThread.interrupt();
            this.gameThread.setRunning(false);
            while (retry) {
                try {
                    this.gameThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    Log.d("", "Surface destroy failure:", e);
                }
            }
        }
        // activity must have been set with setActivity, or this throws. While the activity is
        // still active, every image is kept so that rendering can resume when the surface returns.
        if (!activity.isActive()) {
            Log.v("GameView", "freeImageRes()...ok");
            bitmapCache.clear();
            // These images are only dereferenced here, not recycled.
            roleFallData = null;
            roleVictoryData = null;
            roleRewardLife = null;
            pauseTips = null;
            bossDeadData = null;
            tapImage = null;
            endImage = null;
            roleFail = null;
            touchLeftArea = null;
            touchRightArea = null;
            // Recycling frees the pixel memory, and drawing a recycled bitmap throws, so each
            // field is also nulled; drawBitmapEx then skips it.
            if (bgBitmap1 != null) {
                bgBitmap1.recycle();
                bgBitmap1 = null;
            }
            if (bgBitmap2 != null) {
                bgBitmap2.recycle();
                bgBitmap2 = null;
            }
            if (roadLeft != null) {
                roadLeft.recycle();
                roadLeft = null;
            }
            if (roadMid != null) {
                roadMid.recycle();
                roadMid = null;
            }
            if (roadRight != null) {
                roadRight.recycle();
                roadRight = null;
            }
            if (roadblock != null) {
                roadblock.recycle();
                roadblock = null;
            }
            if (roleRunData != null) {
                roleRunData.recycle();
                roleRunData = null;
            }
            if (roleJumpData != null) {
                roleJumpData.recycle();
                roleJumpData = null;
            }
            if (roleRotate != null) {
                roleRotate.recycle();
                roleRotate = null;
            }
            if (roleFail != null) {
                roleFail.recycle();
                roleFail = null;
            }
            if (enemyRunData != null) {
                enemyRunData.recycle();
                enemyRunData = null;
            }
            if (enemyFlyData != null) {
                enemyFlyData.recycle();
                enemyFlyData = null;
            }
            if (enemyDownData != null) {
                enemyDownData.recycle();
                enemyDownData = null;
            }
            if (enemyKilledData != null) {
                enemyKilledData.recycle();
                enemyKilledData = null;
            }

            if (enemyDownBackData != null) {
                enemyDownBackData.recycle();
                enemyDownBackData = null;
            }


            if (dartDownData != null) {
                dartDownData.recycle();
                dartDownData = null;
            }
            if (dartFlyData != null) {
                dartFlyData.recycle();
                dartFlyData = null;
            }
            if (btnPause != null) {
                btnPause.recycle();
                btnPause = null;
            }
            if (btnJumpSword != null) {
                btnJumpSword.recycle();
                btnJumpSword = null;
            }
            if (btnDart != null) {
                btnDart.recycle();
                btnDart = null;
            }
            if (btnPower != null) {
                btnPower.recycle();
                btnPower = null;
            }
            if (btnDragon != null) {
                btnDragon.recycle();
                btnDragon = null;
            }
            if (scoreFrame != null) {
                scoreFrame.recycle();
                scoreFrame = null;
            }
            if (distAll != null) {
                distAll.recycle();
                distAll = null;
            }
            if (distPoint != null) {
                distPoint.recycle();
                distPoint = null;
            }
            if (numbersSmall != null) {
                numbersSmall.recycle();
                numbersSmall = null;
            }
            if (roleLifeBg != null) {
                roleLifeBg.recycle();
                roleLifeBg = null;
            }
            if (roleLifeEmpty != null) {
                roleLifeEmpty.recycle();
                roleLifeEmpty = null;
            }
            if (roleLifeFill != null) {
                roleLifeFill.recycle();
                roleLifeFill = null;
            }
            if (roleLifeBossFill != null) {
                roleLifeBossFill.recycle();
                roleLifeBossFill = null;
            }
            if (roleHurt != null) {
                roleHurt.recycle();
                roleHurt = null;
            }
            if (screenCoinCounter != null) {
                screenCoinCounter.recycle();
                screenCoinCounter = null;
            }
            if (screenDartCounter != null) {
                screenDartCounter.recycle();
                screenDartCounter = null;
            }
            if (screenCounterNum != null) {
                screenCounterNum.recycle();
                screenCounterNum = null;
            }
            if (distanceHintBg != null) {
                distanceHintBg.recycle();
                distanceHintBg = null;
            }
            if (food != null) {
                food.recycle();
                food = null;
            }
            if (coin != null) {
                coin.recycle();
                coin = null;
            }
            if (coin2 != null) {
                coin2.recycle();
                coin2 = null;
            }
            if (broadsword != null) {
                broadsword.recycle();
                broadsword = null;
            }
            if (dart != null) {
                dart.recycle();
                dart = null;
            }
            if (dartPower != null) {
                dartPower.recycle();
                dartPower = null;
            }
            if (powerLine2 != null) {
                powerLine2.recycle();
                powerLine2 = null;
            }
            if (powerWave != null) {
                powerWave.recycle();
                powerWave = null;
            }
            if (powerFire != null) {
                powerFire.recycle();
                powerFire = null;
            }
            if (powerFireSword != null) {
                powerFireSword.recycle();
                powerFireSword = null;
            }
            if (light != null) {
                light.recycle();
                light = null;
            }
            if (bossData != null) {
                bossData.recycle();
                bossData = null;
            }
            if (bossLife != null) {
                bossLife.recycle();
                bossLife = null;
            }
            if (bossBlood != null) {
                bossBlood.recycle();
                bossBlood = null;
            }
            if (bossFireballRun != null) {
                bossFireballRun.recycle();
                bossFireballRun = null;
            }
            if (bossFireballDead != null) {
                bossFireballDead.recycle();
                bossFireballDead = null;
            }
            if (bossMagicballRun != null) {
                bossMagicballRun.recycle();
                bossMagicballRun = null;
            }
            if (bossMagicballDead != null) {
                bossMagicballDead.recycle();
                bossMagicballDead = null;
            }
            if (bossBlueballRun != null) {
                bossBlueballRun.recycle();
                bossBlueballRun = null;
            }
            if (powerbarTotal != null) {
                powerbarTotal.recycle();
                powerbarTotal = null;
            }
            if (powerbarFill != null) {
                powerbarFill.recycle();
                powerbarFill = null;
            }
            if (tapImage != null) {
                tapImage.recycle();
                tapImage = null;
            }
            if (endImage != null) {
                endImage.recycle();
                endImage = null;
            }
            if (killBg != null) {
                killBg.recycle();
                killBg = null;
            }
            if (killLevel != null) {
                killLevel.recycle();
                killLevel = null;
            }
            if (killBonus != null) {
                killBonus.recycle();
                killBonus = null;
            }
            if (killNum != null) {
                killNum.recycle();
                killNum = null;
            }
            // Asks for a collection once the released bitmaps are unreachable through this view.
            System.gc();
        }
    }

}
