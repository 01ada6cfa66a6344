/*
 * Runs a triage self-test one question at a time for the disease id passed in by launch. The
 * presenter fetches each step through questionnairefirst and renders it through the View
 * callbacks: a question title and up to three answer buttons, or a final result that opens
 * SelfTestResultsActivity. Each click on the two main answer buttons records the current title and
 * the chosen answer text in a ListDataSave store under the key "list", which the result screen
 * later reads back. A non-empty tid means the test continues an earlier run, so the stored list is
 * reloaded before each append instead of building on the in-memory list.
 */
package com.veldelix.doctor.constract.triage_guidance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.app.MyApplication;
import com.veldelix.doctor.common.widget.BaseDialogFragment;
import com.veldelix.doctor.constract.FirstquestionModel;
import com.veldelix.doctor.constract.ListDataSave;
import com.veldelix.doctor.constract.TimeLineModel;
import com.veldelix.doctor.manger.AnswerPresenter;

import java.util.ArrayList;
import java.util.List;

public class AnswerActivity extends BaseActivity implements AnswerConstract.View {


    @Bind(R.id.TextView_answertitle)
    TextView TextView_answertitle;
    @Bind(R.id.TextView_desshi)
    TextView TextView_desshi;
    @Bind(R.id.TextView_desfou)
    TextView TextView_desfou;
    AnswerConstract.Presenter mpresenter;
    private BaseDialogFragment mProgressDialog;
    MyApplication myApplication;
    String diseaseId;
    String tid;
    List<TimeLineModel> timeLineModelList=new ArrayList<>();
    String title;
    ListDataSave listDataSave;

    /**
     * The "id" extra becomes diseaseId and the "tid" extra becomes tid in init. The result screen
     * passes a non-empty tid to continue a stored run.
     */
    public static void launch(Activity activity, String id,String tid) {
        Intent intent = new Intent(activity, AnswerActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("tid",tid);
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
        titleBar.setMiddleTitleText("分诊自测");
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
    protected void init() {
        // mpresenter is only assigned in setPresenter, and the calls below dereference it, so it
        // must be set by the time this line returns.
        new AnswerPresenter(this,this).start();
        myApplication= (MyApplication) getApplication();
        diseaseId = getIntent().getStringExtra("id");
        tid=getIntent().getStringExtra("tid");
        // When diseaseId is empty, tid is replaced with "" so the first question is requested.
        // Otherwise the passed tid is sent as given.
        if (TextUtils.isEmpty(diseaseId)){
            mpresenter.questionnairefirst(diseaseId,"");
        }else {
            mpresenter.questionnairefirst(diseaseId,tid);
        }
        // This store is created after the first request is issued. The click listeners that use it
        // only run after the user answers.
        listDataSave=new ListDataSave(baseActivity,"tianfeng");
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_answer;
    }
    @Override
    public void setPresenter(AnswerConstract.Presenter presenter) {
        this.mpresenter = presenter;
    }
    @Override
    public void showLoading() {
        // Dismissing first means only the newest dialog is kept in mProgressDialog, so an earlier
        // one cannot be left on screen untracked.
        dismissLoading();
        mProgressDialog = new BaseDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "loading");
    }
    @Override
    public void dismissLoading() {
        // isAdded guards against dismissing a dialog that was never shown or is already gone.
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismiss();
        }
    }
    @Override
    public void showNoDataView() {
        showNoData().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always sends an empty tid, so it starts again from the first question
                // rather than the step that failed.
                mpresenter.questionnairefirst(diseaseId,"");
            }
        });
    }

    @Override
    public void showContentView() {
        dismissLoading();
        showHasData();
    }


    @Override
    public void showAnswertitle(String title,String id) {//获取题目
        LogUtils.e("----获取题目"+title);
        TextView_answertitle.setVisibility(View.VISIBLE);
        TextView_answertitle.setText(title);
        // Kept so the answer listeners can pair this question text with the chosen answer when
        // recording the timeline.
        this.title=title;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void showdesshi(String str,String id) {//是的是然后去下一题
        LogUtils.e("----获取答案"+str);
        TextView_desshi.setBackgroundResource(R.drawable.icon_shapebutton);
        TextView_desshi.setText(str);
        TextView_desshi.setTextColor(R.color.white);
        TextView_desshi.setVisibility(View.VISIBLE);
        TextView_desshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id is the target of this answer, so it is sent as tid to fetch the next step.
                // title is read from the field when the click happens, after this request is
                // issued.
                mpresenter.questionnairefirst(diseaseId,id);
                // Fresh run (empty tid): append to the in-memory list and save it with "".
                // Continued run: reload the stored list, append, and save with "11", so entries
                // written by the result screen are kept.
                if (TextUtils.isEmpty(tid)){
                    TimeLineModel timeLineModel = new TimeLineModel(title, str);
                    timeLineModelList.add(timeLineModel);
                    listDataSave.setDataList("list",timeLineModelList,"");

                }else {
                    timeLineModelList=listDataSave.getDataList("list");
                    TimeLineModel timeLineModel = new TimeLineModel(title, str);
                    timeLineModelList.add(timeLineModel);
                    listDataSave.setDataList("list",timeLineModelList,"11");
                }
            }
        });
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void showdesfou(String str,String id) {//否的是然后去下一题
        LogUtils.e("----获取答案"+str);
        TextView_desfou.setBackgroundResource(R.drawable.icon_shapebutton);
        TextView_desfou.setText(str);
        TextView_desshi.setTextColor(R.color.white);
        TextView_desfou.setVisibility(View.VISIBLE);
        TextView_desfou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same recording rule as the other answer button, with this button's text stored
                // as the answer.
                mpresenter.questionnairefirst(diseaseId,id);
                if (TextUtils.isEmpty(tid)){
                    TimeLineModel timeLineModel = new TimeLineModel(title, str);
                    timeLineModelList.add(timeLineModel);
                    listDataSave.setDataList("list",timeLineModelList,"");
                }else {
                    timeLineModelList=listDataSave.getDataList("list");
                    TimeLineModel timeLineModel = new TimeLineModel(title, str);
                    timeLineModelList.add(timeLineModel);
                    listDataSave.setDataList("list",timeLineModelList,"11");
                }

            }
        });
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void showdesteshi(String str, final String id) {//特殊是然后去下一题
        TextView_desfou.setBackgroundResource(R.drawable.icon_shapebutton);
        TextView_desfou.setVisibility(View.VISIBLE);
        TextView_desfou.setTextColor(R.color.white);
        TextView_desfou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves on to the step given by id. Nothing is added to the timeline for this
                // button.
                mpresenter.questionnairefirst(diseaseId,id);
            }
        });


    }
    @Override
    public void showdesresult(FirstquestionModel firstquestionModel) {
        // A null result is ignored and the user stays on the current question.
        if (firstquestionModel==null)return;
        // launch also finishes this activity, so back navigation from the result skips the
        // questionnaire.
        SelfTestResultsActivity.launch(baseActivity,firstquestionModel,diseaseId);
    }

    @Override
    public void showToastMsg(String message) {
        ToastUtils.showShortToast(baseActivity, message);
    }
}
