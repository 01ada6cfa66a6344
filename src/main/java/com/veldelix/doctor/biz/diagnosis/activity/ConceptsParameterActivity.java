/*
 * Shows the property list of one concepts bean passed in the launching intent, either read-only or
 * as an editable form, and in editable mode sends the edited bean back over EventBus. init copies
 * the bean's props into conceptProps and inflates one value row per prop into
 * LinearLayout_parameter. A grid backed by conceptPropspic shows picture props; tapping a cell
 * stores its position in index and opens the picture library. A PicsModel.ResultBean posted later
 * on the bus writes its URL into that cell. The OK button calls getparameter, which reads the rows
 * back, appends the picture props, posts a ConceptsBeanModle and closes the screen.
 */
package com.veldelix.doctor.biz.diagnosis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.inter.AbsGridViewAdapter;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.widget.MultiGridView;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.photo.activity.PicturelibraryActivity;
import com.veldelix.doctor.model.ConceptsBeanModle;
import com.veldelix.doctor.model.DeviceModel;
import com.veldelix.doctor.model.PicsModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConceptsParameterActivity extends BaseActivity {

    /**
     * Kept from buildTitle so init can later retitle the bar and hide its right button; init
     * relies on buildTitle having set it first.
     */
    TitleBar bar;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }

    /**
     * readOnly chooses read-only detail mode (true) or editable mode (false). The bean travels as a
     * serializable extra under the key "bean".
     */
    public static void launch(Activity context, DeviceModel.ResultBean.ConceptsBean bean, boolean readOnly) {
        Intent intent = new Intent(context, ConceptsParameterActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("isedit", readOnly);
        context.startActivity(intent);
        AnimationUtils.jumpActivity(context);
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(R.string.section_parameter);
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setRightBtnText(R.string.label_ok);
        titleBar.setRightClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                getparameter();
            }
        });
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        this.bar = titleBar;
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_section_parameter;
    }

    /**
     * Text props, one inflated row each in the same order as the children of
     * LinearLayout_parameter; getparameter depends on that one-to-one order.
     */
    List<DeviceModel.ResultBean.ConceptsBean.ConceptPropsBean> conceptProps = new ArrayList<>();
    /**
     * Backs the picture grid; each entry's propValue holds a picture URL, and an empty value shows
     * the add-picture icon instead.
     */
    List<DeviceModel.ResultBean.ConceptsBean.ConceptPropsBean> conceptPropspic = new ArrayList<>();
    DeviceModel.ResultBean.ConceptsBean bean;
    boolean readOnly;
    MultiGridView multiGridView_showpic;
    TextView TextView_getdata;
    LinearLayout LinearLayout_parameter;
    /**
     * Screen width and height in pixels, read once in init and used to size grid images.
     */
    int imageSize;
    int imageSizeH;

    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy, so picture results are received only
        // while this screen exists.
        EventBus.getDefault().register(this);
        bean = (DeviceModel.ResultBean.ConceptsBean) getIntent().getSerializableExtra("bean");
        // A missing extra defaults to false, which opens the editable form.
        readOnly = getIntent().getBooleanExtra("isedit", false);
        if (readOnly) {
            bar.setMiddleTitleText(R.string.text_Parametersfordetails);
        }
        TwinklingRefreshLayout twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setPureScrollModeOn();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        imageSize = dm.widthPixels;
        imageSizeH = dm.heightPixels;
        // Must run before initlayout_parameter, which builds its rows from conceptProps.
        getdata();
        multiGridView_showpic = findViewById(R.id.multiGridView_showpic);
        LinearLayout_parameter = findViewById(R.id.LinearLayout_parameter);
        // Only editable mode lets a grid tap open the picture library.
        if (!readOnly) {
            multiGridView_showpic.setOnItemClickListener(new MultiGridView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Remembered so the picture result, which arrives later as a separate event,
                    // knows which grid cell to fill.
                    index = position;
                    PicturelibraryActivity.launch(ConceptsParameterActivity.this);
                }
            });
        }
        multiGridView_showpic.setHorizontalSpace(0);
        multiGridView_showpic.setVerticalSpace(10);
        initlayout_parameter();
        TextView TextView_paramete = findViewById(R.id.TextView_paramete);
        TextView_getdata = findViewById(R.id.TextView_getdata);
        if (readOnly) {
            // Hiding the OK button in read-only mode means getparameter is never called, so nothing
            // is posted.
            bar.setRightIsVis(View.GONE);
            TextView_paramete.setText(R.string.text_Section_parameter);
        }
        TextView_getdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void initlayout_parameter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < conceptProps.size(); i++) {
            // Inflated with a null root and attached afterwards by addView.
            View v = inflater.inflate(R.layout.layout_parameter, null);
            TextView TextView_parametername = v.findViewById(R.id.TextView_parametername);
            TextView TextView_parameterunit = v.findViewById(R.id.TextView_parameterunit);
            TextView_parametername.setText(conceptProps.get(i).getPropName());
            TextView_parameterunit.setText(conceptProps.get(i).getUnit());
            EditText EditText_parametrpropValue = v.findViewById(R.id.EditText_parametrpropValue);
            EditText_parametrpropValue.setText(conceptProps.get(i).getPropValue());
            if (readOnly) {
                EditText_parametrpropValue.setText(conceptProps.get(i).getPropValue());
                // With both focus flags off the keyboard cannot open on the field, and clearing
                // the hint leaves empty values blank.
                EditText_parametrpropValue.setFocusable(false);
                EditText_parametrpropValue.setFocusableInTouchMode(false);
                EditText_parametrpropValue.setHint("");
            }
            // the row keeps its value field as tag so getparameter() can read it back
            v.setTag(EditText_parametrpropValue);
            LinearLayout_parameter.addView(v);
        }

    }

    public void getdata() {
        // With no bean the list stays empty, so no rows are built.
        if (bean == null) {
            return;
        }
        if (bean != null) {
            // A null prop list also leaves conceptProps empty; otherwise each prop is appended in
            // order.
            if (bean.getConceptProps() != null) {
                LogUtils.e("----参数集合-" + bean.getConceptProps().size());
                for (int i = 0; i < bean.getConceptProps().size(); i++) {
                    conceptProps.add(bean.getConceptProps().get(i));
                }
            }
        }

    }

    /**
     * Runs on the main thread because it rebuilds views; it stores the picked URL in the entry at
     * index and redraws the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ConceptsParameterpic(PicsModel.ResultBean picbean) {
        // A null event is ignored and the grid is left unchanged.
        if (picbean == null) {
            return;
        }
        LogUtils.e("-----参数图片" + picbean.toString());
        conceptPropspic.get(index).setPropValue(picbean.getPicUrl());
        initmultiGridView();

    }

    AbsGridViewAdapter absGridViewAdapter;
    /**
     * Grid position of the last tapped cell; it starts at 0 before any tap.
     */
    int index = 0;

    /**
     * Creates a fresh adapter over conceptPropspic on every call, so both a picture result and a
     * delete redraw every cell from current values.
     */
    public void initmultiGridView() {
        absGridViewAdapter = new AbsGridViewAdapter<DeviceModel.ResultBean.ConceptsBean.ConceptPropsBean>(R.layout.item_choicepic, conceptPropspic) {
            @Override
            public void getView(int pos, DeviceModel.ResultBean.ConceptsBean.ConceptPropsBean item, View convertView) {
                LogUtils.e("------初始化参数---" + pos + item.toString());
                TextView TextView_sectionname = convertView.findViewById(R.id.TextView_sectionname);

                ImageView iv_check_icon = (ImageView) convertView.findViewById(R.id.iv_check_icon);
                TextView_sectionname.setText(item.getPropName());
                ImageView ImageView_pic_delete = convertView.findViewById(R.id.ImageView_pic_delete);
                TextView TextView_sectionparameter = convertView.findViewById(R.id.TextView_sectionparameter);
                TextView_sectionparameter.setVisibility(View.GONE);
                // A non-empty value loads that URL with a delete button in editable mode; an empty
                // value loads the add-picture icon and hides the delete button.
                if (!TextUtils.isEmpty(item.getPropValue())) {
                    // The target size scales a 320x200 box from a 720x1080 reference screen;
                    // multiplying before dividing keeps integer precision, e.g. width 1080 gives
                    // 1080*320/720 = 480 and height 1920 gives 1920*200/1080 = 355.
                    Glide.with(ConceptsParameterActivity.this)
                            .load(item.getPropValue()).fitCenter()
                            .dontAnimate()
                            .thumbnail(0.5f)
                            .override(imageSize * 320 / 720, imageSizeH * 200 / 1080)
                            .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                            .error(R.drawable.__picker_ic_broken_image_black_48dp)
                            .into(iv_check_icon);
                    if (readOnly) {
                        ImageView_pic_delete.setVisibility(View.GONE);
                    } else {
                        ImageView_pic_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing to an empty string sends this cell into the add-icon
                                // branch when the grid is rebuilt.
                                conceptPropspic.get(pos).setPropValue("");
                                initmultiGridView();
                            }
                        });
                    }
                } else {
                    ImageView_pic_delete.setVisibility(View.GONE);
                    Glide.with(ConceptsParameterActivity.this)
                            .load(R.drawable.ic_addpic)
                            .fitCenter()
                            .dontAnimate()
                            .override(imageSize * 320 / 720, imageSizeH * 200 / 1080)
                            .into(iv_check_icon);
                }
            }
        };
        multiGridView_showpic.setAdapter(absGridViewAdapter);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown so no event reaches this instance after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void getparameter() {
        // Assumes the container's children are exactly the inflated rows; each row's tag is its
        // EditText, whose text becomes the prop value.
        for (int i = 0; i < conceptProps.size(); i++) {
            View linearLayout = LinearLayout_parameter.getChildAt(i);
            EditText EditText_parametrpropValue = (EditText) linearLayout.getTag();
            conceptProps.get(i).setPropValue(EditText_parametrpropValue.getText().toString());
        }
        ConceptsBeanModle conceptsBeanModle = new ConceptsBeanModle();
        // Picture props are appended after the text props, so the posted list holds text values
        // first, then pictures; conceptProps itself grows, which happens only once because the
        // screen finishes right after.
        conceptProps.addAll(conceptPropspic);
        bean.setConceptProps(conceptProps);
        conceptsBeanModle.setConceptsBean(bean);
        LogUtils.e("-----获取参数" + conceptProps.toString());
        LogUtils.e("-----获取图片参数" + conceptPropspic.toString());
        // Subscribers to ConceptsBeanModle receive the updated bean; the screen then closes.
        EventBus.getDefault().post(conceptsBeanModle);
        finish();
    }
}
