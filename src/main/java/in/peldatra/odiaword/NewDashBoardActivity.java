/*
 * Wires four buttons to their screens, then starts two independent one-time reads that may finish
 * in either order: the home categories and the signed-in user's challenges. Taps on a category and
 * taps on a topic both go through openTopic, which picks the screen to open from the type text.
 * Challenges are shown as one modal dialog at a time, walked by index through offerChallenge.
 * Accept opens the quiz and ends the walk; Reject marks the test and moves on.
 */
package in.peldatra.odiaword;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.peldatra.odiaword.Adapter.Ver7CategoryAdapter;
import in.peldatra.odiaword.Interface.OnCategoryClickInterface;
import in.peldatra.odiaword.Interface.OnClickInterface;
import in.peldatra.odiaword.Model.Ver7Topic;
import in.peldatra.odiaword.Model.ver7mainscreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The home screen: the categories under the home node ordered by displayOrder, each with its
 * topics, the ways into the other screens, and the signed-in user's pending challenges.
 */
public class NewDashBoardActivity extends AppCompatActivity {

    private DatabaseReference myref;
    private String database_root;
    /**
     * Filled only by the single home-screen read below; it is never cleared.
     */
    private ArrayList<ver7mainscreen> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dash_board);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both resource strings name database nodes: the root for every path here, and the
        // categories node under it. The adapter receives both.
        database_root = getString(R.string.dbMainScreen);
        final String dbHomeScreen = getString(R.string.dbHomeScreen);
        myref = FirebaseDatabase.getInstance().getReference();

        // Each button opens its screen with no extras.
        openOnClick(R.id.btnFlowers, FlowersDashboard.class);
        openOnClick(R.id.btnWordGame, GGLevelsActivity.class);
        openOnClick(R.id.btnDownloads, ViewDownloadedFilesActivity.class);
        openOnClick(R.id.btnQuizResults, ShowAllQuizPerformancesActivity.class);

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A category carries the same topic fields as a topic, so a tap on a category opens it
        // exactly as a tap on a topic would.
        final OnCategoryClickInterface categoryClick = new OnCategoryClickInterface() {
            @Override
            public void onClickContent(View v, int position, ArrayList<ver7mainscreen> categories) {
                ver7mainscreen category = categories.get(position);
                openTopic(category.getTopicType(), category.getTopicId(), category.getTopicName(), category.getTopicUrl(),
                        category.getMaxQuestions(), category.getTotQuestions());
            }
        };
        final OnClickInterface topicClick = new OnClickInterface() {
            @Override
            public void onClickContent(View v, int position, ArrayList<Ver7Topic> topics) {
                Ver7Topic topic = topics.get(position);
                openTopic(topic.getTopicType(), topic.getTopicId(), topic.getTopicName(), topic.getTopicUrl(),
                        topic.getMaxQuestions(), topic.getTotQuestions());
            }
        };

        // Children come back in ascending displayOrder; Firebase puts children that lack that key
        // first.
        myref.child(database_root).child(dbHomeScreen).orderByChild("displayOrder").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot category : snapshot.getChildren()) {
                    // Only nodes with children are turned into categories. A plain value stored
                    // directly under the home node is skipped, since it cannot map to
                    // ver7mainscreen.
                    if (category.hasChildren()) {
                        categoryList.add(category.getValue(ver7mainscreen.class));
                    }
                }
                recyclerView.setAdapter(new Ver7CategoryAdapter(NewDashBoardActivity.this, database_root, dbHomeScreen, "",
                        categoryList, categoryClick, topicClick));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // This is the same challenges/<uid> node that ChallengeFriendQuizActivity writes to, with
        // one child per testId.
        myref.child(database_root).child("challenges").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The challenges are copied into a list so that offerChallenge can go on
                        // by index from inside each dialog's button callback.
                        ArrayList<DataSnapshot> challenges = new ArrayList<>();
                        for (DataSnapshot challenge : snapshot.getChildren()) {
                            challenges.add(challenge);
                        }
                        // With no challenges the list is empty and offerChallenge returns at once.
                        offerChallenge(challenges, 0);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewDashBoardActivity.this, screen));
            }
        });
    }

    /**
     * Opens a topic by its type: "quiz" its questions under topics/<id>, "course" the course stored
     * under <url>/<id>, any other type the page <url>. A type stored as the text "null" opens
     * nothing.
     */
    private void openTopic(String type, String id, String name, String url, String maxQuestions, String totQuestions) {
        Intent intent;
        // type must not be null, because equals is called on it. The matches are exact and
        // case-sensitive, so "Quiz" falls through to the web-page branch.
        if (type.equals("quiz")) {
            intent = new Intent(this, NonTimerQuizActivity.class);
            intent.putExtra("quizId", id);
            intent.putExtra("quizName", name);
            intent.putExtra("maxQuestions", maxQuestions);
            intent.putExtra("totQuestions", totQuestions);
        } else if (type.equals("course")) {
            intent = new Intent(this, SingleComputerCourse.class);
            intent.putExtra("courseName", name);
            intent.putExtra("courseId", id);
            // In this branch url holds the database root of the course, not a web address.
            intent.putExtra("courseRoot", url);
        } else if (type.equals("null")) {
            return;
        } else {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("Link", url);
        }
        startActivity(intent);
    }

    /**
     * Offers the challenge at index, then the next one once this one is rejected.
     */
    private void offerChallenge(final ArrayList<DataSnapshot> challenges, final int index) {
        // Ends the walk after the last challenge; with an empty list, index 0 already ends it.
        if (index >= challenges.size()) {
            return;
        }
        final DataSnapshot challenge = challenges.get(index);
        // Concatenating with "" turns a missing value into the text "null" instead of null. The
        // extras below are built the same way.
        final String testId = "" + challenge.child("testId").getValue();
        // Because the dialog is not cancelable, it closes only through a button, so Back cannot
        // skip a challenge and stop the walk with nothing recorded.
        new AlertDialog.Builder(this)
                .setMessage(challenge.child("userName").getValue() + " challenged you to the quiz "
                        + challenge.child("quizName").getValue() + "!")
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Accept does not call offerChallenge, so the challenges after this one
                        // are not shown from this dialog.
                        Intent intent = new Intent(NewDashBoardActivity.this, AcceptQuizChallengeActivity.class);
                        intent.putExtra("quizId", "" + challenge.child("quizId").getValue());
                        intent.putExtra("quizName", "" + challenge.child("quizName").getValue());
                        intent.putExtra("maxQuestions", "" + challenge.child("maxQuestions").getValue());
                        intent.putExtra("totQuestions", "" + challenge.child("totQuestions").getValue());
                        intent.putExtra("testId", testId);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Map<String, Object> testStatus = new HashMap<>();
                        // Only opponentStatus is merged in; the opponent id and name written by
                        // the challenge remain.
                        testStatus.put("opponentStatus", "Rejected");
                        myref.child(database_root).child("tests").child(testId).updateChildren(testStatus);
                        // This deletes the stored challenge only; the snapshot in the list is
                        // unchanged, so the walk continues from memory.
                        challenge.getRef().removeValue();
                        // The call returns as soon as the next dialog is shown, so the stack does
                        // not grow with the number of challenges.
                        offerChallenge(challenges, index + 1);
                    }
                })
                .show();
    }
}
