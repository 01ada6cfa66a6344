/*
 * Opens the web page passed in the launch intent under the "会议" title. launch() stores the URL as
 * the "url" extra, and init() reads it back, configures the WebView settings and loads the page.
 * JavaScript and file access are enabled, the page is fitted to the screen width, and the cache is
 * bypassed.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.app.Activity;
import android.content.Intent;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;

public class Triage_HuiyiWebActivity extends BaseActivity {
    String title;

    /**
     * The "url" key must match the key init() reads back.
     */
    public static void launch(final Activity activity, String url) {
        Intent intent = new Intent(activity, Triage_HuiyiWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }


    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // Sets the fixed title and makes the back arrow finish this screen.
        titleBar.setMiddleTitleText("会议");
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_triage_web;
    }

    WebView webview;

    @Override
    protected void init() {
        webview = findViewById(R.id.webview);

        // Returns null when the activity was started without the "url" extra, for example not
        // through launch().
        String url = getIntent().getStringExtra("url");


        // Every setting below is applied before loadUrl, so the first load already uses it.
        WebSettings webSettings = webview.getSettings();

        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        // 扩大比例的缩放  
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据  
        // Zoom support is turned on here.
        webSettings.setSupportZoom(true);//设置是否支持缩放  
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        // LOAD_NO_CACHE fetches the page from the network on every visit.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.loadUrl(url);
    }


}
