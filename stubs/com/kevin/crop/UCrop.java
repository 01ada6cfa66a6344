package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the crop library's com.kevin.crop.UCrop builder, written from this app's callers
 * (MineInfoActivity, AuthenticationActivity). start() opens the target crop activity for request
 * {@link #REQUEST_CROP} with these extras:
 * <ul>
 * <li>{@link #EXTRA_INPUT_URI} (Uri): the image to crop;</li>
 * <li>{@link #EXTRA_OUTPUT_URI} (Uri): the file:// Uri to write the cropped JPEG to;</li>
 * <li>{@link #EXTRA_ASPECT_RATIO_X} / {@link #EXTRA_ASPECT_RATIO_Y} (float): the crop ratio,
 * absent when not set;</li>
 * <li>{@link #EXTRA_MAX_SIZE_X} / {@link #EXTRA_MAX_SIZE_Y} (int): the largest result size,
 * absent when not set.</li>
 * </ul>
 * The target activity answers RESULT_OK with {@link #EXTRA_OUTPUT_URI} (read by getOutput), or
 * puts the failure as a Throwable under {@link #EXTRA_ERROR} (read by getError).
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    public static final String EXTRA_INPUT_URI = "com.kevin.crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.kevin.crop.OutputUri";
    public static final String EXTRA_ERROR = "com.kevin.crop.Error";
    public static final String EXTRA_ASPECT_RATIO_X = "com.kevin.crop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.kevin.crop.AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = "com.kevin.crop.MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "com.kevin.crop.MaxSizeY";

    private final Bundle cropOptions = new Bundle();
    private Class<?> targetActivity;

    private UCrop(Uri source, Uri destination) {
        cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /** Crops source into destination. */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropOptions.putFloat(EXTRA_ASPECT_RATIO_X, x);
        cropOptions.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropOptions.putInt(EXTRA_MAX_SIZE_X, width);
        cropOptions.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /** The activity that does the cropping. */
    public UCrop withTargetActivity(Class<?> activityClass) {
        targetActivity = activityClass;
        return this;
    }

    /** Starts the target activity for result, request code {@link #REQUEST_CROP}. */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtras(cropOptions);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The cropped image's Uri from the crop result, or null. */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The crop failure from the crop result, or null. */
    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
