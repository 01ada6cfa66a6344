/*
 * Collects a phone number, an SMS code and a password entered twice, then either registers an
 * account or resets the password, depending on the isreset extra. init picks the mode and wires
 * the submit button. dataisok validates the input and stores phone, code and pwd in fields, which
 * registerPush or resetPasswordByPhone then send through LoginManger. Tapping the get-code view
 * checks the phone, starts a 60-second countdown and requests a code. The countdown is a chain of
 * one-shot timer tasks posting to handler, which updates the label and either schedules the next
 * tick or restores the get-code view.
 */
package com.veldelix.doctor.biz.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.widget.ClearEditText;
import com.veldelix.doctor.manger.LoginManger;
import com.veldelix.doctor.model.CodeModel;
import com.veldelix.doctor.model.RegisterModel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    /**
     * Stored by buildTitle and read by init to set the title, so init depends on buildTitle having
     * run first.
     */
    TitleBar bar;
    /**
     * phone, code and pwd hold the values from the last validation and are what the network calls
     * send.
     */
    String phone;
    String code;
    String pwd;
    String newpwd;
    /**
     * Mode flag from the launching intent: "1" means register, and any other value, including a
     * missing extra, means password reset.
     */
    String isreset;

    @Bind(R.id.et_register_phone)
    ClearEditText et_register_phone;
    @Bind(R.id.et_register_code)
    EditText et_register_code;
    @Bind(R.id.et_register_pwd)
    ClearEditText et_register_pwd;

    @Bind(R.id.et_register_newpwd)
    ClearEditText et_register_newpwd;

    @Bind(R.id.btn_register)
    TextView btn_register;

    @Bind(R.id.CheckBox_text)
    CheckBox CheckBox_text;


    /**
     * Looked up by id in init; tv_get_code is the same view as tv_register_get_code, and
     * tv_show_time shows the countdown in its place.
     */
    TextView tv_get_code, tv_show_time;

    @Bind(R.id.tv_register_get_code)
    TextView tv_register_get_code;

    private LoginManger manger;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the countdown; decremented on the timer thread and set back to 60 by handler
     * when it reaches 0.
     */
    private int codeTime = 60;
    private static final int END = 1005;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    /**
     * Pass "1" to open in register mode; anything else opens the reset-password mode.
     */
    public static void launch(Activity activity, String isreset) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("isreset", isreset);
        activity.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar//
                .statusBarColor(R.color.theme_color)//
                .titleBar(getTitleBar(), false)//
                .init();
    }

    @Override
    protected boolean buildTitle(TitleBar bar) {
        this.bar = bar;
        bar.setMiddleTitleText(R.string.register);
        bar.setLefImage(R.drawable.ic_back);
        bar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        return true;
    }


    @Override
    protected void init() {
        LogUtils.e("------ 空间初始化");
        isreset = getIntent().getStringExtra("isreset");
        // The comparison is written constant-first, so a null extra selects the reset branch
        // instead of throwing.
        if ("1".equals(isreset)) {
            bar.setMiddleTitleText(R.string.register);
            btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dataisok also stores the phone, code and password that registerPush sends,
                    // so it must run right before the call.
                    if (dataisok()) {
                        registerPush();
                    }
                }
            });
        } else {
            bar.setMiddleTitleText(getString(R.string.text_wangjimima));
            btn_register.setText(R.string.text_xiugaimima);
            btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataisok()) {
                        resetPasswordByPhone();
                    }
                }
            });
        }
        manger = new LoginManger();
        tv_get_code = (TextView) findViewById(R.id.tv_register_get_code);
        tv_show_time = (TextView) findViewById(R.id.tv_register_show_time);

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("------ 获取验证吗");
                getCode();
            }
        });
    }

    /**
     * 获取验证码
     */

    private void getCode() {
        // Stored in the shared field so sendCode requests a code for this same number.
        phone = et_register_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(context, getString(R.string.text_qingtianxieshoujihao));
            return;
        }
        if (isphone(phone)) {
            // The countdown starts before the request is sent, so the get-code view stays hidden
            // for 60 seconds whatever the request returns.
            startTime();
            sendCode();
        } else {
            ToastUtils.showLongToast(context, getString(R.string.text_qingxiezhengqueshoujihao));
        }
    }

    /**
     * 重置密码
     */

    public void resetPasswordByPhone() {


        // Sends the values from the last passing dataisok; any success callback shows a toast and
        // closes the screen without checking an error code.
        manger.resetPasswordByPhone(phone, pwd, code, new HttpResponseCallBack<RegisterModel>() {
            @Override
            public void onSuccess(RegisterModel data) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.text_xiugaimimachenggong));
                finish();
            }

            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 注册
     */

    public void registerPush() {

        manger.registerPush(phone, pwd, code, new HttpResponseCallBack<RegisterModel>() {
            @Override
            public void onSuccess(RegisterModel data) {
                // Only error code "0" counts as success; the server's message is shown and the
                // screen closes, while any other code leaves the screen open with no message.
                if (data.getErrorCode().equals("0")) {
                    ToastUtils.showShortToast(baseActivity, data.getErrorMsg());
                    finish();
                }
            }

            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 发送验证码
     */

    public void sendCode() {

        manger.getCode(phone, new HttpResponseCallBack<CodeModel>() {
            @Override
            public void onSuccess(CodeModel data) {
                if (data.getErrorCode().equals("0")) {

                }
            }

            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Checks phone, code, password, confirmation, matching passwords and finally the terms
     * checkbox, and stops with a toast at the first failure.
     */
    public boolean dataisok() {
        phone = et_register_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(context, getString(R.string.text_qingtianxieshoujihao));
            return false;
        }
        if (isphone(phone)) {

            code = et_register_code.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.text_qingshuruyanzhengma));
                return false;
            }
            pwd = et_register_pwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.text_qingshurumima));
                return false;
            }

            // Together with the pattern below, a password passes only with 8 to 12 letters or
            // digits: "abc12345" passes, "abc1234" fails here, and a 13-character one fails the
            // pattern.
            if (pwd.length() < 8) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.text_mimachangdubushaoyuba));
                return false;
            }

            if (!pwd.matches("^[0-9A-Za-z]{6,12}$")) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.text_mimachangguizhe));
                return false;
            }
            newpwd = et_register_newpwd.getText().toString();
            if (TextUtils.isEmpty(newpwd)) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.text_qingquerenmima));
                return false;
            }
            if (TextUtils.isEmpty(newpwd)) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.qingquerenmima));
                return false;
            }
            if (!newpwd.equals(pwd)) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.text_mimabuyizhi));
                return false;
            }
            // The checkbox is checked last, so its toast appears only once every text field is
            // valid.
            if (!CheckBox_text.isChecked()) {
                ToastUtils.showShortToast(baseActivity, getString(R.string.text_qingtongyitiaokuan));
                return false;
            }
            return true;
        } else {
            ToastUtils.showLongToast(context, getString(R.string.text_qingtianxiezhengqueshoujihao));
        }
        return false;
    }

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public boolean isphone(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // An 11-character string must start with one of the listed prefixes followed by eight
        // digits, e.g. "13812345678" matches via 13[0-9].
        p = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,5-9]))\\d{8}$"); // 验证手机号
        // Any other length shows a toast here and returns false, so callers then show their own
        // second toast.
        if (str.length() != 11) {
            System.out.println("手机号应为11位数");
            ToastUtils.showShortToast(this, getString(R.string.text_shoujihaoweishubuzhengque));
        } else {
            m = p.matcher(str);
            b = m.matches();
        }
        return b;
    }

    /**
     * Hides the get-code view, shows the countdown label and schedules one task that runs once
     * after a second; handler calls this again for each later tick, so every second uses a new
     * Timer.
     */
    private void startTime() {
        tv_get_code.setVisibility(View.GONE);
        tv_show_time.setVisibility(View.VISIBLE);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread, so it only changes the counter and passes
                // the value to handler rather than touching views.
                codeTime--;
                Message message = handler.obtainMessage();
                message.arg1 = codeTime;
                message.what = END;
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 1000);
    }

    /**
     * Cancels only the Timer from the latest startTime; earlier ones have already run their single
     * task.
     */
    private void endTime() {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Created on the UI thread during field initialisation, so it is bound to that thread's looper
     * and handleMessage may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == END) {
                // Trace from 60: the first tick posts 59 and shows "(59s)"; sixty ticks later
                // codeTime is 0, so the counter and label reset and the get-code view returns with
                // no further tick scheduled.
                if (codeTime == 0) {
                    codeTime = 60;
                    endTime();
                    tv_show_time.setText("(60s)");
                    tv_get_code.setVisibility(View.VISIBLE);
                    tv_show_time.setVisibility(View.GONE);
                } else {
                    startTime();
                    tv_show_time.setText("(" + msg.arg1 + "s)");
                }
            }
        }
    };
}
