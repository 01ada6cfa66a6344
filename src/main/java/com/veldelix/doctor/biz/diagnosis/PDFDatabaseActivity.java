/*
 * Shows a PDF whose location comes from the intent. init takes the "name" extra for the title and
 * cuts the file name from the last path segment of the URL. It hands both to the PDFView, then
 * shows a spinner dialog. The activity itself is passed in as the view's callbacks: loadComplete
 * closes the spinner, while the page-change and draw callbacks do nothing.
 */
package com.veldelix.doctor.biz.diagnosis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;

import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;

/**
 * pdf查看
 */
public class PDFDatabaseActivity extends BaseActivity  implements
        OnPageChangeListener, OnLoadCompleteListener, OnDrawListener{
    private PDFView pdfView;
    TitleBar bar;
    /**
     * Must be present in the intent, because init calls lastIndexOf and substring on it.
     */
    String fileUrl;
    String filename;
    ProgressDialog pd;
    /**
     * name becomes the title and fileUrl the document location.
     */
    public static void launch(Activity activity, String name,String fileUrl)
    {
        Intent intent = new Intent(activity, PDFDatabaseActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("fileUrl", fileUrl);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }
    @Override
    protected void initImmersionBar()
    {
        super.initImmersionBar();

        // 初始化沉浸式
        mImmersionBar.statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false).init();

    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_pdfdatabase;
    }

    @Override
    protected boolean buildTitle(TitleBar bar)
    {
        bar.setMiddleTitleText(getString(R.string.text_binglixiangqing));
        bar.setLefImage(R.drawable.ic_back);
        bar.setLeftClick(new RippleView.OnRippleCompleteListener()
        {
            @Override
            public void onComplete(RippleView rippleView)
            {
                finish();
            }
        });
        // Kept for init, which overwrites this title with the document name, so buildTitle has to
        // run before init.
        this.bar = bar;
        return true;
    }


    @Override
    protected void init()
    {
        fileUrl =getIntent().getStringExtra("fileUrl");
        bar.setMiddleTitleText(getIntent().getStringExtra("name"));
        // Everything after the last "/": "docs/guide.pdf" gives "guide.pdf". Without a slash,
        // lastIndexOf returns -1, so the whole string is used.
        filename = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        LogUtils.e("--------文件名称 " + filename);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        displayFromFile(fileUrl,filename);
        // The spinner stays up until loadComplete dismisses it.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(getString(R.string.text_zhengzaixiazai));
        pd.show();
    }



    private void displayFromFile(String dataurl,String filename) {
        // The activity is passed for the leading arguments because it implements the page-change,
        // load-complete and draw listener interfaces.
        pdfView.fileFromLocalStorage(this, this, this,dataurl,filename);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {
        LogUtils.e("-------加载进度： " + nbPages);
        // nbPages is the page count; the load is finished, so the spinner is closed.
        pd.dismiss();
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight,
                             int displayedPage) {

    }

}
