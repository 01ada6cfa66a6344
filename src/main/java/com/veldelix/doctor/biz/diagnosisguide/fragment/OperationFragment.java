/*
 * Walks the user through the steps of an operation, showing each step's web page in a WebView,
 * with previous and next buttons that move a step index. For a step whose show-button value is not
 * "0", it also shows a panel with a concept's name and picture from the device data. Tapping the
 * picture opens PicturelibraryActivity, and picture choices arrive over EventBus through
 * ConceptsBeanList to refresh the panel. setDevicedata must be called after onCreateView, because
 * it configures the WebView found there, and it supplies the two models that every later
 * datatoview call reads.
 */
package com.veldelix.doctor.biz.diagnosisguide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.photo.activity.PicturelibraryActivity;
import com.veldelix.doctor.model.DeviceModel;
import com.veldelix.doctor.model.OperationModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperationFragment extends Fragment {
    @Bind(R.id.Button_nice)
    Button Button_nice;
    WebView WebView_operationsteps;
    //布局控件
    RelativeLayout RelativeLayout_showpic;
    ImageView iv_check_icon;
    TextView TextView_sectionname;
    Button Button_up;
    public static OperationFragment newInstance() {
        return new OperationFragment();
    }
    //操作步骤
    OperationModel operationModel;
    //内容
    DeviceModel updeviceModel;

    /**
     * Screen width and height in pixels, read in onCreate and used to size the step picture.
     */
    int imageSize;
    int imageSizeH;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps index and both models across a configuration change, and only
        // the view is rebuilt. onCreate does not run again, so imageSize and imageSizeH keep the
        // values read in the first orientation.
        setRetainInstance(true);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        imageSize = dm.widthPixels;
        imageSizeH = dm.heightPixels;
    }
    /**
     * Current step, starting at 2, the first step shown. The buttons move it up or down by one.
     */
    int index = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operation, container, false);
        // Lets ConceptsBeanList receive picture choices on the main thread. A retained instance
        // gets a new view after rotation while still registered, so it registers once.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);


        WebView_operationsteps = (WebView) view.findViewById(R.id.WebView_operationsteps);
        RelativeLayout_showpic = (RelativeLayout) view.findViewById(R.id.RelativeLayout_showpic);
        iv_check_icon = (ImageView) view.findViewById(R.id.iv_check_icon);
        TextView_sectionname = (TextView) view.findViewById(R.id.TextView_sectionname);
        Button_up = (Button) view.findViewById(R.id.Button_up);
        Button_nice = (Button) view.findViewById(R.id.Button_nice);

        Button_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index--;
                datatoview(index);
            }
        });
        Button_nice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                datatoview(index);
            }
        });
        // The concept panel stays hidden until datatoview reaches a step whose show-button value
        // is not "0".
        RelativeLayout_showpic.setVisibility(View.GONE);
        return view;
    }


    public void setDevicedata(DeviceModel deviceModel, OperationModel operationModel) {
        this.updeviceModel = deviceModel;
        this.operationModel = operationModel;
        // Both models are stored even when one is null, but nothing is rendered until both are
        // present.
        if (updeviceModel == null || this.operationModel == null) {
            return;
        }

        WebView_operationsteps.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebView_operationsteps.getSettings().setJavaScriptEnabled(true);
        WebView_operationsteps.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebView_operationsteps.getSettings().setDomStorageEnabled(true);
        // Consuming the long press suppresses the WebView's default long-press handling, such as
        // text selection.
        WebView_operationsteps.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Renders the current index rather than the first step, so a later call keeps the user's
        // place.
        datatoview(index);
    }

    public void datatoview(int pos) {
        // Hiding Button_up at 2 and Button_nice at 10 keeps button clicks from moving index
        // outside 2..10.
        if (pos == 2) {
            Button_up.setVisibility(View.GONE);
            Button_nice.setVisibility(View.VISIBLE);

        } else if (pos == 10) {
            Button_up.setVisibility(View.VISIBLE);
            Button_nice.setVisibility(View.GONE);
        } else {
            Button_up.setVisibility(View.VISIBLE);
            Button_nice.setVisibility(View.VISIBLE);
        }
        // Comparing with the WebView's current URL skips reloading a page that is already shown.
        if (operationModel.getResult().getSteps().get(pos).getH5Url().equals(WebView_operationsteps.getUrl())) {
            LogUtils.e("------h5已加载");

        } else {
            LogUtils.e("------h5开始加载" + operationModel.getResult().getSteps().get(pos).getH5Url());
            WebView_operationsteps.loadUrl(operationModel.getResult().getSteps().get(pos).getH5Url());
        }

        // Concatenating with an empty string turns the show-button value into text whatever its
        // type, so only a value that prints as 0 hides the panel.
        if("0".equals(""+operationModel.getResult().getSteps().get(pos).getShowBtn())) {
            RelativeLayout_showpic.setVisibility(View.GONE);
        }else {
            LogUtils.e("------h5开始去切面位置"+pos);
            RelativeLayout_showpic.setVisibility(View.VISIBLE);
            // Concept entries are offset by five from step positions; for example, step 7 shows
            // concept 2.
            TextView_sectionname.setText(updeviceModel.getResult().getConcepts().get(pos-5).getConceptName());
            // The listener is replaced on every render, so it opens the concept of the step now on
            // screen.
            iv_check_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicturelibraryActivity.launch(OperationFragment.this.getActivity(),updeviceModel.getResult().getConcepts().get(pos-5));
                }
            });
            LogUtils.e("------h5开始去切面图片"+pos+"url"+updeviceModel.getResult().getConcepts().get(pos-5).getPicUrl());
            if(!TextUtils.isEmpty(updeviceModel.getResult().getConcepts().get(pos-5).getPicUrl())) {
                // The size is scaled from a 720x1080 reference. On a 1080x1920 screen the override
                // is 1080*320/720 = 480 by 1920*200/1080 = 355 pixels, and a half-size thumbnail
                // is shown first.
                Glide.with(this.getActivity()).load( updeviceModel.getResult().getConcepts().get(pos-5).getPicUrl())
                        .fitCenter()
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .override(imageSize*320/720, imageSizeH*200/1080)
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                        .error(R.drawable.__picker_ic_broken_image_black_48dp).into(iv_check_icon);
            }else {
                // With no picture URL yet, the add-picture drawable is shown at the same size.
                Glide.with(this.getActivity()).load(R.drawable.ic_addpic)
                        .fitCenter()
                        .dontAnimate()
                        .override(imageSize*320/720, imageSizeH*200/1080).into(iv_check_icon);
            }
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ConceptsBeanList(DeviceModel.ResultBean.ConceptsBean conceptsBean) {
        // A picture picked in the last step's grid (PicPickerFragment) is for another concept.
        if (conceptsBean.getConceptId() != updeviceModel.getResult().getConcepts().get(index-5).getConceptId()) return;
        // The id already matched, so only the picture URL changes in effect; datatoview then
        // reloads the panel image for the current step.
        updeviceModel.getResult().getConcepts().get(index-5).setConceptId(conceptsBean.getConceptId());
        updeviceModel.getResult().getConcepts().get(index-5).setPicUrl(conceptsBean.getPicUrl());
        datatoview(index);
    }


    @Override
    public void onDestroy() {
        // Unregistering here pairs with the one-time registration in onCreateView, because a
        // retained fragment reaches onDestroy only when it is actually discarded.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
