/*
 * Applies a pushed Wi-Fi hotspot whitelist. The config must be a JSON array of strings; it is
 * parsed, saved to history under the push's flow number and then enforced through WifiApUtil.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WifiApWhitelistProcessor extends PushProcessor{

    public WifiApWhitelistProcessor(Context context) {
        super(context);
    }
    /**
     * Never returns null: empty input gives an empty list, and a parse error keeps whatever
     * entries were read before it. Example: ["a","b"] gives [a, b], while ["a", then bad JSON
     * gives whatever was read before the failure.
     */
    public static List<String> parseWhitelist(String wifiApConfig) {
        List<String> whitelist = new ArrayList<String>();
        if (TextUtils.isEmpty(wifiApConfig)) return whitelist;
        try {
            JSONArray titles = new JSONArray(wifiApConfig);
            for (int i = 0; i < titles.length(); i++) {
                String title = titles.getString(i);
                whitelist.add(title);
            }
        } catch (JSONException e) {
            NsLog.e("WifiApWhitelistProcessor","parse wifi ap config info error:"+e);
        }

        return whitelist;
    }
    @Override
    public int process(PushModel model) {
        final String wifiApWhitelistConfig = model.getWifiApWhitelistConfig();
        NsLog.d("WifiApWhitelistProcessor", "下发WIFI热点白名单策略====" + wifiApWhitelistConfig);
        List<String> wifiApWhitelist = parseWhitelist(wifiApWhitelistConfig);
        // An empty list skips both saving and enforcement but still returns 1.
        if (wifiApWhitelist == null || wifiApWhitelist.size() <=0) {
            return 1;
        }

        // The old record for this flow number is removed first, so enforcement reads only the
        // config just saved under it.
        PolicyUtil.deleteWifiApWhitelistConfigHistory(context,model.getFlownum());
        PolicyUtil.saveWifiApWhitelistConfig(context, model.getFlownum(), model.getName(), wifiApWhitelistConfig);
        WifiApUtil.enforceWhitelist(context);
        return 1;
    }

}
