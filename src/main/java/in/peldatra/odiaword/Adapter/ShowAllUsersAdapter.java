/*
 * Lists users by full name from a list of retriveFromFirebaseDatabase records. Taps are reported
 * through OnUserClickInterface with the position and the current list. updateList swaps in a new
 * list and redraws every row. Click handlers read the field at tap time, so they see the
 * swapped-in list.
 */
package in.peldatra.odiaword.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.peldatra.odiaword.Interface.OnUserClickInterface;
import in.peldatra.odiaword.R;
import in.peldatra.odiaword.retriveFromFirebaseDatabase;

import java.util.ArrayList;

public class ShowAllUsersAdapter extends RecyclerView.Adapter<ShowAllUsersAdapter.ContentViewHolder> {

    private Context context;
    private ArrayList<retriveFromFirebaseDatabase> allUsers;
    private OnUserClickInterface onUserClickInterface;

    public ShowAllUsersAdapter(Context context, ArrayList<retriveFromFirebaseDatabase> allUsers, OnUserClickInterface contentClickListener) {
        this.context = context;
        this.allUsers = allUsers;
        this.onUserClickInterface = contentClickListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_user, parent, false);

        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // A null full name shows as the text null because of the empty-string prefix.
        holder.tvUser.setText(""+(allUsers.get(position).getFullname()));
    }


    @Override
    public int getItemCount() {
        return allUsers.size();
    }

    //by using this method we can change data from other class
    public void updateList(ArrayList<retriveFromFirebaseDatabase> list) {
        // The new list is kept by reference, so later changes to it appear on the next redraw.
        // notifyDataSetChanged rebinds every row because no finer change is reported.
        this.allUsers = list;
        notifyDataSetChanged();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvUser;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // The user's name goes into the view with id tvOponentName from the single_user
            // layout.
            tvUser = itemView.findViewById(R.id.tvOponentName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onUserClickInterface.onClickContent(view, getAdapterPosition(), allUsers);
        }
    }
}
