/*
 * Declares a Callback interface with one result method and a static register entry point that
 * takes a context and a callback.
 */
package com.zenraria.emmsdk.component.mam.util;

import android.content.Context;

public class CallbackHelper {
    public interface Callback {
        void onCallback(Object result);
    }


    public static void register(Context context, CallbackHelper.Callback callback){
    }

}
