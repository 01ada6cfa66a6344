/*
 * Builds the header of the consultation screen: a banner pager that auto-scrolls through case
 * images, a row of page dots, a message button with a red badge, and a grid of entry tiles that
 * each open a screen. The constructor inflates the layout, reads the screen size, binds views and
 * wires every click in findview, then sizes the tiles and banner and calls getdata. getdata loads
 * case items asynchronously, and setImage turns each item with a header image into a banner page.
 * initDot then builds one dot per page, and onPageSelected keeps the dot for the current page lit.
 * The Context given to the view must be an Activity, because the adapter and every click handler
 * cast it.
 */
package com.veldelix.doctor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galdaro.lib_baseutils.common.utils.DimensUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.CasedetailsActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.DiagnosticManualActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.Triage_HuiyiWebActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.Triage_JiaoXueWebActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.Triage_WebActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.Triage_accUserActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.Triage_guidanceActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.Triage_guideActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.Triage_raeActivity;
import com.veldelix.doctor.biz.home.activity.CalculatorActivity;
import com.veldelix.doctor.biz.home.activity.ConsultationActivity;
import com.veldelix.doctor.biz.home.activity.Search_Activity;
import com.veldelix.doctor.biz.home.adapter.MainBannerPagerAdapter;
import com.veldelix.doctor.biz.im.customview.ConversationActivity;
import com.veldelix.doctor.biz.msg.MsgActivity;
import com.veldelix.doctor.biz.patientmanage.PatientManageActivity;
import com.veldelix.doctor.biz.referral.ReferralActivity;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.manger.DiagnosisHeadManger;
import com.veldelix.doctor.model.FeedBackModel;

import java.util.ArrayList;
import java.util.List;

/***
 * 咨询 banner
 */

public class DiagnosisHeadView extends RelativeLayout {


    /**
     * Banner page views, one per case item that has a header image. The same list object is given
     * to bannerAdapter in initView, and setImage clears and refills it in place instead of
     * replacing it.
     */
    private List<View> listBanner = new ArrayList<>();
    private AutoScrollViewPager asvp;
    private LinearLayout hot_head_dot_ll;
    RelativeLayout RelativeLayout_IntelligentGuide;
    RelativeLayout RelativeLayout_IntelligentDiagnosis;
    RelativeLayout RelativeLayout_testing_guide;
    RelativeLayout RelativeLayout_Conversation;
    RelativeLayout RelativeLayout_Communication;
    RelativeLayout LinearLayout_menu;
    ImageView ImageView_switch;
    private LinearLayout ll_rae;
    private LinearLayout ll_guide;
    private LinearLayout ll_gentic;
    private LinearLayout ll_meeting;
    private LinearLayout ll_teah;
    private LinearLayout ll_accuse;
    RelativeLayout RelativeLayout_patient_theme;
    private BadgeView mimeBadgeView;
    private MainBannerPagerAdapter bannerAdapter;
    private Context context;
    private String imageUrl = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2005488394,1936082642&fm=27&gp=0.jpg";
    /**
     * First header image URL of each item that became a page. It runs parallel to listBanner, and
     * its size sets how many dots initDot draws.
     */
    private List<String> imglist = new ArrayList<>();
    private int prePosition = 0;
    private View mView;
    LinearLayout ll_search_container;
    DiagnosisHeadManger diagnosisHeadManger;
    CaseManger manger;
    /**
     * Screen width and height in pixels, captured in initView before findview runs, because
     * findview's sizing calls read them.
     */
    int imageSize, imageSizeH;

    public DiagnosisHeadView(Context context) {
        this(context, null);
    }

    public DiagnosisHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    /**
     * Order matters here: manger and bannerAdapter must exist and the screen size must be read
     * before findview, because findview sets the adapter on the pager, sizes views from imageSize
     * and imageSizeH, and ends by calling getdata, which uses manger.
     */
    private void initView(final Context context) {
        LogUtils.e("---------initView");
        this.context = context;
        manger = new CaseManger();
        // Passing this as the root attaches the inflated layout as children of this view, so mView
        // is this view itself.
        mView = View.inflate(context, R.layout.headview_diagnosisfragment, this);
        bannerAdapter = new MainBannerPagerAdapter(listBanner, (Activity) context);
        //获取屏幕宽高
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;//屏幕密度
        imageSize = displayMetrics.widthPixels;
        imageSizeH = displayMetrics.heightPixels;
        //绑定控件
        findview(mView);
        //消息红点初始化
        mimeBadgeView = new BadgeView(context);
        // The badge is attached to the top-right of the message button and starts INVISIBLE.
        // setmimeBadgeView shows or hides it.
        mimeBadgeView.setBackgroundOval(5, Color.RED);
        mimeBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        mimeBadgeView.setTargetView(ImageView_switch);
        mimeBadgeView.setVisibility(View.INVISIBLE);

    }

    /**
     * 绑定控件
     *
     * @param layout
     */
    private void findview(View layout) {
        asvp = (AutoScrollViewPager) layout.findViewById(R.id.asvp);
        hot_head_dot_ll = (LinearLayout) layout.findViewById(R.id.hot_head_dot_ll);
        RelativeLayout_IntelligentGuide = (RelativeLayout) layout.findViewById(R.id.RelativeLayout_IntelligentGuide);
        RelativeLayout_IntelligentDiagnosis = (RelativeLayout) layout.findViewById(R.id.RelativeLayout_IntelligentDiagnosis);
        RelativeLayout_testing_guide = (RelativeLayout) layout.findViewById(R.id.RelativeLayout_testing_guide);
        RelativeLayout_Conversation = (RelativeLayout) layout.findViewById(R.id.RelativeLayout_Conversation);
        //交流
        RelativeLayout_Communication = (RelativeLayout) layout.findViewById(R.id.RelativeLayout_Communication);
        //患者主题
        RelativeLayout_patient_theme = (RelativeLayout) layout.findViewById(R.id.RelativeLayout_patient_theme);

        LinearLayout_menu = (RelativeLayout) layout.findViewById(R.id.LinearLayout_menu);
        ll_search_container = (LinearLayout) layout.findViewById(R.id.ll_search_container);
        //右上角消息按钮
        ImageView_switch = (ImageView) layout.findViewById(R.id.ImageView_switch);
        ll_rae = (LinearLayout) layout.findViewById(R.id.ll_rae);
        ll_guide = (LinearLayout) layout.findViewById(R.id.ll_guide);
        ll_gentic = (LinearLayout) layout.findViewById(R.id.ll_gentic);
        ll_meeting = (LinearLayout) layout.findViewById(R.id.ll_meeting);
        ll_teah = (LinearLayout) layout.findViewById(R.id.ll_teah);
        ll_accuse = (LinearLayout) layout.findViewById(R.id.ll_accuse);

        // Each tile and button below opens one screen when clicked, passing the context as an
        // Activity.
        RelativeLayout_patient_theme.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Triage_guidanceActivity.launch((Activity) context);
            }
        });
        ll_rae.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Triage_raeActivity.launch((Activity) context);
            }
        });
        ll_accuse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Triage_accUserActivity.launch((Activity) context);
            }
        });
        ll_guide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Triage_guideActivity.launch((Activity) context);
            }
        });
        ll_gentic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Triage_WebActivity.launch((Activity) context, "http://medical-partner.example/mobile#reserve_Expert");//专家咨询
            }
        });
        ll_meeting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Triage_HuiyiWebActivity.launch((Activity) context, "http://medical-partner.example/mobile#reserve_Local");
            }
        });
        ll_teah.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Triage_JiaoXueWebActivity.launch((Activity) context, "http://h5.meeting-partner.example/hws/shareLinkUrl.html?id=1cdc777f9b09459fa6d2cc041bc6332f");
            }
        });
        /***
         * 调用检测计算功能
         */
        RelativeLayout_testing_guide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                CalculatorActivity.launch((Activity) context);
            }
        });
        /***
         * 智能诊断入口
         */
        RelativeLayout_IntelligentDiagnosis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsultationActivity.launch((Activity) context);
            }
        });
        /**
         * 智能指南入口
         */
        RelativeLayout_IntelligentGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConversationActivity.launch((Activity) context);
            }
        });
        ll_search_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Search_Activity.launch((Activity) context);
            }
        });
        ImageView_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MsgActivity.launch((Activity) context);
            }
        });
        /**
         * 诊断指南
         */
        RelativeLayout_Conversation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DiagnosticManualActivity.launch((Activity) context);
            }
        });
        /**
         * 交流
         */
        RelativeLayout_Communication.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ReferralActivity.launch((Activity) context);
            }
        });
        /***
         * 病患管理
         */
        ((RelativeLayout) layout.findViewById(R.id.RelativeLayout_patient_management)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PatientManageActivity.launch((Activity) context);
            }
        });

        // Only onPageSelected does work. It keeps the dot row in step with the visible banner
        // page.
        asvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 只点亮当前页对应的指示点
                if (hot_head_dot_ll.getChildCount() > 0) {
                    for (int i = 0; i < hot_head_dot_ll.getChildCount(); i++) {
                        hot_head_dot_ll.getChildAt(i).setEnabled(false);
                    }
                    // Guards against a page position that has no matching dot, so nothing is lit
                    // rather than calling setEnabled on null.
                    if (hot_head_dot_ll.getChildAt(position) != null)
                        hot_head_dot_ll.getChildAt(position).setEnabled(true);
                }
            }



            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Auto-scroll starts before the adapter is set and before any pages arrive. The pages only
        // appear after getdata succeeds.
        asvp.startAutoScroll();

        // Sizing is applied before the adapter is attached and before data is requested.
        setRelativeLayout_IntelligentDiagnosis();
        setAsvp(asvp);
        asvp.setAdapter(bannerAdapter);

        // The request is asynchronous, so the banner stays empty until onSuccess calls setImage.
        getdata();
    }

    /**
     * @Title: setRelativeLayout_IntelligentDiagnosis
     * @Description: 设置智能诊断的宽度
     */
    public void setRelativeLayout_IntelligentDiagnosis() {
        ViewGroup.LayoutParams layoutParams = RelativeLayout_IntelligentDiagnosis.getLayoutParams();
        // The tile takes five twelfths of the screen width, using integer division. For example, a
        // width of 1080 gives 1080 * 5 / 12 = 450 pixels.
        layoutParams.width = (imageSize * 5 / 12);
        RelativeLayout_IntelligentDiagnosis.setLayoutParams(layoutParams);
//设置智能诊断View 的宽度
    }

    /***
     * 设置 banner高度
     *
     * @param asvp
     */
    public void setAsvp(AutoScrollViewPager asvp) {

        ViewGroup.LayoutParams layoutParams = asvp.getLayoutParams();
        // The banner is a quarter of the screen height and the full width of its parent. For
        // example, a height of 1920 gives 480 pixels.
        layoutParams.height = imageSizeH / 4;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        asvp.setLayoutParams(layoutParams);
    }

    /***
     * 请求头图数据
     */
    public void getdata() {
        LogUtils.e("------getdata+头图获取数据");
        // Failure, cancel and bad-format callbacks do nothing, so on any error the banner keeps
        // whatever pages it already had, which is none on the first load.
        manger.getcaselist("医生热门", "1", "4", new HttpResponseCallBack<FeedBackModel>() {
            @Override
            public void onSuccess(FeedBackModel data) {
                // A null response or a null list leaves the current banner unchanged. An empty
                // list goes through setImage and clears all pages and dots.
                if (data != null && data.getData() != null) {
                    setImage(data.getData());
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel object) {

            }

            @Override
            public void onFailed(Throwable e) {

            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout when it is hidden.
     */
    public void setmimeBadgeView(boolean flag) {
        if (flag) {
            mimeBadgeView.setVisibility(View.VISIBLE);
        } else {
            mimeBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 头图设置图片
     *
     * @param data
     */
    public void setImage(List<FeedBackModel.DataBean> data) {
        // Both lists are emptied first, so a repeated getdata replaces the banner instead of
        // adding to it.
        if (!imglist.isEmpty()) {
            imglist.clear();
            LogUtils.e("----------清空图片" + imglist.size());
        }
        if (!listBanner.isEmpty()) {
            listBanner.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Items with no header image are skipped, so page positions can differ from data
            // positions.
            if (data != null && data.get(i) != null && data.get(i).getHeaderImgs() != null && data.get(i).getHeaderImgs().size() > 0) {
                Glide.with(context)
                        .load(data.get(i).getHeaderImgs().get(0))
                        .asBitmap()
                        .into(imageView);
                // The click keeps the data index, not the page index. For example, if item 0 has
                // no image and item 1 does, page 0 opens data.get(1).
                final int finalI = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.e("------头图点击");
                        CasedetailsActivity.launch((Activity) context, data.get(finalI));
                    }
                });
                listBanner.add(imageView);
                imglist.add(data.get(i).getHeaderImgs().get(0));
            }
        }
        // Dots are rebuilt before the adapter is notified, so the dot count matches the new page
        // count.
        initDot();
        bannerAdapter.notifyDataSetChanged();
    }

    private void initDot() {
        hot_head_dot_ll.removeAllViews();
        // Dots are only drawn for two or more images. One image or none leaves the row empty, and
        // onPageSelected then skips its work.
        if (imglist != null && imglist.size() > 1) {
            for (int i = 0; i < imglist.size(); i++) {
                View view = new View(context);
                // Each dot is a 7dp square with 3dp of space on its left.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (DimensUtils.dp2px(7, context)),
                        (DimensUtils.dp2px(7, context)));

                lp.leftMargin = DimensUtils.dp2px(3, context);

                view.setLayoutParams(lp);
                // All dots start disabled. Being enabled marks the current page in the select_dots
                // background.
                view.setEnabled(false);
                view.setBackgroundResource(R.drawable.select_dots);
                view.setTag(i);
                hot_head_dot_ll.addView(view);

            }
            // Lights the first dot after a rebuild. onPageSelected moves it as pages change.
            if (hot_head_dot_ll.getChildAt(0) != null) hot_head_dot_ll.getChildAt(0).setEnabled(true);
        }

    }


}
