/*
 * Shows a list of Ver7Topic rows, each with its topic name and, when the image source is anything
 * but the text "null", an image loaded by Glide with center crop. The list, context and click
 * callback come from the constructor and are kept by reference. A tap on a row goes back through
 * OnClickInterface with the adapter position and the whole list, so the caller decides what each
 * row opens.
 */
package in.peldatra.odiaword.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.peldatra.odiaword.Interface.OnClickInterface;
import in.peldatra.odiaword.Model.Ver7Topic;
import in.peldatra.odiaword.R;

import java.util.ArrayList;

public class InnerRecyclerAdapter extends RecyclerView.Adapter<InnerRecyclerAdapter.InnerContentViewHolder> {

    private Context context;
    /**
     * Kept by reference and not copied; getItemCount reads its size on every call, so the caller
     * must notify the adapter after changing it.
     */
    private ArrayList<Ver7Topic> topics;
    private OnClickInterface contentClickListener;
    Animation topAnim, bottomAnim,rightAnim,leftAnim;


    public InnerRecyclerAdapter(Context context, ArrayList<Ver7Topic> topics, OnClickInterface contentClickListener) {
        this.context = context;
        this.topics = topics;
        this.contentClickListener = contentClickListener;
    }

    @Override
    public InnerContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_inner_content, parent, false);

//Animation
        topAnim = AnimationUtils.loadAnimation(context, R.anim.top_animation);
        bottomAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_animation);
        rightAnim = AnimationUtils.loadAnimation(context, R.anim.right_animation);
        leftAnim = AnimationUtils.loadAnimation(context, R.anim.left_animation);

        return new InnerContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerContentViewHolder holder, int position) {
        // The empty-string prefix turns the name into text, so a null name shows as the word null
        // instead of throwing.
        holder.tvLessonName.setText("" + topics.get(position).getTopicName());
            // The image source is compared against the literal text "null", not a null reference,
            // so a real null here would throw. A row with an image shows it again after a recycled
            // holder had it hidden.
            if (topics.get(position).getTopicImage().trim().equals("null")){
                holder.ivLessonImage.setVisibility(View.GONE);
            }
            else {
                holder.ivLessonImage.setVisibility(View.VISIBLE);
                // Glide is tied to the adapter's context, so the load follows that context's
                // lifecycle.
                Glide.with(context)
                        .load(topics.get(position).getTopicImage())
                        .optionalCenterCrop()
                        .into(holder.ivLessonImage);
            }

    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public class InnerContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvLessonName;
        ImageView ivLessonImage;

        public InnerContentViewHolder(View itemView) {
            super(itemView);
            tvLessonName = itemView.findViewById(R.id.tvLessonName);
            ivLessonImage = itemView.findViewById(R.id.ivLessonImage);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the adapter, which can differ
            // from the position seen at bind time after items move.
            contentClickListener.onClickContent(view, getAdapterPosition(), topics);
        }
    }
}
