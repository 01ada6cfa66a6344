/*
 * Root screen of the app: a FragmentTabHost with four bottom tabs. Each tab is built from the same
 * index in four parallel arrays of fragment classes, title strings, icons and tags. On init it
 * builds the tabs and then asks the server for version information, which is only logged. Resume
 * and pause are forwarded to the Umeng analytics agent. The back key is intercepted with a
 * confirmation dialog that sends the user home and kills the process.
 */
package com.veldelix.doctor.biz.home.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.veldelix.doctor.common.utils.StatusBarUtils;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.fragment.CasebaseFragment;
import com.veldelix.doctor.biz.home.fragment.ContactFragment;
import com.veldelix.doctor.biz.home.fragment.DiagnosisFragment;
import com.veldelix.doctor.biz.home.fragment.MineFragment;
import com.veldelix.doctor.biz.im.utils.PushUtil;
import com.veldelix.doctor.common.utils.SystemUtils;
import com.veldelix.doctor.model.CheckApkInfoModel;

@SuppressWarnings("deprecation") public class MainActivity extends BaseActivity {

    private FragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;
    private ImageView msgUnread;

    // Tab选项卡的Fragment
    @SuppressWarnings("rawtypes") private final Class[] fragmentArray = {
            DiagnosisFragment.class, CasebaseFragment.class, ContactFragment.class,
            MineFragment.class
    };

    // Tab选项卡的文字
    private int mTitleArray[] = {
            R.string.home_diagnosis_tab, R.string.home_casebase_tab, R.string.home_contact_tab,
            R.string.home_mine_tab
    };

    // Tab选项卡的图片
    private int mImageViewArray[] = {
            R.drawable.tab_diagnosis, R.drawable.tab_casebase, R.drawable.tab_contact,
            R.drawable.tab_mine
    };
    /**
     * Tags for the tab specs, read at the same index as the fragment, title and icon arrays;
     * fragmentArray.length drives the loop in initView, so every array needs at least that many
     * entries.
     */
    private String mTextviewArray[] = {
            "contact", "conversation", "setting", "mian"
    };

    @Override protected int getContentViewId() {
        return R.layout.activity_main;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override protected boolean buildTitle(TitleBar titleBar) {
        // Makes the status bar transparent and returns false, where the other screens set a middle
        // title and back button and return true.
        StatusBarUtils.setStatusBarTransparent(MainActivity.this);
        return false;
    }

    @Override protected void init() {
        setNeedSwipeBack(false);
        initView();
        // The version check runs after the tabs are built, and its result arrives later through
        // the callback.
        getServerVersion();
    }

    @Override public void onResume(){
        super.onResume();
        PushUtil.getInstance().reset();
        // MobclickAgent.onResume and onPause must be paired in each activity for Umeng to measure
        // page sessions.
        MobclickAgent.onResume(baseActivity);
    }
    @Override public void onPause(){
        super.onPause();
        MobclickAgent.onPause(baseActivity);
    }
    private void initView() {
        layoutInflater = LayoutInflater.from(this);
        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before addTab; it ties the host to the fragment manager and to the
        // contentPanel container where each tab's fragment is shown.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contentPanel);
        for (int i = 0; i < fragmentArray.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
                    .setIndicator(getTabItemView(i));
            // The host creates the fragment from its class when needed, with null arguments.
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(null);
        }
    }

    private View getTabItemView(int index) {
        // Inflated with no parent, so each call yields a fresh view that becomes that tab's
        // indicator.
        View view = layoutInflater.inflate(R.layout.home_tab, null);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(mTitleArray[index]);
        return view;
    }

    @Override public void onBackPressed() {
        // super is not called, so Back never finishes this activity directly; it only opens the
        // exit prompt.
        showTips();
    }

    private void showTips() {
        new AlertDialog.Builder(MainActivity.this).setTitle(R.string.text_tixing)
                .setMessage(R.string.text_shifoutuichuchengxu)
                .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Sends the user to the launcher first, then ends this app's whole process
                        // outright.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond the dialog closing itself.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create()
                .show();
    }

    public void initUpdate(Activity activity, CheckApkInfoModel checkApkInfoModel) {
        // Reads only the first entry of the result list; an empty list makes get(0) throw inside
        // the success callback.
        int mapp_iVersion=checkApkInfoModel.getResult().get(0).getVersionCode();
        String apkMsg=checkApkInfoModel.getResult().get(0).getContent();
        String apkDowTitle=checkApkInfoModel.getResult().get(0).getApkUrl();
        String apkShowTitle=checkApkInfoModel.getResult().get(0).getVersionName();

        // Only the server and local version codes are logged; no update prompt is shown.
        LogUtils.e("------服务器版本1："+mapp_iVersion+"  本地版本："+ SystemUtils.getVersion());
    }

    /**
     * 获取服务器版本信息
     */
    public void getServerVersion( ) {
        RequestParams params = new RequestParams();
        HttpClientManger.getInstance().get(
                com.veldelix.doctor.common.utils.Config.HOST + "/med-biz/api/version/get?systemType=1&appType=1", params,
                CheckApkInfoModel.class, new HttpResponseCallBack<CheckApkInfoModel>() {
                    @Override public void onSuccess(CheckApkInfoModel checkApkInfoModel) {
                        initUpdate(baseActivity,checkApkInfoModel);
                    }

                    // Cancellation, bad data format and network failure are all ignored, so a
                    // failed check leaves the screen unchanged.
                    @Override public void onCancel() {

                    }

                    @Override public void onDataFormatFail(BaseModel baseModel) {

                    }

                    @Override public void onFailed(Throwable throwable) {

                    }
                });
    }
}
