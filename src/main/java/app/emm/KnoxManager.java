/*
 * Wraps a bound plugin service (EmmCore.getSamsungService()) to drive a Knox container: creating,
 * locking, unlocking and removing it, installing apps into it, applying restriction flags,
 * firewall rules, password and email settings, and reporting container state to the server. Nearly
 * every operation first checks DeviceUtil.isKnoxSupported(), then EmmCore.bindSamsungService(),
 * then often requires container status 101 (unlocked). Failures are caught and logged and turned
 * into false, 1 or -1, so callers never see exceptions. The state shared between calls lives in
 * SafeStatusInfo: license strings and flags for injection, removal and upload. startKnoxMonitor
 * reads those flags in a fixed order on a background thread and decides whether to re-inject
 * licenses, report status or create the container.
 */
package app.emm;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.ActivationManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.knox.param.KnoxAppInfo;
import com.zenraria.emmsdk.component.knox.service.KnoxService;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Knox容器工具类
 */
public class KnoxManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile KnoxManager instance;

    /**
     * Set once, from the first caller of getInstance. Only the instance methods installPackage and
     * uninstallPackage read it: one opens the local store, the other compares package names.
     */
    private Context context;

    /**
     * Double-checked locking: the lock is taken only while no instance exists. A context passed on
     * later calls is ignored, because the first one is kept for the life of the singleton.
     */
    public static KnoxManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KnoxManager.class) {
                if (instance == null) {
                    instance = new KnoxManager(context);
                }
            }
        }
        return instance;
    }

    private KnoxManager(Context context) {
        this.context = context;
    }

    //Knox限制标识
    private static final KnoxPermission[] PERMISSIONS = new KnoxPermission[] {
        KnoxPermission.SHARELIST, KnoxPermission.CAMERA, KnoxPermission.EMAIL, KnoxPermission.SAFEKEYBOARD,
        KnoxPermission.COOKIES,
        KnoxPermission.AUTOFILL, KnoxPermission.JAVASCRIPT, KnoxPermission.POPUPS
    };

    //策略键名,与PERMISSIONS一一对应
    private static final String[] POLICY_KEYS = new String[] {
        "enableShareList" , "enableCamera" , "enableEmail" , "enableSecureKeypad" , "enableBrowsercookies" ,
        "enableAutoFill"  , "enableJavascript" , "enablePopups"
    };
    /**
     * Knox限制枚举
     */
    public enum KnoxPermission {
        /**
         * The codes sent to setKnoxPermission come from getCode(), not from declaration order or
         * ordinal. PERMISSIONS pairs each constant with POLICY_KEYS by array index, so
         * PERMISSIONS[0] is SHARELIST (code 1) read from "enableShareList", and PERMISSIONS[1] is
         * CAMERA (code 0) read from "enableCamera". Both arrays must stay the same length and in
         * the same order.
         */
        CAMERA(0),
        SHARELIST(1),
        SAFEKEYBOARD(2),
        COOKIES(3),
        AUTOFILL(4),
        JAVASCRIPT(5),
        POPUPS(6),
        EMAIL(7);
        KnoxPermission(int code) {
            this.code = code;
        }
        private int code;
        public int getCode() {
            return code;
        }
        @Override
        public String toString() {
            // Renders the numeric code rather than the constant name, so EMAIL prints as "7".
            return code+"";
        }
    }

    /**
     * 保护类型
     */
    public enum ProtectionType {
        /**
         * Passed only to handleEvent, whose body is empty, so choosing a value has no effect.
         */
        SAFE,
        KNOX,
        KNOXCONTAINER,
        UNKNOWN
    }

    /**
     * 将Knox License注入插件
     * @param license Knox license
     * @return 是否注入成功
     */
    public static boolean injectLicense(String license) {
        // An empty or null license stops here before any attempt to bind the service.
        if(TextUtils.isEmpty(license)) {
            NsLog.d("KnoxUtil", "Knox License is empty,cease inject");
            return false;
        }

        //判断插件是否绑定
        if(EmmCore.bindSamsungService()) {
            try {
                NsLog.d("KnoxUtil", "开始注册Knox License...");
                //调用插件方法,注册knox
                EmmCore.getSamsungService().activateKnoxLicense(license);
                // True means only that activateKnoxLicense returned without throwing. Whether
                // injection took effect is tracked elsewhere, through
                // SafeStatusInfo.isKnoxInjected().
                return true;
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "注册License时发生异常： "+e);
                return false;
            }
        }
        // Reached when the service cannot be bound, so the license is not retried here.
        return false;
    }

    /**
     * 锁定Knox容器
     * @return 0: 操作成功, 1: 操作失败, 2:当前已是该状态
     */
    public static int lockContainer() {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            // An unsupported device reports the generic failure code 1, the same code as a failed
            // lock.
            return 1;
        }

        //判断插件是否绑定
        if(EmmCore.bindSamsungService()) {
            try {
                //获取容器状态, 101: 已解锁, 501: 已锁定
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                // Only an unlocked container (101) is locked. Any other status except 501,
                // including 201 (no container), counts as failure 1.
                if(status == 101) {
                    boolean result = EmmCore.getSamsungService().getKnoxContainer().lockContainer();
                    if(result) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if(status == 501) {
                    // Already locked, so 2 is returned and lockContainer is not called.
                    return 2;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "exception:"+e);
                NsLog.e("KnoxUtil", "Failed to lock knox container: "+ e);
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * 解锁Knox容器
     * @return 0: 操作成功, 1: 操作失败, 2:当前已是该状态
     */
    public static int unlockContainer() {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return 1;
        }
        //判断插件是否绑定
        if(EmmCore.bindSamsungService()) {
            try {
                //获取容器状态, 501: 已锁定, 101: 已解锁
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                // The mirror of lockContainer: only a locked container (501) is unlocked, and 101
                // means it is already in that state.
                if(status == 501) {
                    boolean result = EmmCore.getSamsungService().getKnoxContainer().unlockContainer();
                    if(result) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if(status == 101) {
                    return 2;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "exception:"+e);
                NsLog.e("KnoxUtil", "Failed to unlock knox container: "+ e);
                return 1;
            }
        } else {
            return 1;
        }
    }


    /**
     * 建立Knox容器
     * @return 0: 操作成功, 1: 操作失败, 2:容器已存在
     */
    public static int createContainer() {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return 1;
        }

        //判断插件是否绑定
        if(EmmCore.bindSamsungService()) {
            try {
                //获取容器状态, 201: 容器不存在
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                // Creation is attempted only when the status is exactly 201. Both 101 and 501 mean
                // a container exists, in whichever lock state.
                if(status == 201) {
                    //获取创建结果
                    NsLog.d("KnoxUtil", "Begin to create knox container");
                    boolean result = EmmCore.getSamsungService().getKnoxContainer().createContainer();
                    if(result) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if(status == 101
                    || status == 501) {
                    //如容器已经存在,不用再次创建
                    return 2;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "Failed to create knox container: "+ e);
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * 获取容器状态
     * @return knox容器状态, 不支持或异常时为-1
     */
    public static int getContainerStatus() {
        //不支持容器操作,返回-1
        if(!DeviceUtil.isKnoxSupported()) {
            return -1;
        }

        //判断插件是否绑定
        if(EmmCore.bindSamsungService()) {
            try {
                //获取容器状态
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                NsLog.d("KnoxUtil", "knox container status:"+status);
                // The raw service code is returned unchanged. Callers compare it against 101, 201
                // and 501 themselves.
                return status;
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "Failed to create knox container: "+ e);
                NsLog.e("KnoxUtil", e);
                // -1 is shared by three cases: an exception, an unsupported device and an unbound
                // service. Callers such as startKnoxMonitor cannot tell them apart.
                return -1;
            }
        }
        return -1;
    }

    /**
     * 移除Knox容器
     * @return 0: 操作成功, 1: 操作失败, 2:容器不存在
     */
    public static int removeContainer() {
        // Starts as failure. Only a confirmed removal changes it to 0, and only status 201 changes
        // it to 2. The outer catch absorbs exceptions from the support and bind checks, so 1 is
        // returned even then.
        int result=1;
        try {
            //不支持容器操作,返回
            if(!DeviceUtil.isKnoxSupported()) {
                return result;
            }
            NsLog.d("KnoxUtil", "start removeKnoxContainer");
            //判断插件是否绑定
            if(EmmCore.bindSamsungService()) {
                try {
                    //获取容器状态
                    int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                    // Any status other than 201 leads to a removal attempt, including locked,
                    // unlocked and unrecognised codes.
                    if(status != 201) {
                        boolean removed = EmmCore.getSamsungService().getKnoxContainer().removeContainer();
                        if (removed) {
                            result = 0;
                        }
                    } else {
                        result = 2;
                    }
                } catch (Exception e) {
                    NsLog.e("KnoxUtil", "exception:" + e);
                    NsLog.e("KnoxUtil", "Failed to remove knox container: " + e);
                }
            }
        } catch (Exception e){
            //无需处理
        }
        // Every path except the unsupported-device return passes through this log line with its
        // final code.
        NsLog.d("KnoxUtil", "removeKnoxContainer result:"+result);
        return result;
    }

    /**
     * 上报Knox容器状态
     * @param context Context
     * @param containerStatus 容器状态码
     */
    public synchronized static void reportContainerStatus(Context context, int containerStatus) {
        NsLog.d("KnoxUtil", "上传Knox容器状态:"+containerStatus);
        // Codes 202 and 203 are sent at most once successfully, since their upload flags
        // short-circuit later calls. Every other code, including 101 and 201, is sent each time.
        if(containerStatus==203 && SafeStatusInfo.isKnoxStatusUpload()) {
            NsLog.d("KnoxUtil", "Knox license注入状态已上报,return,"+containerStatus);
            return;
        }

        if(containerStatus==202 && SafeStatusInfo.isSafeStatusUpload()) {
            NsLog.d("KnoxUtil", "safe license注入状态已上报,return,"+containerStatus);
            return;
        }
        AccountProcessor statusRequest = new AccountProcessor(context);
        RequestData params = new RequestData();
        // fillParams returns the object to use, so its result is assigned back to params rather
        // than the freshly constructed one being relied on.
        params = RequestBuilder.fillParams(context, new NextActionInfo(), params);
        // The container status travels in contentValues under "KnoxContainerStatus", next to the
        // fields filled from NextActionInfo.
        params.contentValues.put("KnoxContainerStatus", containerStatus);
        // The reply comes back from the call itself; a null Handler is passed. A null reply or a
        // missing operInfo leaves every upload flag unset, so the next call sends again.
        ReplyInfo replyInfo = statusRequest.sendCommand(4601, params, (Handler) null);
        if(replyInfo != null && replyInfo.operInfo!=null) {
            NsLog.d("KnoxUtil", "上传Knox容器状态返回值:"+replyInfo.operInfo.result);
            // A result code with no message from ResultCode counts as success. Only then is the
            // matching upload flag set.
            if(ResultCode.getMessageByCode(replyInfo.operInfo.result)==null) {
                if(containerStatus==202) {
                    //safe status 已上报
                    SafeStatusInfo.setSafeStatusUpload(true);
                } else if(containerStatus==203) {
                    //knox status 已上报
                    SafeStatusInfo.setKnoxStatusUpload(true);
                } else if(containerStatus==101) {
                    //knox容器状态已上报
                    SafeStatusInfo.setKnoxContainerStatusUpload(true);
                    // Once 101 is accepted by the server, the shared KnoxService.mKnoxQueue is
                    // emptied.
                    KnoxService.mKnoxQueue.clear();
                }
            }
        }
    }

    /**
     * 检测包名是否在Knox容器内
     * @param pkgName 包名
     * @return true or false 存在或不存在
     */
    public static boolean isAppInKnoxList(String pkgName) {
        String[] packages = getKnoxAppPackages();
        // A null list covers an unsupported device, an unbound service and an exception, all
        // reported as "not in container".
        if(packages==null) {
            return false;
        }
        for(String packageName:packages) {
            // Calls equals on pkgName, so a null pkgName throws NullPointerException whenever the
            // list is non-empty.
            if(pkgName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取Knox容器内包名
     * @return packages
     */
    public static String[] getKnoxAppPackages() {
        // Returns null rather than an empty array on every failure path, so callers must check for
        // null.
        NsLog.d("KnoxUtil", "获取knox应用列表");
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return null;
        }

        if(EmmCore.bindSamsungService()) {
            try {
                return EmmCore.getSamsungService().getKnoxContainer().getPackages();
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "exception:"+e);
                NsLog.e("KnoxUtil", "Failed to get packages in knox: "+ e);
            }
        }
        return null;
    }

    /**
     * 获取Knox容器内应用
     * @return 应用信息列表
     */
    public static List<KnoxAppInfo> getKnoxAppList() {
        // Same gating and null-on-failure contract as getKnoxAppPackages, but returns KnoxAppInfo
        // objects.
        NsLog.d("KnoxUtil", "获取knox应用列表");
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return null;
        }

        if(EmmCore.bindSamsungService()) {
            try {
                return EmmCore.getSamsungService().getKnoxContainer().getAppList();
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "exception:"+e);
                NsLog.e("KnoxUtil", "Failed to get packages in knox: "+ e);
            }
        }
        return null;
    }

    /**
     * 根据包名获取应用在KNOX中的安装状态
     * @param szPkgName 包名
     * @return 应用在KNOX中的状态
     */
    public static int getAppInstallStatus(String szPkgName) {
        // -1 marks unsupported, unbound or failed. Any other value comes straight from the
        // service.
        NsLog.d("KnoxUtil", "获取knox应用列表");
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return -1;
        }

        if(EmmCore.bindSamsungService()) {
            try {
                return EmmCore.getSamsungService().getKnoxContainer().getAppInstallStatus(szPkgName);
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "exception:"+e);
                NsLog.e("KnoxUtil", "Failed to get packages in knox: "+ e);
            }
        }
        return -1;
    }

    /**
     * 安全检测事件处理(空实现)
     * @param protectionType 安全容器类型
     * @param eventType 事件类型
     */
    public static void handleEvent(Context context, ProtectionType protectionType, int eventType) {
    }

    /**
     * Knox限制处理
     * @param strData 策略数据
     * @return 是否处理成功
     */
    public boolean applyPermissions(String strData){
        // Unlike most methods here, this one does not check DeviceUtil.isKnoxSupported(). It
        // relies on binding and on the status read.
        if(TextUtils.isEmpty(strData)){
            return false;
        }
        if(!EmmCore.bindSamsungService()) {
            NsLog.d("KnoxUtil","knox plugin bind fail");
            return false;
        }
        try {
            int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
            // Flags are applied only while the container is unlocked (101). Any other status skips
            // straight to returning false.
            if(status == 101) {
                for(int i=0;i<PERMISSIONS.length;i++) {
                    // Each key is read from the policy string and only the value 1 enables. For
                    // example, "enableCamera":1 leads to setKnoxPermission(0, true), while a 0 or
                    // another value leads to setKnoxPermission(0, false).
                    int value = JsonAnalyzer.parseIntField(strData, POLICY_KEYS[i]);
                    boolean flag = value==1;
                    try {
                        // When the user manager reports vacation mode and the current entry would
                        // disable a permission, that entry is skipped and the loop moves on to the
                        // next entry in PERMISSIONS.
                        if (null != EmmSDK.getUserManager() && EmmSDK.getUserManager().isUserVacation() && !flag) {
                            //假期模式
                            continue;
                        }
                        // Each entry has its own try, so an exception on one permission is logged
                        // and the loop moves on. The boolean result is only logged.
                        boolean result = EmmCore.getSamsungService().getKnoxContainer().setKnoxPermission(PERMISSIONS[i].getCode(), flag);
                        NsLog.d("KnoxUtil", "setKnoxPermission("+PERMISSIONS[i].getCode()+","+flag+"):"+result);
                    } catch (Exception e) {
                        NsLog.e("KnoxUtil", "exception:"+e);
                        NsLog.e("KnoxUtil", "设置knox限制时发生异常："+e.getMessage());
                    }
                }
                // True means the loop ran on an unlocked container. It does not mean every
                // setKnoxPermission call succeeded.
                return true;
            }
        }catch (Exception e){
            NsLog.e("KnoxUtil", "Failed to set knox permission: "+ e);
        }
        // Reached when the status is not 101 or reading the status threw.
        return false;
    }

    /**
     * 重置Knox限制
     * @param strData 策略数据
     * @return 是否处理成功
     */
    public boolean resetPermissions(String strData){
        // Like applyPermissions, this needs non-empty data and status 101. It does not check
        // device support first.
        if(TextUtils.isEmpty(strData)) {
            return false;
        }
        NsLog.d("KnoxUtil", "reset knox permission:"+strData);
        if(EmmCore.bindSamsungService()) {
            try {
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                if(status == 101) {
                    for(int i=0; i<PERMISSIONS.length; i++) {
                        int value = JsonAnalyzer.parseIntField(strData, POLICY_KEYS[i]);
                        try {
                            // Only entries whose key parses to 0 are re-enabled. For example,
                            // "enableEmail":0 leads to setKnoxPermission(7, true). Entries with 1
                            // or any other value are left as they are.
                            if(value==0) {
                                boolean result = EmmCore.getSamsungService().getKnoxContainer().setKnoxPermission(PERMISSIONS[i].getCode(), true);
                                NsLog.d("KnoxUtil", "reset knox permission,flag:"+PERMISSIONS[i].getCode()+",result:"+result);
                            }
                        } catch (Exception e) {
                            NsLog.e("KnoxUtil", "exception:"+e);
                            NsLog.e("KnoxUtil", "设置knox限制时发生异常："+e.getMessage());
                        }
                    }
                    // Returns true once the loop finishes on an unlocked container, whatever the
                    // individual results were.
                    return true;
                }
            }catch (Exception e){
                NsLog.e("KnoxUtil", "Failed to set knox permission: "+ e);
            }
        }
        return false;
    }

    /**
     * 添加防火墙规则
     * @param denyIps  IP黑名单规则列表
     * @param allowIps IP白名单规则列表
     * @return 是否设置成功
     */
    public boolean setIptablesRules(List<String> denyIps, List<String> allowIps) {
        try {
            //判断插件是否绑定
            if(EmmCore.bindSamsungService()) {
                // A non-empty deny list is passed through as given and its boolean result is only
                // logged.
                if(denyIps != null && denyIps.size() != 0){
                    boolean bRet = EmmCore.getSamsungService().getKnoxContainer().addIptablesDenyRules(denyIps);
                    NsLog.d("KnoxUtil", "调用addIptablesDenyRules，返回结果：" + bRet + ",blacklist:" + denyIps.toString());
                }else{
                    //没有ip规则时，默认拒绝全网段
                    if(denyIps == null) {
                        // A null list is replaced so that the wildcard rule can be added below.
                        denyIps = new ArrayList<>();
                    }
                    // With no deny rules, the single rule "*:*;*" is sent instead, which the
                    // comment above calls denying every network. A non-null empty list from the
                    // caller is changed in place to hold this rule.
                    denyIps.add("*:*;*");
                    boolean bRet = EmmCore.getSamsungService().getKnoxContainer().addIptablesDenyRules(denyIps);
                    NsLog.d("KnoxUtil", "调用addIptablesDenyRules all black list,result:" + bRet);
                }
                // Allow rules are added only when present and after the deny rules.
                if(allowIps != null && allowIps.size() != 0){
                    boolean bAllowRet = EmmCore.getSamsungService().getKnoxContainer().addIptablesAllowRules(allowIps);
                    NsLog.d("KnoxUtil", "调用addIptablesAllowRules，返回结果：" + bAllowRet+",whitelist:"+allowIps);
                }
                // True once the service is bound and no exception occurred. The add results do not
                // affect it.
                return true;
            }
        } catch (Exception e) {
            NsLog.e("KnoxUtil", "设置Knox防火墙异常：" + e);
        }
        return false;
    }

    /**
     * 移除防火墙规则
     * @param denyIps  IP黑名单规则列表
     * @param allowIps IP白名单规则列表
     * @return 是否移除成功
     */
    public boolean clearIptablesRules(List<String> denyIps, List<String> allowIps) {
        try {
            //判断插件是否绑定
            if(EmmCore.bindSamsungService()) {
                // Only non-empty lists are removed. The wildcard rule that setIptablesRules adds
                // for an empty deny list is removed only if the caller passes it here.
                if(denyIps != null && denyIps.size() != 0){
                    boolean bRet = EmmCore.getSamsungService().getKnoxContainer().removeIptablesDenyRules(denyIps);
                    NsLog.d("KnoxUtil", "invoke removeIptablesDenyRules，返回结果：" + bRet);
                }
                if(allowIps != null && allowIps.size() != 0){
                    boolean bAllowRet = EmmCore.getSamsungService().getKnoxContainer().removeIptablesAllowRules(allowIps);
                    NsLog.d("KnoxUtil", "invoke removeIptablesAllowRules，返回结果：" + bAllowRet);
                }
                // As with setIptablesRules, the boolean results are logged but not returned.
                return true;
            }
        } catch (Exception e) {
            NsLog.e("KnoxUtil", "反置Knox防火墙异常：" + e);
        }
        return false;
    }

    /**
     * 设置Knox密码策略
     */
    public boolean setPasswordPolicy(PasswordPolicy passwordPolicy) {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return false;
        }

        if(EmmCore.bindSamsungService()) {
            try {
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                // Password settings are applied only while the container is unlocked.
                if(status != 101) {
                    //未进入容器
                    return false;
                }
                // A null passwordPolicy throws here. The catch below turns that into false.
                NsLog.d("KnoxUtil", "开始设置Knox密码策略: "+passwordPolicy.toString());
                // COMPLEX is the fallback when the index lies outside the table.
                int quality = DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
                int[] qualities = {DevicePolicyManager.PASSWORD_QUALITY_NUMERIC,
                    DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC,
                    DevicePolicyManager.PASSWORD_QUALITY_COMPLEX,
                    DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC,
                    DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED};
                // The policy's quality is an index into qualities, not a DevicePolicyManager
                // constant. For example, 1 maps to PASSWORD_QUALITY_ALPHANUMERIC, while 5 or -1
                // keep the COMPLEX default.
                if(passwordPolicy.getQuality()>=0 && passwordPolicy.getQuality() < qualities.length) {
                    quality = qualities[passwordPolicy.getQuality()];
                }
                // The container object also serves as the IPasswordPolicy, so each setter below
                // goes to the same service object before activate().
                IPasswordPolicy policy = EmmCore.getSamsungService().getKnoxContainer();
                policy.setMode(passwordPolicy.getExpires());
                policy.setLevel(passwordPolicy.getHistory());
                policy.setTimeout(passwordPolicy.getMinLength());
                policy.setLimit(quality);
                policy.setEnabled(passwordPolicy.isVisibility());
                policy.revokeUser(passwordPolicy.getMaxTimeToLock());
                policy.checkPermission(passwordPolicy.getMinCharacterChangeLength());
                policy.isUserAllowed(passwordPolicy.getMaxFailed());
                // 激活密码策略
                policy.activate();
                NsLog.d("KnoxUtil", "结束设置Knox密码策略");
                // True means every setter and activate returned without throwing. Their return
                // values, if any, are not checked.
                return true;
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "Failed to set Knox Password Rule: "+ e);
                return false;
            }
        }
        return false;
    }

    /**
     * 删除密码
     * @return 是否删除成功
     */
    public boolean deletePassword() {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return false;
        }

        if(EmmCore.bindSamsungService()) {
            try {
                NsLog.d("KnoxUtil", "Delete Knox Password ");
                // Passes 0 to revokeUser. No container status is checked first, unlike
                // setPasswordPolicy.
                EmmCore.getSamsungService().getKnoxContainer().revokeUser(0);
                return true;
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "Failed to Delete Knox Password: "+ e);
                return false;
            }
        }
        return false;
    }

    /**
     * 清除密码
     * @return 是否清除成功
     */
    public boolean clearPassword() {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return false;
        }

        if(EmmCore.bindSamsungService()) {
            try {
                // resetContainer is called in every container state. Success means only that it
                // did not throw.
                EmmCore.getSamsungService().getKnoxContainer().resetContainer();
                NsLog.i("KnoxUtil", "resetPassword   ");
                return true;
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "Failed to Clear Knox Password: "+ e);
                return false;
            }
        }
        return false;
    }

    /**
     * 添加邮箱(KNOX)
     */
    public boolean addEmailAccount(ClientState clientState) {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return false;
        }
        if(EmmCore.bindSamsungService()) {
            try {
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                // Accounts are added only while the container is unlocked, and the null check on
                // clientState comes after the status read.
                if(status != 101) {
                    //未进入容器
                    return false;
                }
                if (null == clientState) {
                    return false;
                }
                // If addAppRule reports false, the method returns before touching the email
                // policy.
                if (!EmmCore.getSamsungService().getKnoxContainer().addAppRule(
                    clientState.getToken(),
                    clientState.getUid(),
                    clientState.getNonce(),
                    clientState.getRetryCount(),
                    clientState.getUrl(),
                    clientState.getTitle(),
                    clientState.getMessage(),
                    clientState.getExtra(),
                    clientState.getStatus(),
                    clientState.isActive(),
                    clientState.isLocked(),
                    clientState.isVisible(),
                    clientState.isEnabled())) {
                    return false;
                }
                // For a non-secure client, the token is set as the email account and further
                // accounts are then disallowed. A secure client skips both calls.
                if (!clientState.isSecure()) {
                    EmmCore.getSamsungService().getEmailPolicy().setEmailAccount(clientState.getToken());
                    EmmCore.getSamsungService().getEmailPolicy().setAccountAllowed(false);
                }
                return true;
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "Failed to add Knox Email Account: "+ e);
            }
        }
        return false;
    }


    /**
     * 删除KNOX邮箱
     */
    public boolean deleteEmailAccount(ClientState clientState) {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return false;
        }
        // clientState is dereferenced here, outside any try, so a null argument throws instead of
        // returning false.
        NsLog.d("KnoxUtil", "deleteEmailAccount" + clientState.getToken());
        if(EmmCore.bindSamsungService()) {
            try {
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                if(status != 101) {
                    //未进入容器
                    return false;
                }
                // Reverses the restriction set in addEmailAccount for non-secure clients before
                // the package named by the token is removed.
                if (!clientState.isSecure()) {
                    EmmCore.getSamsungService().getEmailPolicy().setAccountAllowed(true);
                }
                // The removal result becomes the method result directly.
                return EmmCore.getSamsungService().getKnoxContainer().removePackage(clientState.getToken());
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "Failed to Delete Knox Email Account: "+ e);
            }
        }
        return false;
    }

    /**
     * 添加URL
     */
    public boolean addUrlList(String strFilterType, List<String> urlList) {
        // A null or empty list returns false before binding.
        if(null == urlList || urlList.size() == 0) {
            return false;
        }
        try {
            if(EmmCore.bindSamsungService()) {
                // Only filter type "2" is acted on. A null strFilterType throws, and the catch
                // below turns that into false.
                if(strFilterType.equals("2")) {
                    return EmmCore.getSamsungService().getKnoxContainer().addAllowedApps(urlList);
                } else {
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            NsLog.e("KnoxUtil", "the method {addURLlist} get error"+e);
        }
        return false;
    }

    /**
     * 删除URL
     */

    public boolean deleteUrlList(String strFilterType, List<String> urlList) {
        if(null == urlList || urlList.size() == 0) {
            return false;
        }
        try {
            if(EmmCore.bindSamsungService()) {
                // Same filter-type rule as addUrlList: only "2" reaches the service call, and
                // everything else returns false.
                if(strFilterType.equals("2")) {
                    return EmmCore.getSamsungService().getKnoxContainer().addBlockedApps(urlList);
                } else {
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            NsLog.e("KnoxUtil", "the method {deleteURLlist} get error"+e);
        }
        return false;
    }

    /**
     * 安装Knox应用
     * @param title 本地记录使用的名称
     * @param packageName 应用包名
     * @return 是否安装成功
     */
    public boolean installPackage(String title, String packageName) {
        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return false;
        }
        if(EmmCore.bindSamsungService()) {
            // Stays false when the container is not unlocked, so a non-101 status returns false
            // without an install attempt.
            boolean installResult = false;
            FenceDao fenceDao = null;
            try {
                NsLog.d("KnoxUtil", "Knox 开始安装应用："+packageName);
                //获取容器状态
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                if(status == 101) {
                    //容器已经存在,安装应用
                    installResult = EmmCore.getSamsungService().getKnoxContainer().installPackage(packageName);
                    NsLog.d("KnoxUtil", "Knox 结束安装应用："+packageName+"，结果为"+installResult);
                    if(installResult) {
                        //成功向Knox容器中安装后,本地存储安装标识
                        fenceDao = SingletonProvider.getInstance(context);
                        // The record keeps the title in its first two fields with "1". The save
                        // result is only logged and does not change installResult.
                        boolean result = fenceDao.save(new SortableItem(title, title, null, "1"));
                        NsLog.d("KnoxUtil", "Succeed to install package,db result:"+result);
                    } else {
                        NsLog.d("KnoxUtil", "Failed to install package");
                    }
                }
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "exception:"+e);
                NsLog.e("KnoxUtil", "Failed to install package: "+ e);
                return false;
            } finally {
                // fenceDao stays null unless the install succeeded, so close is skipped on every
                // other path.
                if(fenceDao != null) {
                    fenceDao.close();
                }
            }
            // Returns the container's install result even if saving the local record failed.
            return installResult;
        }
        return false;
    }

    /**
     * 卸载Knox应用
     * @param packageName 应用包名
     * @return 是否卸载成功
     */
    public boolean uninstallPackage(String packageName) {

        // The host app's own package is reported as uninstalled without any Knox call, so it is
        // never removed through this path.
        if(context.getPackageName().equals(packageName)) { //不用卸载本App
            return true;
        }

        //不支持容器操作,返回
        if(!DeviceUtil.isKnoxSupported()) {
            return false;
        }
        if(EmmCore.bindSamsungService()) {
            boolean uninstallResult = false;
            FenceDao fenceDao = null;
            try {
                NsLog.d("KnoxUtil", "Knox 开始卸载应用："+packageName);
                //获取容器状态
                int status = EmmCore.getSamsungService().getKnoxContainer().getStatus();
                if(status == 101) {
                    //容器已经存在,卸载应用
                    uninstallResult = EmmCore.getSamsungService().getKnoxContainer().uninstallPackage(packageName);
                    NsLog.d("KnoxUtil", "Knox 结束卸载应用："+packageName+"，结果为"+uninstallResult);
                    if(uninstallResult) {
                        //成功从Knox容器中卸载后,更新本地安装标识
                        fenceDao = SingletonProvider.getInstance(context);
                        // Removes the local record built from packageName with "0". Any outcome of
                        // remove is ignored.
                        fenceDao.remove(new SortableItem(packageName, null, null, "0"));
                        NsLog.d("KnoxUtil", "Succeed to uninstall package");
                    } else {
                        NsLog.d("KnoxUtil", "Failed to uninstall package");
                    }
                }
            } catch (Exception e) {
                NsLog.e("KnoxUtil", "exception:"+e);
                NsLog.e("KnoxUtil", "Failed to uninstall package: "+ e);
                return false;
            } finally {
                if(fenceDao != null) {
                    fenceDao.close();
                }
            }
            // As with installPackage, the result reflects only the container call.
            return uninstallResult;
        }
        return false;
    }

    /**
     * 保存下发的license信息
     * @param safeLicense safe license
     * @param knoxLicense knox license
     */
    public static void saveLicenseInfo(String safeLicense,String knoxLicense) {
        // Stores both licenses for startKnoxMonitor to re-inject later.
        SafeStatusInfo.setSafeLicense(safeLicense);
        SafeStatusInfo.setKnoxLicense(knoxLicense);
        // Clearing the removed flag lets the next startKnoxMonitor run continue past its removal
        // check.
        SafeStatusInfo.setKnoxRemoved(false);
    }

    /**
     * Does nothing unless the device is activated, Knox is supported and the plugin is active. A
     * null ActivationManager counts as not activated.
     */
    public static void startKnoxMonitor(final Context context) {
        //检测设备是否激活
        boolean isActivate = false;
        ActivationManager activationManager = EmmSDK.getActivationManager();
        if(activationManager != null) {
            isActivate = activationManager.isActivate();
        }
        if(isActivate && DeviceUtil.isKnoxSupported() && DeviceAdminUtil.isSamsungPluginActive(context)) {
            // Every step below may bind the service or send a request, and all of it runs on a new
            // thread rather than the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //启动Knox监听服务
                    Intent intent = new Intent(context, KnoxService.class);
                    // KnoxService is started before any license check, so it runs even when the
                    // checks below return early.
                    context.startService(intent);

                    //server未下发过license,不需要检测Knox状态
                    if(!SafeStatusInfo.isKnoxCreateExecuted()){
                        NsLog.d("KnoxUtil", "server未下发过license,退出检测knox状态");
                        return;
                    }

                    int status = KnoxManager.getContainerStatus();
                    String knoxLicense = SafeStatusInfo.getKnoxLicense();
                    NsLog.d("KnoxUtil", "检测knox状态1,当前容器状态:"+status);
                    // A container that is now absent (201) while a Knox license is stored is
                    // reported as 201 on every run, since that code has no upload flag.
                    if(status==201 && !TextUtils.isEmpty(knoxLicense)) {
                        //如果以前有knox license,那么knox状态从创建到移除,需要上传knoxstatus给server
                        NsLog.d("KnoxUtil", "检测knox状态1,当前容器状态为已移除,上报server");
                        KnoxManager.reportContainerStatus(context, 201);
                    }

                    //server下发过移除knox指令,直接return,不用再做处理
                    boolean bKnoxRemoved = SafeStatusInfo.isKnoxRemoved();
                    NsLog.d("KnoxUtil", "检测knox状态,是否发送过移除knox指令:"+bKnoxRemoved);
                    // After a server removal instruction, nothing further is re-injected or
                    // created.
                    if(bKnoxRemoved){
                        NsLog.d("KnoxUtil", "server下发过移除knox指令,退出检测knox状态");
                        return;
                    }

                    String safeLicense = SafeStatusInfo.getSafeLicense();

                    //safe license注入结果
                    boolean bSafeInject = SafeStatusInfo.isSafeInjected();
                    NsLog.d("KnoxUtil", "safe license是否已注入成功:"+bSafeInject);

                    //knoxlicense注入结果
                    boolean bKnoxInject = SafeStatusInfo.isKnoxInjected();
                    NsLog.d("KnoxUtil", "knox license是否已注入成功:"+bKnoxInject);

                    //safe license未注入成功并且已经收到server下发safe license,那么认为注册safe失败,需要在这里再次注册
                    if(!bSafeInject){
                        if(!TextUtils.isEmpty(safeLicense)) {
                            NsLog.d("KnoxUtil", "safe license未注入成功,开始注入safe license");
                            SafeUtil.registerLicense(context, safeLicense);
                        }
                        return;
                    }else {
                        //注入成功,判断是否上报状态,如果未上报,那么上报状态
                        if(!SafeStatusInfo.isSafeStatusUpload()){
                            // Reported only once the safe injection has succeeded and had not been
                            // uploaded before.
                            reportContainerStatus(context, 202);
                        }
                    }

                    //获取knox容器状态
                    int knoxStatus = KnoxManager.getContainerStatus();

                    //knox license未注入成功并且knox已经收到下发license,那么认为注入knox失败,需要重新注入
                    if(!bKnoxInject && (knoxStatus==201 || knoxStatus==-1)){
                        // Re-injection happens only when the container is absent or its status is
                        // unknown (-1). Any existing container skips this even if the injection
                        // flag is false.
                        if(!TextUtils.isEmpty(knoxLicense)) {
                            NsLog.d("KnoxUtil", "knox license未注入成功,开始注入knox license");
                            KnoxManager.injectLicense(knoxLicense);
                        }
                        // Ends this run after the attempt. The 203 report and container creation
                        // wait for a later run.
                        return;
                    }else {
                        // Reaching this branch counts as Knox injection done, so 203 is sent once.
                        if(!SafeStatusInfo.isKnoxStatusUpload()) {
                            //注入knox license成功后上报状态
                            KnoxManager.reportContainerStatus(context, 203);
                        }
                    }

                    NsLog.d("KnoxUtil", "检测knox状态,当前容器状态:"+knoxStatus);

                    // With no container, 203 is reported again before creation.
                    // reportContainerStatus drops it if 203 was already uploaded.
                    if(knoxStatus == 201) {
                        NsLog.d("KnoxUtil", "检测knox状态,当前容器状态为已移除,开始创建knox容器");
                        //创建knox容器
                        KnoxManager.reportContainerStatus(context, 203); //在创建容器前,先上报knox初始化
                        // The create result is ignored. The next monitor run sees the new status.
                        KnoxManager.createContainer();
                    } else if(knoxStatus == 101) {
                        // An unlocked container is reported as 101. On success,
                        // reportContainerStatus also clears KnoxService.mKnoxQueue.
                        KnoxManager.reportContainerStatus(context, knoxStatus);
                    }

                }
            }).start();
        }
    }
}
