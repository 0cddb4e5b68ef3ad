/*
 * Serves as the single process-wide entry point of the EMM SDK: a lazily created singleton that
 * hands out the manager objects once init has run with a Context. init keeps the application
 * context in the static context field, sets up provider authorities, preferences and the HTTP
 * client, and only then sets isInit. Most getters return null until that flag is set, and several
 * also return null until the device is activated. The static state (context, emmHttpClient, isInit
 * and the two app lists) is shared by every caller. The calls must come in order:
 * shouldSkipCreateApplication, then init, then the getters.
 */
package com.zenraria.emmsdk.business;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zenraria.emmsdk.api.ActivationManager;
import com.zenraria.emmsdk.api.ApnManager;
import com.zenraria.emmsdk.api.DevAdmin;
import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.DeviceOwnerManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.GuideManager;
import com.zenraria.emmsdk.api.HuaWeiRestrictPolicyManager;
import com.zenraria.emmsdk.api.IPushManager;
import com.zenraria.emmsdk.api.MessageManager;
import com.zenraria.emmsdk.api.NocManager;
import com.zenraria.emmsdk.api.PolicyManager;
import com.zenraria.emmsdk.api.SettingManager;
import com.zenraria.emmsdk.api.UpdateManager;
import com.zenraria.emmsdk.api.UserManager;
import com.zenraria.emmsdk.api.WebAppManager;
import com.zenraria.emmsdk.base.db.MDMProvider;
import com.zenraria.emmsdk.base.net.EmmHttpClient;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.devAdmin.DevAdminImpl;
import com.zenraria.emmsdk.component.sandbox.SandboxProvider;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.service.MDMServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

import app.emm.ActivationManagerImpl;
import app.emm.AlertSoundController;
import app.emm.ApnConfigManager;
import app.emm.DeviceAdminHelper;
import app.emm.DeviceInfoManagerImpl;
import app.emm.DeviceOwnerManagerImpl;
import app.emm.GuideManagerImpl;
import app.emm.HttpClientFactory;
import app.emm.MessageManagerImpl;
import app.emm.MetaDataReader;
import app.emm.NocManagerImpl;
import app.emm.PolicyManagerImpl;
import app.emm.PushCommandManager;
import app.emm.RestrictPolicyManagerImpl;
import app.emm.Sdk28Compat;
import app.emm.SettingManagerImpl;
import app.emm.TaskConfig;
import app.emm.TaskScheduler;
import app.emm.TimerTaskUtil;
import app.emm.UpdateChecker;
import app.emm.UserManagerImpl;
import app.emm.WebAppManagerImpl;

/**
 * entrance of EMM SDK
 */
public class EmmSDKImpl implements IEmmSDK {
    private static final String TAG = "EmmSDKImpl";
    /**
     * These shared static lists are handed out by reference through the getters below, so every
     * caller reads and changes the same instance; this class never fills or clears them.
     */
    private static List<String> unInstallList = new ArrayList<>();
    private static List<String> install_app_list = new ArrayList<>();

    public static List<String> getUnInstallList() {
        return unInstallList;
    }

    public static List<String> getInstallAppList() {
        return install_app_list;
    }

    private static final String SDK_KEY = "EMM_CLIENT_SDK_KEY";
    private static final String PRELUDE_SUFFIX = "PRELUDE_SUFFIX_PLACEHOLDER";
    private static EmmSDKImpl emmSDK;

    private static boolean isInit = false;

    /**
     * Holds the application context captured by init. It is null before init, and MyHttpClient and
     * every manager getter read it directly.
     */
    public static Context context;

    /**
     * Creates the singleton on first use. The null check is repeated inside the class lock so that
     * two threads passing the first check together still create only one instance.
     */
    public static EmmSDKImpl getInstance() {

        if (emmSDK == null) {
            synchronized (EmmSDKImpl.class) {
                if (emmSDK == null) {
                    emmSDK = new EmmSDKImpl();
                }
            }
        }
        return emmSDK;
    }

    /**
     * Deletes nsky.bks from the app's private files directory on every init. File.delete returns
     * false when the file is absent, and that result is ignored.
     */
    private void updateBks() {

        File bks = new File(context.getFilesDir(), "nsky.bks");
        bks.delete();
    }

    private void upgradeDbToSecurityDb() {
    }


    /**
     * Finds the current process name by matching this pid among the running app processes, then
     * decides whether application setup should be skipped. For package com.x, the process
     * com.x:space1 is skipped, com.x and com.x:push are not, and any other name or an unmatched
     * pid is skipped. The :space test must come first because those names also start with the
     * package name.
     */
    @Override
    public boolean shouldSkipCreateApplication(Context context) {
        if (context != null) {
            String processName = null;
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
            boolean skip = false;
            if (processName != null) {
                if (processName.startsWith(context.getPackageName() + ":space")) {
                    skip = true;
                } else if (processName.startsWith(context.getPackageName())) {
                    skip = false;
                } else {
                    skip = true;
                }
            } else {
                skip = true;
            }

            if (skip) {
                NsLog.i("EmmSDK", "ignore process:" + processName);
            }
            return skip;
        } else {
            throw new IllegalStateException("Context must not be null!");
        }
    }

    /**
     * finish initialization
     *
     * @param ctx context of application
     */
    @Override
    public boolean init(Context ctx) {
        DevicePaths.initPaths(ctx);
        if (ctx != null) {
            NsLog.i("EmmSDK", " EmmSDK init ...");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Sdk28Compat.apply();
            }

            //init Uri
            ProviderUris.setProviderAuthority(ctx.getPackageName());

            // Provider authorities come from the host package name, so each app embedding the SDK
            // gets its own authority. ProviderUris receives that authority before the URI matcher
            // is initialised.
            MDMProvider.initUriMatcher();

            SandboxProvider.setAuthorityPrefix(ctx.getPackageName());

            MDMServiceUtil.setContext(ctx.getApplicationContext());
            // Only the application context is stored in the static field, so no Activity is held
            // for the life of the process.
            context = ctx.getApplicationContext();
            emmHttpClient = new MyHttpClient();

            NocManagerImpl.getInstance().isNocEnabledLocal();

            // The task runs 1000 ms later on the calling thread's Looper, so init must be called
            // from a thread that has one, such as the main thread. Activation is tested when the
            // task runs, not now, and by then the rest of init, including setting isInit, has
            // finished.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivationManagerImpl.getInstance().isActivate()) {
                        DeviceAdminHelper.getInstance(ctx).notifyDevice("", ctx);
                        TimerTaskUtil.uploadDeviceInfo(context);
                    }

                }
            }, 1000);
            SharedPreferenceUtil.getInstance().init(context);
            updateBks();
            upgradeDbToSecurityDb();
            EmmCore.init(context);
            // Downloads (apps, the pushed certificate store): 3 ranges per file, a pool of 6.
            TaskScheduler.getInstance().init(context, new TaskConfig(3, 6));

            // Exposed through getIndustryType, which returns null until init has run.
            industryType = MetaDataReader.getMetaData(context, "INDUSTRY_TYPE");

            // Set last, so the gated getters keep returning null if any earlier step threw.
            isInit = true;

            return true;

        } else {
            throw new IllegalStateException("Context must not be null!");
        }

    }

    public boolean isInit() {
        return isInit;
    }


    public boolean isDevAdminActive() {
        return DevAdminImpl.getInstance().isActivate();
    }

    /**
     * Assigned only in init, so getHttpClient must not be called before init.
     */
    private static EmmHttpClient emmHttpClient;

    public HttpClient getHttpClient() {
        return emmHttpClient.genHttpClient();
    }


    /**
     * Inner class that reads the static context on each genHttpClient call and passes it to
     * HttpClientFactory to obtain the client.
     */
    class MyHttpClient extends EmmHttpClient {
        @Override
        public HttpClient genHttpClient() {
            return (HttpClient) HttpClientFactory.createClient(context);
        }
    }

    /**
     * Only called after a getter's isInit check, so getActivationManager is non-null here.
     */
    private boolean isEmmActive() {

        return getActivationManager().isActivate();
    }

    /**
     * This getter and the activation, device owner, device info, APN, guide and push getters need
     * only init. They return null before init but do not require activation.
     */
    @Override
    public DevAdmin getDevAdmin() {
        if (!isInit) {
            return null;
        }

        return DevAdminImpl.getInstance();
    }

    @Override
    public ActivationManager getActivationManager() {
        if (!isInit) {
            return null;
        }
        return ActivationManagerImpl.getInstance();
    }

    @Override
    public DeviceOwnerManager getDeviceOwnerManager() {
        if (!isInit) {
            return null;
        }

        return DeviceOwnerManagerImpl.getInstance();
    }

    /**
     * Returns null unless init has run and the device is activated. The same two checks guard the
     * message, policy, update and user managers.
     */
    @Override
    public WebAppManager getWebAppManager() {
        if (!isInit) {
            return null;
        }

        if (!isEmmActive()) {
            return null;
        }


        return WebAppManagerImpl.getInstance(context);
    }

    @Override
    public MessageManager getMessageManager() {
        if (!isInit) {
            return null;
        }

        if (!isEmmActive()) {
            return null;
        }

        return MessageManagerImpl.getInstance(context);

    }

    @Override
    public DeviceInfoManager getDeviceInfoManager() {
        if (!isInit) {
            return null;
        }
        return DeviceInfoManagerImpl.getInstance(context);
    }

    @Override
    public PolicyManager getPolicyManager() {
        if (!isInit) {
            return null;
        }

        if (!isEmmActive()) {
            return null;
        }

        return PolicyManagerImpl.getInstance(context);
    }

    @Override
    public UpdateManager getUpdateManager() {
        if (!isInit) {
            return null;
        }

        if (!isEmmActive()) {
            return null;
        }

        return UpdateChecker.getInstance(context);
    }

    @Override
    public UserManager getUserManager() {
        if (!isInit) {
            return null;
        }

        if (!isEmmActive()) {
            return null;
        }

        return UserManagerImpl.getInstance(context);
    }

    /**
     * Not gated by isInit, so it returns a manager even before init.
     */
    @Override
    public NocManager getNocManager() {
        return NocManagerImpl.getInstance();
    }

    @Override
    public ApnManager getApnManager() {
        if (!isInit) {
            return null;
        }

        return ApnConfigManager.getInstance(context);
    }

    /**
     * Does nothing before init, because context is still null then.
     */
    @Override
    public void stopAlertSound() {
        if (EmmSDKImpl.context != null) AlertSoundController.getInstance(context).stop();
    }

    /**
     * Not gated: before init, context is null and is passed on as it is. getSettingManager behaves
     * the same way.
     */
    @Override
    public HuaWeiRestrictPolicyManager getHuaWeiRestrictPolicyManager() {
        return RestrictPolicyManagerImpl.getInstance(context);
    }

    private String industryType;

    public String getIndustryType() {
        return industryType;
    }

    @Override
    public SettingManager getSettingManager() {
        return SettingManagerImpl.getInstance(context);
    }

    @Override
    public GuideManager getGuideManager() {
        if (!isInit) {
            return null;
        }
        return GuideManagerImpl.getInstance(context);
    }

    @Override
    public IPushManager getPushManager() {
        if (!isInit) {
            return null;
        }
        return PushCommandManager.getInstance(context);
    }

    /**
     * Forwards to EmmCore without any init check.
     */
    @Override
    public void setScreenListener(EmmSDK.OnScreenListener listener) {
        EmmCore.setScreenListener(listener);
    }
}
