/*
 * Shows a grid of picture slots, one for each concept in the DeviceModel passed in the arguments,
 * and lets the user fill, clear, view or parameterise each slot's picture. A tap on a slot or on
 * its parameter label stores that position in index and opens another screen. EventBus events
 * received on the main thread then write a picture or concept props into the slot at index. A new
 * picture is drawn at once and then sent to DiagnosisManger.check, whose reply can clear or redraw
 * the slot. getdata hands out the same list the grid edits, and the fragment is registered on
 * EventBus from onCreate until onDestroy.
 */
package com.veldelix.doctor.biz.diagnosis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galdaro.lib_baseutils.common.inter.AbsGridViewAdapter;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.MultiGridView;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.ConceptsParameterActivity;
import com.veldelix.doctor.biz.photo.activity.PicturelibraryActivity;
import com.veldelix.doctor.common.widget.PhotoActivity;
import com.veldelix.doctor.manger.DiagnosisManger;
import com.veldelix.doctor.model.ConceptsBeanModle;
import com.veldelix.doctor.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicPickerFragment extends Fragment {

    /**
     * Key under which newInstance stores the DeviceModel and onCreate reads it back.
     */
    private static final String SECTIONLIST = "Sectionlist";
    //是否详情模式
    boolean isdetailed;
    //是否只读模式
    boolean readOnly;
    private RequestManager mGlideRequestManager;

    //九宫格视图
    MultiGridView multiGridView_showpic;
    /**
     * Replaced by a new adapter on every initmultiGridView call.
     */
    AbsGridViewAdapter absGridViewAdapter;


    DiagnosisManger manger;

    //标题栏的内容
    TextView TextView_showpic;
    DeviceModel deviceModel;
    /**
     * Starts empty and is replaced in onCreate by the DeviceModel's own concepts list, so cell
     * edits change that list directly.
     */
    List<DeviceModel.ResultBean.ConceptsBean> conceptsBeanList = new ArrayList<>();


    public static PicPickerFragment newInstance(DeviceModel deviceModel, boolean isdetailed, boolean readOnly) {
        PicPickerFragment fragment = new PicPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("isdetailed", isdetailed);
        // The readOnly flag is stored under "isedit", and onCreate reads it back under the same
        // key, so both places must change together.
        args.putBoolean("isedit", readOnly);
        args.putSerializable(SECTIONLIST, deviceModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it index and the edited list, across configuration
        // changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            deviceModel = (DeviceModel) getArguments().getSerializable(SECTIONLIST);

            // Requires a non-null getResult() whenever arguments are present.
            conceptsBeanList = deviceModel.getResult().getConcepts();
            isdetailed = getArguments().getBoolean("isdetailed", false);
            readOnly = getArguments().getBoolean("isedit", false);
        }
        mGlideRequestManager = Glide.with(this);
        // Without this registration the two @Subscribe methods receive no events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        manger = new DiagnosisManger();

        // Screen size in pixels scales every cell image: on a 1080x1920 screen the override is
        // 1080*320/720 = 480 by 1920*200/1080 = 355 (integer division).
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        imageSizeH = outMetrics.heightPixels;
        imageSize = outMetrics.widthPixels;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_showpic, container, false);

        multiGridView_showpic = (MultiGridView) view.findViewById(R.id.multiGridView_showpic);
        multiGridView_showpic.setHorizontalSpace(0);
        multiGridView_showpic.setVerticalSpace(5);
        TextView_showpic = (TextView) view.findViewById(R.id.TextView_showpic);
        // Both views must already be found here, because initmultiGridView sets the adapter and
        // writes TextView_showpic.
        initmultiGridView();
        return view;
    }


    /**
     * 选取图片回调
     *
     * @param conceptsBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ConceptsBeanList(DeviceModel.ResultBean.ConceptsBean conceptsBean) {
        // The guide's operation steps pick pictures without a tap here: such a picture goes to
        // the slot of its concept.
        if (conceptsBeanList.get(index).getConceptId() != conceptsBean.getConceptId()) {
            // Scans every slot and keeps the last match; if no slot has the concept, index stays
            // put and that slot takes the new conceptId. Example: index 0 holds concept 7 and the
            // event carries concept 9 at position 2, so index becomes 2.
            for (int i = 0; i < conceptsBeanList.size(); i++) {
                if (conceptsBeanList.get(i).getConceptId() == conceptsBean.getConceptId()) index = i;
            }
        }
        // The slot is updated and redrawn before the server check. A non-zero code empties the slot
        // again; if the request fails, these values stay in place.
        conceptsBeanList.get(index).setConceptId(conceptsBean.getConceptId());
        conceptsBeanList.get(index).setPicUrl(conceptsBean.getPicUrl());

        initmultiGridView();

        // The reply goes to this slot, whichever slot is tapped while the check is under way.
        final int slot = index;
        // Each value is turned into a string by concatenation, so a null arrives as the text
        // "null".
        manger.check("" + conceptsBean.getPicUrl(), "" +conceptsBean.getPicCode(), "" + conceptsBean.getConceptId(), new HttpResponseCallBack<BaseModel>() {

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                // Clears only the picture url, so the redraw shows the add icon while conceptId is
                // kept.
                conceptsBeanList.get(slot).setPicUrl("");
                initmultiGridView();
                ToastUtils.showShortToast(getActivity(), baseModel.getErrorMsg());
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                // A null reply leaves the picture that was drawn before the request.
                if (baseModel == null) {
                    return;
                }

                // Code "0" rewrites the same values and redraws; any other code only shows the
                // message here, and the slot keeps its picture.
                if ("0".equals(baseModel.getErrorCode())) {
                    conceptsBeanList.get(slot).setConceptId(conceptsBean.getConceptId());
                    conceptsBeanList.get(slot).setPicUrl(conceptsBean.getPicUrl());
                    initmultiGridView();

                } else {
                    ToastUtils.showShortToast(getActivity(), baseModel.getErrorMsg());
                }
            }

            @Override
            public void onFailed(Throwable ext) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 设置切面完成参数，回调
     *
     * @param conceptsBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ConceptsBean(ConceptsBeanModle conceptsBean) {
        // Props are not matched by concept: they go to whichever slot index names, which is set
        // when the parameter label is tapped.
        LogUtils.e("----------选取图片位置---" + conceptsBeanList.get(index).getConceptName() + "----" + index);
        conceptsBeanList.get(index).setConceptProps(conceptsBean.getConceptsBean().getConceptProps());
        LogUtils.e("------完成参数" + conceptsBeanList.get(index).getConceptProps().toString());
    }


    /**
     * Returns the live list, including pictures whose server check has not yet answered.
     */
    public List<DeviceModel.ResultBean.ConceptsBean> getdata() {
        return conceptsBeanList;
    }

    int imageSize;
    int imageSizeH;
    /**
     * Slot that picture and parameter events are written to; set by taps in the grid or by the
     * concept search in ConceptsBeanList.
     */
    int index = 0;
    /**
     * Rebuilds the adapter over the same list and sets it again, which redraws every cell; a null
     * list leaves the grid as it is.
     */
    public void initmultiGridView() {
        if (conceptsBeanList == null) {
            return;
        }
        LogUtils.e("--------初始化切面---" + conceptsBeanList.size());
        absGridViewAdapter = new AbsGridViewAdapter<DeviceModel.ResultBean.ConceptsBean>(R.layout.item_choicepic, conceptsBeanList) {

            @Override
            public void getView(final int pos, final DeviceModel.ResultBean.ConceptsBean data, View view) {
                ImageView ImageView_pic = (ImageView) view.findViewById(R.id.iv_check_icon);
                ImageView ImageView_pic_delete = (ImageView) view.findViewById(R.id.ImageView_pic_delete);
                TextView TextView_sectionname = (TextView) view.findViewById(R.id.TextView_sectionname);
                TextView TextView_sectionparameter = (TextView) view.findViewById(R.id.TextView_sectionparameter);

                // Each cell starts empty, with no delete button, the add icon and a hidden
                // parameter label, and the branches below override that.
                ImageView_pic_delete.setVisibility(View.GONE);
                Glide.with(getActivity()).load(R.drawable.ic_addpic).fitCenter().dontAnimate()
                        .override(imageSize * 320 / 720, imageSizeH * 200 / 1080)
                        .into(ImageView_pic);
                TextView_sectionparameter.setVisibility(View.GONE);


                // A null item stays in this empty state, with no name and no click handlers.
                if (data==null){
                    return;
                }

                TextView_sectionname.setText(conceptsBeanList.get(pos).getConceptName());
                //选择图片
                if (!readOnly) {
                    ImageView_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before launching, so the picture that comes back lands in this
                            // slot.
                            index = pos;
                            LogUtils.e("----------选取图片位置---" + conceptsBeanList.get(pos).getConceptName() + "----" + index);
                            PicturelibraryActivity.launch(getActivity(), conceptsBeanList.get(pos));
                        }
                    });
                }

                // TextView_showpic is the shared title and is rewritten with the same text on
                // every bound cell.
                if (isdetailed) {
                    if (!readOnly) {
                        TextView_sectionparameter.setText("参数编辑");
                        TextView_showpic.setText("图像获取");
                    } else {
                        TextView_sectionparameter.setText("参数详情");
                        TextView_showpic.setText("图像参数");
                    }
                    TextView_sectionparameter.setVisibility(View.VISIBLE);



                } else {
                    TextView_sectionparameter.setVisibility(View.GONE);
                }

                // An empty props list hides the label even in detailed mode.
                if (conceptsBeanList.get(pos).getConceptProps().isEmpty() || conceptsBeanList.get(pos).getConceptProps().size()==0){
                    TextView_sectionparameter.setVisibility(View.GONE);
                }
                // The listener is set even while the label is hidden; setting index sends the
                // returned props to this slot.
                TextView_sectionparameter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index = pos;
                        ConceptsParameterActivity.launch(getActivity(), data, readOnly);
                    }
                });



                if (!TextUtils.isEmpty(data.getPicUrl())) {
                    // Shows a half-size thumbnail first, with placeholder and error icons,
                    // center-cropped at the same size as the add icon.
                    Glide.with(getActivity()).load(data.getPicUrl()).centerCrop().dontAnimate().thumbnail(0.5f)
                            .override(imageSize * 320 / 720, imageSizeH * 200 / 1080)
                            .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                            .error(R.drawable.__picker_ic_broken_image_black_48dp)
                            .into(ImageView_pic);
                    if (!readOnly) {
                        ImageView_pic_delete.setVisibility(View.VISIBLE);
                        ImageView_pic_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty url makes the cell render the add icon on the redraw;
                                // the slot keeps its conceptId for the next picture.
                                conceptsBeanList.get(pos).setPicUrl("");
                                initmultiGridView();
                            }
                        });
                    } else {
                        ImageView_pic_delete.setVisibility(View.GONE);
                        // In read-only mode this is the only click handler on the image, since the
                        // library listener was never set.
                        ImageView_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In read-only mode a tap opens the full picture instead of the
                                // library.
                                PhotoActivity.launch(getActivity(), data.getPicUrl());
                            }
                        });

                    }

                } else {
                    ImageView_pic_delete.setVisibility(View.GONE);
                    // Repeats the empty-state add icon, so a cell that had a picture shows it
                    // again.
                    Glide.with(getActivity()).load(R.drawable.ic_addpic).fitCenter().dontAnimate()
                            .override(imageSize * 320 / 720, imageSizeH * 200 / 1080)
                            .into(ImageView_pic);
                }

            }
        };
        multiGridView_showpic.setAdapter(absGridViewAdapter);
    }


    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
