/*
 * Applies VPN profiles pushed by the server. process parses the JSON array in the message into
 * DeviceConfig.VPN items, deletes the VPN policy recorded for the flow number, adds each item,
 * then broadcasts "vpn.connectivity". addVpn takes one of two paths. Where DeviceUtil.isKnoxDevice
 * is true, it builds a VpnProfile for the service from EmmCore; otherwise it inserts a row into
 * the VPN list content provider. Either path, on success, records a policy history entry linking
 * the flow number to the new profile's id and name.
 */
package app.emm;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.model.VpnData;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.knox.param.VpnProfile;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vpn配置推送处理类
 */
public class VpnPushHandler extends PushProcessor {

    public VpnPushHandler(Context context) {
        super(context);
    }

    /**解析VPN配置信息*/
    private ArrayList<DeviceConfig.VPN> parseVpnList(String vpnCntStr) {
        if(TextUtils.isEmpty(vpnCntStr)) {
            return null;
        }
        try {
            ArrayList<DeviceConfig.VPN> vpnList = new ArrayList<>();
            JSONArray jArray = new JSONArray(vpnCntStr);

            for(int i=0;i<jArray.length();i++)
            {
                JSONObject item = jArray.getJSONObject(i);

                DeviceConfig dc = new DeviceConfig();
                // VPN is an inner class, so each item needs an enclosing DeviceConfig instance.
                DeviceConfig.VPN vpn = dc.new VPN();
                if(!item.isNull("name"))
                    vpn.name = item.getString("name");

                if(!item.isNull("type"))
                    vpn.type = item.getString("type");

                if(!item.isNull("server"))
                    vpn.server = item.getString("server");

                if(!item.isNull("username"))
                    vpn.acount = item.getString("username");

                if(!item.isNull("password"))
                    vpn.key = item.getString("password");

                if(!item.isNull("allowEncryption"))
                    vpn.L2TPSecretEnable = item.getInt("allowEncryption");

                if(!item.isNull("sharedSecretData"))
                    vpn.IPSecPreSharedKey = item.getString("sharedSecretData");

                if(!item.isNull("encryptionLevel"))
                    vpn.level = item.getInt("encryptionLevel");

                vpnList.add(vpn);
            }

            return vpnList;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**增加多个vpn配置*/
    private int addVpnList(String flowNum, List<DeviceConfig.VPN> vpnList)
    {
        for(DeviceConfig.VPN vpn : vpnList)
        {
            addVpn(flowNum, vpn);
        }
        return 1;
    }

    private static long lastProfileKey;

    private static synchronized long nextProfileKey() {
        long key = Math.max(System.currentTimeMillis(), lastProfileKey + 1);
        lastProfileKey = key;
        return key;
    }

    /**增加一个vpn配置（原生android系统或三星系统）*/
    private void addVpn(String flowNum, DeviceConfig.VPN vpn) {
        if(DeviceUtil.isKnoxDevice(context)) {
            // The profile key is the current time in milliseconds as hex (255 ms would give "ff"),
            // moved forward when needed so that each key is unique; the same key is the id stored in history.
            VpnProfile profile = new VpnProfile(Long.toHexString(nextProfileKey()));
            // On this path the pre-shared key is always used and encryptionLevel is fixed at 0, so
            // vpn.level is not applied.
            profile.usePreSharedKey = true;
            profile.type = VpnType.codeOf(vpn.type);
            profile.name = vpn.name;
            profile.server = vpn.server;
            profile.username = vpn.acount;
            profile.password = vpn.key;
            profile.encryptionLevel = 0;
            // 是否启用L2TP共享秘钥
            profile.l2tpSecretEnable = vpn.L2TPSecretEnable;
            profile.ipsecPreSharedKey = vpn.IPSecPreSharedKey;
            try {
                EmmCore.getSamsungService().addVpnProfile(profile);

                // History is written only if addVpnProfile did not throw.
                PolicyUtil.addVpnHistory(context, flowNum, profile.key + "", vpn.name);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {   //原生android系统
            ContentValues values = new ContentValues();

            values.put("NAME", vpn.name);
            values.put("SERVER", vpn.server);
            values.put("TYPE", vpn.type);
            values.put("USER_NAME", vpn.acount);
            values.put("PWD", vpn.key);

            // New rows always start as disconnected, with the password remembered.
            values.put("STATUS", VpnData.ConnectionStatuEnums.DISCONNECTED.toString());

            values.put("REMEMBER_PWD", "1");
            values.put("ENCRYPTION_LEVEL", vpn.level);
            values.put("L2TP_SECRET_ENABLE", vpn.L2TPSecretEnable);
            values.put("IPSEC_PRESHARED_KEY", vpn.IPSecPreSharedKey);

            // 执行插入
            Uri uri = context.getContentResolver().insert(ProviderUris.vpnListUri, values);

            // A null uri means the insert produced no row, so no history is added.
            if (uri != null) {
                try {
                    // The row id from the returned URI becomes the profile id kept in history; a
                    // non-numeric last segment throws and is caught below.
                    long profileId = ContentUris.parseId(uri);
                    if (profileId != -1) {
                        NsLog.d(tag, "已增加VPN配置");
                        // 增加一条VPN策略的应用记录
                        PolicyUtil.addVpnHistory(context, flowNum, profileId + "", vpn.name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int process(PushModel msg) {
        // The command id 22 is logged as a constant, not read from the message.
        NsLog.d(tag, "  下发VPN配置cmd=" + 22);
        ArrayList<DeviceConfig.VPN> vpnList = parseVpnList(msg.getVpnCnt());
        NsLog.d(tag, "vpnList=" + vpnList);

        // An unparseable or empty list skips everything, including deleting the existing VPN
        // policy, and result is left as it was.
        if(vpnList != null && vpnList.size() > 0) {
            //先删除以前的vpn配置
            PolicyUtil.deleteVpnPolicy(context, msg.getFlownum());

            //增加VPN配置
            boolean isOk = (addVpnList(msg.getFlownum(), vpnList) == 1);

            // isOk is always true because addVpnList always returns 1, so the broadcast goes out
            // once adding finishes.
            if (isOk) {
                //发送连接VPN广播
                Intent intent = new Intent("vpn.connectivity");
                context.sendBroadcast(intent);
            }

            result = isOk ? 1 : 0;
        }

        return result;
    }
}
