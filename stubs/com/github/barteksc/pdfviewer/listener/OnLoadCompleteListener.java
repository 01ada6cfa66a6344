package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's OnLoadCompleteListener, written from this app's caller
 * (PdfActivity): told the page count once the document is open.
 */
public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
