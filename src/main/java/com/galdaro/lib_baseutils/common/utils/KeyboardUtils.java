/*
 * Static helpers that hide, show or toggle the soft keyboard through InputMethodManager or the
 * window's soft input mode. Showing needs the EditText focused first, so both show methods make it
 * focusable and request focus before asking for the keyboard.
 */
package com.galdaro.lib_baseutils.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to a new view so that the window-token call below never dereferences null
        // when nothing has focus.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * 显示键盘
     *
     * @param edit    可获取焦点的输入框（获取焦点才能显示打开键盘）
     * @param context
     */
    public static void showSoftInput(EditText edit, Context context) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    /**
     * 切换键盘的显示状态
     *
     * @param context
     */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passes no show flags, and hides with HIDE_NOT_ALWAYS, so a keyboard shown with
        // SHOW_FORCED is not hidden by this toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 通过窗口显示键盘
     *
     * @param activity
     * @param edit
     */
    public static void showSoftInputFromWindow(Activity activity, EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        Window window = activity.getWindow();
        // Asks the window to show the keyboard through its soft input state, instead of calling
        // InputMethodManager directly.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


}
