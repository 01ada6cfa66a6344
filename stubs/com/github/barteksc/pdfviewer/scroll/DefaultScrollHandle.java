package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AndroidPdfViewer's DefaultScrollHandle, written from this app's caller
 * (PdfActivity), which builds it with the Activity and hands it to PDFView.Configurator
 * .scrollHandle. The PDFView stand-in renders no pages, so there is nothing to scroll and the
 * handle is not used.
 */
public class DefaultScrollHandle extends View {

    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
