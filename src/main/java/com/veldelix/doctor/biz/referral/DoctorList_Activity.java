/*
 * Shows a paged, searchable list of doctors for a case and opens a doctor's details when a row is
 * tapped. Enter in the search box, the clear button, pull-to-refresh and load-more each set the
 * shared page and isMore fields and then call search. search stores the keyword in wd and asks
 * ReferralManger for that page. The response callback reads isMore to decide whether to append to
 * the adapter or replace its rows, and a failed load-more takes back its page increment. The
 * caseId given to launch is carried through to the details screen.
 */
package com.veldelix.doctor.biz.referral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.DoctorListModel;

import java.util.ArrayList;
import java.util.List;

public class DoctorList_Activity extends BaseActivity {
    @Bind(R.id.search_back_tv)
    TextView search_back_tv;
    @Bind(R.id.search_content_clearEt)
    EditText search_content_clearEt;
    @Bind(R.id.ImageView_shearch_back)
    ImageView back;
    RecyclerView recyclerview;
    TwinklingRefreshLayout twinklingRefreshLayout;
    DoctorAdapter mAdapter;
    ReferralManger referralManger;
    /**
     * 1-based page number sent to the server; it is reset to 1 for each fresh search or refresh
     * and raised by one for each load-more.
     */
    private int page = 1;
    /**
     * True while the latest request is a load-more, so its result is appended instead of replacing
     * the list.
     */
    private boolean isMore = false;
    private int pageSize = 10;
    public int totalCount = 30;
    /**
     * Keyword of the last search, reused by pull-to-refresh and load-more; empty means an
     * unfiltered search.
     */
    private String wd = "";
    String caseId;
    private List<DoctorListModel.ResultBean> list = new ArrayList<>();

    /**
     * Puts the case id under the "caseId" extra, which init reads back and later passes to the
     * details screen.
     */
    public static void launch(Activity activity, String caseId) {
        Intent intent = new Intent(activity, DoctorList_Activity.class);
        intent.putExtra("caseId", caseId);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_doctor;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // LayoutParams sizes are in pixels, so the title bar becomes a 20 px strip as wide as its
        // parent.
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 20));
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }

    @Override
    protected void init() {
        referralManger = new ReferralManger();
        setNeedSwipeBack(true);
        caseId = getIntent().getStringExtra("caseId");
        search_content_clearEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acts only on the key-down of Enter, so one press runs one search and not a
                // second one on key-up.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {//修改回车键功能
                    // 先隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            DoctorList_Activity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String input = search_content_clearEt.getText().toString();
                    // Keywords of 1 to 19 characters are searched; a 20-character keyword goes to
                    // the toast instead.
                    if (!TextUtils.isEmpty(input) && input.length() < 20) {
                        // A new keyword starts again at page 1 and replaces the list.
                        isMore = false;
                        page = 1;
                        search(input);
                    } else
                        ToastUtils.showShortToast(baseActivity, "关键字过长");
                }
                // Returning false leaves the key event unconsumed, so the view's own handling
                // still runs.
                return false;
            }
        });
        search_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing empties the box, resets keyword and page, and reloads the unfiltered
                // first page.
                search_content_clearEt.setText("");
                wd = "";
                isMore = false;
                page = 1;
                search(wd);
                twinklingRefreshLayout.finishRefreshing();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoctorList_Activity.this.finish();
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        //下拉刷新获取数据层
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(this));
        twinklingRefreshLayout.setBottomView(new LoadingView(this));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Reloads page 1 with the current keyword and replaces the list; the indicator is
                // closed here at once and again when the response arrives.
                isMore = false;
                page = 1;
                search(wd);
                twinklingRefreshLayout.finishRefreshing();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Asks for the next page and appends it; for example after page 1 this requests
                // page 2, and if that fails onFailed moves page back to 1.
                isMore = true;
                page++;
                search(wd);
                twinklingRefreshLayout.finishLoadmore();
            }
        });
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);

        mAdapter = new DoctorAdapter(list, this);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DoctorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DoctorListModel.ResultBean doctorInfo) {
                // The doctor id is turned into a string and sent with the caseId this screen was
                // launched with.
                DoctorDetailsActivity.launch(baseActivity, "" + doctorInfo.getDoctorId(), caseId);
            }
        });
        mAdapter.notifyDataSetChanged();
        // The first load calls loadData directly with page 1, size 10 and no keyword, which match
        // the initial values of page, pageSize and wd, with isMore false so the list is replaced.
        loadData(1, 10, "");
    }

    /**
     * The parameters hide the fields of the same names; the callback reads the isMore field when
     * the response arrives, not when the request is sent.
     */
    private void loadData(int page, int size, String wd) {
        referralManger.searchdoctor(wd, "" + page, "" + size, new HttpResponseCallBack<DoctorListModel>() {
            @Override
            public void onSuccess(DoctorListModel model) {
                // A null model or result skips the list update, but both indicators are still
                // closed below.
                if (model != null && model.getResult() != null) {
                    if (isMore)
                        mAdapter.addDatas(model.getResult());
                    else {
                        mAdapter.clear();
                        mAdapter.addDatas(model.getResult());
                    }
                    // An empty result shows the no-more-data toast; on a fresh search the list has
                    // already been cleared, so it stays empty.
                    if (model.getResult().isEmpty()) {
                        ToastUtils.showLongToast(baseActivity, getString(R.string.znawugengduoshujv));
                    }
                }
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }

            @Override
            public void onFailed(Throwable error) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (isMore) DoctorList_Activity.this.page--;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel errorResponse) {

            }
        });
    }

    /**
     * Storing the keyword lets later refreshes and load-mores search the same term.
     */
    private void search(String input) {
        wd = input;
        loadData(page, pageSize, wd);
    }
}
