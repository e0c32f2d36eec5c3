/*
 * Shows a list of categories, each row with an optional title, an optional image and a
 * three-column grid of its topics. On each bind of a row whose type is not sliderintent, the
 * topics are read once from Firebase Realtime Database under dbMainScreen/dbHomeScreen, plus
 * dbSubScreen when that is not blank, then categoryId/topics ordered by displayOrder. The result
 * is handed to an InnerRecyclerAdapter along with the topic click listener. Taps on the title or
 * image go to the category listener with the position and the whole list. The animation fields are
 * filled in onCreateViewHolder just before the holder is built, because the holder's constructor
 * attaches them.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.peldatra.odiaword.Interface.OnCategoryClickInterface;
import in.peldatra.odiaword.Interface.OnClickInterface;
import in.peldatra.odiaword.Model.Ver7Topic;
import in.peldatra.odiaword.Model.ver7mainscreen;
import in.peldatra.odiaword.R;

import java.util.ArrayList;

public class Ver7CategoryAdapter extends RecyclerView.Adapter<Ver7CategoryAdapter.Ver7CategoryViewHolder> {

    private Context context;
    private ArrayList<ver7mainscreen> categoryList;
    /**
     * Not called here; it is passed unchanged to every inner topic adapter.
     */
    private OnClickInterface topicClickListener;
    /**
     * Receives taps on a row's title or image.
     */
    private OnCategoryClickInterface onCategoryClickInterface;

    /**
     * Path segments under the database root. dbSubScreen is trimmed on each bind, so it must be
     * non-null, and when it is blank its level is left out of the path.
     */
    String dbMainScreen, dbHomeScreen, dbSubScreen;

    /**
     * Shared by all rows and replaced by a new list on each holder creation and on each loaded
     * result, so an inner adapter already showing a list keeps it unchanged.
     */
    private ArrayList<Ver7Topic> ver7topics;

    /**
     * Reloaded on each onCreateViewHolder; a holder keeps whichever instances existed when it was
     * built.
     */
    Animation topAnim, bottomAnim, rightAnim, leftAnim;

    /**
     * Reset to the database root on every bind of a non-slider row.
     */
    private DatabaseReference myref;

    /**
     * The list is stored by reference, not copied; getItemCount reads its current size.
     */
    public Ver7CategoryAdapter(Context context, String dbMainScreen,
                               String dbHomeScreen, String dbSubScreen,
                               ArrayList<ver7mainscreen> categoryList,
                               OnCategoryClickInterface onCategoryClickInterface,
                               OnClickInterface topicClickListener) {
        this.context = context;
        this.categoryList = categoryList;
        this.topicClickListener = topicClickListener;
        this.onCategoryClickInterface = onCategoryClickInterface;

        this.dbMainScreen = dbMainScreen;
        this.dbHomeScreen = dbHomeScreen;
        this.dbSubScreen = dbSubScreen;
    }

    @Override
    public Ver7CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_one, parent, false);

        // These must be loaded before the holder is constructed, since its constructor attaches
        // these four to its views; otherwise the first holder would get none.
        topAnim = AnimationUtils.loadAnimation(context,R.anim.top_animation);
        bottomAnim = AnimationUtils.loadAnimation(context,R.anim.bottom_animation);
        rightAnim = AnimationUtils.loadAnimation(context,R.anim.right_animation);
        leftAnim = AnimationUtils.loadAnimation(context,R.anim.left_animation);

        ver7topics = new ArrayList<>();

        return new Ver7CategoryViewHolder(v);
    }

    /**
     * Fills the title and image from the row's model. Unless the type is sliderintent, it then
     * starts a one-time read of the row's topics, whose result fills the inner grid later in the
     * callback.
     */
    @Override
    public void onBindViewHolder(Ver7CategoryViewHolder holder, int position) {
        // A category name stored as the text "null" means the category has no title
        if (!categoryList.get(position).getCategoryName().equals("null")) {
            holder.tvCategoryName.setText(categoryList.get(position).getCategoryName());
            holder.tvCategoryName.setVisibility(View.VISIBLE);
        } else {
            holder.tvCategoryName.setVisibility(View.GONE);
        }


        // A recycled holder drops the topics it showed until this category's own arrive.
        holder.recyclerViewInner.setAdapter(null);
        // Rows of type "sliderintent" get no image and no topic load.
        if(!categoryList.get(position).getTopicType().equals("sliderintent")) {
            // An image value of four characters or fewer after trimming counts as absent. For
            // example, the text "null", which the getter returns for an unset field, has exactly
            // four characters and hides the image.
            if (categoryList.get(position).getTopicImage().trim().length() > 4) {
                Glide.with(context).load(categoryList.get(position).getTopicImage()).into(holder.ivCategoryImage);
                holder.ivCategoryImage.setVisibility(View.VISIBLE);
            } else {
                holder.ivCategoryImage.setVisibility(View.GONE);
            }

            myref = FirebaseDatabase.getInstance().getReference();

            // A blank sub-screen leaves that level out, e.g. main/home/<categoryId>/topics instead
            // of main/home/sub/<categoryId>/topics.
            if (dbSubScreen.trim().length()==0) {
                // Reads once and detaches, so later database changes do not refresh this row until
                // it is bound again.
                myref.child(dbMainScreen).child(dbHomeScreen).child("" + categoryList.get(position).getCategoryId())
                        .child("topics").orderByChild("displayOrder").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The callback runs later, possibly after this holder has been rebound to
                        // another position; the result is then another row's and is dropped.
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        // A fresh list rather than clearing the field, so a grid built for an
                        // earlier row keeps its own topics.
                        ver7topics = new ArrayList<>();
                        if (snapshot.hasChildren()) {
                            for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                // Children holding a plain value instead of fields are skipped.
                                if (snapshot1.hasChildren()) {
                                    Ver7Topic ver7Topic = new Ver7Topic();
                                    // Copies seven fields of the child mapped to Ver7Topic. The
                                    // setters append "", so a field missing in the database
                                    // becomes the text "null".
                                    ver7Topic.setTopicId(snapshot1.getValue(Ver7Topic.class).getTopicId());
                                    ver7Topic.setTopicName(snapshot1.getValue(Ver7Topic.class).getTopicName());
                                    ver7Topic.setTopicType(snapshot1.getValue(Ver7Topic.class).getTopicType());
                                    ver7Topic.setTopicImage(snapshot1.getValue(Ver7Topic.class).getTopicImage());
                                    ver7Topic.setMaxQuestions(snapshot1.getValue(Ver7Topic.class).getMaxQuestions());
                                    ver7Topic.setTotQuestions(snapshot1.getValue(Ver7Topic.class).getTotQuestions());
                                    ver7Topic.setTopicUrl(snapshot1.getValue(Ver7Topic.class).getTopicUrl());

                                    ver7topics.add(ver7Topic);
                                }
                            }
                            // Three columns. If the snapshot has no children, no adapter is set and
                            // the row shows no topics.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                            holder.recyclerViewInner.setLayoutManager(gridLayoutManager);
                            holder.recyclerViewInner.setHasFixedSize(true);
                            InnerRecyclerAdapter innerRecyclerAdapter = new InnerRecyclerAdapter(context, ver7topics, topicClickListener);
                            holder.recyclerViewInner.setAdapter(innerRecyclerAdapter);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            } else {
                // Same read and handling as above, with dbSubScreen as an extra path level before
                // the category id.
                myref.child(dbMainScreen).child(dbHomeScreen).child(dbSubScreen).child("" + categoryList.get(position).getCategoryId())
                        .child("topics").orderByChild("displayOrder").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Drops a result that arrives after the holder was rebound, as in the
                        // other branch.
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        ver7topics = new ArrayList<>();
                        if (snapshot.hasChildren()) {
                            for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                if (snapshot1.hasChildren()) {
                                    Ver7Topic ver7Topic = new Ver7Topic();
                                    ver7Topic.setTopicId(snapshot1.getValue(Ver7Topic.class).getTopicId());
                                    ver7Topic.setTopicName(snapshot1.getValue(Ver7Topic.class).getTopicName());
                                    ver7Topic.setTopicType(snapshot1.getValue(Ver7Topic.class).getTopicType());
                                    ver7Topic.setTopicImage(snapshot1.getValue(Ver7Topic.class).getTopicImage());
                                    ver7Topic.setMaxQuestions(snapshot1.getValue(Ver7Topic.class).getMaxQuestions());
                                    ver7Topic.setTotQuestions(snapshot1.getValue(Ver7Topic.class).getTotQuestions());
                                    ver7Topic.setTopicUrl(snapshot1.getValue(Ver7Topic.class).getTopicUrl());

                                    ver7topics.add(ver7Topic);
                                }
                            }
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                            holder.recyclerViewInner.setLayoutManager(gridLayoutManager);
                            holder.recyclerViewInner.setHasFixedSize(true);
                            InnerRecyclerAdapter innerRecyclerAdapter = new InnerRecyclerAdapter(context, ver7topics, topicClickListener);
                            holder.recyclerViewInner.setAdapter(innerRecyclerAdapter);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }
        } else {
            // Slider rows show no image and no topics; their inner grid stays without an adapter
            // because it was cleared above.
            holder.ivCategoryImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Looks up the title, image and inner grid views once per holder, and forwards taps on the
     * title or image.
     */
    public class Ver7CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategoryName;
        ImageView ivCategoryImage;
        RecyclerView recyclerViewInner;


        public Ver7CategoryViewHolder(View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.category_name);
            ivCategoryImage = itemView.findViewById(R.id.ivCategoryImage);
            recyclerViewInner = itemView.findViewById(R.id.recyclerView);

            // Only these two views take taps here; topic taps are left to the inner adapter.
            ivCategoryImage.setOnClickListener(this);
            tvCategoryName.setOnClickListener(this);

            // Attaches the animations most recently loaded in onCreateViewHolder.
            tvCategoryName.setAnimation(leftAnim);
            ivCategoryImage.setAnimation(rightAnim);
            recyclerViewInner.setAnimation(topAnim);
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current adapter position, which RecyclerView reports as
            // NO_POSITION (-1) while the row is being removed, together with the whole category
            // list rather than one item.
            onCategoryClickInterface.onClickContent(v, getAdapterPosition(), categoryList);
        }
    }
}
