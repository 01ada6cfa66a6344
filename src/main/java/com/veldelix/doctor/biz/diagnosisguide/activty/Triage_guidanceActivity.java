/*
 * Shows a vertical list of triage items loaded through a presenter, and opens AnswerActivity for
 * the tapped item. init builds the presenter, wires the RecyclerView and adapter, then asks the
 * presenter for the list. The presenter answers through the view callbacks here: loading, content,
 * no-data, list and toast. The field mpresenter is assigned only in setPresenter, so the
 * getqueryList call at the end of init relies on the presenter having called setPresenter while it
 * was constructed or started.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.BaseDialogFragment;
import com.veldelix.doctor.constract.TriageAdapter;
import com.veldelix.doctor.constract.Triage_guidanceConstract;
import com.veldelix.doctor.constract.Triage_guidancePresenter;
import com.veldelix.doctor.constract.TriageguidanceModel;
import com.veldelix.doctor.constract.triage_guidance.AnswerActivity;

import java.util.ArrayList;
import java.util.List;

public class Triage_guidanceActivity extends BaseActivity implements Triage_guidanceConstract.View {
    Triage_guidanceConstract.Presenter mpresenter;
    List<TriageguidanceModel.ResultBean> result = new ArrayList<>();
    TriageAdapter adapter;
    RecyclerView triage_recyclerview;
    private LinearLayoutManager manage;

    /**
     * Starts this screen from the caller, then runs the AnimationUtils transition on that caller.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, Triage_guidanceActivity.class));

        AnimationUtils.jumpActivity(activity);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Calls the base version first, then colors the status bar with the theme color and
        // registers this screen's title bar with the immersion bar.
        mImmersionBar.statusBarColor(R.color.theme_color)//状态栏颜色，不写默认透明色
                .titleBar(this.getTitleBar(), false)
                .init();

    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText("分诊导诊");
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Triage_guidanceActivity.this.finish();
            }

        });
        return true;
    }

    @Override
    protected void init() {
        // This has to come before the final getqueryList call, because that call goes through the
        // presenter handed back via setPresenter.
        new Triage_guidancePresenter(this, this).start();
        manage = new LinearLayoutManager(Triage_guidanceActivity.this);
        triage_recyclerview = (RecyclerView) findViewById(R.id.triage_recyclerview);
        triage_recyclerview.setHasFixedSize(false);
        triage_recyclerview.setLayoutManager(manage);
        // The adapter gets the same list object that the click handler reads, so a row position
        // indexes into result.
        adapter = new TriageAdapter(result, Triage_guidanceActivity.this);
        adapter.setOnItemClickListener(new TriageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.e("----点击题" + position);
                // The item id is passed as a string, with an empty second argument; for example,
                // an item with id 12 opens AnswerActivity with "12".
                AnswerActivity.launch(baseActivity, result.get(position).getId() + "", "");

            }
        });
        triage_recyclerview.setAdapter(adapter);

        mpresenter.getqueryList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_triage_rea;
    }

    @Override
    public void setPresenter(Triage_guidanceConstract.Presenter presenter) {
        this.mpresenter = presenter;
    }

    @Override
    public void showLoading() {
        // Closes a dialog still showing from an earlier call before the field is replaced by a new
        // one.
        dismissLoading();
        mProgressDialog = new BaseDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "loading");
    }

    @Override
    public void dismissLoading() {
        // Does nothing when no dialog was created or when it is no longer added to the fragment
        // manager.
        if (mProgressDialog != null && mProgressDialog.isAdded()) mProgressDialog.dismiss();
    }




    @Override
    public void showNoDataView() {
        // Tapping the no-data view sends the same list request again.
        showNoData().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpresenter.getqueryList();
            }
        });
    }

    @Override
    public void showContentView() {
        dismissLoading();
        showHasData();
    }

    @Override
    public void showqueryList(List<TriageguidanceModel.ResultBean> result) {
        // The parameter hides the field of the same name, and the rows it carries are handed to
        // the adapter as they arrive.
        adapter.adddata(result);
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showShortToast(baseActivity, msg);
    }


    private BaseDialogFragment mProgressDialog;
}
