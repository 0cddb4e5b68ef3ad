/*
 * Records the default app sent by the server together with its flow value and mirrors the app into
 * the current-app key. Its methods call SharedPreferenceUtil.getInstance() directly rather than
 * the inherited field.
 */
package com.zenraria.emmsdk.base.spInfo;

import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;

/**
 * 默认应用
 */
public class DefaultAppInfo extends SharedPrefsBase {

    /**
     * 保存当前应用的包名
     */
    public static void setDefaultAppCurrent(final String current) {
        SharedPreferenceUtil.getInstance().putString("defaultaapp_current", current);
    }

    /**
     * 获取上次服务器下发的值
     */
    public static String getLastServerFlowDefaultApp() {
        return SharedPreferenceUtil.getInstance().getString("LastServerFlowDefaultApp");
    }

    /**
     * 保存服务器下发的默认应用及流水值
     */
    public static void setDefaultAppByServer(final String defaultApp, final String lastServerFlowDefautApp) {
        // Writes the server app, then the flow value, then the current app, so after this call
        // defaultaapp_current equals defaultApp. The key strings must stay spelled as shown to
        // find saved data.
        SharedPreferenceUtil.getInstance().putString("DefualtAppByServer", defaultApp);
        SharedPreferenceUtil.getInstance().putString("LastServerFlowDefaultApp", lastServerFlowDefautApp);
        setDefaultAppCurrent(defaultApp);
    }
}
