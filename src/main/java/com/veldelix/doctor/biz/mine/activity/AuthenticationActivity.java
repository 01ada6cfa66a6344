/*
 * Shows a doctor's certificate image, lets the user replace it with a camera shot or a gallery
 * pick, and uploads the result. Tapping the image opens a popup whose choice starts the camera or
 * gallery for a result. onActivityResult sends the picture to a crop screen that writes into
 * mDestinationUri, and the cropped image is shown and its path kept in imagePath. The submit
 * button uploads that file through ReferralManger.uploadimg, then addinfo saves the first returned
 * file URL under the key certImgUrl and closes the screen.
 */
package com.veldelix.doctor.biz.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kevin.crop.UCrop;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.common.widget.imagecrop.CropActivity;
import com.veldelix.doctor.common.widget.imagecrop.view.SelectPicturePopupWindow;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.UpFileModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AuthenticationActivity extends BaseActivity {
    /**
     * Local path of the last successful crop; it stays null until a crop completes, and the submit
     * button checks it.
     */
    String imagePath;
    @Bind(R.id.ImageView_Certificates)
    ImageView ImageView_Certificates;

    @Bind(R.id.TextView_expert_decision_making)
    Button TextView_expert_decision_making;
    /**
     * URL of the existing certificate image from the launching intent; an empty or missing value
     * leaves the view's layout image.
     */
    String url;

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        // Runs AnimationUtils.jumpActivity on the caller right after starting this screen.
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar//
                .statusBarColor(R.color.theme_color)//
                .titleBar(getTitleBar(), false)//
                .init();
    }

    @Override
    protected boolean buildTitle(TitleBar bar) {
        bar.setMiddleTitleText(getString(R.string.text_zizhirenzheng));
        bar.setLefImage(R.drawable.ic_back);
        bar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        return true;
    }

    ReferralManger referralManger;

    @Override
    protected void init() {
        referralManger = new ReferralManger();
        setNeedSwipeBack(true);
        TwinklingRefreshLayout twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setPureScrollModeOn();
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            setImageView_userhead(url);
        }
        ImageView_Certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created later in init, but this listener only runs on a tap, after
                // init has finished.
                mSelectPicturePopupWindow
                        .showPopupWindow(baseActivity);
            }
        });
        TextView_expert_decision_making.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set path whose file no longer exists does nothing and shows no toast; only an
                // unset path shows the prompt.
                if (!TextUtils.isEmpty(imagePath)) {
                    File img = new File(imagePath);
                    if (img.exists()) {
                        uploadimg(img);
                    }
                } else {
                    ToastUtils.showShortToast(baseActivity, getString(R.string.text_weigenghuanzhaopian));
                }
            }
        });
        // Crops always write to the same file in the app cache, so each crop replaces the one
        // before.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        // Camera shots go to a fixed file in external storage; deleteTempPhotoFile removes it
        // after a crop succeeds or fails.
        mTempPhotoPath = Environment.getExternalStorageDirectory()
                + File.separator + "photo.jpeg";
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow
                .setOnSelectedListener(new SelectPicturePopupWindow.OnSelectedListener() {

                    @Override
                    public void OnSelected(View view, int position) {
                        // Positions follow the popup's items: 0 camera, 1 gallery, 2 dismiss;
                        // other values are ignored.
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
                            default:
                                break;
                        }
                    }
                });
    }

    public void setImageView_userhead(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Loads a half-size thumbnail first, shows the user_head drawable while loading or on
        // error, and center-crops into the certificate view.
        Glide.with(this).load(url).centerCrop().dontAnimate().thumbnail(0.5f).placeholder(R.drawable.user_head).error(R.drawable.user_head).into(ImageView_Certificates);
    }

    public void addinfo(String key, String value) {
        // Sends the logged-in user's passport id, two empty strings and the given key and value.
        referralManger.doctoradd(UserUtils.getUser(AuthenticationActivity.this).getPassportId(), "", "", key, value, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                // doctoradd answers on OkHttp's thread, so the toast and finish go to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(baseActivity, getString(R.string.shangchuanchenggong));
                        finish();
                    }
                });


            }

            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void uploadimg(File file) {
        referralManger.uploadimg(file, new HttpResponseCallBack<UpFileModel>() {
            @Override
            public void onSuccess(UpFileModel data) {

                if (data != null) {
                    // Each level is null-checked and only the first list item's URL is saved; a
                    // null result or empty list ends the flow with the screen still open.
                    if (data.getResult() != null && data.getResult().getList() != null && !data.getResult().getList().isEmpty()) {
                        UpFileModel.ResultBean.ListBean listitem = data.getResult().getList().get(0);
                        addinfo("certImgUrl", listitem.getFileUrl());
                    }
                }

            }

            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Request codes routed in onActivityResult, where the switch tells them apart from
     * UCrop.REQUEST_CROP.
     */
    private static final int GALLERY_REQUEST_CODE = 0;    // 相册选图标记
    private static final int CAMERA_REQUEST_CODE = 1;    // 相机拍照标记

    private SelectPicturePopupWindow mSelectPicturePopupWindow;     //选择图片
    private Uri mDestinationUri;
    private String mTempPhotoPath;


    /* 拍照*/
    private void takePhoto() {
        // On API 16 and up this only checks the permission; when it is not granted a toast is
        // shown, the popup stays open and the camera is not started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showLongToast(baseActivity, getString(R.string.text_meiyouquanxian));
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera gets a FileProvider content URI for mTempPhotoPath, whose authority has
            // to match the provider the app declares.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.veldelix.doctor.fileprovider", new File(mTempPhotoPath)));
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    //图库 选择图片
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showLongToast(baseActivity, getString(R.string.text_meiyouquanxian));
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // The gallery returns the chosen image's URI as the result intent's data, which
            // onActivityResult passes to the crop screen.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored here, and
        // super receives every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    startCropActivity(intent.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera result is read from the file the camera was told to write, not
                    // from the intent.
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    break;
                case UCrop.REQUEST_CROP: // crop finished
                    handleCropResult(intent);
                    break;
                case UCrop.RESULT_ERROR: // crop failed
                    handleCropError(intent);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 打开图片编辑页面
     *
     * @param uri
     */
    public void startCropActivity(@NonNull Uri uri) {
        // The crop is locked to a square and its output limited to 310 by 192 pixels, shown in
        // CropActivity; the result comes back to onActivityResult.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(310, 192)
                .withTargetActivity(CropActivity.class)
                .start(baseActivity);
    }

    private void handleCropResult(@NonNull Intent result) {
        // The camera temp file is removed first, since the crop output in the cache is now the
        // copy that gets used.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            Bitmap bitmap = null;
            try {
                // If decoding fails, the stack trace is printed and bitmap stays null, which
                // clears the view, while imagePath is still set below.
                bitmap = MediaStore.Images.Media.getBitmap(baseActivity.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ImageView_Certificates.setImageBitmap(bitmap);
            // Turns the file URI's encoded path into a plain path for File, e.g. a space stored as
            // %20 becomes a space again.
            imagePath = Uri.decode(resultUri.getEncodedPath());
        } else {
            Toast.makeText(baseActivity, R.string.wufajianqiexuanzetupian, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(@NonNull Intent result) {
        deleteTempPhotoFile();
        // UCrop's own error message is shown when present; otherwise the generic crop-failure
        // text.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(baseActivity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(baseActivity, R.string.wufajianqiexuanzetupian, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除拍照临时文件
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        // Deletes only an existing regular file, so it does nothing when the file is absent, as
        // after a gallery pick with no earlier photo.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

}
