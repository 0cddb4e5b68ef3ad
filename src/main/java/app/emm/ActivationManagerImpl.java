/*
 * Enrolls the device with the management server by token or by user name and password, each in a
 * RegisterTask form and a JSON ActivateTask form. An entry point stores the listener on the shared
 * singleton and starts a worker thread. That thread's Runnable builds a ContentValues request and
 * launches the task. The task's QueryCallback saves the reply into the shared info stores, starts
 * services and posts a result code to a main-looper Handler, which calls the listener once and
 * then drops it. The shared cancelled flag is checked before sending and again on reply, so a
 * cancelled run reports -2 and saves nothing.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.ActivationManager;
import com.zenraria.emmsdk.api.model.ActivationInfo;
import com.zenraria.emmsdk.base.model.ActivationInfoModel;
import com.zenraria.emmsdk.base.spInfo.DDLoginInfo;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.DeviceInfoSaver;
import com.zenraria.emmsdk.base.spInfo.HpnsInfo;
import com.zenraria.emmsdk.base.spInfo.PushInfo2;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.spInfo.TrafficInfo2;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.SpUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.business.devAdmin.DevAdminImpl;
import com.zenraria.emmsdk.component.mam.util.FileUtil;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.PushInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.component.net.response.info.UserInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.MDMServiceUtil;
import com.zenraria.emmsdk.service.ReplayService;

import java.security.NoSuchAlgorithmException;

/**
 * Device EMM activation manager implementation.
 */
public class ActivationManagerImpl implements ActivationManager {

    /** Singleton instance. */
    private static volatile ActivationManagerImpl instance;

    /** Application context. */
    static Context context;
    /**
     * Log tag shared by most log calls here, including those in the nested task classes.
     */
    private static final String LOG_TAG = "ActivationManagerImpl";

    /** Activation completion / failure callback. */
    private ActivationManager.ActivationListener activationListener;
    /** Deactivation callback listener. */
    private ActivationManager.DeactivatedListener deactivatedListener;
    /**
     * Listener for results posted under codes 1 and 2; code 1 clears it after the first delivery,
     * while code 2 delivers without clearing it.
     */
    private ActivationManager.readSmsListener smsListener;

    /** Activation in progress flag. */
    boolean activating = false;

    /** Main thread message handler. */
    private Handler handler = new Handler(context.getMainLooper()) {
        // Runs on the main looper, so listener callbacks happen on the main thread whichever
        // thread called sendResultMessage. For code 0, a result of 0 means success, and anything
        // else goes through ActivationErrorMapper before onFailure, such as the -2 posted on
        // cancel. Code 1 falls through into code 2, but code 1 has already nulled smsListener, so
        // the second check fails and onSuccess is not called twice. Only a message sent with code
        // 2 keeps the listener for further results.
        @Override
        public void handleMessage(Message msg) {
            NsLog.d(LOG_TAG, "handleMessage : msg is:" + msg.what);
            switch (msg.what) {
                case 0:
                    // Every sender of code 0 in this class passes an int, which autoboxes to the
                    // Integer read here.
                    if ((Integer)msg.obj == 0) {
                        notifySuccess();
                    } else {
                        notifyFailure(ActivationErrorMapper.mapErrorCode((Integer)msg.obj));
                    }
                    break;
                case 1:
                    if(smsListener != null) {
                        NsLog.d(LOG_TAG,"ActivationManagerImpl   ----->MSG_CODE_SMS--->" + msg.obj);
                        if(msg.obj == null) {
                            NsLog.d(LOG_TAG,"ActivationManagerImpl   ----->MSG_CODE_SMS  onFailure");
                            smsListener.onFailure();
                        } else {
                            smsListener.onSuccess((ActivationInfo) msg.obj);
                            NsLog.d(LOG_TAG,"ActivationManagerImpl   ----->MSG_CODE_SMS  onSuccess" + msg.obj);
                        }
                        // Clearing the listener makes code 1 a one-shot delivery and also disarms
                        // the case-2 check reached by fall-through.
                        smsListener = null;
                    }
                    // fall through
                case 2:
                    if(smsListener != null && msg.obj != null) {
                        smsListener.onSuccess((ActivationInfo) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /** Cancellation flag. */
    boolean cancelled;
    /** Current Async register task. */
    RegisterTask registerTask;
    /** Current JSON activation task. */
    ActivateTask jsonRegisterTask;

    /**
     * Reports the stored register-complete flag, which saveUserInfo (when the reply has operInfo)
     * and saveJsonUserInfo set to true on success.
     */
    @Override
    public boolean isActivate() {
        return DeviceInfo.isRegisterDeviceComplete();
    }

    /**
     * Hashes the activation code with MD5 through CommonUtil and compares it with the stored short
     * UDID; device admin is released and true returned only on a match. If the hash algorithm is
     * unavailable, result stays false and the method returns false.
     */
    @Override
    public boolean deactivate(String activationCode) {
        boolean result = false;
        String udid = DeviceInfo.getShortUdid();
        try {
            String md5 = CommonUtil.md5(activationCode);
            result = udid.equals(md5);
        } catch (NoSuchAlgorithmException e) {
            NsLog.d("deactivate"," AlgorithmException ");
        }
        if (result) {
            DeviceAdminHelper.getInstance(context).releaseAdmin();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Uninstall counts as forbidden only while neither the cancel-admin-password flag nor the
     * user-cancelled flag is set; saveUserInfo sets the first flag to true when the server's
     * forbidUnstall value is "0".
     */
    @Override
    public boolean isForbiddenUninstall() {
        Boolean isCancel = SettingInfo.isCancelDeviceAdminPwd();
        Boolean b = SettingInfo.isUserCancelDeviceAdmin();
        if (b || isCancel) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Delegates to Codec.decrypt, the same routine saveUserInfo uses to read the submitted
     * password.
     */
    @Override
    public String decrypt(String input) {
        return Codec.decrypt(input);
    }

    /**
     * Calls the registered listener, if any; unlike the activation listener, it is kept after the
     * call.
     */
    public void notifyDeactivated() {
        NsLog.e(LOG_TAG, "sendDeactivated");
        if(deactivatedListener != null) {
            deactivatedListener.onDeactivated();
        }
    }

    @Override
    public void setDeactivatedListener(DeactivatedListener listener) {
        deactivatedListener = listener;
    }

    /**
     * Stores the listener and hands the request to NocManagerImpl only when that manager reports
     * itself enabled. Any exception from it is logged and swallowed, and this path posts no result
     * through the handler.
     */
    @Override
    public void activate(ActivationInfo info, ActivationListener l) {
        try{
            this.activationListener = l;
            if(NocManagerImpl.getInstance().isNocEnable()) {
                NocManagerImpl.getInstance().activate(info,activationListener);
            }
        } catch(Exception e){
            NsLog.e(LOG_TAG, "exception while noc register" );
        }

    }

    /**
     * Token entry point: returns at once, without calling the listener, while another token
     * activation is in progress. The user check below clears stored data when the saved id is
     * empty, the new id is empty, or the two differ. For example, saved "u1" and new "u2" clears
     * the data, while "u1" and "u1" keeps it.
     */
    @Override
    public void activate(String accessHost, String port, String userID, String idToken,
                         String umid, String commonName, ActivationListener listener) {
        if (activating) {
            NsLog.i(LOG_TAG, "canot activation, app is activating");
            return;
        }
        activating = true;
        this.activationListener = listener;

        String savedUserId = DeviceInfo.getDdUserId();
        if(TextUtils.isEmpty(savedUserId) || TextUtils.isEmpty(userID) || !savedUserId.equals(userID)){
            NsLog.i(LOG_TAG, "activate user has changed clear data");
            activationListener.onClear();
            PushExeUtil.deleteAllConfigInfo(context, false, false, false);
        }
        // cancelled is reset before the thread starts, so a cancel from an earlier attempt does
        // not abort this one at its first check.
        cancelled = false;
        saveCredentials(accessHost, port, commonName);
        // The network work runs off the calling thread; the task reads the shared cancelled flag
        // and stores its RegisterTask on this instance so cancelActivate can reach it.
        Thread t = new Thread(new TokenActivationTask(this, idToken, umid, userID));
        t.start();
    }

    /**
     * Unlike the token entry points, this path neither checks nor sets activating and does no
     * user-change check; it resets policy config first and leaves saving the server address to the
     * worker thread.
     */
    @Override
    public void activateByUserAndPass(String userName, String password, String accessHost,
                                      String port, String commonName, String imei, ActivationListener stateListener) {
        PushExeUtil.resetPolicyConfig(context);
        this.cancelled = false;
        this.activationListener = stateListener;

        Thread t = new Thread(new PasswordActivationTask(this, accessHost, port, commonName,
                userName, password, imei));
        t.start();
    }

    /**
     * Uses the same guard, user check and address saving as the token activate method, but the
     * request goes through ActivateTask and saveJsonUserInfo stores the reply. userID serves only
     * the user-change check and is not passed to the task.
     */
    @Override
    public void activateJson(String accessHost, String port, String userID, String idToken,
                             String umid, String commonName, ActivationListener listener) {
        if (activating) {
            NsLog.i(LOG_TAG, "canot activation, app is activating");
            return;
        }
        activating = true;
        this.activationListener = listener;

        String savedUserId = DeviceInfo.getDdUserId();
        if(TextUtils.isEmpty(savedUserId) || TextUtils.isEmpty(userID) || !savedUserId.equals(userID)){
            NsLog.i(LOG_TAG, "activateJson user has changed clear data");
            activationListener.onClear();
            PushExeUtil.deleteAllConfigInfo(context, false, false, false);
        }
        cancelled = false;
        saveCredentials(accessHost, port, commonName);
        Thread t = new Thread(new JsonTokenActivationTask(this, idToken, umid));
        t.start();
    }

    /**
     * JSON counterpart of activateByUserAndPass that likewise leaves activating alone;
     * saveJsonUserInfo stores the reply, so no local password hash is derived on this path.
     */
    @Override
    public void activateByUserAndPassJson(String userName, String password, String accessHost,
                                          String port, String commonName, String imei, ActivationListener stateListener) {
        PushExeUtil.resetPolicyConfig(context);
        this.cancelled = false;
        this.activationListener = stateListener;

        Thread t = new Thread(new JsonPasswordActivationTask(this, accessHost, port, commonName,
                userName, password, imei));
        t.start();
    }

    @Override
    public void cancelActivate() {
        this.cancelled = true;
        // The cancelled task reports -2 without clearing the flag, so it is cleared here: a
        // cancelled activation must not block the next one.
        activating = false;

        // The result of this query is not used.
        NocManagerImpl.getInstance().isActivated();

        NsLog.d(LOG_TAG, "cancelActivate()....... ");
        // Each task is cancelled and its reference nulled; a later activation builds a fresh task
        // rather than reusing this one.
        if(registerTask != null){
            registerTask.cancel(true);
            registerTask = null;
        }
        if(jsonRegisterTask != null){
            jsonRegisterTask.cancel(true);
            jsonRegisterTask = null;
        }
    }

    /**
     * Persists host, port and the third value through DeviceInfoSaver; the token paths call this
     * on the caller's thread, the password paths on the worker thread.
     */
    public void saveCredentials(String ip, String port, String ssid) {
        DeviceInfoSaver.saveServerAddress(ip, port, ssid);
    }

    /**
     * Reports -2, the same code used for user cancellation, and drops the listener so later
     * results are ignored; for a replay the listener stays in place.
     */
    public void onActivationAborted(boolean isReplay) {
        if (!isReplay && activationListener != null) {
            activationListener.onFailure(-2);
            this.activationListener = null;
        }
    }

    /**
     * context is refreshed from EmmCore on every call and assigned before construction, which
     * matters because the handler field initializer reads context.getMainLooper() when the
     * instance is created. The double-checked lock on the volatile field yields a single instance
     * across threads.
     */
    public static ActivationManagerImpl getInstance() {
        context = EmmCore.getContext();
        if (instance == null) {
            synchronized (ActivationManagerImpl.class) {
                if (instance == null) {
                    instance = new ActivationManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Sends an empty notification through DeviceAdminHelper; every success path calls it after the
     * reply data has been saved.
     */
    final void notifyStateChanged() {
        DeviceAdminHelper.getInstance(context).notifyDevice("", context);
    }

    /**
     * Stores the JSON reply. A null anywhere along replyInfo.replyInfoModel.data makes it return
     * without saving, leaving the register-complete flag unchanged. The data object must be an
     * ActivationInfoModel, or the cast throws.
     */
    private void saveJsonUserInfo(ReplyInfo replyInfo) {
        if(replyInfo==null||replyInfo.replyInfoModel==null||replyInfo.replyInfoModel.data==null){
            return;
        }

        ActivationInfoModel info = (ActivationInfoModel)replyInfo.replyInfoModel.data;
        NsLog.d(LOG_TAG, "saveJsonUserInfo, saveAccessToken =***" + " commonName == " + info.commonName +
            "  userName == " + info.userName);

        String accessToken = info.accessToken;
        String userName = info.userName;
        String commonName = info.commonName;
        // shortUdid also takes the access token, so deactivate's MD5 comparison is later made
        // against this token.
        String shortUdid = info.accessToken;

        UserInfo2.setUserId(accessToken);
        // notifySuccess hands the stored device id to onSuccess; in this protocol the token is it.
        UserInfo2.setDeviceId(accessToken);
        UserInfo2.setHasLoggedIn(true);
        DeviceInfo.setRegisterDeviceComplete(true);
        UserInfo2.setUserName(userName);
        UserInfo2.setCommonName(commonName);
        DeviceInfo.setShortUdid(shortUdid);
    }

    /**
     * Posts to the main-looper handler, so it may be called from any worker or callback thread;
     * code 0 carries the activation result, while codes 1 and 2 carry an ActivationInfo for the
     * SMS listener.
     */
    final void sendResultMessage(int code, Object obj) {
        Message msg = handler.obtainMessage(code);
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Persists the older-format reply in two independent parts. operInfo supplies the user id,
     * saved both to a file and to UserInfo2, and marks registration complete. userInfo supplies
     * profile and policy fields. A null replyInfo saves nothing, and without operInfo the
     * register-complete flag stays as it was.
     */
    private void saveUserInfo(ReplyInfo replyInfo, ContentValues values, String userid) {
        if (replyInfo != null) {
            OperInfo operInfo = replyInfo.operInfo;
            if (operInfo != null) {
                String saveAccessToken = operInfo.uid;
                NsLog.d(LOG_TAG, "saveUserInfo, saveUid uid =" + saveAccessToken);
                FileUtil.saveDeviceId(context, saveAccessToken);
                UserInfo2.setUserId(saveAccessToken);
                NsLog.d(LOG_TAG, "saveUserInfo userid === " + userid);
                // userid is the token path's user id; the password path passes null, so null is
                // stored here on that path.
                DDLoginInfo.saveUserIdForDD(userid);
                UserInfo2.setHasLoggedIn(true);
                DeviceInfo.setRegisterDeviceComplete(true);
                DeviceInfo.setDdUserId(userid);
            }
            UserInfo userInfo = replyInfo.userInfo;
            if (userInfo != null) {
                String userDeviceName = userInfo.deviceName;
                String userName = userInfo.userName;
                String commonName = userInfo.commonName;
                String groupName = userInfo.groupName;
                String saveUserPassword = userInfo.userPassword;
                String forbidUnstall = userInfo.forbidUnstall;
                String deviceId = userInfo.deviceId;
                int isNeedGuide = userInfo.isNeedGuide;

                NsLog.d(LOG_TAG, "saveUserInfo saveUserInfo, userName =" + userName + "   isNeedGuide: " + isNeedGuide);

                // values holds "user_password_key" only on the password path; on the token path
                // this lookup yields null, which is passed to Codec.decrypt as it is.
                String emmPasswd = values.getAsString("user_password_key");
                String passwd = Codec.decrypt(emmPasswd);
                // The stored password is the server's userPassword when present. Otherwise it is
                // the decrypted submitted password, or a fixed default when that is empty, wrapped
                // in fixed text before and after and hashed with MD5. If MD5 is unavailable, the
                // unhashed value is kept.
                if (TextUtils.isEmpty(saveUserPassword)) {
                    if (TextUtils.isEmpty(passwd)) {
                        passwd = "123456";
                    }
                    try {
                        passwd = CommonUtil.md5("NQ_" + passwd + "^Sky");
                    } catch (NoSuchAlgorithmException e) {
                        NsLog.e(LOG_TAG, "exception:" + e);
                    }
                } else {
                    passwd = saveUserPassword;
                }
                DeviceInfo.setUserDeviceName(userDeviceName);
                UserInfo2.setUserName(userName);
                UserInfo2.setCommonName(commonName);
                UserInfo2.setGroupName(groupName);
                UserInfo2.setUserPassword(passwd);
                // The encrypted value from the request is stored alongside the derived password.
                UserInfo2.setUserEmmPassword(emmPasswd);
                UserInfo2.setDeviceId(deviceId);
                UserInfo2.setNeedGuide(isNeedGuide == 1);

                SettingInfo.setEnablePermissionGuide(replyInfo.userInfo.permissionGuide == 1);

                // Any value other than "0", including null, clears the cancel flag, so
                // isForbiddenUninstall then depends only on the user-cancel flag.
                if("0".equals(forbidUnstall)){
                    SettingInfo.setCancelDeviceAdminPwd(true);
                }else{
                    SettingInfo.setCancelDeviceAdminPwd(false);
                }
                UserInfo2.setForceModifyPwd(replyInfo.userInfo.forceModifyPwd);
                UserInfo2.setAdLdapUser(replyInfo.userInfo.isAdLdapUser);
                UserInfo2.setPwStrength(replyInfo.userInfo.pwStrength);
                UserInfo2.setNeedLockPasswd(replyInfo.userInfo.needLockPasswd);
                UserInfo2.setDeviceAdminActive(replyInfo.userInfo.deviceAdminActive);
                DeviceInfo.setShortUdid(replyInfo.userInfo.ShortUdid);
                UserInfo2.setUserEmail(replyInfo.userInfo.email);
                UserInfo2.setUserPhone(replyInfo.userInfo.phone);
                // Only the exact string "1" allows logout; null or any other value disallows it.
                UserInfo2.setAllowLogOut("1".equals(replyInfo.userInfo.allowLogOut));
                ServerInfo.setHostId(replyInfo.userInfo.emmClientId);
                PolicyUtil.clearPolicyCache(context);
                NsLog.d(LOG_TAG, "==saveGoogleAuthToken==***" +
                        "==saveGoogleDeviceType==" + replyInfo.userInfo.googleDeviceManagementType);
                NsLog.d(LOG_TAG, "saveUserInfo,save: useName=" + userName + "deviceName=" + userDeviceName + "," +
                        ", isAdLdapusser=" + replyInfo.userInfo.isAdLdapUser + "     ShortUdid  :" + replyInfo.userInfo.ShortUdid);

            }
        }
    }

    /**
     * Copies the push settings from the reply. replyInfo itself must not be null, since it is read
     * before any check, while a missing pushInfo leaves the stored settings untouched. The
     * callbacks call this only after a successful result.
     */
    final void savePushInfo(ReplyInfo replyInfo) {
        PushInfo pushInfo = replyInfo.pushInfo;
        if (pushInfo != null) {
            PushInfo2.setPushTypeKey(pushInfo.pushType);
            HpnsInfo.setHpnsServer(replyInfo.pushInfo.pnServer);
            HpnsInfo.setHpnsPort(replyInfo.pushInfo.pnPort);
            HpnsInfo.setHpnsPortNumber(replyInfo.pushInfo.pnPortNumber);
            HpnsInfo.setHpnsTcpPort(replyInfo.pushInfo.pnTcpPort);
            PushInfo2.setAndroidPushType(replyInfo.pushInfo.andriodPushType);
            NsLog.d("savePushInfo", "type=" + replyInfo.pushInfo.pushType + ",server=" +
                    replyInfo.pushInfo.pnServer + ",port=" + replyInfo.pushInfo.pnPort + ",port number=" +
                    replyInfo.pushInfo.pnPortNumber + ",tcp port=" + replyInfo.pushInfo.pnTcpPort
                    + ",andriodPushType:" + replyInfo.pushInfo.andriodPushType);

        }
    }

    /**
     * Resets compliance state and backs up preferences, then records traffic. Per-app traffic
     * snapshots and the network type are taken only below API 23 (Marshmallow). The register
     * traffic event and the cache month are recorded on every version, with the month derived from
     * the current time by TrafficRecorder.formatYearMonth.
     */
    final void initDeviceSettings() {
        ComplianceChecker.resetCompliance(context);
        ComplianceChecker.clearComplianceFlags(context);
        SpUtil.backupPreferences(context);
        NsLog.d(LOG_TAG, "激活mdm，鼎桥插件加入防卸载白名单");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TrafficRecorder.updateAppTraffic(context, -1);
            TrafficRecorder.saveTrafficSnapshot(context, -1);
            TrafficRecorder.saveNetworkType(context);
        }
        TrafficRecorder.saveTrafficEvent(context, PushType.REGISTER.getCode());
        TrafficInfo2.setCacheDate(TrafficRecorder.formatYearMonth(
                System.currentTimeMillis()));
    }

    /**
     * Starts the MDM service, then the replay service, reports the activated state to the plugin
     * and runs the post-activation hook; action 3009 executes only while device admin is active.
     */
    final void onActivated() {
        initCommService();
        startReplayService();
        HuaweiPolicyManager.sendEmmStatusToPlugin(context, true);
        onPostActivate();
        if (DevAdminImpl.getInstance().isActivate()) {
            NextActionInfo action = new NextActionInfo(3009);
            ExecOperatorOrder.execute(context, action);
        }
    }

    /**
     * Worker for token activation. Its run checks cancelled before building the request, so a
     * cancel issued between activate and thread start posts -2 without contacting the server.
     * AuthType is the integer 3 here, while the JSON token path sends a string type.
     */
    static class TokenActivationTask implements Runnable {
        final ActivationManagerImpl manager;
        final String idToken;
        final String umid;
        final String userId;

        TokenActivationTask(ActivationManagerImpl manager, String idToken, String umid, String userId) {
            this.manager = manager;
            this.idToken = idToken;
            this.umid = umid;
            this.userId = userId;
        }

        @Override
        public void run() {
            if (manager.cancelled) {
                NsLog.i(LOG_TAG, " activation is cancelled by user, don't register.");
                manager.sendResultMessage(0, -2);
                return;
            }
            ContentValues values = new ContentValues();
            values.put("AuthType", 3);
            values.put("IdToken", idToken);
            values.put("user_umid", umid);

            // The task is stored on the manager so cancelActivate can cancel it; the callback
            // receives values so saveUserInfo can read the submitted fields.
            manager.registerTask = new RegisterTask(context, values,
                    new TokenActivationCallback(this, values));
            manager.registerTask.execute();
        }

        /**
         * Reply handler for token activation. Cancellation is checked again here because the
         * request may complete after cancelActivate. On a mapped result of 0, it saves user and
         * push data before posting, so notifySuccess on the main thread reads the stored device
         * id. The raw result is posted either way, and activating is cleared last.
         */
        static class TokenActivationCallback implements QueryCallback {
            final TokenActivationTask task;
            final ContentValues values;

            TokenActivationCallback(TokenActivationTask task, ContentValues values) {
                this.task = task;
                this.values = values;
            }

            @Override
            public void onResult(int result, ReplyInfo replyInfo) {
                if (task.manager.cancelled) {
                    NsLog.i(LOG_TAG, "activation is cancelled by user, do nothing.");
                    task.manager.sendResultMessage(0, -2);
                    return;
                }
                NsLog.d(LOG_TAG, "activate handleMessage : result is:" + result);
                // Success is judged on the mapped code, while the raw result is what gets posted;
                // the handler maps it again before onFailure.
                if (ActivationErrorMapper.mapErrorCode(result) == 0) {
                    task.manager.saveUserInfo(replyInfo, values, task.userId);
                    task.manager.savePushInfo(replyInfo);
                    task.manager.initDeviceSettings();
                    task.manager.onActivated();
                    task.manager.notifyStateChanged();
                    TimerTaskUtil.uploadDeviceInfo(context);
                    UserProfileUtil.fetchUserProfile(context);
                }
                task.manager.sendResultMessage(0, result);
                task.manager.activating = false;
            }
        }
    }

    /**
     * Worker for user-name and password activation. It saves the server address first, then checks
     * cancelled. The request sends AuthType 0 with the password under "user_password_key", the key
     * saveUserInfo later reads and passes to Codec.decrypt.
     */
    static class PasswordActivationTask implements Runnable {
        final ActivationManagerImpl manager;
        final String userName;
        final String password;
        final String host;
        final String port;
        final String proxy;
        final String umid;

        PasswordActivationTask(ActivationManagerImpl manager, String host, String port, String proxy,
                               String userName, String password, String umid) {
            this.manager = manager;
            this.host = host;
            this.port = port;
            this.proxy = proxy;
            this.userName = userName;
            this.password = password;
            this.umid = umid;
        }

        @Override
        public void run() {
            NsLog.d(LOG_TAG, "未启用SAG");
            manager.saveCredentials(host, port, proxy);
            if (manager.cancelled) {
                NsLog.i(LOG_TAG, " activation is cancelled by user, don't register.");
                manager.sendResultMessage(0, -2);
                return;
            }

            ContentValues values = new ContentValues();
            values.put("user_name_key", userName);
            values.put("user_password_key", password);
            values.put("AuthType", 0);
            values.put("user_umid", umid);

            manager.registerTask = new RegisterTask(context, values,
                    new PasswordActivationCallback(this, values));
            manager.registerTask.execute();
        }

        /**
         * Reply handler mirroring the token one, except that saveUserInfo gets a null user id and
         * activating is left untouched, matching an entry point that never sets it.
         */
        static class PasswordActivationCallback implements QueryCallback {
            final PasswordActivationTask task;
            final ContentValues values;

            PasswordActivationCallback(PasswordActivationTask task, ContentValues values) {
                this.task = task;
                this.values = values;
            }

            @Override
            public void onResult(int result, ReplyInfo replyInfo) {
                if (task.manager.cancelled) {
                    NsLog.i(LOG_TAG, "activation is cancelled by user, do nothing.");
                    task.manager.sendResultMessage(0, -2);
                    return;
                }
                NsLog.d(LOG_TAG, "activateByUserAndPass handleMessage : result is:" + result);
                if (ActivationErrorMapper.mapErrorCode(result) == 0) {
                    task.manager.saveUserInfo(replyInfo, values, null);
                    task.manager.savePushInfo(replyInfo);
                    task.manager.initDeviceSettings();
                    task.manager.onActivated();
                    task.manager.notifyStateChanged();
                    TimerTaskUtil.uploadDeviceInfo(context);
                    UserProfileUtil.fetchUserProfile(context);
                }
                task.manager.sendResultMessage(0, result);
            }
        }
    }

    /** Intentionally empty post-activation hook. */
    private void onPostActivate() {
    }

    /**
     * Passes the device id stored on the success path to onSuccess; nulling the listener means one
     * activation yields at most one callback.
     */
    private void notifySuccess() {
        if (activationListener != null) {
            activationListener.onSuccess(UserInfo2.getDeviceId());
            this.activationListener = null;
        }
    }

    /**
     * Same one-shot rule as notifySuccess: a later result for the same run finds no listener and
     * is dropped.
     */
    private void notifyFailure(int resultCode) {
        if (activationListener != null) {
            activationListener.onFailure(resultCode);
            this.activationListener = null;
        }
    }

    /**
     * JSON token worker with the same cancel check as the token worker. AuthType is "govdd_token",
     * and the request goes through ActivateTask, kept in jsonRegisterTask for cancelActivate. No
     * user id travels with it.
     */
    static class JsonTokenActivationTask implements Runnable {
        final ActivationManagerImpl manager;
        final String idToken;
        final String umid;

        JsonTokenActivationTask(ActivationManagerImpl manager, String idToken, String umid) {
            this.manager = manager;
            this.idToken = idToken;
            this.umid = umid;
        }

        @Override
        public void run() {
            if (manager.cancelled) {
                NsLog.i(LOG_TAG, " activation is cancelled by user, don't register.");
                manager.sendResultMessage(0, -2);
                return;
            }
            ContentValues values = new ContentValues();
            values.put("AuthType", "govdd_token");
            values.put("IdToken", idToken);
            values.put("user_umid", umid);

            manager.jsonRegisterTask = new ActivateTask(context, values, new JsonTokenActivationCallback(this));
            manager.jsonRegisterTask.execute();
        }

        /**
         * Reply handler for the JSON token path. On success, saveJsonUserInfo stores the token as
         * device id before the result is posted, and activating is cleared after posting, as in
         * the token handler.
         */
        static class JsonTokenActivationCallback implements QueryCallback {
            final JsonTokenActivationTask task;

            JsonTokenActivationCallback(JsonTokenActivationTask task) {
                this.task = task;
            }

            @Override
            public void onResult(int result, ReplyInfo replyInfo) {
                if (task.manager.cancelled) {
                    NsLog.i(LOG_TAG, "activation is cancelled by user, do nothing.");
                    task.manager.sendResultMessage(0, -2);
                    return;
                }
                NsLog.d(LOG_TAG, "activateJson handleMessage : result is:" + result);
                if (ActivationErrorMapper.mapErrorCode(result) == 0) {
                    task.manager.saveJsonUserInfo(replyInfo);
                    task.manager.savePushInfo(replyInfo);
                    task.manager.initDeviceSettings();
                    task.manager.onActivated();
                    task.manager.notifyStateChanged();
                    TimerTaskUtil.uploadDeviceInfo(context);
                    UserProfileUtil.fetchUserProfile(context);
                }
                task.manager.sendResultMessage(0, result);
                task.manager.activating = false;
            }
        }
    }

    /**
     * JSON password worker: saves the address, checks cancelled, then sends the credentials with
     * AuthType "thirdparty_uid" through ActivateTask.
     */
    static class JsonPasswordActivationTask implements Runnable {
        final ActivationManagerImpl manager;
        final String userName;
        final String password;
        final String host;
        final String port;
        final String proxy;
        final String umid;

        JsonPasswordActivationTask(ActivationManagerImpl manager, String host, String port, String proxy,
                                   String userName, String password, String umid) {
            this.manager = manager;
            this.host = host;
            this.port = port;
            this.proxy = proxy;
            this.userName = userName;
            this.password = password;
            this.umid = umid;
        }

        @Override
        public void run() {
            NsLog.d(LOG_TAG, "未启用SAG");
            manager.saveCredentials(host, port, proxy);
            if (manager.cancelled) {
                NsLog.i(LOG_TAG, " activation is cancelled by user, don't register.");
                manager.sendResultMessage(0, -2);
                return;
            }
            ContentValues values = new ContentValues();
            values.put("user_name_key", userName);
            values.put("user_password_key", password);
            values.put("AuthType", "thirdparty_uid");
            values.put("user_umid", umid);

            manager.jsonRegisterTask = new ActivateTask(context, values,
                    new JsonPasswordActivationCallback(this));
            manager.jsonRegisterTask.execute();
        }

        /**
         * Like the password handler, it leaves activating alone. Success storage uses
         * saveJsonUserInfo, so the profile fields and derived password written by saveUserInfo are
         * not written on this path.
         */
        static class JsonPasswordActivationCallback implements QueryCallback {
            final JsonPasswordActivationTask task;

            JsonPasswordActivationCallback(JsonPasswordActivationTask task) {
                this.task = task;
            }

            @Override
            public void onResult(int result, ReplyInfo replyInfo) {
                if (task.manager.cancelled) {
                    NsLog.i(LOG_TAG, "activation is cancelled by user, do nothing.");
                    task.manager.sendResultMessage(0, -2);
                    return;
                }
                NsLog.d(LOG_TAG, "activateByUserAndPassJson handleMessage : result is:" + result);
                if (ActivationErrorMapper.mapErrorCode(result) == 0) {
                    task.manager.saveJsonUserInfo(replyInfo);
                    task.manager.savePushInfo(replyInfo);
                    task.manager.initDeviceSettings();
                    task.manager.onActivated();
                    task.manager.notifyStateChanged();
                    TimerTaskUtil.uploadDeviceInfo(context);
                    UserProfileUtil.fetchUserProfile(context);
                }
                task.manager.sendResultMessage(0, result);
            }
        }
    }

    /**
     * Starts ReplayService with an explicit intent built from the stored context.
     */
    private void startReplayService() {
        Intent intent = new Intent(context, ReplayService.class);
        context.startService(intent);
    }

    /**
     * Delegates to MDMServiceUtil; onActivated calls this before starting the replay service.
     */
    private void initCommService() {
        MDMServiceUtil.startMDMService();
    }
}
