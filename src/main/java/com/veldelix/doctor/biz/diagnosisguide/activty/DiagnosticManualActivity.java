/*
 * Shows a fixed list of manual section titles and opens the chosen one in PdfActivity. init()
 * wires the views, builds DiagnosticManualAdapter, registers the row-click handler and then calls
 * getdata(), which hands the titles to the adapter. A tap on TextView_read shows the list
 * container and hides the RelativeLayout_read panel. Each row click passes its zero-based
 * position, as a string, and its title to PdfActivity.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.PdfActivity;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticManualActivity extends BaseActivity {
    /**
     * Starts this screen from the given activity, then runs the shared transition animation on
     * that activity.
     */
    public static void launch(final Activity activity) {
        Intent intent = new Intent(activity, DiagnosticManualActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);

    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText("检测指南");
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
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Tints the status bar with the theme colour and applies the immersion settings to the
        // title bar.
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }

    RecyclerView recyclerview;

    /**
     * Holds the titles while getdata() builds them. The adapter copies the elements into its own
     * list.
     */
    List<String> fatherList = new ArrayList<>();

    DiagnosticManualAdapter mAdapter;
    TwinklingRefreshLayout twinklingRefreshLayout;

    @Override
    protected void init() {
        // twinklingRefreshLayout is assigned a few lines below, inside this same init() call. A
        // click can only arrive after init() returns, so the listener always finds it set.
        TextView_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twinklingRefreshLayout.setVisibility(View.VISIBLE);
                RelativeLayout_read.setVisibility(View.GONE);
            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        // Pure scroll mode gives the list overscroll bounce without pull-to-refresh or load-more.
        twinklingRefreshLayout.setPureScrollModeOn();

        LinearLayoutManager mLmanager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLmanager);
        recyclerview.setHasFixedSize(true);

        mAdapter = new DiagnosticManualAdapter(this);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DiagnosticManualAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String data) {
                // pos is the data index because no header view is set. For example, tapping the
                // third row sends "2" together with that row's title.
                PdfActivity.launch(DiagnosticManualActivity.this, pos + "", data);
            }
        });
        getdata();
    }

    /**
     * Clears only fatherList, not the adapter. A second call therefore appends another eight rows
     * after the first eight.
     */
    public void getdata() {
        fatherList.clear();
        fatherList.add("序");
        fatherList.add("前言");
        fatherList.add("胎儿心脏超声转诊指征建议");
        fatherList.add("胎儿超声心动图专项检查技术参考");
        fatherList.add("胎儿心脏病的遗传学检查建议");
        fatherList.add("多学科协作的胎儿心脏病产前及围产期管理建议");
        fatherList.add("附表");
        fatherList.add("参考文献");
        mAdapter.addDatas(fatherList);

    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_diagnostic_manual;
    }


    /**
     * These two views are bound by annotation rather than by findViewById, and init() uses them
     * before anything else.
     */
    @Bind(R.id.RelativeLayout_read)
    RelativeLayout RelativeLayout_read;
    @Bind(R.id.TextView_read)
    TextView TextView_read;

}
