package com.galdaro.lib_baseutils.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the live Activities, so that logout, token errors and a relaunch can close them all.
 * BaseActivity adds itself in onCreate and removes itself in onDestroy.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Called from onDestroy: only drops the Activity from the stack, it is already finishing.
     */
    public void finishActivityOnDestroy(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every Activity on the stack and empties it. An Activity started just before this
     * call is not created yet, so it is not on the stack and stays open.
     */
    public void finishAllActivity() {
        // A copy, because each finished Activity removes itself in its own onDestroy.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
