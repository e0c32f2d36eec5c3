/*
 * Drives the course screen over the sample contents of course1: listing, opening each content
 * type, and downloading a lesson file into the cache dir. serve starts a JDK HttpServer on a free
 * local port, and the download tests point the k1 content's Link at it before the course opens.
 * The server counts begun requests and fully sent answers in two atomic counters. The test thread
 * polls these while the download runs off the main looper. stopServing shuts the server down after
 * each test. The last test feeds the PDF viewer the same way, through its pdflink extra.
 */
package in.peldatra.odiaword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class CourseTest extends AppTest {

    /**
     * Arbitrary bytes; they are only compared byte for byte with the downloaded file.
     */
    static final byte[] VIDEO = "a short video".getBytes();
    /** A two-page PDF with blank pages. */
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 200 300] >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes();
    /**
     * Holds only the server from the latest serve call, so a test that serves twice must stop the
     * first one itself.
     */
    private HttpServer server;
    /** Requests the server has begun and answered whole. */
    private final AtomicInteger requests = new AtomicInteger(), answered = new AtomicInteger();

    /** Serves file at http://localhost:port/, a little after each request, and returns the port. */
    int serve(byte[] file) throws Exception {
        // Uses a 100 ms delay and sends the whole file.
        return serve(file, 100, false);
    }

    /** The same, delay ms after each request; a broken server drops the connection halfway. */
    int serve(byte[] file, long delay, boolean broken) throws Exception {
        // Port 0 lets the system choose a free port, which is read back on return; a backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler runs on the server's own thread, not on Robolectric's main looper.
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // With broken, length 0 sends the body chunked with no declared length, then only half
            // the bytes follow before the handler throws. The client thus gets a cut-off body.
            exchange.sendResponseHeaders(200, broken ? 0 : file.length);
            OutputStream body = exchange.getResponseBody();
            body.write(file, 0, broken ? file.length / 2 : file.length);
            if (broken) {
                body.flush();
                throw new IOException("connection dropped");
            }
            body.close();
            // Counted only after a full body was sent, so a broken server never raises it.
            answered.incrementAndGet();
        });
        server.start();
        return server.getAddress().getPort();
    }

    @After
    public void stopServing() {
        // server is null in tests that never called serve.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Extras the course screen reads; "Odia Basics" also becomes the start of the cached file
     * name.
     */
    private static Intent course1() {
        Intent intent = new Intent();
        intent.putExtra("courseName", "Odia Basics");
        intent.putExtra("courseId", "course1");
        intent.putExtra("courseRoot", "courses");
        return intent;
    }

    private static SingleComputerCourse openCourse() {
        // Signs up first so a user is signed in when the course opens.
        signUp("asha@example.com", "Asha");
        return start(SingleComputerCourse.class, course1());
    }

    private static View content(SingleComputerCourse course, int position) {
        // row scrolls the list first so the holder at that position exists.
        return row(course, R.id.recyclerViewCourseContents, position);
    }

    /** Taps the row's download button and waits until its progress dialog closes. */
    private static void downloadAndWait(View row) throws InterruptedException {
        click(row.findViewById(R.id.ivDownload));
        // Takes the latest dialog as the progress dialog the click opened, then polls at most 200
        // × 20 ms = 4 s. Each pass idles so the download's main-thread callbacks run.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        for (int wait = 0; wait < 200 && progress.isShowing(); wait++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void listsTheActiveContentsInOrderWithTheirIcons() {
        SingleComputerCourse course = openCourse();
        // The five active contents of the sample, in display order; the last one's type has no
        // dedicated icon and shows ivUnknown.
        String[] names = {"Introduction", "Alphabet Chart", "Pronunciation", "Chapter Quiz", "Reading Practice"};
        int[] icons = {R.id.ivVideoPlayer, R.id.ivPdfViewer, R.id.ivYoutubeViewer, R.id.ivQnaViewer, R.id.ivUnknown};
        RecyclerView contents = course.findViewById(R.id.recyclerViewCourseContents);
        assertEquals(names.length, contents.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View row = content(course, i);
            assertEquals(names[i], text(row, R.id.tvLessonName));
            assertEquals(View.VISIBLE, row.findViewById(icons[i]).getVisibility());
            // The download button stays hidden until a row's name is tapped.
            assertEquals(View.GONE, row.findViewById(R.id.ivDownload).getVisibility());
        }
        assertEquals(View.GONE, course.findViewById(R.id.pbSingleCourse).getVisibility());
    }

    @Test
    public void aDownloadedVideoPlaysFromTheCacheUntilDeleted() throws Exception {
        // k1 is the Introduction row; its Link now points at the local server.
        root().child("courses/course1/k1/Link").setValue("http://localhost:" + serve(VIDEO) + "/introduction.mp4");
        SingleComputerCourse course = openCourse();
        View row = content(course, 0);
        click(row.findViewById(R.id.tvLessonName));
        // Tapping the name of a content not yet cached reveals its download button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDownload).getVisibility());
        downloadAndWait(row);
        // The cached name is "<courseName> - <lessonName>.mp4".
        File file = new File(course.getCacheDir(), "Odia Basics - Introduction.mp4");
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));

        click(row.findViewById(R.id.tvLessonName));
        // Once cached, tapping the name no longer offers a download.
        assertEquals(View.GONE, row.findViewById(R.id.ivDownload).getVisibility());
        click(row.findViewById(R.id.ivPlayDownloaded));
        VideoView video = next(course, VideoPlayerActivity.class).findViewById(R.id.videoView);
        // The player gets the cached file's path, not the online link.
        assertEquals(file.getPath(), shadowOf(video).getVideoPath());

        click(row.findViewById(R.id.tvLessonName));
        click(row.findViewById(R.id.ivDeleteDownloaded));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("File Deleted Successfully!", toast());
        assertFalse(file.exists());
    }

    @Test
    public void aDownloadThatBreaksOrIsStoppedLeavesNoFile() throws Exception {
        // This server drops every connection halfway.
        root().child("courses/course1/k1/Link").setValue("http://localhost:" + serve(VIDEO, 100, true) + "/introduction.mp4");
        SingleComputerCourse course = openCourse();
        View row = content(course, 0);
        click(row.findViewById(R.id.tvLessonName));
        downloadAndWait(row);
        File file = new File(course.getCacheDir(), "Odia Basics - Introduction.mp4");
        // The cut-off download leaves no file, and the row offers the download again.
        assertFalse(file.exists());
        click(row.findViewById(R.id.tvLessonName));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDownload).getVisibility());

        // Stopped before serve replaces the field, so the broken server does not keep its port
        // open.
        server.stop(0);
        // A 500 ms delay keeps the request open long enough to stop it from the dialog.
        root().child("courses/course1/k1/Link").setValue("http://localhost:" + serve(VIDEO, 500, false) + "/introduction.mp4");
        idle();
        // Changing Link rebuilds the list after idle, so the row is looked up again.
        row = content(course, 0);
        click(row.findViewById(R.id.tvLessonName));
        // Reset so the wait below sees this download's own request.
        requests.set(0);
        click(row.findViewById(R.id.ivDownload));
        for (int wait = 0; wait < 200 && requests.get() == 0; wait++) {
            Thread.sleep(20);
        }
        // The progress dialog's negative button stops the download while the server is still
        // delaying.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Waits up to 4 s until the server has sent two full answers, then a further 500 ms. Only
        // then is the absence of a saved file checked.
        for (int wait = 0; wait < 200 && answered.get() < 2; wait++) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        assertFalse(file.exists());
    }

    @Test
    public void aClosedCourseNoLongerFollowsItsContents() {
        signUp("asha@example.com", "Asha");
        // Keeps the controller so the lifecycle can be driven to destroy below.
        ActivityController<SingleComputerCourse> course = Robolectric.buildActivity(SingleComputerCourse.class, course1()).setup();
        idle();
        RecyclerView contents = course.get().findViewById(R.id.recyclerViewCourseContents);
        root().child("courses/course1/k3/Active").setValue(1);
        idle();
        // Activating k3 adds a sixth content to the five, showing that the open screen follows
        // database changes.
        assertEquals(6, contents.getAdapter().getItemCount());

        RecyclerView.Adapter<?> shown = contents.getAdapter();
        course.pause().stop().destroy();
        root().child("courses/course1/k3/Active").setValue(0);
        idle();
        // After destroy, deactivating k3 again leaves the very same adapter in place, so the list
        // was not repopulated.
        assertSame(shown, contents.getAdapter());
    }

    @Test
    public void eachContentOpensByItsType() {
        SingleComputerCourse course = openCourse();
        click(content(course, 0).findViewById(R.id.tvLessonName));
        click(content(course, 0).findViewById(R.id.ivPlayOnline));
        VideoView video = next(course, VideoPlayerActivity.class).findViewById(R.id.videoView);
        // Only the URI handed to the video view is checked, so nothing has to be served at the
        // sample link.
        assertEquals("http://localhost:8080/introduction.mp4", shadowOf(video).getVideoURIString());
        click(content(course, 1).findViewById(R.id.tvLessonName));
        click(content(course, 1).findViewById(R.id.ivPlayOnline));
        // The PDF content starts the viewer with its link and the "online" play type.
        Intent pdf = started(course);
        assertEquals(NewPdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://localhost:8080/alphabet.pdf", pdf.getStringExtra("pdflink"));
        assertEquals("online", pdf.getStringExtra("playType"));

        // This content type needs no play button: tapping the name starts an ACTION_VIEW intent
        // for its link.
        click(content(course, 2).findViewById(R.id.tvLessonName));
        Intent outside = started(course);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.youtube.com/", outside.getDataString());
        click(content(course, 3).findViewById(R.id.tvLessonName));
        // The quiz content passes its quizId, and the quiz opens on the first of five questions.
        NonTimerQuizActivity quiz = next(course, NonTimerQuizActivity.class);
        assertEquals("quiz1", quiz.getIntent().getStringExtra("quizId"));
        assertEquals("Q.1/5", text(quiz, R.id.tvQuestionNumber));
        click(content(course, 4).findViewById(R.id.tvLessonName));
        WebView page = next(course, WebViewActivity.class).findViewById(R.id.webView);
        assertEquals("https://www.example.com/reading", shadowOf(page).getLastLoadedUrl());
        // The content with no dedicated icon opens in the in-app web view with JavaScript enabled.
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void anOnlinePdfIsDownloadedBeforeItsPagesAreShown() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("pdflink", "http://localhost:" + serve(PDF) + "/alphabet.pdf");
        intent.putExtra("playType", "online");
        NewPdfViewerActivity viewer = Robolectric.buildActivity(NewPdfViewerActivity.class, intent).setup().get();
        // Waits up to 4 s for work to reach the main looper, which happens when the background
        // download posts back, then runs it.
        for (int wait = 0; wait < 200 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
            Thread.sleep(20);
        }
        idle();
        assertArrayEquals(PDF, Files.readAllBytes(new File(viewer.getCacheDir(), "online-pdf.tmp").toPath()));
        // The file is saved as online-pdf.tmp in the cache dir, and each of the two pages becomes
        // one child of llPages.
        assertEquals(2, ((LinearLayout) viewer.findViewById(R.id.llPages)).getChildCount());
    }
}
