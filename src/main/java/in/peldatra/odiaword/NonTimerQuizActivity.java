/*
 * Runs an untimed multiple-choice quiz. It reads quiz parameters from the launching Intent,
 * fetches a shuffled subset of questions from Firebase Realtime Database, and shows them one at a
 * time. It then stores the user's answers and score as a test record. onCreate wires everything:
 * the asynchronous question reads fill questionAndAnswers, and the first question is drawn only
 * when that list reaches maxQuestions. currentQuestion is the shared index used by Next, Show
 * Answer and the radio group listener, which save the checked button's tag as the answer. Finish
 * builds the answer strings and the score, Show Result calls storeTest to create testId, and
 * Challenge Friend passes that testId on.
 */
package in.peldatra.odiaword;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.peldatra.odiaword.Model.QuestionAndAnswers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NonTimerQuizActivity extends AppCompatActivity {

    private LinearLayout llQuestionAnswer;
    private RadioGroup rgOptions;
    /**
     * The five option buttons are the children of rgOptions in order. The reveal logic maps option
     * number n to child n-1, and each button's view tag is what gets saved as the user's answer.
     */
    private RadioButton rbOption1,rbOption2,rbOption3,rbOption4,rbOption5;
    private TextView tvQuesion,tvQuestionNumber;
    private TextView tvTimer;
    private WebView wvQuestion;
    private ImageView ivQuestion;
    private Button btnNext,btnFinish,btnShowAnswer;
    private Button btnShowResult,btnChallangeFriend,btnAllQuizPerformances;
    private String qType;
    private String question;
    /**
     * These arrive as String extras and are turned into counts with Integer.parseInt wherever one
     * is needed, so a missing or non-numeric value throws NumberFormatException at that point.
     */
    private String quizId,quizName,maxQuestions,totQuestions;
    /**
     * time holds the current question's limit as set by printQuestion. currentQuestion is the
     * index into questionAndAnswers of the question on screen.
     */
    private int time,currentQuestion;
    private int q1,q2,q3,q4,q5;
    private String database_root;
    private Bundle extras;
    private AdView mAdView;
    /**
     * Holds the checked radio button id, where -1 means no option is checked. It is compared
     * against -1 through auto-unboxing.
     */
    private Integer selectedOption;
    private TextView tvUserName;
    private String questionId;
    private FirebaseUser user;
    /**
     * Question numbers 1..totQuestions, shuffled once. The first maxQuestions entries choose which
     * "q<n>" nodes are read.
     */
    private ArrayList<Integer> qNo = new ArrayList<>();

    /**
     * Filled asynchronously in the order the database reads complete, so its order is not
     * necessarily the shuffled order in qNo.
     */
    private ArrayList<QuestionAndAnswers> questionAndAnswers;
    /**
     * Comma-separated qIds and answers, appended to by the Finish handler. That handler disables
     * and hides its button after the first click, so the strings are built only once.
     */
    private String userQns="", userAns="";
    private Integer score=0;
    private String userName;
    /**
     * Set by storeTest from the current time in milliseconds and null before that. It is forwarded
     * to ChallengeFriendQuizActivity.
     */
    private String testId;
    //Start--> Firebase Instance
    private DatabaseReference myref;
    //End--> Firebase Instance

    private InterstitialAd mInterstitialAd;
    /**
     * Replaced with a fresh instance and reloaded after each close, so a later Show Answer finds
     * an ad ready to show.
     */
    private RewardedAd rewardedAd;

    /**
     * Does all setup: window flags, ads, view lookups and WebView settings. When extras are
     * present it also saves the quiz details, starts the question reads and attaches every button
     * handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove Top Bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Together with FLAG_SECURE on the previous line, the window is protected from screenshots
        // and drawn without the status bar. These flags are applied before setContentView, so the
        // first layout already uses them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_non_timer_quiz);
        //For Fullscreen
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Nothing is saved to savedInstanceState, so a rotation-driven recreation would rerun
        // onCreate and lose the quiz in progress. Locking portrait avoids that.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Prefix node that every database path in this class starts under.
        database_root=getString(R.string.database_root);
        // Loaded up front. It is only shown from Show Result, Challenge Friend or back, and only
        // after isLoaded() confirms it is ready.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //Start--> Reward Ads
        rewardedAd = new RewardedAd(this,
                getString(R.string.flower_ad));
        // Both load callbacks are empty. Readiness is checked later through rewardedAd.isLoaded()
        // when the user asks for an answer.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedAdLoaded() {

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        //End--> Reward Ads


        tvTimer = findViewById(R.id.tvTimer);
        // The timer label is kept hidden because this quiz never counts down.
        tvTimer.setVisibility(View.GONE);
        //To Get User Name if missing; Write User Name & Press Show Result!
        tvUserName = findViewById(R.id.tvUserName);

        btnShowResult = findViewById(R.id.btnShowResult);

        btnChallangeFriend = findViewById(R.id.btnChallengeFriend);

        llQuestionAnswer = findViewById(R.id.llQuestionAnswer);
        // Hidden until printQuestion reveals it for text and image questions, or until
        // onPageFinished reveals it for webview questions.
        llQuestionAnswer.setVisibility(View.GONE);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        myref = FirebaseDatabase.getInstance().getReference();
        questionAndAnswers = new ArrayList<>();
        // Placeholder only; printQuestion overwrites it for each question.
        time=60;
        userAns="";
        userQns="";
        score=0;
        userName="";
        // The signed-in user, whose uid keys the myusers node when quiz details are written below.
        user = FirebaseAuth.getInstance().getCurrentUser();

        rgOptions = findViewById(R.id.radioGroup);
        rbOption1 = findViewById(R.id.option1);
        rbOption2 = findViewById(R.id.option2);
        rbOption3 = findViewById(R.id.option3);
        rbOption4 = findViewById(R.id.option4);
        rbOption5 = findViewById(R.id.option5);

        tvQuesion = findViewById(R.id.tvQuestion);
        ivQuestion = findViewById(R.id.ivQuesion);
        wvQuestion = findViewById(R.id.wvQuestion);

        tvQuestionNumber = findViewById(R.id.tvQuestionNumber);
        // The WebViewClient keeps page loads inside wvQuestion. Its onPageFinished is the only
        // place that shows the answer area for webview questions, because printQuestion does not
        // do that for this type.
        wvQuestion.setWebChromeClient(new WebChromeClient());
        wvQuestion.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                llQuestionAnswer.setVisibility(View.VISIBLE);
            }
        });
        // JavaScript is enabled for the loaded question pages. Built-in zoom gives pinch zoom
        // while setDisplayZoomControls(false) hides the on-screen buttons, and clearCache(true)
        // also drops the disk cache so pages are fetched fresh.
        wvQuestion.getSettings().setJavaScriptEnabled(true);
        wvQuestion.getSettings().setBuiltInZoomControls(true);
        wvQuestion.getSettings().setDisplayZoomControls(false);
        wvQuestion.clearCache(true);
        //Shared Varriables
        currentQuestion=0;
        q1=0;
        q2=0;
        q3=0;
        q4=0;
        q5=0;

        btnNext = findViewById(R.id.btnNext);
        btnShowAnswer = findViewById(R.id.btnAnswer);
        btnFinish = findViewById(R.id.btnFinish);

        btnAllQuizPerformances=findViewById(R.id.btnShowAllQuizPerformances);
        // Opens the list of past quiz results. The button only becomes visible after Show Result
        // is pressed.
        btnAllQuizPerformances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),ShowAllQuizPerformancesActivity.class);
                startActivity(intent);
            }
        });

        //To get the topic for Quiz
        extras=getIntent().getExtras();
        // Every handler except the radio group listener is attached inside this block. Without
        // extras, no questions load and the buttons do nothing.
        if (extras != null) {
            quizId=extras.getString("quizId");
            quizName=extras.getString("quizName");
            maxQuestions=extras.getString("maxQuestions");
            totQuestions=extras.getString("totQuestions");

            // With a non-blank quizId, the quiz details are merged into the user's node.
            // updateChildren changes only these four keys and leaves the rest of the user record
            // untouched.
            if(quizId.trim().length()>0){
                HashMap<String,Object> quizDetails = new HashMap<String, Object>();
                quizDetails.put("quizId",quizId);
                quizDetails.put("quizName",quizName);
                quizDetails.put("maxQuestions",maxQuestions);
                quizDetails.put("totQuestions",totQuestions);
                myref.child(database_root).child("myusers").child(user.getUid()).updateChildren(quizDetails);

            }

            // For example, totQuestions "20" gives [1..20] before the shuffle. maxQuestions must
            // not exceed totQuestions, or qNo.get throws IndexOutOfBoundsException in the next
            // loop.
            for (int i = 1; i <= Integer.parseInt(totQuestions) ; i++) {
                qNo.add(i);
            }
            Collections.shuffle(qNo);

            // With maxQuestions "5" and a shuffled qNo starting [7,13,2,19,4], this reads q7, q13,
            // q2, q19 and q4.
            for(int i = 1;i<=Integer.parseInt(maxQuestions);i++){
                questionId = "q"+ Integer.toString(qNo.get(i-1));

                // One single-value read per chosen question. The reads run concurrently and their
                // callbacks arrive on the main thread in any order.
                myref.child(database_root).child("topics").child(quizId).child(questionId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A question node with no children is skipped. In that case the list never
                        // reaches maxQuestions and no question is ever drawn.
                        if(snapshot.hasChildren()){
                            // Copies each field from the deserialized snapshot. Every getValue
                            // call deserializes the snapshot again.
                            QuestionAndAnswers Q= new QuestionAndAnswers();
                            Q.setQuestion(snapshot.getValue(QuestionAndAnswers.class).getQuestion());
                            Q.setqType(snapshot.getValue(QuestionAndAnswers.class).getqType());
                            Q.setCorrect(snapshot.getValue(QuestionAndAnswers.class).getCorrect());
                            Q.setOption1(snapshot.getValue(QuestionAndAnswers.class).getOption1());
                            Q.setOption2(snapshot.getValue(QuestionAndAnswers.class).getOption2());
                            Q.setOption3(snapshot.getValue(QuestionAndAnswers.class).getOption3());
                            Q.setOption4(snapshot.getValue(QuestionAndAnswers.class).getOption4());
                            Q.setOption5(snapshot.getValue(QuestionAndAnswers.class).getOption5());
                            Q.setTime(snapshot.getValue(QuestionAndAnswers.class).getTime());
                            Q.setqId(snapshot.getValue(QuestionAndAnswers.class).getqId());
                            questionAndAnswers.add(Q);
                            // Only the callback that brings the list to maxQuestions starts the
                            // quiz, at index 0, and shows Next and Show Answer.
                            if(questionAndAnswers.size()==Integer.parseInt(maxQuestions)){
                                currentQuestion=0;
                                printQuestion(currentQuestion);
                                btnNext.setVisibility(View.VISIBLE);
                                btnShowAnswer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
            }

            // Saves the current question's answer first: "0" if nothing is checked, otherwise the
            // checked button's tag. With maxQuestions "5", clicks at indices 0 to 3 advance, and
            // the click at index 4 swaps Next and Show Answer for Finish.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentQuestion < Integer.parseInt(maxQuestions) - 1) {
                        int id = rgOptions.getCheckedRadioButtonId();
                        if(id==-1){
                            questionAndAnswers.get(currentQuestion).setUserAnswer("0");
                        }
                        else {
                            questionAndAnswers.get(currentQuestion).setUserAnswer("" + findViewById(id).getTag());
                        }
                        // Pre-increment, so both currentQuestion and the argument to printQuestion
                        // are already the next index.
                        printQuestion(++currentQuestion);
                    } else {
                        int id = rgOptions.getCheckedRadioButtonId();
                        if(id==-1){
                            questionAndAnswers.get(currentQuestion).setUserAnswer("0");
                        }
                        else {
                            questionAndAnswers.get(currentQuestion).setUserAnswer("" + findViewById(id).getTag());
                        }
                        btnFinish.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.GONE);
                        btnShowAnswer.setVisibility(View.GONE);
                        Toast.makeText(NonTimerQuizActivity.this, "Last Question", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Asks the user to watch a rewarded ad before the correct option is highlighted on the
            // current question.
            btnShowAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(NonTimerQuizActivity.this).inflate(R.layout.g_g_hint_layout, viewGroup, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(NonTimerQuizActivity.this);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    // Not cancelable, so the dialog can only be closed through its OK or Cancel
                    // button.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    TextView msg = dialogView.findViewById(R.id.msg);
                    msg.setText("Want to see the answer! Please watch the advertisement.");
                    Button buttonOk = dialogView.findViewById(R.id.buttonOk);
                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If no ad has finished loading, the user only gets a toast and the
                            // answer stays hidden.
                            if (rewardedAd.isLoaded()) {
                                RewardedAdCallback adCallback = new RewardedAdCallback() {
                                    @Override
                                    public void onRewardedAdOpened() {
                                        // Ad opened.
                                    }
                                    // A fresh ad is created and loaded as soon as this one closes,
                                    // so the next Show Answer has one to show.
                                    @Override
                                    public void onRewardedAdClosed() {
                                        // Ad closed; load the next one.
                                        rewardedAd = new RewardedAd(NonTimerQuizActivity.this,
                                                getString(R.string.flower_ad));
                                        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                                            @Override
                                            public void onRewardedAdFailedToLoad(int errorCode) {
                                            }
                                            @Override
                                            public void onRewardedAdLoaded() {
                                            }
                                        };
                                        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                                    }
                                    // Example: correct is "3" and the user checked the button
                                    // tagged "2". Child 2 gets the success background and child 1
                                    // the danger background. If nothing is checked, only the
                                    // correct child is highlighted and the saved answer becomes
                                    // "0".
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                                        // User earned reward: highlight the correct option (and the wrong pick, if any).
                                        selectedOption=rgOptions.getCheckedRadioButtonId();
                                        if(selectedOption==-1) {
                                            questionAndAnswers.get(currentQuestion).setUserAnswer("0");

                                            rgOptions.getChildAt(Integer.parseInt(questionAndAnswers.get(currentQuestion).getCorrect().trim())-1).setBackgroundResource(R.drawable.button_border_success_background);
                                        }
                                        else {
                                            questionAndAnswers.get(currentQuestion).setUserAnswer("" + findViewById(selectedOption).getTag());
                                            if(questionAndAnswers.get(currentQuestion).getUserAnswer().trim().equals(questionAndAnswers.get(currentQuestion).getCorrect().trim())){
                                                rgOptions.getChildAt(Integer.parseInt(questionAndAnswers.get(currentQuestion).getUserAnswer().trim())-1).setBackgroundResource(R.drawable.button_border_success_background);
                                            }
                                            else {
                                                rgOptions.getChildAt(Integer.parseInt(questionAndAnswers.get(currentQuestion).getCorrect().trim())-1).setBackgroundResource(R.drawable.button_border_success_background);
                                                rgOptions.getChildAt(Integer.parseInt(questionAndAnswers.get(currentQuestion).getUserAnswer().trim())-1).setBackgroundResource(R.drawable.button_border_danger_background);
                                            }
                                        }
                                    }
                                    @Override
                                    public void onRewardedAdFailedToShow(int errorCode) {
                                        // Ad failed to display.
                                    }
                                };
                                rewardedAd.show(NonTimerQuizActivity.this, adCallback);
                            } else {
                                Toast.makeText(NonTimerQuizActivity.this, "Ad Not Loaded! Please Try again Later...", Toast.LENGTH_SHORT).show();
                            }
                            // Dismissed whether or not the ad was shown. The reward callback still
                            // runs later because it is tied to the ad, not to the dialog.
                            alertDialog.dismiss();
                        }
                    });
                    Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
            // Joins the qIds and answers in list order and counts a point for each exact string
            // match of correct and userAnswer. For example, qIds a, b, c with answers "3", "0",
            // "1" and correct "3", "2", "1" give userQns "a,b,c", userAns "3,0,1" and score 2.
            btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled and hidden before any work, so a second tap cannot append to
                    // userQns and userAns again or double the score.
                    btnFinish.setClickable(false);
                    btnFinish.setVisibility(View.GONE);
                    for (int i = 1; i <= Integer.parseInt(maxQuestions); i++) {
                        if (i > 1) {
                            userQns += ",";
                            userAns += ",";
                        }
                        userQns += questionAndAnswers.get(i - 1).getqId();
                        userAns += questionAndAnswers.get(i - 1).getUserAnswer();

                        // No trim is applied here, unlike the Show Answer comparison, so
                        // whitespace in either value makes this string comparison fail.
                        if (questionAndAnswers.get(i - 1).getCorrect().equals(questionAndAnswers.get(i - 1).getUserAnswer())) {
                            score++;
                        }
                    }

                    // The score text is set now but tvQuesion is hidden on the lines below. Show
                    // Result makes it visible after the test is stored.
                    tvQuesion.setText("Scored : " + Integer.toString(score) + " out of " + maxQuestions);
                    ivQuestion.setVisibility(View.GONE);
                    wvQuestion.setVisibility(View.GONE);
                    tvQuesion.setVisibility(View.GONE);
                    rgOptions.setVisibility(View.GONE);

                    // Reads the user's record to decide whether a name must be asked for before
                    // the result can be stored.
                    myref.child(database_root).child("myusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.hasChildren()) {
                                //Cases here !null -> Full Name?
                                if (snapshot.getValue(retriveFromFirebaseDatabase.class).getFullname().equals("null")) {
                                    //Case-0 : Full Name = null
                                    //User Record Not Updated Yet then ask userName
                                    askUserFullName();
                                } else {
                                    //Case-1 : Full Name != null
                                    userName = "" + snapshot.getValue(retriveFromFirebaseDatabase.class).getFullname();
                                    btnShowResult.setVisibility(View.VISIBLE);

                                }
                            }
                            //Ask for New Id Registration
                            else {
                                //Case-2: zero data means new user
                                askUserFullName();
                                Toast.makeText(NonTimerQuizActivity.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });

                }
            });
            // Shows the interstitial if it is loaded. When the name field is visible, a non-empty
            // trimmed name is saved as fullname and used as userName before storeTest runs; an
            // empty name only triggers a toast. When the name field is hidden, storeTest uses the
            // name already read from the database.
            btnShowResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    if(tvUserName.getVisibility()==View.VISIBLE){
                        if(tvUserName.getText().toString().trim().length()>0){
                            myref.child(database_root).child("myusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fullname").setValue(tvUserName.getText().toString().trim());
                            userName = tvUserName.getText().toString().trim();

                            storeTest();

                            tvQuesion.setVisibility(View.VISIBLE);
                            // Made unclickable once the test is stored, so a second tap cannot
                            // create another test record with a new testId.
                            btnShowResult.setClickable(false);
                        }
                        else {
                            Toast.makeText(NonTimerQuizActivity.this, "Please Enter Your Name!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        storeTest();

                        tvQuesion.setVisibility(View.VISIBLE);
                        btnShowResult.setClickable(false);
                        btnShowResult.setVisibility(View.GONE);
                    }
                    btnChallangeFriend.setVisibility(View.VISIBLE);
                    btnAllQuizPerformances.setVisibility(View.VISIBLE);
                }
            });
            // Forwards the testId written by storeTest so the challenge screen can refer to this
            // test.
            btnChallangeFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    Intent intent = new Intent(getApplicationContext(),ChallengeFriendQuizActivity.class);
                    intent.putExtra("testId",testId);
                    startActivity(intent);
                }
            });

        }
        // Saves the answer whenever the checked option changes, so Show Answer and Finish see it
        // without Next. printQuestion's clearCheck can also fire this with -1 once currentQuestion
        // already points at the new question, which sets that question's answer to "0".
        rgOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                selectedOption=rgOptions.getCheckedRadioButtonId();
                if(selectedOption==-1) {
                    questionAndAnswers.get(currentQuestion).setUserAnswer("0");
                }
                else {
                    questionAndAnswers.get(currentQuestion).setUserAnswer("" + findViewById(selectedOption).getTag());
                }
            }
        });
    }

    /**
     * Shows the name field and the Show Result button together. Show Result then saves the entered
     * name before storing the test.
     */
    private void askUserFullName() {
        tvUserName.setVisibility(View.VISIBLE);
        btnShowResult.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the screen for question index i. It clears the selection, fills or hides each
     * option, sets the "Q.n/max" label and time, shows the view matching qType, and resets the
     * option backgrounds left by a previous reveal.
     */
    private void printQuestion(int i) {
        selectedOption=-1;
        rgOptions.clearCheck();
        // Options stored as "null" are hidden
        if(questionAndAnswers.get(i).getOption1().equals("null")){
            rbOption1.setVisibility(View.GONE);
        }
        else {
            rbOption1.setText(""+questionAndAnswers.get(i).getOption1());
            rbOption1.setVisibility(View.VISIBLE);
        }

        if(questionAndAnswers.get(i).getOption2().equals("null")){
            rbOption2.setVisibility(View.GONE);
        }
        else {
            rbOption2.setText(""+questionAndAnswers.get(i).getOption2());
            rbOption2.setVisibility(View.VISIBLE);
        }

        if(questionAndAnswers.get(i).getOption3().equals("null")){
            rbOption3.setVisibility(View.GONE);
        }
        else {
            rbOption3.setText(""+questionAndAnswers.get(i).getOption3());
            rbOption3.setVisibility(View.VISIBLE);
        }

        if(questionAndAnswers.get(i).getOption4().equals("null")){
            rbOption4.setVisibility(View.GONE);
        }
        else {
            rbOption4.setText(""+questionAndAnswers.get(i).getOption4());
            rbOption4.setVisibility(View.VISIBLE);
        }

        if(questionAndAnswers.get(i).getOption5().equals("null")){
            rbOption5.setVisibility(View.GONE);
        }
        else {
            rbOption5.setText(""+questionAndAnswers.get(i).getOption5());
            rbOption5.setVisibility(View.VISIBLE);
        }

        // Shows a 1-based position, so i = 0 with maxQuestions "5" reads "Q.1/5".
        tvQuestionNumber.setText("Q."+Integer.toString(i+1) +"/"+maxQuestions);

        // A stored "null" time falls back to 30; any other value must parse as an integer.
        if(questionAndAnswers.get(i).getTime().equals("null")){
            time=30;
        }
        else {
            time=Integer.parseInt(questionAndAnswers.get(i).getTime());
        }

        // Exactly one of text, image or webview is shown. A qType matching none of the three
        // leaves the views as they were for the previous question.
        if(questionAndAnswers.get(i).getqType().equals("text")){
            tvQuesion.setText(questionAndAnswers.get(i).getQuestion());
            tvQuesion.setVisibility(View.VISIBLE);
            wvQuestion.setVisibility(View.GONE);
            ivQuestion.setVisibility(View.GONE);
            llQuestionAnswer.setVisibility(View.VISIBLE);
        }
        else if(questionAndAnswers.get(i).getqType().equals("image")){
            Glide.with(getApplicationContext()).load(""+questionAndAnswers.get(i).getQuestion()).fitCenter().into(ivQuestion);
            tvQuesion.setVisibility(View.GONE);
            wvQuestion.setVisibility(View.GONE);
            ivQuestion.setVisibility(View.VISIBLE);
            llQuestionAnswer.setVisibility(View.VISIBLE);
        }
        else if (questionAndAnswers.get(i).getqType().equals("webview")){
            // For webview questions the answer area stays as it is until the page finishes
            // loading, when the WebViewClient shows it.
            wvQuestion.loadUrl(""+questionAndAnswers.get(i).getQuestion());
            tvQuesion.setVisibility(View.GONE);
            wvQuestion.setVisibility(View.VISIBLE);
            ivQuestion.setVisibility(View.GONE);
        }
        // Clears the success and danger backgrounds from a Show Answer reveal and re-enables every
        // option.
        for (int k = 0; k < rgOptions.getChildCount(); k++){
            (rgOptions.getChildAt(k)).setClickable(true);
            (rgOptions.getChildAt(k)).setBackgroundResource(R.drawable.button_border_white_background);
        }
    }

    /**
     * Pads to two characters for values up to 9, so 7 becomes "07" and 12 becomes "12". The rule
     * also applies to negatives, so -5 becomes "0-5".
     */
    public String checkDigit(int number){
        return number<=9 ? "0"+number : String.valueOf(number);
    }

    /**
     * Writes the finished test in two independent calls: an index entry under the user's test node
     * and the full record under tests/testId. Either one can fail alone and show the same toast.
     * Opponent fields start empty with opponentStatus "NIL".
     */
    public void storeTest(){
        Map userRecord = new HashMap();
        Map testList = new HashMap();
        // The current time in milliseconds becomes the key for both writes, so a second call
        // creates a separate record.
        testId=String.valueOf(System.currentTimeMillis());

        userRecord.put("userId",FirebaseAuth.getInstance().getCurrentUser().getUid());
        userRecord.put("userName",userName);
        userRecord.put("quizId",quizId);
        userRecord.put("quizName",quizName);
        userRecord.put("opponentId","");
        userRecord.put("opponentName","");
        userRecord.put("opponentScore","");
        userRecord.put("opponentStatus","NIL");
        userRecord.put("userQns",userQns);
        userRecord.put("userAns",userAns);
        // The score is stored as a string, like maxQuestions, to match the other String values in
        // the record.
        userRecord.put("score",""+score);
        userRecord.put("maxQuestions",maxQuestions);
        userRecord.put("testId",testId);

        testList.put("testId",testId);

        // Merges only the testId key into this test's entry under the user's node.
        myref.child(database_root).child("myusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("test").child(testId).updateChildren(testList).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){

                }
                else {
                    Toast.makeText(NonTimerQuizActivity.this,"Unable to store test!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Merges the full record into tests/testId, the record that ChallengeFriendQuizActivity
        // receives the key for.
        myref.child(database_root).child("tests").child(testId).updateChildren(userRecord).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){

                }
                else {
                    Toast.makeText(NonTimerQuizActivity.this,"Unable to store test!",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * super.onBackPressed runs first. After that, finish is called from onAdClosed if the
     * interstitial was loaded and shown, or directly otherwise.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });

        }
        else {
            finish();
        }
    }
}
