package com.lidong.pdf.listener;

import android.graphics.Canvas;

/**
 * Stand-in for the com.lidong.pdf viewer's OnDrawListener, written from this app's caller
 * (PDFDatabaseActivity): called each time the view draws a loaded document, with its canvas, the
 * page area's size and the shown page (counted from 0).
 */
public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
