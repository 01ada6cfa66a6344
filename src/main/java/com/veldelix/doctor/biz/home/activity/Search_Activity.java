/*
 * Runs a case search screen made of a history cloud of past terms and a paged result list. A term
 * entered with Enter is saved to SharedPreferences as one comma-joined string holding at most five
 * entries, and the cloud is then reread. search resets paging and calls loadData, which asks
 * CaseManger for one page and adds the rows on the UI thread. Pull-to-refresh and load-more reuse
 * the stored term wd and the shared page counter. The back text and tag taps switch between the
 * cloud and the results.
 */
package com.veldelix.doctor.biz.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.CasedetailsActivity;
import com.veldelix.doctor.biz.home.adapter.MyAdapter;
import com.veldelix.doctor.biz.home.adapter.ShowTagsAdapter;
import com.veldelix.doctor.common.widget.TagCloudLayout;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.model.FeedBackModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Search_Activity extends BaseActivity {
    @Bind(R.id.ImageView_shearch_back)
    ImageView back;
    @Bind(R.id.search_content_clearEt)
    EditText search_content_clearEt;
    @Bind(R.id.tag_history_container)
    TagCloudLayout tag_history_container;
    @Bind(R.id.search_back_tv)
    TextView search_back_tv;
    @Bind(R.id.TextView_clean_historytag)
    TextView TextView_clean_historytag;
    @Bind(R.id.ScrollView_Tag)
    ScrollView ScrollView_Tag;
    /**
     * Tags shown in the history cloud, in stored order and without duplicates; queryData only
     * appends to it, and only the two clean methods empty it.
     */
    private List<String> historytag = new ArrayList<>();
    private ShowTagsAdapter historyadapter;
    /**
     * Opened in initialdefaultview on the "search_history" file, whose "history" key holds the
     * terms as one comma-joined string ending in a comma, such as "a,b,".
     */
    SharedPreferences sp;
    TwinklingRefreshLayout twinklingRefreshLayout;
    RecyclerView recyclerview;
    MyAdapter mAdapter;
    /**
     * 1-based page number, sent to the server as text; search and pull-to-refresh reset it to 1
     * and load-more raises it.
     */
    private int page = 1;
    /**
     * Set true by load-more and false by refresh; the success handler reads it only to decide
     * whether to also call notifyDataSetChanged.
     */
    private boolean isMore = false;
    private int pageSize = 10;
    /**
     * Row count below which a full page turns load-more back on.
     */
    public int totalCount = 30;
    CaseManger manger;
    /**
     * Term of the current search, reused by refresh and load-more so they page through the same
     * query.
     */
    private String wd = "";
    /**
     * Opens this screen from the given activity, then passes that activity to
     * AnimationUtils.jumpActivity.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, Search_Activity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //这里拿到super返回的ImmersionBar对象进行自己的业务操作，也可以拿到ImmersionBar对象重新设置一些参数
        mImmersionBar.statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(),false).init();
    }
    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // The height of 40 is in pixels, because LayoutParams take raw pixel sizes.
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,40));
        return true;
    }
    @Override
    protected void init() {
        // The manager must exist before any search. initialdefaultview runs before the refresh
        // layout and adapter are looked up; its listeners touch them only when clicked later, and
        // its queryData call uses only the history adapter.
        manger=new CaseManger();
        initialdefaultview();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //唤醒刷新框架
        recyclerview= (RecyclerView) findViewById(R.id.recyclerview);
        twinklingRefreshLayout= (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(this));
        twinklingRefreshLayout.setBottomView(new LoadingView(this));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the first page of wd into an emptied list.
                isMore=false;
                //这里下拉刷新还是从第一页刷新，所以需要设置page=1
                page=1;
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                loadData(page,pageSize,wd,1);
                // Ends the refresh animation at once, without waiting for the request; the success
                // handler ends it again.
                twinklingRefreshLayout.finishRefreshing();
            }
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                isMore=true;
                // Asks for the next page; type 2 lets onFailed give the page back if the request
                // fails.
                page++;
                loadData(page,pageSize,wd,2);
                twinklingRefreshLayout.finishLoadmore();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        mAdapter = new MyAdapter(this);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FeedBackModel.DataBean data) {
                //跳转病历详情
                CasedetailsActivity.launch(Search_Activity.this,data);
            }
        });
    }
    /**
     * Requests one page of results for term s. type is 0 for a new search, 1 for refresh and 2 for
     * load-more, and only onFailed reads it. page and pageSize are the values at call time; they
     * feed the request and the log line.
     */
    private void loadData(final int page,final int pageSize,String s,int type) {
        //搜索分页
        manger.Searchfeedbacklist(s, "" + page, "" +pageSize, new HttpResponseCallBack<FeedBackModel>() {
            @Override
            public void onSuccess(final FeedBackModel caseListModel) {
                // A null model or a null data list is ignored; an empty list shows a toast and
                // leaves the shown rows as they are.
                if (caseListModel!=null){

                    if (caseListModel.getData()!=null){
                        LogUtils.e("搜索内容。。。"+search_content_clearEt.getText()+"-----getdata病例列表page:"+page
                                +"pageSize:"+pageSize+"--"+caseListModel.getData().size());
                        if (caseListModel.getData().size()>0){
                            // Adapter and refresh-layout changes run through runOnUiThread.
                            baseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isMore){
                                        mAdapter.addDatas(caseListModel.getData());
                                    }else {
                                        mAdapter.addDatas(caseListModel.getData());
                                        //更新适配器.
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Load-more is turned off by a page shorter than pageSize, the
                                    // last one, and on again while the row count is below
                                    // totalCount (30). A count of 30 or more with a full page
                                    // leaves the setting as it was.
                                    if (totalCount==0){
                                        twinklingRefreshLayout.setEnableLoadmore(false);

                                    }else if (caseListModel.getData().size()<pageSize){
                                        twinklingRefreshLayout.setEnableLoadmore(false);
                                    }else if (mAdapter.getDatas().size()<totalCount){
                                        twinklingRefreshLayout.setEnableLoadmore(true);
                                    }
                                    // Both calls are made, so whichever animation started this
                                    // load is ended.
                                    twinklingRefreshLayout.finishRefreshing();
                                    twinklingRefreshLayout.finishLoadmore();
                                }
                            });
                        }else {
                            ToastUtils.showShortToast(Search_Activity.this.baseActivity,"没有搜索到结果");
                        }

                    }

                }
            }
            // Format failures and cancels leave the list and the page counter unchanged.
            @Override
            public void onDataFormatFail(BaseModel model) {

            }
            @Override
            public void onCancel() {

            }
            @Override
            public void onFailed(Throwable e) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (type==2) Search_Activity.this.page--;
            }
        });
    }
    private void initialdefaultview() {
        // This is the same file and key that save, limit and the clean methods use.
        sp = getSharedPreferences("search_history", MODE_PRIVATE);
        search_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box swaps the results back out for the history cloud; the loaded
                // rows stay in the adapter.
                search_content_clearEt.setText("");
                ScrollView_Tag.setVisibility(View.VISIBLE);
                twinklingRefreshLayout.setVisibility(View.GONE);
            }
        });
        historyadapter = new ShowTagsAdapter(this,historytag);
        tag_history_container.setAdapter(historyadapter);
        tag_history_container.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position, TextView tv_word) {
                // Tapping a history tag searches that term directly, without saving it again or
                // rereading the history.
                search(tv_word.getText().toString());
                search_content_clearEt.setText(tv_word.getText().toString());
            }
        });
        search_content_clearEt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter acts, so one press runs one search. Returning
                // false at the end lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Trimming makes an entry of only spaces count as empty.
                    String ss = search_content_clearEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(ss)&&ss.length()!=0){
                        // save runs before queryData, so the new term is already stored when the
                        // tag list is reread.
                        save(ss);
                        queryData();
                        //搜索接口
                        search(ss);
                    }else {
                        ToastUtils.showShortToast(Search_Activity.this.baseActivity,"输入搜索不能为空格");
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                }
                return false;
            }
        });
        TextView_clean_historytag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cleanHistory();
            }
        });
        // Fills the history cloud from storage when the screen opens.
        queryData();
    }
    //搜索数据
    private void search(String ss) {
        // Hides the history cloud, shows the results, and restarts from page 1 of the new term
        // with an emptied list.
        ScrollView_Tag.setVisibility(View.GONE);
        twinklingRefreshLayout.setVisibility(View.VISIBLE);
        wd=ss;
        page=1;
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
                loadData(page,pageSize,wd,0);
    }
    private void queryData() {
        // Splitting "a,b," gives ["a","b"] because Java drops trailing empty strings, but an empty
        // store gives [""], which is added here and removed below.
        String spString = sp.getString("history", "");
        String[] sp_value = spString.split(",");
        for (int i = 0; i < sp_value.length; i++) {
            // Terms already shown are skipped, so a reread after save adds only the new term.
            if (!historytag.contains(sp_value[i])) {
                historytag.add(sp_value[i]);
            }
        }

        // Only an empty first entry is dropped, which is what an empty store produces.
        if ("".equals(historytag.get(0))) {
            historytag.remove(0);
        }
        historyadapter.notifyDataSetChanged();
    }

    /**
     * 历史记录达到5条时删除最早的一条
     */
    private void limit() {
        // With five or more stored terms, wipes the store and the shown tags, drops the oldest,
        // and writes the rest back one by one through save. For example, "a,b,c,d,e," becomes
        // "b,c,d,e,", leaving room for the term that save then appends. Each nested save calls
        // limit again, but by then fewer than five terms are stored.
        List<String> localValue = new ArrayList<String>();
        List<String> sp_value = Arrays.asList(sp.getString("history", "").split(","));
        localValue.addAll(sp_value);

        if (sp_value.size() >= 5) {
            // Clears every key in the file, not only "history", and also empties historytag and
            // the tag views until queryData runs again.
            cleanHistoryQuietly();
            localValue.remove(0);
            for (int i = 0; i < localValue.size(); i++) {
                save(localValue.get(i));
            }

        }
    }

    /**
     * Appends a term to the end of the stored history, first trimming the store to its newest four
     * terms through limit when it is full.
     */
    public void save(String insertConents) {
        SharedPreferences sp2 = getSharedPreferences("search_history", MODE_PRIVATE);
        String string = sp2.getString("history", "");
        // A term already stored is not saved again and keeps its place. Terms are matched whole,
        // so "声" is not taken for the stored "超声".
        if (("," + string).contains("," + insertConents + ",") == false) {
            // limit may rewrite the store, so the string is read again below before appending.
            limit();

            SharedPreferences preferences = getSharedPreferences("search_history", MODE_PRIVATE);
            String s = preferences.getString("history", "");
            StringBuilder sb = new StringBuilder(s);
            sb.append(insertConents + ",");
            if (!("," + s).contains("," + insertConents + ",")) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("history", sb.toString());
                // commit writes synchronously, so the queryData that follows in the Enter handler
                // sees the new term.
                edit.commit();
            }
        }
    }
    /**
     * 清除所有搜索
     */
    public void cleanHistory() {
        // Wipes every key in the search_history file, empties the in-memory tags, removes the tag
        // views, then confirms with a toast.
        SharedPreferences preferences = getSharedPreferences("search_history", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.commit();
        ToastUtils.showShortToast(Search_Activity.this.baseActivity, Search_Activity.this.getString(R.string.text_qingchuchenggong));
        historytag.clear();
        tag_history_container.removeAllViews();
    }
    public void cleanHistoryQuietly() {
        // Does the same as cleanHistory without the toast; limit uses it while rewriting the
        // store.
        SharedPreferences preferences = getSharedPreferences("search_history", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.commit();
        historytag.clear();
        tag_history_container.removeAllViews();
    }
}
