/*
 * Loads every user record once, keeps the signed-in user's own record apart from the others, and
 * lists the others. A tap on a row passes that user to challenge, which writes the test status and
 * the opponent's challenge and then closes the screen. The challenger's own record must be among
 * the users read, because challenge takes the quiz fields from it.
 */
package in.peldatra.odiaword;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.peldatra.odiaword.Adapter.ShowAllUsersAdapter;
import in.peldatra.odiaword.Interface.OnUserClickInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists every other user; a tap challenges that user to the test "testId". The test is marked
 * "Waiting" and the challenge is stored under challenges/<their uid>/<testId> with the quiz details
 * that NonTimerQuizActivity left in the challenger's own record.
 */
public class ChallengeFriendQuizActivity extends AppCompatActivity {

    private DatabaseReference myref;
    private String database_root;
    private String testId;
    private String myUserId;
    /**
     * The signed-in user's own record, set by the same read that fills allUsers; challenge reads
     * the quiz fields from it.
     */
    private retriveFromFirebaseDatabase me;
    /**
     * Every user read except the signed-in one, in the order the snapshot returns them; this list
     * is handed to the adapter.
     */
    private ArrayList<retriveFromFirebaseDatabase> allUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_friend_quiz);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        database_root = getString(R.string.dbMainScreen);
        testId = getIntent().getStringExtra("testId");
        // getCurrentUser() returns null when no one is signed in, so this screen requires a
        // signed-in user.
        myUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        myref = FirebaseDatabase.getInstance().getReference();

        final RecyclerView rvUsers = findViewById(R.id.recyclerView);
        rvUsers.setLayoutManager(new LinearLayoutManager(this));
        final OnUserClickInterface onUserClick = new OnUserClickInterface() {
            @Override
            public void onClickContent(View v, int position, ArrayList<retriveFromFirebaseDatabase> users) {
                // The adapter passes back the list it was built with, so position indexes
                // allUsers.
                challenge(users.get(position));
            }
        };

        // The users are read once; users added while the screen is open do not appear.
        myref.child(database_root).child("myusers").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                    retriveFromFirebaseDatabase user = userSnapshot.getValue(retriveFromFirebaseDatabase.class);
                    // The node key is copied into the record so that challenge can address
                    // challenges/<opponent uid>.
                    user.setUserId(userSnapshot.getKey());
                    if (userSnapshot.getKey().equals(myUserId)) {
                        me = user;
                    } else {
                        allUsers.add(user);
                    }
                }
                // The adapter is set only after the loop, so no row can be tapped before me has
                // been looked up.
                rvUsers.setAdapter(new ShowAllUsersAdapter(ChallengeFriendQuizActivity.this, allUsers, onUserClick));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void challenge(retriveFromFirebaseDatabase opponent) {
        Map<String, Object> testStatus = new HashMap<>();
        testStatus.put("opponentId", opponent.getUserId());
        testStatus.put("opponentName", opponent.getFullname());
        testStatus.put("opponentStatus", "Waiting");
        // updateChildren merges only these three keys into the test and leaves its other fields in
        // place.
        myref.child(database_root).child("tests").child(testId).updateChildren(testStatus);

        Map<String, Object> challenge = new HashMap<>();
        challenge.put("testId", testId);
        challenge.put("quizId", me.getQuizId());
        challenge.put("quizName", me.getQuizName());
        challenge.put("maxQuestions", me.getMaxQuestions());
        challenge.put("totQuestions", me.getTotQuestions());
        challenge.put("userName", me.getFullname());
        // The challenge is keyed by testId, so challenging the same opponent again on the same
        // test overwrites that entry instead of adding a second one.
        myref.child(database_root).child("challenges").child(opponent.getUserId()).child(testId).updateChildren(challenge);

        Toast.makeText(this, "Challenge sent to " + opponent.getFullname() + "!", Toast.LENGTH_SHORT).show();
        // The screen closes right after both writes are issued; it does not wait for either write
        // to complete.
        finish();
    }
}
