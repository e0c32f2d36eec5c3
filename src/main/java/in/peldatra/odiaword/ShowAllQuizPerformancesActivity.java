/*
 * Lists the signed-in user's quiz tests in a vertical list, with a banner ad loaded on the same
 * screen. A listener on the user's test list under the database root finds each test id. A second,
 * per-test listener then reads that test's record and inserts or replaces its row in
 * quizPerformanceList. Both kinds of listener stay attached until onDestroy removes them, and
 * testListeners both blocks a second listener for the same id and records which paths to detach.
 * Tapping a row only shows a toast.
 */
package in.peldatra.odiaword;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.peldatra.odiaword.Adapter.ShowAllQuizPerformancesAdapter;
import in.peldatra.odiaword.Interface.OnQuizPerformanceClick;
import in.peldatra.odiaword.Model.AllQuizPerformances;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowAllQuizPerformancesActivity extends AppCompatActivity {

    /**
     * Root reference of the database; every path in this screen is built from it plus
     * database_root.
     */
    private DatabaseReference myref;
    private RecyclerView rvQuizPerformances;
    /**
     * Top-level node read from the dbMainScreen string resource; the user's test list and the test
     * records both sit under it.
     */
    private String database_root;
    private OnQuizPerformanceClick onQuizPerformanceClick;
    private AdView mAdView;

    /**
     * Shared by every adapter created below, so the rows survive each time the adapter is
     * replaced.
     */
    private ArrayList<AllQuizPerformances> quizPerformanceList= new ArrayList<>();
    /**
     * Set once in onCreate and reused by onDestroy to rebuild the test-list path it detaches from.
     */
    private String myuserid;
    private ValueEventListener listener;
    // The listener on each test, by test id, so that a test gets one and each goes at destroy.
    private Map<String, ValueEventListener> testListeners = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_quiz_performances);
        database_root=getString(R.string.dbMainScreen);
        mAdView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null)
            actionBar.hide();
        // Locks the screen to portrait, so rotating the device does not recreate it and run
        // onCreate again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        rvQuizPerformances=findViewById(R.id.rvQuizPerformances);
        myref= FirebaseDatabase.getInstance().getReference();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvQuizPerformances.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that changes in content don't change its own size, so it can skip
        // a full relayout.
        rvQuizPerformances.setHasFixedSize(true);

        // Handed to each adapter; it ignores the position and list it receives and just shows a
        // toast.
        onQuizPerformanceClick=new OnQuizPerformanceClick() {
            @Override
            public void onClickContent(View v, int position, ArrayList<AllQuizPerformances> allQuizPerformancesArrayList) {
                Toast.makeText(ShowAllQuizPerformancesActivity.this, "Clicked...", Toast.LENGTH_SHORT).show();
            }
        };

        FirebaseAuth auth=FirebaseAuth.getInstance();
        // The uid chooses which test list is read, and onDestroy needs it again to detach from the
        // same path.
        myuserid=auth.getCurrentUser().getUid();
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each child of the test list is an entry naming a test; entries without children
                // carry no test id and are skipped.
                for(DataSnapshot dataSnapshot: snapshot.getChildren()){
                    if(dataSnapshot.hasChildren()){
                        // String concatenation turns a missing id into the text "null", which then
                        // serves as a map key and a path segment like any other id.
                        final String testId=""+dataSnapshot.getValue(AllQuizPerformances.class).getTestId();
                        if (testListeners.containsKey(testId)) {
                            continue;
                        }
                        DatabaseReference databaseReference=myref.child(database_root).child("tests").child(testId);
                        ValueEventListener valueEventListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // A test record with no children, such as a deleted or empty one,
                                // leaves its row as it was.
                                if(snapshot.hasChildren()){
                                    // A new object is built and each field is copied as a string,
                                    // so every field holds text and any absent one holds "null".
                                    AllQuizPerformances allQuizPerformances=new AllQuizPerformances();
                                    allQuizPerformances.setScore(""+snapshot.getValue(AllQuizPerformances.class).getScore());
                                    allQuizPerformances.setMaxQuestions(""+snapshot.getValue(AllQuizPerformances.class).getMaxQuestions());
                                    allQuizPerformances.setOpponentStatus(""+snapshot.getValue(AllQuizPerformances.class).getOpponentStatus());
                                    allQuizPerformances.setOpponentId(""+snapshot.getValue(AllQuizPerformances.class).getOpponentId());
                                    allQuizPerformances.setOpponentName(""+snapshot.getValue(AllQuizPerformances.class).getOpponentName());
                                    allQuizPerformances.setOpponentScore(""+snapshot.getValue(AllQuizPerformances.class).getOpponentScore());
                                    allQuizPerformances.setTestId(""+snapshot.getValue(AllQuizPerformances.class).getTestId());
                                    allQuizPerformances.setUserId(""+snapshot.getValue(AllQuizPerformances.class).getUserId());
                                    allQuizPerformances.setUserName(""+snapshot.getValue(AllQuizPerformances.class).getUserName());
                                    allQuizPerformances.setQuizId(""+snapshot.getValue(AllQuizPerformances.class).getQuizId());
                                    allQuizPerformances.setQuizName(""+snapshot.getValue(AllQuizPerformances.class).getQuizName());
                                    // An update of a test replaces its row; a new test is added.
                                    int row = 0;
                                    // Linear search by test id: with rows for tests A and B, an
                                    // update to B stops at row 1 and replaces it, while a first
                                    // read of C runs to row 2, the list size, and appends.
                                    while (row < quizPerformanceList.size() && !quizPerformanceList.get(row).getTestId().equals(allQuizPerformances.getTestId())) {
                                        row++;
                                    }
                                    if (row < quizPerformanceList.size()) {
                                        quizPerformanceList.set(row, allQuizPerformances);
                                    } else {
                                        quizPerformanceList.add(allQuizPerformances);
                                    }
                                    // A new adapter is set on every change, so the whole list is
                                    // rebound each time rather than one row being notified.
                                    ShowAllQuizPerformancesAdapter showAllQuizPerformancesAdapter=new ShowAllQuizPerformancesAdapter(getApplicationContext(),quizPerformanceList, onQuizPerformanceClick);
                                    rvQuizPerformances.setAdapter(showAllQuizPerformancesAdapter);

                                }
                            }

                            // A failed or refused read of a test leaves its row as it is and shows
                            // nothing.
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        };
                        // A persistent listener per test, added once, hears each later change of it.
                        testListeners.put(testId, valueEventListener);
                        databaseReference.addValueEventListener(valueEventListener);
                    }
                }
            }

            // A failed read of the test list adds no new tests; per-test listeners already
            // attached keep working.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        // Starts the whole load; each change under this user's test list rereads it and attaches
        // a listener to each test that has none yet.
        myref.child(database_root).child("myusers").child(myuserid).child("test").addValueEventListener(listener);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners go with the screen, so they no longer update its views.
        myref.child(database_root).child("myusers").child(myuserid).child("test").removeEventListener(listener);
        // Each entry's key rebuilds the test path its listener was added to, so the same listener
        // is removed from the same place.
        for (Map.Entry<String, ValueEventListener> test : testListeners.entrySet()) {
            myref.child(database_root).child("tests").child(test.getKey()).removeEventListener(test.getValue());
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; the dashboard is then started as a new screen rather than
        // returned to.
        super.onBackPressed();
        Intent intent =new Intent(getApplicationContext(),NewDashBoardActivity.class);
        startActivity(intent);
    }
}
