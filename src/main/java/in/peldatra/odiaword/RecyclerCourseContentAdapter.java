/*
 * Binds each row's name and shows exactly one of six type icons, found by looking cType up in
 * ICON_TYPES. The holder sends taps on the name to onClickTextView and taps on the four action
 * images to onCLickImageView. Each call carries the row view and adapter position, so the listener
 * can reach both the row's data and its other views.
 */
package in.peldatra.odiaword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists a course's contents: the icon for each cType and the name. The four action images stay
 * hidden until SingleComputerCourse's checkFileDownloadStatus shows them for a video or pdf row.
 */
public class RecyclerCourseContentAdapter extends RecyclerView.Adapter<RecyclerCourseContentAdapter.ContentViewHolder> {

    /**
     * Content types in the order of the icons in ContentViewHolder; any other type shows the
     * unknown icon.
     */
    private static final String[] ICON_TYPES = {"video", "newpdf", "quiz", "ytb", "chr"};

    private Context context;
    /**
     * The list is kept by reference, so changes made to it elsewhere show only after the adapter
     * is notified.
     */
    private ArrayList<retriveContentsFromFirebase> contents;
    private RecyclerViewContentClickListener listener;

    public RecyclerCourseContentAdapter(Context context, ArrayList<retriveContentsFromFirebase> contents, RecyclerViewContentClickListener listener) {
        this.context = context;
        this.contents = contents;
        this.listener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_content_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        holder.tvLessonName.setText(contents.get(position).getName());
        // getcType never returns null, and trim lets "video " match. For example, "ytb" gives 3,
        // the YouTube icon, while "audio" gives -1.
        int icon = Arrays.asList(ICON_TYPES).indexOf(contents.get(position).getcType().trim());
        if (icon < 0) {
            // ICON_TYPES.length is 5, which is the index of ivUnknown, the last entry in icons.
            icon = ICON_TYPES.length;
        }
        // Every icon is set, because a recycled holder keeps the one of its previous row.
        for (int i = 0; i < holder.icons.length; i++) {
            // GONE rather than INVISIBLE, so hidden icons take no space in the row.
            holder.icons[i].setVisibility(i == icon ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public interface RecyclerViewContentClickListener {
        void onClickTextView(TextView v, View rowView, int position);

        void onCLickImageView(ImageView v, View rowView, int position);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvLessonName;
        ImageView[] icons;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tvLessonName = itemView.findViewById(R.id.tvLessonName);
            // This order must match ICON_TYPES, with the unknown icon last. A new type has to go
            // in at the same index in both arrays, ahead of ivUnknown.
            icons = new ImageView[]{itemView.findViewById(R.id.ivVideoPlayer), itemView.findViewById(R.id.ivPdfViewer),
                    itemView.findViewById(R.id.ivQnaViewer), itemView.findViewById(R.id.ivYoutubeViewer),
                    itemView.findViewById(R.id.ivChromeViewer), itemView.findViewById(R.id.ivUnknown)};

            tvLessonName.setOnClickListener(this);
            // None of these four images has its visibility set here; their state comes from the
            // activity.
            itemView.findViewById(R.id.ivPlayOnline).setOnClickListener(this);
            itemView.findViewById(R.id.ivDownload).setOnClickListener(this);
            itemView.findViewById(R.id.ivPlayDownloaded).setOnClickListener(this);
            itemView.findViewById(R.id.ivDeleteDownloaded).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are compared by identity. Every other view with this listener is one of the
            // four action images, which is why the cast is valid.
            if (v == tvLessonName) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has been
                // removed or layout is pending, so listeners should check for it before indexing.
                listener.onClickTextView(tvLessonName, itemView, getAdapterPosition());
            } else {
                listener.onCLickImageView((ImageView) v, itemView, getAdapterPosition());
            }
        }
    }
}
