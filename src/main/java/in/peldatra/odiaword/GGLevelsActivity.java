/*
 * Lists the game's levels with a banner ad. It reads the "levels" node once from Firebase Realtime
 * Database, under a path built from three string resources, ordered by displayOrder. Each child
 * becomes a Level and is added to showLevels. That list is shown through LevelsAdapter in a
 * vertical RecyclerView.
 */
package in.peldatra.odiaword;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.peldatra.odiaword.Adapter.LevelsAdapter;
import in.peldatra.odiaword.Model.Level;

import java.util.ArrayList;

public class GGLevelsActivity extends AppCompatActivity {

    private RecyclerView rvLevels;
    private ArrayList<Level> showLevels;

    // Banner ad view
    AdView mAdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable Screen Shots and Record
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); // Disable Screen Shots on this Activity
        // Makes the screen fullscreen and requests hardware acceleration.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_g_g_levels);


        // Initialize Admob

        mAdview = findViewById(R.id.adView101);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner loads on its own and does not block the level list.
        mAdview.loadAd(adRequest);

        rvLevels = findViewById(R.id.rvLevels);
        showLevels = new ArrayList<Level>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        rvLevels.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size.
        rvLevels.setHasFixedSize(true);

        addShowLevels();
    }


    /**
     * Adds Show Levels to the view
     */

    public void addShowLevels(){
        // orderByChild makes the children arrive sorted by their displayOrder value.
        // addListenerForSingleValueEvent fetches them once, so later database changes do not reach
        // this screen.
        FirebaseDatabase.getInstance().getReference().child(getString(R.string.database_root)).child(getString(R.string.ggappnameindb)).child(getString(R.string.ggdatabaseroot)).child("levels").orderByChild("displayOrder").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no levels, or when the read is cancelled, no adapter is set and the list
                // stays empty.
                if(snapshot.hasChildren()){
                    for(DataSnapshot ds:snapshot.getChildren()){
                        // Copies the fields from each child into a new Level. It passes 0 as the
                        // sixth argument rather than a value from the database.
                        Level showlevel = new Level(ds.getValue(Level.class).getLevelId(),ds.getValue(Level.class).getLevelImage(), ds.getValue(Level.class).getLevelName(), ds.getValue(Level.class).getLevelUnlockMessage(), ds.getValue(Level.class).getLevelBackGround(), 0, ds.getValue(Level.class).getTotalGuessess(), ds.getValue(Level.class).getGuessesToComplete(), ds.getValue(Level.class).getLockedStatus());
                        showLevels.add(showlevel);
                        // The adapter is rebuilt and reattached after every level, so the last one
                        // set holds all levels in displayOrder.
                        LevelsAdapter levelsAdapter = new LevelsAdapter(GGLevelsActivity.this, showLevels);
                        rvLevels.setAdapter(levelsAdapter);
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Uses the default back behaviour, which finishes this activity.
        super.onBackPressed();
    }

}
