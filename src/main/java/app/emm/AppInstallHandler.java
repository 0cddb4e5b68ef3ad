/*
 * Handles the app install (16) and uninstall (17) pushes. The body is kept as aps content and its
 * "applist" holds the apps. Install hands them to PushExeUtil.applyAppInfos, which saves their
 * configs and downloads and installs the ones missing or at another version; uninstall removes each
 * named package through AppUtil.uninstallApp, which clears the local records and picks the
 * uninstall channel. Both report back on their own as each app finishes; process returns 1 once
 * the apps were handed on and 0 when the push names no app.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装/卸载指令
 */
public class AppInstallHandler extends PushProcessor {
    private static final int CMD_INSTALL = 16;
    private static final int CMD_UNINSTALL = 17;

    private final int cmd;

    public AppInstallHandler(Context context, int cmd) {
        super(context);
        this.cmd = cmd;
    }

    /** The app entries of the push; entries the parser had to skip (null) are left out. */
    private List<AppInfo> parseApps(PushModel model) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        PushApsModel aps = parseApsModel(model.getApsCnt());
        if (aps == null || aps.getAppList() == null) {
            return apps;
        }
        for (AppInfo app : aps.getAppList()) {
            if (app != null && !TextUtils.isEmpty(app.packageName)) {
                apps.add(app);
            }
        }
        return apps;
    }

    @Override
    public int process(PushModel model) {
        List<AppInfo> apps = parseApps(model);
        NsLog.d(tag, "应用" + (cmd == CMD_INSTALL ? "安装" : "卸载") + "cmd=" + cmd + ", apps=" + apps.size());
        if (apps.isEmpty()) {
            return 0;
        }
        if (cmd == CMD_INSTALL) {
            PushExeUtil.applyAppInfos(context, apps.toArray(new AppInfo[apps.size()]));
            result = 1;
        } else if (cmd == CMD_UNINSTALL) {
            for (AppInfo app : apps) {
                NsLog.d(tag, "uninstall " + app.packageName);
                AppUtil.uninstallApp(context, app.appId + "", app.packageName);
            }
            result = 1;
        }
        return result;
    }
}
