/*
 * Static facade for host apps that passes through to the sandbox and EMM SDKs. It initialises the
 * sandbox SDK and then EmmSDK, adapts a log filter onto BaseLog, and returns the sandbox manager.
 */
package com.zenraria;

import android.content.Context;

import com.zenraria.emm.support.log.BaseLog;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.sandbox.api.ISandboxManager;
import com.zenraria.sandbox.api.SandboxSDK;

public class SXSecurityGuard {

    public static int initEnv(Context context) {
        return SandboxSDK.initEnv(context);
    }

    /**
     * The sandbox SDK is initialised before EmmSDK, and only the sandbox's return code reaches the
     * caller.
     */
    public static int init(Context context) {
        int ret = SandboxSDK.init(context);
        EmmSDK.init(context);
        return ret;
    }

    public interface LogFilter {
        boolean isLoggable(int level, String tag, String msg);
    }

    /**
     * Adapts the caller's filter to BaseLog's own interface and forwards each call unchanged; null
     * clears the filter and restores unfiltered console output.
     */
    public static void setLogFilter(final LogFilter filter) {
        if (filter == null) {
            BaseLog.setLogFilter(null);
            return;
        }
        BaseLog.setLogFilter(new BaseLog.LogFilter() {
            @Override
            public boolean isLoggable(int level, String tag, String msg) {
                return filter.isLoggable(level, tag, msg);
            }
        });
    }

    public static ISandboxManager getSandboxManager() {
        return SandboxSDK.getSandboxManager();
    }
}
