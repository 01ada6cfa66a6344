package me.iwf.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;

/**
 * Stand-in for PhotoPicker's AndroidLifecycleUtils, written from this app's callers: tells whether
 * Glide may still be asked to load images for a view's Context or a Fragment, that is whether the
 * Activity behind it is there and neither finishing nor destroyed. A Context with no Activity
 * behind it can load.
 */
public final class AndroidLifecycleUtils {

    private AndroidLifecycleUtils() {
    }

    public static boolean canLoadImage(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        return canLoadImage(fragment.getActivity());
    }

    public static boolean canLoadImage(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper) {
            if (base instanceof Activity) {
                return canLoadImage((Activity) base);
            }
            base = ((ContextWrapper) base).getBaseContext();
        }
        return true;
    }

    private static boolean canLoadImage(Activity activity) {
        if (activity == null) {
            return false;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
