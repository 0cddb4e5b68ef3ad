/*
 * Shared base that gives every preference class here one SharedPreferenceUtil, initialized with
 * the app context before first use.
 */
package com.zenraria.emmsdk.base.spInfo;

import android.content.Context;

import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;

class SharedPrefsBase {
    static Context mContext = EmmCore.getContext();
    static SharedPreferenceUtil sharedPrefs = SharedPreferenceUtil.getInstance();
    /** The same store under the short name UserInfo2 and StrategyInfo use. */
    static SharedPreferenceUtil sp = sharedPrefs;

    static {
        // Runs after both fields are set, in text order, and before any subclass static method
        // runs, since a subclass always initializes its superclass first.
        sharedPrefs.init(mContext);
    }
}
