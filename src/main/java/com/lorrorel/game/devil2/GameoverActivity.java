/*
 * Shows the end-of-round screen and handles its three buttons. onCreate reads the scores and the
 * cause of death from the intent extras, shows them in an asset font, and picks the images. Submit
 * sends the best score to the leaderboard library behind a progress dialog, which a() closes. Try
 * again goes back through TipsActivity, and quit may first open a rating popup. It shares the
 * "com.ningo.game.action.stick" preferences file with the other screens, using it for the rating
 * and score-check flags.
 */
package com.lorrorel.game.devil2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrorel.game.devil2.model.SoundManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.core.model.Score;

public class GameoverActivity  extends Activity implements View.OnClickListener, com.scoreloop.client.android.ui.b {

    /**
     * Defaults to 3 when absent; the value 4 swaps in the end logo image.
     */
    private int gameStatus;
    private int curScore;
    private int highScore;
    /**
     * Picks the death picture: 1 gives the dead image, 3 the fall image, and any other value the
     * hurt image.
     */
    private int deadFrom;
    private int spawnCount;
    private int gameCount;
    private Window window;

    PopupWindow ratePopup;
    /**
     * Limits the rating popup to once per instance of this activity, however many times quit is
     * pressed.
     */
    private boolean ratePopupShown = false;


    /**
     * Holds the dialog from the latest submit; a() or the next submit dismisses it.
     */
    private ProgressDialog progressDialog = null;
    private int submitState = 0;

    /** Opens this game's page in the market app. */
    static void openMarketPage(GameoverActivity activity) {
        String url = "market://details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Any exception from startActivity, such as no app handling the market scheme, is
        // swallowed so the screen keeps running.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /** Remembers that the player has rated the game. */
    static void markRated(GameoverActivity activity) {
        // commit() writes at once, so the very next quit press already sees isRate and never shows
        // the popup again.
        activity.prefs.edit().putBoolean("isRate", true).commit();
    }

    /** Called when submit score finished */
    @Override
    public final void a() {

        // Runs whether or not the dialog is still up, because the dialog may already have been
        // cancelled with the back key.
        App.setDifficulty(Difficulty.NONE);

        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void onClick(View view) {
        // Each handled button falls through to the click sound at the end; an unknown id returns
        // early with no sound.
        switch (view.getId()) {

        case R.id.btn_submit:

            // A dialog left from an earlier tap is closed first, so only one ever shows.
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = ProgressDialog.show(this, "", "Submit Score to Server...", true);
            progressDialog.setCancelable(true);

            submitState = 0;

            // The stored best score is submitted, not this round's curScore.
            double resultScore = highScore;

            // implausibly high scores are replaced before submission
            if (!prefs.getBoolean("cheat_high_score", false)) {

                // Trace: with the flag unset, 60000 sets the flag for good and submits 3, while
                // 40000 is sent as is; once the flag is set, 40000 becomes 99 and 20000 is sent
                // unchanged.
                if (resultScore >= 58000) {
                    prefs.edit().putBoolean("cheat_high_score", true).commit();
                    resultScore = 3;
                }

            } else {

                if (resultScore >= 30000) {
                    resultScore = 99;
                }
            }

            Score currentScore = new Score(resultScore, null);
            com.scoreloop.client.android.ui.n.a().a(currentScore, Boolean.valueOf(false));

            break;

        case R.id.btn_tryagain:
            startActivity(new Intent(this, TipsActivity.class));
            finish();
            break;

        case R.id.btn_quit:
            boolean isPop =false;
            // The popup is only considered when this round scored at least 1300, the player has
            // not rated, and it hasn't shown here yet.
            if(curScore >= 1300 && !prefs.getBoolean("isRate", false) && !ratePopupShown){
                int notRateTime = prefs.getInt("not_rate_counter",0);
                notRateTime++;
                prefs.edit().putInt("not_rate_counter", notRateTime).commit();


                // The counter rises on each qualifying quit, so the popup appears on counts 1, 4,
                // 7 and so on: 1 % 3 == 1 shows it, while 2 and 3 do not.
                if(notRateTime % 3 == 1){
                    LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    //Inflate the view from a predefined XML layout
                    View layout = layoutInflater.inflate(R.layout.rate_dlg, null, false);
                    // Fixed size of 355 by 250 pixels; the final true makes the popup focusable.
                    ratePopup = new PopupWindow(layout, 355,250, true);

                    ((Button) layout.findViewById(R.id.btn_cancel)).setOnClickListener(new GameoverDismissListener(this));
                    ((Button) layout.findViewById(R.id.btn_rate)).setOnClickListener(new GameoverRestartListener(this));
                    ratePopupShown = true;
                    ratePopup.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
                    isPop = true;
                }
            }
            // While the popup is open the activity stays; its buttons decide what happens next.
            if(!isPop)
                finish();

            break;

        default:
            return;
        }

        SoundManager.playSound(1);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Screens narrower than 480 pixels get the small layout; both layouts must hold every view
        // used below without a null check.
        if( ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()  < 480 )
            setContentView(R.layout.gameover_320);
        else
            setContentView(R.layout.gameover);

        AdView adView = new AdView(this, AdSize.a, App.getAdUnitId());
        LinearLayout layout = (LinearLayout)findViewById(R.id.ad_layout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);


        Button btnSubmit = (Button) this.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        Button btnTryAgain = (Button) this.findViewById(R.id.btn_tryagain);
        btnTryAgain.setOnClickListener(this);

        Button btnQuit = (Button) this.findViewById(R.id.btn_quit);
        btnQuit.setOnClickListener(this);

        Bundle b = getIntent().getExtras();

        // Defaults used when no extras arrive; curScore and highScore then stay 0.
        this.gameStatus = 3;
        this.deadFrom = 1;


        if(b != null) {
            this.gameStatus = b.getInt("gameStatus", 3);
            this.curScore = b.getInt("curScore", 0);
            this.highScore = b.getInt("highScore", 0);
            // The extra key is spelled "deadfrom" in lower case, unlike the field.
            this.deadFrom = b.getInt("deadfrom", 1);
            this.spawnCount = 0;
            this.gameCount  = 0;
        }

        Typeface tf = Typeface.createFromAsset(this.getBaseContext().getAssets(), "fonts/b.ttf");


        TextView textView = (TextView) this.findViewById(R.id.tv_cur_score);
        textView.setTypeface(tf);
        // Spaces pad the number so the underline runs past both ends.
        textView.setText(" " + Integer.toString(this.curScore) + " ");
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        textView = (TextView) this.findViewById(R.id.tv_cur_m);
        // These labels may be missing from one of the two layouts, so they are null-checked,
        // unlike the score views.
        if(textView != null){
            textView.setTypeface(tf);
        }else {Log.v("GameoverActivity", "tv_cur_m textView is null");}

        textView = (TextView) this.findViewById(R.id.tv_high_score);
        textView.setTypeface(tf);
        textView.setText(" " + Integer.toString(this.highScore) + " ");
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        textView = (TextView) this.findViewById(R.id.tv_high_m);
        if(textView != null){
            textView.setTypeface(tf);
        }else {Log.v("GameoverActivity", "tv_high_m is null");}


        ImageView imageView = (ImageView) this.findViewById(R.id.img_role_dead);
        if(this.deadFrom == 1)
            imageView.setBackgroundResource(R.drawable.gameover_role_dead);
        else if(this.deadFrom == 3)
            imageView.setBackgroundResource(R.drawable.gameover_role_fall);
        else
            imageView.setBackgroundResource(R.drawable.gameover_role_hurt);

        imageView = (ImageView) this.findViewById(R.id.img_gameover);
        if(this.gameStatus == 4 ) {
            imageView.setBackgroundResource(R.drawable.game_end_logo);
        }


        // prefs is assigned last in onCreate; onClick reads it, so it is ready before any click.
        prefs = this.getBaseContext().getSharedPreferences("com.ningo.game.action.stick", 0);
    }

    protected void onDestroy() {
        super.onDestroy();
        com.scoreloop.client.android.ui.n.a().b();
    }

    protected void onPause() {
        super.onPause();
        // Passes null in place of this activity while paused; onResume passes this activity back.
        com.scoreloop.client.android.ui.n.a().a((com.scoreloop.client.android.ui.b) null);
    }

    protected void onResume() {
        super.onResume();
        com.scoreloop.client.android.ui.n.a().a(this);
    }

    /**
     * Holds isRate, not_rate_counter and cheat_high_score in the file shared with the other
     * screens.
     */
    SharedPreferences prefs;
}
