/*
 * Fetches a tree of hospital video entries for the signed-in user and shows it as an expandable
 * list. init() reads the user's passport id and calls getAccUse, which issues a GET request from a
 * new thread. On success it marks the nested children as levels 1 to 3, links each child to its
 * parent as a sub item, builds DataAdapter over the root alone, expands the entries and attaches
 * the adapter. In the list, tapping a row that has sub items toggles it open or closed, and the
 * video icon on rows of types 1 to 3 opens Triage_WebActivity with that entry's video URL.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.model.AccuserModel;

import java.util.ArrayList;
import java.util.List;

public class Triage_accUserActivity extends BaseActivity {
    /**
     * Starts this screen from the given activity and runs the shared transition animation on that
     * activity.
     */
    public static void launch(final Activity activity) {
        Intent intent = new Intent(activity, Triage_accUserActivity.class);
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
        // Sets a fixed title and a back arrow that finishes this screen.
        titleBar.setMiddleTitleText("质控");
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
    protected int getContentViewId() {
        return R.layout.activity_triage_accuser;
    }

    RecyclerView customListView;
    /**
     * Stays null until a successful response builds the list. Before that, the RecyclerView has no
     * adapter.
     */
    private BaseQuickAdapter adapter;
    CaseManger manger;


    @Override
    protected void init() {
        manger = new CaseManger();
        customListView = findViewById(R.id.customListView);
        customListView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a vertical divider between rows.
        customListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The stored user's passport id becomes the uid query parameter of the request.
        getAccUse(UserUtils.getUser(Appctx.getInstance()).getPassportId());
    }

    public void getAccUse(final String passportId) {
        // The request is started from a fresh thread each time this method runs.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String url = Config.CASE_ADDRESS + "/listArticle";
                RequestParams param = new RequestParams();
                // passportId is appended to the query string as given. The request parameters
                // object is sent empty.
                String listUrl = Config.HOST_1 + "/med-biz/api/hospital/getVideoList?uid=" + passportId;
                HttpClientManger.getInstance().get(listUrl, param, AccuserModel.class, new HttpResponseCallBack<AccuserModel>() {
                    @Override
                    public void onSuccess(AccuserModel result) {
                        // A response without a result ends here: nothing is shown and no toast
                        // appears.
                        if (null == result.getResult()) return;
                        final AccuserModel.ResultBean rootItem = result.getResult();
                        List<MultiItemEntity> listMultiItemEntity = new ArrayList<>();
                        // Only the root goes into the list directly. Deeper entries reach the
                        // adapter as sub items when rows are expanded.
                        listMultiItemEntity.add(rootItem);
                        //一级列表排列生成数据
                        for (int i = 0; rootItem.getChildren() != null && i < rootItem.getChildren().size(); i++) {
                            final AccuserModel.ResultBean itemOne = rootItem.getChildren().get(i);
                            itemOne.setLevel(1);
                            //二级列表排列生成数据
                            for (int j = 0; itemOne.getChildren() != null && j < itemOne.getChildren().size(); j++) {
                                final AccuserModel.ResultBean itemTwo = itemOne.getChildren().get(j);
                                itemTwo.setLevel(2);
                                //三级列表排列生成数据
                                for (int k = 0; itemTwo.getChildren() != null && k < itemTwo.getChildren().size(); k++) {
                                    //实体对象
                                    final AccuserModel.ResultBean entity = itemTwo.getChildren().get(k);
                                    entity.setLevel(3);
                                    // Each entry gets all its sub items before it is added to its
                                    // own parent, so every subtree is complete by the time it is
                                    // attached.
                                    itemTwo.addSubItem(entity);
                                }
                                itemOne.addSubItem(itemTwo);
                            }
                            rootItem.addSubItem(itemOne);
                        }
                        adapter = new DataAdapter(listMultiItemEntity, Triage_accUserActivity.this);
                        // Expands by index with no animation and no change notification, because
                        // the adapter is not yet attached.
                        for (int i = 0; i < listMultiItemEntity.size(); i++) {
                            //逐一可根据需求，自由展开
                            adapter.expand(i, false, false);

                        }
                        // Attaching the adapter last makes the first layout show the entries
                        // already expanded.
                        customListView.setAdapter(adapter);
                    }

                    @Override
                    public void onDataFormatFail(BaseModel baseModel) {
                        // Shows the error message carried by the response model.
                        ToastUtils.showLongToast(Triage_accUserActivity.this, baseModel.getErrorMsg());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Any failure shows one generic network-error text.
                        ToastUtils.showLongToast(Triage_accUserActivity.this, getString(R.string.text_Network_exception_please_try_again));
                    }
                });
            }
        });
        thread.start();


    }


    /**
     * Each row is bound by item type 0 to 3. The context given here must be an Activity, because
     * the video clicks cast it to one.
     */
    static class DataAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        Context context;

        public DataAdapter(List<MultiItemEntity> data, Context context) {
            super(data);
            this.context = context;
            // Maps item types 0 to 3 onto their own row layouts.
            addItemType(0, R.layout.group);
            addItemType(1, R.layout.group_1);
            addItemType(2, R.layout.group_2);
            addItemType(3, R.layout.group_3);
        }

        @Override
        protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
            final AccuserModel.ResultBean levelEntity = (AccuserModel.ResultBean) item;
            // Both icons are reset to visible on every bind because row views are recycled. For
            // these views, setGone(true) means visible.
            helper.setVisible(R.id.iv_icon, true);
            helper.setGone(R.id.iv_video_icon, true);
            switch (helper.getItemViewType()) {
                case 0:
                    // Type-0 rows hide the video icon and get no video click handler.
                    helper.setGone(R.id.iv_video_icon, false);
                    helper.setText(R.id.group_title, levelEntity.getHospitalName());
                    break;
                case 1:
                    // Tapping the video icon opens the entry's video URL in Triage_WebActivity.
                    // Types 2 and 3 do the same.
                    helper.getView(R.id.iv_video_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Triage_WebActivity.launch((Activity) context, levelEntity.getVideoUrl());
                        }
                    });
                    helper.setText(R.id.group_title, levelEntity.getHospitalName());
                    break;
                case 2:
                    helper.setText(R.id.group_title, levelEntity.getHospitalName());
                    helper.getView(R.id.iv_video_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Triage_WebActivity.launch((Activity) context, levelEntity.getVideoUrl());
                        }
                    });
                    break;
                case 3:
                    // Type-3 rows have no sub items, so the expand arrow is made invisible. Its
                    // space in the layout is kept.
                    helper.setVisible(R.id.iv_icon, false);
                    helper.getView(R.id.iv_video_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Triage_WebActivity.launch((Activity) context, levelEntity.getVideoUrl());
                        }
                    });
                    helper.setText(R.id.group_title, levelEntity.getHospitalName());
                    break;
            }


            // The arrow image follows the entry's current expanded state each time the row is
            // bound.
            helper.setImageResource(R.id.iv_icon, levelEntity.isExpanded() ? R.mipmap.expand_more : R.mipmap.expand_more_moren);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//暂时先点击有二级节点的项
                    // Rows without sub items ignore taps. This always covers type 3, because no
                    // sub items are added at that level.
                    if (!levelEntity.hasSubItem()) return;
                    // The position is read at click time rather than bind time, because expanding
                    // or collapsing rows above shifts this row's position.
                    int pos = helper.getAdapterPosition();
                    if (levelEntity.isExpanded()) {
                        // Collapsing and expanding are both animated, and the adapter is notified.
                        collapse(pos, true);
                    } else {
                        expand(pos, true);
                    }
                }
            });

        }
    }


}
