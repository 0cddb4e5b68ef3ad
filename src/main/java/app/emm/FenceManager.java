/*
 * Applies and withdraws fence policies on the device. restrictDevice enforces a policy's camera,
 * Bluetooth, cellular, Wi-Fi, lock-screen, call-whitelist and custom-desktop settings, and
 * cancelAllRestrictions reverses them. Both first gather three FenceStatus values: the device
 * restriction policy from PushExeUtil, the compliance status, and the combined status of every
 * other active fence except the given ruleId. These go to DeviceAdminHelper so that releasing one
 * fence does not lift a restriction another source still holds. The custom desktop is a list of
 * EmmCore.CallRecord entries whose type counts how many policies requested each entry, and
 * listeners hear about changes by broadcast.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Contacts;
import android.text.TextUtils;

import com.zenraria.emm.support.util.SystemAppsUtil;
import com.zenraria.emmsdk.base.model.fence.CustomeDesktopModel;
import com.zenraria.emmsdk.base.model.fence.DeviceResModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.model.fence.MamInfoModel;
import com.zenraria.emmsdk.base.model.fence.SecureBrowser;
import com.zenraria.emmsdk.base.model.fence.TdDual;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.component.safecontainer.app.AppConfigManager;
import com.zenraria.emmsdk.component.safecontainer.model.WrapAppInfo;
import com.zenraria.emmsdk.component.safecontainer.model.WrappConfig;
import com.zenraria.emmsdk.component.safecontainer.util.SafeContainerSharedPreferenceUtil;
import com.zenraria.emmsdk.component.yuanxin.model.YuanXinModel;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 围栏策略管理
 *
 */
public class FenceManager implements EmmCore.ScreenCallback {

    /**
     * Lock used only around the first construction in getInstance.
     */
    private static final Object instanceLock = new Object();

    private static volatile FenceManager instance;
    private Context context;
    private String logTag = FenceManager.class.getSimpleName();
    /**
     * Static, but assigned in the constructor; because the constructor runs once, it holds the
     * DeviceAdminHelper built from the application context for all restrict calls.
     */
    private static DeviceAdminHelper restrictionManager;

    /**
     * Set by restrictDevice from the last applied policy, together with currentRestriction, the
     * status of the other active fences at that moment.
     */
    private TdDual tdDualRestriction;
    private ComplianceChecker.FenceStatus currentRestriction;

    private FenceManager(Context context) {
        // Keeps the application context rather than the caller's, since the singleton lives as
        // long as the process and would otherwise pin an activity.
        this.context = context.getApplicationContext();
        restrictionManager = DeviceAdminHelper.getInstance(this.context);

        // Registers this instance as EmmCore's screen callback; done in the constructor so it
        // happens exactly once, with the singleton.
        EmmCore.setScreenCallback(this);
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing callers from both constructing. Only the first caller's context
     * is ever used.
     */
    public static FenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new FenceManager(context);
                }
            }
        }
        return instance;
    }

    private void processTdDualSwitchRestriction() {
        NsLog.d(logTag, "processTdDualSwitchRestriction");
    }

    private void processYuanXinFence(YuanXinModel model) {
        NsLog.d(logTag, "processYuanXinFence");
        if (model == null) {
            return;
        }
    }

    private void processTdDual(TdDual tdDual, ComplianceChecker.FenceStatus restriction) {
    }

    private void deleteYuanxinSwitchRestriction(YuanXinModel model, ComplianceChecker.FenceStatus restriction) {
        NsLog.d(logTag, "deleteYuanxinSwitchRestriction");
    }

    /**
     * Mirrors addCallWhiteList: the numbers leave the time-fence whitelist, the geo-fence
     * whitelist, or both, depending on which fence kinds the policy carries; a policy with neither
     * removes nothing.
     */
    private void removeCallWhiteList(FenceInfoModel newFenceModel, String[] callWhiteList) {
        if (newFenceModel.timeFence != null) {
            NsLog.d("callWhiteList", "removeCallWhiteList,  timeFence, whiteList=" + Arrays.toString(callWhiteList));
            EmmCore.removeTimeCallWhiteList(callWhiteList);
        }
        if (newFenceModel.geoFence != null) {
            NsLog.d("callWhiteList", "removeCallWhiteList,  geoFence, whiteList=" + Arrays.toString(callWhiteList));
            EmmCore.removeGeoCallWhiteList(callWhiteList);
        }
    }

    /**
     * Reference-counted add of one package or pseudo-name. CallRecord fields are reused: number is
     * the name, label the policyId of the policy that first added it, type the count. Matching
     * ignores case. With policy A adding an app, type is 1; policy B then adding it raises type to
     * 2; A adding it again changes nothing because label equals flowNum. Empty names are ignored.
     */
    private void addCustomDesktopApp(List<EmmCore.CallRecord> mergeList, String appPackageName, String flowNum) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        EmmCore.CallRecord recordNew;
        boolean isNeedAdd = true;
        for (EmmCore.CallRecord record : mergeList) {
            NsLog.d(logTag, "定制桌面现有的数组:-----" + mergeList);
            NsLog.d(logTag, "预加的app:-----" + appPackageName);
            NsLog.d(logTag, "桌面已有的:-----" + record.number);
            NsLog.d(logTag, "app.flownum:-----" + record.label);
            NsLog.d(logTag, "flownum:-----" + flowNum);
            if (record.number.equalsIgnoreCase(appPackageName)) {
                isNeedAdd = false;
                if (!record.label.equalsIgnoreCase(flowNum)) {
                    NsLog.d(logTag, "定制桌面上已经存在该应用，则计数加1-------");
                    record.type++;
                }
                // Stops at the first case-insensitive match, so duplicates differing only in case
                // never get a second entry.
                break;
            }
        }
        if (isNeedAdd) {
            recordNew = new EmmCore.CallRecord();
            recordNew.number = appPackageName;
            recordNew.type = 1;  // 后续用作计数
            recordNew.label = flowNum;
            mergeList.add(recordNew);
        }
    }

    /**
     * Undoes mergeCustomDesktop for a released policy. Each app package, and each of contact,
     * conversation and message flagged "1", has its count lowered or its entry dropped. The change
     * broadcast is sent every time here, unlike refreshCustomDesktop, which broadcasts only when
     * some entry is usable. Expects a non-null apps list, since the loop iterates it directly.
     */
    private void applyCustomDesktop(FenceInfoModel newFenceModel) {
        CustomeDesktopModel customDesktop = newFenceModel.customDesktop;
        if (customDesktop == null) {
            return;
        }
        List<Map<String, String>> apps = customDesktop.apps;
        List<EmmCore.CallRecord> mergeList = EmmCore.getCallRecords();
        for (Map<String, String> appInfo : apps) {
            removeCustomDesktopApp(mergeList, appInfo.get("packageName"));
        }

        String contact = customDesktop.contact;
        String chat = customDesktop.conversation;
        String sms = customDesktop.message;
        if ("1".equals(contact)) {
            removeCustomDesktopApp(mergeList, "contact");
        }

        if ("1".equals(chat)) {
            removeCustomDesktopApp(mergeList, "conversation");
        }
        if ("1".equals(sms)) {
            removeCustomDesktopApp(mergeList, "message");
        }

        Intent intent = new Intent("com.zenraria.emmsdk.component.fence.data.change");
        context.sendBroadcast(intent);
    }

    /**
     * Reverse of addCustomDesktopApp: on a case-insensitive match, a count above 1 drops by one
     * (two policies become one) and a count of 1 or less removes the entry. No match leaves the
     * list as it was.
     */
    private void removeCustomDesktopApp(List<EmmCore.CallRecord> mergeList, String appPackageName) {
        for (EmmCore.CallRecord record : mergeList) {
            NsLog.d(logTag, "将要删除的app的包名：" + appPackageName);
            NsLog.d(logTag, "定制桌面要删除的app包名：" + record.number);
            NsLog.d(logTag, "定制桌面app的数量：" + record.type);
            if (record.number.equalsIgnoreCase(appPackageName)) {
                if (record.type > 1) {
                    //多条策略有该应用
                    NsLog.d(logTag, "多条策略有该应用，则计数减1");
                    record.type--;
                } else {
                    mergeList.remove(record);
                }
                // Breaking right after mergeList.remove ends the for-each before its iterator
                // advances again, which is what keeps the removal from raising
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Launches an activity by action alone. FLAG_ACTIVITY_NEW_TASK is needed because the context
     * is an application context, not an activity. A failure such as no matching activity is
     * printed and swallowed, so processSafeBrowser still sends its broadcasts.
     */
    private void startSafeBrowserEmptyActivity() {
        Intent intent = new Intent();
        intent.setAction("com.zenraria.action.SafeBrowserEmptyActivity");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves as the availability test for the "conversation" desktop entry.
     */
    public static boolean hasTelephonyFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * True when any activity resolves a VIEW of the legacy contacts URI; flags 0 means no
     * filtering of the matches, and a null or empty result counts as no contacts app.
     */
    public static boolean hasContactsApp(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Contacts.People.CONTENT_URI);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }

    /**
     * Same resolution test using a smsto: URI, backing the "message" desktop entry.
     */
    public static boolean hasMessageApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("smsto:"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }

    /**
     * True when at least one desktop entry can be shown here. The three pseudo-names map to
     * capability checks (contacts app, telephony feature, messaging app), and any other name must
     * be an installed package. For entries contact and an installed package on a device with no
     * contacts app, count ends at 1 and the result is true. An empty list gives false.
     */
    public static boolean hasInstalledDesktopApp(Context context, List<EmmCore.CallRecord> callRecordList) {
        int count = 0;
        // Fetched once before the loop, so each ordinary entry costs a list lookup rather than a
        // fresh package-manager query.
        List<String> installedAppList = SystemAppsUtil.getInstalledPackageNames(context);
        if (callRecordList.size() > 0) {
            for (EmmCore.CallRecord record : callRecordList) {
                String appName = record.number;
                if ("contact".equals(appName)) {
                    if (FenceManager.hasContactsApp(context)) {
                        count++;
                    }
                } else if ("conversation".equals(appName)) {
                    if (FenceManager.hasTelephonyFeature(context)) {
                        count++;
                    }
                } else if ("message".equals(appName)) {
                    if (FenceManager.hasMessageApp(context)) {
                        count++;
                    }
                } else {
                    if (installedAppList.contains(appName)) {
                        count++;
                    }
                }
            }
        }
        return count > 0;
    }

    /**
     * 限制设备功能，排除白名单
     *
     * @param model 控制参数
     * @param ruleId 围栏id
     * @return 成功或失败
     */
    public boolean restrictDevice(FenceInfoModel model, String ruleId) {

        // Out of region, the method returns true at once and applies nothing, not even the
        // clear-all for a null model.
        boolean outSafeRegion = AppUtil.isOutRegionAndDiff(context);
        NsLog.d(logTag, "FenceHelper restrictionDevice isOutSafeRegion" + outSafeRegion);

        if (outSafeRegion) {
            return true;
        }

        NsLog.d(logTag, "restrictionDevice:" + model);
        // 取消所有限制
        if (model == null) {
            // A null model clears every restriction and returns DeviceAdminHelper's result,
            // without consulting the other restriction sources.
            return restrictionManager.clearAllRestrictions(null);
        }

        // This status and the two gathered next go into every restrict call, so setting or lifting
        // one capability respects what the device policy, compliance rules and other fences hold.
        ComplianceChecker.FenceStatus devRestriction = PushExeUtil.loadRestrictionPolicy(context);
        NsLog.d(logTag, "设备禁用情况：" + devRestriction);

        ComplianceChecker.FenceStatus complianceRestriction = ComplianceChecker.getComplianceStatus(context);
        NsLog.d(logTag, "合规禁用情况：" + complianceRestriction);

        // Excludes ruleId so the fence being applied is not counted as its own competing
        // restriction.
        List<FenceModel> activedPolicies = new FencePolicyStore().getActivedPoliciesExcept(context, ruleId);

        FenceRuleParser fenceRuleParser = new FenceRuleParser();
        ComplianceChecker.FenceStatus fenceStatus = fenceRuleParser.parseFences(activedPolicies);
        NsLog.d(logTag, "围栏禁用情况：" + fenceStatus);

        DeviceResModel deviceModel = model.deviceRestriction;
        if (deviceModel != null) {
            // 禁用相机状态执行
            restrictCamera(deviceModel.allowCamera, 1, devRestriction, complianceRestriction, fenceStatus);

            // 禁用蓝牙状态执行
            restrictBluetooth(deviceModel.allowBluetooth, 1, devRestriction, complianceRestriction, fenceStatus);

            // 禁用蜂窝状态执行
            if (!TextUtils.isEmpty(deviceModel.allowCellular)) {
                // allowCellular is parsed as an integer; a non-numeric value throws
                // NumberFormatException out of restrictDevice before the Wi-Fi, lock-screen,
                // whitelist and desktop steps run.
                DeviceAdminHelper.getInstance(context).restrictCellular(Integer.valueOf(deviceModel.allowCellular), devRestriction, complianceRestriction, fenceStatus);
            }

            // 禁用WiFi状态执行
            if (!TextUtils.isEmpty(deviceModel.allowWifi)) {
                // Wi-Fi uses restrictStub with allowWifi, parsed the same way as cellular and with
                // the same failure on non-numeric text.
                DeviceAdminHelper.getInstance(context).restrictStub(Integer.valueOf(deviceModel.allowWifi), devRestriction, complianceRestriction, fenceStatus);
            }

            // 屏幕锁定执行
            lockScreen(deviceModel, ruleId);

            // 白名单
            NsLog.d("callWhiteList", "restrictionDevice >>>  应用限制策略");
            // Whitelisted numbers go to the time-fence list, the geo-fence list or both, according
            // to which fence kinds this policy has.
            addCallWhiteList(model, deviceModel.callWhiteList);
        }


        // 定制桌面策略执行
        List<EmmCore.CallRecord> mergeList = EmmCore.getCallRecords();
        // Merges this policy's desktop entries into EmmCore's records. refreshCustomDesktop then
        // re-reads the records and broadcasts only if some entry is usable on this device.
        mergeCustomDesktop(model, mergeList);
        refreshCustomDesktop();

        // Stores the policy's TDDual model and the other fences' status in fields before the dual
        // handlers are called.
        tdDualRestriction = model.TDDual;
        currentRestriction = fenceStatus;
        processTdDualSwitchRestriction();
        processYuanXinFence(model.QLDual);

        // Returns true whatever the individual restrict calls returned; their results are
        // discarded.
        return true;
    }

    /**
     * 蓝牙限制功能
     *
     * @param allowBluetooth 是否允许使用蓝牙(0禁止，1允许)
     * @param status         1：禁用；0：启用
     * @param devRestriction 设备所受的限制情况
     * @param complianceRestriction 合规所受的限制情况
     * @param fenceRestriction 围栏规则里面受到的限制情况
     * @return 成功或失败
     */
    public boolean restrictBluetooth(String allowBluetooth, int status, ComplianceChecker.FenceStatus devRestriction, ComplianceChecker.FenceStatus complianceRestriction, ComplianceChecker.FenceStatus fenceRestriction) {
        // Converts status into the allow flag DeviceAdminHelper expects: status 1 (restrict) gives
        // allow 0, status 0 (release) gives allow 1. Unlike restrictCamera, weighing the other
        // restriction sources is left to DeviceAdminHelper, which receives all three statuses.
        int allow = status == 0 ? 1 : 0;
        boolean success = false;
        try {
            // An empty setting means the policy does not manage Bluetooth, which counts as
            // success. Any exception leaves success false.
            if (TextUtils.isEmpty(allowBluetooth)) {
                NsLog.d(logTag, "没有配置蓝牙，不处理");
                success = true;
            } else {
                success = restrictionManager.restrictBluetooth(allow, devRestriction, complianceRestriction, fenceRestriction);
            }
        } catch (Exception e) {
            NsLog.d(logTag, "restrictCamera exception," + e.toString());
        }
        return success;
    }

    /**
     * 摄像头限制功能
     *
     * @param allowCamera  是否允许使用相机(0禁止，1允许)
     * @param status       1：禁用；0：启用
     * @param devRestriction 设备所受的限制情况
     * @param complianceRestriction 合规所受的限制情况
     * @param fenceRestriction 围栏规则里面受到的限制情况
     * @return 成功或失败
     */
    public boolean restrictCamera(String allowCamera, int status, ComplianceChecker.FenceStatus devRestriction, ComplianceChecker.FenceStatus complianceRestriction, ComplianceChecker.FenceStatus fenceRestriction) {
        boolean success = false;
        try {
            if (TextUtils.isEmpty(allowCamera)) {
                NsLog.d(logTag, "没有配置相机，不处理");
                success = true;
            } else {
                // A release (status 0) is skipped while any source still restricts, and returns
                // true so callers see success; a restrict (status 1) always goes ahead. Releasing
                // fence A while another fence still disables the camera therefore leaves it
                // disabled.
                if (devRestriction.cameraDisabled || complianceRestriction.cameraDisabled || fenceRestriction.cameraDisabled) {
                    if (status == 0) {
                        NsLog.d(logTag, "当前策略或合规对相机进行了限制，不允许恢复！");
                        return true;
                    }
                }
                // Passes true to disable when restricting and false when releasing.
                success = restrictionManager.disableCamera(status == 1);
            }
        } catch (Exception e) {
            NsLog.d(logTag, "restrictCamera exception," + e.toString());
        }
        return success;
    }

    /**
     * 取消所有限制策略
     *
     * @param newFenceModel 新策略信息
     * @param ruleId        策略标识
     * @return 始终返回true
     */
    public boolean cancelAllRestrictions(FenceInfoModel newFenceModel, String ruleId) {
        NsLog.d(logTag, "取消所有限制策略");
        // Gathers the same three statuses as restrictDevice, again excluding ruleId, so each
        // release below can hold back where another source still restricts.
        ComplianceChecker.FenceStatus devRestriction = PushExeUtil.loadRestrictionPolicy(context);
        NsLog.d(logTag, "设备禁用情况：" + devRestriction);

        ComplianceChecker.FenceStatus complianceRestriction = ComplianceChecker.getComplianceStatus(context);
        NsLog.d(logTag, "合规禁用情况：" + complianceRestriction);

        List<FenceModel> activedPolicies = new FencePolicyStore().getActivedPoliciesExcept(context, ruleId);
        FenceRuleParser fenceRuleParser = new FenceRuleParser();
        ComplianceChecker.FenceStatus fenceStatus = fenceRuleParser.parseFences(activedPolicies);
        NsLog.d(logTag, "围栏禁用情况：" + fenceStatus);

        // newFenceModel must be non-null; it is dereferenced here with no check.
        DeviceResModel deviceModel = newFenceModel.deviceRestriction;
        if (deviceModel != null) {
            // 禁用相机状态执行
            restrictCamera(deviceModel.allowCamera, 0, devRestriction, complianceRestriction, fenceStatus);

            // 禁用蓝牙状态执行
            restrictBluetooth(deviceModel.allowBluetooth, 0, devRestriction, complianceRestriction, fenceStatus);

            // 禁用WiFi、蜂窝状态执行
            DeviceAdminHelper.getInstance(context).restrictStub(1, devRestriction, complianceRestriction, fenceStatus);
            // Wi-Fi and cellular are released with value 1 whether or not the policy configured
            // them, leaving DeviceAdminHelper to weigh the other sources.
            DeviceAdminHelper.getInstance(context).restrictCellular(1, devRestriction, complianceRestriction, fenceStatus);

            // 解锁功能
            unLockScreen(deviceModel.allowLockScreen, ruleId);

            NsLog.d("callWhiteList", "cancelRestriction >>> 取消所有限制策略-");
            // Takes this policy's numbers out of the time-fence and/or geo-fence whitelists,
            // matching the kinds it had added to.
            removeCallWhiteList(newFenceModel, deviceModel.callWhiteList);
        }

        // The TD dual and YuanXin handlers receive the other fences' status, so a release can
        // account for fences still active.
        TdDual tdDual = newFenceModel.TDDual;
        processTdDual(tdDual, fenceStatus);

        YuanXinModel QLDual = newFenceModel.QLDual;
        deleteYuanxinSwitchRestriction(QLDual, fenceStatus);

        // Desktop cleanup runs outside the deviceModel check, so it happens even when the policy
        // had no device restrictions.
        applyCustomDesktop(newFenceModel);
        return true;
    }

    /**
     * Adds the numbers to the time-fence whitelist when the policy has a time fence, to the
     * geo-fence whitelist when it has a geo fence, or to both; a policy with neither adds nothing.
     */
    public void addCallWhiteList(FenceInfoModel newFenceModel, String[] callWhiteList) {
        if (newFenceModel.timeFence != null) {
            NsLog.d("callWhiteList", "addCallWhiteList,  timeFence, whiteList=" + Arrays.toString(callWhiteList));
            EmmCore.addTimeCallWhiteList(callWhiteList);
        }
        if (newFenceModel.geoFence != null) {
            NsLog.d("callWhiteList", "addCallWhiteList,  geoFence, whiteList=" + Arrays.toString(callWhiteList));
            EmmCore.addGeoCallWhiteList(callWhiteList);
        }
    }

    /**
     * 屏幕锁定
     *
     * @param deviceModel 新策略信息
     * @param ruleId      策略标识
     */
    public void lockScreen(DeviceResModel deviceModel, String ruleId) {
        // With allowLockScreen "1", the new policy's password, if any, is set and the screen
        // locked. Otherwise the stored fence for ruleId decides: if it asks for locking, its
        // password is used; if it is missing or does not ask, the method returns without locking.
        // Any failure is logged, not rethrown.
        try {
            String pwd;
            DeviceAdminHelper adminHelper = DeviceAdminHelper.getInstance(context);
            if ("1".equals(deviceModel.allowLockScreen)) {
                pwd = deviceModel.lockScreenPwd;
                NsLog.i(logTag, "lock screen pwd set: " + !TextUtils.isEmpty(pwd));
                if (!TextUtils.isEmpty(pwd)) {
                    adminHelper.resetPassword(pwd);
                }
            } else {
                FenceInfoModel fenceInfoModel = FenceHelper.queryFenceModel(context, ruleId);
                if (fenceInfoModel == null) {
                    return;
                }
                if ("1".equals(fenceInfoModel.deviceRestriction.allowLockScreen)) {
                    pwd = fenceInfoModel.deviceRestriction.lockScreenPwd;
                    if (!TextUtils.isEmpty(pwd)) {
                        adminHelper.resetPassword(pwd);
                    }
                } else {
                    return;
                }
            }
            // Reached only when one of the two models asked for a lock; an empty password locks
            // without resetting the password.
            adminHelper.lockScreen();
        } catch (Exception e) {
            NsLog.d(logTag, "lockScreen exception," + e.toString());
        }
    }

    /**
     * 解锁功能
     *
     * @param allowLockScreen 是否需要锁屏
     * @param ruleId          策略标识
     */
    public void unLockScreen(String allowLockScreen, String ruleId) {
        // If the stored fence for ruleId still asks for a lock, the screen is locked again and
        // nothing is cleared. Otherwise, when the released policy had required locking, its
        // history for ruleId is deleted and the password policy reset. Failures are logged only.
        NsLog.d(logTag, "unLockScreen： ");
        try {
            FenceInfoModel fenceInfoModel = FenceHelper.queryFenceModel(context, ruleId);
            DeviceAdminHelper adminHelper = DeviceAdminHelper.getInstance(context);
            if (fenceInfoModel != null) {
                String allow = fenceInfoModel.deviceRestriction.allowLockScreen;
                String pwd = fenceInfoModel.deviceRestriction.lockScreenPwd;

                NsLog.d(logTag, "是否有其他锁屏密码" + !TextUtils.isEmpty(pwd));
                if ("1".equals(allow)) {
                    adminHelper.lockScreen();
                    return;
                }
            }
            if ("1".equals(allowLockScreen)) {
                new FencePolicyStore().deleteHistory(context, ruleId);
                // The cast to DeviceConfig.Password selects that overload of setPasswordPolicy for
                // the null argument.
                DeviceAdminHelper.getInstance(context).setPasswordPolicy((DeviceConfig.Password) null);
            }
        } catch (Exception e) {
            NsLog.d(logTag, "unLockScreen exception," + e.toString());
        }
    }

    /**
     * 将策略中的定制桌面应用合并到集合中
     *
     * @param newFenceModel 新策略信息
     * @param mergeList     定制桌面应用集合
     */
    public void mergeCustomDesktop(FenceInfoModel newFenceModel, List<EmmCore.CallRecord> mergeList) {
        // A null policy or missing custom desktop leaves the list untouched. Each app, and each
        // pseudo-entry flagged "1", goes to addCustomDesktopApp with the policyId as flowNum,
        // which decides whether a count rises or a new entry is made.
        if (newFenceModel == null) {
            return;
        }
        CustomeDesktopModel customDesktop = newFenceModel.customDesktop;
        if (customDesktop == null) {
            return;
        }

        List<Map<String, String>> apps = customDesktop.apps;
        for (Map<String, String> appInfo : apps) {
            addCustomDesktopApp(mergeList, appInfo.get("packageName"), newFenceModel.policyId);
        }

        String contact = customDesktop.contact;
        String chat = customDesktop.conversation;
        String sms = customDesktop.message;
        if ("1".equals(contact)) {
            addCustomDesktopApp(mergeList, "contact", newFenceModel.policyId);
        }

        if ("1".equals(chat)) {
            addCustomDesktopApp(mergeList, "conversation", newFenceModel.policyId);
        }
        if ("1".equals(sms)) {
            addCustomDesktopApp(mergeList, "message", newFenceModel.policyId);
        }
        NsLog.d(logTag, "当前集合的  大小 为 ： " + " " + mergeList.size());
    }

    /**
     * Re-reads the records from EmmCore and broadcasts the data-change action only when
     * hasInstalledDesktopApp finds a showable entry; an empty record list sends nothing.
     */
    public void refreshCustomDesktop() {
        List<EmmCore.CallRecord> mergeList = EmmCore.getCallRecords();
        NsLog.d(logTag, "当前集合的  大小  mergeList  ：  " + mergeList.size());
        if (hasInstalledDesktopApp(context, mergeList)) {
            Intent intent = new Intent("com.zenraria.emmsdk.component.fence.data.change");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 围栏解绑之后 直接清理 应用标记
     *
     * @param model 策略信息json
     */
    public void clearContainerFlags(String model) {
        // Parses the policy JSON and removes the container-enable flag for every forbidden and
        // allowed package, each keyed by a fixed prefix plus the package name. Empty input, a null
        // parse or a missing restriction or wrapping section returns with no change; any exception
        // is printed and swallowed.
        if (TextUtils.isEmpty(model)) {
            return;
        }
        try {
            FenceInfoModel newFenceModel = GsonUtil.fromJson(model, FenceInfoModel.class);
            if (newFenceModel != null) {
                MamInfoModel mamInfoModel = newFenceModel.mamRestriction;
                if (mamInfoModel == null) {
                    return;
                }
                WrappConfig wrappConfig = mamInfoModel.wrappingConfig;
                if (wrappConfig == null) {
                    return;
                }
                List<WrapAppInfo> forbiddenPackages = wrappConfig.forbiddenPackages;
                List<WrapAppInfo> allowpackages = wrappConfig.allowpackages;
                // 禁止运行
                if (forbiddenPackages != null && forbiddenPackages.size() > 0) {
                    for (WrapAppInfo appInfo : forbiddenPackages) {
                        SafeContainerSharedPreferenceUtil.getInstance(context).remove("uemContainerEnable" + appInfo.packageName);
                    }
                }
                // 允许运行
                if (allowpackages != null && allowpackages.size() > 0) {
                    for (WrapAppInfo appInfo : allowpackages) {
                        SafeContainerSharedPreferenceUtil.getInstance(context).remove("uemContainerEnable" + appInfo.packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 围栏解绑之后 直接清理 应用标记
     *
     * @param mamInfoModel 围栏策略对象
     */
    public void applySafeContainer(MamInfoModel mamInfoModel, boolean recover) {
        // With recover true, forbidden packages get flag 0 saved and their background process
        // killed, while allowed packages have the flag removed. With recover false the roles swap:
        // forbidden flags are removed, and allowed packages get 0 and are killed. The same config
        // thus applies or undoes a fence by flipping recover.
        if (mamInfoModel == null) {
            return;
        }
        WrappConfig wrappConfig = mamInfoModel.wrappingConfig;
        if (wrappConfig != null) {
            List<WrapAppInfo> forbiddenPackages = wrappConfig.forbiddenPackages;
            List<WrapAppInfo> allowpackages = wrappConfig.allowpackages;
            if (forbiddenPackages != null && forbiddenPackages.size() > 0) {
                for (WrapAppInfo appInfo : forbiddenPackages) {
                    //标记该应用不运行
                    if (recover) {
                        SafeContainerSharedPreferenceUtil.getInstance(context).save("uemContainerEnable" + appInfo.packageName, 0);
                        AppConfigManager.killBackProcess(appInfo.packageName);
                    } else {
                        //标记该应用可运行
                        SafeContainerSharedPreferenceUtil.getInstance(context).remove("uemContainerEnable" + appInfo.packageName);
                    }
                }
            }
            if (allowpackages != null && allowpackages.size() > 0) {
                for (WrapAppInfo appInfo : allowpackages) {
                    //标记该应用可运行
                    if (recover) {
                        SafeContainerSharedPreferenceUtil.getInstance(context).remove("uemContainerEnable" + appInfo.packageName);
                    } else {
                        SafeContainerSharedPreferenceUtil.getInstance(context).save("uemContainerEnable" + appInfo.packageName, 0);
                        AppConfigManager.killBackProcess(appInfo.packageName);
                    }
                }
            }
        }
        // Runs even when wrappingConfig is null. Only "0" sends the finish broadcast; any other
        // non-empty value does nothing more.
        String security = mamInfoModel.allowSafeContainer;
        if (TextUtils.isEmpty(security)) {
            return;
        }
        // 围栏策略解绑之后，判断当前应用安全容器是否允许启动
        // 不允许，通知安全容器聚合页进行前台销毁。
        if ("0".equals(security)) {
            Intent intent2SafeContainer = new Intent();
            intent2SafeContainer.setAction("com.zenraria.sdkcontainer.finish");
            context.sendBroadcast(intent2SafeContainer);
        }
    }

    /**
     * Needs a non-empty allowSecureBrowser; otherwise nothing happens, not even the empty activity
     * launch. The fence kind picks the action and extra names: isOverlap wins over isContained,
     * and with neither the geo names stay. restore true sends "0" in the kind extra, false sends
     * "1".
     */
    public void processSafeBrowser(SecureBrowser model, boolean isOverlap, boolean isContained, boolean restore) {
        NsLog.d(logTag, "processSafeBrowerConfig");
        if (model == null) {
            return;
        }

        String allowSecureBrowser = model.allowSecureBrowser;
        if (TextUtils.isEmpty(allowSecureBrowser)) {
            NsLog.d(logTag, "processSafeBrowerConfig allowSecureBrowser = null");
            return;
        }

        // Launched before the broadcasts; a launch failure is swallowed inside and does not stop
        // them.
        startSafeBrowserEmptyActivity();

        //allowSecureBrowser 1 安全浏览器是否可以使用；0 安全浏览器禁止使用
        //restore 1 表示解绑；;0表示生效
        String el = "com.zenraria.geoFence";
        String key = "geoFenceFlag";
        String ym = "geoFence";
        if (isOverlap) {
            el = "com.zenraria.timeFence";
            key = "timeFenceFlag";
            ym = "timeFence";
        } else if (isContained) {
            el = "com.zenraria.mixFence";
            key = "mixFenceFlag";
            ym = "mixFence";
        }

        Intent intent = new Intent(el);//geoFence   timeFence
        intent.putExtra(key, allowSecureBrowser);
        intent.putExtra(ym, (restore ? "0" : "1"));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        NsLog.d(logTag, "processSafeBrowerConfig putExtra: " + key + "=" + allowSecureBrowser + "    " + ym + "=" + (restore ? "0" : "1"));
        context.sendBroadcast(intent);

        // 转发给安全浏览器的围栏接收器
        Intent intentS = new Intent(ProviderUris.actionPrefix
                + "com.zenraria.browser_com.zenraria.browser.receiver.FenceReceiver");
        // Nests the whole first intent, extras included, as an extra of the second broadcast, with
        // user id 0 alongside.
        intentS.putExtra("com.zenraria.space._NS_._intent", intent);
        intentS.putExtra("com.zenraria.space._NS_._user_id", 0);
        context.sendBroadcast(intentS);
    }
}
