/*
 * Collects a referral reason for a doctor and case passed in through intent extras, and submits it
 * from the title bar's right button through ReferralManger.transfer. A global layout listener
 * measures the soft keyboard on each layout pass and passes the height to showAViewOverKeyBoard,
 * which keeps a tappable bar pinned just above the keyboard. Tapping the bar opens a speech
 * recognition dialog. Its results are parsed by parseIatResult and appended to the text field.
 * referralManger is assigned in buildTitle, and transfer relies on that having happened.
 */
package com.veldelix.doctor.biz.referral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.manger.ReferralManger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Referral_AdviceActivity extends BaseActivity {


    @Bind(R.id.edit_queryditText)
    EditText edit_queryditText;
    /**
     * Stores the two ids under the "doctorId" and "caseId" keys that init reads back. Renaming a
     * key on only one side leaves the matching field null.
     */
    public static void launch(Activity activity, String doctorId, String caseId) {
        Intent intent = new Intent(activity,Referral_AdviceActivity.class);
        intent.putExtra("doctorId",doctorId);
        intent.putExtra("caseId",caseId);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Bind(R.id.rl_root)
    RelativeLayout rl_root;

    /**
     * doctorId and caseId are filled from the intent in init and passed to transfer when the
     * commit button is tapped.
     */
    String doctorId, caseId,resultid;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_referraladvice;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(),false)
                .init();
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.zhuanzhenyuanyin));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setRightBtnText(getString(R.string.commit));
        // The manager is created here rather than at its declaration, so a commit tap can only
        // reach transfer after buildTitle has run.
        referralManger=new ReferralManger();
        titleBar.setRightClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
              // Sends the current text exactly as typed. An empty field is submitted as an empty
              // string, since nothing here checks it.
              transfer(doctorId,caseId,edit_queryditText.getText().toString());
            }
        });
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        return true;
    }

    ReferralManger referralManger;
    /**
     * On success this opens MainActivity and closes the screen. A failure shows the network
     * message and onCancel does nothing, so the screen stays open with the typed text. A format
     * failure shows the server's error message.
     */
    public void transfer(final String doctorId,String caseId,String content) {
        referralManger.transfer(doctorId, caseId, content, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                MainActivity.launch(baseActivity);
                finish();
            }

            @Override
            public void onFailed(Throwable ex) {
                ToastUtils.showLongToast(baseActivity, getString(R.string.text_Network_exception_please_try_again));
            }

            @Override
            public void onDataFormatFail(BaseModel data) {
                ToastUtils.showLongToast(baseActivity, data.getErrorMsg());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void init() {
        doctorId = getIntent().getStringExtra("doctorId");
        caseId = getIntent().getStringExtra("caseId");
        TwinklingRefreshLayout refresh_layout=findViewById(R.id.twinklingRefreshLayout);
        // Pure scroll mode gives the layout plain scrolling without refresh actions.
        refresh_layout.setPureScrollModeOn();
        // 设置你申请的应用appid
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");

        // This fires on every layout pass, including when the soft keyboard opens or closes.
        // Example: root height 1920 and visible bottom 1200 give keypadHeight 720. With the
        // keyboard closed the bottom reaches the root height and the result is 0, or the height of
        // an on-screen navigation bar, which is less than 15% of the root and is passed on as 0.
        edit_queryditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                final Rect r = new Rect();
                // Fills r with the part of the window not covered by system windows such as the
                // soft keyboard.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = getWindow().getDecorView().getRootView()
                        .getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                Log.d("Keyboard Size", "Size: " + keypadHeight);
                // The comparison is done in double. With a root height of 1920 the threshold is
                // 288, so 720 is passed on while 100 becomes 0.
                showAViewOverKeyBoard(keypadHeight > screenHeight * 0.15 ? keypadHeight : 0);

            }
        });
    }


    /**
     * 解析听写结果
     *
     * @param json
     * @return
     */
    public String parseIatResult(String json) {
        // Reads an object whose "ws" array holds entries with a "cw" array, and takes the "w"
        // string of each entry's first candidate. For example,
        // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". Any parse error is printed,
        // and the words gathered before it are returned, so the result is partial or empty but
        // never null.
        StringBuffer results = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // An empty "cw" array throws here, which ends the loop with only the text gathered
                // so far.
                JSONObject obj = items.getJSONObject(0);
                results.append(obj.getString("w"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results.toString();

    }


    private void printResult(RecognizerResult results) {
        String text = parseIatResult(results.getResultString());

        // Uses append rather than set, so each recognized piece is added after what is already in
        // the field.
        edit_queryditText.append(text);

    }

    /**
     * Builds a new dialog on every tap, set to Mandarin Chinese. onError has an empty body, so a
     * failed recognition leaves the text unchanged.
     */
    private void btnVoice() {
// 1.创建RecognizerDialog对象
        RecognizerDialog mDialog = new RecognizerDialog(this, null);
// 2.设置accent、language等参数
        mDialog.setParameter("language", "zh_cn");
        mDialog.setParameter("accent", "mandarin");
// 3.设置回调接口
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // The last-result flag is not checked, so every result the dialog delivers is
                // appended in arrival order.
                printResult(recognizerResult);
            }

            @Override
            public void onError(SpeechError speechError) {

            }
        });
// 4.显示dialog，接收语音输入
        mDialog.show();
    }




    /**
     * Holds the bar shown above the keyboard. It is null until the first positive keyboard height,
     * and is then reused and only shown or hidden.
     */
    private View view;
    /**
     * The bar is inflated and added once. Its bottomMargin follows each positive height, so it
     * stays right above the keyboard. A height of 0 or less only hides it.
     */
    private void showAViewOverKeyBoard(int keypadHeight){

        if (keypadHeight>0) {
            if (view == null) {
                 view = View.inflate(Referral_AdviceActivity.this, R.layout.popwindowlayout, null);
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = keypadHeight;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnVoice();
                    }
                });
                rl_root.addView(view, params);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // setLayoutParams requests a new layout, which fires onGlobalLayout again. Updating
            // only when the margin actually changes keeps a steady keyboard height from causing a
            // layout on every pass.
            if (params.bottomMargin != keypadHeight) {
                params.bottomMargin = keypadHeight;
                view.setLayoutParams(params);
            }
            view.setVisibility(View.VISIBLE);
        }else {
            if (view!=null){
                view.setVisibility(View.GONE);

            }

        }

    }

}
