/*
 * Lets the user choose the part of a picture to keep, then writes that part to a given Uri and
 * reports it back through the activity result. init reads the Intent extras, decodes a
 * size-limited bitmap and adds a CropView sized to the container. CropView keeps one matrix from
 * bitmap pixels to view coordinates; drags and pinches change that matrix, and keepFrameCovered
 * pulls it back after each change so the bitmap always covers the frame. On confirm,
 * cropAndSaveImage asks getCropRect for the frame in bitmap pixels, shrinks the result to the
 * maximum size if needed and writes it as JPEG. Every failure goes through setResultError, which
 * also finishes the screen.
 */
package com.veldelix.doctor.common.widget.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.DimensUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.kevin.crop.UCrop;
import com.veldelix.doctor.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片裁剪（UCrop 的目标页面）：显示输入图片和一个按要求比例的裁剪框，图片可拖动、双指缩放，
 * 但始终铺满裁剪框。点“确定”后把框内部分按比例、不超过最大尺寸地存成 JPEG 写到输出 Uri，
 * 以 RESULT_OK 返回，结果 Intent 带 UCrop.EXTRA_OUTPUT_URI（UCrop.getOutput 读取）。
 * <p>
 * 失败时也以 RESULT_OK 返回，Intent 里只有 UCrop.EXTRA_ERROR、没有输出 Uri：宿主
 * （MineInfoActivity、AuthenticationActivity）只处理 RESULT_OK，且 UCrop 的请求码总是 69，
 * 它们的 "case 96" 分支永远到不了；这样它们在 69 分支里读到空的输出，提示“无法裁剪图片”。
 * <p>
 * 读取的 Intent extra：UCrop.EXTRA_INPUT_URI、EXTRA_OUTPUT_URI、EXTRA_ASPECT_RATIO_X/Y（缺省为原图比例）、
 * EXTRA_MAX_SIZE_X/Y（缺省不限制）。CircularCropActivity 只是把裁剪框画成圆形。
 */
public class CropActivity extends BaseActivity {

    /**
     * The picture is decoded at most this large on its longer side.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Looked up in init rather than with @Bind, which only fills fields declared by the running
     * class itself (CircularCropActivity declares none).
     */
    FrameLayout fl_crop_container;

    /**
     * Stays null when the input could not be decoded, because init returns before building the
     * view.
     */
    CropView cropView;
    /**
     * The decoded picture, possibly downsampled; getCropRect and createBitmap both work in its
     * pixel coordinates, not the source file's.
     */
    Bitmap bitmap;
    Uri outputUri;
    /**
     * Zero, the default when the extras are absent, means no limit; the shrink step only runs when
     * both values are positive.
     */
    int maxSizeX, maxSizeY;

    /**
     * Whether the crop frame is drawn as a circle; the saved picture is the square around it.
     */
    protected boolean isCircle() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_image_crop;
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
        titleBar.setMiddleTitleText(getString(R.string.screens_crop_title));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setRightBtnText(getString(R.string.screens_crop_confirm));
        // Back finishes without calling setResult, so the caller receives the platform's default
        // canceled result.
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        titleBar.setRightClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                cropAndSaveImage();
            }
        });
        return true;
    }

    @Override
    protected void init() {
        setNeedSwipeBack(false);
        fl_crop_container = (FrameLayout) findViewById(R.id.fl_crop_container);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Zero defaults mean no size limit; see cropAndSaveImage.
        maxSizeX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        maxSizeY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        // A missing or unreadable Uri throws here; it is only logged, and the null check below
        // turns it into an error result.
        try {
            bitmap = decode(inputUri);
        } catch (Exception e) {
            LogUtils.e("----crop decode failed " + e.getMessage());
        }
        // Also covers decodeStream returning null for data it cannot read as an image.
        if (bitmap == null) {
            setResultError(new IllegalArgumentException(getString(R.string.screens_crop_failed)));
            // Returning here means no CropView is added, so the confirm button is never reached
            // with a null cropView while the screen closes.
            return;
        }
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        // Both ratio extras must be positive to be used; for example 16 and 9 give about 1.78.
        // Otherwise the picture's own shape is kept, so a 1250 by 750 bitmap gives 1.667.
        float ratio = ratioX > 0 && ratioY > 0 ? ratioX / ratioY : (float) bitmap.getWidth() / bitmap.getHeight();
        cropView = new CropView(this, bitmap, ratio, isCircle());
        fl_crop_container.addView(cropView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes the input, halved as often as needed to stay within MAX_DECODE_SIZE.
     */
    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Doubling keeps the sample size a power of two. A 5000 by 3000 image needs 2 (2500 is
        // still over 2048), then 4 (1250 by 750), where the loop stops.
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > MAX_DECODE_SIZE
                || options.outHeight / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        // The first pass consumed the stream, so a new one is opened for the real decode.
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(uri);
        Bitmap result = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return result;
    }

    /**
     * Writes the part inside the frame, scaled down to the max size if it is larger, as JPEG to the
     * output Uri, and returns it.
     */
    public void cropAndSaveImage() {
        try {
            Rect rect = cropView.getCropRect();
            // getCropRect already clamps the rectangle inside the bitmap, so createBitmap's bounds
            // requirement holds.
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            // Shrinks only when the crop exceeds a limit. A 750 by 750 crop with a 400 by 400
            // limit gives scale min(0.533, 0.533), so the output is 400 by 400. The smaller of the
            // two factors keeps the aspect ratio, and max(1, …) keeps each side at least one
            // pixel.
            if (maxSizeX > 0 && maxSizeY > 0 && (rect.width() > maxSizeX || rect.height() > maxSizeY)) {
                float scale = Math.min((float) maxSizeX / rect.width(), (float) maxSizeY / rect.height());
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(rect.width() * scale)),
                        Math.max(1, Math.round(rect.height() * scale)), true);
            }
            OutputStream out = openOutput(outputUri);
            // JPEG at quality 90 drops any transparency, so a circular crop is saved as the full
            // square.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The output Uri extra is what callers read to learn that the crop succeeded.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
            finish();
        } catch (Exception e) {
            LogUtils.e("----crop save failed " + e.getMessage());
            setResultError(e);
        }
    }

    private OutputStream openOutput(Uri uri) throws FileNotFoundException {
        // A file Uri is written straight to its path. Any other scheme goes through the
        // ContentResolver.
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        return getContentResolver().openOutputStream(uri);
    }

    /**
     * See the class comment: RESULT_OK without an output Uri is what the hosts read as a failure.
     */
    private void setResultError(Throwable throwable) {
        // The error travels under UCrop.EXTRA_ERROR with no output Uri, which is how callers tell
        // this result apart from success.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
        finish();
    }

    /**
     * Shows the bitmap under a dimmed layer with a clear frame of the asked ratio in the middle.
     * The bitmap can be dragged and pinch-zoomed, but always covers the frame.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final float ratio;
        private final boolean circle;
        /**
         * Maps bitmap pixels to view coordinates. Gestures change it with post operations, onDraw
         * draws with it, and getCropRect inverts it.
         */
        private final Matrix matrix = new Matrix();
        /**
         * Stays empty until onSizeChanged runs; getCropRect checks this to choose its fallback.
         */
        private final RectF frame = new RectF();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds the whole view plus the frame shape; see the fill type set in the constructor.
         */
        private final Path dimPath = new Path();
        private final ScaleGestureDetector scaleDetector;
        private final int padding;
        /**
         * The previous pointer position, used to turn each move event into a drag delta.
         */
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap, float ratio, boolean circle) {
            super(context);
            this.bitmap = bitmap;
            this.ratio = ratio;
            this.circle = circle;
            padding = DimensUtils.dp2px(20, context);
            dimPaint.setColor(0x99000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(DimensUtils.dp2px(1, context));
            // With even-odd filling, the frame area is covered twice by the full-view rectangle
            // and the frame shape, so it is left unfilled. That leaves a clear hole in the dimmed
            // layer.
            dimPath.setFillType(Path.FillType.EVEN_ODD);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales around the point between the fingers, then keepFrameCovered undoes
                    // any zoom-out or shift that would uncover the frame.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    keepFrameCovered();
                    invalidate();
                    return true;
                }
            });
        }

        /**
         * The frame is the largest rectangle of the ratio inside the view less the padding; the
         * bitmap starts centred on it, just covering it.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame is the widest box of the ratio that fits inside the padding. With w 1080,
            // h 1920, padding 60 and ratio 1: width is min(960, 1800) = 960, height is 960, and
            // the frame is (60, 480, 1020, 1440).
            float width = Math.min(w - 2 * padding, (h - 2 * padding) * ratio);
            float height = width / ratio;
            frame.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
            dimPath.reset();
            dimPath.addRect(0, 0, w, h, Path.Direction.CW);
            if (circle) {
                dimPath.addOval(frame, Path.Direction.CW);
            } else {
                dimPath.addRect(frame, Path.Direction.CW);
            }
            // The larger factor makes the shorter side fit, so the bitmap just covers the frame.
            // For a 1250 by 750 bitmap and a 960 square frame, the scale is max(0.768, 1.28) =
            // 1.28, giving 1600 by 960, then translated so both centres meet.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
                    frame.centerY() - bitmap.getHeight() * scale / 2);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bitmap is drawn first, the dim layer with its hole over it, and the border last
            // so it sits on top.
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            canvas.drawPath(dimPath, dimPaint);
            if (circle) {
                canvas.drawOval(frame, borderPaint);
            } else {
                canvas.drawRect(frame, borderPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event, so it can track pinches even while the switch below
            // handles drags.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                // Without re-anchoring here, the next move would jump by the distance between the
                // two fingers.
                case MotionEvent.ACTION_POINTER_UP: {
                    // Goes on from the finger that stays down.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // Drags only with one finger and no pinch running, so a two-finger gesture
                    // only zooms.
                    if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepFrameCovered();
                        invalidate();
                    }
                    // The anchor is updated even when no drag is applied, so ending a pinch does
                    // not make the picture jump.
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
            }
            return true;
        }

        /**
         * Scales the bitmap back up and moves it so that it covers the whole frame.
         */
        private void keepFrameCovered() {
            // The bitmap's current on-screen bounds, used for both the scale check and the edge
            // check.
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(bounds);
            float minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            float scale = bounds.width() / bitmap.getWidth();
            // The current scale is read from the mapped width, which holds because the matrix only
            // ever scales uniformly. A zoom-out below the covering scale is raised back around the
            // frame centre, and the bounds are recomputed for the edge check.
            if (scale < minScale) {
                matrix.postScale(minScale / scale, minScale / scale, frame.centerX(), frame.centerY());
                bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(bounds);
            }
            float dx = 0, dy = 0;
            // Once the scale is at least minScale, the bitmap is at least as wide as the frame, so
            // at most one side can show a gap. For example, left at 100 against a frame left of 60
            // gives dx = -40.
            if (bounds.left > frame.left) dx = frame.left - bounds.left;
            else if (bounds.right < frame.right) dx = frame.right - bounds.right;
            if (bounds.top > frame.top) dy = frame.top - bounds.top;
            else if (bounds.bottom < frame.bottom) dy = frame.bottom - bounds.bottom;
            matrix.postTranslate(dx, dy);
        }

        /**
         * The frame in bitmap pixels, of the ratio and inside the bitmap. Before the view has a
         * size this is the centred area the view starts with.
         */
        Rect getCropRect() {
            RectF area = new RectF();
            // Before layout there is no frame to map, so the centred region of the ratio is used
            // instead. For a 1250 by 750 bitmap at ratio 1, that is 750 by 750 starting at x 250.
            if (frame.isEmpty()) {
                float width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratio);
                float height = width / ratio;
                area.set((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                        (bitmap.getWidth() + width) / 2, (bitmap.getHeight() + height) / 2);
            } else {
                Matrix inverse = new Matrix();
                // The inverse maps the on-screen frame back into bitmap pixels.
                matrix.invert(inverse);
                inverse.mapRect(area, frame);
            }
            // The width is rounded and clamped first. The height is then derived from it at the
            // ratio, and the width derived again, so rounding or clamping keeps the ratio as close
            // as integers allow. For example, an area 750.4 wide at ratio 1 gives 750 by 750.
            int width = Math.max(1, Math.min(bitmap.getWidth(), Math.round(area.width())));
            int height = Math.max(1, Math.min(bitmap.getHeight(), Math.round(width / ratio)));
            width = Math.max(1, Math.min(width, Math.round(height * ratio)));
            // The position is clamped after the size, so the rectangle always fits within the
            // bitmap for createBitmap.
            int left = Math.max(0, Math.min(bitmap.getWidth() - width, Math.round(area.left)));
            int top = Math.max(0, Math.min(bitmap.getHeight() - height, Math.round(area.top)));
            return new Rect(left, top, left + width, top + height);
        }
    }
}
