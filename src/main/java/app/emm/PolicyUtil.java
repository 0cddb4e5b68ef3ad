/*
 * Keeps a history of applied device policies in the policy-history content provider, with one row
 * per flow number and policy type, and uses those rows to undo what each policy changed on the
 * device. The add* methods write rows through ValuesBuilder and addCommonHistory, and the get*
 * methods read them back. The delete* methods first reverse the device side (Wi-Fi networks, APNs,
 * VPNs, app enablement, whitelists) and then remove the rows, because the reversal needs the row
 * data. deletePolicyHistory is the main path: it deactivates fence rules, undoes each row of a
 * flow, deletes the history, info and optionally rule rows, and then reports through
 * PolicyCallback. The fence in and out methods keep the per-flow maps and flags in
 * HuaweiPolicyManager in step with the allowed-app history rows, and then recompute the combined
 * call, SMS, GPS and app restrictions. The app-store list shared with other methods is a
 * space-separated string under APPSTORES in the APPSTOREINCLIENT preferences.
 */
package app.emm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.db.dao.DeviceViolationDAOImpl;
import com.zenraria.emmsdk.base.db.dao.SensitiveWordsDAOImpl;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.spInfo.DefaultAppInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.audit.KeywordsFilterManager;
import com.zenraria.emmsdk.component.huawei.model.HuaweiEMUIModel;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.service.AlarmScheduler;
import com.zenraria.emmsdk.service.PluginInstallHandleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of static methods only; its state is the two static fields set when the class loads,
 * plus the provider tables and shared preferences it reads and writes.
 */
public class PolicyUtil {
    /**
     * Resolved once from the EmmCore application context; in the shown code only
     * resetSystemUpdatePolicy uses it.
     */
    static DevicePolicyManager devicePolicyManager;
    /**
     * Admin receiver component passed with devicePolicyManager calls; it must be an active device
     * admin for those calls to succeed.
     */
    static ComponentName adminComponent;

    /**
     * Implemented by the caller of deletePolicyHistory. Apart from onNewPolicyDeleted, every
     * method is called only after the flow's history and info rows have been deleted, so whatever
     * a handler reads from the history table no longer includes the removed flow.
     */
    public interface PolicyCallback {
        void onEncryptionPolicyDeleted();

        /**
         * Receives lastData, the DATA of the last history row scanned for the flow, whatever that
         * row's type was.
         */
        void onKnoxPolicyDeleted(String data);

        /**
         * Receives the raw DATA strings of the flow's POLICY_EMUI_CONFIG_APP rows, captured before
         * those rows were deleted.
         */
        void onEmuiConfigAppDeleted(List<String> apps);

        void onVpnPolicyDeleted();

        /**
         * Receives the same lastData value as onKnoxPolicyDeleted, not necessarily the DATA of a
         * restriction row.
         */
        void onRestrictionPolicyDeleted(String data);

        void onPasswordPolicyDeleted();

        /**
         * Called from deleteNewPolicy for any non-empty policyType string, including types that
         * have no processor of their own.
         */
        void onNewPolicyDeleted(String policyType);

        /**
         * Receives safeData: the DATA of the last scanned row whose parseSafeJson record had at
         * least one non-empty value, or "" if no row qualified.
         */
        void onSafePolicyDeleted(String data);
    }

    static {
        // The static block runs the first time the class is used, so EmmCore.getContext() must
        // already be available by then.
        devicePolicyManager = (DevicePolicyManager) EmmCore.getContext().getApplicationContext().getSystemService("device_policy");
        adminComponent = AdminReceiver.getComponentName(EmmCore.getContext().getApplicationContext());
    }

    /**
     * Removes one flow's policies. Data that later steps still need is captured first: the fence
     * rule, the EMUI config apps, and, during the cursor scan, per-type flags together with
     * lastData and safeData. The device changes are undone, the rows deleted, and the callbacks
     * fired last. deleteRule decides whether the flow's rows in policyRuleUri are also removed.
     * For example, a flow with one restriction row and one VPN row removes the VPN at once, then
     * calls onRestrictionPolicyDeleted and onVpnPolicyDeleted after the rows are gone.
     */
    public static void deletePolicyHistory(Context context, String flowNum, boolean deleteRule, String policyType, PolicyCallback callback) {
        NsLog.d("PolicyUtil", "[NPLY] 开始删除历史策略：" + flowNum);
        // Runs before anything else, so onNewPolicyDeleted fires even if later steps throw.
        deleteNewPolicy(policyType, flowNum, context, callback);

        // 检查并处理默认应用信息
        String defaultAppFlowNum = DefaultAppInfo.getLastServerFlowDefaultApp();
        // The default-app setting is cleared only when this flow set it; another flow's default
        // app stays.
        if (!TextUtils.isEmpty(defaultAppFlowNum) && defaultAppFlowNum.equals(flowNum)) {
            DefaultAppInfo.setDefaultAppByServer("", "");
        }

        // 检查并处理围栏规则
        String fenceRule = getFenceRuleData(context, flowNum);
        List<String> emuiConfigApps = getEMUIConfigAppData(context, flowNum);
        NsLog.d("PolicyUtil", "先检查该策略是否有围栏策略规则：" + fenceRule);
        if (!TextUtils.isEmpty(fenceRule)) {
            NsLog.d("PolicyUtil", "具有策略规则，需要取消激活策略");
            // The whole rule JSON goes to PushCommandManager with the flag false before each fence
            // sub-policy is torn down one by one.
            PushCommandManager.getInstance(context).analyzeJsonByRule(fenceRule, false);
            String timeFencePolicy = PushJsonUtil.getStringByTag(fenceRule, "timeFencePolicy");
            String geoFencePolicy = PushJsonUtil.getStringByTag(fenceRule, "geoFencePolicy");
            String mixFencePolicy = PushJsonUtil.getStringByTag(fenceRule, "mixFencePolicy");
            if (!TextUtils.isEmpty(timeFencePolicy)) {
                // The time, geo and mix blocks run the same four steps on their own sub-policy:
                // clear container flags, send the sub-policy to the sandbox as fence message 2, cancel
                // fences of that kind in the browser, and start the policy service. With all three
                // present, the service is started three times.
                FenceManager.getInstance(context).clearContainerFlags(timeFencePolicy);
                FenceSender.sendToSandbox(context, timeFencePolicy, 2);
                FenceSender.cancelTimeFenceToBrowser(context);
                startPolicyService(context);
            }
            if (!TextUtils.isEmpty(geoFencePolicy)) {
                FenceManager.getInstance(context).clearContainerFlags(geoFencePolicy);
                FenceSender.sendToSandbox(context, geoFencePolicy, 2);
                FenceSender.cancelGeoFenceToBrowser(context);
                startPolicyService(context);
            }
            if (!TextUtils.isEmpty(mixFencePolicy)) {
                FenceManager.getInstance(context).clearContainerFlags(mixFencePolicy);
                FenceSender.sendToSandbox(context, mixFencePolicy, 2);
                FenceSender.cancelMixFenceToBrowser(context);
                startPolicyService(context);
            }
        }

        NsLog.d("PolicyUtil", "继续按照正常流程删除策略");
        // These flags only record which types the flow held. Each is acted on after the history
        // rows are deleted, so the follow-up work sees the remaining flows only.
        boolean pwdDeleted = false;
        boolean restrictionDeleted = false;
        boolean encryptionDeleted = false;
        boolean vpnDeleted = false;
        boolean webClipsDeleted = false;
        boolean keywordsDeleted = false;
        boolean sensitiveKeywordsDeleted = false;
        boolean emuiConfigAppDeleted = false;
        boolean knoxDeleted = false;
        boolean safeDeleted = false;
        boolean uploadContactDeleted = false;
        boolean googleAppPrivilegeDeleted = false;
        boolean googleUpdateDeleted = false;
        boolean jailDesktopDeleted = false;
        // lastData is overwritten on every row, so it ends as the DATA of the last row in cursor
        // order. If a flow's rows come back as restriction (DATA X) and then WIFI (DATA Y), the
        // restriction callback receives Y.
        String lastData = "";
        String safeData = "";
        // Keeps the ORGIN_ID of the last row scanned.
        String originId = null;

        // Reads all of the flow's history rows, whatever their type, and branches on TYPE for
        // each.
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"ORGIN_ID", "NAME", "TYPE", "DATA"}, "FLOW_NUM=?", new String[]{String.valueOf(flowNum)}, null);
        List<String> emuiNetWhiteList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                originId = cursor.getString(0);
                String name = cursor.getString(1);
                int type = cursor.getInt(2);
                String data = cursor.getString(3);
                StringRecord record = JsonAnalyzer2.parseSafeJson(data);
                // A row counts only if JsonAnalyzer2.parseSafeJson returns a record and at least one of its
                // seven values is non-empty; otherwise safeData keeps its earlier value.
                if (record != null && (!TextUtils.isEmpty(record.getTitle()) || !TextUtils.isEmpty(record.getValue()) || !TextUtils.isEmpty(record.getType()) || !TextUtils.isEmpty(record.getSummary()) || !TextUtils.isEmpty(record.getDetail()) || !TextUtils.isEmpty(record.getLabel()) || !TextUtils.isEmpty(record.getCode()))) {
                    safeData = data;
                }
                NsLog.d("PolicyUtil", "找到对应的历史策略，orginId:" + originId + ",name:" + name + ",type:" + type);
                // For WIFI and APN rows, ORGIN_ID holds the device-side id as a decimal string
                // written by addWifiHistoryWithNetId or addApnHistory. An empty id skips the removal, and a
                // non-numeric id makes parseInt throw out of this method.
                if (type == PolicyType.POLICY_WIFI.getCode()) {
                    if (!TextUtils.isEmpty(originId)) {
                        int networkId = Integer.parseInt(originId);
                        NsLog.d("PolicyUtil", "删除历史WIFI配置");
                        removeWifiConfig(context, networkId, name);
                    } else {
                        NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除Wifi配置");
                    }
                } else if (type == PolicyType.POLICY_APN.getCode()) {
                    if (!TextUtils.isEmpty(originId)) {
                        int apnId = Integer.parseInt(originId);
                        NsLog.d("PolicyUtil", "删除历史APN配置");
                        removeApnConfig(context, apnId, name);
                    } else {
                        NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除APN配置");
                    }
                } else if (type == PolicyType.POLICY_VPN.getCode()) {
                    NsLog.d("PolicyUtil", "删除历史VPN配置");
                    removeVpnConfig(context, originId, name);
                    vpnDeleted = true;
                } else if (type == PolicyType.POLICY_PWD.getCode()) {
                    pwdDeleted = true;
                } else if (type == PolicyType.POLICY_RESTRICTION.getCode() || type == PolicyType.POLICY_RESTRICTION_HUAWEI.getCode() || type == PolicyType.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode() || type == PolicyType.POLICY_POLICE_RESTRICTION.getCode() || type == PolicyType.POLICY_RESTRICTION_MIUI.getCode()) {
                    restrictionDeleted = true;
                } else if (type == PolicyType.POLICY_ENCRYPTION.getCode()) {
                    encryptionDeleted = true;
                } else if (type == PolicyType.POLICY_LAUNCHER.getCode()) {
                    ContentResolver contentResolver = context.getContentResolver();
                    Cursor launcherCursor = null;
                    try {
                        // This query filters on FLOW_NUM and TYPE, so it reads this flow's first
                        // launcher row.
                        launcherCursor = contentResolver.query(ProviderUris.policyHistoryUri, new String[]{"NAME"}, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_LAUNCHER.getCode(), new String[]{String.valueOf(flowNum)}, null);
                        if (launcherCursor.moveToNext()) {
                            // NAME is split on commas, and the second and first parts are passed
                            // to uninstallApp. A name without a comma throws
                            // ArrayIndexOutOfBoundsException, which the catch below logs, and then
                            // the safe-launcher tables are not cleared.
                            String[] names = launcherCursor.getString(0).split(",");
                            String firstName = names[0];
                            AppUtil.uninstallApp(context, names[1], firstName);
                            // 清理安全启动器数据
                            contentResolver.delete(ProviderUris.safeLauncherSetUri, null, null);
                            contentResolver.delete(ProviderUris.safeLauncherAppUri, null, null);
                        }
                    } catch (Exception e) {
                        NsLog.e("PolicyUtil", "get launcher config exception:" + e);
                    } finally {
                        if (launcherCursor != null) {
                            launcherCursor.close();
                        }
                    }
                } else if (type == PolicyType.POLICY_SAFE.getCode()) {
                    safeDeleted = true;
                } else if (type == PolicyType.POLICY_KNOX.getCode()) {
                    knoxDeleted = true;
                } else if (type == PolicyType.POLICY_WEBCLIPS.getCode()) {
                    // Web clips of the flow are removed at once; the change broadcast is sent
                    // after the history rows are deleted.
                    new WebAppHelper(context).removeByFlowNum(flowNum);
                    webClipsDeleted = true;
                } else if (type == PolicyType.POLICY_KEYWORDS.getCode()) {
                    keywordsDeleted = true;
                } else if (type == PolicyType.POLICY_SMS_KEYWORDS.getCode()) {
                    // 短信关键字策略在此不做处理
                } else if (type == PolicyType.POLICY_SENSITIVE_KEYWORDS.getCode()) {
                    sensitiveKeywordsDeleted = true;
                } else if (type == PolicyType.POLICY_EMUI_CONFIG_APP.getCode()) {
                    emuiConfigAppDeleted = true;
                } else if (type == PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI APP防杀死配置 : " + data);
                    // Reads the flow's space-separated package list and deletes those rows before
                    // removing the apps. If a flow has several forbid-kill rows, later passes find
                    // no rows and the size check skips them.
                    List<String> forbidKillApps = getEMUIConfigAppForbidKillHistory(context, flowNum);
                    if (forbidKillApps != null && forbidKillApps.size() > 0) {
                        deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode());
                        // The same packages are removed from both the forbid-kill list and the
                        // persistent-app list.
                        HuaWeiPolicyManager.getInstance(context).removeSuperWhiteListForHwSystemManager(forbidKillApps);
                        HuaWeiPolicyManager.getInstance(context).removePersistentApp(forbidKillApps);
                    }
                } else if (type == PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI APP防卸载配置 : " + data);
                    // Same pattern as forbid-kill: only the last non-empty row's package list is
                    // used, and its rows are deleted before the uninstall protection is lifted.
                    List<String> forbidUninstallApps = getEMUIConfigAppForbidUninstallHistory(context, flowNum);
                    if (forbidUninstallApps != null && forbidUninstallApps.size() > 0) {
                        deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode());
                        HuaWeiPolicyManager.getInstance(context).removeDisallowUninstallApps(forbidUninstallApps);
                    }
                } else if (type == PolicyType.POLICY_EMUI_CONFIG_APN.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI APN配置 : " + data);
                    // For EMUI APN rows, DATA is the APN identifier passed to deleteApn, the same
                    // value deleteEmuiApnPolicy reads.
                    HuaWeiPolicyManager.getInstance(context).deleteApn(data);
                } else if (type == PolicyType.POLICY_EMUI_CONFIG_MAIL.getCode()) {
                    // Mail account rows are only logged here and go with the bulk delete.
                    NsLog.d("PolicyUtil", "删除EMUI Exchange Email Account : " + data);
                } else if (type == PolicyType.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI 网络白名单配置 : " + data);
                    // Network whitelist entries are collected over all rows and removed in a
                    // single call after the history delete.
                    emuiNetWhiteList.add(data);
                } else if (type == PolicyType.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode()) {
                    NsLog.d("PolicyUtil", "删除EMUI 蓝牙白名单配置 : " + data);
                    // Each Bluetooth whitelist row is parsed as a JSON array and removed right
                    // away, one call per row.
                    HuaWeiPolicyManager.getInstance(context).removeBluetoothDevicesFromWhiteList(GsonUtil.fromJson(data, List.class));
                } else if (type == PolicyType.POLICY_APPLICATIONS.getCode()) {
                    NsLog.d("PolicyUtil", "删除应用配置");
                    // Deletes every appPolicyUri row of the flow; if the flow has several
                    // application rows, the same delete runs again and finds nothing.
                    deleteAppPolicy(context, flowNum);
                } else if (type == PolicyType.POLICY_NET_ACCESS_CONTROL.getCode()) {
                    NsLog.d("PolicyUtil", "删除网络访问控制策略 : " + data);
                } else if (type == PolicyType.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST.getCode()) {
                    NsLog.d("PolicyUtil", "删除网络访问白名单策略 : " + data);
                    // The parsed whitelist is not sent to any manager in
                    // deleteNetworkWhiteListPolicy; it only deletes the matching history rows.
                    deleteNetworkWhiteListPolicy(context, flowNum);
                } else if (type == PolicyType.POLICY_WIFI_AP_WHITELIST_CONFIG.getCode()) {
                    NsLog.d("PolicyUtil", "删除WIFI热点白名单策略 : " + data);
                    deleteWifiApWhitelistConfigHistory(context, flowNum);
                    // The Wi-Fi AP whitelist is refreshed after this flow's whitelist rows are
                    // deleted, so the refresh sees the remaining flows only.
                    WifiApUtil.enforceWhitelist(context);
                } else if (type == PolicyType.POLICY_BLUETOOTH_CONFIG.getCode()) {
                    NsLog.d("PolicyUtil", "删除蓝牙热点白名单策略 : " + data);
                    deleteBluetoothWhitelistConfigHistory(context, flowNum);
                } else if (type == PolicyType.POLICY_TYPE_UPLOAD_CONTACT.getCode()) {
                    uploadContactDeleted = true;
                } else if (type == PolicyType.POLICY_GOOGLE_APP_PRIVILEGE.getCode()) {
                    NsLog.d("PolicyUtil", "删除google设备应用权限策略 : " + data);
                    googleAppPrivilegeDeleted = true;
                } else if (type == PolicyType.POLICY_GOOGLE_UPDATE.getCode()) {
                    NsLog.d("PolicyUtil", "删除google更新策略 : " + data);
                    googleUpdateDeleted = true;
                } else if (type == PolicyType.POLICY_JAIL_CUSTOM_DESKTOP_CONFIG.getCode()) {
                    NsLog.d("PolicyUtil", "删除监狱版执勤模式策略 : " + data);
                    jailDesktopDeleted = true;
                } else if (type == PolicyType.POLICY_TYPE_BACKGROUND.getCode()) {
                    // Wallpaper rows are only logged; no device setting is reverted here.
                    NsLog.d("PolicyUtil", "壁纸配置策略被删除 : " + data);
                }
                lastData = data;
            }
            // The stored policy data is cleared whenever the query returned a cursor, even one
            // with no rows.
            SettingInfo.setPolicyData("");
            cursor.close();
        }
        NsLog.d("PolicyUtil", "删除历史策略表及策略信息表：" + flowNum);
        // Every history row of the flow is deleted here, including the types handled by the
        // per-type branches above.
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=?", new String[]{String.valueOf(flowNum)});
        // The collected network whitelist entries are removed only now, in one call, after the
        // history rows are gone.
        if (emuiNetWhiteList.size() > 0) {
            NsLog.d("PolicyUtil", "删除EMUI 网络白名单配置 个数: " + emuiNetWhiteList.size());
            HuaWeiPolicyManager.getInstance(context).removeNetworkAccessWhiteList(emuiNetWhiteList);
        }
        context.getContentResolver().delete(ProviderUris.policyInfoUri, "FLOW_NUM=?", new String[]{String.valueOf(flowNum)});
        // Rule rows stay when deleteRule is false, so a caller that only replaces the flow's
        // policies keeps its fence rule.
        if (deleteRule) {
            context.getContentResolver().delete(ProviderUris.policyRuleUri, "FLOW_NUM=?", new String[]{String.valueOf(flowNum)});
        }
        // Read after the delete, so hasEmuiConfigApp is true only if other flows still hold EMUI
        // config app rows.
        List<PushModel> emuiConfigAppHistory = getEMUIConfigAppHistory(context);
        boolean hasEmuiConfigApp = emuiConfigAppHistory != null && emuiConfigAppHistory.size() > 0;
        // Fence prompts are recounted before the callbacks, so camera and location prompts of the
        // removed fences stop; checkFenceSupport runs after the restriction, encryption, VPN, safe
        // and Knox callbacks have re-applied their policies, and stops the fence timer when no
        // fence policy is left.
        FenceHelper.updatePrompt(context, false, false);
        TextUtils.isEmpty(fenceRule);
        if (pwdDeleted) {
            NsLog.d("PolicyUtil", "密码策略被删除，重新配置");
            callback.onPasswordPolicyDeleted();
        }
        if (restrictionDeleted) {
            NsLog.d("PolicyUtil", "限制策略被删除，重新配置");
            callback.onRestrictionPolicyDeleted(lastData);
        }
        if (encryptionDeleted) {
            NsLog.d("PolicyUtil", "加密策略被删除，重新配置");
            callback.onEncryptionPolicyDeleted();
        }
        if (vpnDeleted) {
            NsLog.d("PolicyUtil", "Vpn被删除，进行回调");
            callback.onVpnPolicyDeleted();
        }
        if (safeDeleted) {
            NsLog.d("PolicyUtil", "Safe策略被删除，进行回调");
            callback.onSafePolicyDeleted(safeData);
        }
        if (knoxDeleted) {
            NsLog.d("PolicyUtil", "Knox策略被删除，进行回调");
            callback.onKnoxPolicyDeleted(lastData);
        }
        FenceHelper.checkFenceSupport(context);
        if (webClipsDeleted) {
            // Tells listeners the web-clip set changed, after removeByFlowNum and the row delete.
            context.sendBroadcast(new Intent("com.example.mdm.broadcast.webclip.changed"));
        }
        if (keywordsDeleted) {
            NsLog.d("PolicyUtil", "  清空关键字:" + flowNum);
            // Keywords are wiped only when this flow is the one recorded as the last to set them,
            // so deleting an older keyword flow leaves the newer flow's keywords in place.
            if (!TextUtils.isEmpty(flowNum) && flowNum.equals(SharedPreferenceUtil.getInstance().getString("last_key__flow_num_workds"))) {
                SandBoxUtil.deleteAuditKeyworks();
                SharedPreferenceUtil.getInstance().putString("last_key__flow_num_workds", "");
                PolicyStore.clearWechatKeys();
            }
        }
        if (sensitiveKeywordsDeleted) {
            NsLog.d("PolicyUtil", "  清空敏感词关键字:" + flowNum);
            if (!TextUtils.isEmpty(flowNum) && flowNum.equals(SharedPreferenceUtil.getInstance().getString("last_sensitive_key_flow_num_workds"))) {
                // The sensitive keyword list is replaced with an empty list and the sensitive
                // audit upload flag is switched off, but only if this flow set them last.
                KeywordsFilterManager.getInstance().setKeywordsByPkgName(new ArrayList(), "keywords_package_name_sensitive_key");
                SharedPreferenceUtil.getInstance().putString("last_sensitive_key_flow_num_workds", "");
                SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sensitive_audit", Boolean.FALSE);
            }
        }
        if (emuiConfigAppDeleted) {
            // If other flows still hold EMUI config app rows, the callback receives this flow's
            // captured app data. Otherwise the whole current app whitelist is removed, since no
            // config app policy remains.
            if (hasEmuiConfigApp) {
                callback.onEmuiConfigAppDeleted(emuiConfigApps);
            } else {
                HuaWeiPolicyManager manager = HuaWeiPolicyManager.getInstance(context);
                manager.removeInstallPackageWhiteList(manager.getInstallPackageWhiteList());
            }
        }
        if (uploadContactDeleted) {
            NsLog.d("PolicyUtil", "uploadContact is deleted");
            SettingInfo.setEnableContact(false);
            SettingInfo.setUploadContactDay("");
            // Upload is disabled and its data cleared before the upload_contacts alarm is
            // cancelled.
            AlarmScheduler.getInstance().cancel(context, "upload_contacts");
        }
        if (googleAppPrivilegeDeleted) {
            Cursor privilegeCursor = null;
            try {
                // Re-reads the history rows of this type that remain after the flow's rows were
                // deleted, and applies each in cursor order. The last one applied takes effect
                // last.
                privilegeCursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE=" + PolicyType.POLICY_GOOGLE_APP_PRIVILEGE, null, null);
                GoogleAppPrivilegeProcessor googleAppPrivilegeProcessor = new GoogleAppPrivilegeProcessor(context);
                if (privilegeCursor != null && privilegeCursor.getCount() >= 1) {
                    while (privilegeCursor.moveToNext()) {
                        NsLog.d("PolicyUtil", "有策略");
                        googleAppPrivilegeProcessor.applyPermissionPolicy(googleAppPrivilegeProcessor.parseRuntimePermission(privilegeCursor.getString(0)));
                    }
                } else {
                    NsLog.d("PolicyUtil", "没有策略恢复默认值");
                    // With no privilege rows left, the processor is given a default JSON so
                    // runtime permission handling returns to a baseline.
                    googleAppPrivilegeProcessor.applyPermissionPolicy(googleAppPrivilegeProcessor.parseRuntimePermission("{runtimePermissionType:0}"));
                }
            } catch (Exception e) {
                NsLog.e("PolicyUtil", "get googleAppPrivilege config exception:" + e);
            } finally {
                if (privilegeCursor != null) {
                    privilegeCursor.close();
                }
            }
            cursor.close();
        }
        if (googleUpdateDeleted) {
            Cursor updateCursor = null;
            try {
                // Same pattern as the privilege block: remaining update rows are re-applied, and
                // when none are left the system update policy is cleared.
                updateCursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE=" + PolicyType.POLICY_GOOGLE_UPDATE, null, null);
                GoogleUpdateProcessor googleUpdateProcessor = new GoogleUpdateProcessor(context);
                if (updateCursor != null && updateCursor.getCount() >= 1) {
                    while (updateCursor.moveToNext()) {
                        NsLog.d("PolicyUtil", "有策略");
                        googleUpdateProcessor.applySystemUpdatePolicy(googleUpdateProcessor.parseGoogleUpdates(updateCursor.getString(0)));
                    }
                } else {
                    NsLog.d("PolicyUtil", "没有策略恢复默认值");
                    resetSystemUpdatePolicy();
                }
            } catch (Exception e) {
                NsLog.e("PolicyUtil", "get googleUpdate config exception:" + e);
            } finally {
                if (updateCursor != null) {
                    updateCursor.close();
                }
            }
            cursor.close();
        }
        // The custom desktop is reloaded only when jail desktop mode is still enabled; the cache
        // is cleared first so the reload does not reuse old entries.
        if (jailDesktopDeleted && SettingInfo.isStateInJail()) {
            EmmCore.getCustomDesktopCache().clear();
            EmmCore.reloadCustomDesktop();
            context.sendBroadcast(new Intent("com.example.emmsdk.component.fence.data.change"));
        }
    }

    /**
     * Dispatches the three known policy-type strings to their processors. Any other non-empty
     * string skips straight to the callback; a null or empty policyType does nothing, not even the
     * callback.
     */
    private static void deleteNewPolicy(String policyType, String flowNum, Context context, PolicyCallback callback) {
        if (!TextUtils.isEmpty(policyType)) {
            NsLog.d("PolicyUtil", "[NPLY] deleteNewPolicy flowNum =" + flowNum + " policyType = " + policyType);
            switch (policyType) {
                case "SENSITIVE_WORDS":
                    new SensitiveWordsProcessor(context).clearKeyword(policyType);
                    break;
                case "APP_CONFIG":
                    new AppViolationNotifier(context).onViolationChanged(policyType);
                    break;
                case "DEVICE_VIOLATION":
                    new DeviceViolationProcessor(context).releaseViolation(policyType);
                    break;
                default:
                    break;
            }
            callback.onNewPolicyDeleted(policyType);
        }
    }

    /**
     * Starts PluginInstallHandleService with an explicit component in this package. Any exception
     * from startService, such as a refusal to start a service while the app is in the background,
     * is only logged.
     */
    public static void startPolicyService(Context context) {
        try {
            Intent intent = new Intent(context, PluginInstallHandleService.class);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            NsLog.e("PolicyUtil", "exception re do all restriction policy:" + e);
        }
    }

    /**
     * Same service start, with the extra operateType set to 1 so the service can tell this request
     * from a plain start.
     */
    public static void cancelAllRestrictionPolicy(Context context) {
        NsLog.d("PolicyUtil", "cancelAllRestrictionPolicy");
        try {
            Intent intent = new Intent(context, PluginInstallHandleService.class);
            intent.setPackage(context.getPackageName());
            intent.putExtra("operateType", 1);
            context.startService(intent);
        } catch (Exception e) {
            NsLog.e("PolicyUtil", "exception cancelAllRestrictionPolicy:" + e);
        }
    }

    /**
     * Undoes one flow's WIFI rows: each saved network whose id and SSID match is removed, and then
     * the rows are deleted even when no network matched or the id was empty.
     */
    public static void deleteWifiPolicy(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的wifi策略：" + flowNum);
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"_id", "ORGIN_ID", "NAME"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_WIFI, new String[]{String.valueOf(flowNum)}, null);
        if (query != null) {
            while (query.moveToNext()) {
                int localPolicyId = query.getInt(0);
                String originId = query.getString(1);
                if (!TextUtils.isEmpty(originId)) {
                    int networkId = Integer.parseInt(originId);
                    String ssid = query.getString(2);
                    NsLog.d("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，ssid：" + ssid + ",localPolicyId:" + localPolicyId + ",orginId:" + networkId);
                    removeWifiConfig(context, networkId, ssid);
                } else {
                    NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除wifi配置！");
                }
            }
            query.close();
        }
        NsLog.d("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_WIFI, new String[]{String.valueOf(flowNum)});
    }

    /**
     * Removes the given packages from the stored app-store list, then disables them unless a fence
     * allows them, and drops them from the EMUI app whitelist unless an EMUI config app row lists
     * them. For example, stored "a b c " with list [b] becomes "a c ".
     */
    public static final void updateAppStoreList(Context context, List<String> list) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APPSTOREINCLIENT", 0);
        // An empty preference splits into one empty token, so unless list contains "", the stored
        // value is rewritten as a single space.
        String[] stores = sharedPreferences.getString("APPSTORES", "").split(" ");
        StringBuffer stringBuffer = new StringBuffer();
        if (stores.length > 0) {
            for (int i = 0; i < stores.length; i++) {
                if (!list.contains(stores[i])) {
                    stringBuffer.append(stores[i] + " ");
                }
            }
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (stringBuffer.length() > 0) {
            edit.putString("APPSTORES", stringBuffer.toString());
        } else {
            edit.putString("APPSTORES", "");
        }
        edit.commit();
        List<String> fenceApps = new ArrayList<>();
        List<String> emuiConfigApps = new ArrayList<>();
        // Allowed apps from all geo, mix and time fence rows are pooled, because a package allowed
        // by any fence kind must stay enabled.
        List<String> geoApps = getGeoFenceAllowedApps(context);
        if (geoApps != null && geoApps.size() > 0) {
            fenceApps.addAll(geoApps);
        }
        List<String> mixApps = getMixFenceAllowedApps(context);
        if (mixApps != null && mixApps.size() > 0) {
            fenceApps.addAll(mixApps);
        }
        List<String> timeApps = getTimeFenceAllowedApps(context);
        if (timeApps != null && timeApps.size() > 0) {
            fenceApps.addAll(timeApps);
        }
        List<String> disableApps = new ArrayList<>();
        // With no fence-allowed apps, the whole list, empty strings included, is disabled.
        // Otherwise only non-empty names that no fence allows are disabled.
        if (fenceApps.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (!fenceApps.contains(list.get(i)) && !TextUtils.isEmpty(list.get(i))) {
                    disableApps.add(list.get(i));
                }
            }
        } else {
            disableApps = list;
        }
        PolicyStore.getInstance(context).setAppsEnabled(disableApps, false);
        List<PushModel> configHistory = getEMUIConfigAppHistory(context);
        // The EMUI whitelist is touched only while some EMUI config app row exists; then every
        // removed store not named in any such row is taken off the whitelist.
        if (configHistory != null && configHistory.size() > 0) {
            for (PushModel model : configHistory) {
                // Each row's DATA is split by splitAppList, which returns null for an empty value
                // or "NULL", so such rows add nothing.
                List<String> apps = splitAppList(model.getDesc());
                if (apps != null && apps.size() > 0) {
                    emuiConfigApps.addAll(apps);
                }
            }
            List<String> removeApps = new ArrayList<>();
            if (emuiConfigApps.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (!emuiConfigApps.contains(list.get(i))) {
                        removeApps.add(list.get(i));
                    }
                }
            } else {
                removeApps = list;
            }
            if (removeApps != null && removeApps.size() > 0) {
                HuaWeiPolicyManager.getInstance(context).removeInstallPackageWhiteList(removeApps);
            }
        }
    }

    /**
     * Turns Wi-Fi on first so the configured-network list can be read, then removes the saved
     * network only if both networkId and the SSID string match. A reused id that now belongs to a
     * different network is left alone.
     */
    private static void removeWifiConfig(Context context, int networkId, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration configuration : configuredNetworks) {
                if (configuration.networkId == networkId && configuration.SSID.equals(ssid)) {
                    NsLog.d("PolicyUtil", "在本地已保存的wifi列表中找到下发的策略，进行删除：" + configuration.networkId + "," + ssid);
                    wifiManager.removeNetwork(configuration.networkId);
                    // On every model but one (checked by exact model string), the loop stops after
                    // the first removal.
                    if (!"Le X820".equals(DeviceUtil.getModel())) {
                        return;
                    }
                } else if ("Le X820".equals(DeviceUtil.getModel())) {
                    // Le X820 上继续遍历并重新启用其余网络
                    wifiManager.enableNetwork(configuration.networkId, false);
                }
            }
        }
    }

    /**
     * Mirrors deleteWifiPolicy for APN rows: each row with a numeric ORGIN_ID is removed from the
     * device, and then all of the flow's APN rows are deleted whatever the outcome.
     */
    public static void deleteApnPolicy(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的APN策略：" + flowNum);
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"_id", "ORGIN_ID", "NAME"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_APN, new String[]{String.valueOf(flowNum)}, null);
        if (query != null) {
            while (query.moveToNext()) {
                int localPolicyId = query.getInt(0);
                String originId = query.getString(1);
                if (!TextUtils.isEmpty(originId)) {
                    int apnId = Integer.parseInt(originId);
                    String name = query.getString(2);
                    NsLog.d("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，name：" + name + ",localPolicyId:" + localPolicyId + ",orginId:" + apnId);
                    removeApnConfig(context, apnId, name);
                } else {
                    NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除APN配置！");
                }
            }
            query.close();
        }
        NsLog.d("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_APN, new String[]{String.valueOf(flowNum)});
    }

    /**
     * Does nothing in the police-industry build. Safe devices go through the safe service's APN
     * service, and are skipped silently if that service is not ready. Other devices delete the
     * telephony carriers row whose _id equals apnId.
     */
    private static final void removeApnConfig(Context context, int apnId, String name) {
        if (!EmmInternal.isPoliceIndustry()) {
            if (DeviceUtil.isSafeDevice(context)) {
                if (EmmCore.isSafeServiceReady()) {
                    try {
                        EmmCore.getSafeService().getApnPolicy().removeApn(apnId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    PolicyStore.getInstance(context.getApplicationContext()).deleteRecords(Uri.parse("content://telephony/carriers"), "_id=" + apnId);
                    NsLog.d("PolicyUtil", "已删除APN:" + apnId + "," + name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the Wi-Fi and APN variants, rows are passed on even when ORGIN_ID is empty. The TYPE
     * column is read but not used.
     */
    public static void deleteVpnPolicy(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的VPN策略：" + flowNum);
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"_id", "ORGIN_ID", "NAME", "TYPE"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_VPN, new String[]{String.valueOf(flowNum)}, null);
        if (query != null) {
            while (query.moveToNext()) {
                int localPolicyId = query.getInt(0);
                String originId = query.getString(1);
                String name = query.getString(2);
                query.getString(3);
                NsLog.d("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，name：" + name + ",localPolicyId:" + localPolicyId + ",orginId:" + originId);
                removeVpnConfig(context, originId, name);
            }
            query.close();
        }
        NsLog.d("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_VPN, new String[]{String.valueOf(flowNum)});
    }

    /**
     * Safe devices delete the VPN by NAME through the safe service. Other devices delete the
     * vpnListUri row whose _id equals vpnId.
     */
    private static void removeVpnConfig(Context context, String vpnId, String name) {
        // Looks up the TYPE column of the matching VPN row; the returned value is not used here.
        getVpnType(context, vpnId);
        if (DeviceUtil.isSafeDevice(context)) {
            try {
                EmmCore.getSafeService().deleteVpn(name);
                NsLog.d("PolicyUtil", "safe已删除VPN配置：" + name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            context.getContentResolver().delete(ProviderUris.vpnListUri, "_id=?", new String[]{String.valueOf(vpnId)});
            NsLog.d("PolicyUtil", "已删除VPN配置：" + vpnId + "," + name);
        }
    }

    /**
     * Returns the TYPE column of the vpnListUri row with this _id, or null when there is no row or
     * the query throws. The cursor is closed in finally on every path.
     */
    private static String getVpnType(Context context, String vpnId) {
        Cursor query = null;
        try {
            query = context.getContentResolver().query(ProviderUris.vpnListUri, new String[]{"NAME", "SERVER", "TYPE", "USER_NAME", "PWD", "REMEMBER_PWD"}, "_id=?", new String[]{String.valueOf(vpnId)}, null);
            if (query == null || query.getCount() <= 0) {
                return null;
            }
            query.moveToFirst();
            return query.getString(query.getColumnIndex("TYPE"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Deletes only the history rows of this flow and type; device state and policy info rows are
     * untouched.
     */
    public static void deleteHistoryByFlowAndType(Context context, String flowNum, int type) {
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的策略历史记录：" + flowNum + "," + type);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + type, new String[]{String.valueOf(flowNum)});
    }

    /**
     * Walks WIFI rows of every flow and removes each matching network. The rows themselves are
     * left for deleteAllPolicies' final table wipe.
     */
    private static final void deleteAllWifiConfigs(Context context) {
        NsLog.d("PolicyUtil", "开始删除下发过的WIFI配置");
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"ORGIN_ID", "NAME"}, "TYPE=" + PolicyType.POLICY_WIFI, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                String originId = query.getString(0);
                if (!TextUtils.isEmpty(originId)) {
                    removeWifiConfig(context, Integer.parseInt(originId), query.getString(1));
                } else {
                    NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除wifi配置！");
                }
            }
            query.close();
        }
    }

    /**
     * Resets everything. Each undo step reads the history table, so the tables are wiped only
     * afterwards. All steps share one try, so an exception in any step skips the remaining steps
     * and the table deletes.
     */
    public static final void deleteAllPolicies(Context context) {
        try {
            deleteAllApnConfigs(context);
            deleteAllVpnConfigs(context);
            deleteAllWifiConfigs(context);
            restoreRestrictedApps(context);
            deleteAllNetworkWhiteListPolicies(context);
            deleteAllApplicationPolicies(context);
            deleteAllHistoryWifiApWhiteList(context);
            deleteAllHistoryBluetoothWhiteList(context);
            deleteAllViolationData(context);
            ContactWhiteListHistory.deleteAllHistoryContactWhiteList(context);
            NsLog.d("PolicyUtil", "delete policy history");
            context.getContentResolver().delete(ProviderUris.policyHistoryUri, null, null);
            NsLog.d("PolicyUtil", "delete policy info");
            context.getContentResolver().delete(ProviderUris.policyInfoUri, null, null);
            NsLog.d("PolicyUtil", "delete cer history");
            context.getContentResolver().delete(ProviderUris.certHistoryUri, null, null);
            NsLog.d("PolicyUtil", "delete vpn list");
            context.getContentResolver().delete(ProviderUris.vpnListUri, null, null);
        } catch (Exception e) {
            NsLog.e("PolicyUtil", "exception while delete policy," + e.toString() + e.getStackTrace());
        }
    }

    /**
     * Same walk as deleteAllWifiConfigs, for APN rows; rows with an empty ORGIN_ID are only
     * logged.
     */
    private static final void deleteAllApnConfigs(Context context) {
        NsLog.d("PolicyUtil", "开始删除下发过的APN设置");
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"ORGIN_ID", "NAME"}, "TYPE=" + PolicyType.POLICY_APN, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                String originId = query.getString(0);
                if (!TextUtils.isEmpty(originId)) {
                    removeApnConfig(context, Integer.parseInt(originId), query.getString(1));
                } else {
                    NsLog.e("PolicyUtil", "ORGIN_ID为空，无法删除APN配置！");
                }
            }
            query.close();
        }
    }

    /**
     * Only the police-industry build keeps application policy rows, so elsewhere this is a no-op.
     * The history rows and every appPolicyUri row are removed.
     */
    private static final void deleteAllApplicationPolicies(Context context) {
        if (EmmInternal.isPoliceIndustry()) {
            NsLog.d("PolicyUtil", "开始删除下发过的Application设置");
            removeHistoryOfType(context, PolicyType.POLICY_APPLICATIONS.getCode());
            context.getContentResolver().delete(ProviderUris.appPolicyUri, null, null);
        }
    }

    /**
     * VPN rows of every flow are removed from the device by ORGIN_ID or NAME through
     * removeVpnConfig; there is no empty-id check.
     */
    private static void deleteAllVpnConfigs(Context context) {
        NsLog.d("PolicyUtil", "开始删除下发过的VPN设置");
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"ORGIN_ID", "NAME"}, "TYPE=" + PolicyType.POLICY_VPN, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                removeVpnConfig(context, query.getString(0), query.getString(1));
            }
            query.close();
        }
    }

    /**
     * Re-enables apps disabled by plain restriction rows through the AIDL service, then apps
     * disabled by EMUI restriction rows, then lets PolicyStore restore its own record.
     */
    private static void restoreRestrictedApps(Context context) {
        enableRestrictedApps(context);
        enableHuaweiRestrictedApps(context);
        PolicyStore.getInstance(context).restoreApps();
    }

    /**
     * Gathers app lists only from rows of type POLICY_RESTRICTION, not from its other variants. If
     * the AIDL service is not ready, the list is built but nothing is enabled.
     */
    private static void enableRestrictedApps(Context context) {
        NsLog.d("PolicyUtil", "启用限制策略禁用的应用");
        List<String> apps = new ArrayList<>();
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE=" + PolicyType.POLICY_RESTRICTION, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                ArrayList<String> disabledApps = PushJsonUtil.parseDisabledApps(query.getString(0));
                if (disabledApps != null) {
                    apps.addAll(disabledApps);
                }
            }
            query.close();
            if (EmmCore.isAidlServiceReady()) {
                IAidlService aidlService = EmmCore.getAidlService();
                try {
                    aidlService.setAppsEnabled(apps, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * EMUI restriction rows are handled the same way, through HuaWeiPolicyManager, and only when
     * it reports itself available.
     */
    private static void enableHuaweiRestrictedApps(Context context) {
        NsLog.d("PolicyUtil", "启用华为限制策略禁用的应用");
        List<String> apps = new ArrayList<>();
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE=" + PolicyType.POLICY_RESTRICTION_HUAWEI, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                ArrayList<String> disabledApps = PushJsonUtil.parseDisabledApps(query.getString(0));
                if (disabledApps != null) {
                    apps.addAll(disabledApps);
                }
            }
            query.close();
            if (HuaWeiPolicyManager.getInstance(context).isPluginActive()) {
                HuaWeiPolicyManager.getInstance(context).setAppEnable(apps);
            }
        }
    }

    /**
     * The network id is stored as a decimal string in ORGIN_ID, which is what the removal paths
     * parse back with Integer.parseInt.
     */
    public static void addWifiHistoryWithNetId(Context context, String flowNum, int networkId, String ssid, String data) {
        NsLog.d("PolicyUtil", "step 6.新增wifi历史记录数据");
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_WIFI.getCode()).setOriginId(networkId + "").setName(ssid).build());
    }

    /**
     * The APN id is stored as a decimal string; DATA is left unset for APN rows.
     */
    public static void addApnHistory(Context context, String flowNum, long apnId, String name) {
        NsLog.d("PolicyUtil", "addApnHistory :" + name);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setType(PolicyType.POLICY_APN.getCode()).setOriginId(apnId + "").setName(name).build());
    }

    /**
     * The VPN id is stored as given, and the name goes into NAME, which safe devices use for
     * removal.
     */
    public static void addVpnHistory(Context context, String flowNum, String vpnId, String name) {
        NsLog.d("PolicyUtil", "addVpnHistory :" + name);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setType(PolicyType.POLICY_VPN.getCode()).setOriginId(vpnId).setName(name).build());
    }

    /**
     * PRIORITY is set to pwComplexity, or 1 if the JSON lacks it or cannot be parsed.
     * getPasswordPolicy orders by PRIORITY and then _id, both descending, so with rows of
     * complexity 2 (id 5) and 3 (id 4) the id-4 row wins. Empty data stores nothing.
     */
    public static void addPwdHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addPwdHistory :" + data);
        if (!TextUtils.isEmpty(data)) {
            int complexity = 1;
            try {
                complexity = new JSONObject(data).getInt("pwComplexity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_PWD.getCode()).setPriority(complexity).build());
        }
    }

    /**
     * Skips the insert when values or context is null; the log still prints null or the field
     * count.
     */
    public static void addCommonHistory(Context context, ContentValues values) {
        NsLog.d("PolicyUtil", "addCommonHistory :" + (values == null ? "null" : Integer.valueOf(values.size())));
        if (values != null && context != null) {
            context.getContentResolver().insert(ProviderUris.policyHistoryUri, values);
        }
    }

    public static void addRestrictionPolicy(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "增加限制策略：" + data);
        addDataHistory(context, flowNum, data, PolicyType.POLICY_RESTRICTION.getCode());
    }

    public static void addHuaweiRestrictionHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "增加华为限制策略：" + data);
        addDataHistory(context, flowNum, data, PolicyType.POLICY_RESTRICTION_HUAWEI.getCode());
    }

    public static void addMiuiRestrictionHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "增加小米限制策略：" + data);
        addDataHistory(context, flowNum, data, PolicyType.POLICY_RESTRICTION_MIUI.getCode());
    }

    public static void addUuKeywordPolicy(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "增加UU关键字策略：" + data);
        addDataHistory(context, flowNum, data, PolicyType.POLICY_KEYWORDS.getCode());
    }

    public static void addSmsKeywordsHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "增加SMS关键字策略：" + data);
        addDataHistory(context, flowNum, data, PolicyType.POLICY_SMS_KEYWORDS.getCode());
    }

    public static void addSensitiveKeywordPolicy(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "增加敏感词关键字策略：" + data);
        addDataHistory(context, flowNum, data, PolicyType.POLICY_SENSITIVE_KEYWORDS.getCode());
    }

    /**
     * Shared writer for types that need only FLOW_NUM, DATA and TYPE; the typed add*History
     * wrappers above differ only in the type and log text.
     */
    public static void addDataHistory(Context context, String flowNum, String data, int type) {
        NsLog.d("PolicyUtil", "addDataHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(type).build());
    }

    /**
     * Parses a keywords JSON object, stores the settings it carries as side effects, and returns
     * the keyWord values. allowAlternatekeyWord defaults to "1". For
     * {"keyWords":[{"keyWord":"a"},{}]} the result is ["a"]. On a JSONException the side effects
     * already made stay, and the words gathered so far are returned.
     */
    public static ArrayList<String> parseKeywordsJson(String keywords, String packageName) {
        NsLog.d("PolicyUtil", "=========dealKeywordsListJson==========keywords==" + keywords);
        ArrayList<String> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(keywords)) {
            try {
                JSONObject jSONObject = new JSONObject(keywords);
                if (!jSONObject.isNull("allowAlternatekeyWord")) {
                    KeywordsFilterManager.getInstance().setBlockEnabled(packageName, jSONObject.getString("allowAlternatekeyWord"));
                } else {
                    KeywordsFilterManager.getInstance().setBlockEnabled(packageName, "1");
                }
                // The enableUploadAuditLog flag is stored only when packageName is the SMS app, or
                // below the sensitive-keyword pseudo package. Any value other than "0" turns
                // upload on, and an absent value turns it off.
                if (SmsAppUtil.getDefaultSmsPackage().equals(packageName)) {
                    if (!jSONObject.isNull("enableUploadAuditLog")) {
                        SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sms_audit", Boolean.valueOf(!"0".equals(jSONObject.getString("enableUploadAuditLog"))));
                    } else {
                        SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sms_audit", Boolean.FALSE);
                    }
                }
                if ("keywords_package_name_sensitive_key".equals(packageName)) {
                    if (!jSONObject.isNull("enableUploadAuditLog")) {
                        SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sensitive_audit", Boolean.valueOf(!"0".equals(jSONObject.getString("enableUploadAuditLog"))));
                    } else {
                        SharedPreferenceUtil.getInstance().putBoolean("enable_upload_sensitive_audit", Boolean.FALSE);
                    }
                }
                if (!jSONObject.isNull("keyWords")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("keyWords");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject keywordObject = (JSONObject) jSONArray.get(i);
                        // Array entries without a keyWord are skipped instead of adding null.
                        if (!keywordObject.isNull("keyWord")) {
                            arrayList.add(keywordObject.getString("keyWord"));
                        }
                    }
                }
            } catch (JSONException e) {
                NsLog.e("PolicyUtil", "exception:" + e);
            }
        }
        return arrayList;
    }

    /**
     * Geo fence rows are stored under POLICY_RESTRICTION_FENCE, not under one of the allowed-app
     * fence types.
     */
    public static void addGeoFenceRestrictionHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "增加地理围栏历史策略：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_RESTRICTION_FENCE.getCode()).build());
    }

    /**
     * Stored as a plain DATA row; getStorageEncryption reads the newest one back.
     */
    public static void addStorageEncryptionHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "增加存储加密历史策略：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_ENCRYPTION.getCode()).build());
    }

    /**
     * Returns the password policy from the row with the highest PRIORITY, with ties going to the
     * newest _id, or null when no row exists or the DATA cannot be parsed.
     */
    public static DeviceConfig.Password getPasswordPolicy(Context context) {
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE = " + PolicyType.POLICY_PWD.getCode(), null, "PRIORITY desc,_id desc");
        if (query != null) {
            if (query.moveToFirst()) {
                String data = query.getString(0);
                query.close();
                return parsePassword(data);
            }
            query.close();
        }
        return null;
    }

    /**
     * 根据 flowNum 获取相关信息
     */
    private static String getFenceRuleData(Context context, String flowNum) {
        String[] columns = {"TIME_RULE", "LOC_RULE", "MIX_RULE", "DATA"};
        Cursor query = context.getContentResolver().query(ProviderUris.policyRuleUri, columns, "FLOW_NUM=?", new String[]{flowNum}, null);
        String ruleData = null;
        if (query != null) {
            if (query.moveToFirst()) {
                String timeRule = query.getString(0);
                String locRule = query.getString(1);
                String mixRule = query.getString(2);
                if (!TextUtils.isEmpty(timeRule) || !TextUtils.isEmpty(locRule) || !TextUtils.isEmpty(mixRule)) {
                    ruleData = query.getString(3);
                    StringBuilder sb = new StringBuilder();
                    sb.append("该策略具围栏：");
                    sb.append(flowNum);
                    sb.append(",");
                    sb.append(timeRule);
                    sb.append(",");
                    sb.append(locRule);
                    sb.append(",");
                    sb.append(mixRule);
                    sb.append(",");
                    sb.append(ruleData);
                    NsLog.d("PolicyUtil", sb.toString());
                }
            }
            query.close();
        }
        return ruleData;
    }

    /**
     * Reads storageEncryption from the newest encryption row, by _id descending. It returns 0 when
     * there is no row, the key is missing, or the JSON is malformed.
     */
    public static int getStorageEncryption(Context context) {
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE = " + PolicyType.POLICY_ENCRYPTION, null, "_id desc");
        if (query != null) {
            if (query.moveToFirst()) {
                String data = query.getString(0);
                query.close();
                try {
                    // The value is read with getString and parsed, so both "1" and 1 in the JSON
                    // give 1.
                    return Integer.parseInt(new JSONObject(data).getString("storageEncryption"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 0;
            }
            query.close();
        }
        return 0;
    }

    /**
     * Builds a DeviceConfig.Password from the JSON. Each field is set only when its key is present
     * and non-null; otherwise the field keeps the Password default. Values are read as strings and
     * parsed, so quoted and unquoted numbers both work.
     */
    private static DeviceConfig.Password parsePassword(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(data);
            DeviceConfig deviceConfig = new DeviceConfig();
            DeviceConfig.Password pwd = deviceConfig.new Password();
            if (!jSONObject.isNull("pwComplexity")) {
                pwd.pwComplexity = Integer.parseInt(jSONObject.getString("pwComplexity"));
            }
            if (!jSONObject.isNull("pwLength")) {
                pwd.minLen = Integer.parseInt(jSONObject.getString("pwLength"));
            }
            if (!jSONObject.isNull("maxPINAgeInDays")) {
                pwd.valid = Integer.parseInt(jSONObject.getString("maxPINAgeInDays"));
            }
            if (!jSONObject.isNull("maxFailedAttempts")) {
                pwd.failed = Integer.parseInt(jSONObject.getString("maxFailedAttempts"));
            }
            if (!jSONObject.isNull("pinHistory")) {
                pwd.history = Integer.parseInt(jSONObject.getString("pinHistory"));
            }
            if (!jSONObject.isNull("maxInactivity")) {
                pwd.autoLock = Integer.parseInt(jSONObject.getString("maxInactivity"));
            }
            if (!jSONObject.isNull("minChars")) {
                pwd.minLetters = Integer.parseInt(jSONObject.getString("minChars"));
            }
            if (!jSONObject.isNull("minLowerChars")) {
                pwd.minLowerCase = Integer.parseInt(jSONObject.getString("minLowerChars"));
            }
            if (!jSONObject.isNull("minUpperChars")) {
                pwd.minUpperCase = Integer.parseInt(jSONObject.getString("minUpperChars"));
            }
            if (!jSONObject.isNull("minNonalphabetic")) {
                pwd.minNonLetter = Integer.parseInt(jSONObject.getString("minNonalphabetic"));
            }
            if (!jSONObject.isNull("minDigital")) {
                pwd.minNumeric = Integer.parseInt(jSONObject.getString("minDigital"));
            }
            if (!jSONObject.isNull("minSymbols")) {
                pwd.minSymbols = Integer.parseInt(jSONObject.getString("minSymbols"));
            }
            return pwd;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * NAME must hold at least two comma-separated parts, which the launcher branch of
     * deletePolicyHistory splits apart when undoing it.
     */
    public static void addLauncherHistory(Context context, String flowNum, String name) {
        NsLog.d("PolicyUtil", "addLauncherHistory：" + name);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setName(name).setType(PolicyType.POLICY_LAUNCHER.getCode()).build());
    }

    /**
     * Generic writer for any PolicyType that only needs DATA.
     */
    public static void addHistory(Context context, String flowNum, String data, PolicyType policyType) {
        NsLog.d("PolicyUtil", "addHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(policyType.getCode()).build());
    }

    /**
     * Web clips store both NAME and DATA, and are later removed through
     * WebAppHelper.removeByFlowNum.
     */
    public static void addWebClipsHistory(Context context, String flowNum, String name, String data) {
        NsLog.d("PolicyUtil", "addWebClipsHistory：" + name);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_WEBCLIPS.getCode()).setName(name).build());
    }

    public static void saveBluetoothConfig(Context context, String flowNum, String name, String data) {
        NsLog.d("PolicyUtil", "addBluetoothConfigHistory");
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_BLUETOOTH_CONFIG.getCode()).setName(name).build());
    }

    /**
     * Deletes only the history rows; the installed web clips are left to the caller.
     */
    public static void deleteWebClipHistory(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "删除该flowNum曾下发的WebClip策略：" + flowNum);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_WEBCLIPS, new String[]{String.valueOf(flowNum)});
    }

    /**
     * Collects the flow numbers before the delete, since they cannot be read afterwards. Then
     * every policy info row of those flows is deleted, including info shared with other policy
     * types of the same flow.
     */
    public static void deletePolicyHistoryByType(Context context, int type) {
        NsLog.d("PolicyUtil", "step 1.按策略类型删除曾下发的策略历史记录：" + type);
        List<String> flowNums = getFlowNumsByType(context, type);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE=" + type, null);
        if (flowNums != null && flowNums.size() > 0) {
            for (String flowNum : flowNums) {
                NsLog.d("PolicyUtil", "flow num:" + flowNum);
                context.getContentResolver().delete(ProviderUris.policyInfoUri, "FLOW_NUM=?", new String[]{String.valueOf(flowNum)});
            }
        }
    }

    /**
     * Same as deletePolicyHistoryByType, except that keepFlowNum's info rows survive. Its history rows
     * of this type are still deleted.
     */
    public static void deleteHistoryByTypeExcept(Context context, int type, String keepFlowNum) {
        NsLog.d("PolicyUtil", "step 1.按策略类型删除曾下发的策略历史记录：" + type);
        List<String> flowNums = getFlowNumsByType(context, type);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE=" + type, null);
        if (flowNums != null && flowNums.size() > 0) {
            for (String flowNum : flowNums) {
                NsLog.d("PolicyUtil", "flow num:" + flowNum);
                if (!flowNum.equals(keepFlowNum)) {
                    context.getContentResolver().delete(ProviderUris.policyInfoUri, "FLOW_NUM=?", new String[]{String.valueOf(flowNum)});
                }
            }
        }
    }

    /**
     * Returns one FLOW_NUM per matching row, so a flow with several rows of the type appears
     * several times; deleting its info twice is harmless.
     */
    public static List<String> getFlowNumsByType(Context context, int type) {
        List<String> arrayList = new ArrayList<>();
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"ORGIN_ID", "FLOW_NUM", "TYPE"}, "TYPE='" + type + "'", null, null);
        if (query != null) {
            while (query.moveToNext()) {
                arrayList.add(query.getString(1));
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Returns the DATA of the last row in cursor order for the flow, whatever its type, or null
     * when the flow has no rows.
     */
    public static String queryPolicyData(Context context, String flowNum) {
        String data = null;
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=?", new String[]{String.valueOf(flowNum)}, null);
        if (query != null) {
            while (query.moveToNext()) {
                data = query.getString(0);
            }
            query.close();
        }
        return data;
    }

    /**
     * Adds packageName to the stored app-store list, re-enables it if any fence allowed-app rows
     * exist, and then syncs the EMUI app whitelist.
     */
    public static void applyAppStore(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("APPSTOREINCLIENT", 0);
        String stores = sharedPreferences.getString("APPSTORES", "");
        StringBuffer stringBuffer = new StringBuffer();
        if (!stores.equals("")) {
            stringBuffer.append(stores);
        }
        // The name is appended, with a trailing space, only when it is not already one of the
        // space-separated names in the stored string.
        if (!Arrays.asList(stringBuffer.toString().split(" ")).contains(packageName)) {
            stringBuffer.append(packageName + " ");
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("APPSTORES", stringBuffer.toString());
        edit.commit();

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(packageName);

        List<PushModel> geoHistory = getAllGeoFenceAllowRunningAppHistory(context);
        List<PushModel> timeHistory = getAllTimeFenceAllowRunningAppHistory(context);
        List<PushModel> mixHistory = getAllMixFenceAllowRunningAppHistory(context);
        // The package is enabled only while some fence kind has allowed-app rows, since only then
        // can fence enforcement have disabled it.
        if ((geoHistory != null && geoHistory.size() > 0) || (timeHistory != null && timeHistory.size() > 0) || (mixHistory != null && mixHistory.size() > 0)) {
            PolicyStore.getInstance(context).setAppsEnabled(arrayList, true);
        }
        List<PushModel> configHistory = getEMUIConfigAppHistory(context);
        // With EMUI config app rows present, the store is added to the whitelist; without them,
        // the whole current whitelist is removed instead.
        if (configHistory != null && configHistory.size() > 0) {
            HuaWeiPolicyManager.getInstance(context).addInstallPackageWhiteList(arrayList);
            NsLog.d("PolicyUtil", "++applyAppStore=>exist huawei config");
        } else {
            List<String> whiteList = HuaWeiPolicyManager.getInstance(context).getInstallPackageWhiteList();
            HuaWeiPolicyManager.getInstance(context).removeInstallPackageWhiteList(whiteList);
            NsLog.d("PolicyUtil", "++applyAppStore=>not exist huawei config");
        }
    }

    /**
     * Handles entering a time fence. Time-fence state is rebuilt from every active time fence,
     * this flow's allowed apps and switches are recorded, the time fence is marked active, and the
     * combined restrictions are recomputed. fenceInfoModel and its huaWeiEMUIFence must be
     * non-null.
     */
    public static void processTimeFenceIn(Context context, String flowNum, FenceInfoModel fenceInfoModel) {
        NsLog.d("PolicyUtil", "==========processTimeFenceIn=============");
        List<FenceModel> fences = new FencePolicyStore().getTimeFencePolicies(context);
        if (fences != null) {
            // The allowed-app rows and maps are cleared before re-analysing, so fences that are no
            // longer active leave no stale entries behind.
            removeHistoryOfType(context, PolicyType.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.timeFenceMessage.clear();
            HuaweiPolicyManager.timeFenceConversation.clear();
            HuaweiPolicyManager.timeFenceAllowGps.clear();
            HuaweiPolicyManager.timeFenceForceGps.clear();
            NsLog.d("PolicyUtil", "++processTimeFenceIn=>clear over");
            for (FenceModel fence : fences) {
                if (fence.fenceInfo != null && fence.actived) {
                    NsLog.d("PolicyUtil", "++processTimeFenceIn=>analysisTimeFenceModel");
                    HuaweiPolicyManager.applyTimeFence(context, fence);
                }
            }
        }
        // This flow's row is written after the rebuild, so it ends up present even if
        // analyzeTimeFence rewrote the table.
        saveFenceAllowedApps(context, flowNum, fenceInfoModel, 0);
        HuaweiPolicyManager.timeFenceConversation.put(flowNum, fenceInfoModel.huaWeiEMUIFence.conversation);
        HuaweiPolicyManager.timeFenceMessage.put(flowNum, fenceInfoModel.huaWeiEMUIFence.message);
        HuaweiPolicyManager.timeFenceAllowGps.put(flowNum, fenceInfoModel.huaWeiEMUIFence.allowGPS);
        HuaweiPolicyManager.timeFenceForceGps.put(flowNum, fenceInfoModel.huaWeiEMUIFence.forceOpenGPS);
        NsLog.d("PolicyUtil", "++processTimeFenceIn=>put over  allowGPS: " + fenceInfoModel.huaWeiEMUIFence.allowGPS + "  forceOpenGPS:" + fenceInfoModel.huaWeiEMUIFence.forceOpenGPS);
        // Marks time fences active and clears the last-fence marker that processTimeFenceOut sets.
        // The geo and mix out-paths check timeFenceActive before lifting restrictions.
        HuaweiPolicyManager.timeFenceActive = true;
        HuaweiPolicyManager.lastTimeFence = false;
        executeHuaWeiEMUIFence(context);
    }

    /**
     * Handles entering a mix fence, in the same order as processTimeFenceIn but with the mix maps,
     * the mix allowed-app type and fenceKind 2.
     */
    public static void processMixFenceIn(Context context, String flowNum, FenceInfoModel fenceInfoModel) {
        NsLog.d("PolicyUtil", "==========processMixFenceIn=============");
        List<FenceModel> fences = new FencePolicyStore().getMixFencePolicies(context);
        if (fences != null) {
            removeHistoryOfType(context, PolicyType.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.mixFenceMessage.clear();
            HuaweiPolicyManager.mixFenceConversation.clear();
            HuaweiPolicyManager.mixFenceAllowGps.clear();
            HuaweiPolicyManager.mixFenceForceGps.clear();
            NsLog.d("PolicyUtil", "++processMixFenceIn=>clear over");
            for (FenceModel fence : fences) {
                if (fence.fenceInfo != null && fence.actived) {
                    NsLog.d("PolicyUtil", "++processMixFenceIn=>analysisTimeFenceModel");
                    HuaweiPolicyManager.applyMixFence(context, fence);
                }
            }
        }
        saveFenceAllowedApps(context, flowNum, fenceInfoModel, 2);
        HuaweiPolicyManager.mixFenceConversation.put(flowNum, fenceInfoModel.huaWeiEMUIFence.conversation);
        HuaweiPolicyManager.mixFenceMessage.put(flowNum, fenceInfoModel.huaWeiEMUIFence.message);
        HuaweiPolicyManager.mixFenceAllowGps.put(flowNum, fenceInfoModel.huaWeiEMUIFence.allowGPS);
        HuaweiPolicyManager.mixFenceForceGps.put(flowNum, fenceInfoModel.huaWeiEMUIFence.forceOpenGPS);
        NsLog.d("PolicyUtil", "++processMixFenceIn=>put over  allowGPS: " + fenceInfoModel.huaWeiEMUIFence.allowGPS + "  forceOpenGPS:" + fenceInfoModel.huaWeiEMUIFence.forceOpenGPS);
        HuaweiPolicyManager.mixFenceActive = true;
        HuaweiPolicyManager.lastMixFence = false;
        executeHuaWeiEMUIFence(context);
    }

    /**
     * fenceKind: 0 时间围栏，1 地理围栏，2 混合围栏
     */
    private static void saveFenceAllowedApps(Context context, String flowNum, FenceInfoModel fenceInfoModel, int fenceKind) {
        HuaweiEMUIModel huaweiEMUIModel;
        if (fenceInfoModel == null || (huaweiEMUIModel = fenceInfoModel.huaWeiEMUIFence) == null) {
            return;
        }
        List appWhiteList = huaweiEMUIModel.appWhiteList;
        if (appWhiteList == null) {
            if (fenceKind != 0) {
                if (fenceKind != 1) {
                    if (fenceKind == 2) {
                        addMixFenceAllowRunningAppHistory(context, flowNum, "NULL");
                    }
                } else {
                    addGeoFenceAllowRunningAppHistory(context, flowNum, "NULL");
                }
            } else {
                addTimeFenceAllowRunningAppHistory(context, flowNum, "NULL");
            }
        } else if (appWhiteList.size() == 0) {
            if (fenceKind != 0) {
                if (fenceKind != 1) {
                    if (fenceKind == 2) {
                        addMixFenceAllowRunningAppHistory(context, flowNum, "");
                    }
                } else {
                    addGeoFenceAllowRunningAppHistory(context, flowNum, "");
                }
            } else {
                addTimeFenceAllowRunningAppHistory(context, flowNum, "");
            }
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            for (Map map : (List<Map>) appWhiteList) {
                stringBuffer.append((String) map.get("packageName") + " ");
            }
            if (fenceKind != 0) {
                if (fenceKind != 1) {
                    if (fenceKind == 2) {
                        List<PushModel> mixHistory = getMixFenceAllowRunningAppHistory(context, flowNum);
                        if (mixHistory != null && mixHistory.size() > 0) {
                            deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
                        }
                        addMixFenceAllowRunningAppHistory(context, flowNum, stringBuffer.toString());
                    }
                } else {
                    List<PushModel> geoHistory = getGeoFenceAllowRunningAppHistory(context, flowNum);
                    if (geoHistory != null && geoHistory.size() > 0) {
                        deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
                    }
                    addGeoFenceAllowRunningAppHistory(context, flowNum, stringBuffer.toString());
                }
            } else {
                List<PushModel> timeHistory = getTimeFenceAllowRunningAppHistory(context, flowNum);
                if (timeHistory != null && timeHistory.size() > 0) {
                    deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
                }
                addTimeFenceAllowRunningAppHistory(context, flowNum, stringBuffer.toString());
            }
        }
    }

    /**
     * Handles entering a geo fence, in the same order as the time and mix versions but with the
     * geo maps and fenceKind 1.
     */
    public static void processGeoFenceIn(Context context, String flowNum, FenceInfoModel fenceInfoModel) {
        List<FenceModel> fences = new FencePolicyStore().getGeoFencePolicies(context);
        if (fences != null) {
            removeHistoryOfType(context, PolicyType.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.geoFenceMessage.clear();
            HuaweiPolicyManager.geoFenceConversation.clear();
            HuaweiPolicyManager.geoFenceAllowGps.clear();
            HuaweiPolicyManager.geoFenceForceGps.clear();
            for (FenceModel fence : fences) {
                if (fence.fenceInfo != null && fence.actived) {
                    HuaweiPolicyManager.applyGeoFence(context, fence);
                }
            }
        }
        saveFenceAllowedApps(context, flowNum, fenceInfoModel, 1);
        HuaweiPolicyManager.geoFenceConversation.put(flowNum, fenceInfoModel.huaWeiEMUIFence.conversation);
        HuaweiPolicyManager.geoFenceMessage.put(flowNum, fenceInfoModel.huaWeiEMUIFence.message);
        HuaweiPolicyManager.geoFenceAllowGps.put(flowNum, fenceInfoModel.huaWeiEMUIFence.allowGPS);
        HuaweiPolicyManager.geoFenceForceGps.put(flowNum, fenceInfoModel.huaWeiEMUIFence.forceOpenGPS);
        HuaweiPolicyManager.geoFenceActive = true;
        HuaweiPolicyManager.lastGeoFence = false;
        executeHuaWeiEMUIFence(context);
    }

    /**
     * EMUI config app rows also store the push's allowApp value in ISALLOWAPP; getHistory reads it
     * back into each model's allowApp.
     */
    public static void addEmuiConfigAppHistory(Context context, String flowNum, String data, int state) {
        NsLog.d("PolicyUtil", "addEMUIConfigAppHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setState(state).setType(PolicyType.POLICY_EMUI_CONFIG_APP.getCode()).build());
    }

    public static void addEmuiBluetoothWhiteListHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addEMUIConfigBluetoothWhiteListHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode()).build());
    }

    public static void addEmuiNetWhiteListHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addEMUIConfigNetWhiteListHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode()).build());
    }

    public static void addEmuiApnHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addEMUIConfigApnHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_EMUI_CONFIG_APN.getCode()).build());
    }

    public static List<PushModel> getApnPushModels(Context context) {
        return getHistoryByType(context, PolicyType.POLICY_EMUI_CONFIG_APN.getCode());
    }

    /**
     * Returns the raw DATA strings of the flow's EMUI config app rows; rows with null DATA are
     * skipped.
     */
    public static List<String> getEMUIConfigAppData(Context context, String flowNum) {
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_APP.getCode(), new String[]{String.valueOf(flowNum)}, null);
        List<String> arrayList = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String data = query.getString(0);
                if (data != null) {
                    arrayList.add(data);
                }
            }
            query.close();
        }
        return arrayList;
    }

    public static List<PushModel> getEMUIConfigAppHistory(Context context) {
        return getHistoryByType(context, PolicyType.POLICY_EMUI_CONFIG_APP.getCode());
    }

    public static void addEmuiAppForbidKillHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addEMUIConfigAppForbidKillHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode()).build());
    }

    public static void addEMUIConfigMailHistory(Context context, String flowNum, String data) {
        // Writes a mail row under POLICY_EMUI_CONFIG_MAIL; only the log text names forbid-kill.
        NsLog.d("PolicyUtil", "addEMUIConfigAppForbidKillHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_EMUI_CONFIG_MAIL.getCode()).build());
    }

    public static void addEMUIConfigAppForbidUninstallHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addEMUIConfigAppForbidUninstallHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode()).build());
    }

    /**
     * Each non-empty row replaces the previous result, so only the last row's packages are
     * returned. For "a b" that is [a, b]. The list comes from Arrays.asList and is fixed-size, so
     * callers cannot add to or remove from it.
     */
    public static List<String> getEMUIConfigAppForbidKillHistory(Context context, String flowNum) {
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode(), new String[]{String.valueOf(flowNum)}, null);
        List<String> arrayList = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String data = query.getString(0);
                if (!TextUtils.isEmpty(data)) {
                    arrayList = Arrays.asList(data.split(" "));
                }
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Same as the forbid-kill reader: the last non-empty row wins, and the returned list is
     * fixed-size.
     */
    public static List<String> getEMUIConfigAppForbidUninstallHistory(Context context, String flowNum) {
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode(), new String[]{String.valueOf(flowNum)}, null);
        List<String> arrayList = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String data = query.getString(0);
                NsLog.d("PolicyUtil", "===getEMUIConfigAppForbidUninstallHistory===" + data);
                if (!TextUtils.isEmpty(data)) {
                    arrayList = Arrays.asList(data.split(" "));
                }
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * When the query returns a cursor, the rows are deleted first and then the collected DATA
     * entries are removed through HuaWeiPolicyManager, even if the list is empty.
     */
    public static void deleteEmuiNetWhiteList(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的EMUI 网络白名单策略：" + flowNum);
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode(), new String[]{String.valueOf(flowNum)}, null);
        List<String> arrayList = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String data = query.getString(0);
                if (data != null) {
                    arrayList.add(data);
                }
            }
            query.close();
            NsLog.d("PolicyUtil", "step 2.删除本地历史记录表：" + flowNum);
            context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_NET_WHITE_LIST, new String[]{String.valueOf(flowNum)});
            NsLog.d("PolicyUtil", "step 3. 通过AIDL远程服务删除EMUI网络白名单");
            HuaWeiPolicyManager.getInstance(context).removeNetworkAccessWhiteList(arrayList);
        }
    }

    /**
     * Each non-empty DATA is parsed as a JSON array and the parts are merged, so several rows of
     * the flow are removed in one call.
     */
    public static void deleteEmuiBluetoothWhiteList(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "step 1.查询该flowNum曾下发的EMUI 蓝牙白名单策略：" + flowNum);
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode(), new String[]{String.valueOf(flowNum)}, null);
        List<String> arrayList = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String data = query.getString(0);
                NsLog.d("PolicyUtil", "step 1. 查询的EMUI蓝牙白名单：" + data);
                if (!TextUtils.isEmpty(data)) {
                    arrayList.addAll(GsonUtil.fromJson(data, List.class));
                }
            }
            query.close();
            NsLog.d("PolicyUtil", "step 2.删除本地历史记录表：" + flowNum);
            context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST, new String[]{String.valueOf(flowNum)});
            NsLog.d("PolicyUtil", "step 3. 通过AIDL远程服务删除EMUI蓝牙白名单");
            HuaWeiPolicyManager.getInstance(context).removeBluetoothDevicesFromWhiteList(arrayList);
        }
    }

    /**
     * Each row's DATA is sent to deleteApn as an APN id, one call per row. The history rows are
     * then deleted even when the query returned nothing.
     */
    public static void deleteEmuiApnPolicy(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的EMUI APN策略：" + flowNum);
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_APN.getCode(), new String[]{String.valueOf(flowNum)}, null);
        if (query != null) {
            while (query.moveToNext()) {
                String apnId = query.getString(0);
                NsLog.d("PolicyUtil", "step 2. 通过AIDL远程服务删除EMUI APN  ID:" + apnId);
                HuaWeiPolicyManager.getInstance(context).deleteApn(apnId);
            }
            query.close();
        }
        NsLog.d("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_EMUI_CONFIG_APN, new String[]{String.valueOf(flowNum)});
    }

    /**
     * The data written here is one of the three forms produced by saveFenceAllowedApps: "NULL",
     * "", or space-joined packages.
     */
    public static void addTimeFenceAllowRunningAppHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addTimeFenceAllowRunningAppHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode()).build());
    }

    /**
     * The per-flow readers below pass a flow number, and getHistory leaves flownum unset on the
     * returned models; the getAll* variants pass none and get flownum filled in.
     */
    private static List<PushModel> getTimeFenceAllowRunningAppHistory(Context context, String flowNum) {
        return getHistory(context, flowNum, PolicyType.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
    }

    private static List<PushModel> getAllTimeFenceAllowRunningAppHistory(Context context) {
        return getHistoryByType(context, PolicyType.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
    }

    private static List<PushModel> getMixFenceAllowRunningAppHistory(Context context, String flowNum) {
        return getHistory(context, flowNum, PolicyType.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
    }

    private static List<PushModel> getAllMixFenceAllowRunningAppHistory(Context context) {
        return getHistoryByType(context, PolicyType.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
    }

    public static void addGeoFenceAllowRunningAppHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addGeoFenceAllowRunningAppHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode()).build());
    }

    public static void addMixFenceAllowRunningAppHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addMixFenceAllowRunningAppHistory：" + data);
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode()).build());
    }

    private static List<PushModel> getGeoFenceAllowRunningAppHistory(Context context, String flowNum) {
        return getHistory(context, flowNum, PolicyType.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
    }

    private static List<PushModel> getAllGeoFenceAllowRunningAppHistory(Context context) {
        return getHistoryByType(context, PolicyType.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
    }

    /**
     * processGeoFenceOut and its siblings use the first row returned by this reader for the call,
     * SMS and GPS settings, and every row for app lists.
     */
    private static List<PushModel> getHuaweiRestrictionHistory(Context context) {
        return getHistoryByType(context, PolicyType.POLICY_RESTRICTION_HUAWEI.getCode());
    }

    /**
     * A null flow number makes getHistory use its all-flows branch.
     */
    private static List<PushModel> getHistoryByType(Context context, int type) {
        return getHistory(context, null, type);
    }

    /**
     * With an empty flowNum, rows of every flow are returned with flownum, desc and allowApp (the
     * ISALLOWAPP column, 0 when unset) set, and rows missing flownum or desc are skipped.
     * Otherwise only the given flow's DATA is returned, with flownum left unset. Both branches
     * return an empty list, never null.
     */
    private static List<PushModel> getHistory(Context context, String flowNum, int type) {
        if (TextUtils.isEmpty(flowNum)) {
            Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"FLOW_NUM", "DATA", "ISALLOWAPP"}, "TYPE = " + type, null, null);
            List<PushModel> arrayList = new ArrayList<>();
            if (query != null) {
                while (query.moveToNext()) {
                    String rowFlowNum = query.getString(0);
                    String data = query.getString(1);
                    if (rowFlowNum != null && data != null) {
                        PushModel pushModel = new PushModel();
                        pushModel.setFlownum(rowFlowNum);
                        pushModel.setDesc(data);
                        pushModel.setAllowApp(query.getInt(2));
                        arrayList.add(pushModel);
                    }
                }
                query.close();
            }
            return arrayList;
        }
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=? and " + "TYPE" + "=" + type, new String[]{flowNum}, null);
        List<PushModel> arrayList = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String data = query.getString(0);
                if (data != null) {
                    PushModel pushModel = new PushModel();
                    pushModel.setDesc(data);
                    arrayList.add(pushModel);
                }
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Deletes the rows of a type for every flow; used before fence state is rebuilt from the
     * active fences.
     */
    private static void removeHistoryOfType(Context context, int type) {
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE=" + type, null);
    }

    /**
     * Handles leaving a geo fence. The geo maps are rebuilt from the active fences, and this
     * flow's row and map entries are dropped. If this was the last geo fence and no time or mix
     * fence is active, fence apps are re-enabled and the EMUI restriction policy is re-applied;
     * otherwise the combined fence restrictions are recomputed.
     */
    public static void processGeoFenceOut(Context context, String flowNum, FenceInfoModel fenceInfoModel) {
        NsLog.d("PolicyUtil", "==========processGeoFenceOut=============");
        List<FenceModel> fences = new FencePolicyStore().getGeoFencePolicies(context);
        if (fences != null) {
            removeHistoryOfType(context, PolicyType.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.geoFenceMessage.clear();
            HuaweiPolicyManager.geoFenceConversation.clear();
            HuaweiPolicyManager.geoFenceAllowGps.clear();
            HuaweiPolicyManager.geoFenceForceGps.clear();
            int activeCount = 0;
            for (FenceModel fence : fences) {
                if (fence.fenceInfo != null && fence.actived) {
                    activeCount++;
                    HuaweiPolicyManager.applyGeoFence(context, fence);
                }
            }
            // The count includes the fence being left, so exactly one active fence means it is the
            // last. Example: two active geo fences give a count of 2, and the last flag stays
            // false.
            if (activeCount == 1) {
                HuaweiPolicyManager.lastGeoFence = true;
                HuaweiPolicyManager.geoFenceActive = false;
                NsLog.d("PolicyUtil", "=====LastHuaWeiEMUIGeoFence====NotExistHuaWeiEMUIGeoRestriction=========");
            }
        }
        try {
            // The removal of this flow's row and map entries is wrapped so that a failure does not
            // stop the restore step below.
            deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.geoFenceConversation.remove(flowNum);
            HuaweiPolicyManager.geoFenceMessage.remove(flowNum);
            HuaweiPolicyManager.geoFenceAllowGps.remove(flowNum);
            HuaweiPolicyManager.geoFenceForceGps.remove(flowNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (HuaweiPolicyManager.lastGeoFence && !HuaweiPolicyManager.timeFenceActive && !HuaweiPolicyManager.mixFenceActive) {
            NsLog.d("PolicyUtil", "=====最后一条华为地理围栏，并且不存在华为时间围栏=========");
            HuaweiPolicyManager.lastGeoFence = false;
            PolicyStore policyStore = PolicyStore.getInstance(context);
            // Every fence-managed app is re-enabled first; the restriction rows below then disable
            // their own apps again.
            policyStore.setAppsEnabled(HuaweiPolicyManager.getForbiddenLaunchApps(context), true);
            List<PushModel> restrictions = getHuaweiRestrictionHistory(context);
            if (restrictions != null && restrictions.size() != 0) {
                // Call, SMS and GPS settings come only from the first EMUI restriction row. They
                // are applied only if the device, compliance and fence statuses all allow it,
                // through restrictSms, restrictVoice and DeviceAdminHelper.restrictGps.
                PushModel pushModel = restrictions.get(0);
                int allowConversation = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowConversation");
                int allowMessage = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowMessage");
                int allowGps = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowGps");
                int forceOpenGps = PushJsonUtil.getIntByTag(pushModel.getDesc(), "forceOpenGps");
                ComplianceChecker.FenceStatus deviceStatus = PushExeUtil.loadRestrictionPolicy(context);
                NsLog.d("PolicyUtil", "设备禁用情况：" + deviceStatus);
                ComplianceChecker.FenceStatus complianceStatus = ComplianceChecker.getComplianceStatus(context);
                NsLog.d("PolicyUtil", "合规禁用情况：" + complianceStatus);
                ComplianceChecker.FenceStatus fenceStatus = new FenceRuleParser().parseFences(new FencePolicyStore().getActivePolicies(context));
                NsLog.d("PolicyUtil", "围栏禁用情况：" + fenceStatus);
                restrictSms(context, allowMessage, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                restrictVoice(context, allowConversation, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                DeviceAdminHelper.getInstance(context).restrictGps(allowGps, forceOpenGps, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                for (PushModel restriction : restrictions) {
                    ArrayList<String> apps = PushJsonUtil.parseDisabledApps(restriction.getDesc());
                    // Each row's apps are disabled, and then the subset returned by getEnabledApps for
                    // that row's flow number is enabled again, so that subset ends enabled.
                    policyStore.setAppsEnabled(apps, false);
                    policyStore.setAppsEnabled(PushJsonUtil.getEnabledApps(restriction.getFlownum(), apps), true);
                }
            } else {
                // With no EMUI restriction rows, calls and SMS are re-enabled and GPS gets
                // allowGps 1 and forceOpenGps 0 with no statuses, the same values
                // setEMUIFenceDeviceRestriction starts from.
                HuaWeiPolicyManager.getInstance(context).restrictVoice(false);
                HuaWeiPolicyManager.getInstance(context).restrictSms(false);
                DeviceAdminHelper.getInstance(context).restrictGps(1, 0, new ComplianceChecker.FenceStatus[0]);
            }
        } else {
            executeHuaWeiEMUIFence(context);
        }
    }

    /**
     * Handles leaving a time fence: the same steps as processGeoFenceOut with the time maps. It
     * also marks the flow's fence policy status false, and lifts restrictions only when no geo or
     * mix fence is active.
     */
    public static void processTimeFenceOut(Context context, String flowNum, FenceInfoModel fenceInfoModel) {
        NsLog.d("PolicyUtil", "==========processTimeFenceOut=============");
        FencePolicyStore fencePolicyStore = new FencePolicyStore();
        List<FenceModel> fences = fencePolicyStore.getTimeFencePolicies(context);
        if (fences != null) {
            removeHistoryOfType(context, PolicyType.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.timeFenceMessage.clear();
            HuaweiPolicyManager.timeFenceConversation.clear();
            HuaweiPolicyManager.timeFenceAllowGps.clear();
            HuaweiPolicyManager.timeFenceForceGps.clear();
            int activeCount = 0;
            for (FenceModel fence : fences) {
                if (fence.fenceInfo != null && fence.actived) {
                    activeCount++;
                    HuaweiPolicyManager.applyTimeFence(context, fence);
                }
            }
            if (activeCount == 1) {
                HuaweiPolicyManager.lastTimeFence = true;
                HuaweiPolicyManager.timeFenceActive = false;
                NsLog.d("PolicyUtil", "=====LastHuaWeiEMUITimeFence====NotExistHuaWeiEMUITimeRestriction=========");
            }
        }
        try {
            deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.timeFenceConversation.remove(flowNum);
            HuaweiPolicyManager.timeFenceMessage.remove(flowNum);
            HuaweiPolicyManager.timeFenceAllowGps.remove(flowNum);
            HuaweiPolicyManager.timeFenceForceGps.remove(flowNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fence record is looked up by flow number after the history rows are deleted; a
        // missing record skips the status update.
        FenceModel fenceModel = fencePolicyStore.getFencePolicy(context, flowNum);
        if (fenceModel != null) {
            fencePolicyStore.updatePolicyStatus(context, fenceModel.id, false);
            NsLog.d("PolicyUtil", "==fenceOut==updatePolicyStatus==");
        }
        if (HuaweiPolicyManager.lastTimeFence && !HuaweiPolicyManager.geoFenceActive && !HuaweiPolicyManager.mixFenceActive) {
            NsLog.d("PolicyUtil", "=====最后一条华为时间围栏，并且不存在华为地理围栏=========");
            HuaweiPolicyManager.lastTimeFence = false;
            PolicyStore policyStore = PolicyStore.getInstance(context);
            policyStore.setAppsEnabled(HuaweiPolicyManager.getForbiddenLaunchApps(context), true);
            List<PushModel> restrictions = getHuaweiRestrictionHistory(context);
            if (restrictions != null && restrictions.size() != 0) {
                PushModel pushModel = restrictions.get(0);
                int allowConversation = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowConversation");
                int allowMessage = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowMessage");
                int allowGps = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowGps");
                int forceOpenGps = PushJsonUtil.getIntByTag(pushModel.getDesc(), "forceOpenGps");
                ComplianceChecker.FenceStatus deviceStatus = PushExeUtil.loadRestrictionPolicy(context);
                NsLog.d("PolicyUtil", "设备禁用情况：" + deviceStatus);
                ComplianceChecker.FenceStatus complianceStatus = ComplianceChecker.getComplianceStatus(context);
                NsLog.d("PolicyUtil", "合规禁用情况：" + complianceStatus);
                ComplianceChecker.FenceStatus fenceStatus = new FenceRuleParser().parseFences(new FencePolicyStore().getActivePolicies(context));
                NsLog.d("PolicyUtil", "围栏禁用情况：" + fenceStatus);
                restrictSms(context, allowMessage, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                restrictVoice(context, allowConversation, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                DeviceAdminHelper.getInstance(context).restrictGps(allowGps, forceOpenGps, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                for (PushModel restriction : restrictions) {
                    ArrayList<String> apps = PushJsonUtil.parseDisabledApps(restriction.getDesc());
                    policyStore.setAppsEnabled(apps, false);
                    policyStore.setAppsEnabled(PushJsonUtil.getEnabledApps(restriction.getFlownum(), apps), true);
                }
            } else {
                HuaWeiPolicyManager.getInstance(context).restrictVoice(false);
                HuaWeiPolicyManager.getInstance(context).restrictSms(false);
                DeviceAdminHelper.getInstance(context).restrictGps(1, 0, new ComplianceChecker.FenceStatus[0]);
            }
        } else {
            executeHuaWeiEMUIFence(context);
        }
    }

    /**
     * Handles leaving a mix fence: the same steps as processTimeFenceOut with the mix maps, and
     * the full restore runs only when no geo or time fence is active.
     */
    public static void processMixFenceOut(Context context, String flowNum, FenceInfoModel fenceInfoModel) {
        NsLog.d("PolicyUtil", "==========processMixFenceOut=============");
        FencePolicyStore fencePolicyStore = new FencePolicyStore();
        List<FenceModel> fences = fencePolicyStore.getMixFencePolicies(context);
        if (fences != null) {
            removeHistoryOfType(context, PolicyType.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.mixFenceMessage.clear();
            HuaweiPolicyManager.mixFenceConversation.clear();
            HuaweiPolicyManager.mixFenceAllowGps.clear();
            HuaweiPolicyManager.mixFenceForceGps.clear();
            int activeCount = 0;
            for (FenceModel fence : fences) {
                if (fence.fenceInfo != null && fence.actived) {
                    activeCount++;
                    HuaweiPolicyManager.applyMixFence(context, fence);
                }
            }
            if (activeCount == 1) {
                HuaweiPolicyManager.lastMixFence = true;
                HuaweiPolicyManager.mixFenceActive = false;
                NsLog.d("PolicyUtil", "=====LastHuaWeiEMUIMixFence====NotExistHuaWeiEMUIMixRestriction=========");
            }
        }
        try {
            deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
            HuaweiPolicyManager.mixFenceConversation.remove(flowNum);
            HuaweiPolicyManager.mixFenceMessage.remove(flowNum);
            HuaweiPolicyManager.mixFenceAllowGps.remove(flowNum);
            HuaweiPolicyManager.mixFenceForceGps.remove(flowNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FenceModel fenceModel = fencePolicyStore.getFencePolicy(context, flowNum);
        if (fenceModel != null) {
            fencePolicyStore.updatePolicyStatus(context, fenceModel.id, false);
            NsLog.d("PolicyUtil", "==fenceOut==updatePolicyStatus==");
        }
        if (HuaweiPolicyManager.lastMixFence && !HuaweiPolicyManager.geoFenceActive && !HuaweiPolicyManager.timeFenceActive) {
            NsLog.d("PolicyUtil", "=====最后一条华为混合围栏，并且不存在华为地理or时间围栏=========");
            HuaweiPolicyManager.lastMixFence = false;
            PolicyStore policyStore = PolicyStore.getInstance(context);
            policyStore.setAppsEnabled(HuaweiPolicyManager.getForbiddenLaunchApps(context), true);
            List<PushModel> restrictions = getHuaweiRestrictionHistory(context);
            if (restrictions != null && restrictions.size() != 0) {
                PushModel pushModel = restrictions.get(0);
                int allowConversation = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowConversation");
                int allowMessage = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowMessage");
                int allowGps = PushJsonUtil.getIntByTag(pushModel.getDesc(), "allowGps");
                int forceOpenGps = PushJsonUtil.getIntByTag(pushModel.getDesc(), "forceOpenGps");
                ComplianceChecker.FenceStatus deviceStatus = PushExeUtil.loadRestrictionPolicy(context);
                NsLog.d("PolicyUtil", "设备禁用情况：" + deviceStatus);
                ComplianceChecker.FenceStatus complianceStatus = ComplianceChecker.getComplianceStatus(context);
                NsLog.d("PolicyUtil", "合规禁用情况：" + complianceStatus);
                ComplianceChecker.FenceStatus fenceStatus = new FenceRuleParser().parseFences(new FencePolicyStore().getActivePolicies(context));
                NsLog.d("PolicyUtil", "围栏禁用情况：" + fenceStatus);
                restrictSms(context, allowMessage, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                restrictVoice(context, allowConversation, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                DeviceAdminHelper.getInstance(context).restrictGps(allowGps, forceOpenGps, new ComplianceChecker.FenceStatus[]{deviceStatus, complianceStatus, fenceStatus});
                for (PushModel restriction : restrictions) {
                    ArrayList<String> apps = PushJsonUtil.parseDisabledApps(restriction.getDesc());
                    policyStore.setAppsEnabled(apps, false);
                    policyStore.setAppsEnabled(PushJsonUtil.getEnabledApps(restriction.getFlownum(), apps), true);
                }
            } else {
                HuaWeiPolicyManager.getInstance(context).restrictVoice(false);
                HuaWeiPolicyManager.getInstance(context).restrictSms(false);
                DeviceAdminHelper.getInstance(context).restrictGps(1, 0, new ComplianceChecker.FenceStatus[0]);
            }
        } else {
            executeHuaWeiEMUIFence(context);
        }
    }

    /**
     * enable 1 allows calls and 0 blocks them; any other value is ignored and reported as true.
     * Allowing is refused, also reported as true, if any status forbids calls, while blocking
     * always goes through. Example: enable 0 calls restrictVoice(true) on the manager. The result is the
     * manager's result, or false if the manager is unavailable.
     */
    private static boolean restrictVoice(Context context, int enable, ComplianceChecker.FenceStatus... fenceStatuses) {
        NsLog.d("PolicyUtil", "running to restrictVoice -- enable = " + enable);
        boolean result = false;
        if (enable != 1 && enable != 0) {
            NsLog.d("PolicyUtil", "配置值不正确，不处理!");
            result = true;
        } else {
            for (ComplianceChecker.FenceStatus fenceStatus : fenceStatuses) {
                if (!fenceStatus.callAllowed && enable == 1) {
                    NsLog.d("PolicyUtil", "当前策略或合规对通话进行了限制，不允许恢复！");
                    return true;
                }
            }
            if (HuaWeiPolicyManager.getInstance(context).isPluginActive()) {
                HuaWeiPolicyManager manager = HuaWeiPolicyManager.getInstance(context);
                result = manager.restrictVoice(enable != 1);
            }
        }
        return result;
    }

    /**
     * The same rules as restrictVoice, applied to SMS through messageAllowed and the manager's restrictSms.
     */
    private static boolean restrictSms(Context context, int enable, ComplianceChecker.FenceStatus... fenceStatuses) {
        NsLog.d("PolicyUtil", "running to restrictSms -- enable = " + enable);
        boolean result = false;
        if (enable != 1 && enable != 0) {
            NsLog.d("PolicyUtil", "配置值不正确，不处理!");
            result = true;
        } else {
            for (ComplianceChecker.FenceStatus fenceStatus : fenceStatuses) {
                if (!fenceStatus.messageAllowed && enable == 1) {
                    NsLog.d("PolicyUtil", "当前策略或合规对短信进行了限制，不允许恢复！");
                    return true;
                }
            }
            if (HuaWeiPolicyManager.getInstance(context).isPluginActive()) {
                HuaWeiPolicyManager manager = HuaWeiPolicyManager.getInstance(context);
                result = manager.restrictSms(enable != 1);
            }
        }
        return result;
    }

    /**
     * Builds the set of apps to enable: the fixed whitelist and the stored app stores, plus every
     * fence-allowed app when any exist, or every fence app when none do. Fence apps outside the
     * allowed sets trigger a disable of all fence apps first. The final enable runs after that, so
     * whitelisted and allowed apps end up enabled.
     */
    private static void setEMUIFenceAppEnable(Context context) {
        NsLog.d("PolicyUtil", "===setEMUIFenceAppEnable====");
        PolicyStore policyStore = PolicyStore.getInstance(context);
        List<String> enableApps = new ArrayList<>();
        List<String> initWhiteList = getDefaultWhitelist(context);
        if (initWhiteList != null && initWhiteList.size() > 0) {
            enableApps.addAll(initWhiteList);
        }
        if (hasFenceAllowedApps(context)) {
            List<String> fenceApps = HuaweiPolicyManager.getForbiddenLaunchApps(context);
            NsLog.d("PolicyUtil", "===setEMUIFenceAppEnable====exist fence===");
            List<String> geoApps = getGeoFenceAllowedApps(context);
            if (geoApps != null && geoApps.size() > 0) {
                enableApps.addAll(geoApps);
                if (fenceApps != null && fenceApps.size() > 0) {
                    fenceApps.removeAll(geoApps);
                }
            }
            List<String> timeApps = getTimeFenceAllowedApps(context);
            if (timeApps != null && timeApps.size() > 0) {
                enableApps.addAll(timeApps);
                if (fenceApps != null && fenceApps.size() > 0) {
                    fenceApps.removeAll(timeApps);
                }
            }
            List<String> mixApps = getMixFenceAllowedApps(context);
            if (mixApps != null && mixApps.size() > 0) {
                enableApps.addAll(mixApps);
                if (fenceApps != null && fenceApps.size() > 0) {
                    fenceApps.removeAll(mixApps);
                }
            }
            if (fenceApps != null && fenceApps.size() > 0) {
                // The disable uses a fresh getFenceApps list, not the reduced one, and relies on
                // the enable call below to turn the allowed apps back on.
                policyStore.setAppsEnabled(HuaweiPolicyManager.getForbiddenLaunchApps(context), false);
            }
        } else {
            NsLog.d("PolicyUtil", "===setEMUIFenceAppEnable====not exist fence===");
            enableApps.addAll(HuaweiPolicyManager.getForbiddenLaunchApps(context));
        }
        policyStore.setAppsEnabled(enableApps, true);
    }

    /**
     * Combines every fence's switches with AND: a single 0 in any time, geo or mix map turns that
     * capability off. forceOpenGps becomes 1 if any map holds a 1, but only while GPS is allowed.
     * Example: time {f1:1} and geo {f2:0} give allowConversation 0, so voice is disabled. Empty
     * maps give 1, 1, 1, 0, which lifts everything.
     */
    private static void setEMUIFenceDeviceRestriction(Context context) {
        NsLog.d("PolicyUtil", "===setEMUIFenceDeviceRestriction===");
        int allowConversation = 1;
        for (Integer value : HuaweiPolicyManager.timeFenceConversation.values()) {
            if (value.intValue() == 0) {
                allowConversation = 0;
                break;
            }
        }
        if (allowConversation == 1) {
            for (Integer value : HuaweiPolicyManager.geoFenceConversation.values()) {
                if (value.intValue() == 0) {
                    allowConversation = 0;
                    break;
                }
            }
        }
        if (allowConversation == 1) {
            for (Integer value : HuaweiPolicyManager.mixFenceConversation.values()) {
                if (value.intValue() == 0) {
                    allowConversation = 0;
                    break;
                }
            }
        }
        int allowMessage = 1;
        for (Integer value : HuaweiPolicyManager.timeFenceMessage.values()) {
            if (value.intValue() == 0) {
                allowMessage = 0;
                break;
            }
        }
        if (allowMessage == 1) {
            for (Integer value : HuaweiPolicyManager.geoFenceMessage.values()) {
                if (value.intValue() == 0) {
                    allowMessage = 0;
                    break;
                }
            }
        }
        if (allowMessage == 1) {
            for (Integer value : HuaweiPolicyManager.mixFenceMessage.values()) {
                if (value.intValue() == 0) {
                    allowMessage = 0;
                    break;
                }
            }
        }
        int allowGps = 1;
        for (Integer value : HuaweiPolicyManager.timeFenceAllowGps.values()) {
            if (value.intValue() == 0) {
                allowGps = 0;
                break;
            }
        }
        if (allowGps == 1) {
            for (Integer value : HuaweiPolicyManager.geoFenceAllowGps.values()) {
                if (value.intValue() == 0) {
                    allowGps = 0;
                    break;
                }
            }
        }
        if (allowGps == 1) {
            for (Integer value : HuaweiPolicyManager.mixFenceAllowGps.values()) {
                if (value.intValue() == 0) {
                    allowGps = 0;
                    break;
                }
            }
        }
        // forceOpenGps stays 0 whenever GPS is disallowed, so GPS is never forced on while it is
        // blocked.
        int forceOpenGps = 0;
        if (allowGps == 1) {
            for (Integer value : HuaweiPolicyManager.timeFenceForceGps.values()) {
                if (value.intValue() == 1) {
                    forceOpenGps = 1;
                    break;
                }
            }
            if (forceOpenGps == 0) {
                for (Integer value : HuaweiPolicyManager.geoFenceForceGps.values()) {
                    if (value.intValue() == 1) {
                        forceOpenGps = 1;
                        break;
                    }
                }
            }
            if (forceOpenGps == 0) {
                for (Integer value : HuaweiPolicyManager.mixFenceForceGps.values()) {
                    if (value.intValue() == 1) {
                        forceOpenGps = 1;
                        break;
                    }
                }
            }
        }
        // Nothing is applied when HuaWeiPolicyManager is unavailable; the values computed above
        // are then discarded.
        if (HuaWeiPolicyManager.getInstance(context).isPluginActive()) {
            HuaWeiPolicyManager.getInstance(context).restrictVoice(allowConversation != 1);
            HuaWeiPolicyManager.getInstance(context).restrictSms(allowMessage != 1);
            DeviceAdminHelper.getInstance(context).restrictGps(allowGps, forceOpenGps, new ComplianceChecker.FenceStatus[0]);
        }
    }

    /**
     * Device switches are applied before app enablement; both read the maps and history rows the
     * fence in and out methods have just updated.
     */
    private static void executeHuaWeiEMUIFence(Context context) {
        NsLog.d("PolicyUtil", "===executeHuaWeiEMUIFence====");
        setEMUIFenceDeviceRestriction(context);
        setEMUIFenceAppEnable(context);
    }

    /**
     * True if any of the three fence kinds has rows that containsAllowedApps accepts.
     */
    private static boolean hasFenceAllowedApps(Context context) {
        List<PushModel> geoHistory = getAllGeoFenceAllowRunningAppHistory(context);
        List<PushModel> timeHistory = getAllTimeFenceAllowRunningAppHistory(context);
        List<PushModel> mixHistory = getAllMixFenceAllowRunningAppHistory(context);
        return containsAllowedApps(geoHistory) || containsAllowedApps(timeHistory) || containsAllowedApps(mixHistory);
    }

    /**
     * Gathers tokens from all rows, keeping the "NULL" and "" markers as tokens. With exactly one
     * token, it returns true unless that token is "NULL", so a single "" row counts. With more
     * tokens, only a real package name counts. Examples: ["NULL", ""] gives false, and "a " gives
     * ["a"], which is true.
     */
    private static boolean containsAllowedApps(List<PushModel> list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        List<String> arrayList = new ArrayList<>();
        for (PushModel model : list) {
            String desc = model.getDesc();
            if (desc.equals("NULL") || desc.equals("")) {
                arrayList.add(desc);
            } else {
                String[] split = desc.split(" ");
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        if (!TextUtils.isEmpty(split[i])) {
                            arrayList.add(split[i]);
                        }
                    }
                }
            }
        }
        if (arrayList.size() != 1) {
            for (String app : arrayList) {
                if (!"".equals(app) && !"NULL".equals(app)) {
                    return true;
                }
            }
        } else if (!"NULL".equals(arrayList.get(0))) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null, empty or "NULL". Otherwise the string is split on spaces with no
     * filtering; String.split drops trailing empty strings, so "a b " gives [a, b], while a
     * leading space yields an empty first entry.
     */
    public static List<String> splitAppList(String apps) {
        if (apps == null || apps.length() < 1 || apps.equals("NULL")) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        String[] split = apps.split(" ");
        if (split.length > 0) {
            Collections.addAll(arrayList, split);
        }
        return arrayList;
    }

    /**
     * Like containsAllowedApps, but it skips marker rows and empty tokens and returns the package
     * names. It returns null for a null or empty input list and an empty list when only markers
     * exist.
     */
    private static List<String> collectApps(List<PushModel> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        for (PushModel model : list) {
            String desc = model.getDesc();
            if (!desc.equals("NULL") && !desc.equals("")) {
                String[] split = desc.split(" ");
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        if (!TextUtils.isEmpty(split[i])) {
                            arrayList.add(split[i]);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * The three readers below flatten all flows' allowed-app rows of one fence kind through
     * collectApps, so they can return null.
     */
    private static List<String> getGeoFenceAllowedApps(Context context) {
        return collectApps(getAllGeoFenceAllowRunningAppHistory(context));
    }

    private static List<String> getMixFenceAllowedApps(Context context) {
        return collectApps(getAllMixFenceAllowRunningAppHistory(context));
    }

    private static List<String> getTimeFenceAllowedApps(Context context) {
        return collectApps(getAllTimeFenceAllowRunningAppHistory(context));
    }

    /**
     * Returns a fixed set of management packages, this app's own package, and every non-empty
     * entry of the stored app-store list. setEMUIFenceAppEnable always enables these.
     */
    public static List<String> getDefaultWhitelist(Context context) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("com.example.emm.huaweiplugin");
        arrayList.add("com.example.emmshell");
        arrayList.add("com.huawei.android.launcher");
        arrayList.add("com.example.mcm");
        arrayList.add("com.example.mdm.antivirusplugin");
        arrayList.add("com.example.mdm.admin");
        arrayList.add("com.example.emm.samsungplugin");
        arrayList.add("com.example.mdm.proxy");
        arrayList.add("com.example.browser");
        arrayList.add("com.example.safelauncher");
        arrayList.add(context.getPackageName());
        String stores = context.getSharedPreferences("APPSTOREINCLIENT", 0).getString("APPSTORES", "");
        String[] split;
        if (stores != null && stores.length() > 0 && (split = stores.split(" ")) != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    arrayList.add(split[i]);
                }
            }
        }
        return arrayList;
    }

    /**
     * Reads only POLICY_RESTRICTION rows and calls EmmCore.setCallWhiteList once for each row that
     * has a callWhiteList, in cursor order.
     */
    public static void collectCallWhiteList(Context context) {
        NsLog.d("PolicyUtil", "获取所有限制策略中的通话白名单");
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE=" + PolicyType.POLICY_RESTRICTION, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                List<String> callWhiteList = PushJsonUtil.getStringListByTag(query.getString(0), "callWhiteList");
                if (callWhiteList != null) {
                    EmmCore.setCallWhiteList(callWhiteList.toArray(new String[callWhiteList.size()]));
                }
            }
            query.close();
        }
    }

    /**
     * Returns the raw DATA of every EMUI network whitelist row across all flows; rows with null
     * DATA are skipped.
     */
    public static List<String> getEmuiWhiteIpList(Context context) {
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE=" + PolicyType.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode(), null, null);
        List<String> arrayList = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                String data = query.getString(0);
                if (data != null) {
                    NsLog.d("PolicyUtil", "getAllEmuiWhiteIPList：" + data);
                    arrayList.add(data);
                }
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Acts only when the flow has matching rows. Empty DATA rows are skipped, and the flow's
     * whitelist history rows are then deleted.
     */
    public static void deleteNetworkWhiteListPolicy(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的网络白名单策略：" + flowNum);
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST.getCode(), new String[]{String.valueOf(flowNum)}, null);
        if (query != null && query.getCount() > 0) {
            List<String> arrayList = new ArrayList<>();
            while (query.moveToNext()) {
                String data = query.getString(0);
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                arrayList.addAll(GsonUtil.fromJson(data, List.class));
            }
            query.close();
            NsLog.d("PolicyUtil", "step 2.删除本地历史记录表：" + flowNum);
            context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST, new String[]{String.valueOf(flowNum)});
            NsLog.d("PolicyUtil", "step 3. 删除网络白名单");
        } else if (query != null) {
            query.close();
        }
    }

    /**
     * Covers every flow. An empty DATA value ends the method early, before any history row is
     * deleted.
     */
    private static void deleteAllNetworkWhiteListPolicies(Context context) {
        Cursor query = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE=" + PolicyType.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST.getCode(), null, null);
        List<String> arrayList = new ArrayList<>();
        if (query != null && query.getCount() > 0) {
            while (query.moveToNext()) {
                String data = query.getString(0);
                if (TextUtils.isEmpty(data)) {
                    query.close();
                    return;
                }
                arrayList.addAll(GsonUtil.fromJson(data, List.class));
            }
            query.close();
            NsLog.d("PolicyUtil", "step 2.删除本地历史记录表：");
            context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE=" + PolicyType.POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST, null);
            NsLog.d("PolicyUtil", "step 3. 删除网络白名单");
        } else if (query != null) {
            query.close();
        }
    }

    /**
     * Deletes the flow's rows from appPolicyUri, which is a separate table from the policy
     * history.
     */
    public static void deleteAppPolicy(Context context, String flowNum) {
        context.getContentResolver().delete(ProviderUris.appPolicyUri, "FLOW_NUM = ?", new String[]{flowNum});
    }

    /**
     * Stores both NAME and DATA; deleteWifiApWhitelistConfigHistory later removes these rows by
     * flow number.
     */
    public static void saveWifiApWhitelistConfig(Context context, String flowNum, String name, String data) {
        NsLog.d("PolicyUtil", "addWifiApWhitelistConfigHistory");
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_WIFI_AP_WHITELIST_CONFIG.getCode()).setName(name).build());
    }

    public static void deleteBluetoothWhitelistConfigHistory(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "deleteBluetoothWhitelistConfigHistory");
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_BLUETOOTH_CONFIG, new String[]{String.valueOf(flowNum)});
    }

    public static void deleteWifiApWhitelistConfigHistory(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "deleteWifiApWhitelistConfigHistory");
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_WIFI_AP_WHITELIST_CONFIG, new String[]{String.valueOf(flowNum)});
    }

    /**
     * Only logs; in deleteAllPolicies these rows are removed by the final history-table wipe.
     */
    public static void deleteAllHistoryBluetoothWhiteList(Context context) {
        NsLog.d("PolicyUtil", "====deleteAllHistoryBluetoothWhiteList====");
    }

    /**
     * Only logs, like the Bluetooth variant; the rows go with the final history-table wipe.
     */
    public static void deleteAllHistoryWifiApWhiteList(Context context) {
        NsLog.d("PolicyUtil", "====deleteAllHistoryWifiApWhiteList====");
    }

    /**
     * Empties both the device-violation and the sensitive-word tables completely, for every flow.
     */
    public static void deleteAllViolationData(Context context) {
        new DeviceViolationDAOImpl(context).deleteAll();
        new SensitiveWordsDAOImpl(context).deleteAll();
    }

    /**
     * setSystemUpdatePolicy exists from API level 23; passing null removes any system update
     * policy set by this admin.
     */
    private static void resetSystemUpdatePolicy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            devicePolicyManager.setSystemUpdatePolicy(adminComponent, null);
        }
    }

    /**
     * Clears the policy data cached in SettingInfo, the same value deletePolicyHistory empties, so
     * that data saved under an earlier user or server reply is not reused after a new one is
     * stored.
     */
    public static void clearPolicyCache(Context context) {
        NsLog.d("PolicyUtil", "clearPolicyCache");
        SettingInfo.setPolicyData("");
    }

    /**
     * Removes only the history rows; deletePolicyHistory is the path that re-applies remaining
     * privilege rows or the default.
     */
    public static void deleteDevicePrivilegeHistory(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "删除该flowNum曾下发的设备权限策略：" + flowNum);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_GOOGLE_APP_PRIVILEGE, new String[]{String.valueOf(flowNum)});
    }

    /**
     * Each call adds a row, so a flow can hold several privilege rows, and deletePolicyHistory
     * re-applies them in cursor order.
     */
    public static void addGooglePrivilegeHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addGoogleApPrivilegepHistory----------------新增Google的设备应用权限记录数据");
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_GOOGLE_APP_PRIVILEGE.getCode()).build());
    }

    /**
     * Removes only history rows; the device's system update policy is left as it is.
     */
    public static void deleteSystemUpdateHistory(Context context, String flowNum) {
        NsLog.d("PolicyUtil", "删除该flowNum曾下发的系统更新策略：" + flowNum);
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and " + "TYPE" + "=" + PolicyType.POLICY_GOOGLE_UPDATE, new String[]{String.valueOf(flowNum)});
    }

    /**
     * Writes a row that deletePolicyHistory's update branch can re-apply once another flow is
     * removed.
     */
    public static void addGoogleUpdateHistory(Context context, String flowNum, String data) {
        NsLog.d("PolicyUtil", "addGoogleUpdateHistory----------------新增Google的系统更新记录数据");
        addCommonHistory(context, new ValuesBuilder().setFlowNum(flowNum).setData(data).setType(PolicyType.POLICY_GOOGLE_UPDATE.getCode()).build());
    }
}
