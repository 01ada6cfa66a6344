package com.lidong.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.util.PdfPageCounter;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the com.lidong.pdf viewer's PDFView, written from this app's caller
 * (PDFDatabaseActivity). No PDF renderer is rebuilt: this is a plain View, used as a layout tag.
 * fileFromLocalStorage downloads fileUrl in the background, saves it as fileName in the app's
 * cache folder, counts the saved document's pages (see PdfPageCounter) and then, on the main
 * thread and so always after the call has returned, reports loadComplete(pages) and the first
 * page change, onPageChanged(0, pages); from then on each draw calls onLayerDrawn. A document
 * that cannot be downloaded or opened is only logged: the caller has no error path.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnDrawListener onDrawListener;
    private boolean loaded;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fileFromLocalStorage(final OnPageChangeListener onPageChangeListener,
                                     final OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener,
                                     final String fileUrl, final String fileName) {
        this.onDrawListener = onDrawListener;
        loaded = false;
        final File file = new File(getContext().getCacheDir(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(fileUrl, file);
                    final int pages = PdfPageCounter.countPages(new FileInputStream(file));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded = true;
                            if (onLoadCompleteListener != null) {
                                onLoadCompleteListener.loadComplete(pages);
                            }
                            if (onPageChangeListener != null) {
                                onPageChangeListener.onPageChanged(0, pages);
                            }
                            invalidate();
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "load pdf error: " + fileUrl, e);
                }
            }
        }).start();
    }

    private static void download(String fileUrl, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loaded && onDrawListener != null) {
            onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), 0);
        }
    }
}
