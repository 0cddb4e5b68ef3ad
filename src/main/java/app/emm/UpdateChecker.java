/*
 * Implements the client update check (UpdateManager). checkNewVersion asks the EMM server for the
 * latest client build with the client-upgrade command 3115 on a background thread; the reply's
 * ClientUpgrade section (UpgradeInfoParser) names the latest version code, the update URL and a
 * tip text. A build newer than the installed one with a non-empty URL is handed to the listener
 * as an UpdateInfo, on the main thread; a reply without a newer build gives onSuccess(null), the
 * "nothing to update" answer MdmUpdatePushProcessor expects before it opens the update UI; no
 * reply or a failed result gives onFailed. checkCancel stops the check in progress, and a
 * cancelled check reports nothing.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.UpdateManager;
import com.zenraria.emmsdk.api.model.UpdateInfo;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.ClientUpgradeInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.net.URLDecoder;

public class UpdateChecker implements UpdateManager {
    private static final String TAG = "UpdateChecker";
    /** 客户端升级 */
    private static final int OPERO_CLIENT_UPGRADE = 3115;

    private static volatile UpdateChecker instance = null;
    private Context context;
    /** The check in progress, null when none runs. */
    private CheckThread checkThread = null;

    private UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the singleton's lifetime.
     */
    public static UpdateChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker(context);
                }
            }
        }
        return instance;
    }

    /**
     * A new check replaces one still running, which is cancelled and reports nothing.
     */
    @Override
    public synchronized void checkNewVersion(CheckListener listener) {
        if (checkThread != null) {
            checkThread.cancel();
        }
        checkThread = new CheckThread(listener);
        checkThread.start();
    }

    @Override
    public synchronized void checkCancel() {
        if (checkThread != null) {
            checkThread.cancel();
            checkThread = null;
        }
    }

    private synchronized void finished(CheckThread thread) {
        if (checkThread == thread) {
            checkThread = null;
        }
    }

    /**
     * Builds the UpdateInfo for a newer build, or null when the reply offers none.
     */
    private UpdateInfo toUpdateInfo(ClientUpgradeInfo upgradeInfo) {
        if (upgradeInfo == null || TextUtils.isEmpty(upgradeInfo.updateURL)) {
            return null;
        }
        int installed = AppUtil.getInstalledAppVersionCode(context, context.getPackageName());
        NsLog.d(TAG, "latest build " + upgradeInfo.latestVersionCode + ", installed " + installed);
        if (upgradeInfo.latestVersionCode <= installed) {
            return null;
        }
        UpdateInfo info = new UpdateInfo();
        info.lastedBuild = upgradeInfo.latestVersionCode;
        String url = upgradeInfo.updateURL;
        try {
            url = URLDecoder.decode(upgradeInfo.updateURL, "UTF-8");
        } catch (Exception e) {
            NsLog.e(TAG, "decode update url error:" + e);
        }
        info.url = url;
        info.desc = upgradeInfo.updateTipMsg;
        // The ClientUpgrade section carries no force flag or check cycle: -1 marks them unset, as
        // in ClientUpdateInfo.
        info.forceUpdate = -1;
        info.checkCycle = -1;
        return info;
    }

    private class CheckThread extends Thread {
        private final CheckListener listener;
        private volatile boolean cancelled = false;

        CheckThread(CheckListener listener) {
            this.listener = listener;
        }

        void cancel() {
            cancelled = true;
            interrupt();
        }

        @Override
        public void run() {
            try {
                RequestData params = RequestBuilder.buildParams(context, OPERO_CLIENT_UPGRADE);
                ReplyInfo reply = new AccountProcessor(context).sendCommand(OPERO_CLIENT_UPGRADE, params, (Handler) null);
                if (cancelled) {
                    return;
                }
                if (reply == null || reply.operInfo == null || reply.operInfo.result != 1) {
                    NsLog.d(TAG, "check new version failed");
                    deliver(false, null);
                    return;
                }
                deliver(true, toUpdateInfo(reply.clientUpgradeInfo));
            } catch (Exception e) {
                NsLog.e(TAG, "check new version exception:" + e);
                if (!cancelled) {
                    deliver(false, null);
                }
            } finally {
                finished(this);
            }
        }

        private void deliver(final boolean success, final UpdateInfo info) {
            if (listener == null) {
                return;
            }
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    // A cancel that arrives before the main thread runs this still wins.
                    if (cancelled) {
                        return;
                    }
                    if (success) {
                        listener.onSuccess(info);
                    } else {
                        listener.onFailed();
                    }
                }
            });
        }
    }
}
