/*
 * Opens the guideline manual from the home header entry and taps read, then waits for the chapter
 * list to become visible. It checks the titles of chapters 0 and 3 and taps chapter 3. The PDF
 * screen must receive the name extra "3" and the chapter title, and its PDFView must finish
 * loading with one page.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.PdfActivity;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.Test;

/** Job 15: the fetal-heart guideline (检测指南) from the home header; a chapter opens its asset PDF. */
public class GuidelinePdfJobTest extends JobTest {

    @Test
    public void chapterOpensItsPdf() throws Exception {
        newDoctor();
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.RelativeLayout_Conversation).performClick();
        // The manual screen is opened with the intent the header click started.
        DiagnosticManualActivity manual = open(DiagnosticManualActivity.class, waitForStart(DiagnosticManualActivity.class));
        manual.findViewById(R.id.TextView_read).performClick();
        // The list only counts as loaded once its refresh layout becomes visible.
        waitFor("chapters", () -> manual.findViewById(R.id.twinklingRefreshLayout).getVisibility() == View.VISIBLE);
        RecyclerView chapters = manual.findViewById(R.id.recyclerview);
        // getChildAt indexes attached views, so these positions hold only while the rows are on
        // screen.
        assertEquals("序", ((TextView) chapters.getChildAt(0).findViewById(R.id.TextView_manualname)).getText().toString());
        View chapter = chapters.getChildAt(3);
        assertEquals("胎儿超声心动图专项检查技术参考",
                ((TextView) chapter.findViewById(R.id.TextView_manualname)).getText().toString());
        chapter.performClick();

        PdfActivity pdf = open(PdfActivity.class, waitForStart(PdfActivity.class));
        // The chapter is passed by its index as a string, "3", which names the PDF that loads.
        assertEquals("3", pdf.getIntent().getStringExtra("name"));
        assertEquals("胎儿超声心动图专项检查技术参考",
                ((TextView) pdf.findViewById(R.id.title_bar_title)).getText().toString());
        PDFView view = pdf.findViewById(R.id.pdfview);
        // PDF loading is asynchronous, so the page count is polled until it reaches one.
        waitFor("3.pdf to load", () -> view.getPageCount() == 1);
    }
}
