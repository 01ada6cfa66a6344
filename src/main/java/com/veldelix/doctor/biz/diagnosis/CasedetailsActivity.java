/*
 * Shows one case's details: init reads the case id from the launching intent and fires two
 * requests through CaseManger without waiting between them, one for the case body and one for
 * related cases. The body's callback stores it in caseInfo and passes it to datatoview, which
 * fills the header texts and a WebView. relatedArticle rebuilds the related list as tappable rows.
 * Showing a case also sends a "View" action, and every successful action in feedbackaction
 * re-queries the collect state. hasCollect, also run on each resume, keeps the title bar's right
 * icon and its Collect/UnCollect tap in step with the server.
 */
package com.veldelix.doctor.biz.diagnosis;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.model.FeedBackInfoModel;
import com.veldelix.doctor.model.FeedBackModel;
import com.veldelix.doctor.model.HasCollectModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CasedetailsActivity extends BaseActivity
{

    @Bind(R.id.TextView_caseTitle)
    TextView          TextView_caseTitle;
    @Bind(R.id.TextView_caseTime)
    TextView          TextView_caseTime;
    @Bind(R.id.WebView_caseUrl)
    WebView           WebView_caseUrl;
    @Bind(R.id.TextView_subject)
    TextView          TextView_subject;
    @Bind(R.id.LinearLayout_caselist)
    LinearLayout      LinearLayout_caselist;
    @Bind(R.id.TextView_readCount)
    TextView          TextView_readCount;

    /**
     * Created in init; every request method, including the hasCollect call in onResume, goes
     * through it, so none of them can run before init.
     */
    CaseManger        manger;

    /**
     * Set from the latest successful getData response just before datatoview renders it.
     */
    FeedBackInfoModel caseInfo;
    /**
     * Case uuid taken from the "caseId" extra that launch puts in; every server call in this class
     * is keyed by it.
     */
    String            caseId;
    /**
     * Title bar handed in by buildTitle, kept so hasCollect can later swap the right-hand icon and
     * its click action.
     */
    TitleBar          bar;
    /**
     * Display width and height in pixels, read in init and used to size the related-case
     * thumbnails.
     */
    int imageSize;
    int imageSizeH;
    /**
     * Passes only the item's uuid; the new screen fetches the title, body and related cases
     * itself.
     */
    public static void launch(Activity activity, FeedBackModel.DataBean bean)
    {
        Intent intent = new Intent(activity, CasedetailsActivity.class);
        intent.putExtra("caseId", bean.getUuid());
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected void initImmersionBar()
    {
        super.initImmersionBar();

        // 初始化沉浸式
        mImmersionBar.statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false).init();

    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_casedetails;
    }

    @Override
    protected boolean buildTitle(TitleBar bar)
    {
        bar.setMiddleTitleText(getString(R.string.text_binglixiangqing));
        bar.setLefImage(R.drawable.ic_back);
        bar.setLeftClick(new RippleView.OnRippleCompleteListener()
        {
            @Override
            public void onComplete(RippleView rippleView)
            {
                finish();
            }
        });
        // Stored for hasCollect, which replaces the right icon and its action once the collect
        // state is known.
        this.bar = bar;
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Re-queried on every resume, so coming back from another screen, such as a related case
        // opened from this one, shows the current collect state.
        hasCollect();
    }

    /**
     * A null model is ignored; otherwise a "View" action is reported first, and its success in
     * turn refreshes the collect icon.
     */
    public void datatoview(FeedBackInfoModel model)
    {
        if(model==null){
            return;
        }

        feedbackaction("View");
        TextView_caseTitle.setText(model.getData().getTitle());

        TextView_caseTime.setText(TimeUtils.getTimeStr(model.getData().getCreateTime()));
        // Only the first tag is shown; with no tags the text is cleared.
        if(model.getData().getTags()!=null&&model.getData().getTags().size()>0)
        {
            TextView_subject.setText(model.getData().getTags().get(0));
        }else{
            TextView_subject.setText("");
        }
        // Read count followed by a fixed suffix, so 12 views shows as "12次浏览".
        TextView_readCount.setText(model.getData().getViews()+"次浏览");

//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        WebView_caseUrl.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebView_caseUrl.getSettings().setJavaScriptEnabled(true);
        WebView_caseUrl.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebView_caseUrl.getSettings().setDomStorageEnabled(true);

        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        WebView_caseUrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebView_caseUrl.getSettings().setBuiltInZoomControls(true);
        // This replaces the SINGLE_COLUMN algorithm set a few lines above, so NORMAL is the layout
        // that applies.
        WebView_caseUrl.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        WebView_caseUrl.getSettings().setSupportMultipleWindows(true);
        //转码样式
        WebView_caseUrl.loadDataWithBaseURL(null, getHtmlData(model.getData().getContent()),
                "text/html", "UTF-8",
                null);
        //如果页面中超链接中的url地址要继续加载并显示在当前webview中，需要如下设置
        WebView_caseUrl.setWebViewClient(new WebViewClient(){
            // Older error callback; it only defers to the default WebViewClient behaviour.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // On API 23 and up, the request-based callback is unpacked into code, description and
            // URL and routed into the older overload, so both paths end in the same handling.
            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        });
    }
    /**
     * Collects every href value found inside anchor tags, printing each one as well. For <a
     * href="x.html">go</a> the result holds "x.html" with its quotes kept.
     */
    public static List<String> getAHref(String html){
        List<String> htmlList = new ArrayList<String>();
        // The lazy .*? ends each match at the first following "/a>"; because . does not match line
        // breaks, an anchor split across lines is not found.
        Pattern p_a = Pattern.compile("<a.*?/a>");
        Matcher m_a = p_a.matcher(html);
        while(m_a.find()){
            Pattern p_href = Pattern.compile("href=\"(.*?)\"");
            Matcher m_href = p_href.matcher(m_a.group());
            while(m_href.find()){
                System.out.println("网址："+m_href.group().replaceAll("href=|>",""));
                // Removing "href=" and any ">" leaves the value wrapped in its double quotes.
                htmlList.add(m_href.group().replaceAll("href=|>", ""));
            }
        }
        return htmlList;
    }
    /**
     * Clearing first means a repeated response replaces the rows instead of appending to them.
     */
    public void relatedArticle(FeedBackModel caseListModel)
    {
        LinearLayout_caselist.removeAllViews();
        for (int i = 0; i < caseListModel.getData().size(); i++)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.item_case, null, false);
            TextView TextView_casename = (TextView) view.findViewById(R.id.TextView_casename);
            ImageView ImageView_case = (ImageView) view.findViewById(R.id.ImageView_case);
            TextView TextView_subject = (TextView) view.findViewById(R.id.TextView_subject);
            TextView TextView_time = (TextView) view.findViewById(R.id.TextView_time);

            TextView_casename.setText((caseListModel.getData().get(i)).getTitle());
            // The first header image is used only when the list exists and its first entry is
            // non-empty. Both branches request the same target size, scaled from a 720x1080
            // reference. On a 1080x1920 display the width is 1080*160/720 = 240 and the height is
            // 1920*120/1080 = 213 after integer division. Multiplying before dividing keeps small
            // results from truncating to zero.
            if (((caseListModel.getData().get(i)).getHeaderImgs()) != null && ((caseListModel.getData().get(i)).getHeaderImgs()).size() > 0 && !TextUtils.isEmpty(((caseListModel.getData().get(i)).getHeaderImgs()).get(0)))
            {
                //Glide加载图片简单用法
                Glide.with(context)
                        .load(((caseListModel.getData().get(i)).getHeaderImgs().get(0)))
                        .centerCrop()
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .override(imageSize*160/720, imageSizeH*120/1080)
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                        .error(R.drawable.ic_casedefut)
                        .into( ImageView_case);
            } else
            {
                // Without a usable URL, the default case drawable is loaded at the same size,
                // fitted rather than cropped.
                Glide.with(context)
                        .load(R.drawable.ic_casedefut)
                        .fitCenter()
                        .dontAnimate()
                        .override(imageSize*160/720, imageSizeH*120/1080)
                        .into(ImageView_case);
            }
            // Same rule as the header: first tag only, cleared when there are none.
            if((caseListModel.getData().get(i)).getTags()!=null&&(caseListModel.getData().get(i)).getTags().size()>0)
            {
                TextView_subject.setText((caseListModel.getData().get(i)).getTags().get(0));
            }else{
                TextView_subject.setText("");
            }
            TextView_time.setText(TimeUtils.getTimeStr(caseListModel.getData().get(i).getCreateTime()));
            // Copied into a final local so each row's listener keeps its own index.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens another details screen on top of this one for the tapped related case.
                    CasedetailsActivity.launch(CasedetailsActivity.this, caseListModel.getData().get(finalI));
                }
            });
            LinearLayout_caselist.addView(view);
        }
    }

    @Override
    protected void init()
    {
        // Read first, because both requests below and the later hasCollect calls send it.
        caseId = getIntent().getStringExtra("caseId");

        manger = new CaseManger();
        // Captured before the related-case request is sent, since relatedArticle uses these values
        // when the response arrives.
        imageSize = getWindowManager().getDefaultDisplay().getWidth();
        imageSizeH = getWindowManager().getDefaultDisplay().getHeight();
        TwinklingRefreshLayout twinklingRefreshLayout=((TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout));
        twinklingRefreshLayout.setPureScrollModeOn();

        // Neither request waits for the other; each callback fills its own part of the screen.
        getData();

        getrelatedArticle();
    }

    /**
     * The style caps images at the page width and lets their height follow the aspect ratio; a
     * null body becomes the text "null" inside the page.
     */
    private String getHtmlData(String bodyHTML) {
        //在css里配置该标签的样式
        String head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>";
        return head + bodyHTML + "</body></html>";
    }

    private void hasCollect()
    {
        // Concatenating with "" turns a null caseId into the text "null".
        manger.hasCollect("" + caseId, new HttpResponseCallBack<HasCollectModel>()
        {
            @Override
            public void onSuccess(HasCollectModel hasCollectModel)
            {
                // When collected, the filled icon is shown and the next tap sends UnCollect;
                // otherwise the empty icon is shown and a tap sends Collect. The listener is
                // replaced on each answer, so one tap sends one action.
                if (Boolean.valueOf(hasCollectModel.getData()))
                {
                    bar.setRightImage(R.drawable.icon_collected);
                    bar.setRightClick(new RippleView.OnRippleCompleteListener()
                    {
                        @Override
                        public void onComplete(RippleView rippleView)
                        {
                            feedbackaction("UnCollect");
                        }
                    });
                } else
                {
                    bar.setRightImage(R.drawable.icon_uncollect);
                    bar.setRightClick(new RippleView.OnRippleCompleteListener()
                    {
                        @Override
                        public void onComplete(RippleView rippleView)
                        {
                            feedbackaction("Collect");
                        }
                    });
                }

            }

            // Format and network failures leave the icon and its action as they were.
            @Override
            public void onDataFormatFail(BaseModel baseModel)
            {
            }

            @Override
            public void onFailed(Throwable error)
            {
            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    /**
     * Posts an action for this case; the actions used here are View, Collect and UnCollect. On
     * success the collect state is queried again, which is how a tap on the icon shows its effect.
     * Failures are ignored.
     */
    private void feedbackaction(String action)
    {
        manger.feedbackaction("" + caseId, action, new HttpResponseCallBack<BaseModel>()
        {
            @Override
            public void onSuccess(BaseModel baseModel)
            {
                hasCollect();
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel)
            {
            }

            @Override
            public void onFailed(Throwable error)
            {
            }

            @Override
            public void onCancel()
            {

            }
        });
    }


    private void getrelatedArticle()
    {
        manger.getrelatedArticle(caseId, new HttpResponseCallBack<FeedBackModel>()
        {
            @Override
            public void onSuccess(FeedBackModel caseListModel)
            {
                // A null response leaves the list as it is.
                if (caseListModel == null)
                {
                    return;
                }


                relatedArticle(caseListModel);

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel)
            {
                // Both failure kinds route a message to showNoData: the server's own error text,
                // or a fixed network-error string.
                showNoData(baseModel.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable error)
            {
                showNoData(getString(R.string.text_wangluoyichang));
            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    private void getData()
    {
        manger.getcaseinfo(caseId, new HttpResponseCallBack<FeedBackInfoModel>()
        {
            @Override
            public void onSuccess(FeedBackInfoModel caseInfoModel)
            {
                // A null response leaves the screen unfilled.
                if (caseInfoModel == null)
                {
                    return;
                }

                caseInfo = caseInfoModel;
                datatoview(caseInfo);
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel)
            {
                showNoData(baseModel.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable error)
            {
                showNoData(getString(R.string.text_wangluoyichang));
            }

            @Override
            public void onCancel()
            {

            }
        });
    }
}
