/*
 * Draws each page of a pdf into a bitmap and stacks the bitmaps as images in llPages. A cached
 * file is drawn at once on the main thread. A link is first copied into a fixed cache file on a
 * background thread, and the file is drawn back on the UI thread. If opening or drawing fails, a
 * toast appears and any pages already added stay on screen.
 */
package in.peldatra.odiaword;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows the pages of a pdf: with playType "downloaded" the file "filePath" in the cache folder,
 * otherwise "pdflink", first downloaded into a cache file that the downloads screen does not list.
 */
public class NewPdfViewerActivity extends AppCompatActivity {

    private LinearLayout llPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pdf_viewer);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        llPages = findViewById(R.id.llPages);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // A missing playType does not equal "downloaded", so it takes the online branch.
        if ("downloaded".equals(extras.getString("playType"))) {
            showPages(new File(getCacheDir() + "/" + extras.getString("filePath")));
        } else {
            // A missing link becomes the text "null". URL rejects it with MalformedURLException,
            // an IOException, so the catch below deletes the file and showPages shows the error
            // toast.
            final String pdfLink = "" + extras.getString("pdflink");
            // Every online open writes to this one file name, so each download overwrites the
            // previous one.
            final File file = new File(getCacheDir(), "online-pdf.tmp");
            Toast.makeText(this, "Opening File... Please wait!", Toast.LENGTH_SHORT).show();
            // Android forbids network reads on the main thread, so the copy runs on its own
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream input = new URL(pdfLink).openStream(); OutputStream output = new FileOutputStream(file)) {
                        byte[] data = new byte[8192];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                    } catch (IOException e) {
                        // Deleting the file makes showPages fail to open it and show the toast
                        // instead of drawing a partial file. If openStream itself failed, this
                        // also removes a copy left by an earlier online open.
                        file.delete();
                    }
                    // Views may only be changed on the UI thread, so drawing is posted back to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPages(file);
                        }
                    });
                }
            }).start();
        }
    }

    private void showPages(File file) {
        // Try-with-resources closes the renderer and then the descriptor, even when a page fails.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next is opened.
                PdfRenderer.Page page = renderer.openPage(i);
                // The bitmap is twice the page size in points. A 612 by 792 page gives 1224 by
                // 1584 pixels, about 7.8 MB at 4 bytes per pixel, and every page's bitmap stays in
                // memory.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // A new bitmap is transparent, and rendering paints only what the pdf draws, so
                // the white fill gives pages a white background.
                bitmap.eraseColor(Color.WHITE);
                // With a null clip and a null transform, the whole page is scaled to fill the
                // bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView pageView = new ImageView(this);
                // Keeps the page's aspect ratio when the image is stretched to the layout's width.
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                llPages.addView(pageView);
            }
        } catch (IOException e) {
            Toast.makeText(this, "Can't Open the File! Try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
