package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.PdfPageCounter;

import java.io.IOException;

/**
 * Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView, written from this app's
 * caller (PdfActivity). No PDF renderer is rebuilt: this is a plain View, used as a layout tag,
 * that opens the asset given to fromAsset, counts its pages (see {@link PdfPageCounter}) and,
 * after load() has returned, reports on the main thread loadComplete(pages) and then the first
 * page change, onPageChanged(defaultPage, pages). A document that cannot be opened is only
 * logged, as the caller sets no error listener.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts configuring the document in assets/assetName. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    private void load(final Configurator configurator) {
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int pages = PdfPageCounter.countPages(context.getAssets().open(configurator.assetName));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded(configurator, pages);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "load pdf error", e);
                }
            }
        }).start();
    }

    private void loaded(Configurator configurator, int pages) {
        pageCount = pages;
        if (configurator.onLoadCompleteListener != null) {
            configurator.onLoadCompleteListener.loadComplete(pages);
        }
        int page = Math.max(0, Math.min(configurator.defaultPage, pages - 1));
        if (configurator.onPageChangeListener != null) {
            configurator.onPageChangeListener.onPageChanged(page, pages);
        }
    }

    /** The number of pages of the loaded document; 0 until it has loaded. */
    public int getPageCount() {
        return pageCount;
    }

    /** Options of the document to show, applied by load(). */
    public class Configurator {

        private final String assetName;
        private int defaultPage = 0;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** The page shown first, counted from 0. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** Accepted for the caller's chain; nothing is rendered here. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /** Accepted for the caller's chain; no pages are shown, so there is nothing to scroll. */
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        /** Accepted for the caller's chain (space between pages in dp); nothing is rendered here. */
        public Configurator spacing(int spacing) {
            return this;
        }

        /** Opens the document in the background; the listeners hear from it on the main thread. */
        public void load() {
            PDFView.this.load(this);
        }
    }
}
