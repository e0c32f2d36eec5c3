/*
 * Checks the home dashboard built from the homescreen categories of the sample database. It covers
 * the outer list of categories, each row's inner list of topics, and where a tap on a topic or
 * category name leads by its topicType. It also checks the four bottom buttons and the dialogs
 * offering pending challenges. Each test signs up first, so a user is signed in. The challenge
 * test writes its tests/<id> and challenges/<uid>/<id> nodes before starting the dashboard, so the
 * dialogs appear as the screen opens.
 */
package in.peldatra.odiaword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DashboardTest extends AppTest {

    @Test
    public void showsTheCategoriesInOrderWithTheirTopics() {
        signUp("asha@example.com", "Asha");
        NewDashBoardActivity home = start(NewDashBoardActivity.class);

        // Each category row holds its own inner RecyclerView under the same id, so a row(learn, …)
        // lookup searches inside that row.
        View learn = row(home, R.id.recyclerView, 0);
        assertEquals("Learn Odia", text(learn, R.id.category_name));
        assertEquals("Read More", text(row(home, R.id.recyclerView, 1), R.id.category_name));
        // The first category has two topics, listed below in their display order.
        assertEquals(2, ((RecyclerView) learn.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Odia Words Quiz", text(row(learn, R.id.recyclerView, 0), R.id.tvLessonName));
        assertEquals("Odia Basics", text(row(learn, R.id.recyclerView, 1), R.id.tvLessonName));
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnCategory() {
        signUp("asha@example.com", "Asha");
        // More rows than fit on the screen; the last two, one without topics and a slider, take
        // rows that showed other categories.
        for (int i = 3; i <= 8; i++) {
            Map<String, Object> category = new HashMap<>();
            category.put("categoryId", "c" + i);
            category.put("categoryName", "Category " + i);
            // Categories 3 to 8 follow the two sample ones by displayOrder, at positions 2 to 7;
            // only category 8 is a slider.
            category.put("topicType", i == 8 ? "sliderintent" : "web");
            category.put("topicImage", "android.resource://in.peldatra.odiaword/drawable/sg" + i);
            category.put("displayOrder", i);
            // Only categories 3 to 6 get a topic, so category 7 has none.
            if (i < 7) {
                Map<String, Object> topic = new HashMap<>();
                topic.put("topicId", "page" + i);
                topic.put("topicName", "Page " + i);
                topic.put("topicType", "web");
                topic.put("displayOrder", 1);
                category.put("topics", Collections.singletonMap("t1", topic));
            }
            // updateChildren merges the map into homescreen/c<i>.
            root().child("homescreen/c" + i).updateChildren(category);
        }
        NewDashBoardActivity home = start(NewDashBoardActivity.class);
        for (int position = 0; position < 6; position++) {
            // Scrolling through the first six rows makes the list recycle holders, so rows 6 and 7
            // reuse holders that showed other categories.
            row(home, R.id.recyclerView, position);
        }
        View noTopics = row(home, R.id.recyclerView, 6);
        assertEquals("Category 7", text(noTopics, R.id.category_name));
        // No inner adapter here shows that the one left by the recycled holder's earlier category
        // was cleared.
        assertNull(((RecyclerView) noTopics.findViewById(R.id.recyclerView)).getAdapter());
        View slider = row(home, R.id.recyclerView, 7);
        // The slider row hides the category image and has no topic list either.
        assertEquals(View.GONE, slider.findViewById(R.id.ivCategoryImage).getVisibility());
        assertNull(((RecyclerView) slider.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void opensATopicOrCategoryByItsTypeAndEachScreenByItsButton() {
        signUp("asha@example.com", "Asha");
        NewDashBoardActivity home = start(NewDashBoardActivity.class);
        View learn = row(home, R.id.recyclerView, 0);
        View more = row(home, R.id.recyclerView, 1);

        click(row(learn, R.id.recyclerView, 0));
        NonTimerQuizActivity quiz = next(home, NonTimerQuizActivity.class);
        assertEquals("Odia Words Quiz", quiz.getIntent().getStringExtra("quizName"));
        // totQuestions is passed as "6", while the quiz counts its questions out of 5.
        assertEquals("6", quiz.getIntent().getStringExtra("totQuestions"));
        assertEquals("Q.1/5", text(quiz, R.id.tvQuestionNumber));
        assertTrue(text(quiz, R.id.tvQuestion).startsWith("Odia word for"));

        click(row(learn, R.id.recyclerView, 1));
        SingleComputerCourse course = next(home, SingleComputerCourse.class);
        assertEquals("Odia Basics", text(course, R.id.tvCourseName1));
        assertEquals("Introduction", text(row(course, R.id.recyclerViewCourseContents, 0), R.id.tvLessonName));

        click(row(more, R.id.recyclerView, 0));
        assertEquals("https://www.example.com/alphabet", next(home, WebViewActivity.class).getIntent().getStringExtra("Link"));
        // Tapping the name of a web category opens the category's own link.
        click(more.findViewById(R.id.category_name));
        assertEquals("https://www.example.com/", next(home, WebViewActivity.class).getIntent().getStringExtra("Link"));
        click(learn.findViewById(R.id.category_name));
        // The quiz category's name leads nowhere when tapped.
        assertNull(started(home));

        // Buttons and screens are paired by index.
        int[] buttons = {R.id.btnFlowers, R.id.btnWordGame, R.id.btnDownloads, R.id.btnQuizResults};
        Class<?>[] screens = {FlowersDashboard.class, GGLevelsActivity.class, ViewDownloadedFilesActivity.class,
                ShowAllQuizPerformancesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
    }

    @Test
    public void offersEachPendingChallengeToAcceptOrReject() {
        String uid = signUp("ravi@example.com", "Ravi");
        // Two waiting challenges from one sender to the new user, both for quiz1.
        for (String testId : new String[]{"1700000000001", "1700000000002"}) {
            Map<String, Object> test = new HashMap<>();
            test.put("opponentStatus", "Waiting");
            root().child("tests").child(testId).updateChildren(test);
            Map<String, Object> challenge = new HashMap<>();
            challenge.put("testId", testId);
            challenge.put("quizId", "quiz1");
            challenge.put("quizName", "Odia Words Quiz");
            challenge.put("maxQuestions", "5");
            challenge.put("totQuestions", "6");
            challenge.put("userName", "Asha");
            root().child("challenges").child(uid).child(testId).updateChildren(challenge);
        }
        NewDashBoardActivity home = start(NewDashBoardActivity.class);

        // Only the first challenge's dialog shows at first; answering it brings up the second.
        assertEquals("Asha challenged you to the quiz Odia Words Quiz!", dialogMessage());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Rejected", read("tests/1700000000001/opponentStatus"));
        // Rejecting marks the test Rejected and removes the challenge node.
        assertNull(read("challenges/" + uid + "/1700000000001"));

        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent accept = started(home);
        assertEquals(AcceptQuizChallengeActivity.class.getName(), accept.getComponent().getClassName());
        // Accepting passes the challenge's fields on to the accept screen as extras.
        assertEquals("1700000000002", accept.getStringExtra("testId"));
        assertEquals("quiz1", accept.getStringExtra("quizId"));
        assertEquals("Odia Words Quiz", accept.getStringExtra("quizName"));
        assertEquals("5", accept.getStringExtra("maxQuestions"));
        assertEquals("6", accept.getStringExtra("totQuestions"));
        // Accepting alone leaves the test's status unchanged.
        assertEquals("Waiting", read("tests/1700000000002/opponentStatus"));
    }
}
