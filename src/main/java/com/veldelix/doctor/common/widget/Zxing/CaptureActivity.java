/*
 * The camera lifecycle (onResume/onPause) and the surface lifecycle (the SurfaceHolder callbacks)
 * run independently. They meet in startPreview, which is called from whichever of onResume or
 * surfaceCreated comes second, guarded by camera and hasSurface. Frames go from onPreviewFrame to
 * the ZXing reader, and the first successful decode goes to onDecoded, which sets a flag that
 * stops further frames from being handled.
 */
package com.veldelix.doctor.common.widget.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.DimensUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veldelix.doctor.R;
import com.veldelix.doctor.model.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * 扫描二维码：用后置相机预览，逐帧（NV21）用 ZXing 解码；解出的文字作为 EventMessage 的 recode 发到
 * EventBus（DiagnosisActivity / DiagnosisGuideActivity 用它连接设备），然后关闭。
 * 相机在 onResume 打开、onPause 释放；本 Activity 就是相机的 PreviewCallback，每一帧都送到
 * onPreviewFrame，预览画面在 SurfaceView 创建后开始。
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    @Bind(R.id.sv_capture_preview)
    SurfaceView sv_capture_preview;
    @Bind(R.id.v_capture_frame)
    View v_capture_frame;

    /**
     * camera is null while the activity is paused or after opening failed; startPreview checks for
     * this.
     */
    Camera camera;
    /**
     * The preview frame size, read from the camera parameters when it is opened.
     */
    int previewWidth, previewHeight;
    /**
     * This flag lets onResume start the preview at once when the surface already exists, for
     * example when coming back from the background.
     */
    private boolean hasSurface = false;
    /**
     * Set once a code is read, so later frames are ignored while the screen closes.
     */
    private boolean decoded = false;
    /**
     * One reader is reused for every frame and is reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    /**
     * The result comes back on EventBus, not through onActivityResult; the request code is only
     * passed on.
     */
    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.screens_capture_title));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected void init() {
        GradientDrawable frame = new GradientDrawable();
        // The white 2 dp outline only guides aiming. The decoder reads the whole frame, not just
        // the area inside the outline.
        frame.setStroke(DimensUtils.dp2px(2, this), Color.WHITE);
        v_capture_frame.setBackground(frame);
        // surfaceCreated may arrive before or after onResume, which is why hasSurface is tracked.
        sv_capture_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera and throws a
            // RuntimeException when the camera cannot be opened. Both cases end at the null check
            // below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogUtils.e("----open camera failed " + e.getMessage());
        }
        if (camera == null) {
            ToastUtils.showShortToast(this, getString(R.string.screens_capture_camera_failed));
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the camera lists it as supported; otherwise the
        // camera's default focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The preview size is read after setParameters. The frame bytes keep the sensor's
        // orientation; setDisplayOrientation turns only the on-screen image.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        camera.setDisplayOrientation(getDisplayOrientation());
        // The callback is set again on each open because onPause clears it.
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview(sv_capture_preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing the camera, so no frame is
            // delivered for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /**
     * The back camera's sensor is mounted landscape (90°), so the preview is turned by that minus
     * the screen rotation.
     */
    private int getDisplayOrientation() {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Worked example: ROTATION_0 gives 90, ROTATION_90 gives 0, and ROTATION_270 gives (90 -
        // 270 + 360) % 360 = 180.
        return (90 - degrees + 360) % 360;
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // A failure here is only logged, and the screen then shows no preview.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtils.e("----start preview failed " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone, onResume waits for the next surfaceCreated before starting the
        // preview.
        hasSurface = false;
    }

    /**
     * One NV21 preview frame of previewWidth x previewHeight. Its luminance plane is searched for a
     * QR code; a frame without one is skipped and the next frame is tried.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that were already queued when the first result arrived return here without
        // decoding.
        if (decoded || data == null) {
            return;
        }
        try {
            // The luminance source reads the first previewWidth × previewHeight bytes, which are
            // the NV21 Y plane. It covers the full frame from (0,0) and is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                    0, 0, previewWidth, previewHeight, false);
            // When a frame holds no readable code, decode throws a ReaderException subtype, which
            // the catch below swallows.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            onDecoded(result.getText());
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // The reset runs after both success and failure, so no state from one frame carries
            // into the next.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // The flag is set before posting and finishing, so frames that arrive in the meantime are
        // dropped.
        decoded = true;
        LogUtils.e("----scan result " + text);
        EventMessage eventMessage = new EventMessage();
        // The raw decoded text is passed on unchanged, and the subscribers decide what it means.
        eventMessage.setRecode(text);
        EventBus.getDefault().post(eventMessage);
        // The camera is still open at this point; the onPause that follows finish releases it.
        finish();
    }
}
