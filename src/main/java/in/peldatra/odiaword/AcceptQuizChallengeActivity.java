/*
 * Runs the accepting side of a quiz challenge: it loads a stored test record, fetches each
 * question that record lists, shows them one at a time with a per-question countdown, then scores
 * the answers against the opponent's stored score and writes the outcome back. Data flows from the
 * tests node (question ids, quiz id, opponent score) into per-question reads under topics, which
 * fill questionAndAnswers. printQuestion renders the entry at currentQuestion and starts its
 * timer, the radio group listener records and colours each answer, and Next either advances or, on
 * the last entry, reveals Finish. Finish compares the scores, looks up the user's stored full
 * name, then calls storeOpponentTest and removeChallenge before opening the result screen. The
 * countDownTimer field is shared by printQuestion, the webview load callback, Next and the back
 * handler, and newCountDownTimer cancels any running timer before replacing it.
 */
package in.peldatra.odiaword;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import in.peldatra.odiaword.Model.AllQuizPerformances;
import in.peldatra.odiaword.Model.QuestionAndAnswers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Question state is index based: currentQuestion points into questionAndAnswers, and each entry's
 * user answer is the tag string of the chosen radio button, or "0" when none is checked.
 */
public class AcceptQuizChallengeActivity extends AppCompatActivity {
    /**
     * The single live countdown; Next sets it to null after the last question, and the exit paths
     * check for null before cancelling it.
     */
    private CountDownTimer countDownTimer;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private String quizId;
    private String quizName;
    /**
     * Question count held as a string; it is replaced by the number of ids in the test record and
     * parsed wherever a loop bound is needed.
     */
    private String maxQuestions;
    private String totQuestions;
    private String testId;
    private TextView tvQuestionNumber;
    private TextView tvResult;
    private TextView tvTimer;
    private TextView tvUserName;
    private Button btnShowResult;
    private Button btnAllQuizPerformances;
    private DatabaseReference myref;
    private String questionId;
    private String[] questionNos;
    private Query questionQuery;
    private ArrayList<Integer> qNo = new ArrayList<Integer>();
    private RadioGroup rgOptions;
    private RadioButton rbOption1, rbOption2, rbOption3, rbOption4, rbOption5;
    private TextView tvQuesion;
    private ImageView ivQuestion;
    private WebView wvQuestion;
    private LinearLayout llQuestionAnswer;
    private Button btnNext;
    private Button btnFinish;
    private Bundle extras;
    /**
     * Correct answers of this user, recounted from zero on each Finish press.
     */
    private Integer score;
    /**
     * Read from the test record; it stays 0 if that record has no children.
     */
    private Integer opponentScore;
    /**
     * Checked radio button view id as RadioGroup reports it, with -1 meaning none is checked.
     */
    private Integer selectedOption;
    private int currentQuestion;
    private ArrayList<QuestionAndAnswers> questionAndAnswers; // questions and answers loaded from firebase
    private int q1, q2, q3, q4, q5;
    private String databaseRoot;
    private String userName;
    private String userQns="";
    /**
     * Comma-joined answer tags built on Finish, such as "2,0,4", and written to the test record.
     */
    private String userAns="";
    private String qType;
    private String question;
    /**
     * Score line plus a win, loss or draw phrase, passed to the result screen.
     */
    private String result="";
    /**
     * Seconds left on the current question; printQuestion sets it, each timer tick decrements it,
     * and the webview callback restarts the countdown from what remains.
     */
    private int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_quiz_challenge);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        //lock screen in Portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tvResult = findViewById(R.id.tvAqaResult);
        tvTimer = findViewById(R.id.tvAqaTimer);
        tvUserName = findViewById(R.id.tvAqaUserName);
        btnShowResult = findViewById(R.id.btnAqaShowResult);
        mAdView = findViewById(R.id.adAqaView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //interstitial
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is requested up front so that the last Next press and the back handler
        // can check isLoaded and show it.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Every database path below is built under this root string read from resources.
        databaseRoot = getString(R.string.database_root);
        llQuestionAnswer = findViewById(R.id.llAqaQuestionAnswer);
        // Stays hidden until printQuestion shows a text or image question.
        llQuestionAnswer.setVisibility(View.GONE);

        myref = FirebaseDatabase.getInstance().getReference();
       questionAndAnswers = new ArrayList<QuestionAndAnswers>();
        score=0;
        opponentScore = 0;
        // Countdown seconds used if the webview finishes a load before printQuestion has set a
        // per-question time.
        time=60;
        userAns="";
        userQns="";
        score=0;
        userName="";

        rgOptions = findViewById(R.id.AqaRadioGroup);
        rbOption1 = findViewById(R.id.Aqaoption1);
        rbOption2 = findViewById(R.id.Aqaoption2);
        rbOption3 = findViewById(R.id.Aqaoption3);
        rbOption4 = findViewById(R.id.Aqaoption4);
        rbOption5 = findViewById(R.id.Aqaoption5);
        tvQuesion = findViewById(R.id.tvAqaQuestion);
        ivQuestion = findViewById(R.id.ivAqaQuesion);
        wvQuestion = findViewById(R.id.wvAqaQuestion);
        tvQuestionNumber = findViewById(R.id.tvAqaQuestionNumber);
        wvQuestion.setWebChromeClient(new WebChromeClient());
        // Each finished page load restarts the countdown from the current value of time: a
        // question with time 30 whose page finishes after three ticks gets a fresh 27-second
        // timer, and newCountDownTimer cancels the one already running.
        wvQuestion.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                newCountDownTimer(time, 1000, true);
                countDownTimer.start();
            }
        });
        // JavaScript is enabled so webview questions can run their page scripts; zoom works by
        // gesture with the on-screen controls hidden.
        wvQuestion.getSettings().setJavaScriptEnabled(true);
        wvQuestion.getSettings().setBuiltInZoomControls(true);
        wvQuestion.getSettings().setDisplayZoomControls(false);
        wvQuestion.clearCache(true);
        currentQuestion = 0;
        q1 = 0;
        q2 = 0;
        q3 = 0;
        q4 = 0;
        q5 = 0;
        btnNext = findViewById(R.id.btnAqaNext);
        btnFinish = findViewById(R.id.btnAqaFinish);
        btnAllQuizPerformances = findViewById(R.id.btnAqaShowAllQuizPerformances);
        btnAllQuizPerformances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent(getApplicationContext(), ShowAllQuizPerformancesActivity.class);
                startActivity(resultIntent);
            }
        });

        // The Next, Finish and Show Result handlers are attached only inside the extras check
        // below; without extras no test is loaded and no question is shown.
        extras = getIntent().getExtras();

        //get Quiz Details
        if (extras != null) {
            quizId = extras.getString("quizId");
            quizName = extras.getString("quizName");
            maxQuestions = extras.getString("maxQuestions");
            totQuestions = extras.getString("totQuestions");
            testId = extras.getString("testId");


            // Reads the test record once; its question list, quiz id and score drive everything
            // that follows. If the record has no children or the read is cancelled, nothing loads
            // and the question panel stays hidden.
            myref.child(databaseRoot).child("tests").child(testId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.hasChildren()){

                        // The quiz id from the record replaces the one passed in the intent, so
                        // questions are read from the quiz the challenger actually took.
                        userQns = ""+dataSnapshot.getValue(AllQuizPerformances.class).getUserQns();
                        quizId = ""+dataSnapshot.getValue(AllQuizPerformances.class).getQuizId();
                        // The stored score is concatenated into a string before parsing, so a
                        // missing score becomes "null" and parseInt throws NumberFormatException.
                        opponentScore = Integer.parseInt(""+dataSnapshot.getValue(AllQuizPerformances.class).getScore());

                        // A blank question list loads nothing.
                        if(userQns.trim().length()>0){
                            // A list of "12,7,31" gives three ids, and maxQuestions becomes "3".
                            questionNos= userQns.split(",");
                            maxQuestions = Integer.toString(questionNos.length);
                            for (int j = 1; j <= Integer.parseInt(maxQuestions); j++) {
                                questionId = questionNos[j - 1];
                                questionQuery = myref.child(databaseRoot).child("topics").child(quizId).child(questionId);
                                // The reads run concurrently and each result is appended as it
                                // arrives, so list order follows completion order.
                                questionQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        if (dataSnapshot.hasChildren()) {
                                            QuestionAndAnswers qa = new QuestionAndAnswers();
                                            qa.setQuestion(dataSnapshot.getValue(QuestionAndAnswers.class).getQuestion());
                                            qa.setqType(dataSnapshot.getValue(QuestionAndAnswers.class).getqType());
                                            qa.setCorrect(dataSnapshot.getValue(QuestionAndAnswers.class).getCorrect());
                                            qa.setOption1(dataSnapshot.getValue(QuestionAndAnswers.class).getOption1());
                                            qa.setOption2(dataSnapshot.getValue(QuestionAndAnswers.class).getOption2());
                                            qa.setOption3(dataSnapshot.getValue(QuestionAndAnswers.class).getOption3());
                                            qa.setOption4(dataSnapshot.getValue(QuestionAndAnswers.class).getOption4());
                                            qa.setOption5(dataSnapshot.getValue(QuestionAndAnswers.class).getOption5());
                                            qa.setTime(dataSnapshot.getValue(QuestionAndAnswers.class).getTime());
                                            qa.setqId(dataSnapshot.getValue(QuestionAndAnswers.class).getqId());


                                            // The first question appears only when the list
                                            // reaches the full count; an id with no data is never
                                            // added, so in that case the count is never reached.
                                            questionAndAnswers.add(qa);
                                            if (questionAndAnswers.size() == Integer.parseInt(maxQuestions)) {
                                                printQuestion(currentQuestion);
                                                btnNext.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }



                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // True for every question but the last: with maxQuestions 3, indexes 0 and 1
                    // advance and index 2 takes the else branch.
                    if (currentQuestion < Integer.parseInt(maxQuestions) - 1) {
                        // The answer is re-read on Next, so a question left unchecked, including
                        // one auto-advanced by the timer, is stored as "0".
                        selectedOption = rgOptions.getCheckedRadioButtonId();
                        if (selectedOption == -1) {
                            questionAndAnswers.get(currentQuestion).setUserAnswer("0");
                        } else {
                            questionAndAnswers.get(currentQuestion).setUserAnswer(findViewById(selectedOption).getTag() + "");

                        }


                        // The running timer is stopped before the next question starts its own.
                        countDownTimer.cancel();
                        // Pre-increment: currentQuestion moves first, so printQuestion and the
                        // radio listener both work on the new index.
                        printQuestion(++currentQuestion);

                    } else {

                        int checkedRadioButtonId = rgOptions.getCheckedRadioButtonId();
                        if (checkedRadioButtonId == -1) {
                            questionAndAnswers.get(currentQuestion).setUserAnswer("0");
                        } else {
                            questionAndAnswers.get(currentQuestion).setUserAnswer(findViewById(checkedRadioButtonId).getTag() + "");
                        }
                        countDownTimer.cancel();
                        // Nulled so the exit paths skip cancel; its onFinish can no longer press
                        // Next, which is hidden on the next line anyway.
                        countDownTimer = null;
                        btnFinish.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.GONE);

                        //interterstial Ad
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        // Finish is now the only way forward, and the toast tells the user this
                        // was the last question.
                        Toast.makeText(AcceptQuizChallengeActivity.this, "Last Question", Toast.LENGTH_SHORT).show();

                    }

                }
            });


            btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finish is pressed again once the name is given: the answers are counted anew.
                    score = 0;
                    // userAns is rebuilt from empty for the same reason as score.
                    userAns = "";
                    // A 1-based loop over list indexes 0 through maxQuestions minus 1.
                    for(int i=1;i<=Integer.parseInt(maxQuestions);i++){

                        // A comma goes before every answer but the first, so answers 2, 0 and 4
                        // give "2,0,4".
                        if(i>1){
                            userQns = userQns+",";
                            userAns = userAns+",";
                        }

                        userAns+= questionAndAnswers.get(i-1).getUserAnswer();

                        // An answer counts only when its tag string equals the stored correct
                        // value exactly; an unanswered "0" scores only if the correct value is
                        // also "0".
                        if (questionAndAnswers.get(i - 1).getCorrect().equals(questionAndAnswers.get(i - 1).getUserAnswer())) {
                            score++;
                        }

                    }

                    // A score of 3 against 2 gives "Your Score : 3 : 2" followed by a line saying
                    // You Win!; equal scores give the draw text.
                    if(score>opponentScore) {
                        result = "Your Score : " + Integer.toString(score) + " : " + Integer.toString(opponentScore) + "\n You Win!";
                    }else if(score<opponentScore) {
                        result = "Your Score : " + Integer.toString(score) + " : " + Integer.toString(opponentScore) + "\n You Loose!";
                    }else{
                        result = "Your Score : " + Integer.toString(score) + " : " + Integer.toString(opponentScore) + "\n Its Draw!";
                    }
                    // The quiz views are hidden before the name lookup, whichever branch follows.
                    ivQuestion.setVisibility(View.GONE);
                    wvQuestion.setVisibility(View.GONE);
                    tvQuesion.setVisibility(View.GONE);
                    rgOptions.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    tvQuestionNumber.setVisibility(View.GONE);

                    // Looks up the signed-in user's record; getCurrentUser() is dereferenced
                    // directly, so this path needs a signed-in user.
                    myref.child(databaseRoot).child("myusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.hasChildren()){
                                // A full name stored as the text "null" counts as no name. The
                                // name field is shown, and results are stored only if it already
                                // holds text; otherwise a toast asks for it and the user presses
                                // Finish again.
                                if(dataSnapshot.getValue(retriveFromFirebaseDatabase.class).getFullname().equals("null")){
                                    askUserFullName();
                                    if(tvUserName.getText().toString().trim().length()>0){
                                        myref.child(databaseRoot).child("myusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fullname").setValue(tvUserName.getText().toString().trim());
                                        userName = tvUserName.getText().toString().trim();
                                        // The test record is written before the challenge entry is
                                        // removed; both run asynchronously, and neither is awaited
                                        // before the activity finishes.
                                        storeOpponentTest();
                                        removeChallenge(testId);
                                        tvQuesion.setVisibility(View.VISIBLE);
                                        tvQuesion.setText(result);
                                        tvUserName.setVisibility(View.GONE);

                                        //Intent to show result
                                        Intent resultIntent = new Intent(getApplicationContext(), ShowResultActivity.class);
                                        resultIntent.putExtra("result",result);
                                        if(countDownTimer !=null)
                                            countDownTimer.cancel();
                                        // The result screen receives the same result string that
                                        // was just put into tvQuesion.
                                        finish();
                                        startActivity(resultIntent);

                                    }else{
                                        Toast.makeText(AcceptQuizChallengeActivity.this.getApplicationContext(), "Please Enter Your Name!", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    // A real stored name is used as is, and the results are stored
                                    // without prompting.
                                    userName = "" + dataSnapshot.getValue(retriveFromFirebaseDatabase.class).getFullname();

                                    //store my test and show result intent
                                    storeOpponentTest();
                                    removeChallenge(testId);

                                    tvQuesion.setVisibility(View.VISIBLE);
                                    tvQuesion.setText(result);
                                    //Intent to show result
                                    Intent resultIntent = new Intent(getApplicationContext(), ShowResultActivity.class);
                                    resultIntent.putExtra("result",result);
                                    if(countDownTimer !=null)
                                        countDownTimer.cancel();
                                    finish();
                                    startActivity(resultIntent);
                                }

                            }else{

                                // No user record at all: the same name prompt and store sequence
                                // as the "null" name case.
                                askUserFullName();
                                if(tvUserName.getText().toString().trim().length()>0){
                                    myref.child(databaseRoot).child("myusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fullname").setValue(tvUserName.getText().toString().trim());
                                    userName = tvUserName.getText().toString().trim();
                                    storeOpponentTest();
                                    removeChallenge(testId);
                                    tvQuesion.setVisibility(View.VISIBLE);
                                    tvQuesion.setText(result);
                                    tvUserName.setVisibility(View.GONE);
                                    //Intent to show result
                                    Intent resultIntent = new Intent(getApplicationContext(), ShowResultActivity.class);
                                    resultIntent.putExtra("result",result);
                                    finish();
                                    startActivity(resultIntent);
                                }else{
                                    Toast.makeText(AcceptQuizChallengeActivity.this.getApplicationContext(), "Please Enter Your Name!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });



                }
            });

            // Saves a typed name when the name field is showing; otherwise it only reveals
            // tvQuesion, which may hold the result text. In both cases the button to all
            // performances becomes visible.
            btnShowResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(tvUserName.getVisibility()==View.VISIBLE){

                        // An empty name keeps the button active and shows a toast, so the user can
                        // type a name and press again.
                        if(tvUserName.getText().toString().trim().length()>0){
                            myref.child(databaseRoot).child("myusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fullname").setValue(tvUserName.getText().toString().trim());
                            userName = tvUserName.getText().toString().trim();
                            tvQuesion.setVisibility(View.VISIBLE);
                            btnShowResult.setClickable(false);
                            btnShowResult.setVisibility(View.GONE);
                            tvUserName.setVisibility(View.GONE);


                        }else{
                            Toast.makeText(AcceptQuizChallengeActivity.this.getApplicationContext(), "Please Enter Your Name!", Toast.LENGTH_SHORT).show();
                        }





                    }else{
                        tvQuesion.setVisibility(View.VISIBLE);
                        btnShowResult.setVisibility(View.GONE);
                        tvUserName.setVisibility(View.GONE);
                    }
                    btnAllQuizPerformances.setVisibility(View.VISIBLE);
                }
            });
        }



        //on selecting each option
        rgOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {


                // Once a choice is made, every option becomes unclickable, which locks the answer;
                // printQuestion makes them clickable again.
                if (i != -1) {
                    for (int j = 0; j < rgOptions.getChildCount(); j++) {
                        rgOptions.getChildAt(j).setClickable(false);

                    }

                }

                // clearCheck in printQuestion also lands here with -1, which records "0" for the
                // question just shown.
                selectedOption = rgOptions.getCheckedRadioButtonId();

                if (selectedOption == -1) {
                    questionAndAnswers.get(currentQuestion).setUserAnswer("0");
                } else {


                    // Tags map to positions, so tag "3" colours child index 2. The correct option
                    // turns green in both branches, and a wrong pick is also marked red.
                    questionAndAnswers.get(currentQuestion).setUserAnswer(findViewById(selectedOption).getTag() + "");
                    if (questionAndAnswers.get(currentQuestion).getUserAnswer().trim().equals(questionAndAnswers.get(currentQuestion).getCorrect().trim())) {
                        rgOptions.getChildAt(Integer.parseInt(questionAndAnswers.get(currentQuestion).getUserAnswer().trim()) - 1).setBackgroundResource(R.drawable.button_border_success_background);


                    } else {
                        rgOptions.getChildAt(Integer.parseInt(questionAndAnswers.get(currentQuestion).getCorrect().trim()) - 1).setBackgroundResource(R.drawable.button_border_success_background);
                        rgOptions.getChildAt(Integer.parseInt(questionAndAnswers.get(currentQuestion).getUserAnswer().trim()) - 1).setBackgroundResource(R.drawable.button_border_danger_background);


                    }

                }

            }
        });

    }

    /**
     * Only reveals the name field; the Finish and Show Result handlers read what is typed there.
     */
    private void askUserFullName() {
        tvUserName.setVisibility(View.VISIBLE);
    }


    /**
     * Renders question n and starts its countdown; n must be a valid index into
     * questionAndAnswers.
     */
    private void printQuestion(int n) {


        // clearCheck fires the radio listener with -1, which records "0" for the question about to
        // be shown.
        selectedOption = -1;
        rgOptions.clearCheck();
        // An option stored as the text "null" hides its button, so a question whose options 4 and
        // 5 are "null" shows three buttons.
        if (questionAndAnswers.get(n).getOption1().equals("null")) {
            rbOption1.setVisibility(View.GONE);
        } else {
            rbOption1.setText("" + questionAndAnswers.get(n).getOption1());
            rbOption1.setVisibility(View.VISIBLE);
        }
        if (questionAndAnswers.get(n).getOption2().equals("null")) {
            rbOption2.setVisibility(View.GONE);
        } else {
            rbOption2.setText("" + questionAndAnswers.get(n).getOption2());
            rbOption2.setVisibility(View.VISIBLE);
        }
        if (questionAndAnswers.get(n).getOption3().equals("null")) {
            rbOption3.setVisibility(View.GONE);
        } else {
            rbOption3.setText("" + questionAndAnswers.get(n).getOption3());
            rbOption3.setVisibility(View.VISIBLE);
        }
        if (questionAndAnswers.get(n).getOption4().equals("null")) {
            rbOption4.setVisibility(View.GONE);
        } else {
            rbOption4.setText("" + questionAndAnswers.get(n).getOption4());
            rbOption4.setVisibility(View.VISIBLE);
        }
        if (questionAndAnswers.get(n).getOption5().equals("null")) {
            rbOption5.setVisibility(View.GONE);
        } else {
            rbOption5.setText("" + questionAndAnswers.get(n).getOption5());
            rbOption5.setVisibility(View.VISIBLE);
        }
        // For n = 1 with five questions this shows Q.2/5.
        tvQuestionNumber.setText("Q." + Integer.toString(n + 1) + "/" + maxQuestions);
        // A time stored as "null" falls back to 30 seconds; any other value is parsed as whole
        // seconds.
        if (questionAndAnswers.get(n).getTime().equals("null")) {
            time = 30;
        } else {
            time = Integer.parseInt(questionAndAnswers.get(n).getTime());
        }


        // A type matching none of the three branches starts no timer and leaves the previous
        // question's views in place.
        if (questionAndAnswers.get(n).getqType().equals("text")) {
            tvQuesion.setText(questionAndAnswers.get(n).getQuestion());

            tvQuesion.setVisibility(View.VISIBLE);
            wvQuestion.setVisibility(View.GONE);
            ivQuestion.setVisibility(View.GONE);
            newCountDownTimer(time, 1000, true);
            countDownTimer.start();

            llQuestionAnswer.setVisibility(View.VISIBLE);
        } else if (questionAndAnswers.get(n).getqType().equals("image")) {

            // The question string is handed to Glide as the image source and fitted into the image
            // view.
            Glide.with(getApplicationContext()).load("" + questionAndAnswers.get(n).getQuestion()).fitCenter().into(ivQuestion);

            tvQuesion.setVisibility(View.GONE);
            wvQuestion.setVisibility(View.GONE);
            ivQuestion.setVisibility(View.VISIBLE);
            newCountDownTimer(time, 1000, true);
            countDownTimer.start();
            llQuestionAnswer.setVisibility(View.VISIBLE);

        } else if (questionAndAnswers.get(n).getqType().equals("webview")) {
            // Webview question: the timer starts now and restarts when the page finishes loading.
            wvQuestion.loadUrl("" + questionAndAnswers.get(n).getQuestion());
            tvQuesion.setVisibility(View.GONE);
            wvQuestion.setVisibility(View.VISIBLE);
            ivQuestion.setVisibility(View.GONE);
            newCountDownTimer(time, 1000, true);
            countDownTimer.start();
        }


        // Every option is made clickable again with the neutral background, undoing the lock and
        // colours set by the radio listener.
        for (int j = 0; j < rgOptions.getChildCount(); j++) {
            rgOptions.getChildAt(j).setClickable(true);
            rgOptions.getChildAt(j).setBackgroundResource(R.drawable.button_border_white_background);

        }


    }

    /**
     * Pads single digits for the timer display: 5 gives "05" and 12 gives "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }


    /**
     * Builds a countdown of limit times sec milliseconds that ticks every sec milliseconds; every
     * call here passes sec 1000 and true. With false the field becomes null and no timer exists,
     * so any caller that then calls start() must pass true.
     */
    public void newCountDownTimer(int limit, int sec, final boolean hasAnimation) {
        // A timer still running is stopped before it is replaced, so only one counts down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (hasAnimation) {
            countDownTimer = new CountDownTimer((limit * sec), sec) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows time, then decrements it, so with time 30 the display runs 0:30, 0:29
                    // and on down.
                    tvTimer.setText("0:" + checkDigit(time--));
                }

                @Override
                public void onFinish() {

                    // hasAnimation is captured from the call and is true whenever a timer exists,
                    // so the time-over text is what appears.
                    if (hasAnimation) {
                        tvTimer.setText("time Over!");
                        // Expiry presses Next for the user, which stores "0" if nothing is checked
                        // and moves on; once Next is hidden after the last question, expiry only
                        // changes the text.
                        if (btnNext.getVisibility() == View.VISIBLE)
                            btnNext.callOnClick();
                    } else {
                        tvTimer.setText("Finish!");

                    }


                }
            };
        } else {
            countDownTimer = null;
        }
    }


    /**
     * Makes two merges: the test id goes under the user's own test list, and this user's score,
     * answer string and an Accepted status go under the shared test record. updateChildren touches
     * only the given keys, so the challenger's fields in the test record remain, and the
     * completion handlers ignore the outcome.
     */
    public void storeOpponentTest(){
        Map<String, Object> myTestStatus = new HashMap<>();
        Map<String, Object> myQuizStatus = new HashMap<>();
        myTestStatus.put("opponentScore", ""+score);
        myTestStatus.put("opponentAns", ""+userAns);
        myTestStatus.put("opponentStatus", "Accepted");
        myQuizStatus.put("testId", testId);
        myref.child(databaseRoot).child("myusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("test").child(testId).updateChildren(myQuizStatus).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){

                }
            }
        });
        myref.child(databaseRoot).child("tests").child(testId).updateChildren(myTestStatus).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if(task.isSuccessful()){

                }else{

                }
            }
        });

    }

    /**
     * Deletes the user's pending challenge entry for key after a read finds it has children; a
     * missing entry or a cancelled read leaves everything as it is.
     */
    public void removeChallenge(String key){
        myref.child(databaseRoot).child("challenges").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChildren()){
                    dataSnapshot.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Back goes to the dashboard and finishes this activity, after the interstitial closes if one
     * is loaded and at once otherwise; the running countdown is cancelled on the way out in both
     * paths.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    super.onAdClosed();
                    Intent resultIntent = new Intent(getApplicationContext(), NewDashBoardActivity.class);
                    startActivity(resultIntent);
                    if(countDownTimer !=null)
                        countDownTimer.cancel();
                    finish();
                }

            });
        } else {
            Intent setIntent = new Intent(getApplicationContext(), NewDashBoardActivity.class);
            startActivity(setIntent);
            if(countDownTimer !=null)
                countDownTimer.cancel();
            finish();
        }
    }
}
