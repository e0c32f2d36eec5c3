/*
 * Tests the downloaded-files screen, which lists files in the application's cache dir, the same
 * place the course screen saves downloads to. Files are written there directly by cached() before
 * the screen starts. Tapping a row selects it and reveals the view and delete buttons, which open
 * the file by its extension or delete it after a confirming dialog. Two further tests cover the
 * image slider, driven by time and by swipes, and the offline notice.
 */
package in.peldatra.odiaword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class DownloadsTest extends AppTest {

    /**
     * Overwrites any file of that name and returns it for later checks.
     */
    private static File cached(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Looks the row up by name because the listing order is not checked; throws AssertionError
     * when the name is absent.
     */
    private static View rowNamed(ViewDownloadedFilesActivity downloads, String name) {
        RecyclerView list = downloads.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(downloads, R.id.recyclerView, i), R.id.tvLessonName).equals(name)) {
                return row(downloads, R.id.recyclerView, i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void listsThePdfAndVideoFilesToViewOrDelete() throws Exception {
        cached("Odia Basics - Alphabet Chart.pdf", CourseTest.PDF);
        File video = cached("Odia Basics - Introduction.mp4", CourseTest.VIDEO);
        // A .txt file is left out, which is why only two rows are listed.
        cached("notes.txt", CourseTest.VIDEO);
        ViewDownloadedFilesActivity downloads = start(ViewDownloadedFilesActivity.class);
        assertEquals(2, ((RecyclerView) downloads.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // textView2 is the offline notice, hidden while a network is available.
        assertEquals(View.GONE, downloads.findViewById(R.id.textView2).getVisibility());

        View pdf = rowNamed(downloads, "Odia Basics - Alphabet Chart.pdf");
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.ivPdfViewer).getVisibility());
        click(pdf);
        // The view button opens the selected file by its type, here in the PDF viewer.
        click(downloads.findViewById(R.id.btn_view));
        LinearLayout pages = next(downloads, NewPdfViewerActivity.class).findViewById(R.id.llPages);
        assertEquals(2, pages.getChildCount());
        assertEquals(View.GONE, downloads.findViewById(R.id.btn_view).getVisibility());

        click(rowNamed(downloads, "Odia Basics - Introduction.mp4"));
        click(downloads.findViewById(R.id.btn_view));
        VideoView player = next(downloads, VideoPlayerActivity.class).findViewById(R.id.videoView);
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());

        click(rowNamed(downloads, "Odia Basics - Introduction.mp4"));
        click(downloads.findViewById(R.id.btn_delete));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        // Deleting finishes the screen and starts it again, so next picks up the fresh list, now
        // one row long.
        assertTrue(downloads.isFinishing());
        downloads = next(downloads, ViewDownloadedFilesActivity.class);
        assertEquals(1, ((RecyclerView) downloads.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aDownloadedFileThatIsNotAPdfCannotBeOpened() throws Exception {
        // A .pdf name over bytes that are not a PDF.
        cached("Odia Basics - Alphabet Chart.pdf", CourseTest.VIDEO);
        ViewDownloadedFilesActivity downloads = start(ViewDownloadedFilesActivity.class);
        click(rowNamed(downloads, "Odia Basics - Alphabet Chart.pdf"));
        click(downloads.findViewById(R.id.btn_view));
        LinearLayout pages = next(downloads, NewPdfViewerActivity.class).findViewById(R.id.llPages);
        // The viewer adds no pages and shows a toast instead.
        assertEquals(0, pages.getChildCount());
        assertEquals("Can't Open the File! Try again later.", toast());
    }

    @Test
    public void theSliderMovesByItselfAndBySwipe() {
        ViewDownloadedFilesActivity downloads = start(ViewDownloadedFilesActivity.class);
        ImageView slider = downloads.findViewById(R.id.ttrSlider);
        // The tag holds the slide number as a string, starting at "1" on the sg2 drawable.
        assertEquals("1", slider.getTag());
        assertEquals(R.drawable.sg2, shadowOf(slider.getDrawable()).getCreatedFromResId());
        // Advancing the main looper 5 s moves the slider on one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("2", slider.getTag());

        // A swipe from x 300 to 20 moves forward; two swipes the other way go back from 3 to 1.
        swipe(slider, 300, 20);
        assertEquals("3", slider.getTag());
        swipe(slider, 20, 300);
        swipe(slider, 20, 300);
        assertEquals("1", slider.getTag());
    }

    private static void swipe(View view, float fromX, float toX) {
        // Down and up share one timestamp at y 50 with no move events between, so only the change
        // in x tells the swipe's direction.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void offlineItSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ViewDownloadedFilesActivity downloads = start(ViewDownloadedFilesActivity.class);
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.textView2).getVisibility());
        assertTrue(text(downloads, R.id.textView2).startsWith("Please connect to internet"));
    }
}
