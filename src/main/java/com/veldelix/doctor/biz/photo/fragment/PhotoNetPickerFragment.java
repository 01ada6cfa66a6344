/*
 * Shows pictures for the stored device id in a staggered grid, loaded page by page from the
 * network, with pull-to-refresh and load-more. initOnCreate builds the Glide manager, the adapter
 * and DiagnosisManger once. Because the instance is retained, onCreateView rebuilds only the views
 * and reattaches that adapter. Every request goes through getdata, which reads page, isMore and
 * timeType. Its onSuccess either replaces the rows or appends to them, then hands them to the
 * adapter. The refresh and load-more callbacks set page and isMore before calling getdata, and the
 * scroll listener pauses and resumes Glide while the grid moves.
 */
package com.veldelix.doctor.biz.photo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.photo.adapter.PhotoNetAdapter;
import com.veldelix.doctor.common.utils.SharePrerencesUtils;
import com.veldelix.doctor.manger.DiagnosisManger;
import com.veldelix.doctor.model.PicsModel;

import java.util.List;

import me.iwf.photopicker.utils.AndroidLifecycleUtils;

public class PhotoNetPickerFragment extends Fragment {
    RecyclerView recyclerView;
    TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Argument keys written by newInstance; initOnCreate reads the column count back, defaulting
     * to 3.
     */
    private static final String EXTRA_NET_COLUMN = "net_column";
    private static final String EXTRA_NET_COUNT    =   "net_max_count";
    private RequestManager mGlideRequestManager;
    private PhotoNetAdapter photoNetAdapter;
    private int mColumn;//多少列
    /**
     * Vertical scroll distance in pixels, per scroll event, above which image loading is paused.
     */
    private int SCROLL_THRESHOLD = 30;
    private String[] images = new String[]{
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1508321288197&di=6ea28a87e89be8e580784fa9787d3f7c&imgtype=0&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fitem%2F201410%2F23%2F20141023194803_JPmcQ.thumb.700_0.jpeg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1508321288193&di=ef5b4444dca7a0def0163c47e67e1401&imgtype=0&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fblog%2F201411%2F11%2F20141111233401_8uc3W.thumb.700_0.jpeg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1508321288196&di=6db6453a84d98ee9a47339b284c22d7a&imgtype=0&src=http%3A%2F%2Fp4.gexing.com%2FG1%2FM00%2FD7%2FB3%2FrBACE1Lx0-3TVDBKAAC6EkcZuNo977.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1508321288195&di=218159baa4046d70278b2e8453486d5c&imgtype=0&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fitem%2F201410%2F15%2F20141015211917_NsCEy.jpeg",

    };
    DiagnosisManger diagnosisManger;
    /**
     * Rows currently shown; null until the first successful response, then replaced or extended by
     * onSuccess.
     */
    List<PicsModel.ResultBean> mPhotos;
    /**
     * Filter of the last request, reused by refresh and load-more; null before the first getdata.
     */
    String timeType;
    /**
     * Page number of the latest request, starting at 1; refresh resets it and load-more advances
     * it.
     */
    private int page=1;
    /**
     * True while the latest request is a load-more, which tells onSuccess to append and onFailed
     * to roll the page back.
     */
    private boolean isMore = false;
    private int pageSize = 10;
    public int totalCount  = 30;
    public PhotoNetPickerFragment() {
        super();
    }

    /**
     * Packs the column count and maximum count into the arguments, which Android restores when it
     * recreates the fragment.
     */
    public static PhotoNetPickerFragment newInstance(int column, int maxCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NET_COLUMN, column);
        bundle.putInt(EXTRA_NET_COUNT, maxCount);
        PhotoNetPickerFragment fragment = new PhotoNetPickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate();
    }

    private void initOnCreate() {
        // Retaining the instance keeps the adapter, the loaded rows and the paging state across
        // configuration changes. onCreate then runs once, while onCreateView runs again for each
        // new view.
        setRetainInstance(true);
        mGlideRequestManager = Glide.with(this);
        //默认3列
        mColumn = getArguments().getInt(EXTRA_NET_COLUMN, 3);
        // mPhotos is still null here; rows reach the adapter later through setdata in onSuccess.
        photoNetAdapter  = new PhotoNetAdapter(getActivity(), mGlideRequestManager, mPhotos, mColumn);
        diagnosisManger = new DiagnosisManger();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_net_photo_picker, container, false);
        LogUtils.e("------onCreateView");
        twinklingRefreshLayout=(TwinklingRefreshLayout)view.findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        twinklingRefreshLayout.setBottomView(new LoadingView(getActivity()));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh asks again for page 1 of the current filter and replaces the list.
                isMore=false;
                page=1;
                getdata(timeType);
                // The header is closed at once, without waiting for the response.
                twinklingRefreshLayout.finishRefreshing();
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isMore=true;
                // Advanced before the request is sent, e.g. from 2 to 3; if the request fails,
                // onFailed returns it to 2.
                page++;
                getdata(timeType);
                twinklingRefreshLayout.finishLoadmore();

            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_net_photos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(mColumn, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager move items between spans to close gaps left by items of
        // different heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoNetAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滑动过快时暂停加载图片
                if (Math.abs(dy) > SCROLL_THRESHOLD) {
                    mGlideRequestManager.pauseRequests();
                } else {
                    // Slower scroll events resume loading, as does reaching the idle state below,
                    // so requests paused during a fast scroll are picked up again.
                    resumeRequestsIfNotDestroyed();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    resumeRequestsIfNotDestroyed();
                }
            }
        });
        // The first load, also of a view recreated after rotation, is page 1 of time type "1";
        // refresh and load-more reuse whatever getdata stored in timeType.
        isMore = false;
        page = 1;
        getdata("1");

        return view;
    }

    private void resumeRequestsIfNotDestroyed() {
        // Skips the resume when AndroidLifecycleUtils.canLoadImage rejects this fragment.
        if (!AndroidLifecycleUtils.canLoadImage(this)) {
            return;
        }

        mGlideRequestManager.resumeRequests();
    }

    public PhotoNetAdapter getPhotoNetAdapter() {
        return photoNetAdapter;
    }
    /**
     * timeType must not be null, since equals is called on it. On the first call this.timeType is
     * still null, so the check resets page and isMore then too.
     */
    public void getdata( String timeType){
        // Stored first so later refresh and load-more requests keep the same filter; a new filter starts at page 1.
        if (!timeType.equals(this.timeType)) { isMore = false; page = 1; }
        this.timeType=timeType;
        // The device id saved in shared preferences is sent with every request, with page and
        // pageSize passed as strings.
        String deviceId = SharePrerencesUtils.getdeviceId(getActivity());
        diagnosisManger.pics(deviceId, this.timeType, page + "", pageSize + "", new HttpResponseCallBack<PicsModel>() {
            @Override
            public void onFailed(Throwable e) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (isMore) page--;
            }

            @Override
            public void onSuccess(PicsModel model) {
                // A null model ends here without changing the list, the page or the adapter.
                if(model==null){return;}
                // A load-more page is added after the rows already shown.
                if (isMore && mPhotos != null) { model.getResult().addAll(0, mPhotos); }
                photoNetAdapter.setdata(model.getResult());
                // Kept as the base for the next load-more.
                mPhotos = model.getResult();
                LogUtils.e("------获取切面图"+mPhotos.toString());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

        });

    }
}
