/*
 * Delivers a tagged notification to the registered DataChangeObservers. Each registration whose
 * tag equals the given tag gets onChange with the arguments, in registration order, so a tag
 * registered with several observers reaches each of them.
 */
package com.galdaro.lib_baseutils.common.utils.notify;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataChangeObservable extends Observable<DataChangeObserver> {

    /**
     * A null or empty tag throws NullPointerException. A tag with no registration does nothing.
     */
    public void notifyObserver(String tag, Object... args) {
        if (TextUtils.isEmpty(tag)) {
            throw new NullPointerException("tag is null");
        }
        // A copy taken under the list's lock, so an observer that unregisters in onChange, or
        // another thread, can't make the loop skip a registration.
        ArrayList<HashMap<String, DataChangeObserver>> observers;
        synchronized (mMapObservers) {
            observers = new ArrayList<>(mMapObservers);
        }
        for (int i = 0; i < observers.size(); i++) {
            HashMap<String, DataChangeObserver> itemMap = observers.get(i);
            Set<Map.Entry<String, DataChangeObserver>> entries = itemMap.entrySet();
            for (Map.Entry<String, DataChangeObserver> entry : entries) {
                //找到相同的tag值
                if (entry.getKey().equals(tag)) {
                    // Prints every match to standard output, whatever the debug flag in the parent
                    // class says.
                    System.out.println("--->发现有相同tag" + tag + ",观察者准备更新" + entry.getValue());
                    DataChangeObserver observer = entry.getValue();
                    observer.onChange(args);
                }
            }
        }
    }

}
