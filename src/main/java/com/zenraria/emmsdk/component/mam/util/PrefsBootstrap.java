/*
 * Initializes the shared SharedPreferenceUtil with the EmmCore context when the class first loads,
 * so calling the empty init() is enough to trigger it.
 */
package com.zenraria.emmsdk.component.mam.util;

import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;

/**
 * SharedPreferences 引导入口：类加载时初始化 SharedPreferenceUtil
 */
public class PrefsBootstrap {

    private static SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();

    static {
        prefs.init(EmmCore.getContext());
    }

    /**
     * 执行此方法，仅仅是确保引导方法被点燃
     */
    public static void init(){
    }

}
