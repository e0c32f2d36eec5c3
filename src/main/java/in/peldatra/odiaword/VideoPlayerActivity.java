/*
 * Attaches playback controls to a VideoView, points it at a cached file or a link from the extras,
 * and starts it; without extras nothing is loaded.
 */
package in.peldatra.odiaword;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays "videolink" online, or with playType "downloaded" the file "filePath" in the cache folder.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        VideoView videoView = findViewById(R.id.videoView);
        // The MediaController shows play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing playType takes the online branch.
            if ("downloaded".equals(extras.getString("playType"))) {
                videoView.setVideoPath(getCacheDir() + "/" + extras.getString("filePath"));
            } else {
                // A missing link becomes the text "null" and is parsed as a URI anyway.
                videoView.setVideoURI(Uri.parse("" + extras.getString("videolink")));
            }
            // VideoView holds the start request until preparation finishes, so start may be called
            // right after the source is set.
            videoView.start();
        }
    }
}
