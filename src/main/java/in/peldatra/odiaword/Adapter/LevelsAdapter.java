/*
 * Lists game levels, showing either a lock or a progress view for each. onCreateViewHolder reads
 * how many guesses have been completed overall, counting the comma-separated entries under
 * "userGuess" in the "UserData" preferences. onBindViewHolder compares that count with each
 * level's unlock threshold. An open level shows its own progress, read from the preference entry
 * keyed by its level id. Tapping an open row finishes the hosting activity and starts
 * GGShowGuessesActivity with the level's name and id. Each row's background is a drawable resource
 * looked up by a name the level supplies.
 */
package in.peldatra.odiaword.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.peldatra.odiaword.GGShowGuessesActivity;
import in.peldatra.odiaword.Model.Level;
import in.peldatra.odiaword.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.LevelsContentViewHolder> {

    private Context context;
    private ArrayList<Level> Levels;
    private SharedPreferences prefs;
    /**
     * Both counts are shared by every row. The overall count is refreshed only when a holder is
     * created. The per-level count is overwritten on each open bind before it is used.
     */
    private int CompletedGuessesNo, CompletedGuessesNoLevelWise;
    Drawable drawable;

    public LevelsAdapter(Context context, ArrayList<Level> AllLevels) {
        this.context = context;
        Levels = AllLevels;
    }

    @Override
    public LevelsContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_g_single_level_layout, parent, false);
        // Binding relies on prefs being set here, and RecyclerView creates a holder before its
        // first bind.
        prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        if (prefs.contains("userGuess")){
            // Counts the comma-separated entries, so a stored value of "a,b,c" gives 3.
            List<String> userGuesses = new ArrayList<String>(Arrays.asList(prefs.getString("userGuess", "").split(",")));
            CompletedGuessesNo = userGuesses.size();
        }
        else {
            CompletedGuessesNo = 0;
        }
        return new LevelsContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LevelsContentViewHolder holder, final int position) {
        holder.tvLevelName.setText(Levels.get(position).getLevelName());
        // Guesses still needed to unlock. With a threshold of 10 and 7 done overall, left is 3 and
        // the row reads "Answer 3 Guesses to Unlock.".
        int left = Levels.get(position).getGuessesToComplete() - CompletedGuessesNo;
        // A level marked locked opens once left drops to zero or below. A level not marked locked
        // is always open.
        if (Levels.get(position).getLockedStatus() && left > 0 ){
            holder.ivLock.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.tvTotalGuess.setVisibility(View.GONE);
            holder.tvLevelUnlockMessage.setVisibility(View.VISIBLE);
            holder.tvLevelUnlockMessage.setText("Answer " + left + " Guesses to Unlock.");
        }
        else {
            // Level ids become preference keys by string concatenation, so level 4 reads the key
            // "4".
            if (prefs.contains(""+ Levels.get(position).getLevelId())) {
                List<String> userGuessesLevelWise = new ArrayList<String>(Arrays.asList(prefs.getString("" + Levels.get(position).getLevelId(), "").split(",")));
                CompletedGuessesNoLevelWise = userGuessesLevelWise.size();
            }
            else {
                CompletedGuessesNoLevelWise = 0;
            }
            holder.ivLock.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            // Integer division truncates, so 2 of 3 guesses gives 200 / 3 = 66 percent. The count
            // line shows the raw numbers, here "2/3".
            int percentage = (CompletedGuessesNoLevelWise * 100) / Levels.get(position).getTotalGuessess();
            holder.progress.setProgress(percentage);
            holder.tvProgress.setVisibility(View.VISIBLE);
            holder.tvProgress.setText(""+ percentage + "%");
            holder.tvTotalGuess.setVisibility(View.VISIBLE);
            holder.tvTotalGuess.setText(CompletedGuessesNoLevelWise + "/" + Levels.get(position).getTotalGuessess());
            holder.tvLevelUnlockMessage.setVisibility(View.GONE);

        }

        Glide.with(holder.ivLevelImage.getContext())
                .load(Levels.get(position).getLevelImage())
                .centerCrop()
                .into(holder.ivLevelImage);

        String LevelBg = Levels.get(position).getLevelBackGround();
        // getIdentifier maps the level's background name to a drawable id in this app's package,
        // so the name must match a drawable resource.
        holder.lLayout.setBackground(context.getResources().getDrawable(context.getResources().getIdentifier(LevelBg, "drawable", context.getPackageName())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens when the overall count of completed guesses reaches the threshold, the
                // same rule that unlocks the row. The handler captures the position from bind
                // time.
                if (Levels.get(position).getGuessesToComplete() <= CompletedGuessesNo) {
                    // The current activity is finished before the new one starts, so going back
                    // from the guesses screen does not return to this list. The cast needs the
                    // context to be an Activity.
                    Intent intent = new Intent(context, GGShowGuessesActivity.class);
                    intent.putExtra("levelName", Levels.get(position).getLevelName());
                    intent.putExtra("levelId", Levels.get(position).getLevelId());
                    ((Activity) context).finish();
                    context.startActivity(intent);
                }
            }
        });
    }

        @Override
    public int getItemCount() {
        // Kept by reference, so this size reflects any later change to the list passed in.
        return Levels.size();
    }

    public class LevelsContentViewHolder extends RecyclerView.ViewHolder {

        TextView tvLevelName, tvLevelUnlockMessage, tvProgress, tvTotalGuess;
        ProgressBar progress;
        ImageView ivLevelImage, ivLock;
        LinearLayout lLayout;

        public LevelsContentViewHolder(View itemView) {
            super(itemView);
            tvLevelName = itemView.findViewById(R.id.tvLevelName);
            tvLevelUnlockMessage = itemView.findViewById(R.id.tvLevelUnlockMessage);
            progress = itemView.findViewById(R.id.progress);
            tvProgress = itemView.findViewById(R.id.tvProgress);
            tvTotalGuess = itemView.findViewById(R.id.tvTotalGuess);
            lLayout = itemView.findViewById(R.id.lLayout);
            ivLevelImage = itemView.findViewById(R.id.ivLevelImage);
            ivLock = itemView.findViewById(R.id.ivLock);
        }

    }
}
