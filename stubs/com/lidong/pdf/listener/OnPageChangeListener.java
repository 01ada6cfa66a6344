package com.lidong.pdf.listener;

/**
 * Stand-in for the com.lidong.pdf viewer's OnPageChangeListener, written from this app's caller
 * (PDFDatabaseActivity): told the shown page (counted from 0) and the page count.
 */
public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
