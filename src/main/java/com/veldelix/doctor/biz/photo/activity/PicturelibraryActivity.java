/*
 * Shows a grid of network photos and lets the user pick one. `init` reads an optional concepts
 * bean from the intent and attaches or reuses a `PhotoNetPickerFragment`. It then wires that
 * fragment adapter's check listener and the title bar's right button. With a bean, checking a
 * photo copies its URL and code into the bean, and confirming posts the bean on `EventBus`.
 * Without a bean, confirming posts the first selected photo. The right-button wiring uses the
 * `bar` field saved in `buildTitle`, so `buildTitle` must have run before `init`.
 */
package com.veldelix.doctor.biz.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.photo.fragment.PhotoNetPickerFragment;
import com.veldelix.doctor.model.DeviceModel;
import com.veldelix.doctor.model.PicsModel;

import java.util.List;

import me.iwf.photopicker.event.OnItemCheckListener;

import org.greenrobot.eventbus.EventBus;

public class PicturelibraryActivity extends BaseActivity {

    @Bind(R.id.ImageView_getallpic)
    ImageView ImageView_getallpic;
    @Bind(R.id.TextView_pictime)
    TextView TextView_pictime;
    private TextView tvDone;

    /**
     * A value of 1 sends every check into the single-choice branch of the listener, so the
     * over-limit toast and the count label below it are not reached.
     */
    private int mMaxCount = 1;
    private int mColumnNumber = 3;
    private PhotoNetPickerFragment netPickerFragment;
    private final String TAG = "photoNetPicker";
    TitleBar bar;
    /**
     * True when the intent carried no concepts bean; it decides whether checks write into the bean
     * and what the confirm button posts.
     */
    boolean isParameter;
    DeviceModel.ResultBean.ConceptsBean conceptsBean;


    /**
     * Puts the bean into the intent as a `Serializable` under the key "conceptsBean", which `init`
     * reads back. The overload below leaves it out, so the bean is null there.
     */
    public static void launch(Activity activity,DeviceModel.ResultBean.ConceptsBean conceptsBean) {
        Intent intent = new Intent(activity, PicturelibraryActivity.class);
        intent.putExtra("conceptsBean",conceptsBean);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }   
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PicturelibraryActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_picturelibrary;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(R.string.selectpicture);
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setRightBtnText(R.string.sure);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        bar=titleBar;
        return true;
    }

    @Override
    protected void init() {
        // A missing extra gives null, which selects the mode where the photo itself is posted.
        conceptsBean = (DeviceModel.ResultBean.ConceptsBean) getIntent().getSerializableExtra("conceptsBean");
        if(conceptsBean==null){
            isParameter=true;
        }else {
            isParameter=false;
        }
        initPhotoNetFragment();
        ImageView_getallpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the fragment to reload its data with the argument "2" and changes the
                // caption above the grid to match.
                netPickerFragment.getdata("2");
                TextView_pictime.setText(R.string.yixiajinyitianshangchuantuxiang);
            }
        });

    }

    private void initPhotoNetFragment() {
        LogUtils.e("---------initPhotoNetFragment");
        // Reuses a fragment already registered under `TAG`, for example after the activity is
        // recreated, so the container never gets a second copy.
        netPickerFragment = (PhotoNetPickerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (netPickerFragment == null) {
            netPickerFragment = PhotoNetPickerFragment.newInstance(mColumnNumber, mMaxCount);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_net_photo_container, netPickerFragment, TAG)
                    .commit();
            // Runs the commit at once rather than later, before the fragment's adapter is read
            // just below.
            getSupportFragmentManager().executePendingTransactions();
        }
        // The adapter calls this before toggling a photo and only toggles when it returns true. It
        // passes the selection count as it would be after the toggle.
        netPickerFragment.getPhotoNetAdapter().setOnItemCheckListener(new OnItemCheckListener<PicsModel.ResultBean>() {
            @Override
            public boolean onItemCheck(int position, PicsModel.ResultBean photo,
                                       int selectedItemCount) {


                    LogUtils.e("-----------onItemCheck--selectedItemCount" + selectedItemCount + "--+path:" + photo);


                // If the tapped photo is not already selected, the old selection is cleared and
                // the grid redrawn, so after the adapter's toggle it is the only one selected.
                // Tapping the selected photo returns true, and the adapter deselects it, but the
                // bean keeps the last URL and code.
                if (mMaxCount <= 1) {
                    List<PicsModel.ResultBean> photos = netPickerFragment.getPhotoNetAdapter().getSelectedPhotos();
                    if (!photos.contains(photo)) {
                        photos.clear();
                        netPickerFragment.getPhotoNetAdapter().notifyDataSetChanged();
                        LogUtils.e("-----------onItemCheck--path" + photo);
                        if(!isParameter) {
                            conceptsBean.setPicUrl(photo.getPicUrl());
                            conceptsBean.setPicCode(photo.getPicCode());

                        }

                    }
                    return true;

                }
                // With a limit of 3 and three photos checked, a fourth tap arrives as 4, shows the
                // toast and is refused.
                if (selectedItemCount > mMaxCount) {
                    Toast.makeText(PicturelibraryActivity.this, getString(R.string.__picker_over_max_count_tips, mMaxCount), Toast.LENGTH_LONG).show();
                    return false;
                }
                // With the count at 2 and the limit at 3, the button label is built from the
                // string resource with 2 and 3.
                if (selectedItemCount > 0) {
                    bar.setRightBtnText(getString(R.string.__picker_done_with_count, selectedItemCount, mMaxCount));
                } else {
                    bar.setRightBtnText(getString(R.string.__picker_done));

                }

                return true;
            }
        });
        bar.setRightClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                List<PicsModel.ResultBean> selectedPhotos = netPickerFragment.getPhotoNetAdapter().getSelectedPhotos();
                LogUtils.e("--->selectedPhotos" + selectedPhotos.toString());
                // With nothing selected, the confirm button does nothing and the screen stays
                // open.
                if(selectedPhotos==null||selectedPhotos.size()<1){
                    return;
                }
                if(!isParameter) {
                    // The bean already holds the URL and code copied in by the check listener.
                    EventBus.getDefault().post(conceptsBean);
                }else {
                    EventBus.getDefault().post(selectedPhotos.get(0));
                }

                finish();
            }
        });


    }


}
