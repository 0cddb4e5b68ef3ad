/*
 * Dialog helpers: one writes a dialog's internal showing flag by reflection, and the other turns
 * every alert into a toast.
 */
package com.zenraria.emmsdk.component.safecontainer.util;

import android.content.Context;
import android.content.DialogInterface;

import com.zenraria.emmsdk.base.util.ToastUtil;

import java.lang.reflect.Field;

public class ViewUtil {

    public interface ClickCallback {
        void onCallback();
    }

    /**
     * 用于提示框能够点击触发方法后退出，其它情况直接退出(如:取消之类的)
     * @param dialogInterface 提示框
     * @param isQuit 是否要退出
     */
    public static void switchDialogDismiss(DialogInterface dialogInterface, boolean isQuit) {
        try {
            // The field is looked up on the direct superclass of the runtime class, so this works
            // only when that superclass declares mShowing; any reflection failure is swallowed and
            // the dialog is left unchanged.
            Field field = ((Object)dialogInterface).getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialogInterface, isQuit ? true : false);
        } catch (Exception e) {
        }
    }

    /**
     * 所有的提示框统一使用此方法
     */
    public final static void showAlert(Context context, String title, String msg, ClickCallback... callback) {

        // Title and callbacks are ignored; only msg reaches the toast, so no ClickCallback is ever
        // invoked from here.
        ToastUtil.showMessage(context,msg);

    }

}
