/*
 * Activity base that installs a shared frame layout holding a title bar, a content container and a
 * no-data view, and lets subclasses fill it through getContentViewId, buildTitle and init.
 * onCreate sets the frame, registers with AppManager, looks up the three views, builds the title,
 * inflates the subclass layout, injects annotated fields and calls init. It then sets up the
 * immersion bar and swipe-back layout if enabled; the swipe-back layout is attached in
 * onPostCreate. It also toggles between the no-data and content views, hides the keyboard on
 * finish, and picks a network or loading failure toast.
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

public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    /**
     * Both this field and context refer to this Activity and are set in onCreate;
     * requestNoNetWorkMessage skips its toast while baseActivity is still null.
     */
    public BaseActivity baseActivity;
    /**
     * Fetched lazily by hideSoftKeyBoard and released in onDestroy.
     */
    private InputMethodManager imm;

    private TitleBar rl_titlebar;//标题
    private ShowNoDataView rl_show_no_data;//无内容页面
    private RelativeLayout content;

    /*********************************UI****************************************/
    private boolean isNeedSwipeBack = true;//默认需要滑动返回
    /**
     * Created at the end of onCreate only when isNeedSwipeBack() returns true, so a subclass can
     * call setNeedSwipeBack(false) inside init(); it is attached in onPostCreate.
     */
    private SwipeBackLayout mSwipeBackLayout;//滑动返回

    /**
     * Stays null when isImmersionBarEnabled() returns false, which is why onDestroy checks it
     * before destroying.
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
                // This finish() is the override below, so the soft keyboard is hidden as well.
                finish();
                overridePendingTransition(R.anim.__base_push_right_out, R.anim.__base_push_right_in);
            }
        });
    }
    /***************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base frame layout must be set before findId, which looks up the frame's title bar,
        // content container and no-data view.
        setContentView(R.layout.__base_activity_base);

        baseActivity = this;
        this.context = this;

        AppManager.getAppManager().addActivity(this);

        // The lookup must come before buildTitles and addContent, which read the fields it fills.
        findId();
        //build title
        buildTitles();
        //content
        addContent();
        //注解注入控件
        AnntotationUtils.getInstance().autoInjectAllField(this);

        // Runs after the subclass layout is inflated and annotated fields are injected, so init
        // can use those views.
        init();
        if (isImmersionBarEnabled())
            initImmersionBar();
        if (isNeedSwipeBack())
            initSwipeBackLayout();
    }
    private void findId() {
        rl_titlebar = (TitleBar) findViewById(R.id.rl_titlebar);
        content = (RelativeLayout) findViewById(R.id.content);
        rl_show_no_data = (ShowNoDataView) findViewById(R.id.rl_show_no_data);
    }
    private void addContent() {
        // A zero or negative id leaves the content container empty.
        int contentViewId = getContentViewId();
        if (contentViewId <= 0)
            return;
        // attachToRoot set to true adds the inflated views straight into the content container.
        LayoutInflater.from(this).inflate(contentViewId, content, true);
    }
    private void buildTitles() {
        if (rl_titlebar != null) {
            // If buildTitle returns false, the bar is hidden; if it returns true, the bar stays
            // shown.
            if (!buildTitle(rl_titlebar)) {
                rl_titlebar.setVisibility(View.GONE);
            }
        }
    }/******************************************************************************/
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached only after onCreate has finished, and only if swipe-back was set up there.
        if (mSwipeBackLayout != null)
            mSwipeBackLayout.attachActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivityOnDestroy(this);
        imm = null;
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    /**
     * 显示无数据
     */
    public View showNoData() {
        rl_show_no_data.showNoData(content);
        // Returns the no-data view so the caller can adjust it further.
        return rl_show_no_data;

    }
    /**
     * 显示无数据
     */
    public void showNoData(View view) {
        rl_show_no_data.showNoData(content,view);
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
        // Does nothing when the frame layout has no no-data view.
        if (rl_show_no_data != null) {
            rl_show_no_data.setVisibility(View.GONE);
            if (content != null)
                content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through onBack, so overriding onBack changes back-key behaviour too.
        onBack();
    }

    public void onBack() {
        finish();
        // The exit animation is applied right after finish().
        AnimationUtils.endActivityAnim(this);
    }
    public BaseActivity getBaseActivity() {
        return baseActivity;
    }
    public TitleBar getTitleBar() {
        return rl_titlebar;
    }
    public ShowNoDataView getShowNoDataView() {
        // If the layout lacks the view, a new unattached view is returned on each call and is not
        // stored.
        if (rl_show_no_data != null)
            return rl_show_no_data;
        else
            return new ShowNoDataView(baseActivity);
    }
    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after super.finish(), using whatever view currently holds focus.
        hideSoftKeyBoard();
    }
    /**
     * 隐藏键盘
     */
    public void hideSoftKeyBoard() {
        View view = getCurrentFocus();
        // Cached so the system service is fetched once, until onDestroy clears it.
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void requestNoNetWorkMessage() {
        if (baseActivity != null) {
            // If the network is connected, the load failed for another reason, so loading_failed
            // is shown; otherwise net_failed is shown. This requires the application class to be
            // an Appctx.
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
     * Return false to hide the title bar.
     */
    protected abstract boolean buildTitle(TitleBar titlebar);
    /**
     * Called once from onCreate, before the immersion bar and swipe-back setup.
     */
    protected abstract void init();
    /**
     * Defaults to true; return false to skip initImmersionBar and leave mImmersionBar null.
     */
    protected boolean isImmersionBarEnabled()
    {
        return true;
    }
    protected void initImmersionBar()
    {
        mImmersionBar= ImmersionBar.with(this);
        // The title bar is handed to ImmersionBar before init() applies the settings.
        mImmersionBar.titleBar(getTitleBar());
        mImmersionBar.init();
    }
    /*********************************************************************************************/
}
