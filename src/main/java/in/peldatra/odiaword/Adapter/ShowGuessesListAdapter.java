/*
 * Shows the guesses of one level as rows with an image and a text, dimming the ones the user has
 * already answered. The answered ids come from the comma-separated "userGuess" entry in the
 * "UserData" preferences. They are read when a holder is created and compared with each guess id
 * during bind. Tapping either the image or the description finishes the hosting activity. It then
 * opens GGQuizActivity with the guess's image, text, answer and id, plus the level id this adapter
 * was built with.
 */
package in.peldatra.odiaword.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.peldatra.odiaword.GGQuizActivity;
import in.peldatra.odiaword.Model.Guesses;
import in.peldatra.odiaword.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowGuessesListAdapter extends RecyclerView.Adapter<ShowGuessesListAdapter.GuessesListContentViewHolder> {

    private Context context;
    private ArrayList<Guesses> guessesList;
    /**
     * Refreshed every time a holder is created, so each bind uses the copy from the latest
     * creation.
     */
    private List<String> userGuesses;
    private String levelId;

    public ShowGuessesListAdapter(Context context, ArrayList<Guesses> guessesList, String levelId) {
        this.context = context;
        this.guessesList = guessesList;
        this.levelId = levelId;
    }

    @Override
    public GuessesListContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_g_single_guesses_layout, parent, false);
        SharedPreferences prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String storedGuesses = prefs.getString("userGuess", "");
        // Wrapped in an ArrayList so contains can search it. split keeps entries exactly as
        // stored, so ids must be saved with no spaces around the commas.
        userGuesses = new ArrayList<String>(Arrays.asList(storedGuesses.split(",")));
        return new GuessesListContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuessesListContentViewHolder holder, final int position) {
        if (holder.guessDescription == null){
            holder.guessDescription.setVisibility(View.GONE);
        }
        else{
            holder.guessDescription.setText(guessesList.get(position).guessText);
        }
        Glide.with(holder.guessImage.getContext()).load(guessesList.get(position).guessImage).into(holder.guessImage);

        if(userGuesses.contains(guessesList.get(position).guessImage)){
        }
        // Matching uses exact string equality on the guess id. An answered guess is drawn at 30%
        // opacity and any other at full opacity, which also resets a recycled holder.
        if (userGuesses.contains(guessesList.get(position).guessId)){
          holder.guessImage.setAlpha(0.30f);
        }
        else{
            holder.guessImage.setAlpha(1f);
        }

        holder.guessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concatenation makes every extra a String, so GGQuizActivity must read them as
                // strings, and a null field arrives as the text null.
                Intent intent = new Intent(context, GGQuizActivity.class);
                intent.putExtra("guessImage", ""+ guessesList.get(position).guessImage);
                intent.putExtra("guessDescription", ""+ guessesList.get(position).guessText);
                intent.putExtra("guessAnswer", ""+ guessesList.get(position).guessAnswer);
                intent.putExtra("guessId", ""+ guessesList.get(position).guessId);
                intent.putExtra("levelId", "" + levelId);
                ((Activity)context).finish();
                context.startActivity(intent);
            }
        });

        // Builds the same launch as the image tap, so both views open the same quiz.
        holder.guessDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GGQuizActivity.class);
                intent.putExtra("guessImage", ""+ guessesList.get(position).guessImage);
                intent.putExtra("guessDescription", ""+ guessesList.get(position).guessText);
                intent.putExtra("guessAnswer", ""+ guessesList.get(position).guessAnswer);
                intent.putExtra("guessId", ""+ guessesList.get(position).guessId);
                intent.putExtra("levelId", "" + levelId);
                ((Activity)context).finish();
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Kept by reference, so this size follows any change the caller makes to the list.
        return guessesList.size();
    }



    public class GuessesListContentViewHolder extends RecyclerView.ViewHolder  {

        TextView guessDescription;
        ImageView guessImage;

        public GuessesListContentViewHolder(View itemView) {
            super(itemView);
            guessDescription = itemView.findViewById(R.id.tvGuessDescription);
            guessImage = itemView.findViewById(R.id.ivGuessImage);

        }



    }
}
