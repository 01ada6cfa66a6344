/*
 * Shows the outcome of a triage self-test from a FirstquestionModel passed as a serializable
 * extra, and decides what to show from the type of the first result entry. For type "3" it lists
 * the recorded timeline from ListDataSave with the result text appended as a final entry. For type
 * "5" it shows the text, and the title bar's right button saves that text to the timeline and
 * reopens AnswerActivity to continue from the result's id. Every read uses getResult().get(0), so
 * the result list must not be empty.
 */
package com.veldelix.doctor.constract.triage_guidance;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.constract.FirstquestionModel;
import com.veldelix.doctor.constract.ListDataSave;
import com.veldelix.doctor.constract.TimeLineAdapter;
import com.veldelix.doctor.constract.TimeLineModel;

import java.util.ArrayList;
import java.util.List;

public class SelfTestResultsActivity extends BaseActivity {
    @Bind(R.id.TextView_deagnostic_messageinfo)
    TextView TextView_deagnostic_messageinfo;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    @Bind(R.id.TextView_dviceforvisiting)
    TextView TextView_dviceforvisiting;


   /**
    * The "str" extra carries the disease id, so the follow-up test can be started later. The
    * caller is finished before the transition animation runs.
    */
   public static void launch(Activity activity, FirstquestionModel resultBean,String id) {
        Intent intent = new Intent(activity, SelfTestResultsActivity.class);
        intent.putExtra("questionModel",resultBean);
        intent.putExtra("str",id);
        activity.startActivity(intent);
       activity.finish();
        AnimationUtils.jumpActivity(activity);
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();

    }
    FirstquestionModel questionModel;
    ListDataSave dataSave;
    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText("检测结果");
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        titleBar.setRightBtnText("继续检测");
        // questionModel is only assigned in onResume, so this handler depends on that having run
        // before the button is tapped.
        titleBar.setRightClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Type "5" continues the test: the result text is saved as an entry with an empty
                // answer, saved with "11", and AnswerActivity is relaunched with the result id as
                // a non-empty tid so it reloads and extends this list. Any other type just closes
                // the screen.
                if ((questionModel.getResult().get(0).getType()).equals("5")){
                    TextView_deagnostic_messageinfo.setText(questionModel.getResult().get(0).getDes());
                    ListDataSave listDataSave=new ListDataSave(baseActivity,"tianfeng");
                    List<TimeLineModel> timeLineModelList=new ArrayList<>();
                    timeLineModelList= listDataSave.getDataList("list");
                    TimeLineModel timeLineModel = new TimeLineModel(questionModel.getResult().get(0).getDes(), "");
                    timeLineModelList.add(timeLineModel);
                    listDataSave.setDataList("list", timeLineModelList,"11");
                    // getId() is concatenated with "" to turn it into the String tid that launch
                    // expects.
                    AnswerActivity.launch(baseActivity,getIntent().getStringExtra("str"),questionModel.getResult().get(0).getId()+"");
                    finish();
                }else {
                    finish();
                }
            }
        });
        return true;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_self_test_results;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume. Only types "3" and "5" fill the message text, so other types
        // leave the views unset.
        questionModel= (FirstquestionModel) getIntent().getSerializableExtra("questionModel");
        if ("3".equals(questionModel.getResult().get(0).getType())){
            TextView_deagnostic_messageinfo.setText(questionModel.getResult().get(0).getDes());
                dataSave=new ListDataSave(baseActivity,"tianfeng");
                // Only type "3" builds the timeline, so the list stays empty for type "5".
                initRecycler();
        }
          if ("5".equals(questionModel.getResult().get(0).getType())){
              TextView_deagnostic_messageinfo.setText(questionModel.getResult().get(0).getDes());
        }
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        List<TimeLineModel> timeLineModelList=new ArrayList<>();
        // The store's list replaces the empty ArrayList created just above.
        timeLineModelList= dataSave.getDataList("list");
        // The result text is appended for display only and is not written back. For example, two
        // stored answers produce three rows, with the result last.
        TimeLineModel timeLineModel = new TimeLineModel(questionModel.getResult().get(0).getDes(), "");
        timeLineModelList.add(timeLineModel);
        TimeLineAdapter adapter = new TimeLineAdapter(timeLineModelList);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Builds a fixed list of four timeline entries from literal strings, independent of the stored
     * data.
     */
    private List<TimeLineModel> getData() {
        List<TimeLineModel> mList = new ArrayList<>();
        mList.add(new TimeLineModel("我是李明1","否12321"));
        mList.add(new TimeLineModel("我是李明2","否123213"));
        mList.add(new TimeLineModel("我是李明3","否111"));
        mList.add(new TimeLineModel("我是李明4","否1231231"));
        return mList;
    }
}
