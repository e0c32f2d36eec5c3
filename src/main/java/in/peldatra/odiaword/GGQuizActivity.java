/*
 * Runs one word-guessing round. It shows a picture and a clue, lays out one empty answer slot per
 * letter of the word, and fills fifteen letter tiles with the word's letters plus shuffled filler.
 * Tapping a tile fills the leftmost empty slot and records in upLetterPosition which tile it came
 * from; tapping a slot uses that record to send the letter back. Once every slot is filled, the
 * slots are compared with the word, and the game either opens the correct-guess screen or shakes
 * the slots. Three hint icons open a dialog whose rewarded ad, once watched, applies the next hint
 * stage tracked by hintNumber.
 */
package in.peldatra.odiaword;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GGQuizActivity extends AppCompatActivity {
    /**
     * Guess data read from the intent extras; each becomes an empty string when there are no
     * extras.
     */
    private String WordToGuess,GuessImage,GuessText,GuessId,levelId;
    private TextView levelName,guessText;
    private float textSize;
    private Bundle extras;
    GridLayout upperLayout,downLayout;
    /**
     * ch holds the answer letters, chUp the letters now in the slots, alphabet the shuffled source
     * of filler letters, and chDown the letters behind the fifteen tiles.
     */
    private Character[] ch,chUp,alphabet,chDown;
    private Button btn[];
    private Button upBtn[];
    /**
     * upLetters counts the filled slots; upLetterPosition[u] is the index of the tile whose letter
     * sits in slot u.
     */
    private int upLetters,width,upLetterPosition[];
    private AdView mAdview;
    Button dummy_btn;
    ImageView quizImage,hintImage[];
    Animation shakeAnimation;
    boolean result;
    /**
     * Number of hint stages granted so far; it is raised by one while a hint dialog is open so
     * that the dialog knows which stage to offer.
     */
    int hintNumber;
    /**
     * Replaced by a freshly loading ad after each close, and after each attempt to show one that
     * was not loaded yet.
     */
    private RewardedAd rewardedAd;
    /**
     * Sounds for removing and placing a letter, created once in onCreate and released in
     * onDestroy.
     */
    private MediaPlayer cancel, step;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_g_g_quiz);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        //Ad Caller
        mAdview=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        //Reward ads
        rewardedAd = new RewardedAd(this,
                getString(R.string.flower_ad));
        // The first rewarded ad starts loading here so it may be ready by the first hint tap; the
        // default callback ignores the load outcome.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback();
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        levelName=findViewById(R.id.tvLevelName);
        guessText=findViewById(R.id.tvGuessText);
        quizImage=findViewById(R.id.quizImage);
        extras = getIntent().getExtras();
        // Without extras the word is empty, so no slots are built and all fifteen tiles take
        // letters from alphabet.
        if(extras!=null) {
            WordToGuess=extras.getString("guessAnswer");
            GuessImage=extras.getString("guessImage");
            GuessText=extras.getString("guessDescription");
            GuessId=extras.getString("guessId");
            levelId=extras.getString("levelId");
        }
        else
        {
            WordToGuess="";
            GuessImage="";
            GuessText="";
            GuessId="";
            levelId="";
        }
        Glide.with(this)
                .load(GuessImage)
                .into(quizImage);
        guessText.setText(GuessText);
        shakeAnimation = AnimationUtils.loadAnimation(GGQuizActivity.this, R.anim.shake_animation);
        upLetters=0;
        // Answer letters are kept as Character objects so that Arrays.equals can later compare
        // them element by element with chUp.
        ch=new Character[WordToGuess.length()];
        for(int i=0;i<WordToGuess.length();i++)
            ch[i]=WordToGuess.charAt(i);

        chUp=new Character[WordToGuess.length()];
        upLetterPosition=new int[WordToGuess.length()];

        cancel= MediaPlayer.create(getApplicationContext(),R.raw.cancel);
        step= MediaPlayer.create(getApplicationContext(),R.raw.step);

        hintImage=new ImageView[3];
        hintImage[0]=findViewById(R.id.imgHint1);
        hintImage[1]=findViewById(R.id.imgHint2);
        hintImage[2]=findViewById(R.id.imgHint3);

        hintNumber=0;
        //on click listeners for hints
        for (int j=0;j<3;j++){
            final int position = j;
            // Every icon advances the same sequence of stages; position only picks which icon is
            // dimmed after the reward.
            hintImage[j].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check whichever not available then show rewarded video

                hintNumber++;
                // After the increment, hintNumber 1, 2 or 3 picks the offer text; higher values
                // open no dialog.
                switch (hintNumber){
                    case 1:
                        result=false;
                        showHintDialog("Want to remove half unwanted letters! Watch a video advertisement.",position);
                        //Rewarded video
                        break;
                    case 2:
                        showHintDialog("Want to remove Rest All unwanted letters! Watch a video advertisement.",position);
                        //Rewarded video
                        break;
                    case 3:
                        showHintDialog("Want to show result letters! Watch a video advertisement.",position);
                        //Rewarded video
                        break;
                    default:
                        break;

                }
            }
        });
        }

        alphabet = new Character[] { 'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','V','W','X','Y','Z'
        };
        // Arrays.asList is backed by alphabet, so shuffling the list reorders alphabet itself.
        List<Character> list = Arrays.asList(alphabet);
        Collections.shuffle(list);
        list.toArray(alphabet);


        // The first slots take the word's letters, and the later loop fills the rest with filler.
        chDown=new Character[15];
        for(int i=0;i<WordToGuess.length();i++)
            chDown[i]=WordToGuess.charAt(i);
        // fill the remaining slots with random letters not already present
        int WGL=WordToGuess.length(),c=0;
        // Fill slots WGL..14 with shuffled letters absent from the word; on a repeat, c skips one
        // letter of alphabet and i-- retries the same slot. For a 5-letter word, slots 5..14 take
        // ten distinct letters not in the word, and i+c must stay below alphabet's 25 entries.
        for(int i=WGL;i<15;i++) {
            List<Character> list2 = Arrays.asList(chDown);
            if (list2.contains(alphabet[i + c])) {
                c++;
                i--;
            } else
                chDown[i] = alphabet[i + c];
        }
        // The final shuffle mixes the answer letters in among the filler so they no longer sit in
        // the first tiles.
        List<Character> list2 = Arrays.asList(chDown);
        Collections.shuffle(list2);
        list2.toArray(chDown);

        upperLayout=findViewById(R.id.upperLayout);
        downLayout=findViewById(R.id.downLayout);
        //setting layout
        final float scale = getResources().getDisplayMetrics().density;
        // These convert dp to pixels: at density 2.0 a tile is 50*2+0.5 = 100 px and its margin 10
        // px. The one LayoutParams object is shared by every button.
        final int pixel = (int)(50 * scale + 0.5f);
        final int pixel2 = (int)(5 * scale + 0.5f);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(pixel,pixel);
        layoutparams.setMargins(pixel2,pixel2,pixel2,pixel2);

        btn=new Button[15];
        upBtn=new Button[ch.length];

        //Panel which will contain up buttons.
        for(int w=0;w<ch.length;w++) {
            // Empty text is what marks a slot as free for the tile listener below.
            upBtn[w]=new Button(this);
            upBtn[w].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.up_letter_background));
            upBtn[w].setTextColor(Color.parseColor("BLACK"));
            upBtn[w].setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            upBtn[w].setText("");
            upBtn[w].setPadding(0,0,0,pixel2);
            upBtn[w].setLayoutParams(layoutparams);
            upperLayout.addView(upBtn[w]);
        }

        //Panel which will contain down buttons.
        for (int r=0;r<15;r++) {
            btn[r]=new Button(this);
            btn[r].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.down_letters_background));
            btn[r].setTextColor(Color.parseColor("WHITE"));
            btn[r].setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            btn[r].setText(""+ chDown[r]);
            btn[r].setPadding(0,0,0,pixel2);
            btn[r].setLayoutParams(layoutparams);
            downLayout.addView(btn[r]);

            final int position = r;
            btn[r].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    step.start();
                    // Slots are scanned left to right, the first empty one takes the letter, and
                    // the break means one tap fills only one slot.
                    for (int u = 0; u < ch.length; u++) {
                        if (upBtn[u].getText() == "") {
                            chUp[u] = chDown[position];
                            upBtn[u].setText(String.valueOf(chDown[position]));
                            // The tile shows a single space and stops taking taps so its letter
                            // can't be placed twice; the slot listener checks for this exact
                            // space.
                            btn[position].setText(" ");
                            btn[position].setClickable(false);
                            upLetterPosition[u] = position;
                            upLetters++;

                            // The answer is judged only when the count of filled slots reaches the
                            // word length, e.g. on the fifth placement for a five-letter word.
                            if(upLetters==ch.length) {
                                if (Arrays.equals(ch, chUp)) {
                                    //correct
                                    Intent in = new Intent(GGQuizActivity.this, GGCorrectGuessActivity.class);
                                    in.putExtra("levelId",""+levelId);
                                    in.putExtra("guessId",""+GuessId);
                                    in.putExtra("GuessText",WordToGuess);
                                    in.putExtra("GuessImage",GuessImage);
                                    // Finishing first removes the solved round from the back stack
                                    // before the result screen opens.
                                    finish();
                                    startActivity(in);
                                }
                                else
                                {
                                    //wrong
                                    for(int e=0;e<ch.length;e++)
                                    {
                                        // A separate player is created and started for each
                                        // letter, and each one releases itself once its sound
                                        // completes.
                                        final  MediaPlayer wrong= MediaPlayer.create(v.getContext(),R.raw.wrong);
                                        wrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer player) {
                                                player.release();
                                            }
                                        });
                                        upBtn[e].startAnimation(shakeAnimation);
                                        wrong.start();
                                    }
                                }
                            }
                            break;

                        }
                    }
                }
            });
        }

        //button for removing letters
        for(int k=0;k<ch.length;k++)
        {
            final int position = k;
            // Tapping a filled slot sends its letter back to the tile it came from.
            upBtn[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sound plays on every tap, even on an empty slot.
                    cancel.start();
                    // Undo only when this slot holds a letter and the source button shows the blank
                    // " " set on placement, meaning the letter is still held by this slot.
                    if(upBtn[position].getText().length()>0 && btn[upLetterPosition[position]].getText()==" ") {
                        upBtn[position].setText("");
                        // The letter is taken from chUp, restored on its source tile, and that
                        // tile is made tappable again; the record then resets to 0 and the filled
                        // count drops by one.
                        btn[upLetterPosition[position]].setText(String.valueOf(chUp[position]));
                        btn[upLetterPosition[position]].setClickable(true);
                        chUp[position]=' ';
                        upLetterPosition[position]=0;
                        upLetters--;
                    }
                }
            });
        }
    }
    //hint functions
    private void showHintDialog(String message,final int hintPosition) {
        // The layout is inflated against the content root but not attached, so the dialog receives
        // its root layout parameters.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.g_g_hint_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // With cancel disabled, only the Ok or Cancel button closes the dialog, and each of them
        // adjusts hintNumber.
        alertDialog.setCancelable(false);
        alertDialog.show();
        ((TextView)dialogView.findViewById(R.id.msg)).setText(message);

        //ok button
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case first undoes the increment from the icon tap, and only a granted
                // reward raises hintNumber again; if the ad is not loaded or no reward arrives,
                // the stage is not used up and the next icon tap offers it again.
                switch (hintNumber){
                    case 1:
                        hintNumber--;
                        if (rewardedAd.isLoaded()){
                            RewardedAdCallback rewardedAdCallback=new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdClosed() {
                                    // Ad closed.
                                    rewardedAd = new RewardedAd(GGQuizActivity.this,
                                            getString(R.string.flower_ad));
                                    // A fresh ad starts loading for the next hint once this one
                                    // closes.
                                    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback();
                                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                                }

                                @Override
                                public void onUserEarnedReward(RewardItem reward) {
                                    // User earned reward.

                                    int numberofHintUnwantedLetters=(15-WordToGuess.length())/2;
                                    // Clears half the filler tiles, scanning from index 0: a
                                    // five-letter word has ten filler tiles, so (15-5)/2 = 5 are
                                    // blanked; a six-letter word gives 4.
                                    for(int i=0;i<15 && numberofHintUnwantedLetters>0;i++) {
                                        List<Character> list2 = Arrays.asList(ch);
                                        if (!list2.contains(chDown[i]))
                                        {
                                            chDown[i]=' ';
                                            numberofHintUnwantedLetters--;
                                        }
                                        if(numberofHintUnwantedLetters==0)
                                            break;
                                    }
                                    // Reshuffle so the cleared blanks are scattered rather than
                                    // revealing where filler used to be. Placed letters go back
                                    // down with it, so the slots start empty and only letters can
                                    // be tapped.
                                    List<Character> list3 = Arrays.asList(chDown);
                                    Collections.shuffle(list3);
                                    list3.toArray(chDown);
                                    // Tiles are relabelled from the reshuffled chDown, and blank
                                    // ones stop taking taps.
                                    for(int i=0;i<15;i++) {
                                        btn[i].setText(String.valueOf(chDown[i]));
                                        btn[i].setClickable(chDown[i]!=' ');
                                    }
                                    for(int u=0;u<ch.length;u++) {
                                        upBtn[u].setText("");
                                        chUp[u]=' ';
                                        upLetterPosition[u]=0;
                                    }
                                    upLetters=0;
                                    // The icon that was tapped is dimmed and disabled; the other
                                    // icons stay active for later stages.
                                    hintImage[hintPosition].setAlpha(0.3f);
                                    hintImage[hintPosition].setClickable(false);
                                    hintNumber++;

                                }
                            };
                            rewardedAd.show(GGQuizActivity.this, rewardedAdCallback);
                        } else {
                            //Ad(s) not loaded, try again
                            Toast.makeText(GGQuizActivity.this, "Ad Not Loaded! Please Try Later", Toast.LENGTH_LONG).show();
                            // If the ad is not loaded, a new load starts so that a later tap may
                            // find it ready.
                            rewardedAd = new RewardedAd(GGQuizActivity.this,
                                    getString(R.string.flower_ad));
                            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback();
                            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                        }
                        break;
                    case 2:
                        hintNumber--;
                        if (rewardedAd.isLoaded()){
                            RewardedAdCallback rewardedAdCallback=new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdClosed() {
                                    // Ad closed.
                                    rewardedAd = new RewardedAd(GGQuizActivity.this,
                                            getString(R.string.flower_ad));
                                    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback();
                                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                                }

                                @Override
                                public void onUserEarnedReward(RewardItem reward) {
                                    // User earned reward.

                                    for(int i=0;i<15;i++) {
                                        // Tiles that are already blank, including those cleared by
                                        // the first hint, also match this test because a space is
                                        // not in the answer.
                                        List<Character> list2 = Arrays.asList(ch);
                                        // The button is blanked and can't be tapped; chDown keeps
                                        // the letter.
                                        if (!list2.contains(chDown[i])) {
                                            btn[i].setText(" ");
                                            btn[i].setClickable(false);
                                        }
                                    }
                                    // Marks the icon that was used for this stage.
                                    hintImage[hintPosition].setAlpha(0.3f);
                                    hintImage[hintPosition].setClickable(false);
                                    hintNumber++;
                                }
                            };
                            rewardedAd.show(GGQuizActivity.this, rewardedAdCallback);
                        } else {
                            //Ad(s) not loaded, try again
                            Toast.makeText(GGQuizActivity.this, "Not Loaded", Toast.LENGTH_SHORT).show();
                            rewardedAd = new RewardedAd(GGQuizActivity.this,
                                    getString(R.string.flower_ad));
                            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback();
                            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                        }
                        break;
                    case 3:
                        hintNumber--;
                        if (rewardedAd.isLoaded()){
                            RewardedAdCallback rewardedAdCallback=new RewardedAdCallback() {
                                // Set when the reward is granted and read when the ad closes, so
                                // that only a completed view ends the round.
                                boolean status[]=new boolean[]{false};

                                @Override
                                public void onRewardedAdClosed() {
                                    // If the ad is closed without a reward, the round stays as it
                                    // was.
                                    if(status[0]) {
                                        // Ad closed.
                                        Intent in = new Intent(GGQuizActivity.this, GGCorrectGuessActivity.class);
                                        in.putExtra("guessId",""+GuessId);
                                        in.putExtra("levelId",""+levelId);
                                        in.putExtra("GuessText",WordToGuess);
                                        in.putExtra("GuessImage",GuessImage);
                                        finish();
                                        startActivity(in);
                                    }
                                }

                                @Override
                                public void onUserEarnedReward(RewardItem reward) {

                                    // Every tile is blanked and the slots show the answer; chUp
                                    // and upLetters are left unchanged.
                                    for(int i=0;i<15;i++) {
                                        btn[i].setText(" ");
                                    }
                                    for(int i=0;i<WordToGuess.length();i++) {
                                        upBtn[i].setText(""+ WordToGuess.charAt(i));
                                    }
                                    hintImage[hintPosition].setAlpha(0.3f);
                                    hintImage[hintPosition].setClickable(false);
                                    hintNumber++;
                                    status[0]=true;
                                }
                            };
                            rewardedAd.show(GGQuizActivity.this, rewardedAdCallback);
                        } else {
                            //Ad(s) not loaded, try again
                            Toast.makeText(GGQuizActivity.this, "Not Loaded", Toast.LENGTH_SHORT).show();
                            rewardedAd = new RewardedAd(GGQuizActivity.this,
                                    getString(R.string.flower_ad));
                            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback();
                            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                        }
                        break;
                    default:
                        break;
                }
                // The dialog closes whichever case ran, even when the ad was not ready.
                alertDialog.dismiss();
            }
        });

        //cancel button
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling undoes the increment from the icon tap, so the same stage is offered
                // next time.
                hintNumber--;
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the two shared players created in onCreate; the per-letter wrong-answer players
        // release themselves.
        cancel.release();
        step.release();
    }
}
