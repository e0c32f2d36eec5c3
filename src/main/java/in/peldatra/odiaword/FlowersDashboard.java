/*
 * Lets a signed-in user earn flowers by watching a rewarded video ad. On start it reads the user's
 * record once from Firebase Realtime Database, shows the name and current balance, and keeps the
 * lifetime total in totFlowers. loadAd fetches an ad and swaps the load button for the show
 * button. showAd plays the ad, and on a reward adds 10 to both the balance shown on screen and the
 * stored total, then writes both back through updateFlowers. The reward math reads the balance
 * from tvFlowers, so it only succeeds after setFlowersDashboardInfo has filled that view and
 * totFlowers.
 */
package in.peldatra.odiaword;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class FlowersDashboard extends AppCompatActivity {

    /**
     * Replaced by each loadAd call and read by showAd, so showAd always acts on the most recently
     * requested ad.
     */
    private RewardedAd rewardedAd;
    private Button btnLoad, btnShow;
    private TextView tvErr, tvFlowers, tvInfo;
    ProgressBar pb;
    FirebaseUser user;
    /**
     * Lifetime flower total as text, built as "" plus the database value. A missing field becomes
     * "null", and a failed or pending read leaves it null; either way Integer.parseInt in the
     * reward handler throws NumberFormatException.
     */
    String totFlowers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowers_dashboard);

        // Hide Action Bar
        ActionBar actionBar = getSupportActionBar();

        if( actionBar != null){
            actionBar.hide();
        }
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        // Sign Out Validation
        if(user == null){
            // Closes this activity and the ones below it in the task when nobody is signed in.
            finishAffinity();
        }

        tvErr = findViewById(R.id.tvAdErr);
        tvFlowers = findViewById(R.id.tvFlowers);
        tvInfo = findViewById(R.id.tvFlowerInfo);
        btnLoad = findViewById(R.id.loadButton);
        btnShow = findViewById(R.id.showButton);
        pb = findViewById(R.id.progressBar);

        // Show Flower Info and balance
        setFlowersDashboardInfo(user);

        // The completion listener is empty, and ad loading does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Takes the clicked View but does not use it. Shows the progress bar until one of the load
     * callbacks hides it.
     */
    public void loadAd(View button) {
        pb.setVisibility(View.VISIBLE);

        rewardedAd = new RewardedAd(this,
                "ca-app-pub-0000000000000000/0000000000");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                tvErr.setText("Advertisement Loaded Successfully. Now click on the above button to show the Advertisement.");
                pb.setVisibility(View.GONE);
                // After a successful load only the show button stays visible, so the same ad
                // cannot be requested twice.
                btnLoad.setVisibility(View.GONE);
                btnShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                super.onRewardedAdFailedToLoad(adError);
                // On failure the load button stays visible so the user can retry.
                tvErr.setText("Failed to Load Advertisement! Please Try Again After 2 Minutes.");
                pb.setVisibility(View.GONE);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }

    public void showAd(View view) {

        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // INVISIBLE keeps the load button's space in the layout, while GONE removes
                    // the show button's space entirely.
                    btnLoad.setVisibility(View.INVISIBLE);
                    btnShow.setVisibility(View.GONE);
                    tvErr.setText("Congratulations! You got flowers!!! If you need more flowers, then try after 2 Mins.");

                    // Update Flowers, once the balance read from the profile is a number
                    try {
                        // Example: tvFlowers shows "25" and totFlowers is "140", so the method
                        // writes "35" and "150". Whitespace around the displayed number is trimmed
                        // before parsing.
                        Integer newFlowers = Integer.parseInt(tvFlowers.getText().toString().trim()) + 10;
                        Integer newTotalFlowers = Integer.parseInt(totFlowers) + 10;
                        updateFlowers(user, newFlowers.toString().trim(), newTotalFlowers.toString().trim());
                    } catch (NumberFormatException e) {
                        // Reached when either value is not a number, for example a balance that
                        // has not loaded yet or a total of "null". Nothing is written in that
                        // case.
                        tvErr.setText("Sorry Unable to update your flowers! Please Try again later.");
                    }

                }
            };
            rewardedAd.show(this, adCallback);
        } else {
            tvErr.setText("Advertisement Not Loaded! Please click on the Load Advertisement button again.");
            btnLoad.setVisibility(View.VISIBLE);
            btnShow.setVisibility(View.GONE);
        }
    }

    private void setFlowersDashboardInfo(FirebaseUser user) {

        if(user != null){
            // Reads the node at the dbMainScreen string resource, then "myusers", then the user's
            // UID, only once and not as a live listener.
            FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbMainScreen)).child("myusers").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // Get user data from database
                    String flowers = "" + snapshot.getValue(retriveFromFirebaseDatabase.class).getFlowers();

                    totFlowers = "" + snapshot.getValue(retriveFromFirebaseDatabase.class).getTotalflowers();


                    String Name = "" + snapshot.getValue(retriveFromFirebaseDatabase.class).getFullname();


                    tvInfo.setText("Dear " + Name + ", Click on Load Video Advertisement button to load video ad. After watching the video advertisement, flowers will be rewarded to you. Then you can continue free learning experience by providing Flowers. Keep Learning Keep Growing.");


                    tvFlowers.setText(flowers);

                }

                // A cancelled read leaves the views empty and totFlowers null, so a later reward
                // cannot be parsed.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    /**
     * Updates the flower fields
     * @param user - FirebaseUser Object
     * @param newflowers - String current flowers
     * @param totalflowers - String total flowers
     */
    private void updateFlowers(FirebaseUser user, String newflowers, String totalflowers) {


        // Create HashMap Object and Pass the data to be updated
        Map<String, Object> flowersMap = new HashMap<>();
        // Both values are stored as strings. updateChildren changes only these two keys and leaves
        // the user's other fields as they are.
        flowersMap.put("flowers", newflowers);
        flowersMap.put("totalflowers", totalflowers);

        // Update Individual Field in Firebase Database
        FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbMainScreen)).child("myusers").child(user.getUid())
                .updateChildren(flowersMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                         // tvFlowers changes only after a confirmed write. After a failure it
                         // keeps the old balance, and the next reward builds on that.
                         if(task.isSuccessful()){


                            // Flowers updated
                            tvFlowers.setText(newflowers);

                        } else {

                            // Flowers update failed
                            tvErr.setText("Sorry Unable to update your flowers! Please Try again later.");
                        }

                    }
                });
    }

}
