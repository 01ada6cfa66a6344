package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's OnPageChangeListener, written from this app's caller
 * (PdfActivity): told the shown page (counted from 0) and the page count.
 */
public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
