/*
 * The sandbox SDK behind SandboxSDK (ISandboxSdk). initEnv prepares the host process: it keeps the
 * application context, hooks activity starts (WebViewUtil: intents go through CoralShareFilter)
 * and the FileProvider, gives the clipboard hook the system clipboard, and follows the activity in
 * front so the screenshot policy reaches its window. init sets up the sandbox itself: its
 * preferences, the sandbox manager, the receivers of the EMM's policy broadcasts (LocalBroadcast
 * com.zenraria.sandbox.config and its siblings, SandboxConfigReceiver) and of network changes, and
 * re-applies the policy saved last time. The other calls pass on to ConfigManager, CoralController,
 * CoralShareFilter and the native bridge H.
 */
package app.emm;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenraria.sandbox.api.ISandboxManager;
import com.zenraria.sandbox.api.ISandboxSdk;
import com.zenraria.sandbox.api.SandboxSdkError;
import com.zenraria.sandbox.jni.ClipboardHookHandler;
import com.zenraria.sandbox.jni.CoralShareFilter;
import com.zenraria.sandbox.jni.ScreenshotGuard;
import com.zenraria.sandboxImpl.jni.H;

import java.util.List;
import java.util.Map;

public class AppContextHolder implements ISandboxSdk {
    private static final String TAG = "AppContextHolder";

    private static final AppContextHolder instance = new AppContextHolder();

    private static Context context;

    /** Set by setLogAdapter; SecureLog passes every sandbox log line to it as well. */
    public static LogListener logListener;

    /** The application the environment and the sandbox were last set up for. */
    private Context envContext;
    private Context initContext;

    private ISandboxManager sandboxManager;

    /** Registered once by init; a retried init keeps them. */
    private SandboxConfigReceiver configReceiver;
    private NetworkChangedReceiver networkReceiver;

    public static ISandboxSdk getInstance() {
        return instance;
    }

    /** The host's application context; null before initEnv or init. */
    public static Context getContext() {
        return context;
    }

    /** Told to end the app when a policy disables it (ConfigManager). */
    public static ISandboxSdk getAppListener() {
        return instance;
    }

    private static Context keepContext(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        return context;
    }

    @Override
    public synchronized int initEnv(Context ctx) {
        if (ctx == null) {
            return SandboxSdkError.PARAM_ERROR;
        }
        Context app = keepContext(ctx);
        if (envContext == app) {
            return SandboxSdkError.SUCCESS;
        }
        SecureLog.debug(TAG, "==initEnv==");
        try {
            WebViewUtil.installHooks(app);
            WebViewUtil.hookFileProvider(app);
            ClipboardHookHandler.setClipboardManager((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE));
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(new FrontActivityTracker());
            }
            envContext = app;
            return SandboxSdkError.SUCCESS;
        } catch (Exception e) {
            SecureLog.error(TAG, "initEnv exception: " + e);
            return SandboxSdkError.EXCEPTION;
        }
    }

    @Override
    public synchronized int init(Context ctx) {
        if (ctx == null) {
            return SandboxSdkError.PARAM_ERROR;
        }
        Context app = keepContext(ctx);
        if (envContext != app) {
            initEnv(app);
        }
        if (initContext == app) {
            return SandboxSdkError.SUCCESS;
        }
        SecureLog.debug(TAG, "==init==");
        try {
            SandboxPreferences.getInstance().init(app);
            sandboxManager = new SandboxManagerImpl(app);

            // The EMM side sends its policies through LocalBroadcastManager, which delivers only
            // to receivers registered with it.
            IntentFilter filter = new IntentFilter("com.zenraria.sandbox.config");
            filter.addAction("com.zenraria.sandbox.phone.last.num");
            filter.addAction("com.zenraria.sandbox.clear.local.config");
            filter.addAction("com.zenraria.sandbox.share_urls");
            if (configReceiver == null) {
                configReceiver = new SandboxConfigReceiver();
                LocalBroadcastManager.getInstance(app).registerReceiver(configReceiver, filter);
            }
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangedReceiver();
                app.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            ConfigManager.loadPolicyAndExecute(app);
            initContext = app;
            return SandboxSdkError.SUCCESS;
        } catch (Exception e) {
            SecureLog.error(TAG, "init exception: " + e);
            return SandboxSdkError.EXCEPTION;
        }
    }

    /** Null until init has run. */
    @Override
    public ISandboxManager getSandboxManager() {
        return sandboxManager;
    }

    @Override
    public void setEncryptPath(Map<String, List<String>> path) {
        SecureLog.debug(TAG, "setEncryptPath: " + path);
        H.setEncryptPath(path);
    }

    @Override
    public void setDataIsolationEnable(boolean enable) {
        ISandboxManager manager = sandboxManager;
        if (manager != null) {
            manager.setDataIsolationEnable(enable);
        } else {
            SecureLog.debug(TAG, "setDataIsolationEnable: " + enable);
            H.setRedirectPathEnable(enable);
        }
    }

    @Override
    public void onAppExit() {
        SecureLog.debug(TAG, "onAppExit");
        if (context != null) {
            AppUtils.exitApp(context);
        }
    }

    @Override
    public boolean addInnerLinkSchemeWhiteList(List<String> urlSchemeList) {
        if (context == null || urlSchemeList == null) {
            return false;
        }
        return ConfigManager.addInnerSchemeWhiteList(context, urlSchemeList);
    }

    @Override
    public boolean removeInnerLinkSchemeWhiteList(List<String> urlSchemeList) {
        if (context == null || urlSchemeList == null) {
            return false;
        }
        return ConfigManager.removeInnerSchemeWhiteList(context, urlSchemeList);
    }

    @Override
    public List<String> getInnerLinkSchemeWhiteList() {
        if (context == null) {
            return null;
        }
        return ConfigManager.getInnerSchemeWhiteList(context);
    }

    @Override
    public void setLogAdapter(LogListener listener) {
        logListener = listener;
    }

    @Override
    public void addControlShare(ControlShareData controlShareData) {
        if (controlShareData != null) {
            CoralShareFilter.addControlShareData(controlShareData);
        }
    }

    @Override
    public void removeControlShare(ControlShareData controlShareData) {
        if (controlShareData != null) {
            CoralShareFilter.removeControlShareData(controlShareData);
        }
    }

    @Override
    public void setLocalClipboardPolicy(int policy) {
        CoralController.setLocalClipboardPolicy(policy);
    }

    /**
     * Keeps H.finalActivity on the activity in front, and applies the screenshot policy to each
     * new activity's window.
     */
    private static class FrontActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            H.finalActivity = activity;
            ScreenshotGuard.setWindowFlags(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            H.finalActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (H.finalActivity == activity) {
                H.finalActivity = null;
            }
        }
    }
}
