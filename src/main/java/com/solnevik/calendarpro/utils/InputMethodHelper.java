/*
 * Soft keyboard helpers plus a reflective cleanup of InputMethodManager. Show and hide use the
 * given view's window token with the manager from AppContext, and do nothing for null views.
 * fixInputMethodManagerLeak clears the manager's root and served view fields when they hold a view
 * created with the given context.
 */
package com.solnevik.calendarpro.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodHelper {
    /**
     * 显示输入法
     *
     * @param view
     */
    public static void showInpout(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInputFromWindow flips the current state, so a call while the keyboard is
            // open hides it.
            imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
        }
    }

    /**
     * 隐藏输入法
     *
     * @param view
     */
    public static void hideInpout(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 把InputMethodManager中关联本context的View引用置空
     * @param context
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Private field names read from the framework InputMethodManager. A field missing on a
        // given platform throws inside the try, and only that name is skipped.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);

                // A non-null view from another context ends the loop and leaves the remaining
                // fields untouched. Null or non-View values just move on to the next name.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // Identity comparison: only views whose context is exactly the given object
                    // are cleared.
                    if (v_get.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        // 不是关联本 Activity 则结束循环,
                        // 代表其他情况,让资源释放由原来机制处理
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
