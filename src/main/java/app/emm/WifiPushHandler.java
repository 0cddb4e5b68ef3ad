package app.emm;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiPushHandler extends PushProcessor {
    public WifiPushHandler(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "  下发WiFi配置cmd=21");
        ArrayList<DeviceConfig.Wifi> wifiList = parseWifiList(pushModel.getWifiCnt());
        NsLog.d(tag, "wifiList=" + wifiList);
        if (wifiList != null && wifiList.size() > 0) {
            PolicyUtil.deleteWifiPolicy(context, pushModel.getFlownum());
            boolean ret = PushExeUtil.addWifiNetworks(context, pushModel.getFlownum(), wifiList);
            result = ret ? 1 : 0;
            NsLog.d(tag, "=====addWifi over result=======" + result);
            if (result == 1) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (!wm.isWifiEnabled()) {
                    boolean wifiEnable = wm.setWifiEnabled(true);
                    if (!wifiEnable) {
                        NsLog.d(tag, "wifi无法打开，操作失败");
                        return 0;
                    }
                } else {
                    // 已经开了。。。等待5秒。。。。
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        NsLog.e(tag, "exception:" + e);
                    }

                    // 校验自动加入的。
                    DeviceConfig.Wifi lastWifi = wifiList.get(wifiList.size() - 1);
                    if (lastWifi.auto == 1) { // 自动加入的一个
                        String ssid = DeviceUtil.getConnectedWifiSsid(context);
                        if (!TextUtils.isEmpty(ssid)) {
                            NsLog.d(tag, "=====cur wifi ssid=======" + ssid + "    config wifi ssid: " + lastWifi.SSID + "   RESULT:" + (ssid.equalsIgnoreCase(lastWifi.SSID) ? 1 : 0));
                            return ssid.equalsIgnoreCase(lastWifi.SSID) ? 1 : 0;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * [{  "clientCertId": "",   "SSID": "123",   "hiddenNetwork": "0",
     * "caCertId": "",   "encryptionType": "NONE",  "password": "",   "eap": "NONE",
     * "phase2": "NONE",  "ident": "",  "autoJoin": "0",   "anonIdent": ""  }]
     */
    private ArrayList<DeviceConfig.Wifi> parseWifiList(String wifiCnts) {
        if (TextUtils.isEmpty(wifiCnts)) {
            return null;
        }
        try {
            ArrayList<DeviceConfig.Wifi> wifiList = new ArrayList<DeviceConfig.Wifi>();
            JSONArray ja = new JSONArray(wifiCnts);
            DeviceConfig dc = new DeviceConfig();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                DeviceConfig.Wifi w = dc.new Wifi();
                if (!jo.isNull("SSID")) {
                    w.SSID = jo.getString("SSID");
                }
                if (!jo.isNull("encryptionType")) {
                    w.type = jo.getString("encryptionType");
                }
                if (!jo.isNull("autoJoin")) {
                    w.auto = Integer.parseInt(jo.getString("autoJoin"));
                }
                if (!jo.isNull("hiddenNetwork")) {
                    w.hide = Integer.parseInt(jo.getString("hiddenNetwork"));
                }
                if (!jo.isNull("password")) {
                    w.pass = jo.getString("password");
                }
                if (!jo.isNull("eap")) {
                    w.eap = jo.getString("eap");
                }
                if (!jo.isNull("phase2")) {
                    w.phase2 = jo.getString("phase2");
                }
                if (!jo.isNull("ident")) {
                    w.ident = jo.getString("ident");
                }
                if (!jo.isNull("anonIdent")) {
                    w.anonIdent = jo.getString("anonIdent");
                }
                if (!jo.isNull("caCertId")) {
                    w.caCertId = jo.getString("caCertId");
                }
                if (!jo.isNull("clientCertId")) {
                    w.clientCertId = jo.getString("clientCertId");
                }

                if (!jo.isNull("wifiHotspotMacUrl")) {
                    w.macAddress = jo.getString("wifiHotspotMacUrl");
                }

                if (!jo.isNull("allowWifiHotspot")) {
                    w.allowWifiHotspot = jo.getString("allowWifiHotspot");
                    if (!TextUtils.isEmpty(w.allowWifiHotspot)) {
                        SettingInfo.setAllowWifiHotspot(w.allowWifiHotspot);
                    }
                }
                wifiList.add(w);
            }
            return wifiList;
        } catch (JSONException e) {
            NsLog.e(tag, "exception:" + e);
        }

        return null;
    }
}
