/*
 * Supplies three web page URLs by filling string resource templates with the current proxy IP and
 * tenant id, through one shared instance created on first request.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.SettingManager;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;

public class SettingManagerImpl implements SettingManager {
    private Context context;
    private static SettingManager MANAGER;

    private SettingManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * Created once under a class lock. The context passed on the first call is kept, and contexts
     * given to later calls are ignored.
     */
    public static SettingManager getInstance(Context context) {
        if (MANAGER == null) {
            synchronized (SettingManagerImpl.class) {
                if (MANAGER == null) {
                    MANAGER = new SettingManagerImpl(context);
                }
            }
        }
        return MANAGER;
    }

    @Override
    public String helpUrl() {
        // ServerInfo is read on every call, so a changed proxy IP or tenant id shows up in the
        // next URL.
        return context.getString(R.string.zenraria_setting_help_web_url, ServerInfo.getProxyIp(), ServerInfo.getTenantId());
    }

    @Override
    public String supportUrl() {
        return context.getString(R.string.zenraria_setting_support_web_url, ServerInfo.getProxyIp(), ServerInfo.getTenantId());
    }

    @Override
    public String licenseUrl() {
        return context.getString(R.string.zenraria_setting_license_web_url, ServerInfo.getProxyIp(), ServerInfo.getTenantId());
    }

}
