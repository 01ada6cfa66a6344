/*
 * Shows the signed-in doctor's profile and lets the doctor edit it. init wires every row, builds
 * the title list and the photo popup, then calls getdata, which fetches the profile and passes
 * each field to a setter that fills one view. Text fields are edited in EditInfoActivity. Any
 * BaseModel event posted on the default EventBus runs getdata again. The title is picked on a
 * wheel popup and saved through addinfo. The avatar path goes camera or gallery, then
 * onActivityResult, a UCrop square crop, and handleCropResult; that shows the bitmap and calls
 * uploadimg, whose returned URL goes both to addinfo and to the IM profile via addFace.
 */
package com.veldelix.doctor.biz.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.forward.androids.views.ShapeImageView;

import com.bumptech.glide.Glide;
import com.kevin.crop.UCrop;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.common.widget.imagecrop.CircularCropActivity;
import com.veldelix.doctor.common.widget.imagecrop.view.SelectPicturePopupWindow;
import com.veldelix.doctor.common.widget.wheelview.WheelView;
import com.veldelix.doctor.common.widget.wheelview.adapter.AbstractWheelTextAdapter;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.DoctorInfoModel;
import com.veldelix.doctor.model.UpFileModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */

public class MineInfoActivity extends BaseActivity {

    /**
     * Request codes matched in onActivityResult's switch; they must stay distinct from each other
     * and from the UCrop constants in the same switch, or the compiler rejects the duplicate case
     * labels.
     */
    private static final int GALLERY_REQUEST_CODE = 0; // 相册选图标记
    private static final int CAMERA_REQUEST_CODE = 1; // 相机拍照标志
    /**
     * Starts this screen from the given activity and then plays the shared transition from
     * AnimationUtils.jumpActivity.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MineInfoActivity.class));
        AnimationUtils.jumpActivity(activity);
    }
    /**
     * Each row layout is the click target, and the TextView next to it shows the current value
     * that is also handed to the editor.
     */
    @Bind(R.id.RelativeLayout_head)
    RelativeLayout RelativeLayout_head;

    @Bind(R.id.RelativeLayout_name)
    RelativeLayout RelativeLayout_name;
    @Bind(R.id.TextView_name)
    TextView TextView_name;

    @Bind(R.id.RelativeLayout_Department)
    RelativeLayout RelativeLayout_Department;
    @Bind(R.id.TextView_Department)
    TextView TextView_Department;

    @Bind(R.id.RelativeLayout_title)
    RelativeLayout RelativeLayout_title;
    @Bind(R.id.TextView_title)
    TextView TextView_title;

    @Bind(R.id.RelativeLayout_Hospital)
    RelativeLayout RelativeLayout_Hospital;
    @Bind(R.id.TextView_Hospital)
    TextView TextView_Hospital;

    @Bind(R.id.RelativeLayout_major)
    RelativeLayout RelativeLayout_major;
    @Bind(R.id.TextView_major)
    TextView TextView_major;

    @Bind(R.id.RelativeLayout_autograph)
    RelativeLayout RelativeLayout_autograph;
    @Bind(R.id.TextView_autograph)
    TextView TextView_autograph;

    @Bind(R.id.RelativeLayout_phone)
    RelativeLayout RelativeLayout_phone;
    @Bind(R.id.TextView_phone)
    TextView TextView_phone;

    @Bind(R.id.ShapeImageView_head)
    ShapeImageView ShapeImageView_head;

    /**
     * Crop output target, cropImage.jpeg in the app cache directory; every crop writes to this
     * same file.
     */
    private Uri mDestinationUri;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    /**
     * Camera output path on external storage, rebuilt into a Uri after the camera returns and
     * deleted once a crop finishes or fails.
     */
    private String mTempPhotoPath;
    ReferralManger referralManger;

    /**
     * Sets the title text and a back arrow whose ripple completion finishes this activity.
     */
    @Override
    protected boolean buildTitle(TitleBar mTitleBar) {
        mTitleBar.setMiddleTitleText(getString(R.string.gerenxinxi));
        mTitleBar.setLefImage(R.drawable.ic_back);
        mTitleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        return true;
    }

    /**
     * The head row's listener reads mSelectPicturePopupWindow, which is only assigned further
     * down; this works because clicks are handled after init returns.
     */
    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        setNeedSwipeBack(true);
        referralManger = new ReferralManger();
        ((TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout)).setPureScrollModeOn();

        // Each text row opens EditInfoActivity with a server field key and the value now on
        // screen; the keys are the same fields getdata reads: doctorName, depart, hospital,
        // expertsSkill, briefDesc and mobile.
        RelativeLayout_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditInfoActivity.launch(baseActivity, "doctorName", TextView_name.getText().toString());
            }
        });
        RelativeLayout_Department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditInfoActivity.launch(baseActivity, "depart", TextView_Department.getText().toString());
            }
        });
        RelativeLayout_Hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditInfoActivity.launch(baseActivity, "hospital", TextView_Hospital.getText().toString());
            }
        });
        RelativeLayout_major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditInfoActivity.launch(baseActivity, "expertsSkill", TextView_major.getText().toString());
            }
        });
        RelativeLayout_autograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditInfoActivity.launch(baseActivity, "briefDesc", TextView_autograph.getText().toString());
            }
        });
        RelativeLayout_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditInfoActivity.launch(baseActivity, "mobile", TextView_phone.getText().toString());
            }
        });

        // Positions matter: the wheel index chosen from this list is saved as doctorLevel and
        // mapped back by settitle's switch, so entries 0 to 4 must keep the same order as those
        // cases.
        final List<String> titles = new ArrayList<>();
        titles.add("实习医生");
        titles.add("住院医生");
        titles.add("主治医生");
        titles.add("副主任医生");
        titles.add("主任医生");
        RelativeLayout_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindow(getDataPick(titles));
            }
        });
        RelativeLayout_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectPicturePopupWindow.showPopupWindow(baseActivity);
            }
        });

        // Uri of the cache file UCrop writes into; handleCropResult reads it back through
        // UCrop.getOutput.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        // Popup positions are 0 for camera, 1 for gallery and 2 for cancel; any other position
        // does nothing. Camera and gallery dismiss the popup themselves only after their
        // permission check passes, so on a missing permission it stays open.
        mSelectPicturePopupWindow.setOnSelectedListener(new SelectPicturePopupWindow.OnSelectedListener() {
            @Override
            public void OnSelected(View v, int position) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        pickFromGallery();
                        break;
                    case 2:
                        mSelectPicturePopupWindow.dismissPopupWindow();
                        break;
                }
            }
        });
        // First load of the profile, done after EventBus registration so a later edit event also
        // triggers a reload.
        getdata();
    }

    /**
     * Receives every BaseModel posted on the default bus, and with EventBus's default inheritance
     * also its subclasses, on the main thread, and reloads the whole profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EditinfoBean(BaseModel baseModel) {
        getdata();
    }

    /**
     * Fetches the profile by the stored user's passport id. A null response or result returns
     * without touching any view, and each setter skips empty values, so a field that is blank on
     * the server keeps what the view already shows. Format failures, errors and cancels are
     * ignored.
     */
    public void getdata() {
        referralManger.doctordetail(UserUtils.getUser(MineInfoActivity.this).getPassportId(), new HttpResponseCallBack<DoctorInfoModel>() {
            @Override
            public void onSuccess(DoctorInfoModel baseModel) {
                if (baseModel == null || baseModel.getResult() == null) {
                    return;
                }
                setImageView_userhead(baseModel.getResult().getHeadImgUrl());
                setname(baseModel.getResult().getDoctorName());
                setdepart(baseModel.getResult().getDepart());
                settitle(baseModel.getResult().getDoctorLevel());
                setHospital(baseModel.getResult().getHospital());
                setmajor(baseModel.getResult().getExpertsSkill());
                setautograph(baseModel.getResult().getBriefDesc());
                setphone(baseModel.getResult().getMobile());
            }

            @Override
            public void onDataFormatFail(BaseModel response) {

            }

            @Override
            public void onFailed(Throwable error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sends one key and value update for the current doctor, with two empty strings as the third
     * and fourth arguments. The reply is ignored, so callers update the screen themselves:
     * settitle before this call, or the cropped bitmap before the upload.
     */
    public void addinfo(String key, String value) {
        referralManger.doctoradd(UserUtils.getUser(MineInfoActivity.this).getPassportId(), "", "", key, value, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {

            }

            @Override
            public void onDataFormatFail(BaseModel response) {

            }

            @Override
            public void onFailed(Throwable error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Uploads the cropped file. A usable reply needs a non-null result holding a non-empty list,
     * and only the first entry's fileUrl is used.
     */
    public void uploadimg(File file) {
        referralManger.uploadimg(file, new HttpResponseCallBack<UpFileModel>() {
            @Override
            public void onSuccess(UpFileModel model) {
                if (model == null || model.getResult() == null || model.getResult().getList() == null || model.getResult().getList().isEmpty()) {
                    return;
                }
                // The same URL is saved as headImgUrl on the server and as the IM face URL; the
                // two calls run independently and neither waits for the other.
                addinfo("headImgUrl", model.getResult().getList().get(0).getFileUrl());
                addFace(model.getResult().getList().get(0).getFileUrl());
            }

            @Override
            public void onDataFormatFail(BaseModel response) {

            }

            @Override
            public void onFailed(Throwable error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * An empty URL keeps the current image. Otherwise Glide crops to fill, loads a half-size
     * thumbnail first, and shows user_head while loading and on error.
     */
    public void setImageView_userhead(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(this).load(url).centerCrop().dontAnimate().thumbnail(0.5f).placeholder(R.drawable.user_head).error(R.drawable.user_head).into(ShapeImageView_head);
    }

    /**
     * Like the other text setters, a null or empty value leaves the previous text in place.
     */
    public void setname(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        TextView_name.setText(name);
    }

    public void setdepart(String depart) {
        if (TextUtils.isEmpty(depart)) {
            return;
        }
        TextView_Department.setText(depart);
    }

    /**
     * Maps a doctorLevel index to a title string: 0 to 4 follow the titles list order, so a stored
     * 2 shows zhuzhiyisheng. Negative values return early, and values above 4 match no case, so
     * the text stays unchanged.
     */
    public void settitle(int title) {
        if (title < 0) {
            return;
        }
        switch (title) {
            case 0:
                TextView_title.setText(R.string.shixiyisheng);
                break;
            case 1:
                TextView_title.setText(R.string.zhuyuanyisheng);
                break;
            case 2:
                TextView_title.setText(R.string.zhuzhiyisheng);
                break;
            case 3:
                TextView_title.setText(R.string.fuzhurenyisheng);
                break;
            case 4:
                TextView_title.setText(R.string.zhurenyisheng);
        }
    }

    public void setHospital(String hospital) {
        if (TextUtils.isEmpty(hospital)) {
            return;
        }
        TextView_Hospital.setText(hospital);
    }

    public void setmajor(String major) {
        if (TextUtils.isEmpty(major)) {
            return;
        }
        TextView_major.setText(major);
    }

    public void setautograph(String autograph) {
        if (TextUtils.isEmpty(autograph)) {
            return;
        }
        TextView_autograph.setText(autograph);
    }

    public void setphone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        TextView_phone.setText(phone);
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE because the camera writes to mTempPhotoPath on external
     * storage. It is handed a FileProvider content Uri whose authority must match a provider the
     * app declares.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showLongToast(baseActivity, getString(R.string.meiyouquanxian));
            return;
        }
        mSelectPicturePopupWindow.dismissPopupWindow();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.veldelix.doctor.fileprovider", new File(mTempPhotoPath)));
        // The result comes back to onActivityResult under CAMERA_REQUEST_CODE, with the image in
        // the file rather than in the returned intent.
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * 从相册选择
     */
    private void pickFromGallery() {
        // Checks READ_EXTERNAL_STORAGE before picking from the external images collection; without
        // it a toast shows and the popup stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showLongToast(baseActivity, getString(R.string.meiyouquanxian));
            return;
        }
        mSelectPicturePopupWindow.dismissPopupWindow();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on, so cancelling the camera, gallery or crop changes
        // nothing here; the super call runs in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    // The gallery returns the chosen image's Uri as the intent data.
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // With EXTRA_OUTPUT set the camera returns the image only in the file, so its
                    // Uri is rebuilt from mTempPhotoPath.
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    break;
                // crop error code
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                // crop request code
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens CircularCropActivity through UCrop with a 1:1 ratio and output capped at 512 by 512,
     * writing to mDestinationUri. The result returns to onActivityResult under UCrop.REQUEST_CROP.
     */
    public void startCropActivity(Uri data) {
        UCrop.of(data, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CircularCropActivity.class)
                .start(baseActivity);
    }

    /**
     * Sets the avatar URL on the Tencent IM user profile. Failure is only logged with its code and
     * description, and success shows a toast.
     */
    private void addFace(String url) {
        TIMFriendshipManager.ModifyUserProfileParam profileParam = new TIMFriendshipManager.ModifyUserProfileParam();
        profileParam.setFaceUrl(url);
        TIMFriendshipManager.getInstance().modifyProfile(profileParam, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e("----setFaceUrl failed: " + i + " desc" + s);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showLongToast(baseActivity, getString(R.string.shancghuanchenggong));
                LogUtils.e("----setFaceUrl succ");
            }
        });
    }

    /**
     * The camera temp file is deleted first, whatever the outcome. The cropped bitmap is shown at
     * once, before the upload finishes, and a decode failure is only printed.
     */
    private void handleCropResult(Intent result) {
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(baseActivity.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ShapeImageView_head.setImageBitmap(bitmap);

            // Turns the file Uri back into a path by decoding its escapes, so an encoded segment
            // like a%20b becomes a b. The upload starts only if that file exists.
            String encodePath = Uri.decode(resultUri.getEncodedPath());
            final File mCurrentPhotoFile = new File(encodePath);
            if (mCurrentPhotoFile.exists()) {
                uploadimg(mCurrentPhotoFile);
            }
        } else {
            Toast.makeText(baseActivity, R.string.wufajianjietupian, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cleans up the camera temp file, then toasts UCrop's error message, or a generic message when
     * no error was attached.
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(baseActivity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(baseActivity, R.string.wufajianjietupian, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes only an existing regular file and ignores whether the delete succeeded.
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mine_info;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Colours the status bar with the theme colour and pads the title bar below it.
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }

    /**
     * The title picker popup; it is cleared on dismiss, so each showPopwindow after a dismiss
     * builds a new window around the cached view.
     */
    PopupWindow menuWindow;

    /**
     * Shows a full-screen popup anchored at the bottom. Setting it focusable with a background
     * drawable lets the back key and outside touches close it, and the dismiss listener then
     * clears menuWindow.
     */
    private void showPopwindow(View view) {
        if (menuWindow == null) {
            menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        menuWindow.setFocusable(true);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuWindow = null;
            }
        });
    }

    /**
     * Picker content view, inflated once and reused; getDataPick reattaches its adapter and
     * listeners on every call.
     */
    View view;

    /**
     * Fills the wheel from the list and wires three actions: tapping the empty view_none area or
     * cancel closes the popup, and set applies the current wheel item.
     */
    private View getDataPick(final List<String> list) {
        if (null == view) {
            view = LinearLayout.inflate(this, R.layout.datatitlepick, null);
        }
        LinearLayout viewnone = (LinearLayout) view.findViewById(R.id.view_none);
        viewnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuWindow.dismiss();
            }
        });
        final WheelView wvdate = (WheelView) view.findViewById(R.id.wheelView);
        wvdate.setViewAdapter(new AbstractWheelTextAdapter(baseActivity) {
            @Override
            protected CharSequence getItemText(int index) {
                return list.get(index);
            }

            @Override
            public int getItemsCount() {
                return list.size();
            }
        });
        TextView mTvSet = (TextView) view.findViewById(R.id.set);
        mTvSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The wheel index is shown and saved as text; for example the third item gives
                // settitle(2) and doctorLevel "2".
                settitle(wvdate.getCurrentItem());
                addinfo("doctorLevel", "" + wvdate.getCurrentItem());
                menuWindow.dismiss();
            }
        });
        TextView mTvCancel = (TextView) view.findViewById(R.id.cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        return view;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus that init registered with, so no further BaseModel events reach
        // this destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
