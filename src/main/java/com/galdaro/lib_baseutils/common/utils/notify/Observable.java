/*
 * Keeps observer registrations as a list of single-entry maps from tag to observer. Registration
 * appends to the list. The three unregister overloads remove entries by tag, by observer equality,
 * or by a class's simple name found in the observer's toString. Every change to the list holds the
 * list's own lock, and subclasses read the same list to deliver notifications.
 */
package com.galdaro.lib_baseutils.common.utils.notify;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class Observable<T extends Observer> {
    /**
     * Fixed at false, so log never prints.
     */
    private final boolean isDebug = false;
    /**
     * Each element holds exactly one tag and observer pair, created by registerObserver. The same
     * tag can appear in several maps with different observers. Readers in subclasses should lock
     * on this list.
     */
    protected final ArrayList<HashMap<String, T>> mMapObservers = new ArrayList<HashMap<String, T>>();

    /**
     * 注册观察者
     *
     * @param tag      observer tag
     * @param observer 观察者
     */
    public void registerObserver(String tag, T observer) {
        // A null or empty tag throws NullPointerException instead of registering.
        if (TextUtils.isEmpty(tag)) {
            throw new NullPointerException("tag should not null");
        }
        synchronized (mMapObservers) {
            HashMap<String, T> map = new HashMap<>();
            map.put(tag, observer);
            // HashMap equality compares entries, so this finds a duplicate only when both the tag
            // and the observer are equal. The same tag with a different observer adds a second
            // map.
            if (mMapObservers.contains(map)) {
                log("observer has register");
                return;
            }
            mMapObservers.add(map);
        }
    }

    /**
     * 解除观察者，根据tag
     */
    public void unregisterObserver(String tag) {
        // Removes every registration with this tag, and does nothing for a null or empty tag.
        // Removing from both iterators keeps empty maps out of the list. Like registration, every
        // change to the list holds its lock.
        synchronized (mMapObservers) {
            if (mMapObservers.size() > 0 && !TextUtils.isEmpty(tag)) {
                Iterator itr = mMapObservers.iterator();
                while (itr.hasNext()) {
                    HashMap<String, T> itemMap = (HashMap<String, T>) itr.next();
                    Set<Map.Entry<String, T>> entry = itemMap.entrySet();
                    Iterator itrInner = entry.iterator();
                    while (itrInner.hasNext()) {
                        Map.Entry<String, T> next = (Map.Entry<String, T>) itrInner.next();
                        if (next.getKey().equals(tag)) {
                            itrInner.remove();
                            itr.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * 解除对应的观察者,遍历注册过的集合，根据对象的equals来查找
     */
    public void unregisterObserver(T observer) {
        // Compares each stored observer with equals, so every registration of that observer is
        // removed, under any tag.
        synchronized (mMapObservers) {
            Iterator itr = mMapObservers.iterator();
            while (itr.hasNext()) {
                HashMap<String, T> itemMap = (HashMap<String, T>) itr.next();
                Set<Map.Entry<String, T>> entry = itemMap.entrySet();
                Iterator itrInner = entry.iterator();
                while (itrInner.hasNext()) {
                    Map.Entry<String, T> next = (Map.Entry<String, T>) itrInner.next();
                    Observer value = next.getValue();
                    if (value.equals(observer)) {
                        itrInner.remove();
                        itr.remove();
                    }
                }
            }
        }
    }

    /**
     * 解除对应的观察者,遍历注册过的集合，根据类名是否包含在观察者的toString中来解除对应的观察者
     */
    public void unregisterObserver(Class clazz) {
        synchronized (mMapObservers) {
            Iterator itr = mMapObservers.iterator();
            while (itr.hasNext()) {
                HashMap<String, T> itemMap = (HashMap<String, T>) itr.next();
                Set<Map.Entry<String, T>> entry = itemMap.entrySet();
                Iterator itrInner = entry.iterator();
                while (itrInner.hasNext()) {//遍历注册的观察者
                    Map.Entry<String, T> next = (Map.Entry<String, T>) itrInner.next();
                    T value = next.getValue();
                    String observerText = value.toString();
                    String className = clazz.getSimpleName();
                    // Matching is by text. With the default Object.toString, which begins with the
                    // full class name, instances of the class match, and so do nested or anonymous
                    // classes declared inside it, such as MainActivity$1 for MainActivity.
                    if (observerText.contains(className)) {
                        itrInner.remove();
                        itr.remove();
                    }
                }
            }
        }
    }

    public void clearAllObserver() {
        synchronized (mMapObservers) {
            mMapObservers.clear();
        }
    }


    private void log(String msg) {
        if (isDebug) {
            System.out.println("--->" + msg);
        }
    }
}
