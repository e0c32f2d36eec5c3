/*
 * Renders a history of quiz results, both solo and head-to-head, as seen by the signed-in Firebase
 * user. Each bind first sets the score, opponent name, date and quiz name. It then picks a result
 * label and colour from the opponent status: "NIL" for solo quizzes, or "Waiting", "Rejected" or
 * "Accepted"; each status block can overwrite text set earlier. For accepted matches the two
 * scores are compared from the viewer's side, so the same record reads "You Win" for one player
 * and "You Loose" for the other. A tap passes the position and the whole list to
 * OnQuizPerformanceClick.
 */
package in.peldatra.odiaword.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import in.peldatra.odiaword.Interface.OnQuizPerformanceClick;
import in.peldatra.odiaword.Model.AllQuizPerformances;
import in.peldatra.odiaword.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ShowAllQuizPerformancesAdapter extends RecyclerView.Adapter<ShowAllQuizPerformancesAdapter.ContentViewHolder> {

    private Context context;
    private ArrayList<AllQuizPerformances> quizPerformanceList;
    private OnQuizPerformanceClick onQuizPerformanceClick;

    public ShowAllQuizPerformancesAdapter(Context context, ArrayList<AllQuizPerformances> quizPerformanceList, OnQuizPerformanceClick onQuizPerformanceClick) {
        this.context = context;
        this.quizPerformanceList = quizPerformanceList;
        this.onQuizPerformanceClick = onQuizPerformanceClick;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter's own context is used for inflation, with attachToRoot false so RecyclerView
        // can add the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.single_quiz_performance, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        holder.tvScore.setText("Score : " + quizPerformanceList.get(position).getScore());
        // Rows the current user created show "Self". The Waiting, Rejected and Accepted blocks
        // below replace this name.
        if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(quizPerformanceList.get(position).getUserId())) {
            holder.tvOpponentName.setText("Self");
        }
        else {
            holder.tvOpponentName.setText("" + quizPerformanceList.get(position).getOpponentName());
        }
        // The test id doubles as the creation time in epoch milliseconds, so it must parse as a
        // long. The pattern uses hh, a 12-hour clock with no AM/PM marker, so morning and evening
        // times look the same.
        holder.tvQuizDate.setText("" + getDate(Long.parseLong(quizPerformanceList.get(position).getTestId()), "dd/MM/yyyy hh:mm"));
        holder.tvQuizname.setText("" + quizPerformanceList.get(position).getQuizName());

        // For solo quizzes, scores 1–2 read "Good", 3–4 "Very Good" and 5 "Excellent". Any other
        // score has no label, as in a new row.
        if (quizPerformanceList.get(position).getOpponentStatus().equals("NIL")) {

            if (quizPerformanceList.get(position).getScore().equals("1")) {
                holder.tvQuizResult.setText("Good");
            holder.tvQuizResult.setBackgroundResource(R.color.ColorDanger);
          }
            else if (quizPerformanceList.get(position).getScore().equals("2")) {
                holder.tvQuizResult.setText("Good");
                holder.tvQuizResult.setBackgroundResource(R.color.ColorDanger);
            } else if (quizPerformanceList.get(position).getScore().equals("3")) {
                holder.tvQuizResult.setText("Very Good");
                holder.tvQuizResult.setBackgroundResource(R.color.ColorWarning);
            } else if (quizPerformanceList.get(position).getScore().equals("4")) {
                holder.tvQuizResult.setText("Very Good");
                holder.tvQuizResult.setBackgroundResource(R.color.ColorWarning);
            } else if (quizPerformanceList.get(position).getScore().equals("5")) {
                holder.tvQuizResult.setText("Excellent");
                holder.tvQuizResult.setBackgroundResource(R.color.ColorSuccess);
            } else {
                holder.tvQuizResult.setText("");
                holder.tvQuizResult.setBackgroundResource(0);
            }
        }

            // While a match is pending, the missing side's score is shown as 0. The score line
            // puts the other player first and the viewer second. The creator sees the opponent's
            // name and "0 : own score"; the opponent sees the creator's name and "creator's score
            // : 0".
            if (quizPerformanceList.get(position).getOpponentStatus().equals("Waiting")) {
            holder.tvQuizResult.setText("Waiting!");
            holder.tvQuizResult.setBackgroundResource(R.color.ColorWarning);

            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(quizPerformanceList.get(position).getUserId())) {
                    holder.tvOpponentName.setText("" + quizPerformanceList.get(position).getOpponentName());
                    holder.tvScore.setText("Score : 0 : " + quizPerformanceList.get(position).getScore());
            }
             else {
                    holder.tvOpponentName.setText("" + quizPerformanceList.get(position).getUserName());
                    holder.tvScore.setText("Score : " + quizPerformanceList.get(position).getScore() + " : 0");
            }
            }

        // Rejected rows are drawn from the creator's side for every viewer: the opponent's name,
        // then 0 against the creator's score.
        if (quizPerformanceList.get(position).getOpponentStatus().equals("Rejected")) {
            holder.tvQuizResult.setText("Rejected!");
            holder.tvQuizResult.setBackgroundResource(R.color.ColorDanger);
            holder.tvOpponentName.setText(quizPerformanceList.get(position).getOpponentName());
            holder.tvScore.setText("Score : 0 : " + quizPerformanceList.get(position).getScore());
        }

        if (quizPerformanceList.get(position).getOpponentStatus().equals("Accepted")) {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(quizPerformanceList.get(position).getUserId())) {
                // Both scores are stored as strings and parsed here, so both must be integers. For
                // example, 4 against an opponent score of 2 gives "You Win" for the creator.
                if (Integer.parseInt(quizPerformanceList.get(position).getScore()) > Integer.parseInt(quizPerformanceList.get(position).getOpponentScore())) {
                    holder.tvQuizResult.setText("You Win");
                    holder.tvQuizResult.setBackgroundResource(R.color.ColorSuccess);
                }
                else if (Integer.parseInt(quizPerformanceList.get(position).getScore()) < Integer.parseInt(quizPerformanceList.get(position).getOpponentScore())) {
                    holder.tvQuizResult.setText("You Loose");
                    holder.tvQuizResult.setBackgroundResource(R.color.ColorDanger);
                }
                else {
                    holder.tvQuizResult.setText("Draw");
                    holder.tvQuizResult.setBackgroundResource(R.color.ColorWarning);
                }
                holder.tvOpponentName.setText(quizPerformanceList.get(position).getOpponentName());
                // The opponent's score comes first and the creator's second, matching the Waiting
                // layout.
                holder.tvScore.setText("Score : " + quizPerformanceList.get(position).getOpponentScore() + " : " + quizPerformanceList.get(position).getScore());
            }
            else {
                // When the opponent views the row the comparison is reversed, so the creator's 4
                // against the viewer's 2 reads "You Loose".
                if (Integer.parseInt(quizPerformanceList.get(position).getScore()) > Integer.parseInt(quizPerformanceList.get(position).getOpponentScore())) {
                    holder.tvQuizResult.setText("You Loose");
                    holder.tvQuizResult.setBackgroundResource(R.color.ColorDanger);
                }
                else if (Integer.parseInt(quizPerformanceList.get(position).getScore()) < Integer.parseInt(quizPerformanceList.get(position).getOpponentScore())) {
                    holder.tvQuizResult.setText("You Win");
                    holder.tvQuizResult.setBackgroundResource(R.color.ColorSuccess);
                }
                else {
                    holder.tvQuizResult.setText("Draw");
                    holder.tvQuizResult.setBackgroundResource(R.color.ColorWarning);
                }
                holder.tvOpponentName.setText(quizPerformanceList.get(position).getUserName());
                // The creator's score comes first and the viewer's second, again putting the other
                // player first.
                holder.tvScore.setText("Score : " + quizPerformanceList.get(position).getScore() + " : " + quizPerformanceList.get(position).getOpponentScore());
            }
        }
    }

    @Override
    public int getItemCount() {
        return quizPerformanceList.size();
    }

    /**
     * Formats with Locale.US in the device's default time zone, which Calendar.getInstance uses. A
     * new formatter is built on every call, so no formatter is shared between calls.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat,Locale.US);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvOpponentName, tvQuizname, tvQuizResult, tvQuizDate, tvScore;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvOpponentName = itemView.findViewById(R.id.tvOponentName);
            tvQuizDate = itemView.findViewById(R.id.tvQuizDate);
            tvQuizname = itemView.findViewById(R.id.tvQuizName);
            tvQuizResult = itemView.findViewById(R.id.tvQuizResult);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place, which can differ from the
            // bind-time position after items move.
            onQuizPerformanceClick.onClickContent(view, getAdapterPosition(), quizPerformanceList);
        }
    }
}
