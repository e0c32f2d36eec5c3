/*
 * Robolectric sends PdfRenderer's calls on PdfProcessor to this class. create parses the file once
 * and stores the page count and size in fields; the page-count and page-size methods only return
 * those fields. The retain, release and destroy hooks do nothing, since no native resource is
 * held. Drawing only paints the bitmap, so a pdf screen shows the right number of correctly sized
 * pages.
 */
package in.peldatra.odiaword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

/**
 * A plain stand-in for the platform's PDF renderer (the hidden android.graphics.pdf.PdfProcessor
 * behind PdfRenderer), which Robolectric's host lacks. It counts the file's page objects, in plain
 * and in deflated streams, gives every page the file's first MediaBox size (or US Letter without
 * one), and draws each page as a plain grey sheet with a darker border, not its content.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {

    /**
     * This also matches the "stream" inside "endstream" followed by a line end. Inflating from
     * there fails, and that attempt is skipped.
     */
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");
    /**
     * The lookahead rejects "/Pages", the page-tree node, so only leaf pages are counted. Both
     * "/Type /Page" and "/Type/Page" match.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /**
     * The four numbers are lower-left x, lower-left y, upper-right x and upper-right y, and each
     * may be negative or decimal.
     */
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private int pageCount;
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        byte[] data = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        // ISO-8859-1 maps each byte to one char, so offsets in plain equal offsets in data. The
        // stream offsets below depend on that.
        String plain = new String(data, StandardCharsets.ISO_8859_1);
        // A file without the pdf header fails here, before anything is counted.
        if (!plain.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        // text starts as the raw file and grows by each inflated stream, so page objects packed
        // inside compressed object streams are counted too.
        StringBuilder text = new StringBuilder(plain);
        Matcher stream = STREAM.matcher(plain);
        while (stream.find()) {
            // The input runs from the stream to the end of the file. The inflater stops at the
            // deflate stream's own end, so the bytes after it are never read.
            try (InputStream inflated = new InflaterInputStream(
                    new ByteArrayInputStream(data, stream.end(), data.length - stream.end()))) {
                text.append(new String(inflated.readAllBytes(), StandardCharsets.ISO_8859_1));
            } catch (IOException notDeflated) {
                // an image or another filter: no page objects in it
            }
        }
        // Every match is counted, in the raw text and in each inflated stream alike.
        pageCount = (int) PAGE.matcher(text).results().count();
        Matcher box = MEDIA_BOX.matcher(text);
        // The first box found wins, and raw file text comes before inflated text. For example, [0
        // 0 595.28 841.89] gives width 595 and height 842.
        if (box.find()) {
            width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
    }

    @Implementation
    protected int getNumPages() {
        return pageCount;
    }

    @Implementation
    protected int getPageWidth(int page) {
        // page is ignored, so every page has the same size.
        return width;
    }

    @Implementation
    protected int getPageHeight(int page) {
        return height;
    }

    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }

    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forms) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFE0E0E0);
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(8);
        border.setColor(0xFF757575);
        // An 8-pixel stroke is centred on a rectangle inset by 4, so the border covers exactly the
        // outer 8 pixels on every side.
        canvas.drawRect(4, 4, bitmap.getWidth() - 4, bitmap.getHeight() - 4, border);
    }
}
