package com.lidong.pdf.listener;

/**
 * Stand-in for the com.lidong.pdf viewer's OnLoadCompleteListener, written from this app's caller
 * (PDFDatabaseActivity): told the page count once the downloaded document is open.
 */
public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
