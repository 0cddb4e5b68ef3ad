/*
 * Keeps the device's input methods limited to the signed ones through a single shared instance.
 * init stores the application context, loads the saved list of blocked packages and registers a
 * receiver for a stop broadcast. startMonitorThread then starts a looper thread that runs
 * processInputMethods 500 ms after start and every 5 seconds after that. Each pass blocks unsigned
 * input-method apps, guards signed ones against uninstall, and prompts the user until a signed
 * method is enabled and is the default. After three passes that return true, a stop broadcast is
 * sent and its receiver quits the thread; the blocked list is saved after every pass.
 */
package app.emm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入法监控类
 */
public class InputMethodMonitor {

    private final static String TAG = "j4";

    private static InputMethodMonitor instance = null;
    /**
     * Static and shared with the worker thread: sendStopBroadcast clears it from the worker
     * without taking the lock that startMonitorThread and stopMonitorThread hold.
     */
    private static boolean running = false;
    private MonitorThread monitorThread = null;
    private Context context = null;
    
    /** 输入法被禁用列表 **/
    private List<String> disabledInputMethods;
    
    /**
     * Counts passes where processInputMethods returned true; startMonitorThread resets it, and
     * monitoring stops once it exceeds 2, i.e. on the third such pass.
     */
    private int stopCount = 0;

    private InputMethodMonitor() {
    }

    public static synchronized InputMethodMonitor getInstance() {
        if (instance == null) {
            instance = new InputMethodMonitor();
        }
        return instance;
    }

    /**
     * 更新禁用输入法列表：首次从保存的数据加载，之后保存当前列表
     */
    private void refreshDisabledInputMethods() {
        // The first call, from init, loads the saved list; every later call treats the in-memory
        // list as current and writes it back, so callers change disabledInputMethods first and
        // then call this.
        if (disabledInputMethods == null) {
            disabledInputMethods = new ArrayList<String>();
            //从保存的数据设置被禁用的应用列表
            List<String> lastDisabledList = loadDisabledList(context);
            if (lastDisabledList != null && lastDisabledList.size() > 0) {
                disabledInputMethods.addAll(lastDisabledList);                
            }
        } else {
            // The list is stored as one joined string under a single preference key;
            // loadDisabledList splits it back into packages.
            saveDisabledList(CommonUtil.joinList(disabledInputMethods));
        }
        
        NsLog.i(TAG, "disableInputMethodApps = " + disabledInputMethods);        
    }
    
   /**
    * 保存禁用输入法列表
    * 
    * @param packages
    *            禁用列表信息
    */
    private static void saveDisabledList(String packages) {        
        // Unlike readDisabledListPref, this does not call init on the preference helper and relies
        // on it having been initialised earlier.
        SharedPreferenceUtil sharedPrefs = SharedPreferenceUtil.getInstance();
        sharedPrefs.putString("disable_input_method_app_list", packages);
    }

    private static String readDisabledListPref(Context context) {
        SharedPreferenceUtil sharedPrefs = SharedPreferenceUtil.getInstance();
        sharedPrefs.init(context);
        return sharedPrefs.getString("disable_input_method_app_list");
    }

    // 读取保存起来的禁用的应用列表
    private static List<String> loadDisabledList(Context context) {
        // A missing or empty stored value gives null rather than an empty list, which
        // refreshDisabledInputMethods checks before adding.
        String packageString = readDisabledListPref(context);
        List<String> packageList = null;
        if (!TextUtils.isEmpty(packageString)) {
            packageList = CommonUtil.splitToList(packageString);
        }

        return packageList;
    }
    
    /**
     * 发送停止监控广播
     * @param context
     */
    private static void sendStopBroadcast(Context context) {
        // running is cleared at once, before the receiver stops the thread, so a start call made
        // in between is not turned away as already running.
        NsLog.i(TAG, "sendStopBroadcast call");
        running = false;
        Intent intent = new Intent("com.zenraria.mdm.broadcast.stop.InputMethodMonitor");
        context.sendBroadcast(intent);
    }
    
    /**
     * 释放应用禁用
     * @param requiredApps
     */
    private void releaseApps(List<String> requiredApps) {

        // Calls both device-owner restriction methods with false for every package given, whether
        // or not it was blocked before.
        for (String app : requiredApps) {
           DeviceOwnerManagerImpl.getInstance().disAllowUseApp(context, app, false);
           DeviceOwnerManagerImpl.getInstance().disableUnInstallBlockedApp(context,false, app);
        }
    }

    /**
     * 对输入法应用管控方案
     * 
     * 已激活且安装了NSKY输入法：
     *        a.对非NSKY输入法进行禁用，防止卸载NSKY输入法
     *        b.没有启用的NSKY输入法，则提示，跳转到输入法设置界面
     *        c.当前输入法不为NSKY，则提示，让用户选择输入法
     * 未激活或未安装NSKY输入法：释放输入法应用
     * @return boolean    处理完毕返回true
     */
    private boolean processInputMethods(){
        // Any exception in a pass is logged and counted as a finished pass (true), so repeated
        // failures still end monitoring after three passes.
        try {
            List<String> installedInputMethodApps = InputMethodUtil.getInstalledInputMethods(context);
            List<String> signedInputMethodApps = InputMethodUtil.filterSignedApps(context, installedInputMethodApps);
            // True when at least one installed input method passes filterSignedApps.
            boolean haveNSkyInputMethodApps = (signedInputMethodApps != null && signedInputMethodApps.size() > 0) ? true : false;

            // When the device is not activated or has no signed input method, both the installed
            // input methods and every package recorded earlier are released, and the installed
            // ones are removed from the list before it is saved; returning true lets these passes
            // count toward stopping.
            if (!ActivationManagerImpl.getInstance().isActivate() || !haveNSkyInputMethodApps) {
                NsLog.i(TAG, "processInputMethods !isRegister or !haveNSkyInputMethodApps");
                // 释放上次被禁用的应用
                releaseApps(installedInputMethodApps);
                releaseApps(disabledInputMethods); 
                disabledInputMethods.removeAll(installedInputMethodApps);
                refreshDisabledInputMethods();
                // 返回true表示处理完毕，未注册不需要处理
                return true;
            }

            // An unsigned input method is blocked and recorded only the first time it is seen,
            // while signed ones get uninstall blocking on every pass.
            for (String app : installedInputMethodApps) {
                boolean isSignedApp = signedInputMethodApps.contains(app);
                if (!isSignedApp && !disabledInputMethods.contains(app)) {
                    DeviceOwnerManagerImpl.getInstance().disAllowUseApp(context, app, true);
                }
                //防止卸载NsKY输入法
                if (isSignedApp) {
                    DeviceOwnerManagerImpl.getInstance().disableUnInstallBlockedApp(context, true, app);
                }
                
                if(!isSignedApp && !disabledInputMethods.contains(app)){
                    disabledInputMethods.add(app);
                }                
            }
            
            // The list is saved before any of the early returns below, so the blocks made in this
            // pass are always persisted.
            refreshDisabledInputMethods();        

            // 若没有激活的NsKY输入法，则跳转至输入法设置界面进行输入法的激活
            if (!InputMethodUtil.hasSignedInputMethod(context)) {
                // The prompting branches return false, so stopCount does not grow and the thread
                // keeps polling every 5 seconds until a signed method is enabled and default.
                NsLog.i(TAG, "showInputMethodSettingsPage");
                // While that fixed package's task is on top, no hint or settings screen is shown;
                // the pass still returns false and is retried.
                if (getTopTask(context).baseActivity.getPackageName().equalsIgnoreCase("com.zenraria.mdm")) {
                    return false;
                }
                showInputMethodHint(signedInputMethodApps);
                InputMethodUtil.openInputMethodSettings(context);
                return false;
                // 否则当前默认输入法不为NSKY,则让用户选择输入法
            } else if (!signedInputMethodApps.contains(InputMethodUtil.getDefaultInputMethod(context))) {
                // A signed method is enabled but the default input method is not one of the signed
                // packages, so the user is asked to switch.
                NsLog.i(TAG, "showInputMethodPicker");
                if (getTopTask(context).baseActivity.getPackageName().equalsIgnoreCase("com.zenraria.mdm")) {
                    return false;
                }
                showInputMethodHint(signedInputMethodApps);
                // For this one manufacturer the settings page is opened instead of the picker.
                if ("vivo".equalsIgnoreCase(DeviceUtil.getManufacturer())) {
                    InputMethodUtil.openInputMethodSettings(context);
                    return false;
                }
                InputMethodUtil.showInputMethodPicker2(context);
            } else {
                //NsKY输入法为当前输入法，处理完毕
                return true;
            }

            // Reached only after showing the picker, so the pass is not counted as finished.
            return false;
        } catch (Exception e) {
            NsLog.e(TAG, "processInputMethods apps exception:" + Log.getStackTraceString(e));
            return true;
        }

    }
    
    /**
     * 显示切换输入法提示信息
     * @param substriteds NsKY输入法列表
     */
    private void showInputMethodHint(List<String> substriteds) {
        // The toast text is the base string followed by one line per signed app's display name.
        String alert = context.getString(R.string.zenraria_alt_input_method_select);
        for (String app : substriteds) {
            alert += "\n";
            alert += AppUtil.getAppNameByPackageName(context, app);
        }        
        ToastUtil.showToast(context, alert);
    }

    /**
     * 获取当前栈顶任务信息
     * @param context
     * @return RunningTaskInfo
     */
    private ActivityManager.RunningTaskInfo getTopTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the top task, and get(0) expects the list to be
        // non-empty.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        return info.get(0);
    }

    /*
     * 初始化禁用列表并注册停止广播
     * @param context
     * 
     * */
    public synchronized void init(Context context) {
        // Only the first call has any effect; later calls, even with another context, reuse the
        // stored application context and receiver.
        if (this.context == null) {
            this.context = context.getApplicationContext();

            refreshDisabledInputMethods();
            
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zenraria.mdm.broadcast.stop.InputMethodMonitor");
            // Maximum priority, so this receiver is placed first among ordered receivers for the
            // stop action.
            filter.setPriority(Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(stopReceiver, filter);
            }

        }
    }
    
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context1, Intent intent) {
            if (intent != null) {
                // Only the stop action triggers a shutdown; other intents are ignored.
                if (intent.getAction().equals("com.zenraria.mdm.broadcast.stop.InputMethodMonitor")) {
                    NsLog.i(TAG, "stop Broadcast Receiver call");
                    synchronized (InputMethodMonitor.this) {
                        // Only the worker's own stop clears running first, so a running thread,
                        // including one started after the worker asked to stop, is left running.
                        if (running) {
                            return;
                        }
                        stopMonitorThread();
                    }
                }
            }
        }
    };

    public void start(Context context) {
    
        NsLog.i(TAG, "call start");
        // init must run first, because startMonitorThread returns at once while context is still
        // null.
        init(context);
        startMonitorThread();
    }

    public synchronized void startMonitorThread() {
        NsLog.i(TAG, "run");
        if(this.context == null){
            return;
        }
        // The count is reset even when a thread is already running, so another start call extends
        // monitoring by three more finished passes.
        stopCount = 0;
        if (running) {
            NsLog.i(TAG, "Runing");
            return;
        }

        // An existing thread is quit and joined before it is replaced, so only one checking thread
        // runs at a time.
        if (monitorThread != null) {
            NsLog.i(TAG, "mInputMethodMonitorThread is running,stop it");
            stopMonitorThread();
        }

        monitorThread = new MonitorThread();
        monitorThread.start();
        running = true;
    }

    public synchronized void stopMonitorThread() {
        NsLog.i(TAG, "stop");
        if (monitorThread != null) {
            // stopLooper joins the thread, so the caller waits until any pass already in progress
            // has finished.
            monitorThread.stopLooper();
            monitorThread = null;
        }

        running = false;
    }

    /**
     * Owns a private Looper; handler and looper are set only inside run, so they stay null until
     * the thread has started.
     */
    class MonitorThread extends Thread {
        private Handler handler;
        private Looper looper;

        MonitorThread() {
        }

        /**
         * One check pass per run; the task reposts itself unless it sends the stop broadcast, and
         * an exception caught here ends polling because nothing is reposted.
         */
        private Runnable checkTask = new Runnable() {
            
            @Override
            public void run() {
                try {
                    NsLog.i(TAG, "start mInputMethodMonitorThread ");
                    boolean processResult = processInputMethods();
                    if (processResult) {
                        ++stopCount;
                    }
                    
                    NsLog.i(TAG, "processStopCount = " + stopCount);
                    // Example: results true, false, true, true give counts 1, 1, 2, 3; the stop is
                    // sent on the last one, since a false pass does not reset the count.
                    if (processResult && stopCount > 2) {
                        sendStopBroadcast(context);
                    } else {
                        handler.postDelayed(this, 5000);
                    }

                } catch (Exception e) {
                    NsLog.e(TAG, "exception:" + e);
                }
            }
        };
        
        @Override
        public void run() {
            Looper.prepare();

            this.looper = Looper.myLooper();
            this.handler = new Handler();
            this.handler.postDelayed(checkTask, 500);

            Looper.loop();
        }

        public void stopLooper() {
            // Only acts once run has prepared the looper.
            if (looper != null) {
                handler.removeCallbacks(checkTask);
                // After quit, Looper.loop returns and run ends, which lets join complete.
                looper.quit();
                try {
                    join();
                } catch (InterruptedException e) {
                    NsLog.e(TAG, "exception:" + e);
                }
            }
        }
    }
    
}
