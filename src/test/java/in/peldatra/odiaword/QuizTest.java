/*
 * Plays the quiz screens end to end against the database. A solo quiz is scored and saved under
 * tests/<id>, with a link in myusers/<uid>/test. A friend is then challenged through
 * challenges/<friendUid>/<testId>, and the friend accepts from the dashboard, answers and sees the
 * verdict. Helpers read the right option of the question on screen from topics/quiz1 and answer
 * with a set number of right and wrong picks, so every score is known in advance. Further tests
 * seed tests records by hand to check results labels and score order from each side, per-question
 * timers, the name prompt, and that the open results list follows changes only while it lives.
 */
package in.peldatra.odiaword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import in.peldatra.odiaword.Adapter.ShowAllQuizPerformancesAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class QuizTest extends AppTest {

    /**
     * Option view ids in order, so index n - 1 holds option n; AQA_OPTIONS does the same for the
     * challenge-accept screen.
     */
    private static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5};
    private static final int[] AQA_OPTIONS = {R.id.Aqaoption1, R.id.Aqaoption2, R.id.Aqaoption3, R.id.Aqaoption4, R.id.Aqaoption5};

    /**
     * Extras for quiz1, all as strings: 5 questions are asked out of the 6 stored, and
     * totQuestions is carried on into the challenge record.
     */
    static Intent quiz1() {
        Intent intent = new Intent();
        intent.putExtra("quizId", "quiz1");
        intent.putExtra("quizName", "Odia Words Quiz");
        intent.putExtra("maxQuestions", "5");
        intent.putExtra("totQuestions", "6");
        return intent;
    }

    /** The right option (1 to 5) of the question on screen. */
    private static int rightOption(Activity quiz, int questionView) {
        // Matches the question text now on screen against each stored question of quiz1; the
        // correct field is stored as a string such as "3".
        for (Object question : ((Map<?, ?>) read("topics/quiz1")).values()) {
            if (((Map<?, ?>) question).get("question").equals(text(quiz, questionView))) {
                return Integer.parseInt((String) ((Map<?, ?>) question).get("correct"));
            }
        }
        throw new AssertionError("not a question of quiz1: " + text(quiz, questionView));
    }

    /** Answers the questions, the first rightAnswers of them right, and presses Next after each. */
    private static void answer(Activity quiz, int questionView, int[] options, int next, int questions, int rightAnswers) {
        for (int i = 0; i < questions; i++) {
            // A right answer picks index right - 1 and a wrong one picks right % 4, which never
            // equals right - 1 for right in 1..5. For example, right 4 gives index 0 (option 1),
            // and right 2 gives index 2 (option 3).
            int right = rightOption(quiz, questionView);
            ((RadioButton) quiz.findViewById(options[i < rightAnswers ? right - 1 : right % 4])).setChecked(true);
            click(quiz.findViewById(next));
        }
    }

    private static String onlyTestOf(String uid) {
        // Takes the first key under the user's test links, so it names the test only when the user
        // has exactly one.
        return (String) ((Map<?, ?>) read("myusers/" + uid + "/test")).keySet().iterator().next();
    }

    @Test
    public void aFriendTakesTheChallengeAndBothSeeTheVerdict() {
        String ravi = signUp("ravi@example.com", "Ravi");
        String asha = signUp("asha@example.com", "Asha");

        // Asha signed up last and takes the quiz; the header counts against maxQuestions, not
        // totQuestions.
        NonTimerQuizActivity quiz = start(NonTimerQuizActivity.class, quiz1());
        assertEquals("Q.1/5", text(quiz, R.id.tvQuestionNumber));
        int right = rightOption(quiz, R.id.tvQuestion);
        // Revealing the answer opens a dialog, and confirming it must mark the right option with
        // the success background.
        click(quiz.findViewById(R.id.btnAnswer));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk));
        RadioGroup options = quiz.findViewById(R.id.radioGroup);
        assertEquals(R.drawable.button_border_success_background,
                shadowOf(options.getChildAt(right - 1).getBackground()).getCreatedFromResId());
        answer(quiz, R.id.tvQuestion, OPTIONS, R.id.btnNext, 5, 3);
        // After five Nexts the latest toast is Last Question, and Finish scores 3 of 5 from the
        // three right picks.
        assertEquals("Last Question", toast());
        click(quiz.findViewById(R.id.btnFinish));
        assertEquals("Scored : 3 out of 5", text(quiz, R.id.tvQuestion));
        // Showing the result saves the test. Its status NIL marks a test with no opponent yet, and
        // userQns lists the five question ids asked.
        click(quiz.findViewById(R.id.btnShowResult));
        String testId = onlyTestOf(asha);
        Map<?, ?> test = (Map<?, ?>) read("tests/" + testId);
        assertEquals("3", test.get("score"));
        assertEquals(asha, test.get("userId"));
        assertEquals("Asha", test.get("userName"));
        assertEquals("NIL", test.get("opponentStatus"));
        assertEquals(5, ((String) test.get("userQns")).split(",").length);

        click(quiz.findViewById(R.id.btnChallengeFriend));
        ChallengeFriendQuizActivity friends = next(quiz, ChallengeFriendQuizActivity.class);
        // Of the two users only Ravi is listed, so the quiz taker is left out of her own friend
        // list.
        assertEquals(1, ((RecyclerView) friends.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        View raviRow = row(friends, R.id.recyclerView, 0);
        assertEquals("Ravi", text(raviRow, R.id.tvOponentName));
        click(raviRow);
        assertEquals("Challenge sent to Ravi!", toast());
        // Picking Ravi finishes the list screen, marks the test Waiting with Ravi as opponent, and
        // files a challenge under his uid.
        assertTrue(friends.isFinishing());
        test = (Map<?, ?>) read("tests/" + testId);
        assertEquals("Waiting", test.get("opponentStatus"));
        assertEquals(ravi, test.get("opponentId"));
        assertEquals("Ravi", test.get("opponentName"));
        Map<?, ?> challenge = (Map<?, ?>) read("challenges/" + ravi + "/" + testId);
        assertEquals("quiz1", challenge.get("quizId"));
        assertEquals("6", challenge.get("totQuestions"));
        assertEquals("Asha", challenge.get("userName"));

        // Rows show the other side's score first: while waiting Ravi has none, shown as 0, against
        // Asha's 3.
        View result = row(start(ShowAllQuizPerformancesActivity.class), R.id.rvQuizPerformances, 0);
        assertEquals("Waiting!", text(result, R.id.tvQuizResult));
        assertEquals("Score : 0 : 3", text(result, R.id.tvScore));

        // Signed in as Ravi, the dashboard raises a dialog for the pending challenge, and its
        // positive button opens the accept screen.
        signIn("ravi@example.com");
        NewDashBoardActivity home = start(NewDashBoardActivity.class);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AcceptQuizChallengeActivity accept = next(home, AcceptQuizChallengeActivity.class);
        answer(accept, R.id.tvAqaQuestion, AQA_OPTIONS, R.id.btnAqaNext, 5, 5);
        click(accept.findViewById(R.id.btnAqaFinish));
        // The accepting side's result puts his own score first: 5 against Asha's 3. Acceptance
        // records his score, deletes his challenges node and links the test under his uid too.
        assertEquals("Your Score : 5 : 3\n You Win!", text(next(accept, ShowResultActivity.class), R.id.tvResult));
        assertEquals("Accepted", read("tests/" + testId + "/opponentStatus"));
        assertEquals("5", read("tests/" + testId + "/opponentScore"));
        assertNull(read("challenges/" + ravi));
        assertEquals(testId, onlyTestOf(ravi));

        // Both sides see the same test with their own verdict, and each sees the other side's
        // score first.
        result = row(start(ShowAllQuizPerformancesActivity.class), R.id.rvQuizPerformances, 0);
        assertEquals("You Win", text(result, R.id.tvQuizResult));
        assertEquals("Asha", text(result, R.id.tvOponentName));
        assertEquals("Score : 3 : 5", text(result, R.id.tvScore));
        signIn("asha@example.com");
        result = row(start(ShowAllQuizPerformancesActivity.class), R.id.rvQuizPerformances, 0);
        assertEquals("You Loose", text(result, R.id.tvQuizResult));
        assertEquals("Ravi", text(result, R.id.tvOponentName));
        assertEquals("Score : 5 : 3", text(result, R.id.tvScore));
    }

    @Test
    public void aQuizOfThreeQuestionsEndsAfterTheThird() {
        signUp("asha@example.com", "Asha");
        // Overriding maxQuestions alone shortens the quiz: 3 questions are asked and the first 2
        // are answered right.
        Intent intent = quiz1();
        intent.putExtra("maxQuestions", "3");
        NonTimerQuizActivity quiz = start(NonTimerQuizActivity.class, intent);
        assertEquals("Q.1/3", text(quiz, R.id.tvQuestionNumber));
        answer(quiz, R.id.tvQuestion, OPTIONS, R.id.btnNext, 3, 2);
        assertEquals("Last Question", toast());
        click(quiz.findViewById(R.id.btnFinish));
        assertEquals("Scored : 2 out of 3", text(quiz, R.id.tvQuestion));
    }

    @Test
    public void aChallengeOfThreeQuestionsKeepsEachQuestionsTimeAndCountsEachAnswerOnce() {
        // type, question, right option, seconds
        String[][] questions = {{"webview", "https://www.example.com/q1", "1", "3"},
                {"text", "Odia word for sun?", "2", "30"}, {"text", "Odia word for moon?", "3", "30"}};
        // Seeds quiz9 with three questions. The first is a webview page with only 3 seconds and
        // the other two are text questions with 30. The right options are 1, 2 and 3.
        for (int i = 0; i < questions.length; i++) {
            Map<String, Object> question = new HashMap<>();
            question.put("qId", "q" + (i + 1));
            question.put("qType", questions[i][0]);
            question.put("question", questions[i][1]);
            question.put("option1", "Surya");
            question.put("option2", "Janha");
            question.put("option3", "Tara");
            question.put("correct", questions[i][2]);
            question.put("time", questions[i][3]);
            root().child("topics/quiz9/q" + (i + 1)).updateChildren(question);
        }
        // A waiting challenge whose creator scored 1.
        Map<String, Object> test = new HashMap<>();
        test.put("testId", "1700000000100");
        test.put("quizId", "quiz9");
        test.put("userQns", "q1,q2,q3");
        test.put("score", "1");
        test.put("opponentStatus", "Waiting");
        root().child("tests/1700000000100").updateChildren(test);
        // Mina gets an account but no profile, so the accept screen must ask for her name before
        // finishing.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("mina@example.com", "secret1");
        idle();
        Intent intent = new Intent();
        intent.putExtra("quizId", "quiz9");
        intent.putExtra("maxQuestions", "3");
        intent.putExtra("totQuestions", "3");
        intent.putExtra("testId", "1700000000100");
        AcceptQuizChallengeActivity accept = start(AcceptQuizChallengeActivity.class, intent);
        assertEquals("Q.1/3", text(accept, R.id.tvAqaQuestionNumber));
        WebView page = accept.findViewById(R.id.wvAqaQuestion);
        // Calls the client's page-finished callback by hand, as it would run once the first
        // question's page has loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, questions[0][1]);

        // Picks 1, 2, 1 against right options 1, 2, 3: two are right, so the score is 2, and
        // opponentAns records the picks in order.
        int[] chosen = {1, 2, 1};
        for (int i = 0; i < chosen.length; i++) {
            ((RadioButton) accept.findViewById(AQA_OPTIONS[chosen[i] - 1])).setChecked(true);
            click(accept.findViewById(R.id.btnAqaNext));
            if (i == 0) {
                // the first question's three seconds run out while the second is on screen
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                // The late timer must not skip past the second question. The final score of 2
                // shows that no answer was counted twice.
                assertEquals("Q.2/3", text(accept, R.id.tvAqaQuestionNumber));
            }
        }
        assertEquals("Last Question", toast());
        click(accept.findViewById(R.id.btnAqaFinish));
        // Finishing without a name only shows a toast; the second press, with Mina typed, goes
        // through.
        assertEquals("Please Enter Your Name!", toast());
        type(accept, R.id.tvAqaUserName, "Mina");
        click(accept.findViewById(R.id.btnAqaFinish));
        // The accepting side's own score comes first: 2 beats the creator's 1.
        assertEquals("Your Score : 2 : 1\n You Win!", text(next(accept, ShowResultActivity.class), R.id.tvResult));
        assertEquals("2", read("tests/1700000000100/opponentScore"));
        assertEquals("1,2,1", read("tests/1700000000100/opponentAns"));
    }

    @Test
    public void asksForTheNameWhenTheProfileHasNone() {
        // Creating the account signs Mina in with no profile name, which makes the finished quiz
        // show the name field.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("mina@example.com", "secret1");
        idle();
        String mina = FirebaseAuth.getInstance().getCurrentUser().getUid();
        NonTimerQuizActivity quiz = start(NonTimerQuizActivity.class, quiz1());
        answer(quiz, R.id.tvQuestion, OPTIONS, R.id.btnNext, 5, 5);
        click(quiz.findViewById(R.id.btnFinish));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.tvUserName).getVisibility());

        click(quiz.findViewById(R.id.btnShowResult));
        // Without a name nothing is saved, not even a test link. Once a name is typed, it is
        // stored as fullname and on the test.
        assertEquals("Please Enter Your Name!", toast());
        assertNull(read("myusers/" + mina + "/test"));
        type(quiz, R.id.tvUserName, "Mina");
        click(quiz.findViewById(R.id.btnShowResult));
        assertEquals("Mina", read("myusers/" + mina + "/fullname"));
        assertEquals("Mina", read("tests/" + onlyTestOf(mina) + "/userName"));
        assertEquals("5", read("tests/" + onlyTestOf(mina) + "/score"));
    }

    @Test
    public void theResultsListLabelsEachStatusFromEachSide() {
        String asha = signUp("asha@example.com", "Asha");
        // status, creator is the signed-in user, score, opponent's score; then the label, score and name shown
        String[][] rows = {
                {"NIL", "yes", "2", "", "Good", "Score : 2", "Self"},
                {"NIL", "yes", "4", "", "Very Good", "Score : 4", "Self"},
                {"NIL", "yes", "5", "", "Excellent", "Score : 5", "Self"},
                {"Waiting", "yes", "3", "", "Waiting!", "Score : 0 : 3", "Ravi"},
                {"Waiting", "no", "3", "", "Waiting!", "Score : 3 : 0", "Mina"},
                {"Rejected", "yes", "3", "", "Rejected!", "Score : 0 : 3", "Ravi"},
                {"Accepted", "yes", "4", "2", "You Win", "Score : 2 : 4", "Ravi"},
                {"Accepted", "yes", "2", "4", "You Loose", "Score : 4 : 2", "Ravi"},
                {"Accepted", "yes", "3", "3", "Draw", "Score : 3 : 3", "Ravi"},
                {"Accepted", "no", "4", "2", "You Loose", "Score : 4 : 2", "Mina"},
                {"Accepted", "no", "2", "4", "You Win", "Score : 2 : 4", "Mina"},
                {"NIL", "yes", "0", "", "", "Score : 0", "Self"}};
        // Test ids are consecutive millisecond timestamps, each linked under Asha. In rows where
        // Asha is not the creator, mina-uid is the creator and Asha the opponent.
        for (int i = 0; i < rows.length; i++) {
            String testId = String.valueOf(1700000000010L + i);
            Map<String, Object> test = new HashMap<>();
            test.put("testId", testId);
            test.put("opponentStatus", rows[i][0]);
            test.put("userId", rows[i][1].equals("yes") ? asha : "mina-uid");
            test.put("userName", rows[i][1].equals("yes") ? "Asha" : "Mina");
            test.put("opponentName", rows[i][1].equals("yes") ? "Ravi" : "Asha");
            test.put("score", rows[i][2]);
            test.put("opponentScore", rows[i][3]);
            test.put("quizName", "Odia Words Quiz");
            root().child("tests").child(testId).updateChildren(test);
            root().child("myusers").child(asha).child("test").child(testId).child("testId").setValue(testId);
        }
        ShowAllQuizPerformancesActivity results = start(ShowAllQuizPerformancesActivity.class);
        // Rows must appear in seeding order, and each score shows the other side first. As
        // creator, Asha's 4 against 2 reads 2 : 4 and wins. As opponent, with score 4 and
        // opponentScore 2, it reads 4 : 2 and loses. Solo tests read Good at 2, Very Good at 4,
        // Excellent at 5 and nothing at 0.
        for (int i = 0; i < rows.length; i++) {
            View row = row(results, R.id.rvQuizPerformances, i);
            assertEquals(rows[i][4], text(row, R.id.tvQuizResult));
            assertEquals(rows[i][5], text(row, R.id.tvScore));
            assertEquals(rows[i][6], text(row, R.id.tvOponentName));
            assertEquals("Odia Words Quiz", text(row, R.id.tvQuizName));
            // The date column is the test id read as epoch milliseconds and formatted with the
            // adapter's own getDate.
            assertEquals(ShowAllQuizPerformancesAdapter.getDate(1700000000010L + i, "dd/MM/yyyy hh:mm"), text(row, R.id.tvQuizDate));
        }
    }

    /**
     * updateChildren merges these fields into any existing test, so a second call with the same id
     * changes its status in place.
     */
    private static void saveTest(String uid, String testId, String status) {
        Map<String, Object> test = new HashMap<>();
        test.put("testId", testId);
        test.put("opponentStatus", status);
        test.put("userId", uid);
        test.put("opponentName", "Ravi");
        test.put("score", "3");
        root().child("tests").child(testId).updateChildren(test);
        root().child("myusers").child(uid).child("test").child(testId).child("testId").setValue(testId);
    }

    @Test
    public void theOpenResultsListReplacesAChangedTestAndLetsGoWhenClosed() {
        String asha = signUp("asha@example.com", "Asha");
        saveTest(asha, "1700000000001", "Waiting");
        // Built through a controller rather than start, so the same screen can later be paused,
        // stopped and destroyed.
        ActivityController<ShowAllQuizPerformancesActivity> screen = Robolectric.buildActivity(ShowAllQuizPerformancesActivity.class).setup();
        idle();
        saveTest(asha, "1700000000001", "Rejected");
        saveTest(asha, "1700000000002", "NIL");
        idle();
        RecyclerView results = screen.get().findViewById(R.id.rvQuizPerformances);
        // The changed test is replaced in place and the new one is added, giving two rows, not
        // three.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Rejected!", text(row(screen.get(), R.id.rvQuizPerformances, 0), R.id.tvQuizResult));

        // After destroy, a further change must leave the same adapter in place, so the closed
        // screen no longer rebuilds its list.
        RecyclerView.Adapter<?> shown = results.getAdapter();
        screen.pause().stop().destroy();
        saveTest(asha, "1700000000001", "NIL");
        idle();
        assertSame(shown, results.getAdapter());
    }

    @Test
    public void theAllPerformancesScreenOpensItsLayout() {
        ShowAllPerformancesActivity screen = start(ShowAllPerformancesActivity.class);
        // One child under the content frame shows that the screen set a layout.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
