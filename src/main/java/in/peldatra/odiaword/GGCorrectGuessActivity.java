/*
 * Shown after a correct guess. It plays a sound and shows the guessed image and text passed in the
 * intent extras. It loads a banner ad and an interstitial ad, and records the guessId in the
 * "UserData" SharedPreferences. The id goes into two comma-separated lists: a global one under
 * "userGuess" and a per-level one keyed by levelId, each added to only once. Pressing back shows
 * the interstitial if it is ready, then opens GGLevelsActivity.
 */
package in.peldatra.odiaword;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

public class GGCorrectGuessActivity extends AppCompatActivity {

    private ImageView GuessImage;
    private TextView GuessText, CongratMessage;
    private  String levelId;
    private Bundle extras;
    private AdView mAdview;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable Screen Shots and Record
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); // Disable Screen Shots on this Activity
        // Makes the screen fullscreen and requests hardware acceleration.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_g_g_correct_guess);


        // Hide Action Bar
        ActionBar actionBar = getSupportActionBar();

        if( actionBar != null){
            actionBar.hide();
        }


        //Initialize the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial starts loading here so it may be ready by the time the user presses
        // back.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // Initialize Admob
        mAdview = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdview.loadAd(adRequest);


        // Play correct sound, and let the player go once it has played
        MediaPlayer correct = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        // Releases the player once the sound ends, so no field needs to hold it.
        correct.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        correct.start();

        GuessImage = findViewById(R.id.imageView5);
        GuessText = findViewById(R.id.textView7);
        CongratMessage = findViewById(R.id.textView10);

        // Get Data from Previous Activity
        extras = getIntent().getExtras();
        if(extras != null){
            GuessText.setText(extras.getString("GuessText"));
            // Glide loads the image from the string in the "GuessImage" extra and scales it to fit
            // the view.
            Glide.with(getApplicationContext()).load(extras.getString("GuessImage")).fitCenter().into(GuessImage);
            levelId = extras.getString("levelId");

        } else {
            // With no extras the level key is the empty string. Nothing is recorded below in that
            // case.
            levelId = "";
        }

        CongratMessage.setText("Congratulations! Now Try another.");

        // Added to Shared Preference
        SharedPreferences userInfo = getSharedPreferences("UserData", MODE_PRIVATE);
        String userGuess, userLevelGuess;
        if(userInfo.contains("userGuess")){
            userGuess = userInfo.getString("userGuess", "");
        } else {
            userGuess = "";
        }

        if(userInfo.contains(levelId)){
            userLevelGuess = userInfo.getString(levelId, "");
        } else {
            userLevelGuess = "";
        }


        // Splitting "" gives a one-item list holding "", so an empty history matches no real id.
        // Example: with "g1,g2" stored, guessId "g3" is not in the list and is appended to give
        // "g1,g2,g3".
        List<String> recordedGuesses = Arrays.asList(userGuess.split(","));

        // Without extras there is no guess to record.
        if(extras != null && !(recordedGuesses.contains(extras.getString("guessId")))){

            SharedPreferences.Editor editor = userInfo.edit();
            // The first id is stored on its own so that the list never starts with a comma.
            if(userGuess.equals("")){
                editor.putString("userGuess", ""+extras.getString("guessId"));
            } else {
                editor.putString("userGuess", userGuess+","+extras.getString("guessId"));
            }

            // The per-level list follows the same rule, under the key levelId.
            if(userLevelGuess.equals("")){
                editor.putString(""+levelId, extras.getString("guessId"));
            } else {
                editor.putString(""+levelId, userLevelGuess+","+extras.getString("guessId"));
            }
            // commit writes to disk synchronously before onCreate continues.
            editor.commit();

        }
    }
    @Override
    public void onBackPressed() {
        // The listener is attached after show(). Leaving happens in onAdClosed, so the user only
        // moves on once the ad is dismissed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent levelActIntent = new Intent(GGCorrectGuessActivity.this, GGLevelsActivity.class);
                    // Finishes this screen and starts a new instance of the levels screen instead
                    // of returning to an earlier one.
                    GGCorrectGuessActivity.this.finish();
                    startActivity(levelActIntent);
                }
            });
        } else {
            // With no loaded ad, goes to the levels screen at once.
            Intent levelActIntent = new Intent(GGCorrectGuessActivity.this, GGLevelsActivity.class);
            GGCorrectGuessActivity.this.finish();
            startActivity(levelActIntent);
        }
    }
}
