/*
 * Process-wide entry point around one DataChangeObservable. Every register, unregister, notify and
 * clear call is passed through to it unchanged.
 */
package com.galdaro.lib_baseutils.common.utils.notify;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ObserverManage {
    private static ObserverManage mObserverManage;
    private DataChangeObservable mDataChangeObservable = new DataChangeObservable();

    /**
     * Creates the instance lazily on first use. The second null check inside the class lock stops
     * two threads racing on first use from each building one.
     */
    public static ObserverManage observerManage() {
        if (mObserverManage == null) {
            synchronized (ObserverManage.class) {
                if (mObserverManage == null) {
                    mObserverManage = new ObserverManage();
                }
            }
        }
        return mObserverManage;
    }

    public <T extends DataChangeObserver> void registerObserver(
            @NonNull String tag, @NonNull T observer) {
        mDataChangeObservable.registerObserver(tag, observer);
    }

    public <T extends DataChangeObserver> void unregisterObserver(@NonNull String tag) {
        mDataChangeObservable.unregisterObserver(tag);
    }

    public <T extends DataChangeObserver> void unregisterObserver(@NonNull T observer) {
        mDataChangeObservable.unregisterObserver(observer);
    }

    public <T extends DataChangeObserver> void unregisterObserver(@NonNull Class clazz) {
        mDataChangeObservable.unregisterObserver(clazz);
    }

    public void notifyObserver(@NonNull String tag, @Nullable Object... args) {
        mDataChangeObservable.notifyObserver(tag, args);
    }

    public void clearAllObserver() {
        mDataChangeObservable.clearAllObserver();
    }

    /**
     * Clears every registration and drops the instance, so the next observerManage() call builds a
     * fresh, empty one. Code still holding the old reference keeps an emptied observable.
     */
    public void release() {
        mDataChangeObservable.clearAllObserver();
        mObserverManage = null;
    }
}
