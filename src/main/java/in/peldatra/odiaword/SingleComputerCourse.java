/*
 * Shows one course's content list from Firebase Realtime Database and lets the user open each item
 * online or save it to the app cache and manage that copy. onCreate reads the course path from the
 * intent extras and calls GetContentsFromFirebase. That method attaches a listener whose callback
 * rebuilds the list and the adapter, and it installs the row click handler. The handler routes
 * text taps through checkFileDownloadStatus and icon taps to the online player, downloadFile,
 * playDownloadedFile or deleteDownloadedFile. Every step finds a saved copy by the same cache
 * name: courseName + " - " + the trimmed content name + ".mp4" or ".pdf". DownloadFileTask writes
 * that file in the background and drives the shared progress dialog.
 */
package in.peldatra.odiaword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SingleComputerCourse extends AppCompatActivity {

    private AdView mAdView;
    private ProgressBar pb;
    private RewardedAd rewardedAd;
    private DatabaseReference myref;
    private FirebaseUser user;
    private InterstitialAd mInterstitialAd;

    /**
     * Top-level node under which every course lives. It is read from the dbMainScreen string
     * resource, and onDestroy needs the same value to remove the listener.
     */
    private String database_root;

    /**
     * Rows that are shown, rebuilt on every database change. The row click handler indexes this
     * list by adapter position, so it must match the list the current adapter was built with.
     */
    private ArrayList<retriveContentsFromFirebase> contentsArrayList;
    private RecyclerCourseContentAdapter recyclerCourseContentAdapter;
    RecyclerView recyclerViewCourseContents;
    /**
     * Row click handler. It is recreated inside each onDataChange before the new adapter is built,
     * so every adapter gets a handler that reads the current contentsArrayList.
     */
    private RecyclerCourseContentAdapter.RecyclerViewContentClickListener listener;
    /**
     * Kept so that onDestroy can detach the same listener from the same query path.
     */
    private ValueEventListener contentsListener;


    private Bundle extras;
    /**
     * These defaults apply only when the activity starts with no extras. When a bundle is present
     * but lacks a key, the "" + concatenation stores the text "null".
     */
    private String courseName = "Course Name";
    private String courseId = "course1";
    private String courseRoot = "";
    TextView tvCourseName;
    private int tempFlowers;

    /**
     * One dialog instance is shared by every download. downloadFile reconfigures it and replaces
     * its Stop button each time, and GetTask updates and dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_computer_course);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.hide();
        }

        // When no user is signed in, finishAffinity finishes this activity and those below it in
        // the task.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            finishAffinity();
        }

        database_root = getString( R.string.dbMainScreen );

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mProgressDialog = new ProgressDialog(SingleComputerCourse.this);
        pb = findViewById(R.id.pbSingleCourse);
        pb.setVisibility(View.VISIBLE);

        extras = getIntent().getExtras();
        tvCourseName = findViewById(R.id.tvCourseName1);

        // courseRoot and courseId build the database path database_root/courseRoot/courseId.
        // courseName is both the title and the prefix of every cached file name.
        if (extras != null) {
            courseName = "" + extras.getString("courseName");
            courseId = "" + extras.getString("courseId");
            courseRoot = "" + extras.getString("courseRoot");
        }

        tvCourseName.setText(courseName);

        //Firebase course contents and Recycler View
        recyclerViewCourseContents = findViewById(R.id.recyclerViewCourseContents);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewCourseContents.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that item changes do not alter its own dimensions,
        // which lets it skip a relayout when rows change.
        recyclerViewCourseContents.setHasFixedSize(true);

        myref = FirebaseDatabase.getInstance().getReference();
        contentsArrayList = new ArrayList<>();
        ClearContentList();
        // The spinner made visible above stays on until the first onDataChange hides it. If the
        // query is cancelled, the spinner is never hidden.
        GetContentsFromFirebase();
    }

    /**
     * Attaches a persistent listener to the course node, ordered by each child's displayOrder
     * value. The snapshot children arrive in that order, and the loop keeps that order in the
     * list.
     */
    private void GetContentsFromFirebase() {
        // This is a persistent listener: onDataChange runs again on every server change and
        // rebuilds the whole list and adapter, until onDestroy removes it.
        contentsListener = myref.child(database_root)
                        .child(courseRoot)
                        .child(courseId.trim())
                        .orderByChild("displayOrder")
                        .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Each delivery starts from an empty list. Without this, every
                                // server change would append duplicate rows to the rows already
                                // shown.
                                ClearContentList();
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    // Active is converted to text and parsed as an integer. Only
                                    // children whose value is above zero become rows. For example,
                                    // Active 0 hides an item and Active 1 shows it.
                                    if (Integer.parseInt("" + ds.child("Active").getValue()) > 0) {
                                        retriveContentsFromFirebase currentContent = new retriveContentsFromFirebase();
                                        currentContent.setName("" + ds.child("name").getValue());
                                        currentContent.setActive("" + ds.child("Active").getValue());
                                        currentContent.setcType("" + ds.child("cType").getValue());
                                        currentContent.setFlowers("" + ds.child("flowers").getValue());
                                        currentContent.setLink("" + ds.child("Link").getValue());
                                        currentContent.setDuration("" + ds.child("duration").getValue());

                                        contentsArrayList.add(currentContent);
                                    }
                                }
                                // The handler must exist before the adapter is created, because
                                // the adapter receives the listener field at construction.
                                setOnContentClickListener();
                                // A new adapter replaces the old one on every change. The old list
                                // was emptied in ClearContentList and replaced with a new
                                // ArrayList, so the old adapter no longer shares data with this
                                // one.
                                recyclerCourseContentAdapter = new RecyclerCourseContentAdapter(getApplicationContext(), contentsArrayList, listener);
                                recyclerViewCourseContents.setAdapter(recyclerCourseContentAdapter);
                                recyclerCourseContentAdapter.notifyDataSetChanged();
                                // The spinner is hidden only after data arrives. A node with no
                                // active children still hides it and shows an empty list.
                                pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }

                            // Declared inside the anonymous listener and called only from
                            // onDataChange, which sets the outer listener field.
                            private void setOnContentClickListener() {
                                listener = new RecyclerCourseContentAdapter.RecyclerViewContentClickListener() {

                                    @Override
                                    public void onClickTextView(TextView v, View rowView, final int position) {
                                        // For cache types, checkFileDownloadStatus only reveals
                                        // that row's action icons and returns either "" or the
                                        // extension. For video and newpdf, a text tap therefore
                                        // opens nothing, and the user picks an icon.
                                        String checkFileType = checkFileDownloadStatus(rowView, position);
                                        // Only types other than video and newpdf are opened
                                        // directly from a text tap.
                                        if (checkFileType.equals("notDownloadableFile")) {
                                            startCourse(position);
                                        }
                                    }

                                    @Override
                                    public void onCLickImageView(ImageView v, final View rowView, final int position) {
                                        // Icons are told apart by their view tag. After any icon
                                        // action, all four icons are hidden, so the row returns to
                                        // its collapsed state until its text is tapped again.
                                        if (v.getTag().equals("ivPlayOnline")) {
                                            rowView.findViewById(R.id.ivPlayOnline).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivDownload).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivDeleteDownloaded).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivPlayDownloaded).setVisibility(View.GONE);
                                            // Playing online passes only the link. The playType
                                            // extra is set for PDFs but not for videos.
                                            if (contentsArrayList.get(position).getcType().equals("video")) {
                                                Intent i = new Intent(SingleComputerCourse.this, VideoPlayerActivity.class);
                                                i.putExtra("videolink", "" + contentsArrayList.get(position).getLink().trim());
                                                startActivity(i);
                                            }else if (contentsArrayList.get(position).getcType().equals("newpdf")) {
                                                Intent i = new Intent(SingleComputerCourse.this, NewPdfViewerActivity.class);
                                                i.putExtra("pdflink", "" + contentsArrayList.get(position).getLink());
                                                i.putExtra("playType", "online");
                                                startActivity(i);
                                            }else {
                                                Toast.makeText(SingleComputerCourse.this, "File Type Not Supported! Can't Open File...", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // The status is re-checked here. A file that is already
                                        // cached returns "", so no second download starts. The
                                        // call also resets the icons before they are hidden below.
                                        if (v.getTag().equals("ivDownload")) {
                                            String checkFileType = checkFileDownloadStatus(rowView, position);
                                            if (checkFileType.trim().length() > 0) {
                                                // The cache name is built as courseName + " - " +
                                                // the trimmed item name, and the status check looks
                                                // for the same name. For example, course "Basics"
                                                // and item "Intro" give "Basics - Intro.mp4".
                                                downloadFile("" + contentsArrayList.get(position).getLink().trim(), courseName + " - " + contentsArrayList.get(position).getName().trim(), checkFileType);
                                                rowView.findViewById(R.id.ivPlayOnline).setVisibility(View.GONE);
                                                rowView.findViewById(R.id.ivDownload).setVisibility(View.GONE);
                                                rowView.findViewById(R.id.ivDeleteDownloaded).setVisibility(View.GONE);
                                                rowView.findViewById(R.id.ivPlayDownloaded).setVisibility(View.GONE);
                                            }
                                        }
                                        // The extension comes from cType by exact match. It is
                                        // ".mp4" for video and ".pdf" for newpdf, and any other
                                        // type cannot be played from the cache.
                                        if (v.getTag().equals("ivPlayDownloaded")) {
                                            rowView.findViewById(R.id.ivPlayOnline).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivDownload).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivDeleteDownloaded).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivPlayDownloaded).setVisibility(View.GONE);
                                            String checkFileExtension = "";
                                            if (contentsArrayList.get(position).getcType().equals("video")) {
                                                checkFileExtension = ".mp4";
                                            }
                                            if (contentsArrayList.get(position).getcType().equals("newpdf")) {
                                                checkFileExtension = ".pdf";
                                            }
                                            if (checkFileExtension.trim().length() > 0) {
                                                playDownloadedFile(courseName + " - " + contentsArrayList.get(position).getName().trim(), checkFileExtension);
                                            } else {
                                                Toast.makeText(SingleComputerCourse.this, "File Type Not Supported! Can't Open File...", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // The icons are hidden before the confirmation dialog
                                        // opens. The row does not show the new state until its
                                        // text is tapped again.
                                        if (v.getTag().equals("ivDeleteDownloaded")) {
                                            String checkFileExtension = "";
                                            if (contentsArrayList.get(position).getcType().equals("video")) {
                                                checkFileExtension = ".mp4";
                                            }
                                            if (contentsArrayList.get(position).getcType().equals("newpdf")) {
                                                checkFileExtension = ".pdf";
                                            }
                                            rowView.findViewById(R.id.ivPlayOnline).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivDownload).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivDeleteDownloaded).setVisibility(View.GONE);
                                            rowView.findViewById(R.id.ivPlayDownloaded).setVisibility(View.GONE);
                                            // The file is deleted only after the user confirms in
                                            // the dialog. If cType is neither video nor newpdf,
                                            // the extension is empty and the file looked up has no
                                            // suffix.
                                            deleteDownloadedFile(courseName + " - " + contentsArrayList.get(position).getName().trim(), checkFileExtension);
                                        }
                                    }
                                };
                            }
                        });
    }

    /**
     * Toggles the two icons independently. Each icon that is VISIBLE becomes GONE, and each icon
     * in any other state, INVISIBLE included, becomes VISIBLE.
     */
    private void showPlayAndDownloadButton(View rowView) {
        if (rowView.findViewById(R.id.ivPlayOnline).getVisibility() == View.VISIBLE) {
            rowView.findViewById(R.id.ivPlayOnline).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.ivPlayOnline).setVisibility(View.VISIBLE);
        }
        if (rowView.findViewById(R.id.ivDownload).getVisibility() == View.VISIBLE) {
            rowView.findViewById(R.id.ivDownload).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.ivDownload).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the current list and tells the adapter, so the rows disappear at once. It then swaps
     * in a fresh list, which the next adapter is built on.
     */
    private void ClearContentList() {
        if (contentsArrayList != null) {
            contentsArrayList.clear();
            if (recyclerCourseContentAdapter != null) {
                recyclerCourseContentAdapter.notifyDataSetChanged();
            }
        }
        // This runs even when the list was null, so onCreate and every onDataChange begin with a
        // non-null empty list.
        contentsArrayList = new ArrayList<>();
    }

    /**
     * Opens each content type by its trimmed cType. Video and newpdf open in their players,
     * ytb and chr go to an external app through ACTION_VIEW, and quiz opens the quiz screen. Any
     * other value opens the link in WebViewActivity.
     */
    private void startCourse(int position) {
        if (contentsArrayList.get(position).getcType().trim().equals("video")) {
            Intent i = new Intent(SingleComputerCourse.this, VideoPlayerActivity.class);
            i.putExtra("videolink", contentsArrayList.get(position).getLink().trim());
            i.putExtra("name", contentsArrayList.get(position).getName().trim());
            i.putExtra("courseName", courseName);
            i.putExtra("extension", ".mp4");
            startActivity(i);
        } else if (contentsArrayList.get(position).getcType().trim().equals("newpdf")) {
            Intent i = new Intent(SingleComputerCourse.this, NewPdfViewerActivity.class);
            i.putExtra("pdflink", contentsArrayList.get(position).getLink().trim());
            i.putExtra("name", contentsArrayList.get(position).getName().trim());
            i.putExtra("courseName", courseName);
            i.putExtra("extension", ".pdf");
            startActivity(i);
        } else if (contentsArrayList.get(position).getcType().trim().equals("ytb")) {
            //open the video link in an external app
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contentsArrayList.get(position).getLink().trim())));
        } else if (contentsArrayList.get(position).getcType().trim().equals("chr")) {
            //open the link in an external browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contentsArrayList.get(position).getLink().trim())));
        } else if (contentsArrayList.get(position).getcType().trim().equals("quiz")) {
            //start quiz activity
            Intent i = new Intent(SingleComputerCourse.this, NonTimerQuizActivity.class);
            // The quiz id comes from the item's Link field. Both question counts are fixed at "5"
            // and are passed as strings, not ints.
            i.putExtra("quizId", contentsArrayList.get(position).getLink().trim());
            i.putExtra("quizName", contentsArrayList.get(position).getName().trim());
            i.putExtra("maxQuestions", "5");
            i.putExtra("totQuestions", "5");
            startActivity(i);
        } else {
            //start webview activity in a new activity
            Intent i = new Intent(SingleComputerCourse.this, WebViewActivity.class);
            i.putExtra("Link", contentsArrayList.get(position).getLink().trim());
            startActivity(i);
        }
    }

    /**
     * Sets up the shared dialog, starts the background download, then shows the dialog with a Stop
     * button. The fileTokenName is expected to be the same "courseName - name" used by
     * checkFileDownloadStatus.
     */
    private void downloadFile(final String url, final String fileTokenName, final String fileExtension) {
        mProgressDialog.setMessage("Downloading File... Please wait!");
        // The dialog stays indeterminate until the first progress update. If the server reports no
        // content length, it stays indeterminate for the whole download.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is not cancelable, so only the Stop button or onPostExecute in GetTask closes
        // it.
        mProgressDialog.setCancelable(false);

        // The leading "/" is needed because GetTask joins the cache dir path and this name without
        // a separator.
        final DownloadFileTask contentTask =
                    new DownloadFileTask(getApplicationContext(), url, "/" + fileTokenName.trim(), fileExtension);

            contentTask.startTask();

            // Setting the button again on each download replaces the earlier handler, so Stop
            // always acts on the newest task.
            mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Stop Downloading", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    contentTask.endTask();
                    // This rebuilds the same path GetTask writes to, so stopping removes any part
                    // file already written. The background task may also delete it when it notices
                    // the cancel.
                    File fileToDelete = new File(SingleComputerCourse.this.getApplicationContext().getCacheDir() + "/" +
                            fileTokenName + fileExtension);
                    // The canonical-path check keeps the delete inside the cache dir, even if the
                    // item name contains path segments such as "../".
                    if(fileToDelete.exists() && isInCacheDir(fileToDelete)) {
                        fileToDelete.delete();
                    }
                    mProgressDialog.dismiss();
                }
            });
            mProgressDialog.show();
    }

    /**
     * Returns one of three results and sets the row's icons to match. It returns "" when the
     * cached file exists, the extension when the type can be cached but is not saved yet, and
     * "notDownloadableFile" for every other cType. The type test is an exact, untrimmed match.
     */
    public String checkFileDownloadStatus(View rowView, int position) {
        String checkFileExtension = "";
        if (contentsArrayList.get(position).getcType().equals("video")) {
            checkFileExtension = ".mp4";
        }
        if (contentsArrayList.get(position).getcType().equals("newpdf")) {
            checkFileExtension = ".pdf";
        }
        if (checkFileExtension.trim().length() > 0) {
            // The path is built the same way as in the download and delete code. For example,
            // "Course Name" and item "Lesson 1" of type newpdf give cacheDir/Course Name - Lesson
            // 1.pdf.
            File fileToCheckDownloaded = new File(this.getApplicationContext().getCacheDir() + "/" +
                    courseName + " - " + contentsArrayList.get(position).getName().trim() + checkFileExtension);
            if (fileToCheckDownloaded.exists()) {
                //file exists
                rowView.findViewById(R.id.ivPlayOnline).setVisibility(View.GONE);
                rowView.findViewById(R.id.ivDownload).setVisibility(View.GONE);
                rowView.findViewById(R.id.ivPlayDownloaded).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.ivDeleteDownloaded).setVisibility(View.VISIBLE);
                // A saved copy exists, so the row offers play from cache and delete instead of
                // play online and download.
                return "";
            } else {
                //file not exists
                rowView.findViewById(R.id.ivPlayOnline).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.ivDownload).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.ivPlayDownloaded).setVisibility(View.GONE);
                rowView.findViewById(R.id.ivDeleteDownloaded).setVisibility(View.GONE);
                return checkFileExtension;
            }
        }
        return "notDownloadableFile";
    }

    /**
     * Passes only the file name with its extension, not a full path. The player receives the name
     * under the filePath extra with playType "downloaded". An extension other than .mp4 or .pdf
     * starts nothing.
     */
    public void playDownloadedFile(String fileName, String fileExtension) {
        if (fileExtension.equals(".mp4")) {
            Intent i = new Intent(SingleComputerCourse.this, VideoPlayerActivity.class);
            i.putExtra("playType", "downloaded");
            i.putExtra("filePath", "" + fileName + fileExtension);
            startActivity(i);
        }
        if (fileExtension.equals(".pdf")) {
            Intent i = new Intent(SingleComputerCourse.this, NewPdfViewerActivity.class);
            i.putExtra("playType", "downloaded");
            i.putExtra("filePath", "" + fileName + fileExtension);
            startActivity(i);
        }
    }

    /**
     * Shows a Yes/No dialog that cannot be cancelled by tapping outside it. On Yes, the file is
     * removed and a toast reports whether it was found. The name is trimmed again before the
     * extension is added.
     */
    public void deleteDownloadedFile(final String filetodelete, final String fileType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure!\n You want to delete the downloaded file ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        File fileToDelete = new File(SingleComputerCourse.this.getApplicationContext().getCacheDir() + "/" +
                                filetodelete.trim() + fileType);
                        // When the file does not exist or lies outside the cache dir, the same
                        // not-found toast is shown.
                        if (fileToDelete.exists() && isInCacheDir(fileToDelete)) {
                            fileToDelete.delete();
                            Toast.makeText(SingleComputerCourse.this, "File Deleted Successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SingleComputerCourse.this, "Can't Locate the File! Try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." segments and follows links. It
     * then requires the file to sit below the cache dir.
     */
    private boolean isInCacheDir(File file) {
        try {
            String base = getApplicationContext().getCacheDir().getCanonicalPath();
            // The added separator makes the cache dir itself fail the check. It also rejects a
            // sibling such as "cache2", whose path begins with the same text.
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, the file counts as outside the cache dir, and every
            // caller then skips the file operation.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener from an equivalent query, with the same path and ordering, so no
        // onDataChange touches this activity's views after it is destroyed.
        myref.child(database_root).child(courseRoot).child(courseId.trim()).orderByChild("displayOrder")
                .removeEventListener(contentsListener);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it finished loading. The back press then proceeds either way,
        // and the activity finishes.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Inner class bound to the activity. It uses the activity's cache dir, the isInCacheDir check
     * and the shared progress dialog. startTask must run before endTask, because endTask uses the
     * task that startTask created.
     */
    public class DownloadFileTask {

        public static final String TAG = "DownloadFileTask";

        private Context context;
        private String url;
        private String fileName;
        private String ext;
        private GetTask contentTask;

        public DownloadFileTask(Context con, String url, String fname, String ext) {
            this.context = con;
            this.url = url;
            this.fileName = fname;
            this.ext = ext;
        }

        public void startTask() {
            doRequest();
        }

        /**
         * A new GetTask is made on each start, because an AsyncTask instance can be executed only
         * once.
         */
        private void doRequest() {
            contentTask = new GetTask();
            contentTask.execute();
        }

        /**
         * Called on the UI thread. It resets the bar to 0 directly, then cancels the task, which
         * the background read checks after each chunk.
         */
        public void endTask() {
            contentTask.onProgressUpdate(0);
            contentTask.cancel(true);
        }

        /**
         * Downloads on a background thread, publishes percentages to the dialog and dismisses the
         * dialog when done. A failure or cancel removes the partial file.
         */
        private class GetTask extends AsyncTask<String, Integer, String> {

            @Override
            protected String doInBackground(String... params) {
                File outputFile = null;
                InputStream input = null;
                OutputStream output = null;
                try {
                    // The first connection is used only to read the content length. The bytes are
                    // read later through url.openStream, which opens a second connection.
                    URL url = new URL(DownloadFileTask.this.url);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conection.getContentLength();

                    // download the file
                    long total = 0;

                    String fileExt = DownloadFileTask.this.url.substring(DownloadFileTask.this.url.lastIndexOf('.') + 1).trim();

                    // fileName already begins with "/", so this gives cacheDir/"courseName - name"
                    // plus the extension.
                    outputFile = new File(SingleComputerCourse.this.getApplicationContext().getCacheDir() + DownloadFileTask.this.fileName + DownloadFileTask.this.ext);
                    // Writing is refused when the name resolves outside the cache dir. The catch
                    // below then logs the error, and the dialog closes in onPostExecute.
                    if (!isInCacheDir(outputFile)) {
                        throw new IOException("Invalid file name");
                    }

                    input = new BufferedInputStream(url.openStream(), 8192);
                    output = new FileOutputStream(outputFile);

                    // The buffered stream uses an 8 KB buffer, and the copy loop reads 1 KB at a
                    // time.
                    byte data[] = new byte[1024];
                    int count = 0;

                    while ((count = input.read(data)) != -1) {
                        // Stop cancels the task; the download ends at the next chunk read.
                        if (isCancelled()) {
                            throw new IOException("Download stopped");
                        }
                        // total is a long so that total * 100 cannot overflow. For a 30,000,000
                        // byte file, that product reaches 3,000,000,000, which is past the int
                        // limit. Halfway, 15,000,000 * 100 / 30,000,000 gives 50.
                        total += count;
                        // publishing the progress....
                        if (lenghtOfFile > 0) // only if total length is known
                         publishProgress((int) (total * 100 / lenghtOfFile));
                        // The chunk is written after its progress is published. A chunk read just
                        // before a cancel is never written.
                        output.write(data, 0, count);
                    }

                    // Streams are closed here on success. The catch block closes them on failure,
                    // because the try has no finally.
                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception e) {
                    // Every failure ends here: connection errors, bad paths, write errors and the
                    // "Download stopped" cancel. Each failure is logged under the tag "Error: ".
                    Log.e("Error: ", e.toString());
                    // A failed or stopped download is closed and its part file removed, so the row
                    // does not show it as downloaded.
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    } catch (IOException closeError) {
                        Log.e("Error: ", closeError.toString());
                    }
                    // The part file is deleted only if it exists inside the cache dir. This keeps
                    // checkFileDownloadStatus from treating an incomplete file as a finished
                    // download.
                    if (outputFile != null && outputFile.exists() && isInCacheDir(outputFile)) {
                        outputFile.delete();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // The first update switches the bar from indeterminate to determinate. endTask
                // also calls this method directly, on the UI thread, to reset the bar to 0.
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(values[0]);
            }


            @Override
            protected void onPostExecute(String result) {
                // AsyncTask runs this only when the task was not cancelled, including runs that
                // failed inside doInBackground. After Stop, the button handler dismisses the
                // dialog instead.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

}
