/*
 * Activity base with the same onCreate order, back handling, keyboard hiding and network-failure
 * toast as BaseActivity, but without view lookup or title setup. findId is empty and buildTitles
 * is never called, so the title bar, content container and no-data fields stay null. As a result,
 * getTitleBar returns null, showHasData does nothing, and getShowNoDataView builds a fresh view on
 * each call. initImmersionBar is empty by default, so mImmersionBar is set only by a subclass;
 * onDestroy destroys it when it has been set.
 */
package com.galdaro.lib_baseutils.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.galdaro.lib_baseutils.R;
import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.AnntotationUtils;
import com.galdaro.lib_baseutils.common.utils.AppManager;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.ShowNoDataView;
import com.galdaro.lib_baseutils.common.widget.SwipeBackLayout;
import com.galdaro.lib_baseutils.common.widget.TitleBar;

/**
 * 基类activity
 */

public abstract class BaseActivity1 extends AppCompatActivity {

    public Context context;
    /**
     * Set to this in onCreate; requestNoNetWorkMessage skips its toast while this is null.
     */
    public BaseActivity1 baseActivity;
    /**
     * Fetched lazily by hideSoftKeyBoard and released in onDestroy.
     */
    private InputMethodManager imm;

    private TitleBar rl_titlebar;//标题
    private ShowNoDataView rl_show_no_data;//无内容页面
    /**
     * Nothing in this class assigns this field, so it stays null.
     */
    private RelativeLayout content;

    /*********************************UI****************************************/
    private boolean isNeedSwipeBack = true;//默认需要滑动返回
    /**
     * Created only when isNeedSwipeBack() is true at the end of onCreate; attached in
     * onPostCreate.
     */
    private SwipeBackLayout mSwipeBackLayout;//滑动返回

    /**
     * Set only if a subclass assigns it, because the default initImmersionBar is empty.
     */
    protected ImmersionBar mImmersionBar;

    /*****************滑动返回******************************/
    protected void mHandlerSwipeBackStartDrag() {

    }

    /**
     * Hook run just before a completed swipe closes the Activity.
     */
    protected void mHandlerSwipeBackFinishBefore() {
    }

    public boolean isNeedSwipeBack() {
        return isNeedSwipeBack;
    }

    public void setNeedSwipeBack(boolean needSwipeBack) {
        isNeedSwipeBack = needSwipeBack;
    }

    private void initSwipeBackLayout() {
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBackStart() {
                mHandlerSwipeBackStartDrag();
            }

            @Override
            public void onSwipeBackFinish() {
                mHandlerSwipeBackFinishBefore();
                // This finish() is the override below, so the keyboard is hidden too.
                finish();
                overridePendingTransition(R.anim.__base_push_right_out, R.anim.__base_push_right_in);
            }
        });
    }
    /***************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__base_activity_base);

        baseActivity = this;
        this.context = this;

        AppManager.getAppManager().addActivity(this);

        // Empty, so the title bar, content and no-data fields are left null.
        findId();
        //content
        addContent();
        //注解注入控件
        AnntotationUtils.getInstance().autoInjectAllField(this);

        // Runs after content inflation and annotated field injection.
        init();
        // The default initImmersionBar does nothing, so this has an effect only if a subclass
        // overrides it.
        if(isImmersionBarEnabled())
            initImmersionBar();
        // Checked after init, so calling setNeedSwipeBack(false) in init disables swipe-back.
        if (isNeedSwipeBack())
            initSwipeBackLayout();
    }
    private void findId() {

    }
    private void addContent() {
        int contentViewId = getContentViewId();
        // A zero or negative id skips inflation.
        if (contentViewId <= 0)
            return;
        LayoutInflater.from(this).inflate(contentViewId, content, true);
    }
    /**
     * Not called from onCreate in this class; with rl_titlebar null it would do nothing anyway.
     */
    private void buildTitles() {
        if (rl_titlebar != null) {
            if (!buildTitle(rl_titlebar)) {
                rl_titlebar.setVisibility(View.GONE);
            }
        }
    }
    /******************************************************************************/
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached only if swipe-back was created in onCreate.
        if (mSwipeBackLayout != null)
            mSwipeBackLayout.attachActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivityOnDestroy(this);

        imm = null;

        if(mImmersionBar!=null)
            mImmersionBar.destroy();
    }

    /**
     * 显示无数据
     */
    public View showNoData() {
        rl_show_no_data.showNoData(content);
        return rl_show_no_data;

    }

    /**
     * 显示无数据
     */
    public void showNoData(View view) {
        rl_show_no_data.showNoData(content, view);
    }

    /**
     * 显示无数据的页面
     */
    public void showNoData(String noTextStr) {
        rl_show_no_data.showNoData(content, noTextStr);
    }

    /**
     * 显示有数据的页面
     */
    public void showHasData() {
        // rl_show_no_data is never assigned in this class, so this block is skipped.
        if (rl_show_no_data != null) {
            rl_show_no_data.setVisibility(View.GONE);
            if (content != null)
                content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        finish();
        // The exit animation is applied right after finish().
        AnimationUtils.endActivityAnim(this);
    }

    public BaseActivity1 getBaseActivity() {
        return baseActivity;
    }

    public TitleBar getTitleBar() {
        return rl_titlebar;
    }

    public ShowNoDataView getShowNoDataView() {
        // Because rl_show_no_data is null here, each call returns a new, unattached view.
        if (rl_show_no_data != null)
            return rl_show_no_data;
        else
            return new ShowNoDataView(baseActivity);
    }

    @Override
    public void finish() {
        super.finish();
        hideSoftKeyBoard();
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyBoard() {
        View view = getCurrentFocus();
        if (imm == null) {
            // Cached so the system service is fetched once, until onDestroy clears it.
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null && imm != null) {
            // With no focused view there is no window token, so nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public void requestNoNetWorkMessage() {
        if (baseActivity != null) {
            // If connected, loading_failed is shown; otherwise net_failed is shown. This requires
            // the application class to be an Appctx.
            if (Appctx.getInstance().getNetworkStatus())//网络已连接则提示加载失败
                ToastUtils.showShortToast(baseActivity, R.string.loading_failed);
            else
                ToastUtils.showShortToast(baseActivity, R.string.net_failed);
        }
    }
    /***********************************************************************************/

    /**********业务代码实现**************************************************************************/
    /**
     * 方法需要实现的内容：
     * 1.获得布局id
     * 2.findviewId
     * 3.控件初始化
     * 4.等等......
     */
    protected abstract int getContentViewId();

    /**
     * Never invoked in this class, since buildTitles is not called.
     */
    protected abstract boolean buildTitle(TitleBar titlebar);

    /**
     * Called once from onCreate, before the immersion bar and swipe-back setup.
     */
    protected abstract void init();


    /**
     * A subclass override can assign mImmersionBar, which onDestroy then destroys.
     */
    protected void initImmersionBar() {

    }
    /**
     * Defaults to true; return false to skip initImmersionBar.
     */
    protected boolean isImmersionBarEnabled()
    {
        return true;
    }
    /*********************************************************************************************/
}
