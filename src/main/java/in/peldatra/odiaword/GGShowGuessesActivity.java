/*
 * Lists the guesses of one level in a three-column grid. The level name and id come from the
 * intent extras, and a one-time Firebase read fetches that level's guesses, ordered by
 * displayOrder, under the path set in string resources. An adapter is attached only after the data
 * arrives. A banner ad loads on start and an interstitial is preloaded; pressing back shows the
 * interstitial when it is ready and opens the levels screen once it closes, or opens that screen
 * at once otherwise.
 */
package in.peldatra.odiaword;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import in.peldatra.odiaword.Adapter.ShowGuessesListAdapter;
import in.peldatra.odiaword.Model.Guesses;

import java.util.ArrayList;

public class GGShowGuessesActivity extends AppCompatActivity {

    private DatabaseReference myref;
    private AdView mAdview;
    private Query query;
    private TextView levelName;
    private RecyclerView guesses;
    private InterstitialAd mInterstitialAd;
    private Bundle extras;
    private String levelId;
    private ArrayList<Guesses> guessesList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_g_g_show_guesses);

        //Ad Caller
        mAdview=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        levelName=findViewById(R.id.tvLevelName1);
        extras = getIntent().getExtras();
        if(extras!=null) {
            levelName.setText(extras.getString("levelName"));
            levelId=extras.getString("levelId");
        }

        guessesList=new ArrayList<>();
        guesses=findViewById(R.id.rvGuesses);
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        guesses.setLayoutManager(gridLayoutManager);
        guesses.setHasFixedSize(true);
        myref= FirebaseDatabase.getInstance().getReference();
        // The query reads root, app name, database root, "guesses" and then levelId, with children
        // sorted by their displayOrder value.
        query=myref.child(""+getString(R.string.database_root)).child(""+getString(R.string.ggappnameindb)).child(""+getString(R.string.ggdatabaseroot)).child("guesses").child(levelId).orderByChild("displayOrder");
        // A single-value listener reads the data once and gets no later updates.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the level has no guesses, no adapter is set and the grid stays empty.
                if(dataSnapshot.hasChildren()) {
                    Guesses guessesObject;
                    for (DataSnapshot childsnap1 : dataSnapshot.getChildren()) {
                        // Each child is deserialized into Guesses and its id, text, image and
                        // answer are copied into a new object, keeping the query order.
                        guessesObject=new Guesses(childsnap1.getValue(Guesses.class).getGuessId(),childsnap1.getValue(Guesses.class).getGuessText(),childsnap1.getValue(Guesses.class).getGuessImage(),childsnap1.getValue(Guesses.class).getGuessAnswer());
                        guessesList.add(guessesObject);
                    }
                    // The adapter also receives levelId, alongside the list.
                    ShowGuessesListAdapter showGuessesListAdapter =new ShowGuessesListAdapter(GGShowGuessesActivity.this,guessesList,levelId);
                    guesses.setAdapter(showGuessesListAdapter);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // The levels screen opens only after the shown interstitial is closed.
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent in=new Intent(GGShowGuessesActivity.this,GGLevelsActivity.class);
                    // Finishing removes this list from the back stack before the levels screen
                    // opens.
                    finish();
                    startActivity(in);
                }
            });
        }
        else {
            Intent in=new Intent(GGShowGuessesActivity.this,GGLevelsActivity.class);
            finish();
            startActivity(in);
        }
    }
}
