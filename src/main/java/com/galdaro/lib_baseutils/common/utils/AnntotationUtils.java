/*
 * Fills view fields marked with the Bind annotation by reflection. Each field's id is looked up in
 * an activity's own view tree or in a fragment's inflated root view. Callers share one lazily
 * created instance. Either inject method must run after the layout is set or inflated, because
 * otherwise findViewById returns null and the field is set to null.
 */
package com.galdaro.lib_baseutils.common.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galdaro.lib_baseutils.common.findByid.Bind;

import java.lang.reflect.Field;

/**
 * @Description:通过注解配置工头View控件
 */
public class AnntotationUtils {

    public static AnntotationUtils anntotationUtils;

    /**
     * Synchronized so two threads cannot each create and publish their own instance.
     */
    public static synchronized AnntotationUtils getInstance() {
        if (anntotationUtils == null) {
            anntotationUtils = new AnntotationUtils();
        }
        return anntotationUtils;
    }


    /**
     * 自动初始添加了注解的控件
     *
     * @param activity
     */
    public void autoInjectAllField(Activity activity) {
        try {
            Class<?> clazz = activity.getClass();
            // getDeclaredFields covers only fields declared in the concrete class, so annotated
            // fields inherited from a base class are not filled.
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(Bind.class)) {
                    Bind bindView = field.getAnnotation(Bind.class);
                    int viewId = bindView.value();
                    // Ids of zero or less are skipped, leaving that field untouched.
                    if (viewId > 0) {
                        // Needed so that private fields can be written.
                        field.setAccessible(true);
                        View view = activity.findViewById(viewId);
                        field.set(activity, view);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public void autoInjectAllFieldView(Fragment fragment, View mView) {
        try {
            Class<?> clazz = fragment.getClass();
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(Bind.class)) {
                    Bind bindView = field.getAnnotation(Bind.class);
                    int viewId = bindView.value();
                    if (viewId > 0) {
                        field.setAccessible(true);
                        // Looks up in the given root view, because a support Fragment has no
                        // findViewById of its own.
                        View view = mView.findViewById(viewId);
                        field.set(fragment, view);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


}
