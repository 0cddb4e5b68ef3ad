/*
 * Copies a server reply into the preference classes and stores the server address. saveDeviceInfo
 * writes user, device, uninstall and push fields from replyInfo.userInfo, tells
 * SafeLauncherNotifier the uninstall setting, and calls PolicyUtil.clearPolicyCache last, after
 * every field is written. saveServerAddress joins host and port and writes them to ServerInfo with
 * a tenant id.
 */
package com.zenraria.emmsdk.base.spInfo;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.PolicyUtil;
import app.emm.SafeLauncherNotifier;

public class DeviceInfoSaver {

    /**
     * 保存设备基本信息
     */
    public static void saveDeviceInfo(final Context context, final ReplyInfo replyInfo) {
        // A reply without userInfo changes nothing, and the policy cache call at the end is
        // skipped too.
        if (replyInfo.userInfo == null) {
            return;
        }
        // An empty device name or ShortUdid keeps the stored value, because those setters ignore
        // empty input.
        DeviceInfo.setUserDeviceName(replyInfo.userInfo.deviceName);

        NsLog.d("user_name_key", "saveDeviceInfo ready to save user name : " + replyInfo.userInfo.userName);
        UserInfo2.setUserName(replyInfo.userInfo.userName);
        UserInfo2.setGroupName(replyInfo.userInfo.groupName);

        NsLog.d("user_name_key", "saveDeviceInfo ready to save group name : " + replyInfo.userInfo.groupName);
        UserInfo2.setCommonName(replyInfo.userInfo.commonName);

        NsLog.d("user_name_key", "saveDeviceInfo ready to save common name : " + replyInfo.userInfo.commonName);
        DeviceInfo.setShortUdid(replyInfo.userInfo.ShortUdid);
        SettingInfo.setEmmForbidUnload(replyInfo.userInfo.forbidUnstall);
        UserInfo2.setPwStrength(replyInfo.userInfo.pwStrength);

        NsLog.d("user_name_key", "saveDeviceInfo ready to save pw strength : " + replyInfo.userInfo.pwStrength);

        UserInfo2.setNeedLockPasswd(replyInfo.userInfo.needLockPasswd);
        // 保存服务器设置用户是否需要取消设备管理器密码
        if ("0".equals(replyInfo.userInfo.forbidUnstall)) {
            // Only the exact string "0" takes this branch; null, "1" or any other value sets the
            // flag false and sends false.
            SettingInfo.setCancelDeviceAdminPwd(true);
            SafeLauncherNotifier.sendUninstallStatus(context, true, null);
        } else {
            SettingInfo.setCancelDeviceAdminPwd(false);
            SafeLauncherNotifier.sendUninstallStatus(context, false, null);
        }

        // 推送服务器信息

        if (!TextUtils.isEmpty(replyInfo.userInfo.pnServer)) {

            // Push fields are saved only when pnServer is non-empty; each setter moves the
            // previous value into its last_* key.
            HpnsInfo.setHpnsServer(replyInfo.userInfo.pnServer);
            HpnsInfo.setHpnsPort(replyInfo.userInfo.pnPort);
            HpnsInfo.setHpnsPortNumber(replyInfo.userInfo.pnPortNumber);
            HpnsInfo.setHpnsTcpPort(replyInfo.userInfo.pnTcpPort);
        }

        // 保存邮箱电话
        UserInfo2.setUserEmail(replyInfo.userInfo.email);
        UserInfo2.setUserPhone(replyInfo.userInfo.phone);

        // 清除策略缓存
        PolicyUtil.clearPolicyCache(context);
    }

    /**
     * 保存服务器地址
     */
    public static void saveServerAddress(String address, String port, String tenantId) {
        // Address "host" with port "443" becomes "host:443"; an empty port leaves the address as
        // it is.
        if (!TextUtils.isEmpty(port)) {
            address = address + ":" + port;
        }
        ServerInfo.setProxyIp(address);
        if (TextUtils.isEmpty(tenantId)) {
            // A null or empty tenant id is saved as "mdm".
            tenantId = "mdm";
        }
        ServerInfo.setTenantId(tenantId);
        // The same joined string is written to both proxy_IP and server_ip, and setServerIp also
        // refreshes its static cache.
        ServerInfo.setServerIp(address);
    }

}
