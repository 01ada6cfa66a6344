/*
 * Shows a PDF bundled in the app's assets. The "name" extra picks the asset file and the "data"
 * extra becomes the title. init builds the viewer configuration in one chain and starts loading.
 * The page-change and load callbacks are left empty.
 */
package com.veldelix.doctor.biz.diagnosis;

import android.app.Activity;
import android.content.Intent;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;

public class PdfActivity extends BaseActivity {
    String name;
    TitleBar bar;
    PDFView pdfView;

    /**
     * name is the asset's base name without extension and data is the title text; for example,
     * name "guide" opens guide.pdf.
     */
    public static void launch(Activity activity, String name,String data) {
        Intent intent = new Intent(activity, PdfActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("data",data);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }
    @Override
    protected boolean buildTitle(TitleBar bar) {
        bar.setLefImage(R.drawable.ic_back);
        // Stored because init sets the title on it, so buildTitle must have run first.
        this.bar=bar;
        bar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        return true;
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
    protected void init() {
        name=getIntent().getStringExtra("name");
        bar.setMiddleTitleText(getIntent().getStringExtra("data"));
        pdfView = (PDFView) findViewById(R.id.pdfview);
        // The asset path is name plus ".pdf". Viewing starts at page 0 with annotations rendered,
        // a DefaultScrollHandle attached and 10 dp between pages; nothing is shown until load() is
        // called at the end of the chain.
        pdfView.fromAsset(name + ".pdf")
                .defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                    }
                })
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                    }
                })

                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp

                .load();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_second;
    }
}
