/*
 * Declares a Callback interface with no methods and a static register entry point that takes a
 * context and a callback.
 */
package com.zenraria.emmsdk.component.mam.util;

import android.content.Context;

public class CallbackHelper {
    public interface Callback {
    }


    public static void register(Context context, CallbackHelper.Callback callback){
    }

}
