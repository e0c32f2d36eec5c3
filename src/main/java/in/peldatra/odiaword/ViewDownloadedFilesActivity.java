/*
 * Lists the .pdf and .mp4 files found directly in the app's cache directory and lets the user open
 * or delete them, while also showing a banner ad, an image slider and an interstitial ad on back
 * press. onCreate builds listOfFiles from the cache directory, then creates the row listener and
 * the adapter over that same list. A row tap stores its position in itemClickedPosition and
 * toggles the Delete and View buttons, which both act on that stored position. The slider keeps
 * its current index as a string tag on ttrcSlider, and both swipes and a CountDownTimer move it
 * through SetNextImage or SetPreviousImage.
 */
package in.peldatra.odiaword;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewDownloadedFilesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Built in setOnContentClickListener and handed to the adapter; it must exist before the
     * adapter is created, because the adapter keeps the value it is given.
     */
    private ViewDownloadFilesContentClickListener listener;
    private Button btnDelete,btnView;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private TextView textView2;
    private ImageView ivLogo,ttrcSlider;
    /**
     * Drives the automatic slider advance; it is cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Nine drawables indexed 0 to 8; the slider's tag holds the current index as a string, "0" to
     * "8".
     */
    Integer[] sliderImages;
    /**
     * Position of the last tapped row, 0 until a row is tapped; both the Delete and View buttons
     * read it.
     */
    private int itemClickedPosition;

    /**
     * Holds bare file names, not paths, in directory listing order; the adapter works on this same
     * list object.
     */
    private List<String> listOfFiles=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_downloaded_files);

        // The action bar is hidden so that only the layout's own views are drawn.
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.hide();
        }

        // Draw the content full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // From API 30 the window is told not to fit system windows; older versions use the
            // full-screen flag instead.
            getWindow().setDecorFitsSystemWindows(false);
        } else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Loaded here so that it may already be ready when onBackPressed checks isLoaded().
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        textView2 = findViewById(R.id.textView2);
        ivLogo = findViewById(R.id.ivLogo);

        // Must be set, along with ttrcSlider, before TTRCSlider() runs, because that method shows
        // sliderImages[0] at once and starts the timer that reads the array.
        sliderImages = new Integer[]{R.drawable.sg1,R.drawable.sg2,R.drawable.sg3,R.drawable.sg4,R.drawable.sg5,R.drawable.sg6,
                R.drawable.sg7,R.drawable.sg8,R.drawable.sg9};

        ttrcSlider = findViewById(R.id.ttrSlider);
        TTRCSlider();

        // When online, both the message and the logo are hidden; when offline, the message is
        // shown and the logo keeps the visibility the layout gives it.
        if(isNetworkAvailable()){
            textView2.setVisibility(View.GONE);
            ivLogo.setVisibility(View.GONE);
        }else{
            textView2.setText("Please connect to internet to enjoy app content. Or enjoy downloaded contents without internet. Keep Learning Keep Growing.");
            textView2.setVisibility(View.VISIBLE);
        }

            // Only names longer than four characters whose last four characters are exactly ".pdf"
            // or ".mp4" are kept, so "a.pdf" is listed, while ".pdf" and "A.PDF" are not.
            File[] listOfFilesFromMobileMemory=getApplicationContext().getCacheDir().listFiles();
            for(int i=0;i<listOfFilesFromMobileMemory.length;i++){
                if(listOfFilesFromMobileMemory[i].getName().length()>4){

                    if(listOfFilesFromMobileMemory[i].getName().substring(listOfFilesFromMobileMemory[i].getName().length()-4).equals(".pdf") ||
                            listOfFilesFromMobileMemory[i].getName().substring(listOfFilesFromMobileMemory[i].getName().length()-4).equals(".mp4")
                    ){
                        listOfFiles.add(""+listOfFilesFromMobileMemory[i].getName());
                    }

                }
            }

        btnDelete = findViewById(R.id.btn_delete);
        btnView = findViewById(R.id.btn_view);
        // Deletion goes through a confirmation dialog, and setCancelable(false) means only the Yes
        // or No buttons close it.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewDownloadedFilesActivity.this);
                builder.setMessage("Are you sure!\n You want to delete the downloaded file ?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The path is rebuilt as cache dir + "/" + the stored name,
                                // because the list holds names only.
                                File downloadedfile = new File(getApplicationContext().getCacheDir()+"/"+listOfFiles.get(itemClickedPosition));
                                if(downloadedfile.exists()){
                                    downloadedfile.delete();
                                    // The list is not edited in place; instead the activity
                                    // finishes and relaunches with its own intent, so onCreate
                                    // reads the directory again and the deleted file drops out.
                                    finish();
                                    startActivity(getIntent());
                                }else{
                                    Toast.makeText(ViewDownloadedFilesActivity.this, "Unable to delete! Try again later.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();

                alert.show();

            }
        });

        // Opens the stored row's file, then hides both buttons so the next row tap shows them
        // again.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play pdf or video here
                viewFile(itemClickedPosition);
                btnDelete.setVisibility(View.GONE);
                btnView.setVisibility(View.GONE);
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Runs last in onCreate, so listOfFiles is already filled when the adapter is created.
        getContentsFromDownload();

    }


    private void getContentsFromDownload() {
            // Must come first, because the adapter constructor captures the current value of
            // listener.
            setOnContentClickListener();
            DownloadFilesAdapter downloadFilesAdapter =new DownloadFilesAdapter(getApplicationContext(),listOfFiles,listener);
            recyclerView.setAdapter(downloadFilesAdapter);
    }

    private void setOnContentClickListener() {
        // Every row tap records its position, but the buttons simply flip between shown and
        // hidden, so tapping a second row while they are visible hides them even though the new
        // position is stored.
        listener = new ViewDownloadFilesContentClickListener() {

            @Override
            public void onClickContent(View view, int position) {
                itemClickedPosition=position;

                if(btnDelete.getVisibility()==View.VISIBLE) {
                    btnDelete.setVisibility(View.GONE);
                    btnView.setVisibility(View.GONE);
                }
                else {
                    btnDelete.setVisibility(View.VISIBLE);
                    btnView.setVisibility(View.VISIBLE);
                }

            }
        };
    }


    /**
     * The type comes from the name's last four characters; only the file name goes into
     * "filePath", with an empty link and playType "downloaded". Since the list holds only .pdf and
     * .mp4 names, the toast branch is not reached for rows from this list.
     */
    private void viewFile(int position) {

        String fileFormat=listOfFiles.get(position).substring(listOfFiles.get(position).length()-4);
        if(fileFormat.equals(".pdf")) {
            Intent intent = new Intent(ViewDownloadedFilesActivity.this, NewPdfViewerActivity.class);
            intent.putExtra("pdflink", "");
            intent.putExtra("playType", "downloaded");
            intent.putExtra("filePath", listOfFiles.get(position)+"");
            startActivity(intent);
        }
        else if(fileFormat.equals(".mp4")) {
            Intent intent = new Intent(ViewDownloadedFilesActivity.this, VideoPlayerActivity.class);
            intent.putExtra("videolink", "");
            intent.putExtra("playType", "downloaded");
            intent.putExtra("filePath", listOfFiles.get(position)+"");
            startActivity(intent);
        }
        else{
            Toast.makeText(this, "Unable to play file : "+listOfFiles.get(position), Toast.LENGTH_LONG).show();
        }

   }


    /**
     * The device counts as online only when there is an active network and it reports itself
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Slider
    public void TTRCSlider()
    {
        // In portrait, the slider takes the full display width and the display height divided by
        // 3.5, so a 1080x2340 display gives 1080x668 (2340/3.5 = 668.57, truncated). When the
        // height is less than the width, the slider fills the whole display.
        final double sliderHeightRatio=3.5;
        int displayWidth= Resources.getSystem().getDisplayMetrics().widthPixels;
        int displayHeight=Resources.getSystem().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(displayWidth,(int)(displayHeight/sliderHeightRatio));
        if(displayHeight<displayWidth){
            rlp=new RelativeLayout.LayoutParams(displayWidth,displayHeight);
        }
        ttrcSlider.setLayoutParams(rlp);
        ttrcSlider.setImageResource(sliderImages[0]);
        // The tag starts at "0" to match the first image; SetNextImage and SetPreviousImage read
        // and rewrite it.
        ttrcSlider.setTag("0");

        // The timer must be created before start() is called on the field.
        newCountDownTimer();
        countDownTimer.start();

        // On ACTION_DOWN the listener records position and time, and returns true so that it also
        // receives ACTION_UP. On ACTION_UP, no movement with t2 - t1 below CLICK_DURATION is a tap
        // and is ignored, and any gesture with t2 - t1 of CLICK_DURATION or more is also ignored.
        // Only a shorter gesture with horizontal movement changes the image: a finger moving left
        // (x1 > x2) shows the next image and a finger moving right shows the previous one.
        ttrcSlider.setOnTouchListener(new View.OnTouchListener() {
            private float x1,y1,t1;
            private float y2,x2,t2;
            // Compared with differences of System.currentTimeMillis() values, so it is in
            // milliseconds.
            int CLICK_DURATION = 30;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x1 = event.getX(); y1 = event.getY();
                        t1 = System.currentTimeMillis();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        x2 = event.getX(); y2 = event.getY();
                        t2 = System.currentTimeMillis();

                        if (x1 == x2 && y1 == y2 && t2 - t1 < CLICK_DURATION) {
                            // Tap: nothing happens
                        } else if (t2 - t1 >= CLICK_DURATION) {
                            //Do noting
                        }else{

                            if (x1 > x2) {
                                // Swipe from right to left
                                SetNextImage(String.valueOf(ttrcSlider.getTag()),sliderImages);

                            } else if (x2 > x1) {
                                // Swipe from left to right
                                SetPreviousImage(String.valueOf(ttrcSlider.getTag()),sliderImages);
                            } else{

                                // Do nothing
                            }
                        }

                        return true;
                    }
                    default : {
                        //Here do nothing
                    }
                }

                // Actions other than down and up, such as move, are reported as not handled.
                return false;
            }
        });

    }



    /**
     * Moves the tag n to n+1 and shows that image, with "8" wrapping to "0"; any other tag leaves
     * the slider unchanged.
     */
    private void SetNextImage(String tag, Integer[] sliderImages) {

        switch(tag) {

            case "0" :
                ttrcSlider.setImageResource(sliderImages[1]);
                ttrcSlider.setTag("1");
                break;
            case "1" :
                ttrcSlider.setImageResource(sliderImages[2]);
                ttrcSlider.setTag("2");
                break;
            case "2" :
                ttrcSlider.setImageResource(sliderImages[3]);
                ttrcSlider.setTag("3");
                break;
            case "3" :
                ttrcSlider.setImageResource(sliderImages[4]);
                ttrcSlider.setTag("4");
                break;
            case "4" :
                ttrcSlider.setImageResource(sliderImages[5]);
                ttrcSlider.setTag("5");
                break;
            case "5" :
                ttrcSlider.setImageResource(sliderImages[6]);
                ttrcSlider.setTag("6");
                break;
            case "6" :
                ttrcSlider.setImageResource(sliderImages[7]);
                ttrcSlider.setTag("7");
                break;
            case "7" :
                ttrcSlider.setImageResource(sliderImages[8]);
                ttrcSlider.setTag("8");
                break;
            case "8" :
                ttrcSlider.setImageResource(sliderImages[0]);
                ttrcSlider.setTag("0");
                break;
            default :
                break;
        }

    }

    /**
     * Moves the tag n to n-1 and shows that image, with "0" wrapping to "8"; any other tag leaves
     * the slider unchanged.
     */
    private void SetPreviousImage(String tag, Integer[] sliderImages) {

        switch(tag) {

            case "0" :
                ttrcSlider.setImageResource(sliderImages[8]);
                ttrcSlider.setTag("8");
                break;
            case "1" :
                ttrcSlider.setImageResource(sliderImages[0]);
                ttrcSlider.setTag("0");
                break;
            case "2" :
                ttrcSlider.setImageResource(sliderImages[1]);
                ttrcSlider.setTag("1");
                break;
            case "3" :
                ttrcSlider.setImageResource(sliderImages[2]);
                ttrcSlider.setTag("2");
                break;
            case "4" :
                ttrcSlider.setImageResource(sliderImages[3]);
                ttrcSlider.setTag("3");
                break;
            case "5" :
                ttrcSlider.setImageResource(sliderImages[4]);
                ttrcSlider.setTag("4");
                break;
            case "6" :
                ttrcSlider.setImageResource(sliderImages[5]);
                ttrcSlider.setTag("5");
                break;
            case "7" :
                ttrcSlider.setImageResource(sliderImages[6]);
                ttrcSlider.setTag("6");
                break;
            case "8" :
                ttrcSlider.setImageResource(sliderImages[7]);
                ttrcSlider.setTag("7");
                break;
            default :
                break;
        }

    }

    public void newCountDownTimer() {
        // Ticks about every 5000 ms for a span of 45000 ms; onFinish does nothing and the timer is
        // not restarted, so automatic advancing stops after that span while swipes keep working.
        this.countDownTimer = new CountDownTimer(45000, 5000) {
            public void onTick(long millisUntilFinished) {
                // The cast works because the tag is only ever set to String values.
                SetNextImage((String) ttrcSlider.getTag(),sliderImages);
            }

            public void onFinish() {
            }
        };
    }
    // End Slider


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from changing the slider after the activity is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        if(isNetworkAvailable()) {
            // When online and an interstitial ad is ready, the ad is shown, and the dashboard opens
            // only after the ad is closed. Otherwise the dashboard opens at once. When offline, the
            // whole task is closed.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // The listener is attached after show(). This activity is not finished on either
                // online path, so it stays on the back stack under the dashboard.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent backToMainActivity = new Intent(ViewDownloadedFilesActivity.this, NewDashBoardActivity.class);
                        startActivity(backToMainActivity);
                    }
                });
            } else {
                Intent backToMainActivity = new Intent(ViewDownloadedFilesActivity.this, NewDashBoardActivity.class);
                startActivity(backToMainActivity);
            }
        }else {
            finishAffinity();
        }
    }


    /**
     * Callback through which a row click reports the clicked view and its adapter position to the
     * activity.
     */
    public interface ViewDownloadFilesContentClickListener{
        void onClickContent(View view, int position);
    }

    /**
     * Binds each file name to a row and forwards row clicks to the listener it was given.
     */
    public class DownloadFilesAdapter extends RecyclerView.Adapter<DownloadFilesAdapter.ContentViewHolder>{

        private Context context;
        private List<String> strings;
        private ViewDownloadFilesContentClickListener listener;

        public DownloadFilesAdapter(Context context, List<String> strs,
                                    ViewDownloadFilesContentClickListener listener) {
            this.context = context;
            this.strings = strs;
            this.listener = listener;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.single_content_item,parent,false);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {

            // Every branch sets all six icons, because recycled holders would otherwise keep the
            // previous row's icons. A .pdf name shows the PDF icon, a .mp4 name shows the video
            // icon, and any other name, including those of four characters or fewer, shows the
            // unknown icon.
            holder.tvLessonName.setText(strings.get(position));
            if(strings.get(position).length()>4) {
                String fileFormat=strings.get(position).substring(strings.get(position).length()-4);
                if(fileFormat.equals(".pdf")){
                    holder.ivVideoPlayer.setVisibility(View.GONE);
                    holder.ivChromeViewer.setVisibility(View.GONE);
                    holder.ivQnaViewer.setVisibility(View.GONE);
                    holder.ivPdfViewer.setVisibility(View.VISIBLE);
                    holder.ivYoutubeViewer.setVisibility(View.GONE);
                    holder.ivUnknown.setVisibility(View.GONE);
                }
                else if(fileFormat.equals(".mp4")) {
                    holder.ivVideoPlayer.setVisibility(View.VISIBLE);
                    holder.ivChromeViewer.setVisibility(View.GONE);
                    holder.ivQnaViewer.setVisibility(View.GONE);
                    holder.ivPdfViewer.setVisibility(View.GONE);
                    holder.ivYoutubeViewer.setVisibility(View.GONE);
                    holder.ivUnknown.setVisibility(View.GONE);
                }else{
                    holder.ivVideoPlayer.setVisibility(View.GONE);
                    holder.ivChromeViewer.setVisibility(View.GONE);
                    holder.ivQnaViewer.setVisibility(View.GONE);
                    holder.ivPdfViewer.setVisibility(View.GONE);
                    holder.ivYoutubeViewer.setVisibility(View.GONE);
                    holder.ivUnknown.setVisibility(View.VISIBLE);
                }
            }else{
                holder.ivVideoPlayer.setVisibility(View.GONE);
                holder.ivChromeViewer.setVisibility(View.GONE);
                holder.ivQnaViewer.setVisibility(View.GONE);
                holder.ivPdfViewer.setVisibility(View.GONE);
                holder.ivYoutubeViewer.setVisibility(View.GONE);
                holder.ivUnknown.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return strings.size();
        }

        /**
         * Looks up its views once per holder and makes the whole row clickable, passing the
         * holder's current adapter position to the listener.
         */
        public  class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView tvLessonName;
            ImageView ivVideoPlayer,ivPdfViewer,ivQnaViewer,ivYoutubeViewer,ivChromeViewer,ivUnknown;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvLessonName = itemView.findViewById(R.id.tvLessonName);
                ivVideoPlayer = itemView.findViewById(R.id.ivVideoPlayer);
                ivPdfViewer = itemView.findViewById(R.id.ivPdfViewer);
                ivQnaViewer = itemView.findViewById(R.id.ivQnaViewer);
                ivYoutubeViewer = itemView.findViewById(R.id.ivYoutubeViewer);
                ivChromeViewer = itemView.findViewById(R.id.ivChromeViewer);
                ivUnknown = itemView.findViewById(R.id.ivUnknown);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                listener.onClickContent(itemView,getAdapterPosition());
            }
        }
    }



}
